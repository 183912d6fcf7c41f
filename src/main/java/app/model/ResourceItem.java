package app.model;

/**
 * A BaseItem with key, type and thumbnail URL as plain Strings. None of them is validated or
 * parsed.
 */
public class ResourceItem extends BaseItem
  {
    private String key;
    private String thumbnailUrl;
    private String type;
    /**
     * Creates new instance of ResourceItem from default values.
     */
    public ResourceItem()
      { this(0,"","","","",""); }
    /**
     * Creates new instance of ResourceItem from actual values.
     *
     * @param id the identifier of the item
     * @param title the title fo the item
     * @param detail details of the item
     * @param key the key of the instance
     * @param type the type of the item
     * @param thumbnailUrl the URL of the instance
     */
    public ResourceItem(int id,
            String title,
            String detail,
            String key,
            String type,
            String thumbnailUrl)
      {
        super(id,title,detail);
        // The parameter order is key, type, thumbnailUrl, which differs from the field declaration
        // order. All three are Strings, so the compiler will not catch a swap.
        this.setKey(key);
        this.setType(type);
        this.setThumbnailUrl(thumbnailUrl);
      }
    /**
     * Creates new instance of ResourceItem from an existing
     * ResourceItem.
     *
     * @param resourceItem the source instance
     */
    public ResourceItem(ResourceItem resourceItem)
      {
        this(resourceItem.getId(), resourceItem.getTitle(),
                resourceItem.getDetail(), resourceItem.getKey(),
                resourceItem.getType(), resourceItem.getThumbnailUrl());
      }
    /**
     * Gets the key of the item.
     *
     * @return the key of the item
     */
    public String getKey()
      { return this.key; }
    /**
     * Gets the URL of the instance.
     *
     * @return the URL
     */
    public String getThumbnailUrl()
      { return this.thumbnailUrl; }
    /**
     * Gets the type of the instance.
     *
     * @return the type
     */
    public String getType()
      { return this.type; }
    /**
     * Sets the key of the resurce item.
     *
     * @param myKey the key
     */
    public void setKey(String myKey)
      { this.key=myKey; }
    /**
     * Sets the URL of the instance.
     *
     * @param myThumbnailUrl the URL
     */
    public void setThumbnailUrl(String myThumbnailUrl)
      { this.thumbnailUrl=myThumbnailUrl; }
    /**
     * Sets the type of the instance.
     *
     * @param myType the type
     */
    public void setType(String myType)
      { this.type=myType; }
    /**
     * Gets the string equivalent of the instance.
     *
     * @return the string equivalent of the instance
     */
    @Override
    public String toString()
      {
        // Reads the fields directly rather than through getters, so a getter override in a
        // subclass does not change this output. The order is key, type, thumbnailUrl, matching the
        // constructor.
        return super.toString() +
                ", " + this.key +
                ", " + this.type +
                ", " + this.thumbnailUrl;
      }
  }
