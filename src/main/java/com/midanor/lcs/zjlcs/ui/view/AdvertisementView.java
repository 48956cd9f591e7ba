package com.midanor.lcs.zjlcs.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.brisarex.common.StringUtils;

import com.facebook.react.bridge.UiThreadUtil;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.NewHomeNotificationBean;
import com.midanor.lcs.zjlcs.ui.fragment.NewHomeFragment;
import com.midanor.lcs.zjlcs.util.PushUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Notice banner: a ViewFlipper that rotates titles when there are several unread notices, or a
 * single TextView when there are one or none.
 */
@SuppressLint("ViewConstructor")
public class AdvertisementView extends MyLinearLayout {

    private ViewFlipper notice_vf;
    private TextView tv_notice;
    private Context context;

    private List<NewHomeNotificationBean> datalist;
    private int mCurrPos;

    public AdvertisementView(Context context) {
        super(context);
        this.context = context;


    }

    @Override
    protected void createView() {
        view = inflater.inflate(R.layout.view_advertisement, null);
        notice_vf = (ViewFlipper) view.findViewById(R.id.homepage_notice_vf);
        tv_notice = (TextView) view.findViewById(R.id.tv_notice);
        tv_notice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The single-line text only ever opens the first notice, and only when it carries
                // an argjson.
                if (datalist.size() > 0) {
                    if (StringUtils.isNotEmpty(datalist.get(0).getArgjson())) {
                        PushUtils.toactivity(context, datalist.get(0).getArgjson(), true);
                    }
                }

            }
        });

        // The list must exist before startTime, because the first tick runs at once and reads its
        // size.
        datalist = new ArrayList<NewHomeNotificationBean>();

        timer = new Timer();//初始化计时器
        Log.e("dfdfad", "fadfafdafdas");
        startTime();


    }


    @Override
    public void setDateAndUpdate() {
        // A null list leaves the current display unchanged.
        if (NewHomeFragment.newHomeBean.getNotreadlist() != null) {
            datalist.clear();
            // More than one notice uses the flipper; zero or one uses the plain text.
            if (notice_vf != null && NewHomeFragment.newHomeBean.getNotreadlist().size() > 1) {
                // datalist now refers to the bean's own list object.
                datalist = NewHomeFragment.newHomeBean.getNotreadlist();
                tv_notice.setVisibility(View.GONE);
                notice_vf.setVisibility(View.VISIBLE);
            } else {
                if (tv_notice != null) {
                    notice_vf.setVisibility(View.GONE);
                    tv_notice.setVisibility(View.VISIBLE);
                    if (NewHomeFragment.newHomeBean.getNotreadlist().size() == 0) {
                        tv_notice.setText("暂无新消息");
                    } else {
                        datalist = NewHomeFragment.newHomeBean.getNotreadlist();
                        tv_notice.setText(datalist.get(0).getTitle());
                    }
                }
            }
        }
    }

    private void moveNext() {
        setView(mCurrPos, mCurrPos + 1);
        notice_vf.setInAnimation(context, R.anim.in_bottomtop);
        notice_vf.setOutAnimation(context, R.anim.out_bottomtop);
        notice_vf.showNext();
    }

    /**
     * Wraps the index: going forward past the end gives 0, going back below 0 gives the last
     * index. With 3 notices and mCurrPos 2, next 3 becomes 0.
     */
    private void setView(int last, int next) {

        View noticeView = inflater.inflate(R.layout.notice_item, null);
        TextView noticeText = (TextView) noticeView.findViewById(R.id.notice_tv);

        if (datalist.size() == 0) {
            return;
        }
        if (last < next) {
            if (next > datalist.size() - 1) {
                next = 0;
            }
        } else if (last > next) {
            if (next < 0) {
                next = datalist.size() - 1;
            }
        }
        noticeText.setText(datalist.get(next).getTitle());

        // The index is captured for the click; the size check below covers the list shrinking
        // before the tap.
        final int finalNext = next;
        noticeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datalist.size() > 0) {
                    if (datalist.size() > finalNext) {
                        PushUtils.toactivity(context, datalist.get(finalNext).getArgjson(), true);
                    }
                }
            }
        });

        // Drops the oldest child first, so the flipper holds at most the current and the new view.
        if (notice_vf.getChildCount() > 1) {
            notice_vf.removeViewAt(0);
        }
        notice_vf.addView(noticeView, notice_vf.getChildCount());
        this.mCurrPos = next;
    }


    private Timer timer;
    private TimerTask timerTask;

    /**
     * Cancels any earlier task so only one rotation runs. Ticks every 3000 ms with the first one
     * at once. Does nothing once stopTime has cleared the timer.
     */
    public void startTime() {
        if (timer != null) {
            if (timerTask != null) {
                timerTask.cancel();  //将原任务从队列中移除
                timerTask = null;
            }
            timerTask = new TimerTask() {    // 创建一个新的timerTask
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, so the view changes are posted to
                    // the UI thread.
                    UiThreadUtil.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (datalist.size() > 0) {
                                moveNext();
                            }
                        }
                    });
                }
            };

            timer.scheduleAtFixedRate(timerTask, 0, 3000);
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so it is set to null and startTime then becomes
     * a no-op.
     */
    public void stopTime() {
        if (timerTask != null) {
            timerTask.cancel();  //将原任务从队列中移除
            timerTask = null;
        }
        if (timer != null) {
            if (timer != null) {
                timer.cancel(); // 退出计时器
                timer = null;
            }
        }
    }
}
