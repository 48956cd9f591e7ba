/*
 * Holds terminal data, a data tag, a store remark and a list of ZjTerminalLabelBean labels, built
 * from a JSONObject by parse.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZjTerminalBean implements Serializable {

    private String datatag;
    private String storeremark;
    /**
     * Stays null until set, so callers that loop over it must check for null first.
     */
    private List<ZjTerminalLabelBean>taglist;

    public List<ZjTerminalLabelBean> getTaglist() {
        return taglist;
    }

    public void setTaglist(List<ZjTerminalLabelBean> taglist) {
        this.taglist = taglist;
    }

    public String getStoreremark() {
        return storeremark;
    }

    public void setStoreremark(String storeremark) {
        this.storeremark = storeremark;
    }

    public String getDatatag() {
        return datatag;
    }

    public void setDatatag(String datatag) {
        this.datatag = datatag;
    }
    /**
     * Delegates to JSONUtil.parseJson with this class as the target type and lets JSONException
     * reach the caller.
     */
    public static ZjTerminalBean parse(JSONObject jo) throws JSONException {
        return JSONUtil.parseJson(jo, ZjTerminalBean.class);
    }

}
