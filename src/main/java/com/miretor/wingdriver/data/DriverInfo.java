/*
 * Holds a serializable driver profile with id, name, photo URL and courier company details. The
 * JSON constructor fills only id, name and photo, so the courier fields stay null until set
 * through the setters.
 */
package com.miretor.wingdriver.data;

import java.io.Serializable;

import org.json.JSONObject;

public class DriverInfo implements Serializable {

    private Long id;
    private String drivername;
    private String courierCompanyName;
    private Long courierCompanyId;
    private String photoUrl;

    public DriverInfo() {
    }

    /**
     * optLong gives 0 for a missing id and optString gives "" for a missing name. An absent or
     * null photo is stored as an empty string instead of null.
     */
    public DriverInfo(JSONObject jsonObject) {
        this.id = jsonObject.optLong("id");
        this.drivername = jsonObject.optString("name");
        if (!jsonObject.isNull("photo"))
            this.photoUrl = jsonObject.optString("photo");
        else
            this.photoUrl = "";
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDrivername() {
        return drivername;
    }

    public void setDrivername(String drivername) {
        this.drivername = drivername;
    }

    public String getCourierCompanyName() {
        return courierCompanyName;
    }

    public void setCourierCompanyName(String courierCompanyName) {
        this.courierCompanyName = courierCompanyName;
    }

    public Long getCourierCompanyId() {
        return courierCompanyId;
    }

    public void setCourierCompanyId(Long courierCompanyId) {
        this.courierCompanyId = courierCompanyId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

}
