/*
 * Takes a third user from first launch through the terms, the weak-password warning and the apps
 * grid to the track report. From there it checks three screens fed by the StandInServer: the
 * mileage list, the map of current positions and one salesman's track. Two private helpers reach
 * into AMap by reflection. One reads fields the map holds but never draws, and the other turns a
 * marker's position into screen pixels so a real touch can hit it.
 */
package com.midanor.lcs.zjlcs.visits;

import static com.midanor.lcs.zjlcs.UserSteps.agreeToTerms;
import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.firstLaunch;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.leaveGuide;
import static com.midanor.lcs.zjlcs.UserSteps.logIn;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.ui.EmployeeLocusActivity;
import com.midanor.lcs.zjlcs.ui.LoginActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.ReportFormActivity;
import com.midanor.lcs.zjlcs.ui.VisitMapManagerActivity;
import com.midanor.lcs.zjlcs.ui.VisitMapPersonActivity;
import com.midanor.lcs.zjlcs.ui.VisitMapTrailActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import lcsserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The visit map: how far each salesman went today, where each is now, and one's track with the stores he visited. */
@RunWith(RobolectricTestRunner.class)
public class VisitMapTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = UserSteps.startServer();
    }

    @After
    public void stopServer() {
        UserSteps.stopServer(server);
    }

    /** What the map stand-in keeps but does not show (the info window, the lines). */
    private static Object kept(AMap map, String name) {
        try {
            // Looks up a field declared on AMap itself by name, and any reflection failure becomes
            // an AssertionError, so the test fails instead of carrying on with null.
            Field field = AMap.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(map);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger's tap on the map at a marker. */
    private static void tapMarker(MapView view, Marker marker) throws ReflectiveOperationException {
        // Finds toScreenLocation by reflection on the projection's runtime class, makes it
        // accessible and applies it to the marker's position, giving the pixel point to touch.
        Object projection = view.getMap().getProjection();
        Method screen = projection.getClass().getDeclaredMethod("toScreenLocation", LatLng.class);
        screen.setAccessible(true);
        Point p = (Point) screen.invoke(projection, marker.getPosition());
        long now = SystemClock.uptimeMillis();
        // A down event and an up event at the same point, 50 ms apart, make up a tap, with y moved
        // up by 5 pixels from the marker's projected point.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
        // Idling the main looper runs the work queued by the touch before the caller reads the
        // info window.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theTrackReportShowsHowFarTheSalesmenWentAndOnesTrack() throws Exception {
        // 王强's role holds 日常报表 with its 工作执行轨迹; his password is weak, he goes on to the home screen
        LoginActivity login = leaveGuide(firstLaunch());
        agreeToTerms();
        logIn(login, "demo", "13900000003", "123456");
        // The dialog must exist and also show its go-home button before it is tapped;
        // getLatestDialog stays null until some dialog has been shown.
        waitUntil("the warning", () -> ShadowDialog.getLatestDialog() != null && isShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "进入首页"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "进入首页");
        MainActivity main = next(login, MainActivity.class);
        tap(main, "应用");
        waitUntil("the grid", () -> isShown(main, "日常报表"));
        tap(main, "日常报表");
        ReportFormActivity reports = next(main, ReportFormActivity.class);
        waitUntil("the reports", () -> isShown(reports, "工作执行轨迹"));
        tap(reports, "工作执行轨迹");
        VisitMapManagerActivity maps = next(reports, VisitMapManagerActivity.class);
        click(maps.findViewById(R.id.rela_staffmileage));
        EmployeeLocusActivity mileage = next(maps, EmployeeLocusActivity.class);
        waitUntil("the distances", () -> isShown(mileage, "6.03KM"));
        assertTrue(isShown(mileage, "张伟") && isShown(mileage, "王强") && isShown(mileage, "2.19KM"));

        click(maps.findViewById(R.id.rela_stafflocation));
        VisitMapPersonActivity people = next(maps, VisitMapPersonActivity.class);
        MapView peopleMap = people.findViewById(R.id.map_person);
        // Waits for exactly two markers, then picks the one at latitude 30.2852 by exact double
        // comparison; if no marker matches, the variable stays null when it reaches tapMarker.
        waitUntil("the people on the map", () -> peopleMap.getMap().getMapScreenMarkers().size() == 2);
        Marker zhang = null;
        for (Marker marker : peopleMap.getMap().getMapScreenMarkers()) {
            if (marker.getPosition().latitude == 30.2852) {
                zhang = marker;
            }
        }
        tapMarker(peopleMap, zhang);
        // The info window opened by the tap is read from the map's infoWindow field, and its name
        // line pairs the name with the phone number in full-width brackets.
        View window = (View) kept(peopleMap.getMap(), "infoWindow");
        assertEquals("张伟（13800000001）", ((TextView) window.findViewById(R.id.tv_name)).getText().toString());
        click(window.findViewById(R.id.btn_check_trail));

        VisitMapTrailActivity trail = next(people, VisitMapTrailActivity.class);
        AMap trailMap = ((MapView) trail.findViewById(R.id.map_trail)).getMap();
        // The track counts as loaded once the map holds exactly one polyline.
        waitUntil("the track", () -> ((List<?>) kept(trailMap, "polylines")).size() == 1);
        assertTrue(isShown(trail, "杭州销售一组 张伟"));

        // another member of his department, picked without first picking the department
        click(trail.findViewById(R.id.company_tv));
        // Steps.field reads the trail screen's private list_people list view, which the company
        // click fills with members.
        ListView members = (ListView) Steps.field(trail, "list_people");
        waitUntil("the department's members", () -> members.getAdapter().getCount() > 1);
        // Scans the adapter from index 0 until an item's name equals the target; the loop has no
        // bound of its own, so it depends on that name being present.
        int wang = 0;
        while (!"王强".equals(((ZjBaseSelectBean) members.getAdapter().getItem(wang)).getName())) {
            wang++;
        }
        // A click with a null view and the found index as both position and id picks the member,
        // after which the header shows the department with the new name.
        members.performItemClick(null, wang, wang);
        assertTrue(isShown(trail, "杭州销售一组 王强"));
    }
}
