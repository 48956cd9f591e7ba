/*
 * Feeds table rows to a list view, where each item is a list of cell strings. getView draws each
 * row as a horizontal line of fixed-size TextViews sized and coloured from ExcelUtils. Recycled
 * rows keep their cells and only get new text.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

// 模拟表格数据适配器
class DataAdapter extends BaseAdapter {
    /**
     * Outer list holds the rows and inner lists hold the cells; the column count is taken from row
     * 0.
     */
    private List<List<String>> mListData;
    private Context context;

    public DataAdapter(Context context, List<List<String>> mListData) {
        this.context = context;
        this.mListData = mListData;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view gets one TextView per entry of row 0 and stores its holder as the tag,
        // while a recycled one is reused through that tag.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.linearLayout = new LinearLayout(context);
            holder.linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ExcelUtils.formHeight));
            holder.linearLayout.setGravity(Gravity.CENTER);
            holder.linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < mListData.get(0).size(); i++) {
                TextView textView = new TextView(context);
                textView.setHeight(ExcelUtils.formHeight);
                textView.setWidth(ExcelUtils.formWidth);
                textView.setTextSize(ExcelUtils.textSize);
                textView.setTextColor(ExcelUtils.textDataColor);
                textView.setMaxLines(2);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setGravity(Gravity.CENTER);
                // Even positions get white and odd ones a light grey, chosen when the row view is
                // first built.
                if (position%2==0){
                    textView.setBackgroundColor(Color.WHITE);
                }else {
                    textView.setBackgroundColor(0xfffafafa);
                }
                holder.linearLayout.addView(textView);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each row needs at least as many entries as row 0, or get(i) throws
        // IndexOutOfBoundsException; for example, the row ["A", "B", "C"] fills three cells.
        for (int i = 0; i < holder.linearLayout.getChildCount(); i++) {
            TextView textView = (TextView) holder.linearLayout.getChildAt(i);
            textView.setText(mListData.get(position).get(i));
        }
        return convertView;
    }

    /**
     * Tag object that keeps the row layout so its cells can be reached on reuse.
     */
    class ViewHolder {
        LinearLayout linearLayout;
    }
}
