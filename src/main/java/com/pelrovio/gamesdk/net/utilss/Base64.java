/*
 * Wraps Android's Base64 with NO_WRAP, so the output has no line breaks; padding is kept.
 */
package com.pelrovio.gamesdk.net.utilss;

public class Base64 {

    /**
     * 标准 Base64 编码，不换行（结果放在表单字段里）
     */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
