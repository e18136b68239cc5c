package it.elipse.sentierivco.models;

import it.elipse.sentierivco.utilities.VCORequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for a path's GPX track: the bounds of its points and the path it belongs to.
 */
public class Gpx {
    private long _id = -1;              // Database identifier
    private float maxlat;
    private float maxlon;
    private float minlat;
    private float minlon;
    private long pathId = -1;           // Path.getId() of the owner

    public Gpx(long _id, float maxlat, float maxlon, float minlat, float minlon, long pathId) {
        this._id    = _id;
        this.maxlat = maxlat;
        this.maxlon = maxlon;
        this.minlat = minlat;
        this.minlon = minlon;
        this.pathId = pathId;
    }

    /**
     * Reads the bounds object of the service's answer. A missing key leaves that value at 0.
     */
    public Gpx(JSONObject object) {
        JSONObject bounds = object.optJSONObject(VCORequest.WS_GPX_BOUNDS_KEY);
        if (bounds == null) return;
        try { this.maxlat = (float)bounds.getDouble(VCORequest.WS_GPX_MAXLAT_KEY); } catch(JSONException e) {}
        try { this.maxlon = (float)bounds.getDouble(VCORequest.WS_GPX_MAXLON_KEY); } catch(JSONException e) {}
        try { this.minlat = (float)bounds.getDouble(VCORequest.WS_GPX_MINLAT_KEY); } catch(JSONException e) {}
        try { this.minlon = (float)bounds.getDouble(VCORequest.WS_GPX_MINLON_KEY); } catch(JSONException e) {}
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public float getMaxlat() {
        return maxlat;
    }

    public float getMaxlon() {
        return maxlon;
    }

    public float getMinlat() {
        return minlat;
    }

    public float getMinlon() {
        return minlon;
    }

    public long getPathId() {
        return pathId;
    }

    public void setPathId(long pathId) {
        this.pathId = pathId;
    }
}
