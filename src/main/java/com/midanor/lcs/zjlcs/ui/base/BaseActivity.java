/*
 * Base for the app's plain activities. onCreate stores the application context, applies the light
 * status bar except on three named screens, registers the activity with AppManager, builds a
 * gesture detector and locks portrait. onDestroy unregisters it, and resume and pause are reported
 * to MobclickAgent. Header helpers look up shared title-bar views by id and switch a right-hand
 * text between an active and an inactive state, optionally tracking an EditText.
 * dispatchTouchEvent hides the soft keyboard when a press lands outside the focused EditText. The
 * static requestPermissions keeps one listener in a static field, and onRequestPermissionsResult
 * reports back to it.
 */
package com.midanor.lcs.zjlcs.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.midanor.lcs.zjlcs.ui.PersonalInfoActivity;
import com.midanor.lcs.zjlcs.ui.ReportFormsActivity;
import com.midanor.lcs.zjlcs.ui.ZjImagePagerActivity;
import com.midanor.lcs.zjlcs.util.PermissionListener;
import com.midanor.lcs.zjlcs.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity<T> extends Activity implements GestureDetector.OnGestureListener {

    /**
     * Set in onCreate by casting the application context, so it is null before then.
     */
    public AppContext appContext;
    private static final String TAG = BaseActivity.class.getName();
    /**
     * Created in onCreate with this activity as listener. It receives events only from views
     * registered through setOnFinishTouch, so onFling runs only for swipes on those views.
     */
    private GestureDetector gestureDetector;  //手势


    /**
     * Static so that the static requestPermissions and the instance onRequestPermissionsResult
     * share one listener. Each new request replaces the listener of any earlier one.
     */
    private static PermissionListener mPermissionListener;
    /**
     * Request code that marks results as coming from requestPermissions;
     * onRequestPermissionsResult ignores results with any other code.
     */
    private static final int CODE_REQUEST_PERMISSION = 0X10;


    public BaseActivity() {
    }


    /**
     * 启动相应的Activity,并传入 需要跳转的Class
     */
    public static void toActivity(Activity context, Class toWhere) {
        Intent intent = new Intent(context, toWhere);
        context.startActivity(intent);
    }

    /**
     * 以请求码启动相应的Activity,并传入 需要跳转的Class
     */
    public static void toActivityForResult(int requestCode, Activity context, Class toWhere) {
        Intent intent = new Intent(context, toWhere);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 设置左边textView为取消后, 默认有直接退出
     */
    public void setHeaderLeftText() {
        // Assumes the content view includes the shared header with back_imv and tv_title_cancel;
        // without them findViewById returns null and the calls below throw.
        ImageView iv = (ImageView) findViewById(R.id.back_imv);
        TextView tv = (TextView) findViewById(R.id.tv_title_cancel);
        iv.setVisibility(View.GONE);
        tv.setVisibility(View.VISIBLE);
        // Tapping the cancel text finishes the activity.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 清空 返回
     */
    public void setHeaderLeftInvisable() {
        ImageView iv = (ImageView) findViewById(R.id.back_imv);
        iv.setVisibility(View.GONE);
    }

    /**
     * 设置title
     */
    public void setHeaderTitle(String title) {
        TextView tvTitle = (TextView) findViewById(R.id.txt_title);
        tvTitle.setText(title);
    }


    /**
     * 设置右边 文字提醒 常显 深蓝色
     */
    public void setHeaderRightBule(String text) {
        final TextView txt_right = (TextView) findViewById(R.id.txt_right);
        // Unpressed and clickable is the active state; setHeaderRightGray sets the opposite pair.
        txt_right.setPressed(false);
        txt_right.setClickable(true);
        txt_right.setText(text);
        txt_right.setVisibility(View.VISIBLE);
    }


    /**
     * 设置右边 文字提醒 常显 浅灰色
     */
    public void setHeaderRightGray(String text) {
        final TextView txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setPressed(true);
        txt_right.setClickable(false);
        txt_right.setText(text);
        txt_right.setVisibility(View.VISIBLE);
    }

    /**
     * 设置header右侧  浅灰——深蓝  需要传入需要监听的editText
     */
    public void setHeaderRightGrayOrBulue(String text, EditText editText){
        final TextView txt_right = (TextView) findViewById(R.id.txt_right);
        // The starting state follows the current text, so a field that already has text starts
        // active.
        if(TextUtils.isEmpty(editText.getText().toString())){
            txt_right.setPressed(true);
            txt_right.setClickable(false);
        } else{
            txt_right.setPressed(false);
            txt_right.setClickable(true);
        }
        txt_right.setText(text);
        txt_right.setVisibility(View.VISIBLE);


        // Keeps the state in step with each edit. Deleting the last character makes the text
        // pressed and not clickable, and typing again makes it active. Each call adds one more
        // watcher to the same EditText.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    txt_right.setPressed(true);
                    txt_right.setClickable(false);
                }else{
                    txt_right.setPressed(false);
                    txt_right.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 仅仅做title的右侧显示 没有事件
     */
    public void setHeaderRightAddVisible() {
        final ImageView iv_right = (ImageView) findViewById(R.id.image_right);
        iv_right.setVisibility(View.VISIBLE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = (AppContext) this.getApplicationContext();
        // These three screens keep their own status bar style; every other BaseActivity gets light
        // mode.
        if (!(this instanceof ReportFormsActivity) && !(this instanceof ZjImagePagerActivity)&&!(this instanceof PersonalInfoActivity)) {
            StatusBarUtil.StatusBarLightMode(this);
        }
        gestureDetector = new GestureDetector(this, this);
        // Paired with finishActivity in onDestroy. requestPermissions later finds its activity
        // through AppManager.getTopActivity.
        AppManager.getAppManager().addActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
   
    }


    /**
     * Takes the View parameter that a layout onClick attribute needs; the view itself is ignored.
     */
    public void back(View v) {
        finish();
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
        setContentView(R.layout.view_null);
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        // Flings whose vertical speed is under 100 pixels per second are consumed without
        // finishing, however far they travel sideways.
        if (Math.abs(velocityY) < 100) {
            return true;
        }

        float yDown = e1.getRawY();
        float xDown = e1.getRawX();
        float yUp = e2.getRawY();
        float xUp = e2.getRawX();
        // Finishes on a rightward travel of more than 200 raw pixels between the down and up
        // events. Example: xDown 50 and xUp 300 give 250, which finishes; xUp 240 gives 190, which
        // does not; a leftward swipe never finishes.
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
     * Feeds the view's touches to the gesture detector and returns false, so the view still
     * handles them as usual; this is how a right swipe over v can finish the activity.
     */
    public void setOnFinishTouch(View v) {
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });

    }

    /**
     * The casts in these finders are unchecked: an id of another view type throws
     * ClassCastException, and a missing id gives null.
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

    /**
     * Unlike hideSoftInput, this public variant passes no flags and takes the window token
     * straight from v.
     */
    public void hideKeyboard(View v) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    /**
     * 点击空白位置 隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press that starts a gesture is checked. The event is always passed on
        // afterwards, so the touched view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its bounds
     * in window coordinates. Edges count as outside because the comparisons are strict. Example:
     * an EditText at (40, 300) sized 200 by 60 spans x 40–240 and y 300–360, so a touch at (100,
     * 330) keeps the keyboard and one at (100, 500) hides it.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideSoftInput(IBinder token) {
        // A null token, as from a view that is not attached to a window, skips hiding.
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard open if it was shown with SHOW_FORCED.
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }




    /**
     * 请求6.0权限
     */
    public static void requestPermissions(String[] permissions, PermissionListener listener) {
        // Works from static code by asking AppManager for the top activity. If there is none, it
        // returns before storing the listener, so that listener is never called.
        Activity activity = AppManager.getAppManager().getTopActivity();
        if (activity == null) {
            return;
        }
        mPermissionListener = listener;
        List<String> permissionsList = new ArrayList<>();
        // Only permissions not yet granted are requested. Example: asking for camera and storage
        // when camera is already granted requests storage alone.
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            }
        }
        if (permissionsList.isEmpty()) {//未授权的权限为空，表示都授予了
            // When everything is already granted, the listener is called at once and no system
            // dialog appears.
            mPermissionListener.onGranted();
        } else {//请求权限方法
            String[] needPermissions = permissionsList.toArray(new String[permissionsList.size()]);//将List转为数组
            // The system's answer arrives in onRequestPermissionsResult of that same top activity.
            ActivityCompat.requestPermissions(activity, needPermissions, CODE_REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CODE_REQUEST_PERMISSION) {
            // An empty result array, as when the request is interrupted, calls neither callback.
            if (grantResults.length > 0) {
                List<String> deniedPermissions = new ArrayList<>();
                // permissions and grantResults are parallel arrays, so index i names the
                // permission behind each result. Example: results {granted, denied} for {A, B}
                // give a denied list of just B, and onDenied is called.
                for (int i = 0; i < grantResults.length; i++) {
                    int grantResult = grantResults[i];//获取授权或拒绝结果，-1拒绝，0授权
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        String permission = permissions[i];//拒绝的权限
                        deniedPermissions.add(permission);
                    }
                }
                if (deniedPermissions.isEmpty()) {//判断被拒绝的权限是否为空
                    mPermissionListener.onGranted();
                } else {
                    mPermissionListener.onDenied(deniedPermissions);
                }
            }
        }
    }


}
