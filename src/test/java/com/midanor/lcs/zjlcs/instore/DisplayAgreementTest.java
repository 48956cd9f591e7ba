package com.midanor.lcs.zjlcs.instore;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.tapRow;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.AddDisplayInspectionActivity;
import com.midanor.lcs.zjlcs.ui.AgreementDisplayAddActivity;
import com.midanor.lcs.zjlcs.ui.AgreementDisplayAddSuccessActiviy;
import com.midanor.lcs.zjlcs.ui.AgreementDisplaySelectActivity;
import com.midanor.lcs.zjlcs.ui.AgreementDisplaySelectProductActivity;
import com.midanor.lcs.zjlcs.ui.VividnessAgreementActivity;
import com.midanor.lcs.zjlcs.ui.VividnessDetailsActivity;
import com.midanor.lcs.zjlcs.ui.VividnessManagerActivity;

import lcsserver.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Display agreements of a store: the running ones, signing one up with a distributor and a product, its checks and a new check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen: every template and form row shows without scrolling
public class DisplayAgreementTest {

    /**
     * Replaced before each test; assertions read the records the screens sent from its state.
     */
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
    public void aSignedAgreementShowsAmongTheRunningOnes() throws Exception {
        signIn("13800000001", "Sales2024");
        VividnessManagerActivity manager = Steps.open(VividnessManagerActivity.class,
                new Intent().putExtra("storeid", 1).putExtra("visitresultid", 0)).get();
        // The list comes from the server, so the test waits for both the display type and its
        // product.
        waitUntil("the running agreement", () -> isShown(manager, "端架陈列") && isShown(manager, "华东陈酿 500ml"));

        click(manager.findViewById(R.id.image_right));
        AgreementDisplaySelectActivity templates = next(manager, AgreementDisplaySelectActivity.class);
        waitUntil("the templates", () -> isShown(templates, "华东老窖堆头协议") && isShown(templates, "华东陈酿端架协议"));
        // Going on before any template is chosen must give a toast rather than open the form.
        click(templates.findViewById(R.id.txt_right));
        assertEquals("请选择陈列活动", ShadowToast.getTextOfLatestToast());
        tap(templates, "华东老窖堆头协议");
        click(templates.findViewById(R.id.txt_right));
        AgreementDisplayAddActivity add = next(templates, AgreementDisplayAddActivity.class);
        // the dealers to choose from are the store's, as the server answers them
        waitUntil("the store's dealers", () -> Steps.field(add, "channelBean") != null);
        click(add.findViewById(R.id.txt_right));
        assertEquals("请选择协议经销商", ShadowToast.getTextOfLatestToast());
        // Opens the dealer popup; the choice is tapped in the most recent popup.
        click(add.findViewById(R.id.ll_agreement_dealer));
        tap(Steps.lastPopup(), "西湖商贸供应站");
        click(add.findViewById(R.id.ll_agreement_product));
        // Opens a product picker whose result reaches the form through the answer call below.
        AgreementDisplaySelectProductActivity product = Steps.picker(add, AgreementDisplaySelectProductActivity.class);
        tap(product, "华东老窖 52度 500ml");
        Steps.answer(add, product);
        click(add.findViewById(R.id.txt_right));
        waitUntil("the agreement to be signed", add::isFinishing);
        // A signed agreement leads on to the success screen, not back to the list.
        assertEquals(AgreementDisplayAddSuccessActiviy.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        // The new agreement is looked up by the template chosen above, and the next two assertions
        // pin the ids the server stored for it.
        JSONObject signed = server.state().find("vividstores", "templateid", 2);
        assertEquals(2, signed.getInt("coopid"));
        assertEquals(2, signed.getInt("productid"));

        // The list must reload to show the new agreement next to the running one.
        waitUntil("the new agreement", () -> isShown(manager, "堆头") && isShown(manager, "华东老窖 52度 500ml"));
        tapRow(manager.getWindow().getDecorView(), "端架陈列");
        VividnessDetailsActivity details = next(manager, VividnessDetailsActivity.class);
        // The existing agreement already holds one check, which this text shows.
        waitUntil("its check", () -> isShown(details, "陈列饱满"));

        click(details.findViewById(R.id.bottom_true_tv));
        AddDisplayInspectionActivity check = next(details, AddDisplayInspectionActivity.class);
        // Takes a photo for the check with no particular view passed.
        Steps.takePhotos(check, null, Color.BLUE);
        click(check.findViewById(R.id.txt_right));
        // A photo is not enough: submitting without a grade is refused with this toast.
        assertEquals("请您评分后提交", ShadowToast.getTextOfLatestToast());
        waitUntil("the grades", () -> isShown(check, "合格"));
        click(check.findViewById(R.id.rb_qualified));
        click(check.findViewById(R.id.txt_right));
        waitUntil("the check to be kept", check::isFinishing);
        // Index 1 is the second check stored for this agreement, the one just made after the one
        // already there.
        assertEquals(2, server.state().where("vividchecks", "vividstoreid", 1).getJSONObject(1).getInt("grade"));
    }

    @Test
    public void anAgreementWithoutGiftsShowsItsTermsWithoutTheGiftRow() throws Exception {
        signIn("13800000001", "Sales2024");
        // Removes the template's gift list before the screen loads, so the terms must render with
        // the key missing.
        server.state().find("vividtemplates", "id", 1).remove("giftlist");
        VividnessAgreementActivity terms = Steps.open(VividnessAgreementActivity.class, new Intent().putExtra("vividstoreid", 1)).get();
        waitUntil("the terms", () -> isShown(terms, "端架两层满陈列"));
        // With no gifts, the gift row's label must not show at all.
        assertFalse(isShown(terms, "奖励商品"));
    }
}
