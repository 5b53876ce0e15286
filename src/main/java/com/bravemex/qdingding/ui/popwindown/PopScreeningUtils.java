/*
 * Turns the checked state of radio buttons in a filter panel into comma-joined strings. type and
 * week clear the caller's list and refill it with one Boolean per even-indexed child, in child
 * order. getSeria pairs those flags with the names in the comma-separated "Serial" preference, and
 * getCourseday pairs them with fixed weekday names, keeping the selected entries. The flag list
 * must therefore be built first, and its order must match the preference entries or
 * Monday-to-Sunday.
 */
package com.bravemex.qdingding.ui.popwindown;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import pelvirel.smklib.utils.StringUtils;
import pelvirel.smklib.utils.sharedpref.PreferenceConfig;
import pelvirel.smklib.utils.sharedpref.SmkConfig;

public class PopScreeningUtils {
    /**
     * Reassigned on every getSeria call; no other method here reads it.
     */
    private static SmkConfig mConfig;
    public static List<Boolean> type(List<Boolean> typeList, LinearLayout ll_type) {
        // Clearing first means the caller's list is refilled in place rather than appended to, and
        // the same list object is returned.
        typeList.clear();
        for (int i = 0; i < ll_type.getChildCount(); i++) {
            // Only even indexes are cast to RadioButton, so six children yield three flags from
            // indexes 0, 2 and 4; an even child that is not a RadioButton throws
            // ClassCastException.
            if (i % 2 == 0) {
                RadioButton radioButton = (RadioButton) ll_type.getChildAt(i);
                if (radioButton.isChecked()) {
                    typeList.add(true);
                } else {
                    typeList.add(false);
                }
            }
        }
        return typeList;
    }

    public static List<Boolean> week(List<Boolean> weekList, LinearLayout mLinear_Week) {
        weekList.clear();

        // Same even-index scan as type; seven buttons at indexes 0 to 12 give one flag per weekday
        // for getCourseday.
        for (int i = 0; i < mLinear_Week.getChildCount(); i++) {
            if (i % 2 == 0) {
                RadioButton radioButton = (RadioButton) mLinear_Week.getChildAt(i);
                if (radioButton.isChecked()) {
                    weekList.add(true);
                } else {
                    weekList.add(false);
                }
            }
        }

        return weekList;
    }

    public static String getSeria(Context mContext,List<Boolean> seria) {
        mConfig = PreferenceConfig.getPreferenceConfig(mContext);
        // Names are indexed by position, so flag i selects name i and seria needs at least as many
        // entries as the split array.
        String[] ary = mConfig.getString("Serial", "").split(",");
        String seriaStr = "";
        for (int i = 0; i < ary.length; i++) {
            if (seria.get(i)) {
                seriaStr += StringUtils.getStrings(new StringBuilder(), ary[i]) + ",";
            }
        }
        // Drops the trailing comma: flags true,false,true over names a,b,c build "a,c," and return
        // "a,c"; with nothing selected nothing is trimmed.
        if (seriaStr.length() > 0) {
            seriaStr = seriaStr.substring(0, seriaStr.length() - 1);
        }
        return seriaStr;
    }

    public static String getCourseday(List<Boolean> weeks) {
        List<String> weekList = new ArrayList<>();
        weekList.add("Monday");
        weekList.add("Tuesday");
        weekList.add("Wednesday");
        weekList.add("Thursday");
        weekList.add("Friday");
        weekList.add("Saturday");
        weekList.add("Sunday");
        String weekStr = "";
        // The loop runs over the flags, so weeks may hold at most seven entries, index 0 being
        // Monday; [true,false,true] gives "Monday,Wednesday".
        for (int i = 0; i < weeks.size(); i++) {
            if (weeks.get(i)) {
                weekStr += weekList.get(i) + ",";
            }
        }
        if (weekStr.length() > 0) {
            weekStr = weekStr.substring(0, weekStr.length() - 1);
        }
        return weekStr;

    }
}
