/*
 * Maps one row of the xUtils DBEntity table.
 */
package com.bravemex.qdingding.utils.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One cached entry of DBUtil: the JSON of an API's data for one user. The id is made of apiName
 * and userId, so saveOrUpdate replaces the entry of the same API and user instead of adding one.
 */
@Table(name = "DBEntity")
public class DBEntity {
    /**
     * autoGen is false, so the id must come from the setters below before the entity is saved.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private String id;
    @Column(name = "apiName")
    private String apiName;
    @Column(name = "userId")
    private String userId;
    @Column(name = "jsonList")
    private String jsonList;

    public void setApiName(String apiName) {
        this.apiName = apiName;
        // Both setters rebuild the id, so calling them in either order gives the same final id,
        // e.g. courseList with user 42 gives courseList:42; a field that was never set appears as
        // null in the id.
        id = apiName + ":" + userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        id = apiName + ":" + userId;
    }

    public String getJsonList() {
        return jsonList;
    }

    public void setJsonList(String jsonList) {
        this.jsonList = jsonList;
    }
}
