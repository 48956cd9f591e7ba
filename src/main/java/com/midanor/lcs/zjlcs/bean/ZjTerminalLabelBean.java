package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * A tag that can be put on a terminal. istag is the text "true" or "false".
 */
public class ZjTerminalLabelBean implements Serializable {
    private String tagname;//标签名称
    private String istag;//是否已选 "true"/"false"

    public String getTagname() {
        return tagname;
    }

    public String getIstag() {
        return istag;
    }

    public void setIstag(String istag) {
        this.istag = istag;
    }

}
