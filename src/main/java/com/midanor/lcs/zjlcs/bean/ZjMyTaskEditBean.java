/*
 * Groups what an edit of one execution carries: execution and task ids, address, phone,
 * description, image URLs and option entries. Unlike the detail beans, this class has no parse
 * method, so instances are filled only through the setters. Getters return the stored values and
 * references unchanged.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ZjMyTaskEditBean implements Serializable {

    /**
     * executeid : 10
     * taskid : 100
     * address : 北京市
     * phone : **********
     * executiondescription : 大家好
     * listimgurl : ["/Static/uploads/2016/0711/thumb_125x125_578256f96ef31.jpg","/Static/uploads/2016/0711/thumb_125x125_5782550db0a9b.jpg","/Static/uploads/2016/0711/thumb_125x125_57800f7ac5a89.jpg","/Static/uploads/2016/0818/thumb_125x125_57b55ff9c59e1.jpg","/Static/uploads/2016/0818/thumb_125x125_57b55b467a727.png"]
     * listoptions : [{"executionoptionid":1,"executionoptionname":"选项名1","executionoptionvalue":"选项值1"},{"executionoptionid":2,"executionoptionname":"选项名2","executionoptionvalue":"选项值2"},{"executionoptionid":3,"executionoptionname":"选项名3","executionoptionvalue":"选项值3"}]
     */

    private int executeid;

    /**
     * Like executeid, a primitive int that reads 0 until set.
     */
    private int taskid;

    private String address;

    private String phone;

    private String executiondescription;

    /**
     * Declared as ArrayList, so the setter accepts only an ArrayList, not any List.
     */
    private ArrayList<String> listimgurl;

    /**
     * Holds ZjMyTaskEditOptionsBean entries, which carry only id, name and value, not the
     * placeholder, length or required flag of ZjMyTaskDetailListOptionsBean; nothing here converts
     * one type into the other.
     */
    private ArrayList<ZjMyTaskEditOptionsBean> listoptions;

    public int getExecuteid() {
        return executeid;
    }

    public void setExecuteid(int executeid) {
        this.executeid = executeid;
    }

    public int getTaskid() {
        return taskid;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getExecutiondescription() {
        return executiondescription;
    }

    public void setExecutiondescription(String executiondescription) {
        this.executiondescription = executiondescription;
    }

    public ArrayList<String> getListimgurl() {
        return listimgurl;
    }

    public void setListimgurl(ArrayList<String> listimgurl) {
        this.listimgurl = listimgurl;
    }

    public ArrayList<ZjMyTaskEditOptionsBean> getListoptions() {
        return listoptions;
    }

    public void setListoptions(ArrayList<ZjMyTaskEditOptionsBean> listoptions) {
        this.listoptions = listoptions;
    }

}
