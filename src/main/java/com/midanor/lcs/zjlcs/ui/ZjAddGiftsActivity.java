/*
 * Lets the user pick gift products and set a quantity for each, then hands the picked list back to
 * the caller as the "checklist" extra. On create it copies any previously picked beans from the
 * intent into mCheckList. It then fetches all gift products from the server into mDataList,
 * pre-marking those already picked. A main list and a name-filtered search list show the same bean
 * objects; checking a row adds it to or removes it from mCheckList, and quantity edits are copied
 * to matching entries by product id and gift flag. showNum sums the picked quantities into the
 * cart counters, and finish is overridden so that back leaves the search view before the screen
 * closes.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjProductGiftBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.GoodsNumEditDailog;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加赠品
 */

public class ZjAddGiftsActivity extends BaseActivity implements View.OnClickListener {

    private ListView my_list_view;

    private ListView my_searchlist_view;

    private LinearLayout ll_cart;
    private TextView txt_count;
    private TextView txt_num;

    private EditText tedit_searchtext;
    private TextView txt_search;

    private Button btu_submit;

    private TextView txt_msg;

    /**
     * Shown when the server returns no gifts; finish compares txt_msg's text against this and
     * MESSAGE02 to decide what back does.
     */
    private final String MESSAGE01 = "暂无赠品";
    /**
     * Shown when a search finds nothing, or when a search is tried before any gifts were loaded.
     */
    private final String MESSAGE02 = "无法找到你需要的商品";

    /**
     * Every gift returned by the server, in response order; the main adapter's positions index
     * straight into it.
     */
    private List<ZjProductGiftBean> mDataList = new ArrayList<>();
    /**
     * Holds references to the same bean objects as mDataList, so a check or quantity change made
     * through the search list also changes the main-list bean.
     */
    private List<ZjProductGiftBean> mSearchList = new ArrayList<>();

    /**
     * Picked gifts returned on submit. Entries that came from the intent are separate objects, so
     * they are matched to list beans with judge rather than by identity.
     */
    private List<ZjProductGiftBean> mCheckList = new ArrayList<>();

    private LoadingDailog mLoadingDailog;
    private String mToken;

    private ListAdapter adapter = new ListAdapter();
    private ListAdapter02 searchAdapter = new ListAdapter02();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gifts);
        setHeaderTitle("添加赠品");

        // initView must run first because showNum, called from obtainData, writes to the cart
        // views. obtainData fills mCheckList before the request is sent, so the response callback
        // can mark picked rows.
        initView();
        mToken = ZjSQLUtil.getInstance().getToken();
        obtainData();
        loadData();
    }

    private void obtainData() {

        // A missing extra yields null, which leaves mCheckList empty and the cart counters at 0.
        List<ZjProductGiftBean> checklist = (List<ZjProductGiftBean>) getIntent().getSerializableExtra("checklist");
        if (null != checklist && checklist.size() > 0) {
            mCheckList.addAll(checklist);
        }
        showNum();
    }

    /**
     * Counts quantities, not entries: two picked gifts with quantities 2 and 3 show 5. The cart
     * bar is only ever made visible here, so it stays shown if the count later falls to 0.
     */
    private void showNum() {
        int count = 0;
        for (int i = 0; i < mCheckList.size(); i++) {
            count += mCheckList.get(i).getNum();
        }

        txt_count.setText(count + "");
        txt_num.setText(count + "");
        if (ll_cart.getVisibility() == View.GONE && count > 0) {
            ll_cart.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        tedit_searchtext = (EditText) findViewById(R.id.tedit_searchtext);

        txt_search = (TextView) findViewById(R.id.txt_search);
        txt_search.setOnClickListener(this);

        txt_msg = (TextView) findViewById(R.id.txt_msg);

        my_list_view = (ListView) findViewById(R.id.my_list_view);
        my_list_view.setAdapter(adapter);

        my_searchlist_view = (ListView) findViewById(R.id.my_searchlist_view);
        my_searchlist_view.setAdapter(searchAdapter);

        ll_cart = (LinearLayout) findViewById(R.id.ll_cart);

        txt_count = (TextView) findViewById(R.id.txt_count);
        txt_num = (TextView) findViewById(R.id.txt_num);
        btu_submit = (Button) findViewById(R.id.btu_submit);
        btu_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btu_submit:
                Intent data = new Intent();
                // ArrayList is Serializable, so the cast holds for this list. super.finish is used
                // so the overridden finish's search-view handling is skipped.
                data.putExtra("checklist", (Serializable) mCheckList);
                setResult(RESULT_OK, data);
                super.finish();
                break;
            case R.id.txt_search:
                String key = tedit_searchtext.getText().toString().trim();
                // The key is trimmed, so input made only of spaces counts as empty and only shows
                // a toast.
                if (key.length() > 0) {
                    searchData(key);
                } else {
                    ToastUtil.showMessage(this, "请输入关键字");
                }
                break;
        }
    }

    private void loadData() {

        mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        mLoadingDailog.show();

        // A "result" of "107" shows the server's descr and then sends the user to log in. Any
        // other value except "0" only shows descr, and "0" parses the productlistinfo array.
        Api.productgiftsearch(mToken, null, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                mLoadingDailog.dismiss();

                try {

                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(ZjAddGiftsActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ZjAddGiftsActivity.this);
                    } else {
                        if (!result.equals("0")) {
                            ToastUtil.showMessage(ZjAddGiftsActivity.this, jsonObject.getString("descr"));
                        } else {
                            JSONArray jsonArray = jsonObject.optJSONArray("productlistinfo");
                            if (null != jsonArray && jsonArray.length() > 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ZjProductGiftBean mGiftBean = ZjProductGiftBean.parse(jsonArray.getJSONObject(i));
                                    // Marking each bean before it is added makes rows picked
                                    // earlier show as checked, with their picked quantity.
                                    contrastData(mGiftBean);
                                    mDataList.add(mGiftBean);
                                }

                                adapter.notifyDataSetChanged();
                            } else {
                                txt_msg.setVisibility(View.VISIBLE);
                                txt_msg.setText(MESSAGE01);
                            }
                        }
                    }
                } catch (Exception e) {

                    ToastUtil.showMessage(ZjAddGiftsActivity.this, "获取信息失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error mDataList stays empty, so a later search shows MESSAGE02.
                mLoadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Binds mDataList rows. A row click toggles its checked state through operation, and the
     * quantity area opens a number dialog.
     */
    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            MyViewHolder viewHolder;
            final View view;
            if (convertView == null) {
                // The row is inflated without a parent; the holder stored in the tag lets recycled
                // rows skip the findViewById calls.
                view = LayoutInflater.from(ZjAddGiftsActivity.this).inflate(R.layout.view_add_gift_item, null);
                viewHolder = new MyViewHolder();
                viewHolder.nimv_picture = (ImageView) view.findViewById(R.id.nimv_picture);
                viewHolder.txt_title = (TextView) view.findViewById(R.id.txt_title);
                viewHolder.txt_bottleprice = (TextView) view.findViewById(R.id.txt_bottleprice);

                viewHolder.edit_num_layout = (LinearLayout) view.findViewById(R.id.edit_num_layout);
                viewHolder.num_edt = (TextView) view.findViewById(R.id.num_edt);
                viewHolder.cb_shop = (CheckBox) view.findViewById(R.id.cb_shop);

                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (MyViewHolder) view.getTag();
            }

            final ZjProductGiftBean giftBean = mDataList.get(position);
            String url = null;
            // The first image is used when there is one; otherwise a null url is passed, with
            // terminal_default_icon as the fallback drawable.
            if (giftBean.getImagelist() != null && giftBean.getImagelist().size() > 0) {
                url = giftBean.getImagelist().get(0);
            }
            ZjImageLoad.getInstance().loadImage(url, viewHolder.nimv_picture, 0, R.drawable.terminal_default_icon);
            viewHolder.txt_title.setText(giftBean.getProductname());
            viewHolder.txt_bottleprice.setText("进价：" + giftBean.getPurchasepriceshown());

            viewHolder.num_edt.setText(String.valueOf(giftBean.getNum()));
            // The quantity editor is only visible on checked rows, so quantities can only be
            // changed for picked gifts.
            if (giftBean.ischecked()) {
                viewHolder.edit_num_layout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.edit_num_layout.setVisibility(View.GONE);
            }
            // Listeners are set again on every bind so that a recycled row acts on its current
            // position, not the one it was first built for.
            viewHolder.edit_num_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    editProductNum(position);
                }
            });
            viewHolder.cb_shop.setChecked(giftBean.ischecked());

            final LinearLayout ll_num = viewHolder.edit_num_layout;
            final CheckBox checkBox = viewHolder.cb_shop;
            final TextView num_edt = viewHolder.num_edt;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The new state comes from the checkbox, not the bean; the two stay in step
                    // because each bind copies the bean's state into the checkbox.
                    boolean isChecked = !checkBox.isChecked();
                    checkBox.setChecked(isChecked);
                    mDataList.get(position).setIschecked(isChecked);
                    if (isChecked) {
                        ll_num.setVisibility(View.VISIBLE);
                    } else {
                        // Unchecking resets the quantity to 1, so a gift checked again starts at
                        // 1, not at its earlier quantity.
                        mDataList.get(position).setNum(1);
                        ll_num.setVisibility(View.GONE);
                        num_edt.setText("1");
                    }
                    operation(isChecked, position);
                }
            });

            return view;
        }

        private class MyViewHolder {
            private ImageView nimv_picture;
            private TextView txt_title;
            private TextView txt_bottleprice;

            private LinearLayout edit_num_layout;
            private TextView num_edt;
            private CheckBox cb_shop;
        }

        /**
         * One dialog per adapter, replaced on each edit; the OK listener reads it through this
         * field.
         */
        private GoodsNumEditDailog dailog;

        /**
         * Opens the quantity dialog seeded with the row's current number, and on OK writes a
         * changed value to the bean and to its mCheckList match.
         */
        public void editProductNum(final int position) {

            dailog = new GoodsNumEditDailog(ZjAddGiftsActivity.this);
            dailog.setNum(mDataList.get(position).getNum() + "");
            dailog.setOkOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dailog.dismiss();
                    // Empty input is ignored and the quantity is left unchanged.
                    if(dailog.numTxt.getText().toString().equals("")){
                        return;
                    }
                    int value = Integer.parseInt(dailog.numTxt.getText().toString());
                    // An unchanged value returns early, so no redraw or count update happens.
                    if (value == mDataList.get(position).getNum()) {
                        return;
                    }

                    mDataList.get(position).setNum(value);
                    adapter.notifyDataSetChanged();
                    refreshNum(position);
                }
            });
            dailog.show();
        }
    }

    /**
     * Copies the main-list bean's quantity to the first matching mCheckList entry. When that entry
     * is the same object, the copy changes nothing, but showNum still recomputes the total.
     */
    private void refreshNum(int position) {
        ZjProductGiftBean currentPG = mDataList.get(position);
        for (int i = 0; i < mCheckList.size(); i++) {
            ZjProductGiftBean updatePG = mCheckList.get(i);
            if (judge(updatePG, currentPG)) {
                updatePG.setNum(currentPG.getNum());
                break;
            }
        }
        showNum();
    }

    /**
     * Search edits are copied both to the picked entry and to the matching main-list bean, which
     * is normally the same object the search list holds, so both lists and the counters agree.
     */
    private void refreshSearchNum(int position) {
        ZjProductGiftBean currentPG = mSearchList.get(position);

        for (int i = 0; i < mCheckList.size(); i++) {
            ZjProductGiftBean updatePG = mCheckList.get(i);
            if (judge(updatePG, currentPG)) {
                updatePG.setNum(currentPG.getNum());
                break;
            }
        }

        for (int i = 0; i < mDataList.size(); i++) {
            ZjProductGiftBean updatePG = mDataList.get(i);
            if (judge(updatePG, currentPG)) {
                updatePG.setNum(currentPG.getNum());
                break;
            }
        }

        showNum();
    }

    /**
     * Gives a freshly parsed bean the checked state and quantity of its first match in mCheckList.
     * Unmatched beans keep whatever parse set.
     */
    private void contrastData(ZjProductGiftBean giftBean) {

        int size = mCheckList.size();
        if (size == 0) {
            return;
        }
        for (int i = 0; i < mCheckList.size(); i++) {
            ZjProductGiftBean pickedBean = mCheckList.get(i);
            if (judge(pickedBean, giftBean)) {
                giftBean.setIschecked(true);
                giftBean.setNum(pickedBean.getNum());
                break;
            }
        }
    }

    /**
     * On check, the mDataList bean itself is appended, so later quantity edits on that row change
     * the picked entry directly. On uncheck, the matching entry's index is found and that entry is
     * removed.
     */
    private void operation(boolean ischecked, int position) {

        if (!ischecked) {
            ZjProductGiftBean giftBean = mDataList.get(position);
            int index = 0;
            for (int i = 0; i < mCheckList.size(); i++) {
                ZjProductGiftBean updatePG = mCheckList.get(i);
                if (judge(updatePG, giftBean)) {
                    index = i;
                    break;
                }
            }
            mCheckList.remove(index);
        } else {
            mCheckList.add(mDataList.get(position));
        }
        showNum();
    }

    /**
     * Same add and remove logic as operation, applied to a search-list bean. It also copies the
     * checked state onto the matching main-list bean, resetting its quantity to 1 on uncheck, and
     * redraws the main list so it is correct when shown again.
     */
    private void searchOperation(boolean ischecked, int position) {
        ZjProductGiftBean giftBean = mSearchList.get(position);

        if (!ischecked) {
            int index = 0;
            for (int i = 0; i < mCheckList.size(); i++) {
                ZjProductGiftBean updatePG = mCheckList.get(i);
                if (judge(updatePG, giftBean)) {
                    index = i;
                    break;
                }
            }
            mCheckList.remove(index);

        } else {
            mCheckList.add(giftBean);
        }
        for (int i = 0; i < mDataList.size(); i++) {
            ZjProductGiftBean updatePG = mDataList.get(i);
            if (judge(updatePG, giftBean)) {
                if (!ischecked) {
                    updatePG.setNum(1);
                }
                updatePG.setIschecked(ischecked);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        showNum();
    }

    /**
     * Two beans count as the same gift only when both the product id and the gift flag match. The
     * same product id with different gift flags makes two separate entries.
     */
    private boolean judge(ZjProductGiftBean pGiftBean, ZjProductGiftBean cGiftBean) {

        if (pGiftBean.getProductid() != cGiftBean.getProductid()) {
            return false;
        }
        if (pGiftBean.getIsgift().booleanValue() != cGiftBean.getIsgift().booleanValue()) {
            return false;
        }
        return true;
    }

    /**
     * Matching uses case-sensitive String.contains on the product name over mDataList. The main
     * list is hidden, and finish brings it back.
     */
    private void searchData(String key) {

        // With nothing loaded, only the message text is set; the visibility of txt_msg is left as
        // it was.
        if (mDataList.size() == 0) {
            txt_msg.setText(MESSAGE02);
            return;
        }

        my_list_view.setVisibility(View.GONE);
        mSearchList.clear();
        for (int i = 0; i < mDataList.size(); i++) {
            ZjProductGiftBean giftBean = mDataList.get(i);
            if (giftBean.getProductname().contains(key)) {
                mSearchList.add(giftBean);
            }
        }
        if (mSearchList.size() == 0) {
            txt_msg.setVisibility(View.VISIBLE);
            txt_msg.setText(MESSAGE02);
            my_searchlist_view.setVisibility(View.GONE);
        } else {
            txt_msg.setVisibility(View.GONE);
            my_searchlist_view.setVisibility(View.VISIBLE);
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same row layout and binding as ListAdapter but over mSearchList. Toggles go to
     * searchOperation, and quantity edits go to refreshSearchNum.
     */
    private class ListAdapter02 extends BaseAdapter {

        @Override
        public int getCount() {
            return mSearchList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSearchList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            MyViewHolder viewHolder;
            final View view;
            if (convertView == null) {
                view = LayoutInflater.from(ZjAddGiftsActivity.this).inflate(R.layout.view_add_gift_item, null);
                viewHolder = new MyViewHolder();
                viewHolder.nimv_picture = (ImageView) view.findViewById(R.id.nimv_picture);
                viewHolder.txt_title = (TextView) view.findViewById(R.id.txt_title);
                viewHolder.txt_bottleprice = (TextView) view.findViewById(R.id.txt_bottleprice);

                viewHolder.edit_num_layout = (LinearLayout) view.findViewById(R.id.edit_num_layout);
                viewHolder.num_edt = (TextView) view.findViewById(R.id.num_edt);
                viewHolder.cb_shop = (CheckBox) view.findViewById(R.id.cb_shop);

                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (MyViewHolder) view.getTag();
            }

            final ZjProductGiftBean giftBean = mSearchList.get(position);

            String url = null;
            if (giftBean.getImagelist() != null && giftBean.getImagelist().size() > 0) {
                url = giftBean.getImagelist().get(0);
            }

            ZjImageLoad.getInstance().loadImage(url, viewHolder.nimv_picture, 0, R.drawable.terminal_default_icon);
            viewHolder.txt_title.setText(giftBean.getProductname());
            viewHolder.txt_bottleprice.setText("进价：" + giftBean.getPurchasepriceshown());

            viewHolder.num_edt.setText(String.valueOf(giftBean.getNum()));
            if (giftBean.ischecked()) {
                viewHolder.edit_num_layout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.edit_num_layout.setVisibility(View.GONE);
            }
            viewHolder.edit_num_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    editProductNum(position);
                }
            });
            viewHolder.cb_shop.setChecked(giftBean.ischecked());

            final LinearLayout ll_num = viewHolder.edit_num_layout;
            final CheckBox checkBox = viewHolder.cb_shop;
            final TextView num_edt = viewHolder.num_edt;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    boolean isChecked = !checkBox.isChecked();
                    checkBox.setChecked(isChecked);
                    mSearchList.get(position).setIschecked(isChecked);
                    if (isChecked) {
                        ll_num.setVisibility(View.VISIBLE);
                    } else {
                        // Same reset to 1 as in the main list. searchOperation then applies it to the
                        // main-list bean too.
                        mSearchList.get(position).setNum(1);
                        ll_num.setVisibility(View.GONE);
                        num_edt.setText("1");
                    }
                    searchOperation(isChecked, position);
                }
            });

            return view;
        }

        private class MyViewHolder {
            private ImageView nimv_picture;
            private TextView txt_title;
            private TextView txt_bottleprice;

            private LinearLayout edit_num_layout;
            private TextView num_edt;
            private CheckBox cb_shop;
        }

        private GoodsNumEditDailog dailog;

        public void editProductNum(final int position) {

            dailog = new GoodsNumEditDailog(ZjAddGiftsActivity.this);
            dailog.setNum(mSearchList.get(position).getNum() + "");
            dailog.setOkOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dailog.dismiss();
                    if(dailog.numTxt.getText().toString().equals("")){
                        return;
                    }
                    int value = Integer.parseInt(dailog.numTxt.getText().toString());
                    if (value == mSearchList.get(position).getNum()) {
                        return;
                    }

                    mSearchList.get(position).setNum(value);
                    // Only the search list is redrawn here; refreshSearchNum changes the main-list
                    // bean's data, which the main list shows on its next bind.
                    searchAdapter.notifyDataSetChanged();
                    refreshSearchNum(position);
                }
            });
            dailog.show();
        }
    }

    /**
     * Back steps out of search before it closes the screen. For example, with MESSAGE02 showing
     * and gifts loaded, back restores the main list, hides the message and clears the search text,
     * and the activity stays open. If the load returned nothing, MESSAGE01 is visible; a search
     * then changes the text to MESSAGE02, and back closes the screen because mDataList is empty.
     */
    @Override
    public void finish() {

        String msg = txt_msg.getText().toString();
        if (txt_msg.getVisibility() == View.VISIBLE && msg.equals(MESSAGE02)) {
            if (mDataList.size() == 0) {
                super.finish();
            } else {
                my_list_view.setVisibility(View.VISIBLE);
                txt_msg.setVisibility(View.GONE);
                tedit_searchtext.setText("");
            }
        } else {
            // A visible search list means results are showing, so back returns to the full list
            // instead of closing.
            if (my_searchlist_view.getVisibility() == View.VISIBLE) {
                my_searchlist_view.setVisibility(View.GONE);
                my_list_view.setVisibility(View.VISIBLE);
                tedit_searchtext.setText("");
            } else {
                if (txt_msg.getVisibility() == View.VISIBLE && msg.equals(MESSAGE01)) {
                    super.finish();
                } else {
                    if (my_list_view.getVisibility() == View.VISIBLE) {
                        super.finish();
                    } else {
                        super.finish();
                    }
                }
            }
        }
    }

    /**
     * On each ACTION_DOWN the keyboard is hidden if an EditText has focus and the touch falls
     * outside it. The event is always passed on, so touches still reach their views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) { // 获得当前得到焦点的View，并判断是否是EditText
            // Compares the touch with the focused field's bounds in window coordinates. The
            // comparisons are strict, so a touch exactly on an edge counts as outside and hides
            // the keyboard.
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], // 得到输入框在窗口中上下左右的位置
                    top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击位置如果是EditText的区域，忽略它，不收起键盘。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly.
            manager.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
