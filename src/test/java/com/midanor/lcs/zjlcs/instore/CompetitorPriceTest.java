/*
 * Drives a store's list of competitors' products against the server the tests start. The first
 * test filters by price through a popup the list keeps in its viewPrice field, records bid,
 * purchase and deal prices on the history screen, and then reads them back from the detail's
 * chart. The second test searches for a competitor's product the store lacks, adds it, and hands
 * the search screen's result back so that the list reloads. The tall screen qualifier keeps every
 * tapped view on screen.
 */
package com.midanor.lcs.zjlcs.instore;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.shown;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.CompetitiveSearchActivity;
import com.midanor.lcs.zjlcs.ui.OnSalesCompetingActivity;
import com.midanor.lcs.zjlcs.ui.PriceHistoryActivity;
import com.midanor.lcs.zjlcs.ui.SalesCompetingDetailActivty;

import java.util.List;

import lcsserver.StandInServer;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Competitors' products on sale at a store: filtered by price, a price recorded, a product's detail, one added. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen: the price popup's own range row shows without scrolling
public class CompetitorPriceTest {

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
    public void competitorsProductsFilteredByPriceTakeARecordedPrice() throws Exception {
        signIn("13800000001", "Sales2024");
        OnSalesCompetingActivity list = Steps.open(OnSalesCompetingActivity.class,
                new Intent().putExtra("storeid", 1).putExtra("visitresultid", 0)).get();
        // Store 1 lists two competitors' products and not the org's own product.
        waitUntil("the competitors' products", () -> isShown(list, "江南醇 42度 500ml") && isShown(list, "钱塘春 45度 475ml"));
        assertFalse("the org's own products are not competitors'", isShown(list, "华东陈酿 500ml"));

        click(list.findViewById(R.id.tv_price));
        View prices = (View) Steps.field(list, "viewPrice");
        // A lower bound above the upper bound is refused. A lower bound of 60 with an empty upper
        // bound leaves only the products from 60 up, so one of the two disappears and the other
        // shows exactly once.
        priceRange(prices, "100", "50");
        assertEquals("请输入正确的价格区间", ShadowToast.getTextOfLatestToast());
        priceRange(prices, "60", "");
        waitUntil("the products from 60 up", () -> !isShown(list, "江南醇 42度 500ml"));
        assertEquals(1, shown(list.getWindow().getDecorView(), "钱塘春 45度 475ml").size());

        // The product name is a text view inside its row. The loop climbs its parents until one
        // contains the record button, which is the row.
        View row = shown(list.getWindow().getDecorView(), "钱塘春 45度 475ml").get(0);
        while (row.findViewById(R.id.btn_besure) == null) {
            row = (View) row.getParent();
        }
        click(row.findViewById(R.id.btn_besure));
        PriceHistoryActivity history = next(list, PriceHistoryActivity.class);
        type(history, R.id.et_price_bid, "79");
        type(history, R.id.et_price_purchase, "60");
        type(history, R.id.et_price_deal, "75");
        click(history.findViewById(R.id.commit));
        // The history shows the bid price with two decimals, 79 becoming 79.00, next to the
        // signed-in user's name.
        waitUntil("the recorded price", () -> isShown(history, "79.00") && isShown(history, "张伟"));
        assertEquals("价格记录成功！", ShadowToast.getTextOfLatestToast());

        tap(list, "钱塘春 45度 475ml");
        SalesCompetingDetailActivty detail = next(list, SalesCompetingDetailActivty.class);
        waitUntil("the product's detail", () -> isShown(detail, "钱塘春") && isShown(detail, "¥75.00"));
        // 价格走势: one line each for 标价, 进货价 and 成交价, today's after the origin
        List<Line> lines = ((LineChartView) detail.findViewById(R.id.chart_line)).getLineChartData().getLines();
        assertEquals(79, lines.get(0).getValues().get(1).getY(), 0);
        assertEquals(60, lines.get(1).getValues().get(1).getY(), 0);
        assertEquals(75, lines.get(2).getValues().get(1).getY(), 0);
        // opened from the store's page, outside a visit: there is no visit step to mark
        assertFalse(ShadowToast.showedToast("拜访步骤不存在"));
    }

    @Test
    public void aCompetitorsProductFoundByNameGoesOnSaleAtTheStore() throws Exception {
        signIn("13800000001", "Sales2024");
        OnSalesCompetingActivity list = Steps.open(OnSalesCompetingActivity.class,
                new Intent().putExtra("storeid", 2).putExtra("visitresultid", 0)).get();
        waitUntil("the competitors' products", () -> isShown(list, "江南醇 42度 500ml"));
        assertFalse(isShown(list, "钱塘春 45度 475ml"));

        // Store 2 lacks this product. Searching with an empty box is refused, while the text 4
        // matches it, and 已添加 marks a result the store already has.
        click(list.findViewById(R.id.image_right_search));
        CompetitiveSearchActivity search = Steps.picker(list, CompetitiveSearchActivity.class);
        click(search.findViewById(R.id.text_search));
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        type(search, R.id.tedit_searchtext, "4");
        click(search.findViewById(R.id.text_search));
        waitUntil("the competitors' products found", () -> isShown(search, "钱塘春 45度 475ml") && isShown(search, "已添加"));
        tap(search, "添加");
        waitUntil("the answer", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // The search screen is closed first and its result then handed to the list, which reloads
        // and shows the product on sale.
        search.finish();
        Steps.answer(list, search);
        waitUntil("the product on sale", () -> isShown(list, "钱塘春 45度 475ml"));
    }

    /** Types an own price range into the price popup and confirms it. */
    private static void priceRange(View popup, String low, String up) {
        ((EditText) popup.findViewById(R.id.et_price_low)).setText(low);
        ((EditText) popup.findViewById(R.id.et_price_up)).setText(up);
        // The confirm button either shows the range toast or filters the list. The caller checks
        // which one happened.
        click(popup.findViewById(R.id.btn_make_sure));
    }
}
