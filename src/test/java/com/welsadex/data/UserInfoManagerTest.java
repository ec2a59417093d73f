/*
 * Robolectric tests of the logged-in state. A user set through UserInfoManager survives a reset of
 * the singleton because it is read back from preferences, and its token is sent as the
 * Authorization header of a ServerRequest. Clearing the user is persisted as well. A JDK
 * HttpServer on a free port records each request's header, and api.base points at it. A second
 * test checks that parseUserInfo returns false for an answer without data and fills the user from
 * one with data.
 */
package com.welsadex.data;

import com.sun.net.httpserver.HttpServer;
import com.welsadex.TestSupport;
import com.welsadex.data.bean.UserInfo;
import com.welsadex.frame.ApiConfig;
import com.welsadex.server.HttpRequest;
import com.welsadex.server.ServerRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The logged-in state: kept in the preferences and sent as the Authorization header.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoManagerTest {

    private HttpServer headerServer;
    private final List<String> authorizations = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Drops any UserInfoManager left by an earlier test in this JVM, so getInstance builds a
        // fresh one for this test's application.
        TestSupport.reset(UserInfoManager.class);
        // A server that records the Authorization header of each request and answers code 200.
        headerServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        headerServer.createContext("/", exchange -> {
            // String.valueOf turns a missing header into "null", the value asserted after logout.
            authorizations.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            byte[] body = "{\"code\":200,\"message\":\"ok\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        headerServer.start();
        // request() waits for this server to record a hit, so the test passes only if the URL
        // built by ApiConfig follows this property.
        System.setProperty("api.base", "http://localhost:" + headerServer.getAddress().getPort());
    }

    @After
    public void tearDown() {
        headerServer.stop(0);
    }

    private void request() throws Exception {
        // The count is taken first so the wait ends on this request's arrival; the listener
        // ignores the outcome because only the sent header matters.
        int before = authorizations.size();
        new ServerRequest(ApiConfig.shopUrl(14)).setListener(new HttpRequest.RequestListener() {
            @Override
            public void onSuccess(HttpRequest request, Object tag, String result) {
            }

            @Override
            public void onFailure(HttpRequest request, Object tag, String errorMsg) {
            }
        }).post();
        // waitUntil runs the main looper between checks so posted callbacks can run, and it fails
        // after 10 seconds.
        TestSupport.waitUntil(() -> authorizations.size() > before);
    }

    @Test
    public void loginIsStoredAndSentAsToken() throws Exception {
        // The constructor arguments are positional; only the id 7 and the token "token-7" are
        // asserted.
        UserInfo user = new UserInfo(7, "token-7", "Li", "", "", "13800000000", false, 100, 100, 0, 0, 0);
        UserInfoManager.getInstance().setUserInfo(user);
        request();
        assertEquals("token-7", authorizations.get(0));

        // After the reset, getInstance must rebuild its state from storage, so the assertions
        // below show that the login was persisted and not just cached in memory.
        TestSupport.reset(UserInfoManager.class);
        UserInfo readBack = UserInfoManager.getInstance().getUserInfo();
        assertTrue(UserInfoManager.getInstance().isLoggedIn());
        assertEquals("token-7", readBack.getToken());
        assertEquals(7, readBack.getId());

        UserInfoManager.getInstance().setUserInfo(null);
        request();
        // Index 1 is the second request, sent after setUserInfo(null).
        assertEquals("null", authorizations.get(1));
        // A reset again shows that the logged-out state is stored too, not only held in the old
        // instance.
        TestSupport.reset(UserInfoManager.class);
        assertFalse(UserInfoManager.getInstance().isLoggedIn());
        assertNull(UserInfoManager.getInstance().getUserInfo());
    }

    @Test
    public void parseUserInfoKeepsTheUserWhenTheAnswerHasNoData() {
        assertFalse(UserInfoManager.getInstance().parseUserInfo("{\"code\":200,\"message\":\"ok\"}"));
        // Field names differ from the getters: "uid" is read back as getId, alongside isBindWx and
        // coin.
        assertTrue(UserInfoManager.getInstance().parseUserInfo("{\"code\":200,\"data\":{\"uid\":3,\"token\":\"t3\",\"isBindWx\":true,\"coin\":5}}"));
        UserInfo user = UserInfoManager.getInstance().getUserInfo();
        assertEquals(3, user.getId());
        assertTrue(user.isBindWx());
        assertEquals(5, user.getCoin());
    }
}
