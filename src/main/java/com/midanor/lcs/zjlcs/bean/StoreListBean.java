/*
 * Holds three store groupings, named add, close and complete, each as a count string plus a list
 * of child entries, followed by the result/descr/datatag status trio. Unlike the detail beans,
 * this class is not final, so it can be subclassed. Accessors do no checking, and each count is
 * set apart from its list rather than taken from the list's size.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 门店列表实体类
 */

public class StoreListBean implements Serializable {
    /**
     * Example: setAddstorecount("3") with a two-element listaddstore is accepted as is, because
     * nothing compares the count with the list.
     */
    private String addstorecount;
    /**
     * Lists are held by reference and are null until the matching setter runs.
     */
    private ArrayList<StoreListChildBean> listaddstore;
    private String closestorecount;
    private ArrayList<StoreListChildBean> listclosestore;
    private String completestorecount;
    private ArrayList<StoreListChildBean> listcompletestore;

    public String getAddstorecount() {
        return addstorecount;
    }

    public void setAddstorecount(String addstorecount) {
        this.addstorecount = addstorecount;
    }

    public ArrayList<StoreListChildBean> getListaddstore() {
        return listaddstore;
    }

    public void setListaddstore(ArrayList<StoreListChildBean> listaddstore) {
        this.listaddstore = listaddstore;
    }

    public String getClosestorecount() {
        return closestorecount;
    }

    public void setClosestorecount(String closestorecount) {
        this.closestorecount = closestorecount;
    }

    public ArrayList<StoreListChildBean> getListclosestore() {
        return listclosestore;
    }

    public void setListclosestore(ArrayList<StoreListChildBean> listclosestore) {
        this.listclosestore = listclosestore;
    }

    public String getCompletestorecount() {
        return completestorecount;
    }

    public void setCompletestorecount(String completestorecount) {
        this.completestorecount = completestorecount;
    }

    public ArrayList<StoreListChildBean> getListcompletestore() {
        return listcompletestore;
    }

    public void setListcompletestore(ArrayList<StoreListChildBean> listcompletestore) {
        this.listcompletestore = listcompletestore;
    }

    //状态：1：执行成功，0：执行失败(错误描述信息在descr属性内)
    private int result;
    //返回结果描述信息
    private String descr;
    //附加数据
    private String datatag;

    /**
     * The status fields are declared after the list accessors, which does not change behavior;
     * result defaults to 0 until set.
     */
    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getDatatag() {
        return datatag;
    }

    public void setDatatag(String datatag) {
        this.datatag = datatag;
    }
}
