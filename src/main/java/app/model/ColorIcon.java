package app.model;

/**
 * A BaseItem carrying two int values, color and drawable, stored without any range check.
 */
public class ColorIcon extends BaseItem
  {
    private int color;
    private int drawable;
    /**
     * Creates new instance of ColorIcon from default values.
     */
    public ColorIcon()
      { this(0,"","",0,0); }
    /**
     * Creates new instance of ColorIcon from actual values.
     *
     * @param itemId the identifier of the item
     * @param itemTitle the title of the item
     * @param itemDetail the description of the item
     * @param itemColor the color of the item
     * @param itemDrawable the drawable item
     */
    public ColorIcon(int itemId,
            String itemTitle,
            String itemDetail,
            int itemColor,
            int itemDrawable)
      {
        // color comes before drawable. Both are ints, so swapped arguments compile and exchange
        // the values.
        super(itemId,itemTitle,itemDetail);
        this.setColor(itemColor);
        this.setDrawable(itemDrawable);
      }
    /**
     * Creates new instance of ColorIcon from an existing instance.
     *
     * @param colorIcon the source instance
     */
    public ColorIcon(ColorIcon colorIcon)
      {
        // Reads the drawable field directly while the other values go through getters. A subclass
        // override of getDrawable is therefore not used when copying.
        this(colorIcon.getId(),
                colorIcon.getTitle(),
                colorIcon.getDetail(),
                colorIcon.getColor(),
                colorIcon.drawable);
      }
    /**
     * Gets the color of the instance.
     *
     * @return th instance color
     */
    public int getColor()
      { return this.color; }
    /**
     * Gets the drawable of the instance.
     *
     * @return the instance drawable
     */
    public int getDrawable()
      { return this.drawable; }
    /**
     * Sets the color of the instance.
     *
     * @param itemColor the color of the instance
     */
    public void setColor(int itemColor)
      { this.color=itemColor; }
    /**
     * Sets the drawable of the instance.
     *
     * @param drawable the drawable of the instance
     */
    public void setDrawable(int drawable)
      { this.drawable=drawable; }
    /**
     * toString returns the String
     *
     * @return the string
     */
    public String toString()
      { return super.toString() +
                ", " + this.getColor() +
                ", " + this.getDrawable(); }
  }
