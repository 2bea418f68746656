package com.pelrovio.gamesdk.net.http;

/**
 * 请求回调（在主线程执行）。服务器返回 ret 为 1 时，整个 JSON 对象映射为 T 并调用 onNext；
 * 其他 ret 调用 onError(ret, msg)；网络失败或响应无法解析时调用 onError(ERROR_LOCAL, 说明)。
 */
public abstract class Callback<T> {

    /** 本地错误码：网络失败或响应无法解析 */
    public static final int ERROR_LOCAL = -100;

    private final Class<T> clazz;

    public Callback(Class<T> clazz) {
        this.clazz = clazz;
    }

    Class<T> getClazz() {
        return clazz;
    }

    protected abstract void onNext(T data);

    protected abstract void onError(int code, String msg);
}
