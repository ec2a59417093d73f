package com.welsadex.news.user;

import com.alibaba.fastjson.JSON;
import com.welsadex.TestSupport;
import com.welsadex.data.UserInfoManager;
import com.welsadex.frame.ApiConfig;
import com.welsadex.server.HttpRequest;
import com.welsadex.server.ServerRequest;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Helpers of the user-centre tests: a logged-in user of the stand-in server, its coins there.
 */
final class Users {

    private static int count;

    /** Logs a new user in by SMS code (as the login screen does) and stores it in UserInfoManager. */
    static void login() throws Exception {
        String mobile = String.format("139%08d", ++count);
        request(ApiConfig.shopUrl(11), ApiConfig.PARAM_NAMES[0], mobile);
        String body = request(ApiConfig.shopUrl(12), ApiConfig.PARAM_NAMES[0], mobile,
                ApiConfig.PARAM_NAMES[10], TestSupport.server().getSmsCode(mobile));
        UserInfoManager.getInstance().parseUserInfo(body);
    }

    /** The logged-in user's coins on the server. */
    static int serverCoin() throws Exception {
        return JSON.parseObject(request(ApiConfig.shopUrl(14))).getJSONObject("data").getIntValue("coin");
    }

    /** POSTs through the app's ServerRequest and returns the body of a code-200 answer. */
    static String request(String url, String... params) throws Exception {
        final String[] result = new String[2];
        HttpRequest request = new ServerRequest(url).setListener(new HttpRequest.RequestListener() {
            @Override
            public void onSuccess(HttpRequest request, Object tag, String body) {
                result[0] = body;
            }

            @Override
            public void onFailure(HttpRequest request, Object tag, String error) {
                result[1] = error;
            }
        });
        for (int i = 0; i < params.length; i += 2) {
            request.addParam(params[i], params[i + 1]);
        }
        request.post();
        TestSupport.waitUntil(() -> result[0] != null || result[1] != null);
        if (result[0] == null) {
            throw new AssertionError(url + ": " + result[1]);
        }
        return result[0];
    }

    /** TaskManager's in-flight flag of task index i. */
    static int sending(int i) throws Exception {
        return ((int[]) taskManagerField("sendingFlags").get(null))[i];
    }

    private static Field taskManagerField(String name) throws Exception {
        Field field = Class.forName("com.welsadex.news.data.manager.TaskManager").getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** TaskManager keeps its send times and in-flight flags in statics: start each test afresh. */
    static void resetTaskManager() throws Exception {
        taskManagerField("taskInfoStore").set(null, null);
        Arrays.fill((int[]) taskManagerField("sendingFlags").get(null), 0);
    }
}
