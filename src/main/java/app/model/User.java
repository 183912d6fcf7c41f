package app.model;

/**
 * A row of the users table: a local user, known by its key.
 */
public class User extends IdItem
  {
    private String key;
    private String name;
    private String email;
    private String phone;
    private String password;
    private String photoUrl;
    private String type;
    public User()
      { this(0,"","","","","","",""); }
    public User(int id, String key, String name, String email, String phone, String password, String photoUrl, String type)
      {
        super(id);
        this.key=key;
        this.name=name;
        this.email=email;
        this.phone=phone;
        this.password=password;
        this.photoUrl=photoUrl;
        this.type=type;
      }
    public String getKey()
      { return this.key; }
    public String getName()
      { return this.name; }
    public String getEmail()
      { return this.email; }
    public String getPhone()
      { return this.phone; }
    public String getPassword()
      { return this.password; }
    public String getPhotoUrl()
      { return this.photoUrl; }
    public String getType()
      { return this.type; }
  }
