/*
 * Two string helpers: a blank test and phone-number masking.
 */
package com.pelrovio.gamesdk.net.utilss;

public class StringHelper {

    /**
     * null、空串或只有空白字符时为 true
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 手机号脱敏显示：保留前 3 位和后 4 位，中间用 * 代替，如 138****1234；不足 7 位原样返回
     */
    public static String phoneToSc(String phone) {
        if (phone.length() < 7) {
            return phone;
        }
        StringBuilder sb = new StringBuilder(phone.substring(0, 3));
        // Keeps the first 3 and last 4 characters: 11 characters give 4 stars and exactly 7 give
        // none; a null phone throws on length.
        for (int i = 3; i < phone.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(phone.substring(phone.length() - 4)).toString();
    }
}
