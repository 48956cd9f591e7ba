/*
 * Runs the app's main tabbed screen, which shows one of five fragments at a time in a single
 * container and swaps them with hide and show transactions when a radio-button tab is tapped. When
 * the window attaches, it reads the push extras from the launching intent, puts an unread badge on
 * the message tab, picks the first tab, loads the badge count, checks for a newer app version and
 * starts MapService. Each resume asks for a single location fix, and that fix feeds an automatic
 * sign-in request. Broadcasts update the badge, open the message tab, or reload every live
 * fragment after an account switch.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jauker.widget.BadgeView;
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.AppManager;
import com.midanor.lcs.zjlcs.Constant;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.MessageInfo;
import com.midanor.lcs.zjlcs.bean.WifiBean;
import com.midanor.lcs.zjlcs.bean.ZjVersionInfoBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.service.MapService;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.fragment.ApplicationFragment;
import com.midanor.lcs.zjlcs.ui.fragment.BeOverApprovalFragment;
import com.midanor.lcs.zjlcs.ui.fragment.BeOverOrderFragment;
import com.midanor.lcs.zjlcs.ui.fragment.HomeFragment;
import com.midanor.lcs.zjlcs.ui.fragment.HomePageFragment;
import com.midanor.lcs.zjlcs.ui.fragment.MeFragment;
import com.midanor.lcs.zjlcs.ui.fragment.MessageFragment;
import com.midanor.lcs.zjlcs.ui.fragment.MyCircleFragment;
import com.midanor.lcs.zjlcs.ui.fragment.NewHomeFragment;
import com.midanor.lcs.zjlcs.ui.fragment.OrderNotDistributionFragment;
import com.midanor.lcs.zjlcs.ui.view.TipsView;
import com.midanor.lcs.zjlcs.util.DownloadService;
import com.midanor.lcs.zjlcs.util.FileUtil;
import com.midanor.lcs.zjlcs.util.MacAddressUtil;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.PushUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import reactnative.ReactNativeActivity;

/**
 * 首页
 */
public class MainActivity extends BaseFragmentActivity {

    /**
     * Built in onCreate. Its getItem maps positions 0 to 4 to the same five fragment types that
     * the tabs show.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * Public and static, so it holds whichever instance last ran onCreate. Dialogs, toasts and
     * receivers use it when they need an Activity.
     */
    public static MainActivity activity;
    private RadioGroup tabRadioGroup;
    /**
     * The tab that TabClick last selected. While it is null, TabClick treats the next selection as
     * a tap on the current tab.
     */
    private RadioButton currentRadioButton;
    /**
     * Static and created in onAttachedToWindow on the message tab button. Both loadBadgeData and
     * MessageBroadcastReceiver write its count, so neither may run before the window attaches.
     */
    private static BadgeView badgeView;

    public static void toActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one, so
        // the open tab and the created fragments are kept.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    @Override
    protected void onResume() {
        // Runs each time the screen returns to the foreground, so every resume starts a fresh
        // location fix and, through it, a new sign-in request.
        super.onResume();
        ReactNativeActivity.checkUpdate();
        getLocation();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so that callbacks which go through the static reference find
        // this instance.
        activity = this;
        setContentView(R.layout.activity_main);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        tabRadioGroup = (RadioGroup) findViewById(R.id.tab_radio_group);
        // Kept in a field so that onDestroy can unregister the same instance that is registered
        // here.
        messageBroadcastReceiver = new MessageBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        /**
         * 消息刷新
         */
        filter.addAction(MessageBroadcastReceiver.class.getName());
        /**
         * 跳转至消息页面
         */
        filter.addAction(turnToHomeFragment);
        // One receiver handles both actions. onReceive tells them apart by comparing the intent
        // action string.
        registerReceiver(messageBroadcastReceiver, filter);
        /**
         * 切换账户
         */
        SwitchAccountBroadcastReceiver.register(this);
    }

    private boolean isPushClick;
    private String strargs;
    private FragmentManager manager;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both extras come from the launching intent. A push tap sets isPushClick to true and may
        // carry an args payload.
        isPushClick = getIntent().getBooleanExtra("isPushClick", false);
        strargs = getIntent().getStringExtra("args");

        // switchFragment needs this manager, so no tab switch can work before onAttachedToWindow
        // has run.
        manager = getSupportFragmentManager();
        badgeView = new BadgeView(activity);
        // The badge targets rBtn_1, which is the message tab. That is why the badge count means
        // unread messages.
        badgeView.setTargetView(activity.findViewById(R.id.rBtn_1));
        badgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT); // 显示的位置，右上角
        badgeView.setBackground(12, Color.parseColor("#ff362d"));
        badgeView.setBadgeMargin(0, 3, 0, 0);

        tabRadioGroup = (RadioGroup) findViewById(R.id.tab_radio_group);
        // After a push tap, the message tab opens first. MessageFragment.fragment can still be
        // null at this point, so the null check is needed before calling setPageshow.
        if (isPushClick) {
            toTab(R.id.rBtn_1);
            if (MessageFragment.fragment != null) {
                MessageFragment.fragment.setPageshow();
            }
        } else {
            toTab(R.id.rBtn_0);
        }
        // These steps run in order: fetch the badge count, check for an update, start MapService,
        // then route the push payload. All of them run again whenever the window reattaches.
        loadBadgeData();
        updateCheck();
        Intent service = new Intent(this, MapService.class);
        startService(service);
        if (StringUtils.isNotEmpty(strargs))//判断推送跳转
            PushUtils.toactivity(this, strargs, false);
    }

    /**
     * Both belong to the download progress dialog. A new dialog is built each time the user
     * confirms an update.
     */
    private ProgressBar progress;
    private Dialog dialog;

    /**
     * 更新APP
     */
    private void updateCheck() {
        // Asks Constant.clientversion for the server's version info. The user sees a dialog only
        // when the server's version code is higher than the installed one, and confirming starts
        // the download, signature check and install.
        Constant.clientversion(appContext, new Response.Listener<JSONObject>() {
            /**
             * Called when a response is received.
             *
             * @param response
             */
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // An empty response is ignored without a toast.
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    final ZjVersionInfoBean zjVersionInfoBean = ZjVersionInfoBean.parse(response);
                    int result = zjVersionInfoBean.getResult();
                    // A non-zero result means the server rejected the request, so its descr text
                    // is shown instead of a dialog.
                    if (result != 0) {
                        ToastUtil.showMessage(MainActivity.this, zjVersionInfoBean.getDescr());
                    } else {
                        // Only a strictly higher server code prompts the user. For example,
                        // installed 15 against server 16 shows the dialog, while 16 against 16
                        // does nothing.
                        if (appContext.getAppVersionCode() < zjVersionInfoBean.getVersioncode()) {
                            final SelectDailog selectDailog = new SelectDailog(MainActivity.this);
                            selectDailog.show();
                            // A forced upgrade hides the cancel button. Together with
                            // setCancelable(false), this leaves the confirm button as the only way
                            // out.
                            if (zjVersionInfoBean.getForceupgrade()) {
                                selectDailog.cancel.setVisibility(View.GONE);
                            } else {
                                selectDailog.cancel.setVisibility(View.VISIBLE);
                            }
                            selectDailog.setCancelable(false);
                            if (StringUtils.isNotEmpty(zjVersionInfoBean.getDescription())) {
                                // The description is split on a caret, and each part becomes its
                                // own line in the dialog. For example, "Fix A^Fix B" gives two
                                // TextViews. The caret is escaped because split takes a regular
                                // expression.
                                String[] description = zjVersionInfoBean.getDescription().split("\\^");
                                for (int i = 0; i < description.length; i++) {
                                    TextView textView = new TextView(MainActivity.this);
                                    textView.setTextColor(getResources().getColor(R.color.v_black_title));
                                    textView.setTextSize(13);
                                    textView.setText(description[i]);
                                    selectDailog.ll_message.addView(textView);
                                }
                            }
                            // Only a non-forced upgrade makes the dialog cancelable again and
                            // wires the cancel button.
                            if (!zjVersionInfoBean.getForceupgrade()) {
                                selectDailog.setCancelable(true);
                                selectDailog.cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        selectDailog.dismiss();
                                    }
                                });
                            }
                            selectDailog.makesure.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // For a forced upgrade the choice dialog stays open behind the
                                    // download dialog, so the user cannot go back into the app.
                                    if (!zjVersionInfoBean.getForceupgrade()) {
                                        selectDailog.dismiss();
                                    }
                                    String cacheDir = Environment.getExternalStorageDirectory().getPath();
                                    String saveFileName = "";
                                    if (TextUtils.isEmpty(saveFileName)) {
                                        // Each download goes under the zhongjiulcs folder on
                                        // external storage and is named with the current time in
                                        // milliseconds, so repeated downloads never reuse a file
                                        // name.
                                        saveFileName = cacheDir + File.separator + "zhongjiulcs" + File.separator + System.currentTimeMillis() + ".apk";
                                    }
                                    dialog = new Dialog(MainActivity.activity);
                                    // The download dialog cannot be cancelled. Only onCancelled,
                                    // downloaded or downloadError dismisses it.
                                    dialog.setCancelable(false);
                                    dialog.setTitle("下载中");
                                    dialog.setContentView(R.layout.download);
                                    progress = (ProgressBar) dialog.findViewById(R.id.progress);
                                    DownloadService.download(zjVersionInfoBean.getUrl(), saveFileName,
                                            new DownloadService.DownloadListener() {

                                                @Override
                                                public void onCancelled() {
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void onPreDownload() {
                                                    dialog.show();
                                                    // The maximum is 100, so the progress bar works in
                                                    // percent rather than bytes.
                                                    progress.setMax(100);
                                                }

                                                @Override
                                                public void downloading(int max, int progressValue) {
                                                    // Converts the raw values to a percentage with float
                                                    // division, so the result does not truncate to 0.
                                                    // For example, 512 of 2048 gives 0.25, then 25.
                                                    progress.setProgress((int) (((float) progressValue / (float) max) * 100));
                                                }

                                                @Override
                                                public void downloaded(File apkFile) {
                                                    // The file is installed only if its package name and
                                                    // signatures match this app. On a mismatch the file
                                                    // is deleted and the failure toast is shown.
                                                    if (!isSignedLikeThisApp(apkFile)) {
                                                        apkFile.delete();
                                                        ToastUtil.showMessage(activity, "更新失败");
                                                        dialog.dismiss();
                                                        return;
                                                    }
                                                    // FileUtil.openFile is given the checked APK file to
                                                    // open.
                                                    FileUtil.openFile(MainActivity.this, apkFile);
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void downloadError() {
                                                    ToastUtil.showMessage(activity, "更新失败");
                                                    dialog.dismiss();
                                                }
                                            });
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing or building the dialog ends with the same
                    // failure toast.
                    ToastUtil.showMessage(appContext, "更新失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Returns true only if the archive can be read, has at least one signature, has the same
     * package name as this app, and has a signature array equal element by element, in order, to
     * the installed one. NameNotFoundException gives false.
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The update choice dialog, styled with dialog_style. Its views are public so that updateCheck
     * can fill the message list and wire the buttons.
     */
    public class SelectDailog extends Dialog {

        public LinearLayout ll_message;
        public TextView cancel;
        public TextView makesure;

        public SelectDailog(Context context) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.dialog_updateversion);
            ll_message = (LinearLayout) findViewById(R.id.ll_message);
            cancel = (TextView) findViewById(R.id.cancel);
            makesure = (TextView) findViewById(R.id.makesure);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters both receivers and releases the location client, so no callbacks reach this
        // destroyed instance.
        unregisterReceiver(messageBroadcastReceiver);
        SwitchAccountBroadcastReceiver.unRegister(activity);
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Sends the result to the fragment of the current tab, which fragmentMap finds by
        // currentIndex. If that tab has not been created yet, the activity handles the result
        // itself.
        Fragment fragment = fragmentMap.get(currentIndex);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    private FragmentTransaction transaction;
    private FragmentTransaction hideTransaction;
    /**
     * Keys are 0 home, 1 message, 2 application, 3 circle and 4 me. onActivityResult and TabClick
     * look them up by currentIndex, which comes from each tab's tag, so each tag must equal its
     * key here.
     */
    private Map<Integer, Fragment> fragmentMap = new HashMap<>();

    public void toTab(int resId) {
        // Goes through TabClick so that a tab opened from code follows the same path as a tap.
        TabClick(findViewById(resId));
    }

    /**
     * Hides every fragment created so far, in its own transaction. commitAllowingStateLoss lets
     * this run even after state has been saved, for example from a receiver.
     */
    private void Hide(FragmentTransaction transaction) {

        if (newHomeFragment != null) {
            transaction.hide(newHomeFragment);
        }
        if (messageFragment != null) {
            transaction.hide(messageFragment);
        }
        if (myCircleFragment != null) {
            transaction.hide(myCircleFragment);
        }
        if (applicationFragment != null) {
            transaction.hide(applicationFragment);
        }
        if (meFragment != null) {
            transaction.hide(meFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Makes the extra reload of the circle tab in TabClick happen only once.
     */
    private boolean isFirst = true;

    NewHomeFragment newHomeFragment;
    ApplicationFragment applicationFragment;
    MessageFragment messageFragment;
    MyCircleFragment myCircleFragment;
    MeFragment meFragment;

    private void switchFragment(View v) {
        // Uses two transactions: the first hides everything and the second shows or adds the
        // target. A first visit creates the fragment, stores it in fragmentMap and adds it. Later
        // visits only show it. An id outside the five cases adds nothing, which leaves every tab
        // hidden.
        hideTransaction = manager.beginTransaction();
        Hide(hideTransaction);
        transaction = manager.beginTransaction();
        switch (v.getId()) {
            case R.id.rBtn_0:
                if (newHomeFragment != null) {
                    transaction.show(newHomeFragment);
                    // When the home tab is shown again, it reloads its data and action list each
                    // time. A first visit relies on the fragment's own start-up instead.
                    newHomeFragment.loadData(false);
                    newHomeFragment.loadPageActionList();
                } else {
                    newHomeFragment = new NewHomeFragment();
                    if (!newHomeFragment.isAdded()) {
                        fragmentMap.put(0, newHomeFragment);
                        transaction.add(R.id.container_main, newHomeFragment);
                    }
                }
                break;
            case R.id.rBtn_1:
                if (messageFragment != null) {
                    transaction.show(messageFragment);
                } else {
                    messageFragment = new MessageFragment();
                    if (!messageFragment.isAdded()) {
                        fragmentMap.put(1, messageFragment);
                        transaction.add(R.id.container_main, messageFragment);
                    }
                }
                break;
            case R.id.rBtn_3:
                if (applicationFragment != null) {
                    transaction.show(applicationFragment);
                } else {
                    applicationFragment = new ApplicationFragment();
                    if (!applicationFragment.isAdded()) {
                        fragmentMap.put(2, applicationFragment);
                        transaction.add(R.id.container_main, applicationFragment);
                    }
                }
                break;
            case R.id.rBtn_4:
                if (myCircleFragment != null) {
                    transaction.show(myCircleFragment);
                    // The circle tab also reloads each time it is shown again.
                    myCircleFragment.loadData(false, true);
                } else {
                    myCircleFragment = new MyCircleFragment();
                    if (!myCircleFragment.isAdded()) {
                        fragmentMap.put(3, myCircleFragment);
                        transaction.add(R.id.container_main, myCircleFragment);
                    }
                }
                break;
            case R.id.rBtn_5:
                if (meFragment != null) {
                    transaction.show(meFragment);
                } else {
                    meFragment = new MeFragment();
                    fragmentMap.put(4, meFragment);
                    transaction.add(R.id.container_main, meFragment);
                }
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    private int currentIndex;

    public void TabClick(View v) {
        // The tab's tag must be a number string. A tag that is not numeric makes Integer.valueOf
        // throw before any switching happens.
        currentIndex = Integer.valueOf(v.getTag().toString());
        switchFragment(v);
        boolean isClick = false;
        // Clears every check first and checks only v at the end, so exactly one tab looks
        // selected.
        tabRadioGroup.clearCheck();
        // isClick is true on the very first selection or when the current tab is tapped again. For
        // example, at start-up rBtn_0 goes through the null branch, and the just-added home
        // fragment gets setSwidth.
        if (currentRadioButton == null) {
            currentRadioButton = (RadioButton) v;
            isClick = true;
        } else {
            RadioButton radioButton = (RadioButton) v;
            if (radioButton.getId() != currentRadioButton.getId()) {
                currentRadioButton.setChecked(false);
                currentRadioButton = radioButton;
            } else {
                isClick = true;
            }
        }
        if (isClick && currentRadioButton != null && currentRadioButton.getId() == R.id.rBtn_0) {
            if (fragmentMap.get(0) != null) {
                NewHomeFragment fragment = (NewHomeFragment) fragmentMap.get(0);
                if (fragment != null) {
                    fragment.setSwidth();
                }
            }
        }
        if (currentRadioButton.getId() == R.id.rBtn_1) {
            // The tips overlay is requested each time the message tab is selected, and the key
            // "MessageFragment" is passed in.
            TipsView.getInstance().createTips(this, "MessageFragment", R.drawable.tips_message, Gravity.TOP, false, -100, 40);
        }
        if (currentRadioButton.getId() == R.id.rBtn_3) {
            // The reload and tips run only when ApplicationFragment's static reference is already
            // set.
            if (ApplicationFragment.fragment != null) {
                ApplicationFragment.fragment.loadPageActionList();
                TipsView.getInstance().createTips(this, "ApplicationFragment", R.drawable.tips_application_myschedul, Gravity.LEFT | Gravity.TOP, false, 60, 300);
            }
        }
        if (isFirst) {
            // If MyCircleFragment.fragment is still null, the flag stays true so the next
            // selection tries again.
            if (currentRadioButton.getId() == R.id.rBtn_4) {
                if (MyCircleFragment.fragment != null) {
                    MyCircleFragment.fragment.loadData(false, true);
                    isFirst = false;
                }
            }
        }
        ((RadioButton) v).setChecked(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back from any tab except home returns to home. Back on home goes through the
        // double-press exit. Returning false without calling super means the default back
        // behaviour never finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentIndex == 0)
                exit();
            else
                TabClick(findViewById(R.id.rBtn_0));
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isExit = false;
    private int MSG_BACK = 0;

    /**
     * Runs on the main looper. Its only job is to clear isExit when the delayed MSG_BACK arrives.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_BACK) {
                isExit = false;
            }
        }
    };

    /**
     * The first back press arms the exit, shows a toast and schedules a reset after 2000 ms. A
     * second press within that window closes every activity through AppManager and ends the
     * process.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            ToastUtil.showMessage(this, "再按一次退出程序");
            mHandler.sendEmptyMessageDelayed(MSG_BACK, 2000);
        } else {
            AppManager.getAppManager().finishAllActivity();
            System.exit(0);
        }
    }

    private MessageBroadcastReceiver messageBroadcastReceiver;
    /**
     * The broadcast action that opens the message tab. Its value is HomeFragment's class name.
     */
    public static String turnToHomeFragment = HomeFragment.class.getName();

    public class MessageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(MessageBroadcastReceiver.class.getName())) {
                // The badge count comes from the "nums" extra, which defaults to 0, and
                // ZjUtils.inputSharNum stores the same count.
                badgeView.setBadgeCount(intent.getIntExtra("nums", 0));
                ZjUtils.inputSharNum(appContext, intent.getIntExtra("nums", 0), 0);
            } else if (intent.getAction().equals(turnToHomeFragment)) {
                // Opens the message tab, fetches a new badge count and, if the message fragment
                // exists, makes it show its page.
                toTab(R.id.rBtn_1);
                loadBadgeData();
                if (fragmentMap.get(1) != null) {
                    MessageFragment messageFragment = (MessageFragment) fragmentMap.get(1);
                    messageFragment.setPageshow();
                }
            }

        }
    }

    /**
     * Keeps one process-wide registration in a static field. sendReceiver broadcasts the
     * class-name action, and onReceive reloads each fragment whose static reference is set.
     */
    public static class SwitchAccountBroadcastReceiver extends BroadcastReceiver {

        static SwitchAccountBroadcastReceiver switchAccountBroadcastReceiver;

        public static void sendReceiver(Context context) {
            Intent switchAccountIntent = new Intent(SwitchAccountBroadcastReceiver.class.getName());
            context.sendBroadcast(switchAccountIntent);
        }

        public static void register(Context context) {
            // Registering twice has no effect: only the first call creates and registers the
            // receiver.
            if (switchAccountBroadcastReceiver == null) {
                switchAccountBroadcastReceiver = new SwitchAccountBroadcastReceiver();
                IntentFilter switchAccountFilter = new IntentFilter(SwitchAccountBroadcastReceiver.class.getName());
                context.registerReceiver(switchAccountBroadcastReceiver, switchAccountFilter);
            }
        }

        public static void unRegister(Activity context) {
            if (switchAccountBroadcastReceiver != null) {
                // The field is cleared only after a successful unregister. If the receiver is not
                // registered with this context, IllegalArgumentException is caught and the field
                // stays set.
                try {
                    context.unregisterReceiver(switchAccountBroadcastReceiver);
                    switchAccountBroadcastReceiver = null;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MeFragment.fragment != null) {
                MeFragment.fragment.load();
            }
            if (MyCircleFragment.fragment != null) {
                MyCircleFragment.fragment.loadData(false, true);
            }
            if (ApplicationFragment.fragment != null) {
                ApplicationFragment.fragment.getmyorglist();
                ApplicationFragment.fragment.loadPageActionList();
            }
            // HomeFragment is refreshed only when MessageFragment also exists.
            if (MessageFragment.fragment != null && HomeFragment.homeFragment != null) {
                HomeFragment.homeFragment.refresh();
            }
            // The home tab's inner pages are refreshed only while NewHomeFragment exists, and each
            // one only if its own static reference is set.
            if (NewHomeFragment.fragment != null) {
                NewHomeFragment.fragment.loadData(true);
                NewHomeFragment.fragment.loadPageActionList();
                if (HomePageFragment.fragment != null) {
                    HomePageFragment.fragment.setDataAndUpdate();
                }
                if(BeOverOrderFragment.fragment != null){
                    BeOverOrderFragment.fragment.initData(false,true);
                }
                if(BeOverApprovalFragment.fragment != null){
                    BeOverApprovalFragment.fragment.initData(false,true);
                }
                if(OrderNotDistributionFragment.fragment != null){
                    OrderNotDistributionFragment.fragment.initData(false,true);
                }
            }
        }
    }

    public void loadBadgeData() {
        // Fetches the message type list and sums the new-message counts of the types that count
        // toward the badge. The sum sets the badge and is stored through ZjUtils.inputSharNum.
        Api.getnotitypeandlatelymessagelist(appContext, true, new Response.Listener<JSONObject>() {
            /**
             * Called when a response is received.
             *
             * @param response
             */
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }

                    String result = response.getString("result");
                    // Result "107" shows the server message, then logs out and goes to login. Any
                    // other non-"0" result only shows the message.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(activity, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(activity);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(activity, response.getString("descr"));
                    } else {
                        // An empty or "null" listinfo returns early and keeps the current badge
                        // count.
                        if (response.getString("listinfo").length() == 0 || response.getString("listinfo").equals("null")) {
                            return;
                        }
                        List<MessageInfo> list = MyJsonUtils.jsonToListClass(response.getString("listinfo"), MessageInfo.class);
                        // 只保留计入角标的消息类型
                        for (int i = list.size() - 1; i >= 0; i--) {
                            MessageInfo messageInfo = list.get(i);
                            switch (messageInfo.getNotitype()) {
                                case 0:
                                case 1:
                                case 6:
                                case 7:
                                case 8:
                                case 10:
                                case 11:
                                case 13:
                                case 14:
                                case 15:
                                case 16:
                                    break;
                                default:
                                    list.remove(i);
                                    break;
                            }
                        }
                        // For example, type 0 with 3, type 2 with 5 and type 7 with 1: type 2 is
                        // removed, so the badge shows 4.
                        int badgeViewsum = 0;
                        for (int i = 0; i < list.size(); i++) {
                            badgeViewsum += list.get(i).getNewmessagecount();
                        }
                        ZjUtils.inputSharNum(appContext, badgeViewsum, 0);
                        badgeView.setBadgeCount(badgeViewsum);
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(appContext, "加载失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(activity, "加载失败");
            }
        });
    }
    /**
     * Holds the current client so that the next getLocation call and onDestroy can release it.
     */
    private AMapLocationClient locationClient;

    /**
     * 高德地图判断 经纬度
     */
    public void getLocation() {
        // getLocation runs on every resume, so the previous client is destroyed before a new one
        // is made.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        AMapLocationClient mLocationClient = new AMapLocationClient(AppContext.appContext);
        locationClient = mLocationClient;
        //初始化定位参数
        AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
        //设置定位结果监听
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Error code 0 means a valid fix. Any other code still signs in, with longitude 0,
                // latitude 0 and an empty address.
                int errorCode = aMapLocation.getErrorCode();
                if (errorCode == 0) {
                    aMapLocation.getLocationType();//获取当前定位结果来源
                    signIn(aMapLocation.getLongitude(), aMapLocation.getLatitude(), aMapLocation.getAddress());
                } else {
                    signIn(0, 0, "");
                }

            }

        });
        //设置定位模式为高精度模式
        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置只定位一次
        aMapLocationClientOption.setOnceLocation(true);
        //设置定位参数
        mLocationClient.setLocationOption(aMapLocationClientOption);
        mLocationClient.startLocation();
    }

    /**
     * 签到
     *
     * @param longitude
     * @param latitude
     * @param address
     */
    public void signIn(double longitude, double latitude, String address) {
        String token = ZjSQLUtil.getInstance().getToken();
        // A token of "0" or empty means nobody is logged in, so no request is sent.
        if (token.equals("0") || token.equals("")) return;
        JSONArray jArray = new JSONArray();
        // Each scanned Wi-Fi entry becomes an object whose mac key holds the wifiBissId and whose
        // deep key holds the signal level. An entry that fails to serialize is skipped.
        ArrayList<WifiBean> wifiList = MacAddressUtil.getWifiInfo(appContext);
        if (wifiList.size() > 0) {
            for (int i = 0; i < wifiList.size(); i++) {
                try {
                    JSONObject jsObject = new JSONObject();
                    jsObject.put("mac", wifiList.get(i).getWifiBissId());
                    jsObject.put("deep", wifiList.get(i).getWifiLevel());
                    jArray.put(jsObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Api.autosignin(appContext, longitude, latitude, address, jArray, new Response.Listener<JSONObject>() {
            /**
             * Called when a response is received.
             *
             * @param response
             */
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    // A non-"0" result shows the server message. Result "0" shows a popup only
                    // when succeed is true.
                    if (!(response.getString("result")).equals("0")) {
                        ToastUtil.showMessage(activity, response.getString("descr"));
                    } else {
                        // 签到成功
                        if (response.getBoolean("succeed")) {
                            // The success popup sits at the top of the screen and closes after
                            // 3000 ms or on an outside touch.
                            final View popupView = LayoutInflater.from(appContext).inflate(R.layout.view_sign_in_success, null);
                            final AlertDialog mDialog = new AlertDialog.Builder(MainActivity.this).create();
                            Window window = mDialog.getWindow();
                            window.setGravity(Gravity.TOP);
                            mDialog.setCanceledOnTouchOutside(true);
                            mDialog.setView(popupView);
                            mDialog.show();
                            popupView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // A tap opens ReactNativeActivity with today's date as
                                    // yyyy-MM-dd and start set to attendance, then closes the
                                    // popup.
                                    SimpleDateFormat nowTime = new SimpleDateFormat("yyyy-MM-dd");
                                    Intent intent = new Intent(appContext, ReactNativeActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("date", nowTime.format(new Date()));
                                    bundle.putString("start", "attendance");
                                    intent.putExtras(bundle);
                                    activity.startActivity(intent);
                                    mDialog.dismiss();
                                }
                            });
                            popupView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mDialog.dismiss();
                                }
                            }, 3000);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 切换Fragment
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * getItem builds a new fragment for positions 0 to 4 and returns null for any other
         * position. getCount fixes the range at five.
         */
        public SectionsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0) {
                fragment = new NewHomeFragment();
            } else if (position == 1) {
                fragment = new MessageFragment();
            } else if (position == 2) {
                fragment = new ApplicationFragment();
            } else if (position == 3) {
                fragment = new MyCircleFragment();
            } else if (position == 4) {
                fragment = new MeFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 5;
        }
    }
}
