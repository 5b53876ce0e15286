/*
 * A generic holder whose single field, dataList, is the list that gets written and read.
 */
package com.bravemex.qdingding.utils.db;

import java.util.List;

/**
 * Wraps a cached list as {"dataList":[...]} for DBUtil.
 */
public class EntityListWrapper<T> {
    private List<T> dataList;

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }
}
