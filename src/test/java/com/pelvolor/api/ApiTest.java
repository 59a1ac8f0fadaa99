package com.pelvolor.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelvolor.api.codec.CipherDecryptor;
import com.pelvolor.api.codec.DefaultStreamCodec;
import com.pelvolor.api.codec.Encryptor;
import com.pelvolor.api.model.Bookmark;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.stub.ApiStubServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    private ApiStubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ((BrowserApp) context).startApp();
        server = ApiStubServer.start();
        server.pointClient();
    }

    @After
    public void tearDown() throws Exception {
        // startApp runs once per process: leave the switches as it left them for later tests.
        ApiConfig.loggedIn = true;
        Field switches = BaseRequest.class.getDeclaredField("requestSwitches");
        switches.setAccessible(true);
        ((Map<?, ?>) switches.get(null)).clear();
        server.stop();
    }

    /** Sends the request and waits for its listener; true on onSuccess. */
    private static boolean call(BaseRequest request) throws InterruptedException {
        final boolean[] ok = new boolean[1];
        final CountDownLatch done = new CountDownLatch(1);
        request.setListener(new RequestListener() {
            public void onSuccess(BaseRequest r) {
                ok[0] = true;
                done.countDown();
            }

            public void onFailure() {
                done.countDown();
            }
        });
        request.send();
        assertTrue("no callback", done.await(20, TimeUnit.SECONDS));
        return ok[0];
    }

    @Test
    public void requestReachesServerAndResponseIsParsed() throws Exception {
        GetNaviPageRequest request = new GetNaviPageRequest(context, 0);
        assertTrue(call(request));
        GetNaviPageResponse response = (GetNaviPageResponse) request.createResponse();
        assertEquals(200, response.getResult());
        assertEquals(1, response.getVersion());
        assertEquals(server.url() + "browser/navi/page1.html", response.getNaviPage().getHtml());
        JSONObject head = server.requests("getnavipage").get(0).getJSONObject("head");
        assertEquals("1", head.getString("apilevel"));
        assertEquals(32, head.getString("cid").length());

        // A client that already has version 1 hears "nothing new".
        request = new GetNaviPageRequest(context, 1);
        assertTrue(call(request));
        assertEquals(201, request.createResponse().getResult());
    }

    @Test
    public void gzipEncodeAndEncryptRoundTripAsTheHeadSays() throws Exception {
        assertTrue(call(new LoginRequest(context, "a@example.com", "secret"))); // encrypt + encode
        JSONObject login = server.requests("login").get(0).getJSONObject("head");
        assertEquals("1", login.getString("encypt"));
        assertTrue(login.getString("type").length() > 100);

        List<Bookmark> marks = Arrays.asList(new Bookmark("Folder", 0, 1, 0, true, 7),
                new Bookmark("Example page with a long enough title to span lines", "http://www.example.com/a", 7));
        SetBookmarkRequest set = new SetBookmarkRequest(context, 2, "maker model", marks);
        assertTrue(call(set));
        assertEquals(200, set.createResponse().getResult());
        assertEquals(2, set.createResponse().getData().getInt("itemnumber")); // gzip + encoded reply
        assertEquals("gzip", server.requests("setbookmark").get(0).getJSONObject("head").getString("comp"));

        GetBookmarkRequest get = new GetBookmarkRequest(context);
        assertTrue(call(get));
        List<?> back = ((GetBookmarkResponse) get.createResponse()).getBookmarks();
        assertEquals(marks.toString(), back.toString());
    }

    @Test
    public void result500SwitchesTheServerOff() throws Exception {
        server.forceResult("gethotlinks", 500);
        assertFalse(call(new GetHotLinkRequest(context, 0)));
        assertFalse(ApiConfig.loggedIn);
        assertFalse(call(new GetNaviPageRequest(context, 0)));
        assertTrue(server.requests("getnavipage").isEmpty());
    }

    @Test
    public void result501SwitchesThatRequestTypeOff() throws Exception {
        server.forceResult("getsearchengines", 501);
        assertFalse(call(new GetSearchEngineRequest(context, 0)));
        server.forceResult("getsearchengines", 0);
        assertFalse(call(new GetSearchEngineRequest(context, 0)));
        assertEquals(1, server.requests("getsearchengines").size());
        assertTrue(ApiConfig.loggedIn);
        assertTrue(call(new GetNaviPageRequest(context, 0)));
    }

    @Test
    public void codecsInvertEachOther() throws Exception {
        byte[] data = new byte[200];
        new java.util.Random(1).nextBytes(data);
        String text = new Encryptor().encode(data);
        assertEquals(java.util.Base64.getMimeEncoder().encodeToString(data).replace("\r\n", ""),
                text.replace("\n", ""));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new DefaultStreamCodec().transfer(new ByteArrayInputStream(text.getBytes("UTF-8")), out);
        assertArrayEquals(data, out.toByteArray());
        CipherDecryptor cipher = new CipherDecryptor(CipherDecryptor.createKey());
        assertArrayEquals(data, cipher.decrypt(cipher.encrypt(data)));
    }
}
