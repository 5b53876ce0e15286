/*
 * Gson target for rows written by DBUtil.saveListByApi2. It holds the WeekDayCourse list under
 * dataList, which starts empty, so a missing field reads as an empty list.
 */
package com.bravemex.qdingding.utils.db;

import com.bravemex.qdingding.http.entity.calendarcourse.WeekDayCourse;

import java.util.ArrayList;
import java.util.List;

public class WeekCdrCrsWrp {

    private List<WeekDayCourse> dataList = new ArrayList<>();

    public List<WeekDayCourse> getDataList() {
        return dataList;
    }

    public void setDataList(List<WeekDayCourse> dataList) {
        this.dataList = dataList;
    }

}
