/*
 * Holds one stored exception record as plain fields, each with a getter and setter and no checks.
 */
package com.fennelin.users.analysis.entity;

/**
 * One stored exception, in the column order of the exceptions table.
 */
public class ExceptionEntity {
    /**
     * The fields follow the table's column order, with eid first.
     */
    private long eid;
    private String className;
    private String type;
    private String message;
    private String stack;
    /**
     * The time is kept as text, so whatever format the writer stored comes back unchanged.
     */
    private String time;

    public long getEid() {
        return eid;
    }

    public void setEid(long eid) {
        this.eid = eid;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStack() {
        return stack;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
