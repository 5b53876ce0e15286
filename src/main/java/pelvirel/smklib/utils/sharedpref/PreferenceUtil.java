/*
 * Holds the key names the app uses for values kept in its preference storage, such as login state,
 * user and student details, balance and the ignore-update flag that AppUpdataDialog sets. Each
 * value is the literal stored key, so changing a string loses access to data saved under the old
 * one, while renaming a constant does not.
 */
package pelvirel.smklib.utils.sharedpref;

/**
 * SharedPreferences常量
 */

public class PreferenceUtil {

    // 判断应用程序首次启动
    public static final String FIRST_TIME = "FIRST_TIME";

    // 用户名
    public static final String USER_NAME = "USER_NAME";

    //用户唯一标识
    public static final String USER_ID = "USER_ID";

    //用户头像
    public static final String USER_HEADIMAGE = "USER_HEADIMAGE";

    // 判断用户是否登录
    public static final String IS_USERLOGIN = "IS_USER_LOGIN";

    //ID
    public static final String MEMBERS = "MEMBERS";

    // 判断用户是否已经输入了基本信息
    public static final String STUDENT_NAME = "STUDENT_NAME";
    public static final String STUDENT_SEX = "STUDENT_SEX";
    public static final String STUDENT_BIRTH = "STUDENT_BIRTH";
    public static final String STUDENT_ID = "STUDENT_ID";
    //    学员id（中心id）
    public static final String CENTER_ID = "CENTER_ID";
    //    手机号
    public static final String MOBILE_PHONE= "MOBILE_PHONE";
    /**
     * BALANCE and BALANCE_TIME are two separate keys; reading one says nothing about whether the
     * other was written.
     */
    public static final String BALANCE = "BALANCE";
    public static final String BALANCE_TIME = "BALANCE_TIME";
    //    期别
    public static final String TimeSlot = "TimeSlot";
    //    级别
    public static final String Level = "Level";
    //    续费
    public static final String Serial = "Serial";
    public static final String CENTER = "CENTER";
    //  定位区域
    public static final String DISTRICT = "DISTRICT";
    public static final String IS_SPLASH = "IS_SPLASH";
    //登录用户回调退出app
    public static final String LOGIN_USER_EXIT = "LOGIN_USER_EXIT";
    //登录用户是否登陆
    public static final String IS_LOGIN_SUCCESS = "IS_LOGIN_SUCCESS";
    //是否忽略更新
    public static final String IGNORE_UPDATA = "IGNORE_UPDATA";
}
