package app.model;

/**
 * A BaseItem with a selected flag. The default instance starts unselected.
 */
public class SelectableItem extends BaseItem
  {
    /**
     * Exposed as isSelected() and setSelected(), the usual naming for a boolean property.
     */
    private boolean isSelected;
    /**
     * Sets the default instance of SelectableItem.
     */
    public SelectableItem()
      {this(0,"","",false);}
    /**
     * Sets the actual instance of SlectableItem.
     *
     * @param itemId the identifier of the item
     * @param itemTitle the title of the item
     * @param itemDetail the detailed description of the item
     * @param isSelected the selected state of the item
     */
    public SelectableItem(int itemId,
            String itemTitle,
            String itemDetail,
            boolean isSelected)
      {
        super(itemId,itemTitle,itemDetail);
        // Only the flag is added. The copy constructor passes isSelected() straight through.
        this.setSelected(isSelected);
      }
    /**
     * Sets a new instance of SelectableItem from an existing one.
     *
     * @param selectableItem the source SelectableItem
     */
    public SelectableItem(SelectableItem selectableItem)
      {this(selectableItem.getId(),selectableItem.getTitle(),
          selectableItem.getDetail(), selectableItem.isSelected());}
    /**
     * Returns whether this item is seletced.
     *
     * @return true if selected
     */
    public boolean isSelected()
      {return this.isSelected;}
    /**
     * Set the selected state of the selectable item.
     *
     * @param isSelected true if selected
     */
    public void setSelected(boolean isSelected)
      {this.isSelected=isSelected;}
    /**
     * Return the String equivalent of the selectable item.
     *
     * @return the selectable item in string form
     */
    @Override
    public String toString()
      { return super.toString() + ", " +
                this.isSelected(); }
  }
