/*
 * Checks EventBusHelper's sticky delivery. A message posted before registration reaches a sticky
 * subscriber when it registers, a repeated register adds no second delivery, and a post after
 * unregister is not received.
 */
package com.alviria.common.event;

import static org.junit.Assert.assertEquals;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class EventBusHelperTest {

    public static class StickySubscriber {
        final List<Object> received = new ArrayList<>();

        /**
         * POSTING mode runs the handler on the posting thread, so received is filled before each
         * call returns and the test needs no waiting.
         */
        @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
        public void onReceiveEvent(EventMessage<String> message) {
            received.add(message.getEventType() + ":" + message.getData());
        }
    }

    @Test
    public void stickyMessageReachesLaterSubscriberOnceEvenIfRegisteredTwice() {
        EventBusHelper.post(new EventMessage<>(100050, "plots"));
        StickySubscriber subscriber = new StickySubscriber();

        EventBusHelper.register(subscriber);
        EventBusHelper.register(subscriber);
        EventBusHelper.post(new EventMessage<>(1010, "logout"));
        EventBusHelper.unregister(subscriber);
        EventBusHelper.post(new EventMessage<>(1011, "after"));

        assertEquals(List.of("100050:plots", "1010:logout"), subscriber.received);
    }
}
