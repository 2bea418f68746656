/*
 * Assistant notification reply: a url and raw JSON text in data, plus ret from BaseData; toString
 * prints all three.
 */
package com.pelrovio.gamesdk.net.model;

/**
 * 小助手通知；data 为 JSON 文本，其中 xzs 数组非空时弹出小助手
 */
public class AssistantMsgResult extends BaseData {
    private String url;
    private String data;

    public String getUrl() {
        return url;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AssistantMsgResult{ret=" + getRet() + ", url=" + url + ", data=" + data + "}";
    }
}
