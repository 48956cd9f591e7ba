package com.midanor.lcs.zjlcs.ui.Adapter;

import android.content.Context;

import java.util.List;

/**
 * 下拉弹窗（ListPopupWindow）的选项列表：每行显示一个字符串。
 */
public class PopAdapter extends PopTextAdapter<String> {

    public PopAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    protected String getText(String item) {
        return item;
    }
}
