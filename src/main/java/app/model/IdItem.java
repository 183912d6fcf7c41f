package app.model;

import java.io.Serializable;

/**
 * A record known by its row id alone; the base of AppSession and UserVideo.
 */
public class IdItem implements Serializable
  {
    private int id;
    public IdItem(int id)
      { this.setId(id); }
    public int getId()
      { return this.id; }
    public void setId(int id)
      { this.id=id; }
    @Override
    public String toString()
      { return String.valueOf(this.getId()); }
  }
