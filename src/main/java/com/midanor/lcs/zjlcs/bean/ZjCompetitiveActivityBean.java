package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A competing promotion of a store: its times, products, labels (field name to label names) and
 * photos; status 0 is still running. checked is the list's selection mark, not server data.
 */
public class ZjCompetitiveActivityBean implements Serializable {
    private Integer promotionid;//活动id
    private int storeid;//终端id
    private String storename;//终端名称
    private String name;//活动名称
    private String description;//活动描述
    private String startTime;//开始时间
    private String endTime;//结束时间
    private int status;//状态 0进行中
    private Map<String, List<String>> labelfield;//标签
    private List<ZjCompetitiveActivityProductBean> productlist;//相关产品
    private List<String> images;//活动图片
    private boolean checked;//是否选中

    public Integer getPromotionid() {
        return promotionid;
    }

    public int getStoreid() {
        return storeid;
    }

    public String getStorename() {
        return storename;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getStatus() {
        return status;
    }

    public Map<String, List<String>> getLabelfield() {
        return labelfield;
    }

    public List<ZjCompetitiveActivityProductBean> getProductlist() {
        return productlist;
    }

    public List<String> getImages() {
        return images;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public static ZjCompetitiveActivityBean parse(JSONObject json) throws JSONException {
        return JSONUtil.parseJson(json, ZjCompetitiveActivityBean.class);
    }
}
