/*
 * Signs in as a salesman and opens the address book from the 我的 tab. Checks that it lists
 * colleagues, filters them by a typed search, and shows them under their departments in the
 * organization tree. Before the tree opens, the test waits until both departments of the book are
 * stored on the phone.
 */
package com.midanor.lcs.zjlcs.oa;

import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.tapRow;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.bean.MailDepBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.MailListActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.OrganizationStructureActiviy;

import lcsserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Address book: the colleagues of the org by name and by department, and a search. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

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
    public void colleaguesShowByNameByDepartmentAndBySearch() {
        MainActivity main = signIn("13800000001", "Sales2024").get();
        tap(main, "我的");
        tap(main, "通讯录");
        MailListActivity book = next(main, MailListActivity.class);
        waitUntil("the colleagues", () -> isShown(book, "李娜") && isShown(book, "王强"));

        // Typing 王 keeps only the names with that character, so 王强 stays and 李娜 goes. Clearing the
        // field brings back the full list for the next steps.
        type(book, R.id.edit_search, "王");
        assertTrue(isShown(book, "王强"));
        assertFalse(isShown(book, "李娜"));
        type(book, R.id.edit_search, "");

        // the list is kept on the phone in the background; a person takes longer to tap on
        waitUntil("the book kept", () -> ZjSQLUtil.getInstance().findAllDataByBean(MailDepBean.class).size() == 2);
        // Because of the wait above, the tree is opened only once the two MailDepBean rows are
        // kept in the phone's database.
        tap(book, "组织架构");
        OrganizationStructureActiviy tree = next(book, OrganizationStructureActiviy.class);
        waitUntil("the top department", () -> isShown(tree, "华东销售部"));
        // Each tapRow opens one level: first the top department, then its group, whose three
        // members then show.
        tapRow(tree.getWindow().getDecorView(), "华东销售部");
        tapRow(tree.getWindow().getDecorView(), "杭州销售一组");
        assertTrue(isShown(tree, "李娜") && isShown(tree, "王强") && isShown(tree, "张伟"));
    }
}
