/*
 * Adds a protocol check to HttpRequest: a reply counts as success only when its JSON parses to
 * ServerBaseData carrying the success code. The base onCacheSuccess calls onSuccess, so cached
 * replies pass the same check.
 */
package com.welsadex.server;

import android.text.TextUtils;

import com.lzy.okgo.model.Response;
import com.welsadex.data.bean.ServerBaseData;
import com.welsadex.frame.ApiConfig;
import com.welsadex.util.JsonUtils;

/**
 * 协议数据管理类
 */
public class ServerRequest extends HttpRequest {

    public ServerRequest(String url) {
        super(url);
    }

    public ServerRequest(String url, Object tag) {
        super(url, tag);
    }

    @Override
    public void onSuccess(Response<String> response) {
        String lBodyStr = response.body();
        ServerBaseData lBaseData = JsonUtils.fromJson(lBodyStr, ServerBaseData.class);
        if (lBaseData != null && lBaseData.getCode() == ApiConfig.SUCCESS_CODE) {
            super.onSuccess(response);
        }
        else {
            // An unparsable body and an empty message both become "unknown error".
            String lErrorMsg = lBaseData == null ? null : lBaseData.getMessage();
            super.notifyError(TextUtils.isEmpty(lErrorMsg) ? "unknown error" : lErrorMsg);
        }
    }

}
