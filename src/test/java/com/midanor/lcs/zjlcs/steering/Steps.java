package com.midanor.lcs.zjlcs.steering;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.shown;

import android.view.View;

import com.midanor.lcs.zjlcs.R;

import java.lang.reflect.Field;


/** The steps this part's tests share: ticking a list row's box, reading what a screen keeps. */
final class Steps {

    private Steps() {
    }

    /** Taps the check box of the list row that shows this text. */
    static void tick(View root, String text) {
        View view = shown(root, text).get(0);
        while (view.findViewById(R.id.checkbox) == null) {
            view = (View) view.getParent();
        }
        click(view.findViewById(R.id.checkbox));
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
