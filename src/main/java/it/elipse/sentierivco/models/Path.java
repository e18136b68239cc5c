/*
 * Holds one trail's attributes for the app, alongside whatever Path inherits from Page. A Path is
 * built either from explicit values, such as a stored record, or from a web-service JSON object
 * whose keys are the constants in VCORequest. The JSON route reads each key on its own, so a
 * partial object still yields a usable instance, with missing values left at their defaults. After
 * construction every field can be read or replaced through its getter and setter, and toString
 * renders the full state for logging.
 */
package it.elipse.sentierivco.models;

import it.elipse.sentierivco.utilities.VCORequest;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for the Paths.
 */
public class Path extends Page {
    /**
     * Local database identifier, where -1 means the path has not been stored yet. The JSON
     * constructor never sets it, so a parsed path keeps -1 until set_id is called.
     */
    long    _id = -1;
    /**
     * Identifier read from the web service under WS_PATH_ID_KEY. It stays -1 when that key is
     * missing or not a number.
     */
    long    id = -1;
    /**
     * Owning route. The JSON constructor does not read it, so it is only set by the full
     * constructor or setRouteId and otherwise stays -1.
     */
    long    routeId = -1;
    String  difficulty;
    boolean cycling;
    String  desc;
    float   distance;
    long    duration;
    int     endAltitude;
    boolean equestrian;
    String  gpxUrl;
    String  imageUrl;
    /**
     * Null when the JSON lacks the key or its text does not match VCORequest.WS_DATE_FORMAT.
     */
    Date    lastUpdate;
    int     maxAltitudeDifference;
    int     minAltitudeDifference;
    String  pdfUrl;
    boolean pedestrian;
    int     sorting;
    int     startAltitude;
    String  title;
    String  trailmarker;

    /**
     *
     * @param difficulty
     * @param _id
     * @param cycling
     * @param desc
     * @param distance
     * @param duration
     * @param endAltitude
     * @param equestrian
     * @param gpxUrl
     * @param id
     * @param imageUrl
     * @param lastUpdate
     * @param maxAltitudeDifference
     * @param minAltitudeDifference
     * @param pdfUrl
     * @param pedestrian
     * @param sorting
     * @param startAltitude
     * @param title
     * @param trailmarker
     * @param routeId
     */
    public Path(
            String difficulty,
            long _id,
            boolean cycling,
            String desc,
            float distance,
            long duration,
            int endAltitude,
            boolean equestrian,
            String gpxUrl,
            long id,
            String imageUrl,
            Date lastUpdate,
            int maxAltitudeDifference,
            int minAltitudeDifference,
            String pdfUrl,
            boolean pedestrian,
            int sorting,
            int startAltitude,
            String title,
            String trailmarker,
            long routeId
    ) {
        // Arguments are copied as given, with no validation or defaults. The parameter list mixes
        // several longs (_id, duration, id, routeId) and ints, so passing two of them in the wrong
        // order still compiles and silently stores swapped values. Callers must follow the
        // declared order exactly, for example difficulty first, id tenth and routeId last.
        this.difficulty = difficulty;
        this._id                    = _id;
        this.cycling                = cycling;
        this.desc                   = desc;
        this.distance               = distance;
        this.duration               = duration;
        this.endAltitude            = endAltitude;
        this.equestrian             = equestrian;
        this.gpxUrl                 = gpxUrl;
        this.id                     = id;
        this.imageUrl               = imageUrl;
        this.lastUpdate             = lastUpdate;
        this.maxAltitudeDifference  = maxAltitudeDifference;
        this.minAltitudeDifference  = minAltitudeDifference;
        this.pdfUrl                 = pdfUrl;
        this.pedestrian             = pedestrian;
        this.sorting                = sorting;
        this.startAltitude          = startAltitude;
        this.title                  = title;
        this.trailmarker            = trailmarker;
        this.routeId                = routeId;
    }


    /**
     * Constructor.
     *
     * @param object
     */
    public Path(JSONObject object) {
        // Each key is read in its own try block, so one missing or mistyped key does not stop the
        // ones after it. A failed read leaves that field at its Java default (0, false or null) or
        // at the -1 initializer. For example, if the distance key holds non-numeric text,
        // getDouble throws, distance stays 0f, and parsing goes on with duration.
        try { this.id = object.getLong(VCORequest.WS_PATH_ID_KEY); } catch(JSONException e) {}
        try { this.difficulty = object.getString(VCORequest.WS_PATH_DIFFICULTY_KEY); } catch(JSONException e) {}
        try { this.cycling = object.getBoolean(VCORequest.WS_PATH_CYCLING_KEY); } catch(JSONException e) {}
        try { this.desc = object.getString(VCORequest.WS_PATH_DESC_KEY); } catch(JSONException e) {}
        // The JSON double is narrowed to float, so only about seven significant digits survive.
        // For example, 12.3456789 is stored as roughly 12.345679.
        try { this.distance = (float)object.getDouble(VCORequest.WS_PATH_DISTANCE_KEY); } catch(JSONException e) {}
        try { this.duration = object.getLong(VCORequest.WS_PATH_DURATION_KEY); } catch(JSONException e) {}
        try { this.endAltitude = object.getInt(VCORequest.WS_PATH_ENDALTITUDE_KEY); } catch(JSONException e) {}
        try { this.equestrian = object.getBoolean(VCORequest.WS_PATH_EQUESTRIAN_KEY); } catch(JSONException e) {}
        try { this.gpxUrl = object.getString(VCORequest.WS_PATH_GPXURL_KEY); } catch(JSONException e) {}
        try { this.imageUrl = object.getString(VCORequest.WS_PATH_IMAGEURL_KEY); } catch(JSONException e) {}
        // Date
        try {
            // The multi-catch means two different failures have the same result: a missing key
            // (JSONException) and text in another date layout (ParseException) both leave
            // lastUpdate null.
            String date = object.getString(VCORequest.WS_PATH_LASTUPDATE_KEY);
            if ( date != null ) this.lastUpdate = VCORequest.WS_DATE_FORMAT.parse(date);
        } catch(JSONException|ParseException e) {}
        try { this.maxAltitudeDifference = object.getInt(VCORequest.WS_PATH_MAXALTITUDEDIFFERENCE_KEY); } catch(JSONException e) {}
        try { this.minAltitudeDifference = object.getInt(VCORequest.WS_PATH_MINALTITUDEDIFFERENCE_KEY); } catch(JSONException e) {}
        try { this.pdfUrl = object.getString(VCORequest.WS_PATH_PDFURL_KEY); } catch(JSONException e) {}
        try { this.pedestrian = object.getBoolean(VCORequest.WS_PATH_PEDESTRIAN_KEY); } catch(JSONException e) {}
        try { this.sorting = object.getInt(VCORequest.WS_PATH_SORTING_KEY); } catch(JSONException e) {}
        try { this.startAltitude = object.getInt(VCORequest.WS_PATH_STARTALTITUDE_KEY); } catch(JSONException e) {}
        try { this.title = object.getString(VCORequest.WS_PATH_TITLE_KEY); } catch(JSONException e) {}
        try { this.trailmarker = object.getString(VCORequest.WS_PATH_TRAILMARKER_KEY); } catch(JSONException e) {}
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public boolean isCycling() {
        return cycling;
    }

    public void setCycling(boolean cycling) {
        this.cycling = cycling;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getEndAltitude() {
        return endAltitude;
    }

    public void setEndAltitude(int endAltitude) {
        this.endAltitude = endAltitude;
    }

    public boolean isEquestrian() {
        return equestrian;
    }

    public void setEquestrian(boolean equestrian) {
        this.equestrian = equestrian;
    }

    public String getGpxUrl() {
        return gpxUrl;
    }

    public void setGpxUrl(String gpxUrl) {
        this.gpxUrl = gpxUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public int getMaxAltitudeDifference() {
        return maxAltitudeDifference;
    }

    public void setMaxAltitudeDifference(int maxAltitudeDifference) {
        this.maxAltitudeDifference = maxAltitudeDifference;
    }

    public int getMinAltitudeDifference() {
        return minAltitudeDifference;
    }

    public void setMinAltitudeDifference(int minAltitudeDifference) {
        this.minAltitudeDifference = minAltitudeDifference;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public boolean isPedestrian() {
        return pedestrian;
    }

    public void setPedestrian(boolean pedestrian) {
        this.pedestrian = pedestrian;
    }

    public int getSorting() {
        return sorting;
    }

    public void setSorting(int sorting) {
        this.sorting = sorting;
    }

    public int getStartAltitude() {
        return startAltitude;
    }

    public void setStartAltitude(int startAltitude) {
        this.startAltitude = startAltitude;
    }

    /**
     * Returns the title field declared in this class, not the one from Page. It can be null when
     * the JSON had no title key.
     */
    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Writes the field declared in this class. getTitle and setTitle must keep using the same
     * field, so a change to one needs the same change to the other.
     */
    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTrailmarker() {
        return trailmarker;
    }

    public void setTrailmarker(String trailmarker) {
        this.trailmarker = trailmarker;
    }

    public long getRouteId() {
        return routeId;
    }

    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }

    /**
     * Builds a multi-line dump in which each field sits on its own line, wrapped in leading blank
     * lines so it stands out in a log. It includes _id and routeId but not the web-service id, so
     * two paths differing only in id print identically.
     */
    @Override
    public String toString() {
        return  "\n\nPath{\n" +
                "_id=" + _id + ",\n" +
                " cycling=" + cycling + ",\n" +
                " desc='" + desc + "',\n" +
                " difficulty='" + difficulty + "',\n" +
                " distance=" + distance + ",\n" +
                " duration=" + duration + ",\n" +
                " endAltitude=" + endAltitude + ",\n" +
                " equestrian=" + equestrian + ",\n" +
                " gpxUrl='" + gpxUrl + "',\n" +
                " imageUrl='" + imageUrl + "',\n" +
                " lastUpdate=" + lastUpdate + ",\n" +
                " maxAltitudeDifference=" + maxAltitudeDifference + ",\n" +
                " minAltitudeDifference=" + minAltitudeDifference + ",\n" +
                " pdfUrl='" + pdfUrl + "',\n" +
                " pedestrian=" + pedestrian + ",\n" +
                " sorting=" + sorting + ",\n" +
                " startAltitude=" + startAltitude + ",\n" +
                " title='" + title + "',\n" +
                " trailmarker='" + trailmarker + "',\n" +
                " routeId=" + routeId +
                "}";
    }
}
