package app.model;

import java.util.ArrayList;

/**
 * A BaseItem holding a list of ChannelInfo by reference: getDataList returns the stored list and
 * setDataList keeps the caller's. Its toString prints id, title and the list, leaving out detail.
 */
public class ChannelList extends BaseItem
  {
    private ArrayList<ChannelInfo> dataList;
    /**
     * Creates new instance of ChannelList from default values.
     */
    public ChannelList()
      { this(0,"","",new ArrayList<ChannelInfo>()); }
    /**
     * Creates new instance of ChannelList from actual values.
     *
     * @param id the id of the instance
     * @param title the title of the instance
     * @param detail description of the instance
     * @param dataList the list of channel instances
     */
    public ChannelList(int id,
            String title,
            String detail,
            ArrayList<ChannelInfo> dataList)
      {
        super(id,title,detail);
        // A null list is accepted, and toString then prints "null" for it.
        this.setDataList(dataList);
      }
    /**
     * Creates new instance of ChannelList from an existing instance.
     *
     * @param channelList the source instance
     */
    public ChannelList(ChannelList channelList)
      {
        // The copy shares the source's list rather than cloning it, so changes through either
        // instance are seen by both.
        this(channelList.getId(), channelList.getTitle(),
                channelList.getDetail(), channelList.getDataList());
      }
    /**
     * Gets the data list of the instance.
     *
     * @return the list of channels
     */
    public ArrayList<ChannelInfo> getDataList()
      {return this.dataList;}
    /**
     * Sets the data list of the instance.
     *
     * @param dataList the list of channels
     */
    public void setDataList(ArrayList<ChannelInfo> dataList)
      {this.dataList=dataList;}
    /**
     * Generate the String equivalent of the instance.
     *
     * @return the raw string representing the instance
     */
    @Override
    public String toString()
      { return this.getId() + ", " +
                this.getTitle() + ", " +
                this.getDataList(); }
  }
