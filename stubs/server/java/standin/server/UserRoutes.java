// Stand-in for the app's server, user part (SMS codes, logins, binding, profile, uploads): written from the app's callers.
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.ok;

/**
 * /user/* and /uploadImg. A user is known by the token in the Authorization header; every user answer carries it.
 */
class UserRoutes {
    static final long SMS_COOLDOWN_MS = 60 * 1000L;
    static final long SMS_VALID_MS = 5 * 60 * 1000L;

    static class User {
        int uid;
        String nickname;
        String avatar;
        String mobile = "";
        String thirdInfo;
        int coin;
        int coinHistory;
        int orderCount;
        int signedDays;
        LocalDate lastSign;
        /** Bill lines, newest first. */
        final List<JSONObject> bills = new ArrayList<>();

        void addCoins(int num, String remark) {
            coin += num;
            if (num > 0) {
                coinHistory += num;
            }
            bills.add(0, obj("createTime", StandInServer.nowSeconds(), "remark", remark, "num", num));
        }

        boolean signedToday() {
            return LocalDate.now().equals(lastSign);
        }

        /** Days in the current run of daily sign-ins; a missed day ends the run. */
        int currentSignedDays() {
            return lastSign != null && !lastSign.isBefore(LocalDate.now().minusDays(1)) ? signedDays : 0;
        }
    }

    private static class Sms {
        String code;
        long sentAt;
    }

    private final StandInServer server;
    private final int newUserCoin;
    private final Map<Integer, User> usersById = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Sms> smsCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 10001;

    UserRoutes(StandInServer server, JSONObject taskData) {
        this.server = server;
        newUserCoin = taskData.getIntValue("new_user_coin");
        server.routes.put("/user/sms-send", this::smsSend);
        server.routes.put("/user/sms-check", this::smsCheck);
        server.routes.put("/user/third_login", this::thirdLogin);
        server.routes.put("/user/bind_mobile", this::bindMobile);
        server.routes.put("/user/bind_third", this::bindThird);
        server.routes.put("/user/get-user-info", r -> ok(userJson(need(r), token(r))));
        server.routes.put("/user/update", this::update);
        server.routes.put("/uploadImg", this::uploadImg);
    }

    private static String token(StandInServer.Req r) {
        String token = r.header("Authorization");
        return token.isEmpty() ? r.param("token") : token;
    }

    /** The user of the request's token, or null when there is none or it is unknown. */
    User find(StandInServer.Req r) {
        return tokens.get(token(r));
    }

    /** The user of the request's token; refused when not logged in or the token is unknown. */
    User need(StandInServer.Req r) {
        if (token(r).isEmpty()) {
            throw new StandInServer.Refusal(401, "请先登录");
        }
        User user = find(r);
        if (user == null) {
            throw new StandInServer.Refusal(401, "登录已失效，请重新登录");
        }
        return user;
    }

    JSONObject userJson(User u, String token) {
        return obj("uid", u.uid, "token", token, "nickname", u.nickname, "avatar", u.avatar, "statusStr", "正常",
                "mobile", u.mobile, "isBindWx", u.thirdInfo != null, "coin", u.coin, "coinHistory", u.coinHistory,
                "isSigned", u.signedToday() ? 1 : 0, "signedDays", u.currentSignedDays(), "orderCount", u.orderCount);
    }

    private JSONObject login(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return ok(userJson(u, token));
    }

    private User newUser(String nickname, String avatar, String base) {
        User u = new User();
        u.uid = nextUid++;
        u.nickname = nickname;
        u.avatar = avatar.isEmpty() ? base + "/images/avatar-" + u.uid + ".png" : avatar;
        usersById.put(u.uid, u);
        u.addCoins(newUserCoin, "新用户奖励");
        return u;
    }

    private User byMobile(String mobile) {
        return usersById.values().stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null);
    }

    private User byThirdInfo(String thirdInfo) {
        return usersById.values().stream().filter(u -> thirdInfo.equals(u.thirdInfo)).findFirst().orElse(null);
    }

    String smsCode(String mobile) {
        Sms sms = smsCodes.get(mobile);
        return sms == null ? null : sms.code;
    }

    private JSONObject smsSend(StandInServer.Req r) {
        String mobile = r.param("mobile");
        if (!mobile.matches("1[3-9]\\d{9}")) {
            throw new StandInServer.Refusal(400, "手机号格式错误");
        }
        Sms last = smsCodes.get(mobile);
        long now = System.currentTimeMillis();
        if (last != null && now - last.sentAt < SMS_COOLDOWN_MS) {
            throw new StandInServer.Refusal(429, "请" + ((SMS_COOLDOWN_MS - (now - last.sentAt) + 999) / 1000) + "秒后重试");
        }
        Sms sms = new Sms();
        sms.code = String.format("%06d", random.nextInt(1000000));
        sms.sentAt = now;
        smsCodes.put(mobile, sms);
        System.out.println("SMS code for " + mobile + ": " + sms.code);
        return ok(null);
    }

    /** A right, fresh code is used up; a wrong or stale one is refused. */
    private void checkCode(String mobile, String code) {
        Sms sms = smsCodes.get(mobile);
        if (sms == null || code.isEmpty() || !sms.code.equals(code)) {
            throw new StandInServer.Refusal(400, "验证码错误");
        }
        if (System.currentTimeMillis() - sms.sentAt > SMS_VALID_MS) {
            throw new StandInServer.Refusal(400, "验证码已过期");
        }
        sms.code = "used";
    }

    private JSONObject smsCheck(StandInServer.Req r) {
        String mobile = r.param("mobile");
        checkCode(mobile, r.param("code"));
        User u = byMobile(mobile);
        if (u == null) {
            u = newUser("用户" + mobile.substring(mobile.length() - 4), "", r.base);
            u.mobile = mobile;
        }
        return login(u);
    }

    private JSONObject thirdLogin(StandInServer.Req r) {
        String thirdInfo = r.param("thirdInfo");
        if (thirdInfo.isEmpty()) {
            throw new StandInServer.Refusal(400, "缺少第三方账号信息");
        }
        User u = byThirdInfo(thirdInfo);
        if (u == null) {
            u = newUser(r.param("nickname").isEmpty() ? "微信用户" : r.param("nickname"), r.param("avatar"), r.base);
            u.thirdInfo = thirdInfo;
        }
        return login(u);
    }

    private JSONObject bindThird(StandInServer.Req r) {
        User u = need(r);
        String thirdInfo = r.param("thirdInfo");
        if (thirdInfo.isEmpty()) {
            throw new StandInServer.Refusal(400, "缺少第三方账号信息");
        }
        User other = byThirdInfo(thirdInfo);
        if (other != null && other != u) {
            throw new StandInServer.Refusal(409, "该微信已绑定其他账号");
        }
        u.thirdInfo = thirdInfo;
        return ok(userJson(u, token(r)));
    }

    private JSONObject bindMobile(StandInServer.Req r) {
        User u = need(r);
        String mobile = r.param("mobile");
        checkCode(mobile, r.param("validate_code"));
        User other = byMobile(mobile);
        if (other != null && other != u) {
            throw new StandInServer.Refusal(409, "该手机号已绑定其他账号");
        }
        u.mobile = mobile;
        return ok(userJson(u, token(r)));
    }

    private JSONObject update(StandInServer.Req r) {
        User u = need(r);
        if (r.param("nickname").isEmpty() && r.param("avatar").isEmpty()) {
            throw new StandInServer.Refusal(400, "没有要修改的信息");
        }
        if (!r.param("nickname").isEmpty()) {
            u.nickname = r.param("nickname");
        }
        if (!r.param("avatar").isEmpty()) {
            u.avatar = r.param("avatar");
        }
        return ok(userJson(u, token(r)));
    }

    /** Stores the multipart field "filedata" and answers its URL in "msg". */
    private JSONObject uploadImg(StandInServer.Req r) {
        need(r);
        byte[] file = r.files.get("filedata");
        if (file == null || file.length == 0) {
            throw new StandInServer.Refusal(400, "没有收到图片");
        }
        String fileName = r.fileNames.get("filedata").toLowerCase();
        String name = "img" + (uploads.size() + 1) + (fileName.endsWith(".png") ? ".png" : ".jpg");
        uploads.put(name, file);
        JSONObject answer = ok(null);
        answer.put("msg", r.base + "/uploads/" + name);
        return answer;
    }

    byte[] upload(String name) {
        return uploads.get(name);
    }
}
