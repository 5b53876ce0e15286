/*
 * The Fragment counterpart of BaseActivity: it reads the same user fields from the preference
 * config in onCreate and parses the stored serial and time-slot lists. Serial parsing is delegated
 * to BaseActivity, so both read the stored string the same way.
 */
package com.bravemex.qdingding.app.base.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bravemex.qdingding.http.entity.SerialBean;
import com.bravemex.qdingding.http.entity.TimeSlotHttpObj;

import java.util.ArrayList;
import java.util.List;

import pelvirel.smklib.utils.sharedpref.PreferenceConfig;
import pelvirel.smklib.utils.sharedpref.SmkConfig;

/**
 * 所有 Fragment 的基类: 读取配置中的用户信息
 */
public class BaseFragment extends Fragment {
    protected SmkConfig mConfig;
    protected String userId, studentId, centerId;
    /**
     * 头像地址: the image path prefix plus USER_HEADIMAGE, the same URL FragmentMy builds on every
     * resume (so it reloads only when the image changed, and never for a guest, whose views are unset)
     */
    protected String userHeadImage;
    protected int MEMBERS;
    protected boolean IS_LOGIN_SUCCESS;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is already attached when onCreate runs, so getActivity() can supply the
        // context for the config.
        mConfig = PreferenceConfig.getPreferenceConfig(getActivity());
        userId = mConfig.getString("USER_ID", "0");
        studentId = mConfig.getString("STUDENT_ID", "0");
        centerId = mConfig.getString("CENTER_ID", "0");
        MEMBERS = mConfig.getInt("MEMBERS", 0);
        IS_LOGIN_SUCCESS = mConfig.getBoolean("IS_LOGIN_SUCCESS", false);
        // Unlike BaseActivity.headImage, the prefix is added even when USER_HEADIMAGE is empty.
        userHeadImage = "http://server.example:8080/webapp/cdn/image/" + mConfig.getString("USER_HEADIMAGE", "");
    }

    public List<SerialBean> getSerialList() {
        return BaseActivity.serialList(mConfig);
    }

    /**
     * 上课时间段, MainActivity.joinTimeSlots 存为 "id/start/end_id/start/end"
     */
    public List<TimeSlotHttpObj> getTimeSlotArray() {
        List<TimeSlotHttpObj> list = new ArrayList<>();
        // Example: "1/8:00/9:00_2/9:00/10:00" gives two slots with ids 1 and 2; an empty value
        // gives one empty piece and no slots.
        for (String item : mConfig.getString("TimeSlot", "").split("_")) {
            String[] parts = item.split("/");
            // Pieces without exactly three parts are skipped, so a start or end containing "/"
            // drops the whole slot.
            if (parts.length == 3) {
                TimeSlotHttpObj slot = new TimeSlotHttpObj();
                slot.setId(Integer.parseInt(parts[0]));
                slot.setStart(parts[1]);
                slot.setEnd(parts[2]);
                list.add(slot);
            }
        }
        return list;
    }
}
