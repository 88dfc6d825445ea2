/*
 * Supplies the licensing public key and salt that the Google Play expansion-file DownloaderService
 * asks for through two overridden getters; the base service does the downloading.
 */
package org.cocos2dx.ObbDownlaod;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * Google Play 扩展文件（OBB）下载服务。
 */
public class ObbDownloaderService extends DownloaderService {
    // Google Play 控制台中应用的许可公钥（Base64），发布时填入
    private static final String BASE64_PUBLIC_KEY = "YOUR_LVL_PUBLIC_KEY";
    // 许可结果混淆用的盐
    private static final byte[] SALT = new byte[] {
            7, -23, 61, 14, -88, 35, 102, -5, 49, -71, 20, 93, -12, 66, 3, -100, 27, 81, -46, 58
    };

    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }
}
