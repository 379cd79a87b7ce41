/*
 * Looks up the app's WeChat app id and secret by key in the wechat.properties asset; both getters
 * go through read, which reopens and parses the file on every call.
 */
package com.alviria.ctb.base;

import com.alviria.helper.ApplicationUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's WeChat keys, read from assets/wechat.properties (the shipped values are placeholders).
 */
public class JniUtil {

    public static String getWxAppId() {
        return read("wx_app_id");
    }

    public static String getWxAppSecret() {
        return read("wx_app_secret");
    }

    /**
     * Returns null when the key is absent; a missing or unreadable asset surfaces as an unchecked
     * IllegalStateException wrapping the IOException.
     */
    private static String read(String key) {
        try (InputStream in = ApplicationUtil.getContext().getAssets().open("wechat.properties")) {
            Properties keys = new Properties();
            keys.load(in);
            return keys.getProperty(key);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
