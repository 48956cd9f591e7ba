/*
 * Keeps user data in one private SharedPreferences file behind a lazily created singleton.
 * Strings, ints and booleans are written with commit and read back with fixed defaults. Arbitrary
 * Serializable objects are serialized into strings and written on an ExecutorPools thread, so a
 * getCache made just after setCache may still see the previous value.
 */
package com.midanor.lcs.zjlcs.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.brisarex.common.ExecutorPools;
import cn.brisarex.common.SerializableUtil;

import com.midanor.lcs.zjlcs.AppContext;

import java.io.IOException;
import java.io.Serializable;

/**
 *	用户缓存数据工具
 */

public class SPUtils {
    static private SPUtils INSTANCE;
    private final String USER_DATA_SP_NAME = "lcs_user_data";

    //公用缓存
    public static final String CACHE_COMMON = "cache_common";

    //是否第一次启动
    public static final String IS_FIRST = "is_first";

    //广告图片
    public static final String AD_PICTURE = "ad_picture";
    //存储最终浏览类型
    public static final String LAST_VIVID_TYPE = "last_vivid_type";

    //存储最后访问的时间
    public static final String LAST_VISIT = "last_visit";

    //最近访问时间点
    public static final String LAST_TIME = "last_time";

    //是否是第一次登陆app用户
    public final static String FIRST_LOGIN_USER_PRIVACY = "first_user_privacy";

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    static public SPUtils getInstance() {
        if (INSTANCE == null)
            INSTANCE = new SPUtils();
        return INSTANCE;
    }

    private SharedPreferences getSP() {
        return AppContext.getAppContext().getSharedPreferences(USER_DATA_SP_NAME, Context.MODE_PRIVATE);
    }

    private SPUtils() {
    }

    private void cache(final String key, final Serializable value) {
        ExecutorPools.getInstall().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences.Editor ed = getSP().edit();
                    // Serialization failures are caught and ignored, so the key keeps its old
                    // value.
                    ed.putString(key, SerializableUtil.serialize(value));
                    ed.commit();
                } catch (IOException e) {
                }
            }
        });
    }

    private Serializable getObject(String key) {
        SharedPreferences sharedPreferences = getSP();
        // Returns null when the key is missing, empty, or cannot be deserialized.
        String stringSP = sharedPreferences.getString(key, "");
        Serializable obj = null;
        if(!TextUtils.isEmpty(stringSP)) {
            try {
                 obj = SerializableUtil.deSerialization(stringSP);
            }catch (IOException| ClassNotFoundException e){}
        }
        return obj;
    }

    public boolean getBooleanSP(String key){
        // Defaults to true, so a key such as IS_FIRST that was never written reads as true.
        return getSP().getBoolean(key,true);
    }

    public boolean setBooleanSP(String key,boolean value){
        return getSP().edit().putBoolean(key, value).commit();
    }
    /**-------------------------------公用缓存取值，存值操作-----------------------*/
    public Object getCache(String key) {
        return getObject(key);
    }

    public void setCache(String key, Object object) {
        // Throws ClassCastException when object is not Serializable; the write itself happens
        // later on a background thread.
        cache(key, (Serializable) object);
    }

    /**-------------------------------公用存储String，存值操作-----------------------*/
    public String getStringSP(String key){
        return getSP().getString(key,"");
    }

    public boolean setStringSP(String key,String value){
        // Returns the result of commit, which is false when the write to disk failed.
        return getSP().edit().putString(key, value).commit();
    }

    /**-------------------------------公用存储int，存值操作-----------------------*/
    public int getIntSP(String key){
        // A key that was never written reads as 0.
        return getSP().getInt(key,0);
    }

    public boolean setIntSP(String key,int value){
        return getSP().edit().putInt(key, value).commit();
    }
}
