package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * 新增终端时按执照号或店名查到的已有商家（列表元素，作 Serializable 在页面间传递）
 */
public class AddTerminalBean implements Serializable {
}
