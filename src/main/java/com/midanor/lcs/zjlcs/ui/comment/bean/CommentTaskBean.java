/*
 * Holds the comment data for a task: a total message count, a theme-like flag and a list of
 * ListMessage entries. Each entry carries sender details, recipients, content, like lists,
 * attachments and flags. Every member is a plain field with a getter and setter that store and
 * return references as given, so lists are shared with the caller rather than copied. ListMessage
 * and MessageTouser are non-static inner classes, so each instance is tied to an instance of the
 * class around it.
 */
package com.midanor.lcs.zjlcs.ui.comment.bean;

import com.midanor.lcs.zjlcs.bean.ExecutorBean;

import java.util.ArrayList;
import java.util.List;

public class CommentTaskBean {

    /**
     * A plain int, so it reads 0 until set; nothing in this class ties it to the size of
     * listmessage.
     */
    private int totalmessagecount;
    /**
     * A Boolean wrapper rather than boolean: it is null until set, and unboxing it while null, for
     * example in an if, throws NullPointerException.
     */
    private Boolean isthemethumbsup;//点赞
    /**
     * Null until set; the getter hands back this same list, so changes made through it show up in
     * the bean.
     */
    private List<ListMessage> listmessage;

    public int getTotalmessagecount() {
        return totalmessagecount;
    }

    public void setTotalmessagecount(int totalmessagecount) {
        this.totalmessagecount = totalmessagecount;
    }

    public List<ListMessage> getListmessage() {
        return listmessage;
    }

    /**
     * Keeps the caller's list by reference, so later edits to that list also change this bean.
     */
    public void setListmessage(List<ListMessage> listmessage) {
        this.listmessage = listmessage;
    }

    public Boolean getIsthemethumbsup() {
        return isthemethumbsup;
    }

    public void setIsthemethumbsup(Boolean isthemethumbsup) {
        this.isthemethumbsup = isthemethumbsup;
    }


    /**
     * A non-static inner class: creating one in code needs an enclosing CommentTaskBean, as in
     * bean.new ListMessage(), and each instance keeps a reference to that bean.
     */
    public class ListMessage {

        /**
         * The int fields here default to 0 when never set, so a 0 may mean either unset or a real
         * value of 0.
         */
        private int messageid;
        private int messagetype;
        private int businessid;
        private int orgid;
        private int depid;
        private int messagefromid;
        private String messagefromname;
        private String messagefromavatar;
        /**
         * Null until set; its MessageTouser entries each need an enclosing ListMessage to be
         * created.
         */
        private List<MessageTouser> messagetouserlist;
        private String messagecontent;
        /**
         * Like the other Boolean fields in this class, it stays null when unset, so callers that
         * unbox it must handle null first.
         */
        private Boolean isread;
        /**
         * Kept as plain text; nothing here parses or checks its format.
         */
        private String messagetime;
        private String updatetime;
        private Boolean isdeleted;//是否删除
        /**
         * The like list for this one message, kept apart from themethumbsuplist; iscontentthumbsup
         * is a separate flag and is not computed from this list.
         */
        private List<ExecutorBean> contentthumbsuplist;//点赞列表
        private Boolean iscontentthumbsup;//留言点赞
        /**
         * Declared as ArrayList rather than List, so the setter only accepts an ArrayList or a
         * subclass of it.
         */
        private ArrayList<String> listattachment;//评论的附件
        private List<ExecutorBean> themethumbsuplist;//主题评论的点赞
        private Boolean isnextmore;//是否有回复
        private Boolean ispremore;

        public Boolean getIspremore() {
            return ispremore;
        }

        public void setIspremore(Boolean ispremore) {
            this.ispremore = ispremore;
        }

        public Boolean getIsnextmore() {
            return isnextmore;
        }

        public void setIsnextmore(Boolean isnextmore) {
            this.isnextmore = isnextmore;
        }

        public Boolean getIsdeleted() {
            return isdeleted;
        }

        public void setIsdeleted(Boolean isdeleted) {
            this.isdeleted = isdeleted;
        }

        public int getMessageid() {
            return messageid;
        }

        public void setMessageid(int messageid) {
            this.messageid = messageid;
        }

        public int getMessagetype() {
            return messagetype;
        }

        public void setMessagetype(int messagetype) {
            this.messagetype = messagetype;
        }

        public int getBusinessid() {
            return businessid;
        }

        public void setBusinessid(int businessid) {
            this.businessid = businessid;
        }

        public int getOrgid() {
            return orgid;
        }

        public void setOrgid(int orgid) {
            this.orgid = orgid;
        }

        public int getDepid() {
            return depid;
        }

        public void setDepid(int depid) {
            this.depid = depid;
        }

        public int getMessagefromid() {
            return messagefromid;
        }

        public void setMessagefromid(int messagefromid) {
            this.messagefromid = messagefromid;
        }

        public String getMessagefromname() {
            return messagefromname;
        }

        public void setMessagefromname(String messagefromname) {
            this.messagefromname = messagefromname;
        }

        public String getMessagefromavatar() {
            return messagefromavatar;
        }

        public void setMessagefromavatar(String messagefromavatar) {
            this.messagefromavatar = messagefromavatar;
        }

        public List<MessageTouser> getMessagetouserlist() {
            return messagetouserlist;
        }

        public void setMessagetouserlist(List<MessageTouser> messagetouserlist) {
            this.messagetouserlist = messagetouserlist;
        }

        public String getMessagecontent() {
            return messagecontent;
        }

        public void setMessagecontent(String messagecontent) {
            this.messagecontent = messagecontent;
        }

        public Boolean getIsread() {
            return isread;
        }

        public void setIsread(Boolean isread) {
            this.isread = isread;
        }

        public String getMessagetime() {
            return messagetime;
        }

        public void setMessagetime(String messagetime) {
            this.messagetime = messagetime;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public List<ExecutorBean> getContentthumbsuplist() {
            return contentthumbsuplist;
        }

        public void setContentthumbsuplist(List<ExecutorBean> contentthumbsuplist) {
            this.contentthumbsuplist = contentthumbsuplist;
        }

        public Boolean getIscontentthumbsup() {
            return iscontentthumbsup;
        }

        public void setIscontentthumbsup(Boolean iscontentthumbsup) {
            this.iscontentthumbsup = iscontentthumbsup;
        }

        /**
         * Returns the stored ArrayList itself, or null if it was never set.
         */
        public ArrayList<String> getListattachment() {
            return listattachment;
        }

        public void setListattachment(ArrayList<String> listattachment) {
            this.listattachment = listattachment;
        }

        public List<ExecutorBean> getThemethumbsuplist() {
            return themethumbsuplist;
        }

        public void setThemethumbsuplist(List<ExecutorBean> themethumbsuplist) {
            this.themethumbsuplist = themethumbsuplist;
        }

        /**
         * Also non-static: listMessage.new MessageTouser() creates one bound to that ListMessage.
         */
        public class MessageTouser {
            private int messagetouserid;
            private String messagetousername;

            public int getMessagetouserid() {
                return messagetouserid;
            }

            public void setMessagetouserid(int messagetouserid) {
                this.messagetouserid = messagetouserid;
            }

            public String getMessagetousername() {
                return messagetousername;
            }

            public void setMessagetousername(String messagetousername) {
                this.messagetousername = messagetousername;
            }
        }


    }
}
