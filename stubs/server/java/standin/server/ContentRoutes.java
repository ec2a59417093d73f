// Stand-in for the app's server, content part (channels, articles, videos, comments, version): written from the app's callers.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static standin.server.StandInServer.html;
import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.ok;

/**
 * /Article/*, /Video/*, /comment/* and /common/version. Feeds are paged from 1, comments from 0.
 */
class ContentRoutes {
    static final int FEED_PAGE_SIZE = 5;
    static final int COMMENT_PAGE_SIZE = 10;

    static class Comment {
        int id;
        String type;
        int objId;
        String name;
        String avatar;
        String content;
        long time;
        int baseLikes;
        final Set<String> likers = new HashSet<>();
    }

    private final StandInServer server;
    private final JSONArray articleChannels;
    private final JSONArray videoChannels;
    private final Map<Integer, JSONObject> articles = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> videos = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final JSONObject version;
    private int nextCommentId = 1;

    ContentRoutes(StandInServer server, JSONObject data) {
        this.server = server;
        articleChannels = data.getJSONArray("article_channels");
        videoChannels = data.getJSONArray("video_channels");
        long now = StandInServer.nowSeconds();
        for (JSONObject a : data.getJSONArray("articles").toJavaList(JSONObject.class)) {
            a.put("published_time", now - a.getIntValue("hours_ago") * 3600L);
            articles.put(a.getIntValue("id"), a);
        }
        for (JSONObject v : data.getJSONArray("videos").toJavaList(JSONObject.class)) {
            v.put("published_time", now - v.getIntValue("hours_ago") * 3600L);
            videos.put(v.getIntValue("id"), v);
        }
        for (JSONObject c : data.getJSONArray("comments").toJavaList(JSONObject.class)) {
            addComment(c.getString("type"), c.getIntValue("obj_id"), c.getString("name"), null, c.getString("content"),
                    now - c.getIntValue("hours_ago") * 3600L).baseLikes = c.getIntValue("like_count");
        }
        version = data.getJSONObject("version");

        server.routes.put("/Article/channelList", r -> ok(articleChannels));
        server.routes.put("/Video/channelList", r -> ok(videoChannels));
        server.routes.put("/Article/feeds", r -> ok(feed(articles, articleChannels, r).stream()
                .map(a -> articleItem(a, r.base)).collect(Collectors.toList())));
        server.routes.put("/Video/feeds", r -> ok(feed(videos, videoChannels, r).stream()
                .map(v -> videoItem(v, r.base)).collect(Collectors.toList())));
        server.routes.put("/Article/detail", this::articleDetail);
        server.routes.put("/Video/detail", this::videoDetail);
        server.routes.put("/comment/lists", this::commentList);
        server.routes.put("/comment/publish", this::publish);
        server.routes.put("/comment/like", this::like);
        server.routes.put("/common/version", this::version);
    }

    private static List<JSONObject> newest(Map<Integer, JSONObject> items, int channel) {
        return items.values().stream().filter(o -> o.getIntValue("channel") == channel)
                .sorted(Comparator.comparingLong(o -> -o.getLongValue("published_time"))).collect(Collectors.toList());
    }

    private List<JSONObject> feed(Map<Integer, JSONObject> items, JSONArray channels, StandInServer.Req r) {
        int channel = r.intParam("channel");
        if (channels.stream().noneMatch(c -> ((JSONObject) c).getIntValue("id") == channel)) {
            throw new StandInServer.Refusal(404, "频道不存在");
        }
        List<JSONObject> list = newest(items, channel);
        int from = (Math.max(r.intParam("page"), 1) - 1) * FEED_PAGE_SIZE;
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(from + FEED_PAGE_SIZE, list.size()));
    }

    private int commentCount(String type, int id) {
        return (int) comments.stream().filter(c -> c.type.equals(type) && c.objId == id).count();
    }

    private JSONObject articleItem(JSONObject a, String base) {
        int id = a.getIntValue("id");
        String page = base + "/pages/article/" + id + ".html";
        return obj("id", id, "post_title", a.getString("title"), "post_source", a.getString("source"),
                "published_time", a.getLongValue("published_time"), "comment_count", commentCount("article", id),
                "jump_url", page, "recommended", a.getIntValue("recommended"),
                "share_info", obj("desc", a.getString("desc"),
                        "image", a.getBooleanValue("image") ? base + "/images/article-" + id + ".png" : "", "url", page));
    }

    private JSONObject videoItem(JSONObject v, String base) {
        int id = v.getIntValue("id");
        return obj("video_id", id, "title", v.getString("title"), "source", v.getString("source"),
                "published_time", v.getLongValue("published_time"), "comment_count", commentCount("video", id),
                "play_url", base + "/media/video/" + id + ".mp4?duration=" + v.getIntValue("duration"),
                "duration", v.getIntValue("duration"),
                "share_info", obj("desc", v.getString("desc"), "image", base + "/images/video-" + id + ".png",
                        "url", base + "/pages/video/" + id + ".html"));
    }

    private JSONObject articleDetail(StandInServer.Req r) {
        JSONObject a = articles.get(r.intParam("id"));
        if (a == null) {
            throw new StandInServer.Refusal(404, "文章不存在");
        }
        JSONObject data = articleItem(a, r.base);
        data.remove("id");
        data.remove("recommended");
        data.put("relative_list", newest(articles, a.getIntValue("channel")).stream().filter(o -> o != a).limit(3)
                .map(o -> articleItem(o, r.base)).collect(Collectors.toList()));
        return ok(data);
    }

    private JSONObject videoDetail(StandInServer.Req r) {
        JSONObject v = videos.get(r.intParam("id"));
        if (v == null) {
            throw new StandInServer.Refusal(404, "视频不存在");
        }
        v.put("play_count", v.getIntValue("play_count") + 1);
        JSONObject data = videoItem(v, r.base);
        data.remove("video_id");
        data.remove("duration");
        data.put("play_count", v.getIntValue("play_count"));
        data.put("relative_list", newest(videos, v.getIntValue("channel")).stream().filter(o -> o != v).limit(4)
                .map(o -> videoItem(o, r.base)).collect(Collectors.toList()));
        return ok(data);
    }

    private Comment addComment(String type, int objId, String name, String avatar, String content, long time) {
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.type = type;
        c.objId = objId;
        c.name = name;
        c.avatar = avatar;
        c.content = content;
        c.time = time;
        comments.add(c);
        return c;
    }

    /** The commented object must exist: type "article" or "video" and its id. */
    private int commentTarget(StandInServer.Req r) {
        int id = r.intParam("obj_id");
        String type = r.param("type");
        if (!(type.equals("article") ? articles : type.equals("video") ? videos : new LinkedHashMap<>()).containsKey(id)) {
            throw new StandInServer.Refusal(404, "评论对象不存在");
        }
        return id;
    }

    /** Who likes: the user, else the device as its headers tell it. */
    private String liker(StandInServer.Req r) {
        UserRoutes.User user = server.users.find(r);
        return user != null ? "u" + user.uid : "d" + r.header("deviceId") + "/" + r.header("version");
    }

    private JSONObject commentJson(Comment c, String liker, String base) {
        return obj("id", c.id, "full_name", c.name,
                "user_avatar", c.avatar != null ? c.avatar : base + "/images/avatar-c" + c.id + ".png",
                "like_count", c.baseLikes + c.likers.size(), "is_like", c.likers.contains(liker) ? 1 : 0,
                "create_time", c.time, "content", c.content);
    }

    private JSONObject commentList(StandInServer.Req r) {
        int id = commentTarget(r);
        String liker = liker(r);
        List<Comment> list = comments.stream().filter(c -> c.type.equals(r.param("type")) && c.objId == id)
                .sorted(Comparator.comparingLong((Comment c) -> -c.time).thenComparingInt(c -> -c.id))
                .collect(Collectors.toList());
        int from = Math.max(r.intParam("page"), 0) * COMMENT_PAGE_SIZE;
        return ok(list.stream().skip(from).limit(COMMENT_PAGE_SIZE).map(c -> commentJson(c, liker, r.base))
                .collect(Collectors.toList()));
    }

    private JSONObject publish(StandInServer.Req r) {
        int id = commentTarget(r);
        if (r.param("content").trim().isEmpty()) {
            throw new StandInServer.Refusal(400, "评论内容不能为空");
        }
        UserRoutes.User user = server.users.find(r);
        Comment c = addComment(r.param("type"), id, user != null ? user.nickname : "游客", user != null ? user.avatar : null,
                r.param("content"), StandInServer.nowSeconds());
        return ok(commentJson(c, liker(r), r.base));
    }

    /** A like from someone who already likes the comment takes it back. */
    private JSONObject like(StandInServer.Req r) {
        Comment c = comments.stream().filter(o -> o.id == r.intParam("id")).findFirst()
                .orElseThrow(() -> new StandInServer.Refusal(404, "评论不存在"));
        String liker = liker(r);
        if (!c.likers.remove(liker)) {
            c.likers.add(liker);
        }
        return ok(obj("like_count", c.baseLikes + c.likers.size()));
    }

    /** The newest version when it is newer than the app's (header "version"); otherwise no data. */
    private JSONObject version(StandInServer.Req r) {
        if (compareVersions(version.getString("version_name"), r.header("version")) <= 0) {
            return ok(null);
        }
        return ok(obj("version_name", version.getString("version_name"), "download_url", r.base + "/files/" + apkName(),
                "is_force_update", version.getIntValue("is_force_update"), "notice", version.getString("notice")));
    }

    String apkName() {
        return "app-" + version.getString("version_name") + ".apk";
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    byte[] articlePage(int id, String base) {
        JSONObject a = articles.get(id);
        if (a == null) {
            return null;
        }
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>")
                .append(html(a.getString("title"))).append("</title></head><body><h2>").append(html(a.getString("title")))
                .append("</h2><p style=\"color:#999\">").append(html(a.getString("source"))).append("</p>");
        if (a.getBooleanValue("image")) {
            b.append("<img src=\"").append(base).append("/images/article-").append(id).append(".png\" width=\"100%\">");
        }
        for (Object p : a.getJSONArray("body")) {
            b.append("<p>").append(html((String) p)).append("</p>");
        }
        return b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    byte[] videoPage(int id, String base) {
        JSONObject v = videos.get(id);
        if (v == null) {
            return null;
        }
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(v.getString("title"))
                + "</title></head><body><h2>" + html(v.getString("title")) + "</h2><video controls width=\"100%\" poster=\""
                + base + "/images/video-" + id + ".png\" src=\"" + base + "/media/video/" + id + ".mp4\"></video><p>"
                + html(v.getString("desc")) + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** Seconds of a video, or -1 when there is no such video. */
    int videoDuration(int id) {
        JSONObject v = videos.get(id);
        return v == null ? -1 : v.getIntValue("duration");
    }
}
