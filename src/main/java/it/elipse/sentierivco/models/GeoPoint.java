package it.elipse.sentierivco.models;

import com.google.android.gms.maps.model.LatLng;

import it.elipse.sentierivco.utilities.VCORequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Geographic position.
 */
public class GeoPoint {
    /**
     * Stays -1 unless passed in or set, and the JSON constructor never sets it.
     */
    private long _id = -1;              // Database identifier
    private float lat;                  // Latitude
    private float lon;                  // Longitude
    /**
     * Stays -1 unless passed in or set, so points built from JSON carry no order.
     */
    private int step = -1;              // Sorting value
    /**
     * Stays -1 unless passed in or set, so points built from JSON belong to no owner.
     */
    private long gpxId = -1;            // ID of the owner

    /**
     * Constructor.
     *
     * @param _id    DB identifier
     * @param lat    Latitude
     * @param lon    Longitude
     * @param step   Sorting value
     * @param gpxId  ID of the owner
     */
    public GeoPoint(long _id, float lat, float lon, int step, long gpxId) {
        this.step    = step;
        this._id     = _id;
        this.lat     = lat;
        this.lon     = lon;
        this.gpxId   = gpxId;
    }

    /**
     * Constructor.
     *
     * @param object JSON object
     */
    public GeoPoint(JSONObject object) {
        // Each coordinate is read on its own. A missing or non-numeric key leaves that value at 0
        // and does not stop the other one. Narrowing to float keeps about seven significant
        // digits.
        try { this.lat = (float)object.getDouble(VCORequest.WS_GEOPOINT_LAT_KEY); } catch(JSONException e) {}
        try { this.lon = (float)object.getDouble(VCORequest.WS_GEOPOINT_LON_KEY); } catch(JSONException e) {}
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLon() {
        return lon;
    }

    public void setLon(float lon) {
        this.lon = lon;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public long getGpxId() {
        return gpxId;
    }

    public void setGpxId(long gpxId) {
        this.gpxId = gpxId;
    }

    @Override
    public String toString() {
        return "GeoPoint{" +
                "_id=" + _id +
                ", lat=" + lat +
                ", lon=" + lon +
                ", step=" + step +
                ", gpxId=" + gpxId +
                '}';
    }


    /**
     * Create a LatLng instance for the GeoPoint.
     *
     * @return the position as a LatLng
     */
    public LatLng toLatLng() {
        // The float coordinates are widened back to double, so precision lost on reading does not
        // come back.
        return new LatLng(lat, lon);
    }


}
