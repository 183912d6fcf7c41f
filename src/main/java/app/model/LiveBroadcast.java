package app.model;

/**
 * A VideoItem with live-stream details and counters. Every constructor ends up in the full one.
 * Adding a field therefore means adding a parameter there, a getter and setter, a copy in the copy
 * constructor and a term in toString, all kept in the same order.
 */
public class LiveBroadcast extends VideoItem
  {
    private String broadcast;
    private int categoryId;
    private String channelKey;
    /**
     * The counters are plain longs with no range check. Negative values are stored as given.
     */
    private long commentCount;
    private long concurrentViewers;
    private long dislikeCount;
    private long duration;
    private long favoriteCount;
    private long likeCount;
    /**
     * Kept as a long like publishedAt. No unit or epoch is checked here.
     */
    private long startTime;
    private long viewCount;
    /**
     * Creates new instance of LiveBroadcast from default values.
     */
    public LiveBroadcast()
      {
        // Nineteen arguments matching the full constructor: the eight String fields as empty
        // strings and the other eleven values as 0. Empty strings rather than null keep toString
        // from printing "null" for a default instance.
        this(0,"","","","",0,"","","","",0,0,0,0,0,0,0,0,0);
      }
    /**
     * Creates new instance of LiveBroadcast from all data members.
     *
     * @param id the idnetifier of the item
     * @param title the title of the item
     * @param detail the description of the item
     * @param key the key of the item
     * @param tags tags of the item
     * @param publishedAt the publishing time of item
     * @param thumbnailUrl the URL of the thumbail of the item
     * @param status the status of the item
     * @param channelKey the key of the channel the item as part of
     * @param broadcast the id of the broadcast
     * @param categoryId the numeric id of the category
     * @param duration the duration of the item
     * @param startTime the starting time of the live broadcast
     * @param concurrentViewers no of viewers
     * @param viewCount no of views of the item
     * @param likeCount no of likes given to the item
     * @param dislikeCount no of dislikes given to the item
     * @param favoriteCount no of items marked as favorite
     * @param commentCount no of live comments
     */
    public LiveBroadcast(int id,
            String title,
            String detail,
            String key,
            String tags,
            long publishedAt,
            String thumbnailUrl,
            String status,
            String channelKey,
            String broadcast,
            int categoryId,
            long duration,
            long startTime,
            long concurrentViewers,
            long viewCount,
            long likeCount,
            long dislikeCount,
            long favoriteCount,
            long commentCount)
      {
        // Java requires the VideoItem part to be set first, so the broadcast fields are assigned
        // after the base fields.
        super(id,title,detail,key,tags,publishedAt,thumbnailUrl,status);
        // Fields go through the public setters. A subclass that overrides a setter has that
        // override run here, before its own fields are initialised.
        this.setChannelKey(channelKey);
        this.setBroadcast(broadcast);
        this.setCategoryId(categoryId);
        this.setDuration(duration);
        this.setStartTime(startTime);
        this.setConcurrentViewers(concurrentViewers);
        this.setViewCount(viewCount);
        this.setLikeCount(likeCount);
        this.setDislikeCount(dislikeCount);
        this.setFavoriteCount(favoriteCount);
        this.setCommentCount(commentCount);
      }
    /**
     * Creates new instance of LiveBroadcast from an instance
     *
     * @param liveBroadcast the source LiveBroadcast
     */
    public LiveBroadcast(LiveBroadcast liveBroadcast)
      {
        // The argument order must match the full constructor exactly. channelKey and broadcast are
        // both Strings, and duration through commentCount are all longs, so a swap compiles and
        // silently exchanges values. A null source throws NullPointerException.
        this(liveBroadcast.getId(),
                liveBroadcast.getTitle(),
                liveBroadcast.getDetail(),
                liveBroadcast.getKey(),
                liveBroadcast.getTags(),
                liveBroadcast.getPublishedAt(),
                liveBroadcast.getThumbnailUrl(),
                liveBroadcast.getStatus(),
                liveBroadcast.getChannelKey(),
                liveBroadcast.getBroadcast(),
                liveBroadcast.getCategoryId(),
                liveBroadcast.getDuration(),
                liveBroadcast.getStartTime(),
                liveBroadcast.getConcurrentViewers(),
                liveBroadcast.getViewCount(),
                liveBroadcast.getLikeCount(),
                liveBroadcast.getDislikeCount(),
                liveBroadcast.getFavoriteCount(),
                liveBroadcast.getCommentCount());
      }
    /**
     * Gets th broadcast of the instance.
     *
     * @return the id of the broadcast
     */
    public String getBroadcast()
      { return this.broadcast; }
    /**
     * Gets the category id of the video content.
     *
     * @return the category id
     */
    public int getCategoryId()
      { return this.categoryId; }
    /**
     * Gets the key of the channel the item.
     *
     * @return the channel key
     */
    public String getChannelKey()
      { return this.channelKey; }
    /**
     * Gets the comment count of the instance.
     *
     * @return no of live comments
     */
    public long getCommentCount()
      { return this.commentCount; }
    /**
     * Gets the concurrent viewer count of the instance.
     *
     * @return no of viewers
     */
    public long getConcurrentViewers()
      { return this.concurrentViewers; }
    /**
     * Gets the dislike count of the instance.
     *
     * @return no of dislikes
     */
    public long getDislikeCount()
      { return this.dislikeCount; }
    /**
     * Gets the duration of the instance.
     *
     * @return the duration
     */
    public long getDuration()
      { return this.duration; }
    /**
     * Gets the favorite count of the instance.
     *
     * @return no of favorites
     */
    public long getFavoriteCount()
      { return this.favoriteCount; }
    /**
     * Gets like count of the instance.
     *
     * @return no of likes of the instance
     */
    public long getLikeCount()
      { return this.likeCount; }
    /**
     * Gets the starting time of the live broadcast.
     *
     * @return the starting time
     */
    public long getStartTime()
      { return this.startTime; }
    /**
     * Gets the view count of the instance
     *
     * @return no of views
     */
    public long getViewCount()
      { return this.viewCount; }
    /**
     * Sets the broadcast of the instance.
     *
     * @param broadcast the id of the broadcast
     */
    public void setBroadcast(String broadcast)
      { this.broadcast=broadcast; }
    /**
     * Sets the category id of the instance.
     *
     * @param categoryId the category id
     */
    public void setCategoryId(int categoryId)
      { this.categoryId=categoryId; }
    /**
     * Sets the key of the channel the instance belongs to.
     *
     * @param channelKey the channelkey
     */
    public void setChannelKey(String channelKey)
      { this.channelKey=channelKey; }
    /**
     * Sets the comment count of the instace.
     *
     * @param commentCount no of comments
     */
    public void setCommentCount(long commentCount)
      { this.commentCount=commentCount; }
    /**
     * Sets the concurrent viewer count of the instance.
     *
     * @param concurrentViewers no of current viewers
     */
    public void setConcurrentViewers(long concurrentViewers)
      { this.concurrentViewers=concurrentViewers; }
    /**
     * Sets the dislike count of the instace.
     *
     * @param dislikeCount no of dislikes
     */
    public void setDislikeCount(long dislikeCount)
      { this.dislikeCount=dislikeCount; }
    /**
     * Sets the duration of the instance.
     *
     * @param duration duration of the instace
     */
    public void setDuration(long duration)
      { this.duration=duration; }
    /**
     * Sets the favorite counts of the instace.
     *
     * @param favoriteCount no of favorites
     */
    public void setFavoriteCount(long favoriteCount)
      { this.favoriteCount=favoriteCount; }
    /**
     * Sets the like count of the instace.
     *
     * @param likeCount no of likes
     */
    public void setLikeCount(long likeCount)
      { this.likeCount=likeCount; }
    /**
     * Sets the starting of the live video.
     *
     * @param startTime the starting time
     */
    public void setStartTime(long startTime)
      { this.startTime=startTime; }
    /**
     * Sets the view count of the instance.
     *
     * @param viewCount the no of views
     */
    public void setViewCount(long viewCount)
      { this.viewCount=viewCount; }
    /**
     * Generates the string equivalent
     * of the instance.
     *
     * @return the representative string
     */
    @Override
    public String toString()
      {
        // Comma-separated with no field names: base fields first, then the eleven broadcast fields
        // in constructor order. Anything that reads this text depends on that order. Null strings
        // print as "null".
        return super.toString() +
                ", " + this.getChannelKey() +
                ", " + this.getBroadcast() +
                ", " + this.getCategoryId() +
                ", " + this.getDuration() +
                ", " + this.getStartTime() +
                ", " + this.getConcurrentViewers() +
                ", " + this.getViewCount() +
                ", " + this.getLikeCount() +
                ", " + this.getDislikeCount() +
                ", " + this.getFavoriteCount() +
                ", " + this.getCommentCount();
      }
  }
