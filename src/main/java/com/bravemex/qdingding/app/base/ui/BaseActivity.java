/*
 * Gives every screen the logged-in user's ids, membership level, login flag and head-image URL,
 * read from the shared preference config when the activity is created, and registers each activity
 * in ActivityList. It also rebuilds the serial and level choice lists from the comma-joined
 * strings kept in the config, using static helpers it shares with BaseFragment. The values are a
 * snapshot taken at onCreate, so changes saved later are not seen until the activity is created
 * again.
 */
package com.bravemex.qdingding.app.base.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bravemex.qdingding.http.entity.LevelBean;
import com.bravemex.qdingding.http.entity.SerialBean;

import java.util.ArrayList;
import java.util.List;

import pelvirel.smklib.utils.ActivityList;
import pelvirel.smklib.utils.sharedpref.PreferenceConfig;
import pelvirel.smklib.utils.sharedpref.SmkConfig;

/**
 * 所有页面的基类: 读取配置中的用户信息, 并登记到 ActivityList (登录、注册、退出、强制更新时 exit())
 */
public class BaseActivity extends AppCompatActivity {
    protected SmkConfig mConfig;
    protected String userId, studentId, centerId;
    /**
     * 0 游客, 1 非会员, 2 会员
     */
    protected int MEMBERS;
    protected boolean IS_LOGIN_SUCCESS;
    /**
     * 头像地址, 未设置头像时为 ""
     */
    protected String userHeadImage;
    protected long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityList.getInstance().addActivity(this);
        mConfig = PreferenceConfig.getPreferenceConfig(this);
        // Ids are strings and default to "0" when nothing is stored.
        userId = mConfig.getString("USER_ID", "0");
        studentId = mConfig.getString("STUDENT_ID", "0");
        centerId = mConfig.getString("CENTER_ID", "0");
        MEMBERS = mConfig.getInt("MEMBERS", 0);
        IS_LOGIN_SUCCESS = mConfig.getBoolean("IS_LOGIN_SUCCESS", false);
        userHeadImage = headImage(mConfig);
    }

    /**
     * 系列, 每次返回新的列表 (调用者会往里添加"全部")
     */
    public List<SerialBean> getSerialList() {
        return serialList(mConfig);
    }

    /**
     * 级别
     */
    public List<LevelBean> getLevelList() {
        List<LevelBean> list = new ArrayList<>();
        for (String item : splitIdName(mConfig.getString("Level", ""))) {
            int idLength = idLength(item);
            // The id is the leading run of digits and the name is the rest, so "12Piano" gives id
            // 12 and name "Piano".
            list.add(new LevelBean(Integer.parseInt(item.substring(0, idLength)), item.substring(idLength)));
        }
        return list;
    }

    static String headImage(SmkConfig config) {
        String image = config.getString("USER_HEADIMAGE", "");
        // An empty stored name stays empty instead of becoming a bare prefix, so callers can test
        // for "".
        return image.equals("") ? "" : "http://server.example:8080/webapp/cdn/image/" + image;
    }

    static List<SerialBean> serialList(SmkConfig config) {
        List<SerialBean> list = new ArrayList<>();
        for (String item : splitIdName(config.getString("Serial", ""))) {
            int idLength = idLength(item);
            // Parsed the same way as getLevelList. A new list is built on each call, so callers
            // may add to it.
            list.add(new SerialBean(Integer.parseInt(item.substring(0, idLength)), item.substring(idLength)));
        }
        return list;
    }

    /**
     * MainActivity.joinSerials/joinLevels 存为 "3A,5B": 每项是 id 紧接 name, 项之间用逗号
     */
    private static List<String> splitIdName(String value) {
        List<String> items = new ArrayList<>();
        // An empty config value splits into one empty item, which is dropped below, giving an
        // empty list.
        for (String item : value.split(",")) {
            // Items without a leading digit are skipped, which also drops empty pieces left by
            // stray commas: "3A,,B" keeps only "3A".
            if (idLength(item) > 0) {
                items.add(item);
            }
        }
        return items;
    }

    private static int idLength(String item) {
        int i = 0;
        // Counts leading digits only: "3A" gives 1, and "A3" gives 0.
        while (i < item.length() && Character.isDigit(item.charAt(i))) {
            i++;
        }
        return i;
    }
}
