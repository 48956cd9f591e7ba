package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client version answer: the newest app version, where to get it and whether it is forced.
 */
public class ZjVersionInfoBean implements Serializable {
    private int result; // 0 成功
    private String descr; // 结果说明
    private int versioncode; // 最新版本号
    private boolean forceupgrade; // 是否强制升级
    private String description; // 更新内容，各行以 ^ 分隔
    private String url; // 安装包下载地址

    public int getResult() {
        return result;
    }

    public String getDescr() {
        return descr;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public boolean getForceupgrade() {
        return forceupgrade;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Maps the whole response; a JSONException reaches the caller.
     */
    public static ZjVersionInfoBean parse(JSONObject object) throws JSONException {
        return JSONUtil.parseJson(object, ZjVersionInfoBean.class);
    }
}
