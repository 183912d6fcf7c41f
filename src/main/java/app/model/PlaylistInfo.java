package app.model;

/**
 * A VideoItem for a playlist with a video count and a channel key. PlaylistSummary has the same
 * shape but counts in a long named itemCount. The two types are not interchangeable.
 */
public class PlaylistInfo extends VideoItem
  {
    private String channel;
    /**
     * An int, unlike PlaylistSummary's long itemCount. Negative values are not rejected.
     */
    private int noVideos;
    /**
     * Creates new instance of PlaylistInfo from default values.
     */
    public PlaylistInfo()
      {this(0,"","","","",0,"","",0,"");}
    /**
     * Creates new instance of PlaylistInfo from actual values.
     *
     * @param id the identifier of the item
     * @param title title of the item
     * @param detail description of the item
     * @param key key associated with the item
     * @param tags associated with the item
     * @param publishedAt published time of the item
     * @param thumbnailUrl thumbnail URL of the item
     * @param status the status of the item
     * @param noVideos no of videos in the instance
     * @param channel the key of the channel the instance is playlist
     */
    public PlaylistInfo(int id,
            String title,
            String detail,
            String key,
            String tags,
            long publishedAt,
            String thumbnailUrl,
            String status,
            int noVideos,
            String channel)
      {
        // noVideos comes before channel here, and toString prints them in that same order.
        super(id,title,detail,key,tags,publishedAt,thumbnailUrl,status);
        this.setNoVideos(noVideos);
        this.setChannel(channel);
      }
    /**
     * Copies every value through the getters. The Strings are shared, and a null source throws
     * NullPointerException.
     */
    public PlaylistInfo(PlaylistInfo playlistInfo)
      {
        this(playlistInfo.getId(),
                playlistInfo.getTitle(),
                playlistInfo.getDetail(),
                playlistInfo.getKey(),
                playlistInfo.getTags(),
                playlistInfo.getPublishedAt(),
                playlistInfo.getThumbnailUrl(),
                playlistInfo.getStatus(),
                playlistInfo.getNoVideos(),
                playlistInfo.getChannel());
      }
    /**
     * GEts the channel of the play list.
     *
     * @return the key of the associated channel
     */
    public String getChannel()
      { return this.channel; }
    /**
     * Gets the list videos in the list.
     *
     * @return no of videos within the list
     */
    public int getNoVideos()
      { return this.noVideos; }
    /**
     * Sets the channel key of the play list.
     *
     * @param channel the key of the channel
     */
    public void setChannel(String channel)
      { this.channel=channel;}
    /**
     * Sets the number of videos of the list.
     *
     * @param noVideos the no of videos
     */
    public void setNoVideos(int noVideos)
      { this.noVideos=noVideos; }
  /**
     * Generate the String equivalent of the instance.
     *
     * @return the raw string representing the instance
     */
    @Override
    public String toString()
      {
        return super.toString() +
                ", " + this.getNoVideos() +
                ", " + this.getChannel();
      }
  }
