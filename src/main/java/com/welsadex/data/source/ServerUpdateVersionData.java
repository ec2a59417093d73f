/*
 * Reply of the version check. data stays null when no newer version exists, so a null check alone
 * tells whether to offer an update. DataBean gives the download link, a force flag (1 means
 * forced) and the notice text.
 */
package com.welsadex.data.source;

import com.welsadex.data.bean.ServerBaseData;

/**
 * 版本检查接口返回的数据，没有新版本时 data 为空
 */
public class ServerUpdateVersionData extends ServerBaseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Present only when an update exists.
     */
    public static class DataBean {
        /**
         * Link to the new package, kept as a string.
         */
        private String download_url;
        /**
         * 1-强制升级
         */
        private int is_force_update;
        /**
         * Text to show the user, such as release notes.
         */
        private String notice;

        public String getDownload_url() { return download_url; }
        public void setDownload_url(String download_url) { this.download_url = download_url; }
        public int getIs_force_update() { return is_force_update; }
        public void setIs_force_update(int is_force_update) { this.is_force_update = is_force_update; }
        public String getNotice() { return notice; }
        public void setNotice(String notice) { this.notice = notice; }
    }
}
