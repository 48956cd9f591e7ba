/*
 * Signs in as a salesman, opens the customer list through Steps.customers and adds an individual
 * customer through the kind chooser. The save is refused with a toast while the personal name is
 * empty, and the customer appears in the list once saved. The test then seeds two competitor
 * promotions into the server's state with seen(). It opens a person customer's detail and record,
 * then a dealer's detail and record, and expects each promotion on one of the two detail pages.
 * Each test gets a freshly started server, which is stopped after it.
 */
package com.midanor.lcs.zjlcs.terminals;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.AddIndividualUserActivity;
import com.midanor.lcs.zjlcs.ui.AgencyUserInfoActivity;
import com.midanor.lcs.zjlcs.ui.CustomerManagerActivity;
import com.midanor.lcs.zjlcs.ui.CustomerManagerAddActivity;
import com.midanor.lcs.zjlcs.ui.IndividualUserInfoActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.StoreDetailAgencyActivity;
import com.midanor.lcs.zjlcs.ui.StoreDetailPersonActivity;

import java.time.LocalDate;

import lcsserver.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Customers that are not shops: a group-buy customer added where the phone is, another's record; a dealer's. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class GroupBuyCustomerTest {

    /**
     * Set before each test and read by seen(), which writes rows straight into the server's state.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // The address in this location string is the one the add form later waits for.
        server = UserSteps.startServer("30.2622,120.1789,浙江省杭州市上城区望江路20号");
    }

    @After
    public void stopServer() {
        // JUnit runs this even when the test fails, so a failed test still stops its server.
        UserSteps.stopServer(server);
    }

    @Test
    public void aCustomerAddedShowsInTheListAndACustomersRecordOpens() throws Exception {
        MainActivity main = signIn("13800000001", "Sales2024").get();
        CustomerManagerActivity list = Steps.customers(main, "王先生团购");

        // image_right on the list leads to the chooser of customer kinds.
        click(list.findViewById(R.id.image_right));
        CustomerManagerAddActivity kind = next(list, CustomerManagerAddActivity.class);
        // tv_custom2 is the kind that leads to AddIndividualUserActivity.
        click(kind.findViewById(R.id.tv_custom2));
        AddIndividualUserActivity add = next(kind, AddIndividualUserActivity.class);
        // Waits for the form to fill in the location's address before typing into it.
        waitUntil("the address where the phone is", () -> isShown(add, "浙江省杭州市上城区望江路20号"));
        type(add, R.id.edit_contactinformation, "13905710030");
        // Only the phone is filled in, so the save must be refused. The toast is read at once,
        // with no wait, because the refusal happens before any request is sent.
        click(add.findViewById(R.id.txt_right));
        assertEquals("个人名称不能为空!", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edit_personalname, "赵晓梅");
        type(add, R.id.edit_organizationname, "望江科技有限公司");
        click(add.findViewById(R.id.txt_right));
        // The accepted save completes asynchronously, so the test polls for the success toast.
        waitUntil("the customer saved", () -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("the new customer in the list", () -> isShown(list, "赵晓梅"));

        // Seeded before either detail page opens, so both pages can show the rows when they load.
        seen(8, "江南醇团购满减");
        seen(9, "钱塘春整箱九折");
        tap(list, "王先生团购");
        StoreDetailPersonActivity detail = next(list, StoreDetailPersonActivity.class);
        waitUntil("the customer's head", () -> isShown(detail, "宁波市海曙区中山西路88号"));
        waitUntil("a competitor's promotion seen there", () -> isShown(detail, "江南醇团购满减"));
        // tv_menu_create_order leads here to the person's record screen,
        // IndividualUserInfoActivity.
        click(detail.findViewById(R.id.tv_menu_create_order));
        IndividualUserInfoActivity record = next(detail, IndividualUserInfoActivity.class);
        waitUntil("the customer's record", () -> isShown(record, "13905710008"));
        assertTrue(isShown(record, "王立新"));

        // a dealer opens on its own detail, and its record
        tap(list, "海曙酒水批发部");
        // A dealer opens StoreDetailAgencyActivity rather than the person detail.
        StoreDetailAgencyActivity dealer = next(list, StoreDetailAgencyActivity.class);
        waitUntil("the dealer's head", () -> isShown(dealer, "宁波市海曙区药行街300号"));
        waitUntil("a competitor's promotion seen there", () -> isShown(dealer, "钱塘春整箱九折"));
        click(dealer.findViewById(R.id.cv_info));
        AgencyUserInfoActivity dealerRecord = next(dealer, AgencyUserInfoActivity.class);
        waitUntil("the dealer's record", () -> isShown(dealerRecord, "赵刚"));
        assertTrue(isShown(dealerRecord, "A类"));
    }

    /** A competitor's promotion running at the store since yesterday, as a salesman records it. */
    private void seen(int storeid, String name) throws Exception {
        // Each row gets orgid 1, the given storeid and name, and a startTime of yesterday at
        // midnight. LocalDate prints as yyyy-MM-dd, so the start is a full date-time string
        // already in the past. The empty endTime gives the promotion no end, and the empty images
        // and productids arrays give it no pictures or products.
        server.state().insert("competingpromotions", new JSONObject().put("orgid", 1).put("storeid", storeid).put("name", name)
                .put("startTime", LocalDate.now().minusDays(1) + " 00:00:00").put("endTime", "").put("images", new JSONArray()).put("productids", new JSONArray()));
    }
}
