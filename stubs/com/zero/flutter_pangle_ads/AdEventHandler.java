// Stand-in for the Flutter Pangle ads plugin's event channel: hands ad events to the listener
// that the (stand-in) Flutter side registered; with none registered they are dropped.
package com.zero.flutter_pangle_ads;

import java.util.Map;

public class AdEventHandler {
    public interface EventSink {
        void success(Object event);
    }

    private static final AdEventHandler INSTANCE = new AdEventHandler();
    private EventSink sink;

    public static AdEventHandler getInstance() {
        return INSTANCE;
    }

    public void setEventSink(EventSink sink) {
        this.sink = sink;
    }

    public void sendEvent(Map<String, Object> event) {
        if (sink != null) {
            sink.success(event);
        }
    }
}
