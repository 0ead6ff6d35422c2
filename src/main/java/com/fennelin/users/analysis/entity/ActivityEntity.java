/*
 * Plain holder for one activity record: an id, a time, the current and referring activity names, a
 * use time and up/down traffic counters, with no logic of its own.
 */
package com.fennelin.users.analysis.entity;

public class ActivityEntity {
    /**
     * -1 marks an id that has not been assigned; the other text fields start as null.
     */
    private long id = -1;
    private String time = null;
    private String current_activity = null;
    private String refer_activity = null;
    /**
     * Starts as an empty string rather than null, unlike the other text fields.
     */
    private String use_time = "";
    /**
     * Public and set directly, since these two counters have no getter or setter.
     */
    public long upTraffic;
    public long downTraffic;

    public String getUse_time() {
        return use_time;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


    public String getCurrent_activity() {
        return current_activity;
    }

    public void setCurrent_activity(String current_activity) {
        this.current_activity = current_activity;
    }

    public String getRefer_activity() {
        return refer_activity;
    }

    public void setRefer_activity(String refer_activity) {
        this.refer_activity = refer_activity;
    }

}
