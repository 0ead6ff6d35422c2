package com.fennelin.users.analysis.entity;

/**
 * One built report waiting for upload: its id, upload address, file path and type.
 */
public class Report {
    private long id;
    private String url;
    private String path;
    private int type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
