package com.midanor.lcs.zjlcs.oa;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.util.function.Consumer;

import org.robolectric.shadows.ShadowDialog;

/** The steps this part's tests share: a date picked in the picker dialog, a screen that answers the one before it. */
final class Steps {

    private Steps() {
    }

    /** Taps the view, then picks the date and time in the picker dialog it opens and confirms. */
    static void pickTime(Activity activity, int viewId, LocalDateTime time) {
        click(activity.findViewById(viewId));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(dialog, DatePicker.class).updateDate(time.getYear(), time.getMonthValue() - 1, time.getDayOfMonth());
        TimePicker clock = find(dialog, TimePicker.class);
        if (clock != null) {
            clock.setHour(time.getHour());
            clock.setMinute(time.getMinute());
        }
        tap(dialog, "确定");
    }

    /** Opens the screen that the view starts for a result, lets the user act on it, and hands its result back. */
    static <T extends Activity> void answer(Activity from, View opener, Class<T> type, Consumer<T> user) {
        click(opener);
        Intent asked = shadowOf(from).peekNextStartedActivity();
        T screen = next(from, type);
        user.accept(screen);
        shadowOf(from).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What a screen keeps but does not show (the days a calendar marks). */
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
