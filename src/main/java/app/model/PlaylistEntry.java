package app.model;

import java.io.Serializable;

/**
 * Links a playlist key to a video key under an int id. It is serializable and stands alone rather
 * than extending BaseItem.
 */
public class PlaylistEntry implements Serializable
  {
    /**
     * Fixed version id for serialized PlaylistEntry data. Changing it makes earlier serialized
     * entries unreadable.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String playlistKey;
    private String videoKey;
    /**
     * Creates new instance of PlaylistEntry from default values.
     */
    public PlaylistEntry()
      {
        // Empty strings, not null, so toString on a default entry prints empty keys rather than
        // "null".
        this.id=0;
        this.playlistKey="";
        this.videoKey="";
      }
    /**
     * Creates new instance of Playlist Entry from the actual values.
     *
     * @param id the identifier of the instance
     * @param playlistKey the key (id) of the play list
     * @param videoKey th key of the video
     */
    public PlaylistEntry(int id, String playlistKey, String videoKey)
      {
        // Nothing is validated. Null keys are accepted and printed as "null" by toString.
        this.id=id;
        this.playlistKey=playlistKey;
        this.videoKey=videoKey;
      }
    /**
     * Creates new instance of PlaylistEntry from an existing
     * instance.
     *
     * @param playlistEntry the source instance
     */
    public PlaylistEntry(PlaylistEntry playlistEntry)
      {
        // Copies the fields directly. The key Strings are shared, which has no effect since
        // Strings are immutable.
        this.id=playlistEntry.id;
        this.playlistKey=playlistEntry.playlistKey;
        this.videoKey=playlistEntry.videoKey;
      }
    /**
     * Gets the identifier of the instance.
     *
     * @return the id of the instance
     */
    public int getId()
      { return this.id; }
    /**
     * Gets the playlist key.
     *
     * @return the key of the play list
     */
    public String getPlaylistKey()
      { return this.playlistKey; }
    /**
     * Gets the video key.
     *
     * @return the key of the video
     */
    public String getVideoKey()
      { return this.videoKey; }
    /**
     * Sets the identifier of the instance.
     *
     * @param id the id of the instance
     */
    public void setId(int id)
      { this.id=id; }
    /**
     * Sets the play list key.
     *
     * @param playlistKey the key of the playlist
     */
    public void setPlaylistKey(String playlistKey)
      { this.playlistKey=playlistKey; }
    /**
     * Sets the video key.
     *
     * @param videoKey the key of the video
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
      { return this.id + ", " +
                this.playlistKey + ", " +
                this.videoKey; }
  }
