/*
 * Forwards ad events, converted to maps, to the external AdEventHandler singleton through a lazily
 * created shared dispatcher.
 */
package app.ads.event;

public class AdEventDispatcher {
    private static volatile AdEventDispatcher instance;

    public static AdEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (AdEventDispatcher.class) {
                instance = new AdEventDispatcher();
            }
        }
        return instance;
    }

    public void sendEvent(AdEvent event) {
        // A null event is dropped without error and nothing is sent.
        if (event != null) {
            com.zero.flutter_pangle_ads.AdEventHandler.getInstance().sendEvent(event.toMap());
        }
    }
}
