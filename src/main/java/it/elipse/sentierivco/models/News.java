package it.elipse.sentierivco.models;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Model for the news.
 */
public class News implements Comparable<News> {

    // Date formatter
    private static SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd");

    // News fields
    private long _id;
    private String title;
    private String description;
    private URL link;
    private Date creationDate;


    /**
     * Constructor.
     */
    public News(JSONObject object) {

    }


    /**
     * Constructor.
     */
    public News() {

    }


    /**
     * Constructor.
     *
     * @param title
     * @param description
     * @param link
     */
    public News(String title, String description, String link) {
        // A malformed link throws here through setLinkString.
        setTitle(title);
        setDescription(description);
        setLinkString(link);
    }

    /**
     * Constructor.
     *
     * @param _id
     * @param title Title of the news
     * @param description Description of the news
     * @param link The URL (as a string)
     * @param creationDate ISO date format
     */
    public News(long _id, String title, String description, String link, String creationDate) throws ParseException {
        // The creation date string may throw ParseException, so nothing is built from a bad date.
        set_id(_id);
        setTitle(title);
        setDescription(description);
        setLinkString(link);
        setCreationDateString(creationDate);
    }

    /**
     * Constructor.
     *
     * @param _id
     * @param title Title of the news
     * @param description Description of the news
     * @param link The URL
     * @param creationDate Creation date
     */
    public News(long _id, String title, String description, URL link, Date creationDate) {
        set_id(_id);
        setTitle(title);
        setDescription(description);
        setLink(link);
        setCreationDate(creationDate);
    }


    /**
     * Compare two News instances, using the creation date.
     *
     * @param another
     * @return
     */
    @Override
    public int compareTo(News another) {
        // Any instance sorts after null. Both creation dates must be non-null, or compareTo throws
        // NullPointerException.
        if (another == null) return 1;
        return creationDate.compareTo(another.creationDate);
    }


    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getTitle() {
        // Never returns null, so callers can use the title directly.
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        // Never returns null. An unset description reads as empty.
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public URL getLink() {
        return link;
    }

    public String getLinkString() {
        // The link must be set first. A News built with the empty constructors has none.
        return link.toString();
    }

    public void setLink(URL link) {
        this.link = link;
    }

    public void setLinkString(String link) {
        // A malformed URL becomes an unchecked exception, so the String-based constructors need no
        // throws clause for it.
        try {
            this.link = new URL(link);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    public String getCreationDateString() {
        // All instances share one formatter, and the creation date must be set.
        return FORMATTER.format(creationDate);
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDateString(String creationDate) throws ParseException {
        // A null argument fails at trim() before parsing.
        try {
            this.creationDate = FORMATTER.parse(creationDate.trim());
        } catch (android.net.ParseException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public News copy() throws ParseException {
        // The copy shares the same URL and Date objects, so changing the Date through one News
        // shows in the other.
        return new News(_id, title, description, link, creationDate);
    }

    @Override
    public String toString() {
        return title;
    }


}
