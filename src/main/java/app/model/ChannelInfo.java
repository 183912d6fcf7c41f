package app.model;

/**
 * A VideoItem describing a channel: banner URL, upload playlist key and four counters.
 * getViewCount and getCommentCount share names with LiveBroadcast, but the two classes are related
 * only through VideoItem.
 */
public class ChannelInfo extends VideoItem
  {
    private String bannerUrl;
    /**
     * The counters are longs stored as given. Nothing rejects negative values.
     */
    private long commentCount;
    private long subscriberCount;
    private String uploadPlaylist;
    private long videoCount;
    private long viewCount;
    /**
     * Creates the instance of ChannelInfo from default values.
     */
    public ChannelInfo()
      { this(0,"","","","",0,"","","","",0,0,0,0); }
    /**
     * Creates new instance of ChannelInfo from the actua values.
     *
     * @param id the identifier of the instance
     * @param title the title of the instance
     * @param detail detailed description of the channel
     * @param key the key of the channel
     * @param tags the tags associated with the channel
     * @param publishedAt the publishing time of the channel
     * @param thumbnailUrl the URL of the thumbnail of the channel
     * @param status the status of the channel
     * @param bannerUrl the URL of the banner of the channel
     * @param uploadPlaylist the key of the upload play list
     * @param subscriberCount no of subscribers
     * @param videoCount no of videos uploaded to the chanel
     * @param viewCount no of views of the channel
     * @param commentCount no of comments published
     */
    public ChannelInfo(int id,
            String title,
            String detail,
            String key,
            String tags,
            long publishedAt,
            String thumbnailUrl,
            String status,
            String bannerUrl,
            String uploadPlaylist,
            long subscriberCount,
            long videoCount,
            long viewCount,
            long commentCount)
      {
        // Base fields are set first. The six channel fields then go through public setters, so a
        // subclass override of one of them runs during construction.
        super(id,title,detail,key,tags,publishedAt,thumbnailUrl,status);
        this.setBannerUrl(bannerUrl);
        this.setUploadPlaylist(uploadPlaylist);
        this.setSubscriberCount(subscriberCount);
        this.setVideoCount(videoCount);
        this.setViewCount(viewCount);
        this.setCommentCount(commentCount);
      }
    /**
     * Creates new instance channel info from an existing instance.
     *
     * @param channelInfo the source instance
     */
    public ChannelInfo(ChannelInfo channelInfo)
      {
        // The argument order must match the full constructor. bannerUrl and uploadPlaylist are
        // both Strings and the four counters are all longs, so a transposition compiles and
        // silently swaps values.
        this(channelInfo.getId(),
                channelInfo.getTitle(),
                channelInfo.getDetail(),
                channelInfo.getKey(),
                channelInfo.getTags(),
                channelInfo.getPublishedAt(),
                channelInfo.getThumbnailUrl(),
                channelInfo.getStatus(),
                channelInfo.getBannerUrl(),
                channelInfo.getUploadPlaylist(),
                channelInfo.getSubscriberCount(),
                channelInfo.getVideoCount(),
                channelInfo.getViewCount(),
                channelInfo.getCommentCount());
      }
    /**
     * Gets the banner URL of the instance.
     *
     * @return the banner URL
     */
    public String getBannerUrl()
      { return this.bannerUrl; }
    /**
     * Gets the comment count of the instance.
     *
     * @return the no of comments published
     */
    public long getCommentCount()
      { return this.commentCount; }
    /**
     * Gets the subscriber count of the channel.
     *
     * @return no of subscribers
     */
    public long getSubscriberCount()
      { return this.subscriberCount; }
    /**
     * Gets the upload playlist of the channel.
     *
     * @return the key the of the upload playlist
     */
    public String getUploadPlaylist()
      { return this.uploadPlaylist; }
    /**
     * Gets the video count of the channel.
     *
     * @return the number of videos uploaded
     */
    public long getVideoCount()
      { return this.videoCount; }
    /**
     * Gets the view count of the channel.
     *
     * @return the number of views
     */
    public long getViewCount()
      { return this.viewCount; }
    /**
     * Sets the banner URL of the instance.
     *
     * @param bannerUrl the URL of the banner of the channel
     */
    public void setBannerUrl(String bannerUrl)
      { this.bannerUrl=bannerUrl; }
    /**
     * Sets the comment count of the instance.
     *
     * @param commentCount the no of comments posted
     */
    public void setCommentCount(long commentCount)
      { this.commentCount=commentCount; }
    /**
     * Sets the subsriber count of the instance.
     *
     * @param subscriberCount no of subscribers
     */
    public void setSubscriberCount(long subscriberCount)
      { this.subscriberCount=subscriberCount; }
    /**
     * Sets the upload playlist key of the instance.
     *
     * @param uploadPlaylist the upload playlst key of the instance
     */
    public void setUploadPlaylist(String uploadPlaylist)
      { this.uploadPlaylist=uploadPlaylist; }
    /**
     * Sets the video count of the instance.
     *
     * @param videoCount no of videos uploaded
     */
    public void setVideoCount(long videoCount)
      { this.videoCount=videoCount; }
    /**
     * Sets the view count of the instance.
     *
     * @param viewCount no of views of the channel
     */
    public void setViewCount(long viewCount)
      { this.viewCount=viewCount; }
    /**
     * toString
     *
     * @return the string
     */
    @Override
    public String toString()
      {
        // Field order here matches the constructor parameters. The text carries no labels, so
        // anything that parses it relies on this order.
        return super.toString() +
                ", " + this.getBannerUrl() +
                ", " + this.getUploadPlaylist() +
                ", " + this.getSubscriberCount() +
                ", " + this.getVideoCount() +
                ", " + this.getViewCount() +
                ", " + this.getCommentCount();
      }
  }
