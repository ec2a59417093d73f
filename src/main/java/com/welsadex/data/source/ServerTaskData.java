/*
 * Reply of the task list. Each DataBean is one task with a type (0 for newcomer, 1 for daily), a
 * title, a subtitle and a coin reward. Newcomer tasks that are already done also carry a
 * DetailBean saying whether the reward has been claimed. A caller that reads detail has to handle
 * null for every other task.
 */
package com.welsadex.data.source;

import com.welsadex.data.bean.ServerBaseData;

import java.util.List;

/**
 * 任务列表接口返回的数据
 */
public class ServerTaskData extends ServerBaseData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One task. Daily and newcomer tasks share this shape and are told apart only by type.
     */
    public static class DataBean {
        private int id;
        /**
         * 0-新手任务，1-日常任务
         */
        private int type;
        /**
         * name is the main label and subhead is the secondary line; both are plain strings.
         */
        private String name;
        private String subhead;
        /**
         * 奖励的粮票
         */
        private int value;
        /**
         * 已完成的新手任务才有
         */
        private DetailBean detail;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getSubhead() { return subhead; }
        public void setSubhead(String subhead) { this.subhead = subhead; }
        public int getValue() { return value; }
        public void setValue(int value) { this.value = value; }
        public DetailBean getDetail() { return detail; }
        public void setDetail(DetailBean detail) { this.detail = detail; }

        /**
         * Completion record of a newcomer task; it has its own id, separate from the task id.
         */
        public static class DetailBean {
            private int id;
            /**
             * Int flag, with no values defined in this class.
             */
            private int isReceived;

            public int getId() { return id; }
            public void setId(int id) { this.id = id; }
            public int getIsReceived() { return isReceived; }
            public void setIsReceived(int isReceived) { this.isReceived = isReceived; }
        }
    }
}
