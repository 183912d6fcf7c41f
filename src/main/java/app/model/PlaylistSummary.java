package app.model;

/**
 * A VideoItem summarising a playlist. It is the element type of PlaylistList and the model held by
 * PlaylistHolder.
 */
public class PlaylistSummary extends VideoItem
  {
    private String channelKey;
    /**
     * A long, while PlaylistInfo counts videos in an int. Values are stored unchecked.
     */
    private long itemCount;
    /**
     * Creates new instance of PlaylistSummary from default values.
     */
    public PlaylistSummary()
      {this(0,"","","","",0,"","",0,"");}
    /**
     * Creates new instance of PlaylistSummary from actual values.
     *
     * @param id the identifier of the item
     * @param title the title of the item
     * @param detail the description of the item
     * @param key the key of the item
     * @param tags the tags associated with thiem
     * @param publishedAt the time of the publishing of the item
     * @param thumbnailUrl the URL of te thumbnail of the item
     * @param status the status of the item
     * @param itemCount the number of items associated with the playlist
     * @param channelKey the key of the channel this playlist associatedwith
     */
    public PlaylistSummary(int id,
            String title,
            String detail,
            String key,
            String tags,
            long publishedAt,
            String thumbnailUrl,
            String status,
            long itemCount,
            String channelKey)
      {
        // itemCount comes before channelKey in both the parameters and toString. Keep the two in
        // step when editing.
        super(id, title, detail, key, tags, publishedAt, thumbnailUrl, status);
        this.setItemCount(itemCount);
        this.setChannelKey(channelKey);
      }
    /**
     * Creates new instance of PlaylistSummary from an instance.
     *
     * @param playlist the source instance.
     */
    public PlaylistSummary(PlaylistSummary playlist)
      {
        // The argument order must follow the full constructor. key, tags, thumbnailUrl, status and
        // channelKey are all Strings, so a misplaced argument still compiles.
        this(playlist.getId(),
                playlist.getTitle(),
                playlist.getDetail(),
                playlist.getKey(),
                playlist.getTags(),
                playlist.getPublishedAt(),
                playlist.getThumbnailUrl(),
                playlist.getStatus(),
                playlist.getItemCount(),
                playlist.getChannelKey());
      }
    /**
     * Gets the key of the channel that assciated with playlist.
     *
     * @return the channel key
     */
    public String getChannelKey()
      {return this.channelKey;}
    /**
     * Gets the items included in the play list.
     *
     * @return the no of items in the list
     */
    public long getItemCount()
      {return this.itemCount;}
    /**
     * Sets the key of the associated channel.
     *
     * @param channelKey the key of the channel
     */
    public void setChannelKey(String channelKey)
      {this.channelKey=channelKey;}
    /**
     * Sets the item count of the play list.
     *
     * @param itemCount the number of items in the play list
     */
    public void setItemCount(long itemCount)
      {this.itemCount=itemCount;}
    /**
     * Generate the String equivalent of the instance.
     *
     * @return the raw string representing the instance
     */
    @Override
    public String toString()
      { return super.toString() +
                ", " + this.getItemCount() +
                ", " + this.getChannelKey();}
  }
