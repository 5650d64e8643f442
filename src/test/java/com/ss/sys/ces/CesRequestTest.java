/*
 * Tests the status and store requests against TestSupport's local server, which is reached through
 * the http proxy properties, and the ServiceHolder singleton. Each request runs on its own handler
 * thread; the test drives it with Robolectric's looper shadow, then joins it. SdkConfig and
 * ResponseStore are static, so setUp fills in the app key and device id. tearDown clears them and
 * the reply state before the next test.
 */
package com.ss.sys.ces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.util.Base64;

import com.evrozo.game.spiderman.TestSupport;
import com.ss.sys.ces.holder.ServiceHolder;
import com.ss.sys.ces.request.StatusRequest;
import com.ss.sys.ces.request.StoreRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CesRequestTest {
    /**
     * appkey and did in this query come from the SdkConfig values set in setUp.
     */
    private static final String QUERY = "?os=0&ver=0.5.01.17&m=0&app_ver=1.0&region=US&appkey=key&did=dev";
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final TestSupport.App app = new TestSupport.App();

    @Before
    public void setUp() {
        // Clears the cached service so that ServiceHolder.get in each test builds a new one.
        ReflectionHelpers.setStaticField(ServiceHolder.class, "service", null);
        SdkConfig.appKey = "key";
        SdkConfig.deviceId = "dev";
    }

    @After
    public void tearDown() {
        SdkConfig.appKey = "";
        SdkConfig.deviceId = "";
        SdkConfig.hasReply = false;
        ResponseStore.stored = null;
    }

    private static String base64(String text) {
        // Replies are served as Base64 text, which the requests decode.
        return Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
    }

    /** Points the proxied hosts at a closed port: connecting fails. */
    private static void proxyDown() throws Exception {
        // Binding port 0 gets a free port; the socket closes at the end of the try, so nothing
        // listens there afterwards.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    @Test
    public void statusRequestRetriesEvery5sUpToMaxRetriesAndSetsHasReply() throws Exception {
        // The working proxy port, saved so it can be restored after each outage.
        String proxyPort = System.getProperty("http.proxyPort");
        app.server.answer("/v2/r", base64("ok"));
        StatusRequest request = new StatusRequest(context, "p");
        request.maxRetries = 1; // one try, then it gives up even when the server is back
        proxyDown();
        request.start(0, 0, null);
        // The first try fails at once against the closed port.
        shadowOf(request.handlerThread.getLooper()).idle(); // the try finds no server
        System.setProperty("http.proxyPort", proxyPort);
        // Even past 5 s, with the server reachable again, no retry happens, because one try was
        // the limit.
        shadowOf(request.handlerThread.getLooper()).idleFor(Duration.ofSeconds(5));
        request.handlerThread.join(5000);
        assertTrue(app.server.requests.isEmpty());

        request.maxRetries = 3;
        proxyDown();
        request.start(0, 0, null);
        shadowOf(request.handlerThread.getLooper()).idle();
        System.setProperty("http.proxyPort", proxyPort);
        // 4.9 s after the failure the retry is still pending; the next 100 ms reach the 5 s delay,
        // and the retry succeeds.
        shadowOf(request.handlerThread.getLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(app.server.requests.isEmpty());
        shadowOf(request.handlerThread.getLooper()).idleFor(Duration.ofMillis(100));
        request.handlerThread.join(5000);
        assertEquals("GET http://ces.example/v2/r" + QUERY,
                app.server.requests.get(0).method + " " + app.server.requests.get(0).url);
        assertTrue(SdkConfig.hasReply);

        app.server.answer("/v2/r", "\n"); // a reply that decodes to nothing
        // The same request object can be started again and sends one more request; a reply that
        // decodes to nothing clears hasReply.
        request.start(0, 0, null);
        request.handlerThread.join(5000);
        assertEquals(2, app.server.requests.size());
        assertFalse(SdkConfig.hasReply);
    }

    @Test
    public void storeRequestSavesAJsonReplyOnly() throws Exception {
        app.server.answer("/v2/s", base64("{\"a\":1}"));
        StoreRequest request = new StoreRequest(context, "p");
        // The POST sends the body as given, after the url with its query.
        request.start(1, 1, "body".getBytes());
        request.handlerThread.join(5000);
        TestSupport.Request sent = app.server.requests.get(0);
        assertEquals("POST http://ces.example/v2/s" + QUERY + " body", sent.method + " " + sent.url + " " + sent.body);
        assertEquals("{\"a\":1}", ResponseStore.stored);

        // onResponse, called directly, returns false for text that is not JSON and leaves the
        // stored reply as it was.
        assertFalse(request.onResponse(200, base64("not json").getBytes()));
        assertEquals("{\"a\":1}", ResponseStore.stored);
    }

    @Test
    public void serviceHolderMakesOneService() {
        // Both calls give the same object; the path from the first call is kept and "b" is
        // ignored.
        assertSame(ServiceHolder.get(context, "a"), ServiceHolder.get(context, "b"));
        assertEquals("a", ServiceHolder.get().path);
    }
}
