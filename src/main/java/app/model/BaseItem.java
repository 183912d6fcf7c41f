package app.model;

/**
 * A record with a row id, a title and a detail; the base of the list and tab models.
 */
public class BaseItem extends IdItem
  {
    private String title;
    private String detail;
    public BaseItem(int id,
            String title,
            String detail)
      {
        super(id);
        this.setTitle(title);
        this.setDetail(detail);
      }
    public String getTitle()
      { return this.title; }
    public String getDetail()
      { return this.detail; }
    public void setTitle(String title)
      { this.title=title; }
    public void setDetail(String detail)
      { this.detail=detail; }
    @Override
    public String toString()
      { return super.toString() + ", " + this.getTitle() + ", " + this.getDetail(); }
  }
