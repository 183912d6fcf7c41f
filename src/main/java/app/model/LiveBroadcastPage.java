package app.model;

import java.util.ArrayList;

/**
 * Adds no fields. It is a separate type over LiveBroadcastList, and its toString gives the same
 * text as the parent's.
 */
public class LiveBroadcastPage extends LiveBroadcastList
  {
    /**
     * Creates new instance of LiveBroadcastPage from default values.
     */
    public LiveBroadcastPage()
      {this(0,"","",new ArrayList<LiveBroadcast>());}
    /**
     * Creates new onstance of LiveBroadcastPage from actual values.
     *
     * @param id the identiifer of the instance
     * @param title the title of the instance
     * @param detail the description of the instance
     * @param dataList the list of Live Broadcasts included in the instance
     */
    public LiveBroadcastPage(int id,
            String title,
            String detail,
            ArrayList<LiveBroadcast> dataList)
      { super(id,title,detail,dataList); }
    /**
     * Creates new instance of LiveBroadcastPage from an existing
     * instance.
     *
     * @param liveBroadcastPage the source instance
     */
    public LiveBroadcastPage(LiveBroadcastPage liveBroadcastPage)
      {
        // The copy shares the source's list object. Adding or removing broadcasts through either
        // instance shows in both.
        this(liveBroadcastPage.getId(),
                liveBroadcastPage.getTitle(),
                liveBroadcastPage.getDetail(),
                liveBroadcastPage.getDataList());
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
