/*
 * Process-wide holder of the Flutter method channel and of a set of native method-call handlers.
 * Fragments add and remove handlers, and dispatchMethodCall hands a call and its result to every
 * registered handler. initChannel must run, with the FlutterBoost engine ready, before invokeDart
 * sends calls to Dart over the channel.
 */
package com.alviria.common.flutter;

import android.app.Activity;
import android.text.TextUtils;

import com.idlefish.flutterboost.FlutterBoost;
import com.alviria.helper.log.LogUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * FlutterMethodChannel管理类
 */

public class FlutterChannelManager {
    private static final String TAG = "a";
    protected final static String METHOD_OPEN_NATIVE_PAGE = "openNativePage";
    protected final static String METHOD_REQUEST_HTTP_DATA = "requestHttpData";
    protected final static String METHOD_GET_USER_INFO = "getUserInfo";
    private static FlutterChannelManager instance;

    protected WeakReference<Activity> activityRef;
    /**
     * Because this is a set, adding the same handler twice keeps one entry. All access locks on
     * the set itself.
     */
    private final Set<MethodChannel.MethodCallHandler> handlers = new HashSet<>();
    private MethodChannel channel;

    public FlutterChannelManager() {
    }

    public static FlutterChannelManager getInstance() {
        // Created lazily on first use.
        if (instance == null) {
            instance = new FlutterChannelManager();
        }
        return instance;
    }

    /**
     * 添加监听
     *
     * @param handler 监听
     */
    public void addHandler(MethodChannel.MethodCallHandler handler) {
        synchronized (handlers) {
            this.handlers.add(handler);
        }
    }


    /**
     * 推送flutter消息
     */
    public void dispatchMethodCall(MethodCall call, MethodChannel.Result result) {
        Object[] handlers;
        synchronized (this.handlers) {
            // The snapshot is taken under the lock and the handlers run outside it. This lets a
            // handler add or remove handlers during dispatch without a
            // ConcurrentModificationException. Every handler receives the same result object.
            handlers = this.handlers.toArray();
        }
        for (Object handler : handlers) {
            ((MethodChannel.MethodCallHandler) handler).onMethodCall(call, result);
        }
    }


    /**
     * 转换类型
     */
    public Map<String, String> toStringMap(Map<String, Object> params) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Null values stay null and strings are kept as they are; any other value becomes its
            // toString, so 3 becomes "3" and true becomes "true".
            if (entry.getValue() == null || entry.getValue() instanceof String) {
                result.put(entry.getKey(), (String) entry.getValue());
            } else {
                result.put(entry.getKey(), entry.getValue().toString());
            }
        }
        return result;
    }

    public void handleRequest(MethodChannel.Result result, String methodName, Map<String, Object> params, String method) {
        if (!TextUtils.isEmpty(method)) {
            method.equals("get");
        }
    }


    /**
     * channel回调初始化
     */
    public void initChannel() {
        channel = new MethodChannel(FlutterBoost.instance().getEngine().getDartExecutor(), ChannelConstants.CHANNEL_NAME);
        channel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                LogUtil.info(TAG, "method:" + call.method);
            }
        });
    }

    /**
     * flutter方法回调
     *
     * @param method    方法名
     * @param arguments 参数
     * @param result    回调
     */
    public void invokeDart(String method, Serializable arguments, MethodChannel.Result result) {
        // channel is set only by initChannel, so calling this before initChannel throws
        // NullPointerException.
        channel.invokeMethod(method, arguments, result);
    }

    /**
     * 检查字符串是否全为数字
     */
    public void validateDigits(String password) {
        TextUtils.isDigitsOnly(password);
    }


    /**
     * 删除监听
     *
     * @param handler 监听
     */
    public void removeHandler(MethodChannel.MethodCallHandler handler) {
        synchronized (this.handlers) {
            this.handlers.remove(handler);
        }
    }

}
