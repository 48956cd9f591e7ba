/*
 * Shows a horizontal bar of up to four tappable titles, each a TextView with a right-side arrow
 * inside its own container, inflated from titlebar_container and added as a child. setTitleText
 * fills the titles, sizes each container to an equal share of the screen width and shows as many
 * containers as there are titles. A tap highlights that title, resets the others and reports its
 * text and index to the TitleCheckItemCallBack; setTitleName later rewrites the text of the last
 * tapped title and setCancleClick clears the highlight. titleList holds the displayed texts and
 * title the original ones used for restoring.
 */
package com.midanor.lcs.zjlcs.ui.view.titles;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;

import java.util.ArrayList;
import java.util.List;

public class MyTitleView extends LinearLayout implements View.OnClickListener {
    private LinearLayout ll1, ll2, ll3, ll4;
    private TextView tv1, tv2, tv3, tv4;

    private TitleCheckItemCallBack checkItemCallBack;
    private List<String> titleList = new ArrayList<>();
    /**
     * Only setTitleText adds to it, so a restore through setTitleName with true brings back the
     * text first passed in.
     */
    private List<String> title = new ArrayList<>();//用以记录之前的title

    /**
     * Per-title arrow resources for the unselected and selected states; setTextDrawableRes
     * replaces both entries for one index.
     */
    private Integer[] drawableDown = new Integer[]{R.drawable.title_down, R.drawable.title_down, R.drawable.title_down, R.drawable.title_down};
    private Integer[] drawableUp = new Integer[]{R.drawable.xuanzhongup, R.drawable.xuanzhongup, R.drawable.xuanzhongup, R.drawable.xuanzhongup};

    /**
     * Per-title text colour resources for both states, read on every reset and highlight.
     */
    private Integer[] textColorDown = new Integer[]{R.color.new_grey1, R.color.new_grey1, R.color.new_grey1, R.color.new_grey1};
    private Integer[] textColorUp = new Integer[]{R.color.font_blue, R.color.font_blue, R.color.font_blue, R.color.font_blue};

    /**
     * Full display width in pixels, shared equally among the visible titles.
     */
    private int screenWidth;
    /**
     * Index of the last tapped title, 0 until a tap; setTitleName writes to this slot.
     */
    private int currentCheck;


    public MyTitleView(Context context) {
        this(context, null);
    }

    public MyTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        screenWidth = getResources().getDisplayMetrics().widthPixels;

        // Inflated without a parent, so the root's own layout attributes are dropped, then added
        // as a child of this bar.
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.titlebar_container, null);
        ll1 = ((LinearLayout) view.findViewById(R.id.titlebar_ll1));
        ll2 = ((LinearLayout) view.findViewById(R.id.titlebar_ll2));
        ll3 = ((LinearLayout) view.findViewById(R.id.titlebar_ll3));
        ll4 = ((LinearLayout) view.findViewById(R.id.titlebar_ll4));

        tv1 = (TextView) view.findViewById(R.id.titlebar_tv1);
        tv2 = (TextView) view.findViewById(R.id.titlebar_tv2);
        tv3 = (TextView) view.findViewById(R.id.titlebar_tv3);
        tv4 = (TextView) view.findViewById(R.id.titlebar_tv4);

        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        // Paints every title in its unselected colour and arrow before anything is shown.
        setCancleClick();
        addView(view);
    }


    //    点击监听
    public void setOnTitleCheckListener(TitleCheckItemCallBack checkItemCallBack) {
        this.checkItemCallBack = checkItemCallBack;
    }


//-------------------------------一些用户使用相关-----------------------------------------------

    /**
     * 对titleName 重新设定，注意重置，
     */
    public void setTitleName(String name, boolean isReCover) {
        // titleList must already hold an entry at currentCheck or List.set throws; with isReCover
        // the original text from setTitleText is put back and name is ignored.
        if (isReCover) {
            titleList.set(currentCheck, title.get(currentCheck));
        } else {
            titleList.set(currentCheck, name);
        }

        switch (currentCheck) {
            case 0:
                tv1.setText(titleList.get(currentCheck));
                break;
            case 1:
                tv2.setText(titleList.get(currentCheck));
                break;
            case 2:
                tv3.setText(titleList.get(currentCheck));
                break;
            case 3:
                tv4.setText(titleList.get(currentCheck));
                break;
            default:
        }
    }

    /**
     * 根据索引修改title name
     */
    public void setTitleNameByTitleIndex(String name, int index) {
        // Changes only the displayed text; the original in title stays, so a later restore for
        // this index brings back the setTitleText value.
        titleList.set(index, name);

        switch (index) {
            case 0:
                tv1.setText(titleList.get(index));
                break;
            case 1:
                tv2.setText(titleList.get(index));
                break;
            case 2:
                tv3.setText(titleList.get(index));
                break;
            case 3:
                tv4.setText(titleList.get(index));
                break;
            default:
        }
    }


    /**
     * 填充title Text
     */
    public void setTitleText(String... text) {
        // Appends rather than replaces, so a second call adds after the first call's titles, and
        // only the first four are ever shown.
        for (int i = 0; i < text.length; i++) {
            titleList.add(text[i]);
            title.add(text[i]);
        }

        // Counts above four are capped at four for width and visibility; with zero titles nothing
        // is resized or shown.
        if (titleList.size() > 0) {
            if (titleList.size() <= 4) {
                setTextViewWidth(titleList.size());
                setLlVisibility(titleList.size());
            } else {
                setTextViewWidth(4);
                setLlVisibility(4);
            }
        }

        for (int i = 0; i < titleList.size(); i++) {
            switch (i) {
                case 0:
                    tv1.setText(titleList.get(i));
                    break;
                case 1:
                    tv2.setText(titleList.get(i));
                    break;
                case 2:
                    tv3.setText(titleList.get(i));
                    break;
                case 3:
                    tv4.setText(titleList.get(i));
                    break;
                default:
            }
        }
    }

    /**
     * 当弹出框关闭时请执行该方法，修改相关颜色
     */
    public void setCancleClick() {
        // Resets all four titles to their unselected colour and arrow, whether or not they are
        // visible.
        tv1.setTextColor(getResources().getColor(textColorDown[0]));
        tv2.setTextColor(getResources().getColor(textColorDown[1]));
        tv3.setTextColor(getResources().getColor(textColorDown[2]));
        tv4.setTextColor(getResources().getColor(textColorDown[3]));

        setDrawable(tv1, false, 0);
        setDrawable(tv2, false, 1);
        setDrawable(tv3, false, 2);
        setDrawable(tv4, false, 3);
    }

    /**
     * 若要修改textTitle 的图标样式，请调用该方法，否则为默认
     */
    public void setTextDrawableRes(int index, int drawableIdRes) {
        // Both states get the same icon, so selecting this title no longer changes its arrow; the
        // icon is applied at once.
        drawableDown[index] = drawableIdRes;
        drawableUp[index] = drawableIdRes;

        switch (index) {
            case 0:
                setDrawables(tv1, drawableIdRes);
                break;
            case 1:
                setDrawables(tv2, drawableIdRes);
                break;
            case 2:
                setDrawables(tv3, drawableIdRes);
                break;
            case 3:
                setDrawables(tv4, drawableIdRes);
                break;
            default:
        }
    }

    /**
     * 若要修改颜色，请调用该方法，也包括选中状态下和取消状态
     */
    public void setTextColorRes(int index, int drawableColor) {
        // Does not repaint; the colour applies at the next reset or highlight, and with one value
        // for both states the title no longer changes colour when selected.
        textColorDown[index] = drawableColor;
        textColorUp[index] = drawableColor;
    }

//-------------------------------一些视图相关-------------------------------------------------------


    /**
     * 设置tv的宽度（即按照title的数量进行平均）
     */
    private void setTextViewWidth(int count) {
        if (count > 0) {
            // Every container gets the same width by integer division, so 1080 pixels over 3
            // titles gives 360 each; hidden containers are resized too.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / count, ViewGroup.LayoutParams.MATCH_PARENT);
            ll1.setLayoutParams(params);
            ll2.setLayoutParams(params);
            ll3.setLayoutParams(params);
            ll4.setLayoutParams(params);
        }
    }

    /**
     * 根据title的数量，显示相应的title
     */
    private void setLlVisibility(int count) {
        // Only turns containers on; it never hides one, and counts outside 1 to 4 do nothing.
        switch (count) {
            case 1:
                ll1.setVisibility(VISIBLE);
                break;
            case 2:
                ll1.setVisibility(VISIBLE);
                ll2.setVisibility(VISIBLE);
                break;
            case 3:
                ll1.setVisibility(VISIBLE);
                ll2.setVisibility(VISIBLE);
                ll3.setVisibility(VISIBLE);
                break;
            case 4:
                ll1.setVisibility(VISIBLE);
                ll2.setVisibility(VISIBLE);
                ll3.setVisibility(VISIBLE);
                ll4.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 改变textview的图标
     *
     * @param textView 文本控件
     * @param isUp     选中状态
     */
    private void setDrawable(TextView textView, boolean isUp, int index) {
        if (isUp) {
            setDrawables(textView, drawableUp[index]);
        } else {
            setDrawables(textView, drawableDown[index]);
        }
    }

//    设置图标
    private void setDrawables(TextView textView, int res) {
        Drawable drawable = getResources().getDrawable(res);
        // setCompoundDrawables uses the drawable's own bounds, so a fixed 20 by 15 pixel box is
        // set, with the icon placed right of the text.
        drawable.setBounds(0, 0, 20, 15);
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 切换选中title的样式，并回调点击监听，由外部根据index进行相应的处理
     */
    private void checkChange(int index) {
        // Clears every highlight first so only the tapped title stays highlighted.
        setCancleClick();
        switch (index) {
            case 0:
                tv1.setTextColor(getResources().getColor(textColorUp[0]));
                setDrawable(tv1, true, index);
                break;
            case 1:
                tv2.setTextColor(getResources().getColor(textColorUp[1]));
                setDrawable(tv2, true, index);
                break;
            case 2:
                tv3.setTextColor(getResources().getColor(textColorUp[2]));
                setDrawable(tv3, true, index);
                break;
            case 3:
                tv4.setTextColor(getResources().getColor(textColorUp[3]));
                setDrawable(tv4, true, index);
                break;
            default:
        }

        // The callback runs only when a text exists for this index and a listener is set.
        if (titleList.size() > index && checkItemCallBack != null)
            checkItemCallBack.OnItemClickCallBack(titleList.get(index), index);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_tv1:
                // checkChange runs before currentCheck is updated, so inside the callback
                // currentCheck still holds the previous index.
                checkChange(0);
                currentCheck = 0;
                break;
            case R.id.titlebar_tv2:
                checkChange(1);
                currentCheck = 1;
                break;
            case R.id.titlebar_tv3:
                checkChange(2);
                currentCheck = 2;
                break;
            case R.id.titlebar_tv4:
                checkChange(3);
                currentCheck = 3;
                break;
            default:
        }
    }

}
