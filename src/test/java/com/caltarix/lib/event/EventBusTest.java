/*
 * Checks the shared singleton event bus: a dispatch reaches each listener of its type once, an
 * event of a type with no listener reaches no one, and unregister cuts a listener off from every
 * type it had.
 */
package com.caltarix.lib.event;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's one event bus, which the screens, fragments and the service share. */
public class EventBusTest {

    @Test
    public void dispatchReachesEveryListenerOfTheTypeUntilItUnregisters() {
        final List<String> got = new ArrayList<>();
        DataListener first = listener("first", got);
        DataListener second = listener("second", got);
        EventBus bus = EventBus.getInstance();
        bus.register(EventType.SEND_FLOWER_MES_SHARE, first);
        // Registering first twice for the same type still yields a single "first" entry in the
        // expected list.
        bus.register(EventType.SEND_FLOWER_MES_SHARE, first);
        bus.register(EventType.SEND_FLOWER_MES_SHARE, second);
        bus.register(EventType.TOPIC, second);

        bus.dispatch(EventType.SEND_FLOWER_MES_SHARE, "msg");
        bus.post(EventType.CONTACT_ITEM);
        bus.unregister(first);
        bus.unregister(second);
        bus.dispatch(EventType.SEND_FLOWER_MES_SHARE, "late");
        bus.post(EventType.TOPIC);

        // Sorted because the order in which the two listeners are called is not checked.
        got.sort(null);
        assertEquals(Arrays.asList("first SEND_FLOWER_MES_SHARE msg", "second SEND_FLOWER_MES_SHARE msg"), got);
    }

    private static DataListener listener(final String name, final List<String> got) {
        return new DataListener() {
            @Override
            public void onDataChanged(EventType event, Object data) {
                got.add(name + " " + event + " " + data);
            }
        };
    }
}
