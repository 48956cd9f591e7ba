/*
 * Base for fragment-hosting activities, repeating the BaseActivity setup. onCreate stores the
 * application context, applies the light status bar to every screen except MainActivity, registers
 * with AppManager, builds a gesture detector and locks portrait. onDestroy unregisters the
 * activity, and resume and pause are reported to MobclickAgent. It also offers title setting,
 * typed view finders and the same swipe-to-finish rule in onFling.
 */
package com.midanor.lcs.zjlcs.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.AppManager;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.util.StatusBarUtil;

public class BaseFragmentActivity extends FragmentActivity implements
        GestureDetector.OnGestureListener {


    /**
     * Assigned in onCreate, so getAppContext returns null before then.
     */
    public AppContext appContext;
    private GestureDetector gestureDetector;


    public BaseFragmentActivity() {

    }

    /**
     * Accepts a flag but stores nothing, so it builds the same object as the no-argument
     * constructor.
     */
    public BaseFragmentActivity(boolean isNeetExit) {
    }

    public void back(View v) {
        finish();
    }




    /**
     * 启动相应的Activity,并传入 需要跳转的Class
     */
    public static void toActivity(Activity context, Class toWhere) {
        Intent intent = new Intent(context, toWhere);
        context.startActivity(intent);
    }

    public AppContext getAppContext() {
        return this.appContext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = (AppContext) this.getApplicationContext();
        // MainActivity keeps its own status bar style.
        if (!(this instanceof MainActivity)) {
            StatusBarUtil.StatusBarLightMode(this);
        }
        // Paired with finishActivity in onDestroy.
        AppManager.getAppManager().addActivity(this);
        gestureDetector = new GestureDetector(this, this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike BaseActivity, this leaves the content view as it is before unregistering.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Needs the shared header's txt_title in the content view; without it findViewById returns
     * null and setText throws.
     */
    public void setHeaderTitle(String title) {
        TextView tvTitle = (TextView) this.findViewById(R.id.txt_title);
        tvTitle.setText(title);
    }


    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // A fling with vertical speed under 100 pixels per second is consumed and does not finish.
        if (Math.abs(velocityY) < 100) {
            return true;
        }

        float yDown = e1.getRawY();
        float xDown = e1.getRawX();
        float yUp = e2.getRawY();
        float xUp = e2.getRawX();
        // A rightward travel of more than 200 raw pixels finishes the activity. Example: xDown 100
        // and xUp 350 give 250, which finishes.
        if (xUp - xDown > 200)
            finish();
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * The casts are unchecked: a view of another type throws ClassCastException, and a missing id
     * gives null.
     */
    public Button buttonById(int id) {
        return (Button) this.findViewById(id);
    }

    public ImageView imageViewById(int id) {
        return (ImageView) this.findViewById(id);
    }

    public EditText editTextById(int id) {
        return (EditText) this.findViewById(id);
    }

    public TextView textViewById(int id) {
        return (TextView) this.findViewById(id);
    }

    public LinearLayout linearById(int id) {
        return (LinearLayout) this.findViewById(id);
    }

    public ListView listViewById(int id) {
        return (ListView) this.findViewById(id);
    }



}
