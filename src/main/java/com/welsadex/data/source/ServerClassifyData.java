/*
 * Reply of the channel-list call, shared by the article and video sections. data is a list of
 * channels, each with an id, a name and three int attributes. The id lines up with
 * Article.classify_id, which records the channel an item belongs to.
 */
package com.welsadex.data.source;

import com.welsadex.data.bean.ServerBaseData;

import java.util.List;

/**
 * 频道列表接口返回的数据（文章、视频）
 */
public class ServerClassifyData extends ServerBaseData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int id;
        private String name;
        /**
         * Stored as an int rather than a boolean, so whatever the server sends is carried through
         * unchanged; this class attaches no meaning to particular values.
         */
        private int is_required;
        /**
         * Also an int flag, with no values defined in this class.
         */
        private int selected;
        /**
         * Int sort key. This class does no sorting, so any ordering by it happens elsewhere.
         */
        private int list_order;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getIs_required() { return is_required; }
        public void setIs_required(int is_required) { this.is_required = is_required; }
        public int getSelected() { return selected; }
        public void setSelected(int selected) { this.selected = selected; }
        public int getList_order() { return list_order; }
        public void setList_order(int list_order) { this.list_order = list_order; }
    }
}
