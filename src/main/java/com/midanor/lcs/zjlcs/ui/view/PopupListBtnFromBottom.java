/*
 * Shows a list of text buttons in a full-width popup that slides up from the bottom, and reports
 * which one was tapped. Each constructor inflates the layout, builds the popup and the adapter
 * over the button list, and caps the list height. showPopupWindow then displays the popup and dims
 * the activity window, and the dismiss listener restores full brightness. Tapping a row passes its
 * index and label to the registered listener and closes the popup, so setOnItemClickListener is
 * chained on before showing.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.util.ZjDensityUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class PopupListBtnFromBottom {
    private Activity context;
    private MaxListView lv_button;
    private PopupWindow popupWindow;
    private MyListAdapter listAdapter;
    /**
     * The same list the adapter reads, so a row index also indexes the label passed to the
     * callback.
     */
    private ArrayList<String> btnList;

    //选项点击回调
    private OnItemClickListener mItemClickListener;

    public PopupListBtnFromBottom(Activity _context, ArrayList<String> buttonList) {
        this.context = _context;
        this.btnList = buttonList;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_list_btn_bottom, null);
        lv_button = (MaxListView) view.findViewById(R.id.lv_button);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key and touch focus while it is open.
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Animation_BottomPopupWindow);
        //让背景恢复到之前的明亮度（因为后面会有背景透明活动）
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setScreeAlpha(1.0f);
            }
        });
        listAdapter = new MyListAdapter(buttonList);
        // The height cap set next is two thirds of the screen height, for example 1280 px on a
        // 1920 px screen.
        lv_button.setAdapter(listAdapter);
        //指定listview的最大高度为屏幕的2/3
        lv_button.setMaxListViewHeight(ZjDensityUtil.getScreenHeight() * 2 / 3);
    }

    public PopupListBtnFromBottom(Activity _context, String[] buttons) {
        this.context = _context;
        ArrayList<String> buttonList = new ArrayList<>();
        // Copying into a new ArrayList gives a resizable list rather than the fixed-size view that
        // Arrays.asList returns.
        buttonList.addAll(Arrays.asList(buttons));
        this.btnList = buttonList;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_list_btn_bottom, null);
        lv_button = (MaxListView) view.findViewById(R.id.lv_button);
        lv_button = (MaxListView) view.findViewById(R.id.lv_button);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Animation_BottomPopupWindow);
        //让背景恢复到之前的明亮度（因为后面会有背景透明活动）
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setScreeAlpha(1.0f);
            }
        });
        listAdapter = new MyListAdapter(buttonList);
        lv_button.setAdapter(listAdapter);
        //指定listview的最大高度为屏幕的2/3
        lv_button.setMaxListViewHeight(ZjDensityUtil.getScreenHeight() * 2 / 3);
    }

    /**
     * 选项点击
     *
     * @param onItemClickListener
     */
    public PopupListBtnFromBottom setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
        // Only a non-null listener installs the row handler on the list.
        if (mItemClickListener != null) {
            lv_button.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The label comes from btnList at the same position the adapter rendered; the
                    // popup is dismissed after the callback, and that dismissal also restores
                    // window brightness.
                    mItemClickListener.onItemClick(position, btnList.get(position));
                    popupWindow.dismiss();
                }
            });
        }
        // Returns this so the call can be chained onto construction.
        return this;
    }

    /**
     * 展示当前popwindow
     */
    public void showPopupWindow() {
        // Shown at the bottom with zero offsets, then the host window is dimmed to 60% alpha until
        // dismissal sets it back to 1.0.
        popupWindow.showAtLocation(new View(context), Gravity.BOTTOM, 0, 0);
        setScreeAlpha(0.6f);
    }

    /**
     * 设置背景透明度
     *
     * @param alpha
     */
    private void setScreeAlpha(float alpha) {
        // Changes the alpha of the host activity's window through its layout attributes.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = alpha;
        context.getWindow().setAttributes(lp);
    }

    /**
     * Adapter over the button labels, with each item id equal to its position.
     */
    class MyListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<String> mDatas;

        public MyListAdapter(ArrayList<String> datas) {
            this.mInflater = LayoutInflater.from(context);
            this.mDatas = datas;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a row is inflated and its TextView cached in a holder tag only
            // when no old view is supplied, and reused rows just get new text.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_popup_btn, parent, false);
                holder = new ViewHolder();
                holder.tv_item_button = (TextView) convertView.findViewById(R.id.tv_item_button);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_item_button.setText(mDatas.get(position));

            return convertView;
        }

        private class ViewHolder {
            TextView tv_item_button; //button按钮
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, String buttonText);
    }
}
