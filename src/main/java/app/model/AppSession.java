package app.model;

/**
 * An IdItem holding user, awake and version as Strings. awake is kept as text, not a boolean, so
 * it is stored and printed exactly as given.
 */
public class AppSession extends IdItem
  {
    private String awake;
    private String user;
    private String version;
    /**
     * Creates new instance of AppSession from default values.
     */
    public AppSession()
      {this(0,"","","");}
    /**
     * Creates new instance of AppSession from actual values.
     *
     * @param id the identifier of the instance
     * @param user the id of the user
     * @param awake the awake value
     * @param version the version of the app
     */
    public AppSession(int id,
            String user,
                String awake,
                String version)
      {
        super(id);
        // The order is user, awake, version, and all three are Strings, so the compiler will not
        // catch swapped arguments. toString prints them in the same order.
        this.setUser(user);
        this.setAwake(awake);
        this.setVersion(version);
      }
    /**
     * Creates new instance of AppSession from an existing instance.
     *
     * @param appSession the source instance
     */
    public AppSession(AppSession appSession)
      {this(appSession.getId(),
          appSession.getUser(),appSession.getAwake(),
          appSession.getVersion());}
    /**
     * Gets the awake value.
     *
     * @return the value of the awake flag
     */
    public String getAwake()
      {return this.awake;}
    /**
     * Gets the user id.
     *
     * @return the user id
     */
    public String getUser()
      {return this.user;}
    /**
     * Gets the version code of the app.
     *
     * @return the version of the app
     */
    public String getVersion()
      {return this.version;}
    /**
     * Sets the awake flag.
     *
     * @param awake the awake value
     */
    public void setAwake(String awake)
      {this.awake=awake;}
    /**
     * Sets the user instance.
     *
     * @param user the id of the user
     */
    public void setUser(String user)
      {this.user=user;}
    /**
     * Sets the version code.
     *
     * @param version the version of the app
     */
    public void setVersion(String version)
      {this.version=version;}
    /**
     * Generate the String equivalent of the instance.
     *
     * @return the raw string representing the instance
     */
    @Override
    public String toString()
      {return super.toString() +
                ", " + this.getUser() +
                ", " + this.getAwake() +
                ", " + this.getVersion();}
  }
