/*
 * A per-store checklist ("notepad") is loaded from the server, edited in a ListView of EditText
 * rows, and uploaded back as a whole. loadData fills noticeListShow, and dealWithNoticeData splits
 * it into unfinished rows (noticeListShow) and finished rows (noticeListHide), always ending the
 * shown list with one blank "add" row. The cursor, lastCursor and tempNotice fields are shared by
 * the key handler, the row listeners and commit. Together they track which row gets focus on the
 * next render and restore a row's previous text if it is left empty. commitNotice rebuilds the
 * full list, uploads it, and finishes the activity only when the server answers with result "0".
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.NoticeBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 记事本
 */
@SuppressWarnings("deprecation")
public class NoticeActivity extends BaseActivity {

    @ViewInject(R.id.lv_notice)
    private ListView lv_notice;

    @ViewInject(R.id.ll_bottom)
    private LinearLayout ll_bottom;
    @ViewInject(R.id.tv_icon)
    private TextView tv_icon;
    @ViewInject(R.id.tv_bottom_name)
    private TextView tv_bottom_name;

    @ViewInject(R.id.ll_contacts)
    private LinearLayout ll_contacts;

    private LoadingDailog loadingDailog;
    private MyListAdapter adapter;

    // 所有数据
    private ArrayList<NoticeBean> noticeListAll = new ArrayList<>();
    private ArrayList<NoticeBean> noticeListShow = new ArrayList<>();
    private ArrayList<NoticeBean> noticeListHide = new ArrayList<>();
    /**
     * Index in noticeListShow of the row that should take focus when the list is next drawn, or -1
     * for none.
     */
    private int cursor = -1;// 当前正则编辑的位置
    /**
     * Row whose text was saved into tempNotice when it gained focus, or -1; it is used to put that
     * text back if the row is left empty.
     */
    private int lastCursor = -1; // 上一个正则编辑的位置
    /**
     * Inverted with respect to the screen: true means finished rows are currently hidden and held
     * only in noticeListHide, so the next dealWithNoticeData call will show them. It starts false
     * and becomes true after the first load.
     */
    private boolean isShowFinished = false;
    private int storeid;
    private String tempNotice;// 临时的notetext
    /**
     * Set by any focus, check or delete action and cleared only after a successful upload; back
     * and the left button upload instead of finishing while it is true.
     */
    private boolean isEdit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window rather than resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_notice);
        // Binds the @ViewInject fields and @Event click handlers, so it must come after
        // setContentView, while the views exist.
        x.view().inject(this);
        setHeaderTitle("记事本");
        storeid = getIntent().getIntExtra("storeid", 0);
        initView();
        loadData();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Passes every event on except an ENTER key that is not ACTION_UP. ENTER is handled below
        // and consumed, so no newline is typed into a row.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP)
                || event.getKeyCode() != KeyEvent.KEYCODE_ENTER || event.getAction() == KeyEvent.ACTION_UP) {
            return super.dispatchKeyEvent(event);
        }

        // ENTER moves focus to the next row. For example, with 4 rows and cursor 1, lastCursor
        // becomes 1 and cursor becomes 2.
        if ((cursor < noticeListShow.size() - 1)) {
            lastCursor = cursor;
            cursor++;
        } else if (cursor == noticeListShow.size() - 1) {
            if (!noticeListShow.get(cursor).getNotetext().equals("")) {
                NoticeBean noticeBean = new NoticeBean();
                noticeBean.setNotid(0);
                noticeBean.setStoreid(storeid);
                noticeBean.setNotetext("");
                noticeBean.setFinished(false);
                noticeListShow.add(noticeBean);
                lastCursor = cursor;
                cursor++;
            }
        }
        adapter.notifyDataSetChanged();
        return true;
    }

    private void initView() {
        adapter = new MyListAdapter();
        lv_notice.setAdapter(adapter);
    }

    /**
     * 显示或隐藏完成的
     *
     * @param v
     */
    @Event(R.id.ll_bottom)
    private void showOrHide(View v) {
        // dealWithNoticeData adds into noticeListAll, so it is emptied first to avoid duplicating
        // rows.
        noticeListAll.clear();
        dealWithNoticeData();
    }

    private void dealWithNoticeData() {
        //先移去noticeListShow最后一个空项
        if (noticeListShow.size() > 0 && noticeListShow.get(noticeListShow.size() - 1).getNotetext().equals("")) {
            noticeListShow.remove(noticeListShow.size() - 1);
        }
        noticeListAll.addAll(noticeListShow);
        // When true, finished rows are not in noticeListShow yet, so they are pulled back in from
        // noticeListHide before re-sorting.
        if (isShowFinished) {
            noticeListAll.addAll(noticeListHide);
        }

        noticeListShow.clear();
        noticeListHide.clear();
        //分类
        for (int i = 0; i < noticeListAll.size(); i++) {
            if (noticeListAll.get(i).isFinished()) {
                noticeListHide.add(noticeListAll.get(i));
            } else {
                noticeListShow.add(noticeListAll.get(i));
            }
        }


        // Both branches end the list with the blank add row, which getView draws with tv_add
        // instead of a checkbox. When showing, the finished rows go between the unfinished ones
        // and that row.
        if (isShowFinished) {
            noticeListShow.addAll(noticeListHide);
            NoticeBean noticeBean = new NoticeBean();
            noticeBean.setNotid(0);
            noticeBean.setStoreid(storeid);
            noticeBean.setNotetext("");
            noticeBean.setFinished(false);
            noticeListShow.add(noticeBean);
        } else {
            NoticeBean noticeBean = new NoticeBean();
            noticeBean.setNotid(0);
            noticeBean.setStoreid(storeid);
            noticeBean.setNotetext("");
            noticeBean.setFinished(false);
            noticeListShow.add(noticeBean);
        }
        adapter.notifyDataSetChanged();

        // The button is given the state just applied, so it offers the opposite action. The flag
        // is then flipped for the next tap.
        setShowOrHideButton(isShowFinished);
        isShowFinished = !isShowFinished;
    }

    /**
     * 设置显示或隐藏的按钮
     *
     * @param isShowFinished
     */
    private void setShowOrHideButton(boolean isShowFinished) {
        if (isShowFinished) {
            tv_icon.setBackgroundResource(R.drawable.icon_bottom_invisible);
            tv_bottom_name.setText("隐藏已完成的项目");
        } else {
            tv_icon.setBackgroundResource(R.drawable.icon_bottom_visible);
            tv_bottom_name.setText("显示已完成的项目");
        }
    }

    /**
     * 完成记事本的编辑
     */
    @Event(R.id.toptitle_rightbutton)
    private void commit(View v) {
        // If the last-edited row (other than the add row) is empty, its saved text is put back
        // before uploading. This covers a row that still has focus, where the focus-loss restore
        // has not run yet.
        if (lastCursor != -1 && (lastCursor != noticeListShow.size() - 1)) {
            if (noticeListShow.get(lastCursor).getNotetext().equals("")) {
                noticeListShow.get(lastCursor).setNotetext(tempNotice);
            }
        }

        commitNotice();
    }

    /**
     * 退出
     */
    @Event(R.id.toptitle_leftbutton)
    private void exit(View v) {
        // With pending edits, the upload's success handler closes the screen; on a failed upload
        // the screen stays open.
        if (isEdit) {
            commitNotice();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (isEdit) {
            commitNotice();
        } else {
            finish();
        }
    }

    @Override
    public void back(View view) {

    }

    /**
     * The loading dialog is created once on first use and reused by commitNotice.
     */
    private void loadData() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();

        Api.getstorenotelist(appContext, storeid, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Result "107" logs the user out via ZjUtils.ExitAndtoLogin, and "0" means
                    // success. Any other code shows the server's descr text.
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(NoticeActivity.this, jsonObject.getString("descr"));

                        ZjUtils.ExitAndtoLogin(NoticeActivity.this);
                    } else if (result.equals("0")) {
                        // Replaces the list object itself; the adapter reads the field on each
                        // call, so it sees the new list after dealWithNoticeData notifies it.
                        noticeListShow = (ArrayList<NoticeBean>) MyJsonUtils.jsonToListClass(jsonObject.getString("notelist"), NoticeBean.class);
                        // 把获取到的数据进行分类
                        dealWithNoticeData();
                    } else {
                        ToastUtil.showMessage(NoticeActivity.this, jsonObject.getString("descr"));
                    }
                } catch (Exception e) {
                    // Catches JSON errors and a missing field alike; the finally block below
                    // dismisses the dialog on every path, including the early return.
                    ToastUtil.showMessage(appContext, "获取信息失败");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * 提交记事本
     */
    private void commitNotice() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();

        // Rebuilds the full list to upload: shown rows minus the blank add row, plus finished rows
        // when they are currently hidden. When finished rows are shown, they are already in
        // noticeListShow and noticeListHide is not added, so nothing is sent twice.
        noticeListAll.clear();
        noticeListAll.addAll(noticeListShow);
        if (noticeListAll.size() > 0 && (noticeListAll.get(noticeListAll.size() - 1).getNotetext().equals(""))) {
            noticeListAll.remove(noticeListAll.size() - 1);
        }

        if (isShowFinished) {
            noticeListAll.addAll(noticeListHide);
        }

        JSONArray jsonArray = new JSONArray();
        // Each row becomes {notid, notetext, storeid, finished}; rows created on this screen carry
        // notid 0. A row whose put throws is left out of the array.
        for (int i = 0; i < noticeListAll.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("notid", noticeListAll.get(i).getNotid());
                jsonObject.put("notetext", noticeListAll.get(i).getNotetext());
                jsonObject.put("storeid", noticeListAll.get(i).getStoreid());
                jsonObject.put("finished", noticeListAll.get(i).isFinished());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Api.addstorenote(appContext, jsonArray, storeid, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(NoticeActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(NoticeActivity.this);
                    } else if (result.equals("0")) {
                        // Only this branch clears isEdit, reports RESULT_OK and closes the screen.
                        ToastUtil.showMessage(appContext, "保存成功");
                        isEdit = false;
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showMessage(NoticeActivity.this, jsonObject.getString("descr"));
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "获取信息失败");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });

    }

    private class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count includes the trailing add row.
            return noticeListShow.size();
        }

        @Override
        public Object getItem(int position) {
            return noticeListShow.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row rather than reusing convertView, so every listener
            // below is bound to this position's data.
            final View v = LayoutInflater.from(appContext).inflate(R.layout.item_notice, null);
            final TextView tv_add = (TextView) v.findViewById(R.id.tv_add);
            final CheckBox cb_notice_check = (CheckBox) v.findViewById(R.id.cb_notice_check);
            final EditText et_notice_content = (EditText) v.findViewById(R.id.et_notice_content);
            final LinearLayout ll_contacts = (LinearLayout) v.findViewById(R.id.ll_contacts);


            final int finalPosition = position;

            // 初始化数据
            cb_notice_check.setChecked(noticeListShow.get(finalPosition).isFinished());
            // The text is set before the TextWatcher is attached, so filling the row does not
            // write back into the bean.
            et_notice_content.setText(noticeListShow.get(finalPosition).getNotetext());
            // The last position is always the add row: it shows tv_add in place of the checkbox.
            if (finalPosition == noticeListShow.size() - 1) {
                cb_notice_check.setVisibility(View.GONE);
                tv_add.setVisibility(View.VISIBLE);
            } else {
                cb_notice_check.setVisibility(View.VISIBLE);
                tv_add.setVisibility(View.GONE);
            }
            // Re-renders the last-edited row with its saved text if it was left empty. For
            // example, if row 2 was emptied and focus moved on, row 2 gets its old text back in
            // both the view and the bean.
            if (lastCursor == finalPosition) {
                if (finalPosition < noticeListShow.size() - 1) {
                    if (et_notice_content.getText().toString().equals("")) {
                        et_notice_content.setText(tempNotice);
                        noticeListShow.get(finalPosition).setNotetext(tempNotice);
                    }
                }
            }
            // Focus follows cursor across every re-render, because notifyDataSetChanged rebuilds
            // all rows and the old EditText that had focus is gone.
            if (cursor == finalPosition) {
                et_notice_content.requestFocus();
                et_notice_content.postDelayed(new Runnable() {// 延时将光标移到末尾
                    @Override
                    public void run() {
                        et_notice_content.setSelection(et_notice_content.getText().length());
                    }
                }, 100);
            } else {
                et_notice_content.clearFocus();
            }

            // 根据完成的不同项显示颜色
            if (noticeListShow.get(finalPosition).isFinished()) {
                et_notice_content.setTextColor(getResources().getColor(R.color.new_grey2));
            } else {
                et_notice_content.setTextColor(getResources().getColor(R.color.new_grey1));
            }


            et_notice_content.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Writes every keystroke straight into the bean. The catch covers a
                        // watcher whose position no longer exists after a delete has shortened the
                        // list.
                        noticeListShow.get(finalPosition).setNotetext(s.toString());
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            et_notice_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // The text is saved only when focus comes from another row, so re-focusing
                        // the same row after a re-render keeps the original snapshot.
                        if (lastCursor != finalPosition) {
                            tempNotice = et_notice_content.getText().toString();
                        }
                        lastCursor = finalPosition;
                        cursor = finalPosition;
                        // This re-render triggers the cursor branch above, so the new view of this
                        // row takes focus.
                        notifyDataSetChanged();
                        isEdit = true;
                        setHeaderRightBule("完成");
                    } else {
                        // A non-add row left empty on focus loss gets its saved text back, so
                        // clearing a row's text never deletes it; deletion goes through the
                        // long-press dialog.
                        if (finalPosition < noticeListShow.size() - 1) {
                            if (et_notice_content.getText().toString().equals("")) {
                                noticeListShow.get(finalPosition).setNotetext(tempNotice);
                                notifyDataSetChanged();
                            }
                        }
                    }
                }
            });

            cb_notice_check.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The click has already toggled the checkbox, so its new state is stored.
                    noticeListShow.get(finalPosition).setFinished(cb_notice_check.isChecked());
                    et_notice_content.clearFocus();
                    isEdit = true;
                    setHeaderRightBule("完成");
                    notifyDataSetChanged();
                }
            });

            ll_contacts.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // This is a tap on the row's layout, not on the checkbox itself, so the bean
                    // is set to the opposite of the checkbox's current state. The re-render then
                    // shows the change.
                    noticeListShow.get(finalPosition).setFinished(!cb_notice_check.isChecked());
                    et_notice_content.clearFocus();
                    isEdit = true;
                    setHeaderRightBule("完成");
                    notifyDataSetChanged();
                }
            });

            et_notice_content.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Long-pressing the text opens a delete confirmation for this position.
                    DeleteNoticeDialog dialog = new DeleteNoticeDialog(NoticeActivity.this, finalPosition);
                    dialog.show();
                    return true;
                }
            });

            return v;
        }

        private class MyViewHolder {
            @ViewInject(R.id.tv_add)
            private TextView tv_add;
            @ViewInject(R.id.cb_notice_check)
            private CheckBox cb_notice_check;
            @ViewInject(R.id.et_notice_content)
            private EditText et_notice_content;
            @ViewInject(R.id.ll_contacts)
            private LinearLayout ll_contacts;
        }
    }

    private class DeleteNoticeDialog extends Dialog {

        private Button make_sure;
        private TextView text_prompt;
        private Button cancel;

        /**
         * The position is the index in noticeListShow at the moment the dialog was opened.
         */
        public DeleteNoticeDialog(Activity context, final int position) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.view_dialog_delete_notice);

            make_sure = (Button) findViewById(R.id.makesure);
            cancel = (Button) findViewById(R.id.cancel);

            // 取消
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // 确定删除
            make_sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Indexes past the deleted position are moved back one; an index on the deleted
                    // row is cleared. For example, with rows 0–3 and row 1 deleted, a cursor of 2
                    // becomes 1.
                    noticeListShow.remove(position);
                    if (lastCursor > position) {
                        lastCursor--;
                    } else if (lastCursor == position) {
                        lastCursor = -1;
                    }
                    if (cursor > position) {
                        cursor--;
                    } else if (cursor == position) {
                        cursor = -1;
                    }
                    adapter.notifyDataSetChanged();
                    isEdit = true;
                    setHeaderRightBule("完成");
                    dismiss();
                }
            });
        }
    }

    private class ExitNoticeDialog extends Dialog {

        private Button make_sure;
        private TextView text_prompt;
        private Button cancel;

        public ExitNoticeDialog(Activity context) {
            // Confirming closes both the activity and the dialog without uploading; cancel only
            // closes the dialog.
            super(context, R.style.dialog_style);
            setContentView(R.layout.view_dialog_exit_notice);

            make_sure = (Button) findViewById(R.id.makesure);
            cancel = (Button) findViewById(R.id.cancel);

            // 取消
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // 确定不保存直接退出
            make_sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                    dismiss();
                }
            });
        }
    }

}
