package com.midanor.lcs.zjlcs.terminals;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.nextController;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static com.midanor.lcs.zjlcs.UserSteps.waitWhileTimePasses;
import static com.midanor.lcs.zjlcs.terminals.Steps.choose;
import static com.midanor.lcs.zjlcs.terminals.Steps.chooseDisplay;
import static com.midanor.lcs.zjlcs.terminals.Steps.takeShopFrontPhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.AddOrEditContactsActivity;
import com.midanor.lcs.zjlcs.ui.CustomerManagerActivity;
import com.midanor.lcs.zjlcs.ui.EditMyTerminalDetailActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.ModifyStoreAddressActivity;
import com.midanor.lcs.zjlcs.ui.ModifyStoreAddressErrorActivity;
import com.midanor.lcs.zjlcs.ui.MyTerminalDetailsActivity;
import com.midanor.lcs.zjlcs.ui.StoreDetailActivity;

import java.time.LocalDate;

import lcsserver.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A store's record from its detail: its contacts, then an edit of the record that the list shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class TerminalRecordTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = UserSteps.startServer("30.2585,120.1652,浙江省杭州市西湖区延安路98号");
    }

    @After
    public void stopServer() {
        UserSteps.stopServer(server);
    }

    @Test
    public void contactsAndAnEditOfTheRecord() throws Exception {
        MainActivity main = signIn("13800000001", "Sales2024").get();
        CustomerManagerActivity list = Steps.customers(main, "文三路烟酒行");
        tap(list, "文三路烟酒行");
        StoreDetailActivity detail = next(list, StoreDetailActivity.class);
        waitUntil("the store's head", () -> isShown(detail, "杭州市西湖区文三路259号"));
        assertTrue(detail.findViewById(R.id.mlv_wait_visit).isShown() && !isShown(detail, "暂无待拜访计划")); // today's visit, no empty-list line
        // the store is not where the map shows it: a request to move it, which waits for approval
        click(detail.findViewById(R.id.tv_modify_address));
        ModifyStoreAddressActivity address = next(detail, ModifyStoreAddressActivity.class);
        // with 高德地图 on the phone, navigating to the store opens the route in it
        UserSteps.installApp("com.autonavi.minimap");
        click(address.findViewById(R.id.GPS_iv));
        assertEquals("androidamap", shadowOf(address).getNextStartedActivity().getScheme());
        tap(address, "位置有误？");
        ModifyStoreAddressErrorActivity move = next(address, ModifyStoreAddressErrorActivity.class);
        click(move.findViewById(R.id.btn_positioning_commit));
        waitUntil("the request sent", () -> isShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修改定位申提交成功,审核通过后将自动修改"));

        click(detail.findViewById(R.id.tv_store_details));
        MyTerminalDetailsActivity record = next(detail, MyTerminalDetailsActivity.class);
        waitUntil("the person in charge", () -> isShown(record, "刘建国"));

        // a second contact: without a name the form refuses it
        click(record.findViewById(R.id.tv_addcontacts));
        AddOrEditContactsActivity contact = next(record, AddOrEditContactsActivity.class);
        type(contact, R.id.edit_phonenumber1, "13905710020");
        click(contact.findViewById(R.id.txt_right));
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        type(contact, R.id.edit_personname, "刘小燕");
        // a number that is neither a mobile nor a fixed line with its area code is refused
        type(contact, R.id.edit_phonenumber1, "1390571");
        click(contact.findViewById(R.id.txt_right));
        assertEquals("请填写正确的手机号或固话（区号+号码）", ShadowToast.getTextOfLatestToast());
        type(contact, R.id.edit_phonenumber1, "0571-88012345");
        type(contact, R.id.edit_position, "店员");
        click(contact.findViewById(R.id.txt_right));
        waitWhileTimePasses("the new contact", () -> isShown(record, "刘小燕"));
        assertTrue(isShown(record, "0571-88012345"));
        assertTrue(isShown(record, "刘建国"));

        // the record edited: a new name, which the list shows
        tap(record, "编辑");
        EditMyTerminalDetailActivity edit = next(record, EditMyTerminalDetailActivity.class);
        waitUntil("the form", () -> !ShadowDialog.getLatestDialog().isShowing());
        type(edit, R.id.edit_shopname, "文三路名烟名酒");
        // the seed's record has no shop-front photo: the form asks for one, then for what else it lacks
        click(edit.findViewById(R.id.txt_right));
        assertTrue(isShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请上传一张门头照！"));
        ShadowDialog.getLatestDialog().dismiss();
        takeShopFrontPhoto(edit);
        click(edit.findViewById(R.id.txt_right));
        assertTrue(isShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您的终端信息尚未填写完整，请补全后提交"));
        ShadowDialog.getLatestDialog().dismiss();
        choose(edit, R.id.text_shoplevel, "B类");
        choose(edit, R.id.text_geographicalattribution, "城区");
        choose(edit, R.id.text_cooperationsituation, "已合作");
        chooseDisplay(edit, "独立门店");
        // and what the record keeps besides: phone, founding day (the picker's, today), area, storage, a remark
        type(edit, R.id.edit_promotiontype, "0571-88776655");
        click(edit.findViewById(R.id.text_yearofoperation));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        type(edit, R.id.edit_operatingarea, "85.5");
        type(edit, R.id.edit_maximuminventory, "120");
        type(edit, R.id.eidt_remarks, "周末客流大");
        click(edit.findViewById(R.id.txt_right));
        waitUntil("the record saved", () -> edit.isFinishing());
        waitUntil("the list reloaded", () -> isShown(list, "文三路名烟名酒"));
        assertFalse(isShown(list, "文三路烟酒行"));
        // opened again, the store tells that its new position awaits approval
        tap(list, "文三路名烟名酒");
        StoreDetailActivity again = next(list, StoreDetailActivity.class);
        waitUntil("the pending move", () -> isShown(again, "终端新定位正在审核中"));
        // its record shows what was entered, and the promotion running there (华东陈酿买十送一)
        click(again.findViewById(R.id.tv_store_details));
        ActivityController<MyTerminalDetailsActivity> savedScreen = nextController(again, MyTerminalDetailsActivity.class);
        MyTerminalDetailsActivity saved = savedScreen.get();
        waitUntil("the saved record", () -> isShown(saved, "周末客流大"));
        assertTrue(isShown(saved, "0571-88776655") && isShown(saved, LocalDate.now().toString()));
        assertTrue(isShown(saved, "85.5㎡") && isShown(saved, "120箱") && isShown(saved, "活动 1"));
        // left, it no longer reloads when a contact is saved: only the first record, still open, does
        savedScreen.pause().stop().destroy();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(MyTerminalDetailsActivity.THESTOREDETAIL_DATEREFERSH)).size());
    }

    @Test
    public void aReloadAfterAPhotoWasRemoved() throws Exception {
        // the record has two photos besides the shop front
        JSONObject store = server.state().find("stores", "name", "文三路烟酒行");
        String first = server.fileUrl(server.state().storeFile(new byte[] {1}, ".jpg"));
        String second = server.fileUrl(server.state().storeFile(new byte[] {2}, ".jpg"));
        server.state().update(store, new JSONObject().put("files", new JSONArray().put(first).put(second)));
        CustomerManagerActivity list = Steps.customers(signIn("13800000001", "Sales2024").get(), "文三路烟酒行");
        tap(list, "文三路烟酒行");
        StoreDetailActivity detail = next(list, StoreDetailActivity.class);
        waitUntil("the store's head", () -> isShown(detail, "杭州市西湖区文三路259号"));
        click(detail.findViewById(R.id.tv_store_details));
        MyTerminalDetailsActivity record = next(detail, MyTerminalDetailsActivity.class);
        waitUntil("both photos", () -> record.findViewById(R.id.image2).isShown());
        // an edit saved with only the first photo tells the record to reload: the second is gone from it
        server.state().update(store, new JSONObject().put("files", new JSONArray().put(first)));
        record.sendBroadcast(new Intent(MyTerminalDetailsActivity.THESTOREDETAIL_DATEREFERSH));
        waitUntil("the record reloaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(record.findViewById(R.id.image1).isShown());
        assertFalse(record.findViewById(R.id.image2).isShown());
    }

    @Test
    public void aRecordThatFailedToLoad() throws Exception {
        CustomerManagerActivity list = Steps.customers(signIn("13800000001", "Sales2024").get(), "文三路烟酒行");
        tap(list, "文三路烟酒行");
        StoreDetailActivity detail = next(list, StoreDetailActivity.class);
        waitUntil("the store's head", () -> isShown(detail, "杭州市西湖区文三路259号"));
        // the office removes the store meanwhile: its record does not load, and what it would show can't be opened
        server.state().delete("stores", server.state().find("stores", "name", "文三路烟酒行"));
        click(detail.findViewById(R.id.tv_store_details));
        MyTerminalDetailsActivity record = next(detail, MyTerminalDetailsActivity.class);
        waitUntil("the answer", () -> "终端不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(record.findViewById(R.id.image1).isShown());
        click(record.findViewById(R.id.image_title));
        tap(record, "编辑");
        assertEquals(null, shadowOf(record).getNextStartedActivity());
    }
}
