/*
 * Holds one work-circle post as read from the server together with the showAll and first flags;
 * the like and comment lists are returned as stored, so a caller that adds a like or comment edits
 * this object directly. isthumbup has a setter so the current user's like state can change in
 * place without reloading the post.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A post of the work circle (MyCircleBean.streamlist) with its likes and comments; showAll and
 * first are screen state kept on the row.
 */
public class MyCircleStreamBean implements Serializable {
    private int streamid; // 动态id
    private int memberid; // 发布人id
    private String membername; // 发布人
    private String avatar; // 头像
    private String deptname; // 部门
    private String createtime; // 发布时间
    private String content; // 内容
    private ArrayList<String> images; // 图片
    private String place; // 地点
    /**
     * lng and lat are plain doubles, so from these fields alone a post without a location cannot
     * be told apart from one at 0,0.
     */
    private double lng; // 经度
    private double lat; // 纬度
    private String shareurl; // 分享链接（空为普通动态）
    private String sharetitle; // 分享标题
    private String shareimgurl; // 分享图标
    /**
     * This class does not keep isthumbup in step with thumbuplist; changing one leaves the other
     * as it was.
     */
    private boolean isthumbup; // 本人是否已点赞
    private ArrayList<MyCircleStreamPraiseBean> thumbuplist; // 点赞列表
    private ArrayList<MyCircleStreamCommentBean> commentlist; // 评论列表
    private boolean showAll; // 内容是否展开
    /**
     * first has only a setter and no getter in this class, so it is written here but not read.
     */
    private boolean first; // 是否首次显示

    public int getStreamid() {
        return streamid;
    }

    public int getMemberid() {
        return memberid;
    }

    public String getMembername() {
        return membername;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDeptname() {
        return deptname;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public String getPlace() {
        return place;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public String getShareurl() {
        return shareurl;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public String getShareimgurl() {
        return shareimgurl;
    }

    public boolean isthumbup() {
        return isthumbup;
    }

    public void setIsthumbup(boolean isthumbup) {
        this.isthumbup = isthumbup;
    }

    public ArrayList<MyCircleStreamPraiseBean> getThumbuplist() {
        return thumbuplist;
    }

    public ArrayList<MyCircleStreamCommentBean> getCommentlist() {
        return commentlist;
    }

    public boolean isShowAll() {
        return showAll;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }
}
