// Host stand-in for AppsFlyer's servers, which the SDK sends in-app events to: the SDK's trackEvent
// keeps each event it is given (name and values) here instead of sending it. Registered in
// robolectric.properties.
package com.bralevo.wpl.host;

import android.content.Context;

import com.appsflyer.AppsFlyerLibCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AppsFlyerLibCore.class)
public class ShadowAppsFlyerLib {
    public static final class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    /** The events in the order given; kept across tests of one sandbox, so a test clears it first. */
    public static final List<Event> events = new ArrayList<>();

    @Implementation
    protected void trackEvent(Context context, String name, Map<String, Object> values) {
        events.add(new Event(name, values));
    }
}
