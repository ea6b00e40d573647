// Stands in for the LeanCloud SDK's AVLiveQuery: subscribers of a query are told, on the main
// looper, when a row matching it is created or updated in this process.
package com.avos.avoscloud;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AVLiveQuery {
    public enum EventType { CREATE, UPDATE }

    private static final List<AVLiveQuery> subscribed = new ArrayList<>();
    private final AVQuery<?> query;
    private AVLiveQueryEventHandler handler;

    private AVLiveQuery(AVQuery<?> query) {
        this.query = query;
    }

    public static AVLiveQuery initWithQuery(AVQuery query) {
        return new AVLiveQuery(query);
    }

    public void setEventHandler(AVLiveQueryEventHandler handler) {
        this.handler = handler;
    }

    public void subscribeInBackground(final AVLiveQuerySubscribeCallback callback) {
        synchronized (subscribed) {
            subscribed.add(this);
        }
        // Always reports success; the SDK's subscription goes over the network and can fail.
        if (callback != null) AVOSCloud.post(() -> callback.done(null));
    }

    public void unsubscribeInBackground(final AVLiveQuerySubscribeCallback callback) {
        synchronized (subscribed) {
            subscribed.remove(this);
        }
        if (callback != null) AVOSCloud.post(() -> callback.done(null));
    }

    // Told by AVObject after each save.
    static void saved(String className, JSONObject row, boolean created, List<String> keys) {
        List<AVLiveQuery> all;
        synchronized (subscribed) {
            all = new ArrayList<>(subscribed);
        }
        for (AVLiveQuery l : all) {
            final AVLiveQueryEventHandler h = l.handler;
            if (h != null && l.query.className.equals(className) && l.query.matches(row)) {
                final AVObject o = AVObject.fromRow(className, row);
                AVOSCloud.post(() -> h.done(created ? EventType.CREATE : EventType.UPDATE, o, keys));
            }
        }
    }
}
