/*
 * Hosts a single MailListFragment in R.id.content under a contacts header title. A broadcast
 * receiver is registered for the updateKey action in onCreate and unregistered in onDestroy, and
 * any such broadcast makes the fragment refresh. After recreation the fragment the framework
 * restored is reused, and otherwise a new one is built with the isFromAddPerson flag from the
 * intent.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.fragment.MailListFragment;

import org.xutils.x;

public class MailListActivity extends BaseFragmentActivity {

    private MailListFragment fragment;
    private FragmentManager fragmentManager;

    private UpdateListDataReceive receive;
    /**
     * Intent action that other code broadcasts to make the list reload.
     */
    public static final String updateKey = "com.midanor.lcs.zjlcs.ui.MailListActivity";

    private boolean isFromAddPerson = false;


    public class UpdateListDataReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are delivered on the main thread after onCreate returns, and by then
            // fragment has been assigned.
            fragment.onRefresh();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_malilist);
        x.view().inject(this);
        setHeaderTitle("通讯录");

        isFromAddPerson = getIntent().getBooleanExtra("isFromAddPerson",false);

        IntentFilter filter = new IntentFilter(updateKey);
        receive = new UpdateListDataReceive();
        registerReceiver(receive, filter);


        // On restore the framework has already re-added the fragment, so looking it up avoids
        // adding a second copy.
        if (savedInstanceState != null) {
            fragment = (MailListFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        }
        if (fragment == null) {
            fragment = MailListFragment.newInstance(isFromAddPerson);
            setDefaultFragment(fragment);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receive);
    }

    private void setDefaultFragment(Fragment fragment) {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle b = new Bundle();
        // Passes isFromAddPerson as arguments; setArguments replaces whatever arguments the
        // fragment had before.
        b.putBoolean("isFromAddPerson",isFromAddPerson);
        fragment.setArguments(b);


        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        transaction.add(R.id.content, fragment).commitAllowingStateLoss();
    }
}
