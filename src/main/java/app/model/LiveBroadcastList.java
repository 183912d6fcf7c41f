package app.model;

import java.util.ArrayList;

/**
 * Base for LiveBroadcastPage and LiveBroadcastFeed, which add nothing but their type. The list is
 * held by reference: the getter and setter pass the same object through.
 */
public class LiveBroadcastList extends BaseItem
  {
    private ArrayList<LiveBroadcast> dataList;
    /**
     * Creates new instance of LiveBroadcastList from
     * default values.
     */
    public LiveBroadcastList()
      {this(0,"","",new ArrayList<LiveBroadcast>());}
    /**
     * Creates new instance of LiveBroadcastList from actual
     * values of the data memebers.
     *
     * @param id the identifier of the instance
     * @param title the title of the instance
     * @param detail the description of the instance
     * @param dataList the list of live broadcast
     */
    public LiveBroadcastList(int id,
            String title,
            String detail,
            ArrayList<LiveBroadcast> dataList)
      {
        super(id,title,detail);
        // A null list is accepted and printed as "null" by toString.
        this.setDataList(dataList);
      }
    /**
     * Creates new instance of LiveBroadcastList from an
     * existing instnce.
     *
     * @param liveBroadcastList the existing instance
     */
    public LiveBroadcastList(LiveBroadcastList liveBroadcastList)
      {
        // The copy shares the source's list, so adding a broadcast to one adds it to both.
        this(liveBroadcastList.getId(),
                liveBroadcastList.getTitle(),
                liveBroadcastList.getDetail(),
                liveBroadcastList.getDataList());
      }
    /**
     * Gets the list of live broadcasts of the instance.
     *
     * @return the list of liveBroadcasts
     */
    public ArrayList<LiveBroadcast> getDataList()
      {return this.dataList;}
    /**
     * Sets the list of live broadcasts of the instance.
     *
     * @param dataList the list of live broadcasts
     */
    public void setDataList(ArrayList<LiveBroadcast> dataList)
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
