/*
 * Checks each upload call of Api against the server the tests start: a test sends bytes, waits for
 * the answer, then fetches the returned URL over HTTP and compares the bytes. Setup signs a user
 * in without any screen, by filling the local database and preferences with the org's API address
 * and a token the server issued. The answer helper wraps each call in a lambda so that every test
 * waits the same way, and picture builds a different byte array for each seed.
 */
package com.midanor.lcs.zjlcs.api;

import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cn.brisarex.common.Base64Util;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.bean.ImagesInfoBean;
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import lcsserver.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's uploads (pictures, recordings): the server keeps what is sent and serves it at the URL it answers. */
@RunWith(RobolectricTestRunner.class)
public class UploadsTest {

    private StandInServer server;
    private AppContext app;

    @Before
    public void signIn() throws Exception {
        server = UserSteps.startServer();
        app = AppContext.getAppContext();
        ZjSQLUtil.getInstance().init(app); // as AppStart does at launch
        // what LoginActivity keeps once the org and the user are known
        SPUtils.getInstance().setStringSP("globalapiurl", server.state().find("org", "orgcode", "demo").getString("apiurl"));
        // The saved user carries only the phone number and the server-issued token, and the token
        // comes from the server's own user row. The later tests read it back through getToken.
        // init must run before saveUser writes into the database.
        UserInfo user = new UserInfo();
        user.setPhonenumber("13800000001");
        user.setAuthtoken(server.state().issueToken(server.state().find("users", "phonenumber", "13800000001")));
        ZjSQLUtil.getInstance().saveUser(user, false);
    }

    @After
    public void stopServer() {
        UserSteps.stopServer(server);
    }

    @Test
    public void filesUploadedTogetherAreEachServedAtTheirUrl() throws Exception {
        // Robolectric's temp directory gives the run its own photos folder, and the two files are
        // written there so that uploadTrueFile gets real paths to read.
        File dir = RuntimeEnvironment.getTempDirectory().createIfNotExists("photos").toFile();
        byte[] first = picture(1);
        byte[] second = picture(2);
        List<File> files = new ArrayList<>();
        files.add(Files.write(new File(dir, "shelf.jpg").toPath(), first).toFile());
        files.add(Files.write(new File(dir, "door.jpg").toPath(), second).toFile());
        // Holds whichever listener fires: a VolleyError or the JSON answer. If an error arrives,
        // the cast to JSONObject below fails the test.
        AtomicReference<Object> answer = new AtomicReference<>();
        Api.uploadTrueFile(app, files, 0, "张伟 西湖银泰便利店", new HttpApiClient.OnRequestListener() {
            @Override
            public void onError(VolleyError error) {
                answer.set(error);
            }

            @Override
            public void onSuccess(JSONObject json) {
                answer.set(json);
            }
        });
        waitUntil("the upload's answer", () -> answer.get() != null);

        JSONObject json = (JSONObject) answer.get();
        JSONArray urls = json.getJSONArray("urls");
        // There is one URL per file, in the order sent. The single url field repeats the first
        // one, and each URL must serve exactly the bytes of its own file.
        assertEquals(2, urls.length());
        assertEquals(urls.getString(0), json.getString("url"));
        assertArrayEquals(first, fetch(urls.getString(0)));
        assertArrayEquals(second, fetch(urls.getString(1)));
    }

    @Test
    public void aRecordingOrAPhotoSentAsTheBodyIsServedAtItsUrl() throws Exception {
        String token = ZjSQLUtil.getInstance().getToken();
        // A few bytes after the AMR text header are enough, because the server stores them
        // unchanged and fetch compares them byte for byte.
        byte[] recording = "#!AMR\n recorded voice".getBytes("UTF-8");
        // The do-nothing error listener means that only a success answer ends the wait inside
        // answer.
        JSONObject audio = answer(listener -> Api.uploadfile(token, recording, ".amr", null, null, null, null, app, listener, error -> { }));
        assertTrue(audio.getString("url").endsWith(".amr"));
        assertArrayEquals(recording, fetch(audio.getString("url")));

        byte[] photo = picture(3);
        JSONObject signOut = answer(listener -> Api.uploadRealFile(token, photo, "张伟", "业务员", "杭州市西湖区", "西湖银泰便利店", app, listener, error -> { }));
        assertArrayEquals(photo, fetch(signOut.getString("url")));

        // a token the server no longer knows: "107", the screens send the user back to login
        server.state().revokeToken(token);
        // Even the refusal comes through the success listener, as a JSON object whose result is
        // 107 rather than a URL.
        assertEquals("107", answer(listener -> Api.uploadfile(token, photo, ".jpg", null, null, null, null, app, listener, error -> { })).getString("result"));
    }

    @Test
    public void aVirtualUploadReservesAUrlThatTheActualUploadFills() throws Exception {
        byte[] photo = picture(4);
        JSONObject reserved = answer(listener -> Api.uploadInventedFile(ZjSQLUtil.getInstance().getToken(), photo, "张伟", "业务员", "杭州市西湖区", "西湖银泰便利店", app, listener, error -> { }));
        String url = reserved.getString("url");
        // Reserving only hands out the URL. Nothing is stored yet, so the address answers 404
        // until the real upload below sends the Base64 body, after which it serves the photo.
        assertEquals(404, status(url));

        // the app kept the picture under the url (saveImageToLocal: Base64); its bytes follow later
        assertEquals("0", answer(listener -> Api.uploadRealFile(app, url, Base64Util.encode(photo), listener, error -> { })).getString("result"));
        assertArrayEquals(photo, fetch(url));

        String other = server.fileUrl("never-reserved.jpg");
        // A URL the server never reserved is refused with a result other than 0, and nothing is
        // stored there, so it still answers 404.
        assertNotEquals("0", answer(listener -> Api.uploadRealFile(app, other, Base64Util.encode(photo), listener, error -> { })).getString("result"));
        assertEquals(404, status(other));
    }

    @Test
    public void aPictureKeptOnThePhoneIsSentWhenTheAppStarts() throws Exception {
        byte[] photo = picture(5);
        // Even with null and empty text fields, the reservation still returns a URL.
        String url = answer(listener -> Api.uploadInventedFile(ZjSQLUtil.getInstance().getToken(), photo, "张伟", null, "", null, app, listener, error -> { })).getString("url");
        // kept as saveImageToLocal keeps it when its sending fails
        ImagesInfoBean kept = new ImagesInfoBean();
        kept.setUrl(url);
        kept.setBytes(Base64Util.encode(photo));
        // The row waits in the local table when UserSteps.launch starts the app. The test takes
        // the row's removal as the sign that the bytes were sent, then checks that the server
        // serves them at the URL.
        ZjSQLUtil.getInstance().save(kept);

        UserSteps.launch();
        waitUntil("the picture sent", () -> ZjSQLUtil.getInstance().findByUrl(url, ImagesInfoBean.class) == null);
        assertArrayEquals(photo, fetch(url));
    }

    /** Some bytes standing for a compressed picture. */
    private static byte[] picture(int seed) {
        // 3000 bytes begin with 0xFF 0xD8, the two bytes a JPEG file starts with. Every later byte
        // is i*31 + seed*7 + i/13, cut to a byte, so each seed gives different content: at i = 2,
        // seed 1 gives 69 and seed 2 gives 76.
        byte[] bytes = new byte[3000];
        bytes[0] = (byte) 0xFF;
        bytes[1] = (byte) 0xD8;
        for (int i = 2; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31 + seed * 7 + i / 13);
        }
        return bytes;
    }

    private interface Upload {
        void send(Response.Listener<JSONObject> listener);
    }

    /** Sends one upload and waits for the server's answer. */
    private static JSONObject answer(Upload upload) {
        // The listener only stores the JSON, and waitUntil waits until it is set.
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        upload.send(answer::set);
        waitUntil("the upload's answer", () -> answer.get() != null);
        return answer.get();
    }

    private static int status(String url) throws Exception {
        // HttpURLConnection reports 404 as a response code rather than throwing, so status can
        // check an address that holds no file.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Any code but 200 fails the test before the body is read. The loop then copies the body
        // in 8 KB chunks until read returns no more bytes.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
