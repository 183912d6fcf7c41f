package app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A serializable int id with a list of tag strings, standing apart from the BaseItem types.
 */
public class TagList implements Serializable
  {
    /**
     * Fixed version id. Changing it makes earlier serialized TagList data unreadable.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    /**
     * Must be non-null whenever toString is called, since toString calls tagsList.toString()
     * directly.
     */
    private ArrayList<String> tagsList;
    /**
     * Creates new instance of TagList from default values.
     */
    public TagList()
      {
        this.id=0;
        this.tagsList=new ArrayList<String>();
      }
    /**
     * Creates new instance of TagList from actual values.
     *
     * @param id the identifier
     * @param tagsList the list of tags
     */
    public TagList(int id,ArrayList<String> tagsList)
      {
        this.id=id;
        // Keeps the caller's list. The copy constructor and getter share it too, so edits through
        // any holder are seen by all.
        this.tagsList=tagsList;
      }
    /**
     * Creates new instance of TagList from an existing
     * TagList instance.
     *
     * @param tagList the source TagList instance
     */
    public TagList(TagList tagList)
      {
        this.id=tagList.id;
        this.tagsList=tagList.tagsList;
      }
    /**
     * Gets the id of the instance.
     *
     * @return the identifier of the instance
     */
    public int getId()
      { return this.id; }
    /**
     * Gets the tags.
     *
     * @return the list of tags
     */
    public ArrayList<String> getTagsList()
      { return this.tagsList; }
    /**
     * Sets the id of the instance.
     *
     * @param id the id of the instance
     */
    public void setId(int id)
      { this.id=id; }
    /**
     * Sets the tags of the instance.
     *
     * @param tagsList the list of tags
     */
    public void setTagsList(ArrayList<String> tagsList)
      { this.tagsList=tagsList; }
    /**
     * toString
     *
     * @return the instance in string form
     */
    @Override
    public String toString()
      { return this.id +
                ", " + this.tagsList.toString(); }
  }
