/*
 * Copies a login response into SmkConfig keys: a login flag set to true, the member's name,
 * avatar, phone, district, center name and id, and user id. When the response carries students,
 * the first student's name, sex text, id and birthday also go into config, and the whole list is
 * cached through DBUtil for this user. Last, the rank string is turned into an int MEMBERS level.
 */
package com.bravemex.qdingding.utils;

import com.bravemex.qdingding.http.entity.LoginHttpObj;
import com.bravemex.qdingding.http.entity.StudentHttpObj;
import com.bravemex.qdingding.utils.db.DBUtil;

import java.util.List;

import pelvirel.smklib.utils.sharedpref.SmkConfig;

public class SaveAndCleanUserInfo {

    /**
     * Expects loginHttpObj, its member and that member's center to be non-null, because each
     * getter chain below is dereferenced without checks.
     */
    public static void SaveUserInfo(SmkConfig mConfig, LoginHttpObj loginHttpObj) {

//        當前用戶名
        String username = loginHttpObj.getMemberHttpObj().getnikename();
//        當前用戶頭像
        String headimage = loginHttpObj.getMemberHttpObj().getavatar();
        String mobilephone = loginHttpObj.getMemberHttpObj().getmobile();
        String district = loginHttpObj.getMemberHttpObj().getdistrict();
        String center = loginHttpObj.getMemberHttpObj().getCenterHttpObj().getName();
        String userId = loginHttpObj.getMemberHttpObj().getid();
        String centerId = loginHttpObj.getMemberHttpObj().getCenterHttpObj().getId();

        mConfig.setBoolean("IS_LOGIN_SUCCESS", true);
        mConfig.setString("USER_NAME", username);
        mConfig.setString("USER_HEADIMAGE", headimage);
        mConfig.setString("MOBILE_PHONE", mobilephone);
        mConfig.setString("DISTRICT", district);
        mConfig.setString("CENTER", center);
        mConfig.setString("CENTER_ID", centerId);
        mConfig.setString("USER_ID", userId);

        // Only the first student feeds the single-student keys. A null or empty list leaves those
        // keys as they were and writes nothing to the database.
        if (!(loginHttpObj.getStudentHttpObj() == null) && loginHttpObj.getStudentHttpObj().size() > 0) {

//        當前學生姓名
            String studentName = loginHttpObj.getStudentHttpObj().get(0).getname();
//        當前學生性別
            int studentSex = loginHttpObj.getStudentHttpObj().get(0).getsex();

//        當前學生id
            String studentId = loginHttpObj.getStudentHttpObj().get(0).getid();
            String sex;
            // Sex code 0 becomes "男", and every other value becomes "女".
            if (studentSex == 0) {
                sex = "男";
            } else {
                sex = "女";
            }
//        當前學生的生日
            long birth = loginHttpObj.getStudentHttpObj().get(0).getbirthday();
            mConfig.setString("STUDENT_NAME", studentName);
            mConfig.setString("STUDENT_SEX", sex);
            mConfig.setString("STUDENT_ID", studentId);
            mConfig.setString("STUDENT_BIRTH", String.valueOf(birth));
            List<StudentHttpObj> students = loginHttpObj.getStudentHttpObj();
            // Stored as a bare gson array on a background thread under "all_students", so it is
            // read back with DBUtil.getListByApiAsArray using the same userId.
            DBUtil.saveListByApiAsArray("all_students", userId, students);
        }

//        當前用戶等級
        if (!loginHttpObj.getRank().equals("")) {
            // A rank of "member" gives MEMBERS 2 and any other non-empty rank gives 1. An empty
            // rank falls to the else branch and gives 0.
            if (loginHttpObj.getRank().equals("member")) {
                mConfig.setInt("MEMBERS", 2);
            } else {
                mConfig.setInt("MEMBERS", 1);
            }
        } else {
//            無法獲取
            mConfig.setInt("MEMBERS", 0);
        }
    }

}
