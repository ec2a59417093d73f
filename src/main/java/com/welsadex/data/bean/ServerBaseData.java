/*
 * Shared head of every server reply, holding code and message; each subclass adds its own data
 * field (or, in one case, msg) next to them.
 */
package com.welsadex.data.bean;

/**
 * 服务器返回数据的公共部分：{code, message, data}
 */
public class ServerBaseData {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
