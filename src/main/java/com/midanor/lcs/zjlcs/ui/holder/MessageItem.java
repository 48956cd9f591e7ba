/*
 * Holder whose single public field carries a message row's SlideLayout.
 */
package com.midanor.lcs.zjlcs.ui.holder;

import com.midanor.lcs.zjlcs.ui.weget.SlideLayout;

public class MessageItem {

    public SlideLayout slideView;
}
