/*
 * Records one praise on a stream entry: its own id, the stream id, and who gave it and when, as a
 * mutable Serializable holder.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class MyCircleStreamPraiseBean implements Serializable {
    private int streamid;
    /**
     * Default Java serialization keys fields by name, so renaming any field here changes the
     * serialized form even if the accessors stay the same.
     */
    private int thumupid;

    public int getThumupid() {
        return thumupid;
    }

    public void setThumupid(int thumupid) {
        this.thumupid = thumupid;
    }

    public int getStreamid() {
        return streamid;
    }

    public void setStreamid(int streamid) {
        this.streamid = streamid;
    }

    /**
     * The four fields used by this and the following accessors are declared at the end of the
     * class; Java resolves instance fields regardless of position, so the order has no effect.
     */
    public int getFrommemberid() {
        return frommemberid;
    }

    public void setFrommemberid(int frommemberid) {
        this.frommemberid = frommemberid;
    }

    public String getFrommembername() {
        return frommembername;
    }

    public void setFrommembername(String frommembername) {
        this.frommembername = frommembername;
    }

    public String getFrommemberavatar() {
        return frommemberavatar;
    }

    public void setFrommemberavatar(String frommemberavatar) {
        this.frommemberavatar = frommemberavatar;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    private int frommemberid;
    private String frommembername;
    private String frommemberavatar;
    private String createtime;
}
