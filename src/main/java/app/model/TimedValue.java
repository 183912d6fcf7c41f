package app.model;

import java.io.Serializable;

/**
 * A string paired with the time it was created. Both parts are stored as given, with no
 * validation.
 */
public class TimedValue implements Serializable
  {
    /**
     * Fixed so that serialized TimedValue data stays readable. Changing it makes earlier
     * serialized instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private long createdOn;
    private String value;
    /**
     * Creates new instance of TimedValue from default values.
     */
    public TimedValue()
      { this(0,""); }
    /**
     * Creates new instance of TimedValue on the basis of the
     * creation time and the value.
     *
     * @param createdOn the creation time of the value
     * @param value the value
     */
    public TimedValue(long createdOn,String value)
      {
        // toString prints createdOn first and value second, so keep that order if the fields
        // change.
        this.setCreatedOn(createdOn);
        this.setValue(value);
      }
    /**
     * Creates new instance of TimedValue from an instance.
     *
     * @param timedValue the source TimedValue
     */
    public TimedValue(TimedValue timedValue)
      { this(timedValue.getCreatedOn(),timedValue.getValue()); }
    /**
     * Gets the creation time of the instance.
     *
     * @return the time stamp of the creation of the instance
     */
    public long getCreatedOn()
      { return this.createdOn; }
    /**
     * Gets the value of the instance.
     *
     * @return the value of the data member of the instance
     */
    public String getValue()
      { return this.value; }
    /**
     * Sets the creation time of the instance.
     *
     * @param createdOn the time stamp of the creatioin time
     * of the instance
     */
    public void setCreatedOn(long createdOn)
      { this.createdOn=createdOn; }
    /**
     * Sets the value of the instance.
     *
     * @param value the value of the data member of the instance
     */
    public void setValue(String value)
      { this.value=value; }
    /**
     * Generates the string equivalent of the instance.
     * The string is created by concatenating the members of the
     * instance, separated by comma. The first element of the concatenated
     * string is the creation time. The second element is the value.
     *
     * @return the whole string representing the state of the instance
     */
    public String toString()
      { return this.getCreatedOn() + ", " +
                this.getValue(); }
  }
