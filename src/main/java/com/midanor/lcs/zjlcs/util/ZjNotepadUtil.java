/*
 * Overlays a floating notepad control at the bottom right of an Activity's content, made of two
 * icons that swap with slide animations. Tapping icon02 shows icon01 and schedules it to collapse
 * back after 2 seconds. Tapping icon01 cancels that timer; when AppContext.getVisitTaskMsg() is
 * not null, it also collapses the control and opens ZjTerminalLabelActivity. Each call adds
 * another overlay, so two calls on one Activity stack two controls.
 */
package com.midanor.lcs.zjlcs.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.ZjTerminalLabelActivity;

/**
 * 便签
 */
public class ZjNotepadUtil {
    public static void addNotepadView(final Activity activity){
        View notepadView = LayoutInflater.from(activity).inflate(R.layout.view_notepad_item,null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // The margin is in raw pixels, not dp, so the gap on screen changes with density.
        layoutParams.bottomMargin = 150;
        activity.addContentView(notepadView,layoutParams);
        final ImageView icon01 = (ImageView) notepadView.findViewById(R.id.icon01);
        final ImageView icon02 = (ImageView) notepadView.findViewById(R.id.icon02);

        // Bound to the calling thread's Looper, so the delayed collapse runs on that thread.
        final Handler handler = new Handler();

        // Collapse step shared by the timer and by icon01's click: hides icon01 and shows icon02,
        // each with its slide-from-left animation.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                icon01.setAnimation(ZjAnimationUtil.moveToViewRight());
                icon02.setAnimation(ZjAnimationUtil.moveToViewRight2());
                icon01.setVisibility(View.GONE);
                icon02.setVisibility(View.VISIBLE);
            }
        };

        icon01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(runnable);
                // Without a visit task message, the tap only cancels the pending collapse and
                // icon01 stays visible.
                if(AppContext.getAppContext().getVisitTaskMsg()==null){
                    return;
                }

                icon01.setAnimation(ZjAnimationUtil.moveToViewRight());
                icon02.setAnimation(ZjAnimationUtil.moveToViewRight2());
                icon01.setVisibility(View.GONE);
                icon02.setVisibility(View.VISIBLE);

                activity.startActivity(new Intent(activity, ZjTerminalLabelActivity.class));
            }
        });

        icon02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                icon01.setAnimation(ZjAnimationUtil.moveToViewLeft());
                icon01.setVisibility(View.VISIBLE);
                icon02.setVisibility(View.GONE);

                // Each tap on icon02 posts one more delayed collapse. removeCallbacks in icon01's
                // click removes every pending post of this runnable.
                handler.postDelayed(runnable,2000);

            }
        });
    }
}
