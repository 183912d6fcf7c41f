package app.model;

/**
 * Wraps a PlaylistSummary under its own id, title and detail. The default constructor holds a
 * fresh empty PlaylistSummary, not null.
 */
public class PlaylistHolder extends BaseItem
  {
    /**
     * Must be non-null whenever toString is called. toString calls playlistModel.toString()
     * directly and would throw NullPointerException.
     */
    private PlaylistSummary playlistModel;
    /**
     * Creates new instance of PlaylistHolder from default values.
     */
    public PlaylistHolder()
      { this(0,"","",new PlaylistSummary()); }
    /**
     * Creates new instance of PlaylistHolder from actual values.
     *
     * @param id the identifier of the instance
     * @param title the title of the instance
     * @param detail the description of the instance
     * @param playlist the playlist mdoel of the instance
     */
    public PlaylistHolder(int id,
            String title,
            String detail,
            PlaylistSummary playlist)
      {
        super(id,title,detail);
        this.setPlaylistModel(playlist);
      }
    /**
     * Creates new instance from an existing instance.
     *
     * @param playlistHolder the source instance.
     */
    public PlaylistHolder(PlaylistHolder playlistHolder)
      {
        // The copy shares the source's PlaylistSummary object, so edits to it through either
        // holder are seen by both.
        this(playlistHolder.getId(),
                playlistHolder.getTitle(),
                playlistHolder.getDetail(),
                playlistHolder.getPlaylistModel());
      }
    /**
     * Gets the playlist model of the instance.
     *
     * @return the playlist model
     */
    public PlaylistSummary getPlaylistModel()
      { return this.playlistModel; }
    /**
     * Sets the PlaylistModel of the instance.
     *
     * @param playlistModel the playlsit model
     */
    public void setPlaylistModel(PlaylistSummary playlistModel)
      { this.playlistModel=playlistModel; }
    /**
     * String equivalent of the instance.
     *
     * @return the string equivalent
     */
    @Override
    public String toString()
      { return super.toString() +
              ", " + this.playlistModel.toString(); }
  }
