/*
 * EventBus message that carries an operation name and key-value arguments. post sends it through
 * the default EventBus to subscribers of MsgEvent.
 */
package com.telrolia.jsyIM.util;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * EventBus消息：操作名加键值参数
 */
public class MsgEvent {
    private final String op;
    private final Map<String, Object> values = new HashMap<>();

    public MsgEvent(String op) {
        this.op = op;
    }

    public String getOp() {
        return op;
    }

    public void put(String key, Object value) {
        // A repeated key replaces the earlier value, and get returns null for a missing key.
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public static void post(MsgEvent event) {
        EventBus.getDefault().post(event);
    }
}
