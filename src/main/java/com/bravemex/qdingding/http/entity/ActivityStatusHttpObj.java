/*
 * Holds an activity id with its collect and enroll states, all as strings. Accessor names begin
 * with a capital Get or Set, outside the usual JavaBeans pattern, so callers must use these exact
 * names.
 */
package com.bravemex.qdingding.http.entity;

public class ActivityStatusHttpObj {
    private String id;
    private String collectState;
    private String enrollState;

    public String GetCollectState() {
        return this.collectState;
    }

    public void SetCollectState(String collectState) {
        this.collectState = collectState;
    }

    public String GetEnrollState() {
        return this.enrollState;
    }

    public void SetEnrollState(String enrollState) {
        this.enrollState = enrollState;
    }

    public String GetId() {
        return this.id;
    }

    public void SetId(String id) {
        this.id = id;
    }
}
