/*
 * Bottom-anchored dialog that lists the names of ZjBaseSelectBean items. The constructor inflates
 * the layout, binds the inner adapter to the ListView and stretches the window. Callers chain
 * setListDate and setOnItemClick, then call show(). The adapter reads mDate directly, so replacing
 * it through setListDate changes what is drawn.
 */
package com.midanor.lcs.zjlcs.util;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;

import java.util.ArrayList;
import java.util.List;

public class MyListDialog extends Dialog {

    /**
     * Held as the inflater context for list rows.
     */
    private Activity context;
    private List<ZjBaseSelectBean> mDate = new ArrayList<>();



    mListAdapter mAdapter;
    private ListView typeListView;
    private TextView textView;

    /**
     * Cached by newInstance; a separate dialog from this one.
     */
    private MyListDialog dialog;

    public MyListDialog(@NonNull Activity context) {
        super(context, R.style.dialog_style);
        this.context = context;
        setContentView(R.layout.view_detail_merchandising_comppetitive);

        typeListView = (ListView) findViewById(R.id.listview);
        textView = (TextView) findViewById(R.id.textView);

        mAdapter = new mListAdapter();
        typeListView.setAdapter(mAdapter);

        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the window spans the full width and its
        // height fits the content.
        getWindow().setLayout(-1, -2);
    }

    /**
     * Instance method that caches one dialog per MyListDialog object. show() works on the dialog
     * it is called on.
     */
    public MyListDialog newInstance(Activity context) {
        // The argument is used only on the first call; later calls return the cached dialog and
        // ignore it.
        if (dialog == null) {
            dialog = new MyListDialog(context);
        }
        return dialog;
    }

    public MyListDialog setListDate(List<ZjBaseSelectBean> list) {
        // The list is held by reference. Passing null makes getCount throw when the list next lays
        // out.
        mDate = list;
        mAdapter.notifyDataSetChanged();
        return this;
    }

    public MyListDialog setOnItemClick(AdapterView.OnItemClickListener listener) {
        // The listener's position indexes the list passed to setListDate.
        typeListView.setOnItemClickListener(listener);
        return this;
    }

    @Override
    public void show() {
        Window window = getWindow();
        // Gravity and animation are set on every call, before super.show() makes the window
        // visible.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.my_select_merchandising_type_dialog_style);

        super.show();
    }

    private class mListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDate.size();
        }

        @Override
        public Object getItem(int position) {
            return mDate.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once; the holder stored in the tag lets recycled views skip
            // findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_popwindow_detail_merchandising, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row shows only the item's getName().
            holder.text.setText(mDate.get(position).getName());
            return convertView;
        }

        private class ViewHolder {
            TextView text;
        }
    }

}
