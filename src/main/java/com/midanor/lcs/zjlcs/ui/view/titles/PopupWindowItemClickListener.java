package com.midanor.lcs.zjlcs.ui.view.titles;

/**
 * This is called after an item is picked and before the popup closes.
 */
public interface PopupWindowItemClickListener {
    /**
     * @param titleIndex        选中的那一个title (0,1,2,3)
     * @param itemPosition 选中的那一个item
     * @param item         选中的那一个item的值
     */
    void OnPopupWindowItemClick(int titleIndex, int itemPosition, String item);
}
