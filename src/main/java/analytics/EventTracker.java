/*
 * Sends analytics events through MobclickAgent. Each public method picks a fixed event id and
 * passes its arguments to send, which packs them into one attribute map. The first argument goes
 * under "name", and the remaining arguments become string attributes numbered by their position.
 */
package analytics;

import com.alviria.helper.ApplicationUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点统计：每类操作一个友盟事件，参数依次记为 value、value1 ...
 */
public class EventTracker {

    public static void trackEvent(String action, Object... values) {
        send("event", action, values);
    }

    public static void trackClick(String target, Object... values) {
        send("click", target, values);
    }

    public static void trackCount(String action, int count) {
        send("count", action, count);
    }

    public static void trackAddPoint(String page) {
        send("add_point", page);
    }

    public static void trackRevokePoint(String page) {
        send("revoke_point", page);
    }

    public static void trackMapControl(String control, String page) {
        send("map_control", control, page);
    }

    public static void trackLayerChange(String layer) {
        send("layer_change", layer);
    }

    public static void trackNavigation(String page) {
        send("navigation", page);
    }

    public static void trackShare(String page) {
        send("share", page);
    }

    public static void trackShareEvent(String type) {
        send("share_type", type);
    }

    public static void trackProductSelect(String productId, String price, String title, String originPrice, String duration) {
        send("product_select", productId, price, title, originPrice, duration);
    }

    public static void logRating(String score) {
        send("rating", score);
    }

    public static void onDialogShow(String url) {
        send("dialog_show", url);
    }

    /**
     * Attribute keys run "value", "value1", "value2", so there is no "value0". For
     * trackProductSelect("p1", "9.9", "Pro", "19.9", "12") the map is name=p1, value=9.9,
     * value1=Pro, value2=19.9, value3=12.
     */
    private static void send(String eventId, String name, Object... values) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("name", name);
        for (int i = 0; i < values.length; i++) {
            // String.valueOf turns a null element into the text "null" and an int count into its
            // digits, so every numbered attribute is a string.
            attributes.put(i == 0 ? "value" : "value" + i, String.valueOf(values[i]));
        }
        MobclickAgent.onEventObject(ApplicationUtil.getContext(), eventId, attributes);
    }
}
