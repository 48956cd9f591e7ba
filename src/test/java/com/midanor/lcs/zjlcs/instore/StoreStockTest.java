package com.midanor.lcs.zjlcs.instore;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.StoreStockChangedActivity;
import com.midanor.lcs.zjlcs.ui.StoreStockListActivity;

import lcsserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A store's whole stock: counting it, the latest two counts, the orders it took in. */
@RunWith(RobolectricTestRunner.class)
public class StoreStockTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = UserSteps.startServer();
    }

    @After
    public void stopServer() {
        UserSteps.stopServer(server);
    }

    @Test
    public void aCountBecomesTheStoresLatestStock() throws Exception {
        signIn("13800000001", "Sales2024");
        StoreStockChangedActivity stock = Steps.open(StoreStockChangedActivity.class, new Intent().putExtra("storeId", 1)).get();
        // Both counts must arrive before the dialog is used: 32 is the latest and 40 the one
        // before.
        waitUntil("the latest counts", () -> "32".equals(text(stock, R.id.tv_now_num)) && "40".equals(text(stock, R.id.tv_last_num)));

        Dialog count = ShadowDialog.getLatestDialog(); // the screen asks for today's count at once
        ((EditText) count.findViewById(R.id.et_content)).setText("25");
        tap(count.getWindow().getDecorView(), "确定");
        // Counting 25 shifts the counts: 25 becomes the latest and 32, the old latest, becomes the
        // previous.
        waitUntil("the new count", () -> "25".equals(text(stock, R.id.tv_now_num)) && "32".equals(text(stock, R.id.tv_last_num)));

        click(stock.findViewById(R.id.txt_right));
        StoreStockListActivity orders = next(stock, StoreStockListActivity.class);
        waitUntil("the store's orders of the last month", () -> isShown(orders, "DD2024100900001") && isShown(orders, "DD2024100800012"));
        // An order seeded for another store must not appear.
        assertFalse("another store's order", isShown(orders, "DD2024100900002"));
    }

    private static String text(StoreStockChangedActivity screen, int id) {
        // String.valueOf turns a null text into "null", so a view with no text yet fails the
        // comparison instead of throwing.
        return String.valueOf(((TextView) screen.findViewById(id)).getText());
    }
}
