package app.model;

/**
 * A BaseItem with an int icon identifier, stored without a range check.
 */
public class IconItem extends BaseItem
  {
    private int iconId;
    /**
     * Creates new instance of IconItem from default values.
     */
    public IconItem()
      { this(0,"","",0); }
    /**
     * Creates new instance of IconItem from actual values.
     *
     * @param id identifier of the item
     * @param title the title of the item
     * @param detail detaile description of the item
     * @param iconId the id of the icon item
     */
    public IconItem(int id,
      String title,
      String detail,
      int iconId)
      {
        super(id,title,detail);
        this.setIconId(iconId);
      }
    /**
     * Creates new instance of IconItem from an existing IconItem.
     *
     * @param iconItem the source instance
     */
    public IconItem(IconItem iconItem)
      {
        // Copies all four values through the getters, so getter overrides in a subclass affect
        // what is copied.
        this(iconItem.getId(), iconItem.getTitle(),
            iconItem.getDetail(),iconItem.getIconId());
      }
    /**
     * Gets the icon identifier of the instance.
     *
     * @return the icon identifier
     */
    public int getIconId()
      { return this.iconId; }
    /**
     * Sets the icon identifier of the instance.
     *
     * @param iconId the icon identifier
     */
    public void setIconId(int iconId)
      { this.iconId=iconId; }
    /**
     * String equivalent of the instance.
     *
     * @return the string equivalent of the instance
     */
    @Override
    public String toString()
      {
        // Appends only the icon id to the base text.
        return super.toString() +
                ", " + this.getIconId();
      }
  }
