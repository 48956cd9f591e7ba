/*
 * Describes one option of an execution entry: its id, name and value, a placeholder text, a length
 * and a required flag. Values are set through the setters or through parse, which hands the
 * JSONObject and this class token to JSONUtil.parseJson.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ZjMyTaskDetailListOptionsBean implements Serializable {

    /**
     * executionoptionid : 38
     * executionoptionname : 选项4
     * executionoptionvalue : value4 2048
     */

    private int executionoptionid;

    /**
     * Name and value are both Strings, so a numeric-looking value is still held as text.
     */
    private String executionoptionname;

    private String executionoptionvalue;

    /**
     * Held as given; nothing in this class fills executionoptionvalue from it.
     */
    private String dataplaceholder;

    /**
     * Reads 0 when unset; the class does not truncate or check executionoptionvalue against this
     * length.
     */
    private int optionlength;

    /**
     * An int flag rather than a boolean, so an unset value reads 0, the same as not required.
     */
    private int isrequired;//该选项是否为必填项 0-不是必填项 1-必填项

    public int getIsrequired() {
        return isrequired;
    }

    public void setIsrequired(int isrequired) {
        this.isrequired = isrequired;
    }

    public int getOptionlength() {
        return optionlength;
    }

    public void setOptionlength(int optionlength) {
        this.optionlength = optionlength;
    }

    public String getDataplaceholder() {
        return dataplaceholder;
    }

    public void setDataplaceholder(String dataplaceholder) {
        this.dataplaceholder = dataplaceholder;
    }

    public int getExecutionoptionid() {
        return executionoptionid;
    }

    public void setExecutionoptionid(int executionoptionid) {
        this.executionoptionid = executionoptionid;
    }

    public String getExecutionoptionname() {
        return executionoptionname;
    }

    public void setExecutionoptionname(String executionoptionname) {
        this.executionoptionname = executionoptionname;
    }

    public String getExecutionoptionvalue() {
        return executionoptionvalue;
    }

    public void setExecutionoptionvalue(String executionoptionvalue) {
        this.executionoptionvalue = executionoptionvalue;
    }

    /**
     * A JSONException from JSONUtil.parseJson propagates to the caller unchanged.
     */
    public static ZjMyTaskDetailListOptionsBean parse(JSONObject jsonObject) throws JSONException {
        return JSONUtil.parseJson(jsonObject, ZjMyTaskDetailListOptionsBean.class);
    }
}
