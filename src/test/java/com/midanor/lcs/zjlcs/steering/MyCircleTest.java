package com.midanor.lcs.zjlcs.steering;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static com.midanor.lcs.zjlcs.UserSteps.waitWhileTimePasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.LocationMapActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.MyCircleActivity;
import com.midanor.lcs.zjlcs.ui.MyCircleLocationMapActivity;
import com.midanor.lcs.zjlcs.ui.PublishActiviy;
import com.midanor.lcs.zjlcs.ui.WhoLookActivity;
import com.midanor.lcs.zjlcs.ui.ZjImagePagerActivity;

import java.io.File;
import java.io.FileOutputStream;

import lcsserver.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My Circle: the org's feed, praise and comments, publishing text, a photo and a place, and one's own page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen: the whole feed shows without scrolling
public class MyCircleTest {

    /**
     * Created before each test and stopped after it, so the tables checked below hold only what
     * start-up and that test's own steps put in them.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // The string carries coordinates and an address; the same address must come back as the
        // post's place, both on screen and in the stored post.
        server = UserSteps.startServer("30.2585,120.1652,浙江省杭州市西湖区延安路98号");
    }

    @After
    public void stopServer() {
        UserSteps.stopServer(server);
    }

    @Test
    public void aSalesmanPraisesCommentsAndPublishesInTheCircle() throws Exception {
        MainActivity main = signIn("13800000001", "Sales2024").get();
        tap(main, "圈子");
        // Polls until the seeded posts are drawn, since the feed loads from the server
        // asynchronously.
        waitUntil("the feed", () -> isShown(main, "本周杭州销售一组铺货完成率102%，大家辛苦了！"));
        assertTrue(isShown(main, "西湖银泰便利店华东陈酿端架陈列完成。") && isShown(main, "李娜"));

        // praise his own post, then comment on it: an empty comment is refused
        View mine = row(main, "西湖银泰便利店华东陈酿端架陈列完成。");
        click(mine.findViewById(R.id.tv_comment));
        // The comment button opens a popup offering 赞 and 评论; the latest popup window is the one
        // it just opened.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "赞");
        // The row is looked up again rather than reusing mine, because the feed can redraw its
        // rows once the praise comes back.
        waitUntil("the praise", () -> "1".equals(text(row(main, "西湖银泰便利店华东陈酿端架陈列完成。"), R.id.tv_care)));
        assertEquals("张伟", text(row(main, "西湖银泰便利店华东陈酿端架陈列完成。"), R.id.tv_praise_name));
        click(row(main, "西湖银泰便利店华东陈酿端架陈列完成。").findViewById(R.id.tv_comment));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "评论");
        // The comment bar must be showing before 发送 is tapped, or the text typed next has no field
        // to go into.
        waitWhileTimePasses("the comment bar", () -> main.findViewById(R.id.rl_foot_bar).isShown());
        tap(main, "发送");
        // An empty comment is stopped with a toast, so only the next send adds a row.
        assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
        type(main, R.id.et_message, "明天去文三路烟酒行补端架");
        tap(main, "发送");
        waitUntil("the comment", () -> isShown(main, "张伟：明天去文三路烟酒行补端架"));
        // Two rows: the comment just sent and one that was already there at start.
        assertEquals(2, server.state().table("streamcomments").length());

        // publish: text, who may see it, a photo from the camera and the place where he stands
        click(main.findViewById(R.id.image_right));
        // Peeked before next() takes it, so the publish screen's result can be handed back to main
        // once the post is sent.
        Intent publishing = shadowOf(main).peekNextStartedActivity();
        PublishActiviy publish = next(main, PublishActiviy.class);
        tap(publish, "发表");
        assertEquals("请说点什么！", ShadowToast.getTextOfLatestToast());
        type(publish, R.id.edit_content, "文三路烟酒行华东老窖堆头搭好了");
        tap(publish, "包含上下级部门");
        Intent who = shadowOf(publish).peekNextStartedActivity();
        WhoLookActivity whoLook = next(publish, WhoLookActivity.class);
        tap(whoLook, "仅本部门");
        // The chosen range comes back only through this hand-delivered result; 仅本部门 is stored as
        // viewrange 1 below.
        shadowOf(publish).receiveResult(who, shadowOf(whoLook).getResultCode(), shadowOf(whoLook).getResultIntent());
        assertTrue(isShown(publish, "仅本部门"));
        takePhoto(publish);
        // the photo full size: choosing to save one not sent yet leaves the viewer open
        GridView photos = publish.findViewById(R.id.gridview);
        // After takePhoto, the grid's first cell is the photo, so the same click that asked for
        // the camera now opens the viewer.
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        ZjImagePagerActivity viewer = next(publish, ZjImagePagerActivity.class);
        viewer.findViewById(R.id.image).performLongClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存图片");
        // Saving a photo that has not been uploaded leaves the viewer open, so it must not be
        // finishing.
        assertFalse(viewer.isFinishing());
        tap(publish, "地点");
        Intent place = shadowOf(publish).peekNextStartedActivity();
        LocationMapActivity map = next(publish, LocationMapActivity.class);
        // 确定 is pressed only after the address lookup has filled the static field, so the result
        // carries the address.
        waitUntil("the address", () -> PublishActiviy.regeocodeAddress != null);
        click(map.findViewById(R.id.commit_bt));
        shadowOf(publish).receiveResult(place, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertTrue(isShown(publish, "浙江省杭州市西湖区延安路98号"));
        tap(publish, "发表");
        // The screen finishes only once the post has been sent.
        waitUntil("the post", publish::isFinishing);
        shadowOf(main).receiveResult(publishing, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        waitUntil("the post in the feed", () -> isShown(main, "文三路烟酒行华东老窖堆头搭好了"));
        JSONObject post = server.state().find("streams", "content", "文三路烟酒行华东老窖堆头搭好了");
        assertEquals(1, post.getInt("viewrange"));
        assertEquals(1, post.getJSONArray("images").length());
        assertEquals("浙江省杭州市西湖区延安路98号", post.getString("place"));

        // the place on a map
        click(row(main, "文三路烟酒行华东老窖堆头搭好了").findViewById(R.id.tv_address));
        MyCircleLocationMapActivity onMap = next(main, MyCircleLocationMapActivity.class);
        assertTrue(isShown(onMap, "浙江省杭州市西湖区延安路98号"));

        // his own page: only his posts, which he may delete
        click(main.findViewById(R.id.rl_user_photo_back));
        MyCircleActivity page = next(main, MyCircleActivity.class);
        waitUntil("his posts", () -> isShown(page, "文三路烟酒行华东老窖堆头搭好了"));
        assertTrue(isShown(page, "西湖银泰便利店华东陈酿端架陈列完成。"));
        assertFalse(isShown(page, "本周杭州销售一组铺货完成率102%，大家辛苦了！"));
        click(row(page, "西湖银泰便利店华东陈酿端架陈列完成。").findViewById(R.id.tv_circle_delete));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        waitUntil("the post deleted", () -> !isShown(page, "西湖银泰便利店华东陈酿端架陈列完成。"));
        // Stream 2 is the deleted post: the row is gone and its comments went with it.
        assertEquals(null, server.state().find("streams", "id", 2));
        assertEquals(0, server.state().where("streamcomments", "streamid", 2).length());
    }

    /** The camera app takes a picture into the file the app named. */
    private static void takePhoto(PublishActiviy publish) throws Exception {
        GridView photos = publish.findViewById(R.id.gridview);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        // Taken off the queue rather than peeked, so the next screen started is not mistaken for
        // the camera.
        Intent camera = shadowOf(publish).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app names its output file in EXTRA_OUTPUT; a 64×48 JPEG written there is the picture
        // it reads back.
        File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(120, 30, 30));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // With EXTRA_OUTPUT set, the app reads the file, so an empty Intent is enough as the
        // result data.
        shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    /** The feed row that shows this text. */
    private static View row(Activity screen, String text) {
        // Starts at the first view showing the text and climbs to the first ancestor holding a
        // comment button, which is the whole feed row.
        View view = UserSteps.shown(screen.getWindow().getDecorView(), text).get(0);
        while (view.findViewById(R.id.tv_comment) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
