package com.pelrovio.gamesdk.net.model;

/**
 * 服务端下发的 RSA 私钥（Base64 编码的 PKCS#8）
 */
public class PrivateKeyResult {
    private String pri_k2;

    public String getPri_k2() {
        return pri_k2;
    }
}
