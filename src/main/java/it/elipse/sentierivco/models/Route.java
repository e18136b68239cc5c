package it.elipse.sentierivco.models;

import it.elipse.sentierivco.utilities.VCORequest;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for the Routes, each one grouping some paths.
 */
public class Route extends Page {
    /**
     * Local database identifier. It stays -1 until stored, and the JSON constructor never
     * assigns it, so a downloaded route is always inserted as a new row.
     */
    long _id = -1;
    Date lastupdate;

    public Route(long _id, Date lastupdate, String title) {
        this._id = _id;
        this.lastupdate = lastupdate;
        setTitle(title);
    }

    public Route(JSONObject object) {
        try { setTitle(object.getString(VCORequest.WS_ROUTE_TITLE_KEY)); } catch(JSONException e) {}
    }

    public long get_id() {
        return _id;
    }

    public Date getLastupdate() {
        return lastupdate;
    }
}
