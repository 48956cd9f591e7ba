/*
 * Holds the settings of one extra input option for a catalogue item: its id and name, whether it
 * must be filled, the text box length and placeholder, and a numeric data type code; it only
 * stores values through plain getters and setters.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

//商品目录其他选项
public class OptionItemBean2 implements Serializable{
    private int optionid;//选项id
    private String optionname;//选项名字
    /**
     * An int flag, not a boolean; an unset bean reads 0, which counts as optional.
     */
    private int isrequired;// 是否必填，0否，1是
    private int optionlength;//文本框长度
    private String dataplaceholder;//文本框内置文字
    /**
     * Defaults to 0 until set, which matches none of the listed codes 1 to 5.
     */
    private int datatype;//选项数据类型(1-短文本、2-长文本、3-数字文本、4-浮点数字文本、5-千位精度浮点文本),

    public int getOptionid() {
        return optionid;
    }

    public void setOptionid(int optionid) {
        this.optionid = optionid;
    }

    public String getOptionname() {
        return optionname;
    }

    public void setOptionname(String optionname) {
        this.optionname = optionname;
    }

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

    public int getDatatype() {
        return datatype;
    }

    public void setDatatype(int datatype) {
        this.datatype = datatype;
    }
}
