// Stand-in for the app's server, coin part (tasks, daily sign-in, bill lines): written from the app's callers.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.ok;

/**
 * /task/*, /user/signIn and /goldCoin/mx. A newbie task (type 0) is finished once through /task/extra/coin and
 * paid once through /task/receive; a daily task pays at once, up to its limit a day.
 */
class TaskRoutes {
    private static class Detail {
        int id;
        boolean received;
    }

    private final StandInServer server;
    private final Map<Integer, JSONObject> tasks = new HashMap<>();
    private final JSONArray taskList;
    private final List<Integer> signLadder;
    /** uid -> task id -> the finished newbie task. */
    private final Map<Integer, Map<Integer, Detail>> details = new HashMap<>();
    /** "uid/task id/date" -> rewards paid that day. */
    private final Map<String, Integer> dailyCounts = new HashMap<>();
    private int nextDetailId = 1;

    TaskRoutes(StandInServer server, JSONObject data) {
        this.server = server;
        taskList = data.getJSONArray("tasks");
        for (JSONObject t : taskList.toJavaList(JSONObject.class)) {
            tasks.put(t.getIntValue("id"), t);
        }
        signLadder = data.getJSONArray("sign_ladder").toJavaList(Integer.class);
        server.routes.put("/task/index", this::index);
        server.routes.put("/task/sign", r -> ok(signLadder.stream().map(c -> obj("coin", c)).collect(Collectors.toList())));
        server.routes.put("/task/extra/coin", this::extraCoin);
        server.routes.put("/task/receive", this::receive);
        server.routes.put("/user/signIn", this::signIn);
        server.routes.put("/goldCoin/mx", this::bills);
    }

    private Map<Integer, Detail> detailsOf(UserRoutes.User u) {
        return details.computeIfAbsent(u.uid, k -> new HashMap<>());
    }

    private JSONObject index(StandInServer.Req r) {
        Map<Integer, Detail> done = detailsOf(server.users.need(r));
        return ok(taskList.toJavaList(JSONObject.class).stream().map(t -> {
            Detail d = done.get(t.getIntValue("id"));
            return obj("id", t.getIntValue("id"), "type", t.getIntValue("type"), "name", t.getString("name"),
                    "subhead", t.getString("subhead"), "value", t.getIntValue("value"),
                    "detail", d == null ? null : obj("id", d.id, "isReceived", d.received ? 1 : 0));
        }).collect(Collectors.toList()));
    }

    private JSONObject extraCoin(StandInServer.Req r) {
        UserRoutes.User u = server.users.need(r);
        JSONObject task = tasks.get(r.intParam("task_id"));
        if (task == null) {
            throw new StandInServer.Refusal(404, "任务不存在");
        }
        int id = task.getIntValue("id");
        if (task.getIntValue("type") == 0) {
            if (detailsOf(u).containsKey(id)) {
                throw new StandInServer.Refusal(409, "任务已完成");
            }
            if ("mobile".equals(task.getString("needs")) && u.mobile.isEmpty()) {
                throw new StandInServer.Refusal(400, "请先绑定手机");
            }
            if ("wx".equals(task.getString("needs")) && u.thirdInfo == null) {
                throw new StandInServer.Refusal(400, "请先绑定微信");
            }
            Detail d = new Detail();
            d.id = nextDetailId++;
            detailsOf(u).put(id, d);
            return ok(obj("task_id", id, "detail_id", d.id));
        }
        String key = u.uid + "/" + id + "/" + LocalDate.now();
        int count = dailyCounts.getOrDefault(key, 0);
        if (count >= task.getIntValue("limit")) {
            throw new StandInServer.Refusal(409, "今日次数已用完");
        }
        dailyCounts.put(key, count + 1);
        u.addCoins(task.getIntValue("value"), task.getString("name"));
        return ok(obj("task_id", id, "coin", task.getIntValue("value")));
    }

    private JSONObject receive(StandInServer.Req r) {
        UserRoutes.User u = server.users.need(r);
        Map.Entry<Integer, Detail> done = detailsOf(u).entrySet().stream()
                .filter(e -> e.getValue().id == r.intParam("task_detail_id")).findFirst()
                .orElseThrow(() -> new StandInServer.Refusal(404, "任务未完成"));
        if (done.getValue().received) {
            throw new StandInServer.Refusal(409, "奖励已领取");
        }
        JSONObject task = tasks.get(done.getKey());
        done.getValue().received = true;
        u.addCoins(task.getIntValue("value"), task.getString("name"));
        return ok(obj("coin", task.getIntValue("value")));
    }

    /** Once a day: the run of days goes on from yesterday (back to day 1 after the ladder's end) and pays that day's coins. */
    private JSONObject signIn(StandInServer.Req r) {
        UserRoutes.User u = server.users.need(r);
        if (u.signedToday()) {
            throw new StandInServer.Refusal(409, "今日已签到");
        }
        int day = u.currentSignedDays() % signLadder.size() + 1;
        int coin = signLadder.get(day - 1);
        u.signedDays = day;
        u.lastSign = LocalDate.now();
        u.addCoins(coin, "签到奖励");
        return ok(obj("coin", coin, "signedDays", day));
    }

    /** All of the user's bill lines, newest first: the app asks for one list. */
    private JSONObject bills(StandInServer.Req r) {
        return ok(obj("content", server.users.need(r).bills));
    }
}
