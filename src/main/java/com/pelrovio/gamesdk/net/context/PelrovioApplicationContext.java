/*
 * Lazily created, process-wide holder for a device id string and an RSA private key. Both are
 * public fields that other code writes and reads directly, with no locking.
 */
package com.pelrovio.gamesdk.net.context;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 进程内共享的设备标识和服务端下发的 RSA 私钥
 */
public class PelrovioApplicationContext {

    private static PelrovioApplicationContext mInstance;

    public String UDID;
    public PrivateKey privateKey;

    public static synchronized PelrovioApplicationContext shareContext() {
        if (mInstance == null) {
            mInstance = new PelrovioApplicationContext();
        }
        return mInstance;
    }

    /**
     * 由服务端下发的私钥（Base64 编码的 PKCS#8）生成 RSA 私钥
     */
    public void constructPrivateKey(String keyText) throws Exception {
        // Throws if the text is not valid Base64 or is not a PKCS#8 RSA key. In that case
        // privateKey keeps its earlier value, because it is assigned only after both steps
        // succeed.
        byte[] keyBytes = android.util.Base64.decode(keyText, android.util.Base64.DEFAULT);
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
    }
}
