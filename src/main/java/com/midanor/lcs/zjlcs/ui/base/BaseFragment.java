/*
 * Base fragment that caches the host activity and the application context in onCreate. It offers
 * view finders that search inside a given root view. It also builds a GestureDetector with itself
 * as listener, and every listener method here does nothing or returns false.
 */
package com.midanor.lcs.zjlcs.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.AppContext;

public class BaseFragment extends Fragment implements GestureDetector.OnGestureListener {
    public Activity activity;
    public AppContext appContext;
    private GestureDetector gestureDetector;  //手势

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is already set when onCreate runs, so both cached fields are ready for
        // onCreateView and later callbacks; nothing here resets them.
        activity = this.getActivity();
        appContext = (AppContext) activity.getApplicationContext();
        gestureDetector = new GestureDetector(activity, this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * These finders search only below the given view. A missing id gives null, and a view of
     * another type throws ClassCastException.
     */
    public Button buttonById(View view, int id) {
        return (Button) view.findViewById(id);
    }

    public ImageView imageViewById(View view, int id) {
        return (ImageView) view.findViewById(id);
    }

    public EditText editTextById(View view, int id) {
        return (EditText) view.findViewById(id);
    }

    public TextView textViewById(View view, int id) {
        return (TextView) view.findViewById(id);
    }

    public LinearLayout linearById(View view, int id) {
        return (LinearLayout) view.findViewById(id);
    }

    public ListView listViewById(View view, int id) {
        return (ListView) view.findViewById(id);
    }

    /**
     * All gesture callbacks return false or do nothing, so gestures have no effect unless a
     * subclass overrides them.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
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

}
