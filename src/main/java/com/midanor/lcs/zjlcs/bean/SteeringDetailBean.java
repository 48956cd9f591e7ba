/*
 * Holds one supervision item with its grade and the matching record id. The static parse method
 * builds it from a JSON object.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 督导项目（inspecttypelist 中的一项）：名称、已打的分和对应的督导记录id。
 */
public class SteeringDetailBean implements Serializable {
    private int id;//督导项目id
    private String name;//项目名称
    /**
     * The grade is a string rather than a number, so a caller must parse it before doing any
     * arithmetic.
     */
    private String grade;//评分，未打分时为空
    private int inspectid;//已打分时的督导记录id

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGrade() {
        return grade;
    }

    public int getInspectid() {
        return inspectid;
    }

    /**
     * Delegates to JSONUtil.parseJson with this class, and any JSONException passes up to the
     * caller.
     */
    public static SteeringDetailBean parse(JSONObject jsonObject) throws JSONException {
        return JSONUtil.parseJson(jsonObject, SteeringDetailBean.class);
    }
}
