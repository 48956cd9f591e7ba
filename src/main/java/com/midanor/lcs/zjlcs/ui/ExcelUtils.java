/*
 * Styles the header cells of a table: the top-left title is set on an existing TextView, and
 * setListTitles appends one new cell for each column title to a LinearLayout. Sizes and colours
 * are public static fields, so changing one affects every later call in the process.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 表格工具类
 */
public class ExcelUtils {
    private Context context;
    public static int formWidth=280;//表格第一个标题宽度
    public static int formHeight=150;//表格的规定高度
    public static int textSize=14;//表格内文字的大小
    public static int textDataColor=0xff666666;//表格内内容的颜色
    public static int textTitleColor=0xff323232;//表格标题的颜色
    public ExcelUtils(Context context){
        this.context=context;

    }
    //设置表格左上角的标题
    public void setFirstTitle(TextView textView,String title){
        // Height and width are set in pixels, while setTextSize(int) uses scaled pixels, so the 14
        // is sp but the 150 and 280 are raw pixels.
        textView.setHeight(formHeight);
        textView.setTextSize(textSize);
        textView.setText(title);
        textView.setTextColor(textTitleColor);
        textView.setBackgroundColor( 0xfff1f1f1);
    }
    //动态添加列表的标题
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setListTitles(LinearLayout linearLayout,List<String> titles){
        // Cells are appended in list order without removing existing children, so calling this
        // twice on one layout duplicates the header. An empty list adds nothing.
        for(int i=0;i<titles.size();i++){
            TextView textView=new TextView(context);
            textView.setHeight(formHeight);
            textView.setWidth(formWidth);
            textView.setTextSize(textSize);
            textView.setTextColor(textTitleColor);
            textView.setGravity(Gravity.CENTER);
            textView.setText(titles.get(i));
            textView.setBackgroundColor(0xfff1f1f1);
            linearLayout.addView(textView);
        }
    }
}
