/*
 * Bundles two request parameter objects: a MessageTaskBean as customtaskpara and a
 * MessageCommentBean as weekormonthstatpara. Each is stored by reference and is null until set, so
 * a request may carry either one, both or neither.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class MessageTaskRequestBean implements Serializable {

    private MessageTaskBean customtaskpara;
    private MessageCommentBean weekormonthstatpara;


    public MessageTaskBean getCustomtaskpara() {
        return customtaskpara;
    }

    public void setCustomtaskpara(MessageTaskBean customtaskpara) {
        this.customtaskpara = customtaskpara;
    }

    public MessageCommentBean getWeekormonthstatpara() {
        return weekormonthstatpara;
    }

    public void setWeekormonthstatpara(MessageCommentBean weekormonthstatpara) {
        this.weekormonthstatpara = weekormonthstatpara;
    }


}
