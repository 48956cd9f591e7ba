package com.midanor.lcs.zjlcs.notices;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

import lcsserver.StandInServer;

import org.json.JSONArray;
import org.robolectric.shadows.ShadowLooper;

/** What the notice tests do as 张伟: log in, open the messages tab, read its badge, pick a read-state filter. */
final class MessagesTab {

    private MessagesTab() {
    }

    /** Logs in as 张伟 and opens the messages tab, waiting for its message types. */
    static MainActivity open() {
        MainActivity main = signIn("13800000001", "Sales2024").get();
        tap(main, "消息");
        waitUntil("the message types", () -> isShown(main, "公司公告"));
        return main;
    }

    /** The number on the message tab's badge. */
    static String badge(MainActivity main) {
        return ((TextView) ((ViewGroup) main.findViewById(R.id.rBtn_1).getParent()).getChildAt(1)).getText().toString();
    }

    /** Waits for the badge to show the given count (the tab reloads when a list marks messages read). */
    static void waitForBadge(MainActivity main, String count) {
        waitUntil("the badge to show " + count, () -> count.equals(badge(main)));
    }

    /** Taps the read-state filter (showing its current choice) and picks another from its list. */
    static void filter(Activity screen, String current, String choice) throws Exception {
        tap(screen, current);
        Field field = screen.getClass().getDeclaredField("popWindow");
        field.setAccessible(true);
        ListPopupWindow popup = (ListPopupWindow) field.get(screen);
        waitUntil("the filter's list", () -> popup.isShowing() && popup.getListView() != null && isShown(popup.getListView(), choice));
        ListView options = popup.getListView();
        for (int i = 0; i < options.getChildCount(); i++) {
            if (isShown(options.getChildAt(i), choice)) {
                options.performItemClick(options.getChildAt(i), i, i);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Whether every message of the type addressed to 张伟 is read on the server. */
    static boolean allRead(StandInServer server, int type) {
        JSONArray rows = server.state().where("messages", "notitype", type);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("tomemberid") == 1 && !rows.optJSONObject(i).optBoolean("isread")) {
                return false;
            }
        }
        return true;
    }

    /** Scrolls the list (as a finger would) until a row showing the text (HTML's trailing lines aside) is on screen, then taps it. */
    static void tapRow(ListView list, String text) {
        ArrayList<View> found = new ArrayList<>();
        waitUntil("a row showing " + text, () -> {
            for (int position = 0; position < list.getCount(); position++) {
                list.setSelection(position);
                ShadowLooper.idleMainLooper();
                list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
                found.removeIf(view -> !view.isShown() || !text.equals(((TextView) view).getText().toString().trim()));
                if (!found.isEmpty()) {
                    return true;
                }
            }
            return false;
        });
        View view = found.get(0);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        click(view);
    }

    /** Opens one message type of the tab. */
    static void openType(MainActivity main, String type) {
        tapRow(main.findViewById(R.id.listview), type);
    }
}
