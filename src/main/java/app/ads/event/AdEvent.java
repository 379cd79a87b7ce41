package app.ads.event;

import java.util.HashMap;

/**
 * An ad event: the ad's id and the event name from AdEvents, sent as a map.
 */
public class AdEvent {
    private final String adId;
    private final String action;

    public AdEvent(String adId, String action) {
        this.adId = adId;
        this.action = action;
    }

    public HashMap<String, Object> toMap() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("adId", adId);
        hashMap.put("action", action);
        return hashMap;
    }
}
