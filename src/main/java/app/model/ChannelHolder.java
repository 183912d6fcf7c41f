package app.model;

/**
 * Wraps a ChannelInfo under its own id, title and detail. The default constructor holds a fresh
 * empty ChannelInfo, not null.
 */
public class ChannelHolder extends BaseItem
  {
    /**
     * Must be non-null whenever toString is called. toString calls channelModel.toString()
     * directly and would throw NullPointerException.
     */
    private ChannelInfo channelModel;
    /**
     * Creates new instance of ChannelHolder from defualt values.
     */
    public ChannelHolder()
      { this(0,"","",new ChannelInfo()); }
    /**
     * Creates new instance of ChannelHolder from actual values.
     *
     * @param id the identifier of the channel
     * @param title the title of the channel
     * @param detail the description of the channel
     * @param channel an instance of ChannelInfo
     */
    public ChannelHolder(int id,
            String title,
            String detail,
            ChannelInfo channel)
      {
        super(id,title,detail);
        // Stores the caller's ChannelInfo by reference. The copy constructor therefore shares the
        // same ChannelInfo as its source.
        this.setChannelModel(channel);
      }
    /**
     * Creates new instance of ChannelHolder from an existing
     * ChannelHolder.
     *
     * @param channelHolder the source ChannelHolder
     */
    public ChannelHolder(ChannelHolder channelHolder)
      {
        this(channelHolder.getId(),channelHolder.getTitle(),
            channelHolder.getDetail(), channelHolder.getChannelModel());
      }
    /**
     * Gets the channel model of the instance.
     *
     * @return the channel model
     */
    public ChannelInfo getChannelModel()
      { return this.channelModel; }
    /**
     * Sets the channl model of the instance.
     *
     * @param channel the channle model
     */
    public void setChannelModel(ChannelInfo channel)
      { this.channelModel=channel; }
    /**
     * String equivalent of the instance.
     *
     * @return the string equivalent
     */
    @Override
    public String toString()
      { return super.toString()+
              ", " + channelModel.toString(); }
  }
