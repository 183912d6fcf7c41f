package app.model;

/**
 * A row of the tags table: a tag value of a channel, playlist or video key, with its type.
 */
public class ItemRecord extends IdItem
  {
    private String key;
    private String value;
    private String type;
    public ItemRecord(int id, String key, String value, String type)
      {
        super(id);
        this.key=key;
        this.value=value;
        this.type=type;
      }
    public String getKey()
      { return this.key; }
    public String getValue()
      { return this.value; }
    public String getType()
      { return this.type; }
  }
