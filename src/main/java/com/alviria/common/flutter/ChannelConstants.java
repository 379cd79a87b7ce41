/*
 * Name of the method channel shared with Dart, and the key for login data passed on it.
 */
package com.alviria.common.flutter;

/**
 * 定义channel的名称和key
 */
public class ChannelConstants {
   public static final String CHANNEL_NAME = "com.alviria.cmw/channel";
   public static final String CHANNEL_LOGIN_DATA_KEY = "channel_login_data";
}
