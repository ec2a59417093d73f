/*
 * Holds one task from the task list: its key, kind, titles, coupon reward, the id used to claim
 * the reward and its progress state. Only the state can change after construction, through
 * setState.
 */
package com.welsadex.news.data.bean;

/**
 * 任务数据
 */
public class Task {
    /**
     * 与 TaskManager.TASK_IDS 对应
     */
    private String id;
    /**
     * 0-新手任务，其他-日常任务
     */
    private int type;
    private String name;
    private String subhead;
    /**
     * 奖励的粮票
     */
    private int coin;
    /**
     * 领取奖励用的ID
     */
    private int detail_id;
    /**
     * 0-未完成，1-可领取，2-已完成
     */
    private int state;

    public Task(String id, int type, String name, String subhead, int coin, int detail_id, int state) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.subhead = subhead;
        this.coin = coin;
        this.detail_id = detail_id;
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSubhead() {
        return subhead;
    }

    public int getCoin() {
        return coin;
    }

    public int getDetail_id() {
        return detail_id;
    }

    public int getState() {
        return state;
    }

    /**
     * Lets the caller move the task between 0 (not done), 1 (claimable) and 2 (done) locally, with
     * no range check.
     */
    public void setState(int state) {
        this.state = state;
    }
}
