/*
 * Robolectric tests that send ServerRequests and check which of the listener's two callbacks fires
 * and with what text. Each callback writes into the shared result array: slot 0 gets a success
 * body and slot 1 gets a failure message. await() polls TestSupport.waitUntil until either slot is
 * filled. setUp calls TestSupport.server() before every test. The no-network test reads its
 * message straight after execute(), without waiting.
 */
package com.welsadex.server;

import android.content.Context;
import android.net.ConnectivityManager;

import com.welsadex.TestSupport;
import com.welsadex.frame.ApiConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A signed request to the stand-in server and the answers ServerRequest tells apart.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestTest {

    /**
     * Slot 0 holds the body given to onSuccess and slot 1 the message given to onFailure. JUnit
     * builds a new test instance for each test method, so both start null.
     */
    private final String[] result = new String[2];
    private final HttpRequest.RequestListener listener = new HttpRequest.RequestListener() {
        @Override
        public void onSuccess(HttpRequest request, Object tag, String body) {
            result[0] = body;
        }

        @Override
        public void onFailure(HttpRequest request, Object tag, String errorMsg) {
            result[1] = errorMsg;
        }
    };

    @Before
    public void setUp() {
        TestSupport.server();
    }

    private void await() throws Exception {
        TestSupport.waitUntil(() -> result[0] != null || result[1] != null);
    }

    @Test
    public void signedRequestReachesOnSuccessWithTheBody() throws Exception {
        new ServerRequest(ApiConfig.contentUrl(0)).setListener(listener).execute();
        await();
        // The body is passed as the assertion message, so a failing run shows what the server
        // answered.
        assertTrue(result[0], result[0].contains("\"code\":200"));
    }

    @Test
    public void wrongSignatureReachesOnFailureWithTheServersMessage() throws Exception {
        // A sign parameter set beforehand is part of the signed text, so the server's check fails.
        new ServerRequest(ApiConfig.contentUrl(0)).addParam("sign", "forged").setListener(listener).execute();
        await();
        assertNull(result[0]);
        // Any text other than "unknown error" passes, so the test expects the server's own message
        // to reach onFailure.
        assertNotEquals("unknown error", result[1]);
    }

    @Test
    public void anotherCodeReachesOnFailure() throws Exception {
        // get-user-info without a known token is refused with a code other than 200.
        new ServerRequest(ApiConfig.shopUrl(14)).setListener(listener).post();
        await();
        assertNull(result[0]);
        assertTrue(result[1] != null && !result[1].isEmpty());
    }

    @Test
    public void noNetworkGivesNotConnected() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the result is read right after execute(), without await(), so the
        // failure has to be reported before execute() returns.
        shadowOf(cm).setActiveNetworkInfo(null);
        new ServerRequest(ApiConfig.contentUrl(0)).setListener(listener).execute();
        assertEquals("not connected to the internet", result[1]);
    }
}
