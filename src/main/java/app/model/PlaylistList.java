package app.model;

import java.util.ArrayList;

/**
 * A BaseItem holding a list of PlaylistSummary by reference. The getter returns the stored list
 * and the setter keeps the caller's, so changes through either side are shared.
 */
public class PlaylistList extends BaseItem
  {
    private ArrayList<PlaylistSummary> dataList;
    /**
     * Creates new instance of PlaylistList from default values.
     */
    public PlaylistList()
      { this(0,"","",new ArrayList<PlaylistSummary>()); }
    /**
     * Creates new instance of PlaylistList from actual values.
     *
     * @param id the id of the instance
     * @param title the title of the instance
     * @param detail description of the instance
     * @param dataList the list of playlist instances
     */
    public PlaylistList(int id,
            String title,
            String detail,
            ArrayList<PlaylistSummary> dataList)
      {
        super(id,title,detail);
        // A null list is accepted, and toString then prints "null" for it.
        this.setDataList(dataList);
      }
    /**
     * Creates new instance of PlaylistList from an existing instance.
     *
     * @param playlistList the source instance
     */
    public PlaylistList(PlaylistList playlistList)
      {
        // The new instance shares the source's list object. Clone the list first if the copy must
        // change independently.
        this(playlistList.getId(), playlistList.getTitle(),
                playlistList.getDetail(), playlistList.getDataList());
      }
    /**
     * Gets the data list of the instance.
     *
     * @return the list of playlists
     */
    public ArrayList<PlaylistSummary> getDataList()
      {return this.dataList;}
    /**
     * Sets the data list of the instance.
     *
     * @param dataList the list of playlists
     */
    public void setDataList(ArrayList<PlaylistSummary> dataList)
      {this.dataList=dataList;}
    /**
     * Generate the String equivalent of the instance.
     *
     * @return the raw string representing the instance
     */
    @Override
    public String toString()
      { return super.toString() + ", " +
                this.getDataList(); }
  }
