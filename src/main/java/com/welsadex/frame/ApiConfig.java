/*
 * Builds full endpoint URLs by joining a host, the fixed API_PATH prefix and one API_PATHS entry
 * chosen by array index. It also holds the parameter, header and response constants used by
 * request code. Content and shop endpoints differ only in sub-domain, and both switch to the
 * api.base value when it is set. Callers address paths, parameter names and headers by position,
 * so inserting or reordering entries silently shifts every later index.
 */
package com.welsadex.frame;

public class ApiConfig {
    /***********************************Remote Server Information Start*************************************************/

    public static final String PROTOCOL = "https://";
    public static final String CONTENT_SUBDOMAIN = "content";
    public static final String SHOP_SUBDOMAIN = "shop";
    public static final String HOST_SUFFIX = "-api.newsportal.example";
    public static final String API_PATH = "/api";

    /**
     * Positions are part of the contract: contentUrl(1) yields the feeds path and shopUrl(9) the
     * shop index path, and an index past the last entry throws ArrayIndexOutOfBoundsException.
     */
    public static final String[] API_PATHS = {"/Article/channelList", "/Article/feeds", "/Article/detail", "/comment/lists", "/comment/publish", "/comment/like",
            "/Video/channelList", "/Video/feeds", "/Video/detail",
            "/shop/index","/user/third_login","/user/sms-send","/user/sms-check","/user/signIn","/user/get-user-info","/address/add","/address/index",
            "/shop/buy","/shop/user/index","/address/delete","/shop/exchange","/shop/address","/shop/pay","/user/update","/user/bind_mobile",
            "/user/bind_third", "/goldCoin/mx", "/uploadImg", "/task/index", "/task/extra/coin", "/task/receive","/shop/view",
            "/task/sign","/common/version"};

    public static final String[] SIGN_PARAM_NAMES = {"timestamp", "sign"};

    public static final String[] PARAM_NAMES = {"mobile", "channel", "page", "id", "obj_id", "type", "content",
            "avatar", "nickname", "thirdInfo", "code", "district", "address", "receiver", "address_id", "is_use_coin","token",
            "validate_code", "filedata","task_id","task_detail_id"};

    public static final String[] HEADER_NAMES = {"Authorization", "version", "client", "deviceId"};
    /***********************************Remote Server Information End***************************************************/

    /***********************************Remote Server Business Information Start****************************************/

    public static final int SUCCESS_CODE = 200;

    public static final String ARTICLE_TYPE = "article";
    public static final String VIDEO_TYPE = "video";
    public static final String DEFAULT_TYPE_ID = "0";
    /***********************************Remote Server Business Information End*******************************************/

    /**
     * The system property api.base (e.g. http://localhost:8090), when set, takes the place of
     * protocol, sub-domain and host suffix, so that a stand-in server can answer.
     */
    private static String host(String subdomain) {
        // The property is read on every call, so setting or clearing it at runtime takes effect on
        // the next URL built.
        String base = System.getProperty("api.base");
        return base == null || base.isEmpty() ? PROTOCOL + subdomain + HOST_SUFFIX : base;
    }

    public static String contentUrl(int pathIndex) {
        return host(CONTENT_SUBDOMAIN) + API_PATH + API_PATHS[pathIndex];
    }

    public static String shopUrl(int pathIndex) {
        return host(SHOP_SUBDOMAIN) + API_PATH + API_PATHS[pathIndex];
    }

    /**
     * Delegates to shopUrl, so both spellings return the same URL.
     */
    public static String ShopUrl(int pathIndex) {
        return shopUrl(pathIndex);
    }
}
