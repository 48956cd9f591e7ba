package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * 产品分析饼图下方图例的一格：扇区颜色、名称、数量。
 */
public class ZjProductAnalysisGridViewBean implements Serializable {
    private int typeColor; // 颜色
    private String type; // 名称
    private String tyypeNum; // 数量

    public ZjProductAnalysisGridViewBean(int typeColor, String type, String tyypeNum) {
        this.typeColor = typeColor;
        this.type = type;
        this.tyypeNum = tyypeNum;
    }

    public int getTypeColor() {
        return typeColor;
    }

    public String getType() {
        return type;
    }

    public String getTyypeNum() {
        return tyypeNum;
    }
}
