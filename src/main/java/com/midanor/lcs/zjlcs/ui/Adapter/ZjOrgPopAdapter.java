/*
 * Lists ZjOrgcoopBean suppliers in a ListPopupWindow by giving PopTextAdapter each supplier's
 * coopname as the row text.
 */
package com.midanor.lcs.zjlcs.ui.Adapter;

import android.content.Context;
import com.midanor.lcs.zjlcs.bean.ZjOrgcoopBean;

import java.util.List;

/**
 * 供货商选择弹窗（ListPopupWindow）的列表：每行显示一个供货商名称。
 */
public class ZjOrgPopAdapter extends PopTextAdapter<ZjOrgcoopBean> {

    public ZjOrgPopAdapter(Context context, List<ZjOrgcoopBean> list) {
        super(context, list);
    }

    @Override
    protected String getText(ZjOrgcoopBean item) {
        return item.getCoopname();
    }
}
