/*
 * Tracks user actions for one-time and daily reward tasks and reports finished ones to the server.
 * Each task is an index from 0 to 11 shared by TASK_IDS, ACTION_LABELS, REWARD_MESSAGES and
 * sendingFlags. dispatchEvent maps an event to one or more indices, and reading or watching time
 * is measured with Runnables posted on ThreadUtils.MAIN_HANDLER. Every send goes through sendTask,
 * which checks login, network, an in-flight flag and the last send time kept in a PreferenceStore,
 * then posts the task id; sendCallback shows the reward message and clears the flag. Indices 0 to
 * 6 are blocked for good once done, until resetTaskTime clears them.
 */
package com.welsadex.news.data.manager;

import android.os.SystemClock;
import android.text.TextUtils;

import com.welsadex.data.PreferenceStore;
import com.welsadex.data.UserInfoManager;
import com.welsadex.frame.ApiConfig;
import com.welsadex.frame.ThreadUtils;
import com.welsadex.server.HttpRequest;
import com.welsadex.server.ServerRequest;
import com.welsadex.util.Logger;
import com.welsadex.util.NetworkUtils;
import com.welsadex.util.ObjectUtils;
import com.welsadex.util.StringHelper;
import com.welsadex.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * 文章、视频、分享、登录、绑定的新手任务和日常任务管理器
 * 
 * */

public class TaskManager {

    public static final String LOG_TAG = TaskManager.class.getName();

    /**
     * 阅读文章、观看视频的累计时长阈值
     */
    private static long MAX_SESSION_MS = 2 * 60 * 1000L;

    /**
     * 单篇文章、单个视频的时长阈值
     */
    private static long SINGLE_ITEM_MS = 15 * 1000L;

    /**
     * 同一任务两次发送之间的最小间隔时间
     */
    private static long MIN_SEND_INTERVAL_MS = 7 * 1000;

    /**
     * 各个任务ID
     */
    public final static List<String> TASK_IDS = Arrays.asList("1", "2", "3", "4", "8", "9", "15", "10", "11", "12", "13", "14");
    /**
     * Button labels per task index, in the same order as TASK_IDS; both hold 12 entries.
     */
    public final static String[] ACTION_LABELS = new String[]{"立即分享", "立即分享", "立即绑定", "立即绑定", "立即阅读",
            "立即观看", "立即登录", "立即分享", "立即分享", "立即阅读", "立即观看", "立即分享"};
    /**
     * Toast text shown when the server accepts the task at the same index; indices 0 to 6 are the
     * novice tasks, 7 to 11 the daily ones.
     */
    public final static String[] REWARD_MESSAGES = new String[]{"恭喜完成分享新闻到微信好友新手任务", "恭喜完成分享新闻到朋友圈新手任务",
            "恭喜完成绑定手机新手任务", "恭喜完成绑定微信新手任务", "恭喜完成阅读资讯两分钟新手任务", "恭喜完成观看视频两分钟新手任务", "恭喜完成首次登录新手任务",
            "恭喜完成分享新闻到微信日常任务", "恭喜完成分享新闻到朋友圈日常任务", "恭喜完成阅读新闻15秒日常任务",
            "恭喜完成观看视频15秒日常任务", "恭喜完成分享app日常任务"};

    /**
     * 累计阅读文章的时长、观看视频的时长
     */
    private static long[] accumulatedMillis = new long[]{0L, 0L};
    /**
     * 本次开始计时的时刻，SystemClock.uptimeMillis()
     */
    private static long[] sessionStartTimes = new long[]{0L, 0L};


    /**
     * Id of the article being read. The 15-second check and the success callback read it when they
     * run, not when the timer was started.
     */
    private static String currentArticleId;
    private static String currentVideoId;
    /**
     * Articles and videos that already earned the 15-second daily reward, so reading the same one
     * again does not resend task 9 or 10. Kept only in these static lists.
     */
    private static List<String> rewardedArticleIds = new ArrayList<>();
    private static List<String> rewardedVideoIds = new ArrayList<>();
    /**
     * 缓存每个任务的时间
     */
    private static PreferenceStore taskInfoStore;
    /**
     * 1 while a request for that task index is out, 0 otherwise; cleared by sendCallback, or by
     * sendTask when the interval check refuses.
     */
    private static int[] sendingFlags = new int[ACTION_LABELS.length];

    /**
     * Events callers report; the START and STOP pairs drive the timers, the rest send tasks
     * directly.
     */
    public enum Type {
        SHARE_NEWS_ARTICLE_WX,
        SHARE_NEWS_ARTICLE_FRIENDS,
        SHARE_NEWS_VIDEO_WX,
        SHARE_NEWS_VIDEO_FRIENDS,
        SHARE_APP_WX,
        SHARE_APP_FRIENDS,
        LOGIN,
        START_NEWS_ARTICLE,
        START_NEWS_VIDEO,
        STOP_NEWS_ARTICLE,
        STOP_NEWS_VIDEO,
        BIND_WX,
        BIND_MOBILE
    }

    /**
     * Fires when two minutes of article reading have added up across articles. It clears the
     * total, starts a new two-minute round from now when a session is running, then tries the
     * novice reading task (index 4).
     */
    private static Runnable articleReadTimer = new Runnable() {
        @Override
        public void run() {
            // Removes any other queued copy before reposting, so only one stays pending.
            ThreadUtils.MAIN_HANDLER.removeCallbacks(articleReadTimer);
            Logger.debug(LOG_TAG, "新手阅读时长达到" + MAX_SESSION_MS + "毫秒");
            boolean restart = sessionStartTimes[0] > 0L;
            accumulatedMillis[0] = 0L;
            sessionStartTimes[0] = SystemClock.uptimeMillis();
            if (restart) {
                Logger.debug(LOG_TAG, "新手文章阅读时长重新计时");
                ThreadUtils.MAIN_HANDLER.postDelayed(articleReadTimer, MAX_SESSION_MS);
            }
            checkReadTask();
        }
    };

    /**
     * Fires 15 seconds after an article starts unless STOP or the next START cancelled it first.
     */
    private static Runnable singleArticleTimer = new Runnable() {
        @Override
        public void run() {
            ThreadUtils.MAIN_HANDLER.removeCallbacks(singleArticleTimer);
            Logger.debug(LOG_TAG, "单篇阅读时长达到" + SINGLE_ITEM_MS + "毫秒");
            checkSingleArticleRead();
        }
    };

    /**
     * Same as articleReadTimer for videos, using slot 1 of the arrays and task index 5.
     */
    private static Runnable videoWatchTimer = new Runnable() {
        @Override
        public void run() {
            ThreadUtils.MAIN_HANDLER.removeCallbacks(videoWatchTimer);
            Logger.debug(LOG_TAG, "观看时长达到" + MAX_SESSION_MS + "毫秒");
            boolean restart = sessionStartTimes[1] > 0L;
            accumulatedMillis[1] = 0L;
            sessionStartTimes[1] = SystemClock.uptimeMillis();
            if (restart) {
                Logger.debug(LOG_TAG, "文章阅读时长重新计时");
                ThreadUtils.MAIN_HANDLER.postDelayed(videoWatchTimer, MAX_SESSION_MS);
            }
            checkWatchTask();
        }
    };

    /**
     * Same as singleArticleTimer for videos, leading to task index 10.
     */
    private static Runnable singleVideoTimer = new Runnable() {
        @Override
        public void run() {
            ThreadUtils.MAIN_HANDLER.removeCallbacks(singleVideoTimer);
            Logger.debug(LOG_TAG, "单篇观看时长达到" + SINGLE_ITEM_MS + "毫秒");
            checkSingleVideoWatch();
        }
    };

    /**
     * Receives the reply to every task request; the tag is "Task-Send-Item-" plus the task index.
     */
    private static HttpRequest.RequestListener sendCallback =
            new HttpRequest.RequestListener() {
                @Override
                public void onSuccess(HttpRequest request, Object aTag, String aBody) {
                    Logger.debug(LOG_TAG, "onSuccess aTag = " + aTag + ", aBody = " + aBody);
                    if (ObjectUtils.toSafeString(aTag).startsWith(TASK_TAG_PREFIX)) {
                        // Example: tag "Task-Send-Item-9" strips to "9", the 15-second reading
                        // task.
                        Integer indexInteger = StringHelper.parseIntOrNull(ObjectUtils.toSafeString(aTag).replaceAll(TASK_TAG_PREFIX, ""));
                        if (indexInteger != null) {
                            ToastUtils.show(REWARD_MESSAGES[indexInteger]);
                            // The id recorded is the one current when the reply arrives.
                            if (indexInteger == 9) {
                                if (!TextUtils.isEmpty(currentArticleId)
                                        && !rewardedArticleIds.contains(currentArticleId)) {
                                    rewardedArticleIds.add(currentArticleId);
                                }
                            }
                            if (indexInteger == 10) {
                                if (!TextUtils.isEmpty(currentVideoId)
                                        && !rewardedVideoIds.contains(currentVideoId)) {
                                    rewardedVideoIds.add(currentVideoId);
                                }
                            }
                            // A finished novice task is blocked for good; daily tasks keep the
                            // send time written in sendTask, which only delays a repeat by
                            // MIN_SEND_INTERVAL_MS.
                            if (indexInteger <= 6) {
                                blockTaskTime(TASK_IDS.get(indexInteger));
                            }
                            sendingFlags[indexInteger] = 0;
                        }
                    }
                }

                @Override
                public void onFailure(HttpRequest request, Object aTag, String aError) {
                    Logger.debug(LOG_TAG, " onError aTag = " + aTag + ", aError = " + aError);
                    if (ObjectUtils.toSafeString(aTag).startsWith(TASK_TAG_PREFIX)) {
                        Integer indexInteger = StringHelper.parseIntOrNull(ObjectUtils.toSafeString(aTag).replaceAll(TASK_TAG_PREFIX, ""));
                        if (indexInteger != null) {
                            if (indexInteger <= 6) {
                                // With the network up a failed novice task is blocked like a
                                // finished one; with it down only the send time from sendTask
                                // applies, so it can be sent again 7 seconds later.
                                if (!NetworkUtils.isNetworkUnavailable()) {
                                    blockTaskTime(TASK_IDS.get(indexInteger));
                                }
                            }
                            sendingFlags[indexInteger] = 0;
                        }
                    }
                }
            };

    /**
     * Prefix for request tags and for the PreferenceStore keys holding each task's send time, both
     * followed by the task index.
     */
    public final static String TASK_TAG_PREFIX = "Task-Send-Item-";

    /**
     * Only START_NEWS_ARTICLE and START_NEWS_VIDEO store an id; other types are ignored. The
     * 15-second timers read the id when they fire.
     */
    public static void setCurrentItemId(Type aType, String aId) {
        switch (aType) {
            case START_NEWS_ARTICLE:
                currentArticleId = aId;
                break;
            case START_NEWS_VIDEO:
                currentVideoId = aId;
                break;
            default:
                break;
        }
    }

    /**
     * Entry point for all events; sharing an article or a video leads to the same tasks.
     */
    public static void dispatchEvent(Type aType) {
        switch (aType) {
            case LOGIN:
                loginTask();
                break;
            case BIND_MOBILE:
                bindMobileTask();
                break;
            case BIND_WX:
                bindWxTask();
                break;
            case SHARE_APP_FRIENDS:
            case SHARE_APP_WX:
                shareAppTask();
                break;
            // Sharing to friends sends both the novice task (1) and the daily task (8); sendTask
            // filters each separately.
            case SHARE_NEWS_VIDEO_FRIENDS:
            case SHARE_NEWS_ARTICLE_FRIENDS:
                shareNewsArticleFriends();
                break;
            case SHARE_NEWS_VIDEO_WX:
            case SHARE_NEWS_ARTICLE_WX:
                shareNewsArticleWx();
                break;
            case STOP_NEWS_ARTICLE:
                Logger.debug(LOG_TAG, "停止阅读新闻文章");
                ThreadUtils.MAIN_HANDLER.removeCallbacks(articleReadTimer);
                ThreadUtils.MAIN_HANDLER.removeCallbacks(singleArticleTimer);

                // Adds the elapsed time of a running session to the total; a zero start time means
                // no session runs, so a second STOP adds nothing.
                if (sessionStartTimes[0] > 0L) {
                    accumulatedMillis[0] += SystemClock.uptimeMillis() - sessionStartTimes[0];
                    sessionStartTimes[0] = 0L;
                }
                break;
            case STOP_NEWS_VIDEO:
                Logger.debug(LOG_TAG, "停止观看视频");
                ThreadUtils.MAIN_HANDLER.removeCallbacks(videoWatchTimer);
                ThreadUtils.MAIN_HANDLER.removeCallbacks(singleVideoTimer);

                if (sessionStartTimes[1] > 0L) {
                    accumulatedMillis[1] += SystemClock.uptimeMillis() - sessionStartTimes[1];
                    sessionStartTimes[1] = 0L;
                }

                break;
            case START_NEWS_ARTICLE:
                Logger.debug(LOG_TAG, "准备检测停止阅读新闻文章");
                // Stops any session first, so moving from one article to the next keeps the time
                // already read and restarts the 15-second timer.
                dispatchEvent(Type.STOP_NEWS_ARTICLE);

                Logger.debug(LOG_TAG, "开始阅读新闻文章");
                // A total above two minutes is dropped; otherwise the round timer waits only for
                // the rest, e.g. 50 s already read gives a delay of 70 s.
                if (accumulatedMillis[0] > MAX_SESSION_MS) {
                    accumulatedMillis[0] = 0L;
                }
                sessionStartTimes[0] = SystemClock.uptimeMillis();
                ThreadUtils.MAIN_HANDLER.postDelayed(articleReadTimer, MAX_SESSION_MS - accumulatedMillis[0]);
                ThreadUtils.MAIN_HANDLER.postDelayed(singleArticleTimer, SINGLE_ITEM_MS);
                onArticleStart();
                break;
            case START_NEWS_VIDEO:
                Logger.debug(LOG_TAG, "准备检测停止观看视频");
                dispatchEvent(Type.STOP_NEWS_VIDEO);

                Logger.debug(LOG_TAG, "开始观看视频文章");
                if (accumulatedMillis[1] > MAX_SESSION_MS) {
                    accumulatedMillis[1] = 0L;
                }
                sessionStartTimes[1] = SystemClock.uptimeMillis();
                ThreadUtils.MAIN_HANDLER.postDelayed(videoWatchTimer, MAX_SESSION_MS - accumulatedMillis[1]);
                ThreadUtils.MAIN_HANDLER.postDelayed(singleVideoTimer, SINGLE_ITEM_MS);
                onVideoStart();
                break;
        }
    }

    /**
     * Storing 0 lets the next sendTask for this task pass the interval check again; unknown ids
     * are ignored.
     */
    public static void resetTaskTime(String aTaskId) {
        int index = TASK_IDS.indexOf(aTaskId);
        if (index != -1) {
            getTaskInfoStore().putLongAsync(TASK_TAG_PREFIX + index, 0L);
        }
    }

    /**
     * Long.MAX_VALUE makes now minus the stored time negative, so sendTask refuses the task until
     * resetTaskTime; unknown ids are ignored.
     */
    public static void blockTaskTime(String aTaskId) {
        int index = TASK_IDS.indexOf(aTaskId);
        if (index != -1) {
            getTaskInfoStore().putLongAsync(TASK_TAG_PREFIX + index, Long.MAX_VALUE);
        }
    }

    /**
     * Opens the "TaskInfoTime" store on first use and reuses it afterwards.
     */
    private static PreferenceStore getTaskInfoStore() {
        if (taskInfoStore == null) {
            taskInfoStore = new PreferenceStore("TaskInfoTime");
        }
        return taskInfoStore;
    }

    private static void shareNewsArticleWx() {
        sendTask(0);
        sendTask(7);
    }

    private static void shareNewsArticleFriends() {
        sendTask(1);
        sendTask(8);
    }

    private static void shareAppTask() {
        sendTask(11);
    }

    private static void checkReadTask() {
        Logger.debug(LOG_TAG, "检测是否发送阅读" + MAX_SESSION_MS + "毫秒");
        sendTask(4);
    }

    private static void checkWatchTask() {
        Logger.debug(LOG_TAG, "检测是否发送看视频" + MAX_SESSION_MS + "毫秒");
        sendTask(5);
    }

    private static void checkSingleArticleRead() {
        if (TextUtils.isEmpty(currentArticleId) || rewardedArticleIds.contains(currentArticleId)) {
            return;
        }
        Logger.debug(LOG_TAG, "检测是否发送阅读" + SINGLE_ITEM_MS + "毫秒");
        sendTask(9);
    }

    private static void checkSingleVideoWatch() {
        if (TextUtils.isEmpty(currentVideoId) || rewardedVideoIds.contains(currentVideoId)) {
            return;
        }
        Logger.debug(LOG_TAG, "检测是否发送看视频" + SINGLE_ITEM_MS);
        sendTask(10);
    }

    private static void onArticleStart() {

    }

    private static void onVideoStart() {

    }

    private static void loginTask() {
        sendTask(6);
    }

    private static void bindWxTask() {
        sendTask(3);
    }

    private static void bindMobileTask() {
        sendTask(2);
    }

    /**
     * Sends task aTaskIDIndex if the user is logged in, the network is up, no request for it is
     * out and at least MIN_SEND_INTERVAL_MS (7 s) have passed since its stored time.
     */
    private static void sendTask(int aTaskIDIndex) {
        // 防止用户未登录去做任务
        if (!UserInfoManager.getInstance().isLoggedIn()) {
            return;
        }
        if (NetworkUtils.isNetworkUnavailable()) {
            return;
        }
        if (sendingFlags[aTaskIDIndex] != 0) {
            return;
        }
        // Set before the interval check so a repeated call sees the task as busy; cleared again if
        // the check refuses.
        sendingFlags[aTaskIDIndex] = 1;

        long timeNow = System.currentTimeMillis();
        long lastSendTime = getTaskInfoStore().getLong(TASK_TAG_PREFIX + aTaskIDIndex);
        // Example: stored 10 000 and now 15 000 gives 5 000, under 7 000, so nothing is sent; a
        // blocked task stores Long.MAX_VALUE and always stops here.
        if (timeNow - lastSendTime < MIN_SEND_INTERVAL_MS) {
            sendingFlags[aTaskIDIndex] = 0;
            return;
        }
        // 立即记录发送时间
        getTaskInfoStore().putLongAsync(TASK_TAG_PREFIX + aTaskIDIndex, timeNow);

        Logger.debug(LOG_TAG, "开始发送 aTaskIDIndex = " + aTaskIDIndex);
        // Posts the server task id from TASK_IDS, with the index in the tag so sendCallback can
        // clear the matching flag.
        new ServerRequest(ApiConfig.shopUrl(29), TASK_TAG_PREFIX + aTaskIDIndex).setListener(sendCallback).addParam(ApiConfig.PARAM_NAMES[19], TASK_IDS.get(aTaskIDIndex)).post();
    }

}
