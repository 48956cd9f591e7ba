/*
 * One member's row in an attendance table: the member name and a list of sign entries kept as
 * text.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AttendanceTableChildBean implements Serializable {
    private String membername;
    /**
     * The entries are plain Strings, kept in the order of the list passed to setSignlist.
     */
    private ArrayList<String> signlist;

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public ArrayList<String> getSignlist() {
        return signlist;
    }

    public void setSignlist(ArrayList<String> signlist) {
        this.signlist = signlist;
    }
}
