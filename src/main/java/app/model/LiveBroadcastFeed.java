package app.model;

import java.util.ArrayList;

/**
 * Adds nothing to LiveBroadcastList. It is a distinct type for the same data, with identical
 * toString output.
 */
public class LiveBroadcastFeed extends LiveBroadcastList
  {
    /**
     * Creates new instance of LiveBroadcastFeed from default values.
     */
    public LiveBroadcastFeed()
      {this(0,"","",new ArrayList<LiveBroadcast>());}
    /**
     * Creates new instance of LiveBroadcastFeed from actual values.
     *
     * @param id the identifier of the instance
     * @param title the title of the instance
     * @param detail the description of the instance
     * @param dataList the list of live broadcast instances
     */
    public LiveBroadcastFeed(int id,
            String title,
            String detail,
            ArrayList<LiveBroadcast> dataList)
      { super(id,title,detail,dataList); }
    /**
     * Creates new instance of LiveBroadcastFeed from an existing
     * LiveBroadcastFeed
     *
     * @param liveBroadcastFeed the source LiveBroadcastFeed
     */
    public LiveBroadcastFeed(LiveBroadcastFeed liveBroadcastFeed)
      {
        // The copy shares the source's list object, so changes to the broadcasts in one show in
        // the other.
        this(liveBroadcastFeed.getId(),
                liveBroadcastFeed.getTitle(),
                liveBroadcastFeed.getDetail(),
                liveBroadcastFeed.getDataList());
      }
    /**
     * Generate the String equivalent of the instance.
     *
     * @return the raw string representing the instance
     */
    @Override
    public String toString()
      { return super.toString(); }
  }
