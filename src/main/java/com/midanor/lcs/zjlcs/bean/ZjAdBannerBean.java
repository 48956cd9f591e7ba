package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One banner of an ad position (an element of "adlist"); it is the tag of its banner image.
 */
public class ZjAdBannerBean implements Serializable {
    private String imgurl; // 广告图片地址

    public String getImgurl() {
        return imgurl;
    }

    /**
     * Maps one element of "adlist"; a JSONException reaches the caller.
     */
    public static ZjAdBannerBean parse(JSONObject object) throws JSONException {
        return JSONUtil.parseJson(object, ZjAdBannerBean.class);
    }
}
