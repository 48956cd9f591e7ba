/*
 * Builds 500 ms horizontal slide animations that start offset by a fraction of the view's own
 * width and end at its laid-out position. The two Right variants start 40% and 60% of the width to
 * the left and move right; moveToViewLeft starts 40% to the right and moves left. Every call
 * returns a new instance, so separate views never share animation state.
 */
package com.midanor.lcs.zjlcs.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class ZjAnimationUtil {
    public static TranslateAnimation moveToViewRight(){
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -0.4f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f  );
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }

    public static TranslateAnimation moveToViewRight2(){
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -0.6f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f  );
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }

    public static TranslateAnimation moveToViewLeft(){
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.4f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f  );
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }
}
