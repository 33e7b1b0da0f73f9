/*
 * Holds the advertising and device identifiers in one process-wide instance, which the lookups
 * fill through the setters; getCacheJson snapshots all five values at once.
 */
package com.alritra.component.device;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The identifiers found so far; getCacheJson is what DeviceUtils stores and replays.
 */
public class IDContainer {

    private static final IDContainer INSTANCE = new IDContainer();

    private String gaid;
    private String oaid;
    private String vaid;
    private String aaid;
    private String dvid;

    private IDContainer() {
    }

    public static IDContainer getInstance() {
        return INSTANCE;
    }

    public String getGaid() {
        return gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public void setDvid(String dvid) {
        this.dvid = dvid;
    }

    /**
     * Every key is always present, because an id not yet set is written as "" rather than left
     * out; with only gaid set to "x", the result is
     * {"gaid":"x","oaid":"","vaid":"","aaid":"","dvid":""}.
     */
    public JSONObject getCacheJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("gaid", gaid == null ? "" : gaid);
            json.put("oaid", oaid == null ? "" : oaid);
            json.put("vaid", vaid == null ? "" : vaid);
            json.put("aaid", aaid == null ? "" : aaid);
            json.put("dvid", dvid == null ? "" : dvid);
        } catch (JSONException e) {
            // On failure the partly filled object is still returned, not null.
            e.printStackTrace();
        }
        return json;
    }
}
