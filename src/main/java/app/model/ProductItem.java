package app.model;

/**
 * A BaseItem with a single String, skuItem, stored as given.
 */
public class ProductItem extends BaseItem
  {
    private String skuItem;
    /**
     * Creates new instance of ProductItem with defiult values.
     */
    public ProductItem()
      {this(0,"","","");}
    /**
     * Generate a new instance of ProductItem with actual values.
     *
     * @param itemId the identifier of the item
     * @param itemTitle the title fo the item
     * @param itemDetail the detail description fo item
     * @param skuItem the key for the SKUItem information
     */
    public ProductItem(int itemId,
            String itemTitle,
            String itemDetail,
            String skuItem)
      {
        super(itemId,itemTitle,itemDetail);
        // Not validated. A null skuItem is stored and toString prints "null".
        this.setSkuItem(skuItem);
      }
    /**
     * Generate a new instance of ProductItem from an existing
     * ProductItem.
     *
     * @param productItem the source ProductItem
     */
    public ProductItem(ProductItem productItem)
      {this(productItem.getId(),productItem.getTitle(),
        productItem.getDetail(), productItem.getSkuItem());}
    /**
     * Gets the SKU item of the instance.
     *
     * @return the key of the sku item
     */
    public String getSkuItem()
      {return this.skuItem;}
    /**
     * Sets the SKU item of the instance.
     *
     * @param productSkuItes the key of the sku item
     */
    public void setSkuItem(String productSkuItes)
      {this.skuItem=productSkuItes;}
    /**
     * Gets the String equivalent of the instance.
     *
     * @return the String representation of the instance
     */
    @Override
    public String toString()
      {return super.toString() +
                ", " +
                this.getSkuItem();}
  }
