package app.model;

/**
 * A row of the tokens table: a value, such as a next page token, stored under a key.
 */
public class SettingRecord extends IdItem
  {
    private String key;
    private String value;
    public SettingRecord()
      { this(0,"",""); }
    public SettingRecord(int id, String key, String value)
      {
        super(id);
        this.key=key;
        this.value=value;
      }
    public String getKey()
      { return this.key; }
    public String getValue()
      { return this.value; }
    public void setValue(String value)
      { this.value=value; }
  }
