package com.pelrovio.game.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.pelrovio.gamesdk.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the SDK's config from the app's assets and its channel mark from the APK.
 */
public class XXSDKTools {

    private static final String TAG = "pelrovio";

    /**
     * Loads a properties asset into a map. Returns null when the asset is missing or unreadable.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            Properties prop = new Properties();
            prop.load(new InputStreamReader(in, "UTF-8"));
            Map<String, String> map = new HashMap<String, String>();
            for (String key : prop.stringPropertyNames()) {
                map.put(key, prop.getProperty(key));
            }
            return map;
        } catch (IOException e) {
            Log.w(TAG, "fail to load " + assetName + ": " + e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Returns an asset's text (UTF-8), or null when the asset is missing or unreadable.
     */
    public static String getAssetConfigs(Context context, String assetName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.w(TAG, "fail to load " + assetName + ": " + e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * The channel is marked by an empty file META-INF/&lt;prefix&gt;&lt;channel&gt; in the APK. Returns
     * the part after the prefix, or "" when the APK holds no such mark.
     */
    public static String getLogicChannel(Context context, String prefix) {
        String start = "META-INF/" + prefix;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(start)) {
                    return name.substring(start.length());
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "fail to read the channel mark: " + e.getMessage());
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    public static boolean isNullOrEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
