/*
 * Caches data in an xUtils SQLite database named Qdingding.db under AppConfig.APP_SDCARD_DIR,
 * mostly as DBEntity rows that pair an apiName key and a userId with serialized JSON text. Each
 * save method starts a new thread that builds the row and calls saveOrUpdate, so the call returns
 * before the write is done and a read straight after may not see it. Each read method opens the
 * same database through daoConfig, takes the first row matching apiName and userId, and parses it
 * back. Failures are printed, never thrown, so readers return an empty or partial list, or null.
 * saveList and getListByClass instead store and load mapped entity classes directly.
 */
package com.bravemex.qdingding.utils.db;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravemex.qdingding.app.config.AppConfig;
import com.bravemex.qdingding.http.entity.calendarcourse.WeekDayCourse;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Every cached item is a DBEntity row found by apiName plus userId, with the JSON text in
 * jsonList. There are three formats: the fastjson wrapper (saveListByApi/getListByApi), the gson
 * bare array (saveListByApiAsArray/getListByApiAsArray) and the gson wrapper (saveListByApi2, read by
 * getWeekCalendarCourseByApi). A reader only works on rows written in its own format.
 */
public class DBUtil {
    /**
     * Shared by every gson-based save and read, so all gson formats here use default Gson
     * settings.
     */
    private static Gson gson = new Gson();
    /**
     * Every method passes this one config to x.getDb, so all of them use the same database file.
     * The version is 1 and the upgrade listener has an empty body.
     */
    private static DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            //自定义路径
            .setDbName("Qdingding.db")
            .setDbDir(new File(AppConfig.APP_SDCARD_DIR))
            .setDbVersion(1)
            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                }
            });

    /**
     * 在后台线程中用fastjson把列表包装后保存
     * @param apiName api名称
     * @param userId 用户id
     * @param entityList 实体列表
     * @param <T> 实体类
     */
    public static <T> void saveListByApi(final String apiName, final String userId, final List<T> entityList) {
        // Serialization happens on this thread, so entityList is read when the thread runs, not at
        // call time.
        Thread savingDataThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 获取db实例
                    DbManager db = x.getDb(daoConfig);
                    DBEntity dbEntity = new DBEntity();
                    dbEntity.setApiName(apiName);
                    dbEntity.setUserId(userId);
                    EntityListWrapper<T> dataList = new EntityListWrapper<>();
                    dataList.setDataList(entityList);
                    // fastjson writes the wrapper object, and getListByApi parses it back with
                    // fastjson into EntityListWrapper.
                    dbEntity.setJsonList(JSON.toJSONString(dataList));
                    try {
                        db.saveOrUpdate(dbEntity);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        savingDataThread.start();
    }

    /**
     * @param apiName api名称
     * @param userId 用户id
     * @param clazz 实体类
     * @param <T>
     * @return 返回实体列表
     */
    public static <T> List<T> getListByApi(String apiName, String userId, Class<T> clazz) {
        // Returned even on failure, so this method never gives callers null.
        List<T> list = new ArrayList<>();
        try {
            // 获取db实例
            DbManager db = x.getDb(daoConfig);
//            获取指定数据
            WhereBuilder whereBuilder = WhereBuilder.b("apiName", "=", apiName);
            whereBuilder.and("userId", "=", userId);
            // If no row matches, the steps below fail, the exception is printed and an empty list
            // is returned. If several rows match, only the first one is used.
            DBEntity dbEntity = db.selector(DBEntity.class).where(whereBuilder).findFirst();
//            JsonList解析，内层元素逐个转换为实体类
            EntityListWrapper dataList = JSON.parseObject(dbEntity.getJsonList(), EntityListWrapper.class);
            for (Object entity : dataList.getDataList()) {
                // The cast assumes each untyped element was parsed as a JSONObject. Any cast or
                // conversion failure ends the loop and returns the elements converted so far.
                list.add(JSON.toJavaObject((JSONObject) entity, clazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 在后台线程中用gson把列表直接保存为Json数组
     * @param apiName api名称
     * @param userId 用户id
     * @param entityList 实体列表
     * @param <T> 实体类
     */
    public static <T> void saveListByApiAsArray(final String apiName, final String userId, final List<T> entityList) {
        Thread savingDataThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 获取db实例
                    DbManager db = x.getDb(daoConfig);
                    DBEntity dbEntity = new DBEntity();
                    dbEntity.setApiName(apiName);
                    dbEntity.setUserId(userId);
                    // Stored as a bare array, e.g. [{...},{...}]. Only getListByApiAsArray reads this
                    // shape.
                    dbEntity.setJsonList(gson.toJson(entityList));
                    try {
                        db.saveOrUpdate(dbEntity);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        savingDataThread.start();
    }

    /**
     * @param apiName api名称
     * @param userId 用户id
     * @param clazz 实体类
     * @param <T>
     * @return 返回实体列表
     */
    public static <T> List<T> getListByApiAsArray(String apiName, String userId, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        try {
            // 获取db实例
            DbManager db = x.getDb(daoConfig);
//            获取指定数据
            WhereBuilder whereBuilder = WhereBuilder.b("apiName", "=", apiName);
            whereBuilder.and("userId", "=", userId);
            // The stored text must be a top-level JSON array. A wrapped payload fails
            // getAsJsonArray and yields an empty list.
            DBEntity dbEntity = db.selector(DBEntity.class).where(whereBuilder).findFirst();
//            JsonList解析，内层元素逐个转换为实体类
            JsonArray array = new JsonParser().parse(dbEntity.getJsonList()).getAsJsonArray();
            for (JsonElement elem : array) {
                // Each element is bound to clazz one at a time, because the element type is known
                // only from the Class argument.
                list.add(gson.fromJson(elem, clazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 在后台线程中用gson把列表包装后保存
     * @param apiName api名称
     * @param userId 用户id
     * @param entityList 实体列表
     * @param <T> 实体类
     */
    public static <T> void saveListByApi2(final String apiName, final String userId, final List<T> entityList) {
        Thread savingDataThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 获取db实例
                    DbManager db = x.getDb(daoConfig);
                    DBEntity dbEntity = new DBEntity();
                    dbEntity.setApiName(apiName);
                    dbEntity.setUserId(userId);
                    EntityListWrapper<T> dataList = new EntityListWrapper<>();
                    dataList.setDataList(entityList);
                    // This is the same wrapper as saveListByApi but serialized with gson.
                    // getWeekCalendarCourseByApi expects the list under a dataList field, as
                    // WeekCdrCrsWrp declares.
                    dbEntity.setJsonList(gson.toJson(dataList));
                    try {
                        db.saveOrUpdate(dbEntity);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        savingDataThread.start();
    }

    /**
     * @param apiName api名称
     * @param userId 用户id
     * @return 返回实体列表
     */
    public static List<WeekDayCourse> getWeekCalendarCourseByApi(String apiName, String userId) {
        // On success this is replaced by the wrapper's own list, so callers get that list object
        // itself.
        List<WeekDayCourse> list = new ArrayList<>();
        try {
            // 获取db实例
            DbManager db = x.getDb(daoConfig);
//            获取指定数据
            WhereBuilder whereBuilder = WhereBuilder.b("apiName", "=", apiName);
            whereBuilder.and("userId", "=", userId);
            DBEntity dbEntity = db.selector(DBEntity.class).where(whereBuilder).findFirst();
            // gson binds the dataList entries as WeekDayCourse objects. If the field is absent,
            // the wrapper's default empty list comes back.
            WeekCdrCrsWrp dataList = gson.fromJson(dbEntity.getJsonList(), WeekCdrCrsWrp.class);
            list = dataList.getDataList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * @param key api名称
     * @param userId 用户id
     * @param object 要保存的对象
     * @param <T> 实体类
     */
    public static <T> void saveByObject(final T object, final String key, final String userId) {
        // Unlike the list savers, the object comes first, then the key and userId. The object is
        // stored as plain gson JSON, which getObjectByKey reads.
        Thread savingDataThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 获取db实例
                    DbManager db = x.getDb(daoConfig);
                    DBEntity dbEntity = new DBEntity();
                    dbEntity.setApiName(key);
                    dbEntity.setUserId(userId);
                    dbEntity.setJsonList(gson.toJson(object));
                    try {
                        db.saveOrUpdate(dbEntity);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        savingDataThread.start();
    }

    /**
     * @param key api名称
     * @param userId 用户id
     * @param clazz 实体类
     * @param <T> 实体类
     * @return 返回实体对象
     */
    public static <T> T getObjectByKey(String key, String userId, Class<T> clazz) {
        T object = null;
        try {
            // 获取db实例
            DbManager db = x.getDb(daoConfig);
//            获取指定数据
            WhereBuilder whereBuilder = WhereBuilder.b("apiName", "=", key);
            whereBuilder.and("userId", "=", userId);
            DBEntity dbEntity = db.selector(DBEntity.class).where(whereBuilder).findFirst();

            // The result stays null if no row matches or the stored text does not bind to clazz,
            // so callers must check for null.
            object = gson.fromJson(dbEntity.getJsonList(), clazz);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Unlike the other savers, this writes each entity as a row in its own mapped table, not as
     * JSON inside DBEntity.
     */
    public static <T> void saveList(final List<T> entityList) {
        Thread savingDataThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 获取db实例
                    DbManager db = x.getDb(daoConfig);
                    for (T entity : entityList) {
                        // Entities are saved one at a time. A DbException ends the loop and leaves
                        // the remaining entities unsaved.
                        db.saveOrUpdate(entity);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
        savingDataThread.start();
    }

    public static <T> List<T> getListByClass(Class<T> clazz) {
        // This stays null when the query throws, so a null result signals a failure.
        List<T> userList = null;
        try {
            // 获取db实例
            DbManager db = x.getDb(daoConfig);
//            获取数据
            userList = db.findAll(clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userList;
    }


}
