package com.midanor.lcs.zjlcs.steering;

import static com.midanor.lcs.zjlcs.UserSteps.agreeToTerms;
import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.firstLaunch;
import static com.midanor.lcs.zjlcs.UserSteps.leaveGuide;
import static com.midanor.lcs.zjlcs.UserSteps.logIn;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.shown;

import android.view.View;
import android.widget.AdapterView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.LoginActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowLooper;

/** The steps this part's tests share: signing in from the start, and ticking a list row's box. */
final class Steps {

    private Steps() {
    }

    /** From the app's first launch, the user of the phone signs in (org demo) and the main screen opens. */
    static MainActivity signIn(String phone, String password) {
        LoginActivity login = leaveGuide(firstLaunch());
        agreeToTerms();
        logIn(login, "demo", phone, password);
        return next(login, MainActivity.class);
    }

    /** Taps the check box of the list row that shows this text. */
    static void tick(View root, String text) {
        View view = shown(root, text).get(0);
        while (view.findViewById(R.id.checkbox) == null) {
            view = (View) view.getParent();
        }
        click(view.findViewById(R.id.checkbox));
    }

    /** Taps the list row that shows this text (as the list's item click). */
    static void tapRow(View root, String text) {
        View row = shown(root, text).get(0);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    /** What a screen keeps but does not show (a picker it built, a list it filled). */
    static Object field(Object screen, String name) {
        try {
            Field field = screen.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
