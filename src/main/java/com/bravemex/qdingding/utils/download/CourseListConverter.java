/*
 * Merges a newly loaded page of date-grouped course items into the list an adapter already shows.
 * Both methods change adapterList and netList in place. When the page's first date equals the
 * shown list's last date, that day's items are appended to the existing last group and the page's
 * first group is dropped; then the rest of the page is appended. Example: with adapterList=[A,B]
 * and netList=[B,C], the new B items join the shown B group and the result is [A,B,C].
 */
package com.bravemex.qdingding.utils.download;

import com.bravemex.qdingding.http.entity.CourseHttpObj;
import com.bravemex.qdingding.http.entity.CourseItemsHttpObj;
import com.bravemex.qdingding.http.entity.MyCourseItemHttpObj;
import com.bravemex.qdingding.http.entity.MyCourseItemsHttpObj;

import java.util.ArrayList;
import java.util.List;

public class CourseListConverter {


    /**
     * When adapterList is non-empty, netList must hold at least one element, because
     * netList.get(0) is read without a check. An empty adapterList simply takes all of netList.
     */
    public static void convertMyCourseList(List<MyCourseItemHttpObj> adapterList, List<MyCourseItemHttpObj> netList) {
        if (adapterList.size() > 0) {
//            需要拼接的Adapter第一个情况
            String adapterLastDate = adapterList.get(adapterList.size() - 1).getDate();
            // Dates are compared as strings with equals, so both sides must use the same text
            // format to match.
            String netFirstDate = netList.get(0).getDate();
//            如果加载到的数据的第一天等于Adapter的最后一天则将网络数据的-0-那个列表填充到Adapter的-最后一个-的元素里面
            if (adapterLastDate.equals(netFirstDate)) {
//                拼接到Adapter的元素
                List<MyCourseItemsHttpObj> beAddList = new ArrayList<>();
//                网络请求到的-0-那个列表
                List<MyCourseItemsHttpObj> netFirstList = netList.get(0).getList();
//                网络请求到的那个列表的元素个数
                int netFirstListSize = netFirstList.size();
                for (int i = 0; i < netFirstListSize; i++) {
                    beAddList.add(netFirstList.get(i));
                }
                // The items are added straight into the last group's getList result, so that list
                // must accept additions.
                adapterList.get(adapterList.size() - 1).getList().addAll(beAddList);
//                无用数据去除
                netList.remove(0);
            }
        }
//        添加剩余的数据
        adapterList.addAll(netList);
    }


    /**
     * Same merge as convertMyCourseList, over CourseHttpObj groups and their getCourseOrders
     * lists, with the same non-empty netList requirement.
     */
    public static void convertOrderCourseList(List<CourseHttpObj> adapterList, List<CourseHttpObj> netList) {
        if (adapterList.size() > 0) {
//            需要拼接的Adapter第一个情况
            String adapterLastDate = adapterList.get(adapterList.size() - 1).getDate();
            String netFirstDate = netList.get(0).getDate();
//            如果加载到的数据的第一天等于Adapter的最后一天则将网络数据的-0-那个列表填充到Adapter的-最后一个-的元素里面
            if (adapterLastDate.equals(netFirstDate)) {
//                拼接到Adapter的元素
                List<CourseItemsHttpObj> beAddList = new ArrayList<>();
//                网络请求到的-0-那个列表
                List<CourseItemsHttpObj> netFirstList = netList.get(0).getCourseOrders();
//                网络请求到的那个列表的元素个数
                int netFirstListSize = netFirstList.size();
                for (int i = 0; i < netFirstListSize; i++) {
                    beAddList.add(netFirstList.get(i));
                }
                adapterList.get(adapterList.size() - 1).getCourseOrders().addAll(beAddList);
//                无用数据去除
                netList.remove(0);
            }
        }
//        添加剩余的数据
        adapterList.addAll(netList);
    }

}
