/*
 * Reply of the image upload. msg carries the uploaded image address and is a field separate from
 * the inherited message.
 */
package com.welsadex.data.source;

import com.welsadex.data.bean.ServerBaseData;

/**
 * 上传图片接口返回的数据，msg 为图片地址
 */
public class ServerUpImgData extends ServerBaseData {

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
