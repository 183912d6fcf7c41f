package app.model;

/**
 * Common base for the channel, playlist and broadcast models, adding key, tags, publish time,
 * thumbnail URL and status to BaseItem. Subclasses build on its constructor and toString, so
 * reordering either shifts their output too.
 */
public class VideoItem extends BaseItem
  {
    private String key;
    private long publishedAt;
    private String status;
    /**
     * Tags are held as one String, not a list. Any splitting is left to callers.
     */
    private String tags;
    private String thumbnailUrl;
    /**
     * Creates new instance of VideoItem from default values.
     */
    public VideoItem()
      {this(0,"","","","",0,"","");}
    /**
     * Creates new instance of VideoItem from actual members.
     *
     * @param id the identifier of the item
     * @param title the title of the item
     * @param detail the detail of the item
     * @param key the key of the item
     * @param tags tags associated with the item
     * @param publishedAt the published time of the item
     * @param thumbnailUrl the URL of the thumbnail of the item
     * @param status the status of the item
     */
    public VideoItem(int id,
            String title,
            String detail,
            String key,
            String tags,
            long publishedAt,
            String thumbnailUrl,
            String status)
      {
        super(id,title,detail);
        // Fields are set through public setters. Subclasses call this constructor first, so a
        // subclass overriding a setter has that override run here, before its own fields exist.
        this.setKey(key);
        this.setTags(tags);
        this.setPublishedAt(publishedAt);
        this.setThumbnailUrl(thumbnailUrl);
        this.setStatus(status);
      }
    /**
     * Creates new instance of VideoItem from an existing item.
     *
     * @param videoItem the source item
     */
    public VideoItem(VideoItem videoItem)
      {
        // The parameter order is key, tags, publishedAt, thumbnailUrl, status. Several
        // neighbouring parameters are Strings, so a reordering compiles and silently swaps values.
        this(videoItem.getId(),videoItem.getTitle(),
                videoItem.getDetail(), videoItem.getKey(),
                videoItem.getTags(),videoItem.getPublishedAt(),
                videoItem.getThumbnailUrl(), videoItem.getStatus());
      }
    /**
     * Gets the key of the item.
     *
     * @return the key
     */
    public String getKey()
      {return this.key;}
    /**
     * Gets the published date of the item.
     *
     * @return the published date
     */
    public long getPublishedAt()
      {return this.publishedAt;}
    /**
     * Gets the status of the item.
     *
     * @return the status
     */
    public String getStatus()
      {return this.status;}
    /**
     * Gets the tags associated with the item.
     *
     * @return the tags
     */
    public String getTags()
      {return this.tags;}
    /**
     * Gets theURL of the thumbnail of the item.
     *
     * @return the URL of the thumbnail
     */
    public String getThumbnailUrl()
      {return this.thumbnailUrl;}
    /**
     * Sets the key of the item.
     *
     * @param videoKey the key of the item
     */
    public void setKey(String videoKey)
      {this.key=videoKey;}
    /**
     * Sets the published time of the item.
     *
     * @param videoPublishedAt the published time of the item
     */
    public void setPublishedAt(long videoPublishedAt)
      {this.publishedAt=videoPublishedAt;}
    /**
     * Sets the status of the item.
     *
     * @param videoStatus the status of the item
     */
    public void setStatus(String videoStatus)
      {this.status=videoStatus;}
    /**
     * Sets the tags of the item.
     *
     * @param videoTags the tags of the item
     */
    public void setTags(String videoTags)
      {this.tags=videoTags;}
    /**
     * Sets the thumbnail URL of the item.
     *
     * @param videoThumbnailUrl the URL of the thumbnail of th item
     */
    public void setThumbnailUrl(String videoThumbnailUrl)
      {this.thumbnailUrl=videoThumbnailUrl;}
    /**
     * Gets the string representing the instance.
     *
     * @return the representative string
     */
    @Override
    public String toString()
      { return super.toString() +
                ", " + this.getKey() +
                ", " + this.getTags() +
                ", " + this.getPublishedAt() +
                ", " + this.getThumbnailUrl() +
                ", " + this.getStatus(); }
  }
