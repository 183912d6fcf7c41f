package app.model;

/**
 * Pairs a user key with a video key on top of the IdItem id.
 */
public class UserVideo extends IdItem
  {
    /**
     * Fixed version id. If instances are serialized, changing it makes previously stored UserVideo
     * data unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String userKey;
    private String videoKey;
    /**
     * Creates new instance of UserVideo from default values.
     */
    public UserVideo()
      { this(0,"",""); }
    /**
     * Creates new instance of UserVideo from actual values.
     *
     * @param videoId the identifier of the instance
     * @param userKey the key (id) of the user
     * @param videoKey the key of the video
     */
    public UserVideo(int videoId, String userKey, String videoKey)
      {
        // The first parameter is named videoId, but it is passed to IdItem as the instance id.
        // getId() returns it, as the copy constructor shows.
        super(videoId);
        this.setUserKey(userKey);
        this.setVideoKey(videoKey);
      }
    /**
     * Creates new instance of UserVideo from an existing
     * instance.
     *
     * @param userVideo the source instance
     */
    public UserVideo(UserVideo userVideo)
      {
        this(userVideo.getId(),userVideo.getUserKey(),userVideo.getVideoKey());
      }
    /**
     * Gets the user key of the instance.
     *
     * @return the id of the user
     */
    public String getUserKey()
      { return this.userKey; }
    /**
     * Gets the video key.
     *
     * @return the key of the video
     */
    public String getVideoKey()
      { return this.videoKey; }
    /**
     * Sets the user key of the instance.
     *
     * @param userKey the id of the user
     */
    public void setUserKey(String userKey)
      { this.userKey=userKey; }
    /**
     * Sets the video key of the instance.
     *
     * @param videoKey the id of the video
     */
    public void setVideoKey(String videoKey)
      { this.videoKey=videoKey; }
    /**
     * toString
     *
     * @return the string
     */
    @Override
    public String toString()
      {
        return super.toString() + ", " +
                this.getUserKey() + ", " +
               this.getVideoKey();
      }
  }
