package com.midanor.lcs.zjlcs.ui.Adapter;

import android.content.Context;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;

import java.util.List;

/**
 * 下拉弹窗（ListPopupWindow）的选项列表：每行显示一个 ZjBaseSelectBean 的名称。
 */
public class NewPopAdapter extends PopTextAdapter<ZjBaseSelectBean> {

    public NewPopAdapter(Context context, List<ZjBaseSelectBean> list) {
        super(context, list);
    }

    @Override
    protected String getText(ZjBaseSelectBean item) {
        return item.getName();
    }
}
