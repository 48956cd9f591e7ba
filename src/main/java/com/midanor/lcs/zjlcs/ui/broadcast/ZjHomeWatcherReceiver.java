/*
 * Turns the system's close-system-dialogs broadcast into calls on a HomeWatcherListener.
 * requestHomeWatcherUpdate stores the listener and then registers the single HomeWatcherReceiver
 * made in the constructor. That receiver's onReceive reads the intent's reason extra and calls the
 * matching listener method. stopHomeWatcherReceiver unregisters that same receiver, so it belongs
 * after a request call.
 */
package com.midanor.lcs.zjlcs.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.midanor.lcs.zjlcs.util.ZjLog;

/**
 * 监听系统home键,多任务键,关机键
 */
public class ZjHomeWatcherReceiver {


    /**
     * The receiver is registered and unregistered on this context, so both calls go through the
     * same object.
     */
    private Context mContext;
    /**
     * Created once and reused, so stopHomeWatcherReceiver unregisters exactly the instance that
     * was registered.
     */
    private HomeWatcherReceiver mHomeWatcherReceiver;
    /**
     * Null until requestHomeWatcherUpdate runs; onReceive calls it with no null check.
     */
    private HomeWatcherListener mHomeWatcherListener;


    /**
     * 初始化
     */
    public ZjHomeWatcherReceiver(Context mContext) {

        this.mContext = mContext;
        mHomeWatcherReceiver = new HomeWatcherReceiver();
    }

    /**
     * 解除广播
     */
    public void stopHomeWatcherReceiver(){
        // Must follow requestHomeWatcherUpdate, because Android throws IllegalArgumentException
        // when unregistering a receiver that is not registered.
        mContext.unregisterReceiver( mHomeWatcherReceiver );
    }

    /**
     * 注册广播,更新监听
     */
    public void requestHomeWatcherUpdate( HomeWatcherListener listener){
        // Stored before registering, so a broadcast delivered right after registration already
        // finds a listener.
        this.mHomeWatcherListener = listener;
        startScreenBroadcastReceiver();
    }

    /**
     * 注册home键监听
     */
    private void startScreenBroadcastReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        // Only this one action is listened for; which key was pressed is told apart later by the
        // reason extra, not by the action.
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mContext.registerReceiver(mHomeWatcherReceiver, intentFilter);
    }

    /**
     * 监听回调
     */
    public interface HomeWatcherListener{
        /** home键 */
        void homekey();

        /** 长按home键/多任务键 */
        void longSwitch();

        /** 关机键 */
        void lock();

        /** 系统助手 (reason 为 assist) */
        void assist();
    }



    /**
     * broadcast receiver for system dialog close events (home, recent apps, lock, assist)
     */
    private class HomeWatcherReceiver extends BroadcastReceiver {

        private static final String LOG_TAG = "====HomeReceiver";
        /**
         * Name of the extra whose string value picks the callback in onReceive.
         */
        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
        private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i( LOG_TAG, "onReceive: action: " + action );
            // Matches the one action added to the filter in startScreenBroadcastReceiver.
            if ( action.equals( Intent.ACTION_CLOSE_SYSTEM_DIALOGS ) ) {
                // android.intent.action.CLOSE_SYSTEM_DIALOGS
                String reason = intent.getStringExtra( SYSTEM_DIALOG_REASON_KEY );
                Log.i( LOG_TAG, "reason: " + reason );

                // The constant goes first in each equals call, so a missing reason (null) matches
                // no branch instead of throwing. A reason outside these four falls through with no
                // callback. For example, "recentapps" fails this test and ends in longSwitch().
                if ( SYSTEM_DIALOG_REASON_HOME_KEY.equals( reason ) ) {
                    // 短按Home键
                    ZjLog.d( LOG_TAG,"homekey" );
                    mHomeWatcherListener.homekey();
                }
                else if ( SYSTEM_DIALOG_REASON_RECENT_APPS.equals( reason ) ) {
                    // 长按Home键 或者 activity切换键
                    ZjLog.d( LOG_TAG, "long press home key or activity switch" );
                    mHomeWatcherListener.longSwitch();
                }
                else if ( SYSTEM_DIALOG_REASON_LOCK.equals( reason ) ) {
                    // 锁屏
                    ZjLog.d( LOG_TAG, "lock" );
                    mHomeWatcherListener.lock();
                }
                else if ( SYSTEM_DIALOG_REASON_ASSIST.equals( reason ) ) {
                    // 系统助手
                    ZjLog.d( LOG_TAG, "assist" );
                    mHomeWatcherListener.assist();
                }
            }
        }
    }


}
