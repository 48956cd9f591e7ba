/*
 * Offers a bottom popup for picking one or several options from a string list, and reports the
 * choice as matching lists of positions and labels. Each constructor stores the options, works out
 * the initially selected labels and their positions, then builds the window in setPopupAndList and
 * closes the soft keyboard. Rows show selected labels in the pressed state. A row tap toggles the
 * selection in multiple mode, or in single mode replaces it, dismisses and reports. The confirm
 * button appears only in multiple mode and reports the current lists; showPopupWindow dims the
 * host window and dismissal restores it.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brisarex.common.DensityUtil;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.util.KeyBoardUtil;
import com.midanor.lcs.zjlcs.util.ZjDensityUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class PopupListOptionFromBottom {
    private Activity context;
    private MaxListView lv_option;
    private PopupWindow popupWindow;
    private MyListAdapter listAdapter;
    private TextView tv_popup_title, tv_makesure, tv_cancel;
    private ArrayList<String> optionList;
    private boolean isMultiple;//是否多选
    /**
     * Selected labels, kept in step with mSelectedOptionPositionList by the row handler; either
     * list may be null until the first tap or confirm creates it.
     */
    private ArrayList<String> mSelectedOptionList;
    private OnMakesureListener onMakesureListener;
    private ArrayList<Integer> mSelectedOptionPositionList;

    public PopupListOptionFromBottom(Activity _context, ArrayList<String> options, String selectedOption) {
        this.context = _context;
        this.optionList = options;
        isMultiple = false;
        ArrayList<String> selectedOptions = new ArrayList<>();
        // A null or empty selection leaves the label list empty, and the position list stays null.
        if (selectedOption != null && !selectedOption.equals("")) {
            selectedOptions.add(selectedOption);
        }
        this.mSelectedOptionList = selectedOptions;
        //初始化已选择的项目的位置
        if (selectedOption != null && !selectedOption.equals("")) {
            mSelectedOptionPositionList = new ArrayList<>();
            // Every option equal to the selection is recorded, so options [A, B, A] with selection
            // A give positions [0, 2] but only one label.
            for (int i = 0; i < optionList.size(); i++) {
                if (optionList.get(i).equals(selectedOption)) {
                    mSelectedOptionPositionList.add(i);
                }
            }
        }
        setPopupAndList();
        KeyBoardUtil.closeKeybord(context);
    }

    public PopupListOptionFromBottom(Activity _context, String[] options, String selectedOption) {
        this.context = _context;
        isMultiple = false;
        ArrayList<String> optionList = new ArrayList<>();
        optionList.addAll(Arrays.asList(options));
        this.optionList = optionList;
        ArrayList<String> selectedOptions = new ArrayList<>();
        if (selectedOption != null && !selectedOption.equals("")) {
            selectedOptions.add(selectedOption);
        }
        this.mSelectedOptionList = selectedOptions;
        //初始化已选择的项目的位置
        if (selectedOption != null && !selectedOption.equals("")) {
            mSelectedOptionPositionList = new ArrayList<>();
            for (int i = 0; i < optionList.size(); i++) {
                if (optionList.get(i).equals(selectedOption)) {
                    mSelectedOptionPositionList.add(i);
                }
            }
        }
        setPopupAndList();
        KeyBoardUtil.closeKeybord(context);
    }

    public PopupListOptionFromBottom(Activity _context, ArrayList<String> options, ArrayList<String> selectedOptions, boolean isMultiply) {
        this.context = _context;
        this.optionList = options;
        // The caller's list is stored as is, so later taps add to and remove from that same list.
        this.mSelectedOptionList = selectedOptions;
        isMultiple = isMultiply;
        //初始化已选择的项目的位置
        if (selectedOptions != null && selectedOptions.size() > 0) {
            mSelectedOptionPositionList = new ArrayList<>();
            for (int i = 0; i < selectedOptions.size(); i++) {
                // For each selected label, every matching option index is added in the order of
                // the selected list, and labels not among the options add nothing; selected [C, A]
                // over options [A, B, C] gives positions [2, 0].
                for (int j = 0; j < optionList.size(); j++) {
                    if (selectedOptions.get(i).equals(optionList.get(j))) {
                        mSelectedOptionPositionList.add(j);
                    }
                }
            }
        }
        setPopupAndList();
        KeyBoardUtil.closeKeybord(context);
    }

    public PopupListOptionFromBottom(Activity _context, String[] options, ArrayList<String> selectedOptions,boolean isMultiply) {
        this.context = _context;
        this.mSelectedOptionList = selectedOptions;
        isMultiple=isMultiply;
        // The array is copied into an ArrayList because the adapter and the click handlers index
        // this list.
        ArrayList<String> optionList = new ArrayList<>();
        optionList.addAll(Arrays.asList(options));
        this.optionList = optionList;


        //初始化已选择的项目的位置
        if (selectedOptions != null && selectedOptions.size() > 0) {
            mSelectedOptionPositionList = new ArrayList<>();
            for (int i = 0; i < selectedOptions.size(); i++) {
                for (int j = 0; j < optionList.size(); j++) {
                    if (selectedOptions.get(i).equals(optionList.get(j))) {
                        mSelectedOptionPositionList.add(j);
                    }
                }
            }
        }
        setPopupAndList();
        KeyBoardUtil.closeKeybord(context);
    }

    //初始化popup和list
    private void setPopupAndList() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_list_option_bottom, null);
        tv_popup_title = (TextView) view.findViewById(R.id.tv_popup_title);
        tv_makesure = (TextView) view.findViewById(R.id.tv_makesure);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        lv_option = (MaxListView) view.findViewById(R.id.lv_option);

        // One or two options get a fixed popup height of 200 dp; any other count, zero included,
        // wraps its content, and the list itself is capped further down at half the screen height.
        if (optionList.size() == 1 || optionList.size() == 2) {
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, DensityUtil.dip2px(context, 200));
        } else {
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Animation_BottomPopupWindow);
        //让背景恢复到之前的明亮度（因为后面会有背景透明活动）
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setScreeAlpha(1.0f);
            }
        });
        // Single mode confirms on the row tap itself, so the confirm button is hidden there.
        if (isMultiple) {
            tv_makesure.setVisibility(View.VISIBLE);
        } else {
            tv_makesure.setVisibility(View.GONE);
        }
        tv_makesure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Null selections are replaced by empty lists so the listener is never given null;
                // it receives the live lists, not copies.
                if (onMakesureListener != null) {
                    if (mSelectedOptionPositionList == null) {
                        mSelectedOptionPositionList = new ArrayList<>();
                    }
                    if (mSelectedOptionList == null) {
                        mSelectedOptionList = new ArrayList<>();
                    }
                    onMakesureListener.onMakeSure(mSelectedOptionPositionList, mSelectedOptionList);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; selections already changed by taps stay in the fields.
                popupWindow.dismiss();
            }
        });

        listAdapter = new MyListAdapter(optionList);
        lv_option.setAdapter(listAdapter);
        //指定listview的最大高度为屏幕的1/2
        lv_option.setMaxListViewHeight(ZjDensityUtil.getScreenHeight() / 2);
    }

    /**
     * The title view exists once a constructor has run setPopupAndList, so this can be chained
     * right after construction.
     */
    public PopupListOptionFromBottom setTitle(String title) {
        tv_popup_title.setText(title);
        return this;
    }

    /**
     * 展示当前popwindow
     */
    public void showPopupWindow() {
        // Dims the host window to 60% alpha; the dismiss listener set in setPopupAndList resets it
        // to 1.0.
        popupWindow.showAtLocation(new View(context), Gravity.BOTTOM, 0, 0);
        setScreeAlpha(0.6f);
    }


    /**
     * Returns this for chaining; with no listener, taps and confirm still update the selections
     * and close the popup but report nothing.
     */
    public PopupListOptionFromBottom setOnMakesureListener(OnMakesureListener onMakesureListener) {
        this.onMakesureListener = onMakesureListener;
        return this;
    }


    /**
     * 设置背景透明度
     *
     * @param alpha
     */
    private void setScreeAlpha(float alpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = alpha;
        context.getWindow().setAttributes(lp);
    }

    /**
     * Adapter over the options; it reads and changes the outer selection fields directly.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_popup_option, parent, false);

                holder = new ViewHolder();
                holder.ll_contains = (LinearLayout) convertView.findViewById(R.id.ll_contains);
                holder.tv_item_button = (TextView) convertView.findViewById(R.id.tv_item_button);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_item_button.setText(mDatas.get(position));

            // Selection is matched by label, so every row with a selected label shows as pressed,
            // and the pressed state serves as the highlight; it is reset on recycled rows so old
            // state does not carry over.
            if (mSelectedOptionList != null && mSelectedOptionList.size() > 0 && mSelectedOptionList.contains(optionList.get(position))) {
                holder.tv_item_button.setPressed(true);
            } else {
                holder.tv_item_button.setPressed(false);
            }
            // A new click handler is set on every bind so that it captures this row's position.
            holder.ll_contains.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedOptionList == null) {
                        mSelectedOptionList = new ArrayList<>();
                    }
                    if (mSelectedOptionPositionList == null) {
                        mSelectedOptionPositionList = new ArrayList<>();
                    }
                    // Multiple mode toggles: with labels [A, D] and positions [0, 3], tapping row
                    // 3 removes D and 3 to leave [A] and [0], while tapping row 1 appends B and 1.
                    if (isMultiple) {
                        //多选
                        if (mSelectedOptionList.contains(optionList.get(position))) {
                            mSelectedOptionList.remove(optionList.get(position));
                            // Boxing selects remove(Object), which drops the entry equal to
                            // position and does nothing when it is absent.
                            mSelectedOptionPositionList.remove(Integer.valueOf(position));
                        } else {
                            mSelectedOptionList.add(optionList.get(position));
                            mSelectedOptionPositionList.add(position);
                        }
                    } else {
                        //单选
                        mSelectedOptionList.clear();
                        mSelectedOptionPositionList.clear();
                        mSelectedOptionList.add(optionList.get(position));
                        mSelectedOptionPositionList.add(position);
                        // Once both lists hold only the tapped row, the popup closes and any
                        // listener is told at once, with no confirm step.
                        popupWindow.dismiss();
                        if (onMakesureListener != null) {
                            if (mSelectedOptionPositionList == null) {
                                mSelectedOptionPositionList = new ArrayList<>();
                            }
                            if (mSelectedOptionList == null) {
                                mSelectedOptionList = new ArrayList<>();
                            }
                            onMakesureListener.onMakeSure(mSelectedOptionPositionList, mSelectedOptionList);
                        }
                    }
                    // Rebinding all rows refreshes the pressed highlights after the selection
                    // changes.
                    listAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            LinearLayout ll_contains;
            TextView tv_item_button; //button按钮
        }
    }

    /**
     * Receives the selected positions and labels in the order they were added; in single mode each
     * list holds one entry.
     */
    public interface OnMakesureListener {
        void onMakeSure(ArrayList<Integer> selectedCheckPositions, ArrayList<String> selectedCheckOptionCodes);
    }
}
