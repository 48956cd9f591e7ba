/*
 * Builds table header cells the same way as ExcelUtils, except that no background colour is set
 * and the constructor sets the column width. The sizes and colours are static, so they are shared
 * by every instance.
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
public class ExcelUtilsWhite {
    private Context context;
    public static int formWidth=280;//表格第一个标题宽度
    public static int formHeight=150;//表格的规定高度
    public static int textSize=14;//表格内文字的大小
    public static int textDataColor=0xff666666;//表格内内容的颜色
    public static int textTitleColor=0xff323232;//表格标题的颜色
    public ExcelUtilsWhite(Context context,int titlewidth){
        this.context=context;
        // formWidth is static, so each construction changes the width for all instances. For
        // example, creating one with 200 and then another with 300 makes both add 300-pixel
        // columns.
        formWidth=titlewidth;
    }
    //设置表格左上角的标题
    public void setFirstTitle(TextView textView,String title){
        // Only height, text size, text and colour are set here; the width of this top-left cell
        // comes from its layout, not from formWidth.
        textView.setHeight(formHeight);
        textView.setTextSize(textSize);
        textView.setText(title);
        textView.setTextColor(textTitleColor);
    }
    //动态添加列表的标题
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setListTitles(LinearLayout linearLayout,List<String> titles){
        // Each title becomes a new centred TextView appended after any existing children; an empty
        // list adds nothing.
        for(int i=0;i<titles.size();i++){
            TextView textView=new TextView(context);
            textView.setHeight(formHeight);
            textView.setWidth(formWidth);
            textView.setTextSize(textSize);
            textView.setTextColor(textTitleColor);
            textView.setGravity(Gravity.CENTER);
            textView.setText(titles.get(i));
            linearLayout.addView(textView);
        }
    }
}
