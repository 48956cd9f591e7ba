/*
 * Exercises the home search and several secondary pages. The first test walks through search in
 * order. It covers an empty query being refused and a city query giving a store section capped at
 * five with a link to the full list. It then covers history kept across pause and resume, and a
 * colleague found by name who is followed, unfollowed and used to reach a supervisor's profile.
 * The test ends by clearing the history on the server and checking a new search is kept. The
 * second test covers sharing, the URL an activity page loads, and a store's visit notes list.
 */
package com.midanor.lcs.zjlcs.account;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.nextController;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static com.midanor.lcs.zjlcs.UserSteps.tapRow;
import static com.midanor.lcs.zjlcs.account.AccountSteps.scrollToEnd;
import static com.midanor.lcs.zjlcs.account.AccountSteps.open;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.account.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.ActiveWebActivity;
import com.midanor.lcs.zjlcs.ui.HistoryNoteActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.PersonalInfoActivity;
import com.midanor.lcs.zjlcs.ui.RecommendedFriendsActiviy;
import com.midanor.lcs.zjlcs.ui.SearchActivtiy;
import com.midanor.lcs.zjlcs.ui.SearchCategoryActivtiy;
import com.midanor.lcs.zjlcs.ui.SearchResultActivtiy;
import com.midanor.lcs.zjlcs.ui.StoreDetailActivity;
import com.midanor.lcs.zjlcs.ui.WebActivity;

import lcsserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The home search (stores, colleagues and their profiles), web pages, recommending the app, a store's visit notes. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndPagesTest {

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
    public void searchFindsStoresAndColleaguesKeepsTheHistoryAndOpensAColleaguesProfile() {
        MainActivity main = signIn("13800000001", "Sales2024").get();
        waitUntil("the home", () -> main.findViewById(R.id.text_search) != null);
        click(main.findViewById(R.id.text_search));
        // nextController hands back the search screen's controller, so it can be paused and
        // resumed; each resume shows the history again.
        ActivityController<SearchActivtiy> screen = nextController(main, SearchActivtiy.class);
        SearchActivtiy search = screen.get();
        // The no-history panel is visible before any search has been made.
        waitUntil("no history", () -> search.findViewById(R.id.ll_nosearchdata).getVisibility() == View.VISIBLE);
        tap(search, "搜索");
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());

        // the org's six stores in Hangzhou: the first five, and a link to all
        type(search, R.id.edit_search, "杭州市");
        tap(search, "搜索");
        SearchResultActivtiy result = next(search, SearchResultActivtiy.class);
        waitUntil("the stores", () -> isShown(result, "终端") && isShown(result, "西湖银泰便利店"));
        assertTrue(isShown(result, "杭州市西湖区文三路259号"));
        // The store section shows five entries, and the fifth comes into view only after
        // scrolling; the city has six stores in all.
        scrollToEnd(result.findViewById(R.id.list_ex));
        assertTrue(isShown(result, "武林广场便利店"));
        // The remaining stores are absent, because the section is capped and 查看更多 leads to the
        // full list.
        assertFalse(isShown(result, "湖滨路便利店") || isShown(result, "南京东路便利店"));
        tap(result, "查看更多");
        SearchCategoryActivtiy stores = next(result, SearchCategoryActivtiy.class);
        // Opening the full list finishes the result screen.
        assertTrue(result.isFinishing());
        waitUntil("the stores", () -> ((ListView) stores.findViewById(R.id.listview)).getAdapter().getCount() == 6);
        assertEquals("终端", text(stores, R.id.text_categoryname));
        tapRow(stores.findViewById(R.id.listview), "文三路烟酒行");
        // Only the intent is checked; the store detail screen is not driven.
        Intent opened = shadowOf(stores).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The default of 0 tells a missing extra apart from the expected store 2.
        assertEquals(2, opened.getIntExtra("storeid", 0));
        scrollToEnd(stores.findViewById(R.id.listview));
        assertTrue(isShown(stores, "湖滨路便利店"));

        // back on the search screen: the history, newest first, then a colleague found by name
        screen.pause().resume();
        waitUntil("the history", () -> isShown(search, "杭州市"));
        type(search, R.id.edit_search, "王强");
        tap(search, "搜索");
        SearchResultActivtiy colleagues = next(search, SearchResultActivtiy.class);
        waitUntil("the colleague", () -> isShown(colleagues, "联系人") && isShown(colleagues, "王强"));
        tap(colleagues.findViewById(R.id.list_ex), "王强");
        PersonalInfoActivity wang = next(colleagues, PersonalInfoActivity.class);
        waitUntil("the profile", () -> "王强".equals(text(wang, R.id.text_name)));
        assertEquals("业务员-杭州销售一组", text(wang, R.id.text_position));
        assertEquals("13900000003", text(wang, R.id.text_phonenumber));
        assertEquals("--", text(wang, R.id.text_email));
        click(wang.findViewById(R.id.image_follow));
        // Following writes a concerns row for member 1 whose concernid is 3, the colleague's
        // member id.
        waitUntil("the follow", () -> server.state().where("concerns", "memberid", 1).length() == 1);
        assertEquals(3, server.state().where("concerns", "memberid", 1).optJSONObject(0).optInt("concernid"));
        click(wang.findViewById(R.id.ll_superior));
        PersonalInfoActivity li = next(wang, PersonalInfoActivity.class);
        waitUntil("the supervisor", () -> "李娜".equals(text(li, R.id.text_name)));
        assertEquals("销售主管-杭州销售一组", text(li, R.id.text_position));
        // "--" stands for a missing value, as with the colleague's email above.
        assertEquals("--", text(li, R.id.text_superior));
        // The colleague's screen is still usable under the supervisor's, and a second tap on
        // follow removes the row.
        click(wang.findViewById(R.id.image_follow));
        waitUntil("the unfollow", () -> server.state().where("concerns", "memberid", 1).length() == 0);

        screen.pause().resume();
        // The history now holds both keywords.
        waitUntil("the history", () -> isShown(search, "王强") && isShown(search, "杭州市"));
        tap(search, "清空");
        waitUntil("no history", () -> search.findViewById(R.id.ll_nosearchdata).getVisibility() == View.VISIBLE);
        // Clearing removes the searchkeywords rows of group 1 on the server, not only the list on
        // screen.
        assertEquals(0, server.state().where("searchkeywords", "group", 1).length());

        // a search after the clearing is kept: coming back does not clear the history again
        type(search, R.id.edit_search, "杭州市");
        tap(search, "搜索");
        SearchResultActivtiy again = next(search, SearchResultActivtiy.class);
        waitUntil("the stores", () -> isShown(again, "西湖银泰便利店"));
        screen.pause().resume();
        waitUntil("the new history", () -> isShown(search, "杭州市"));
        // Exactly one row exists after the new search, so resuming did not clear it.
        assertEquals(1, server.state().where("searchkeywords", "group", 1).length());
    }

    @Test
    public void webPagesShowTheirAddressTheAppIsRecommendedAndAStoresVisitNotesShow() {
        MainActivity main = signIn("13800000001", "Sales2024").get();
        tap(main, "我的");
        waitUntil("the profile", () -> isShown(main, "张伟"));
        // Installs the package that the share buttons target before the share screen is opened.
        UserSteps.installApp("com.tencent.mm");
        tap(main, "推荐好友");
        RecommendedFriendsActiviy friends = next(main, RecommendedFriendsActiviy.class);
        tap(friends, "微信好友");
        // Each share is confirmed only by its toast, which starts with the channel's name.
        waitUntil("the share", () -> "微信 分享成功啦".equals(ShadowToast.getTextOfLatestToast()));
        tap(friends, "朋友圈");
        waitUntil("the share", () -> "朋友圈 分享成功啦".equals(ShadowToast.getTextOfLatestToast()));

        // an active page as WebActivity.toActivity opens it
        WebActivity.toActivity(main, "https://m.app-portal.example/activity/autumn?from=app");
        // For this URL, toActivity starts ActiveWebActivity rather than WebActivity.
        ActiveWebActivity active = next(main, ActiveWebActivity.class);
        // The loaded URL keeps the original query and has more parameters appended after "&".
        assertTrue(shadowOf((WebView) active.findViewById(R.id.web_v)).getLastLoadedUrl()
                .startsWith("https://m.app-portal.example/activity/autumn?from=app&"));

        // a store's visit notes as the visit detail opens them: newest first; a store without notes
        HistoryNoteActivity notes = open(HistoryNoteActivity.class, new Intent().putExtra("storeid", 1));
        waitUntil("the notes", () -> ((ListView) notes.findViewById(R.id.listview)).getAdapter().getCount() == 2);
        ListView list = notes.findViewById(R.id.listview);
        // The adapter's items are VisitRecordBean objects, and item 0 is the newest note.
        assertEquals("陈列调整到收银台旁，动销明显好转。", ((com.midanor.lcs.zjlcs.bean.VisitRecordBean) list.getAdapter().getItem(0)).getRemark());
        assertTrue(isShown(notes, "店主反映华东陈酿礼盒缺货，下周补货。"));
        HistoryNoteActivity none = open(HistoryNoteActivity.class, new Intent().putExtra("storeid", 2));
        // Store 2 has no notes, so the text_nodata view becomes visible.
        waitUntil("no notes", () -> none.findViewById(R.id.text_nodata).getVisibility() == View.VISIBLE);
    }
}
