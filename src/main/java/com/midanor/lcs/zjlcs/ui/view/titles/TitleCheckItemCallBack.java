/*
 * Lets MyTitleView report a tapped title's text and index.
 */
package com.midanor.lcs.zjlcs.ui.view.titles;

public interface TitleCheckItemCallBack {
    /**
     * @param name  titleText值
     */
    void OnItemClickCallBack(String name, int index);

}
