// Stands in for the LeanCloud SDK's AVLiveQueryEventHandler.
package com.avos.avoscloud;

import java.util.List;

public abstract class AVLiveQueryEventHandler {
    public abstract void done(AVLiveQuery.EventType eventType, AVObject avObject, List<String> updateKeyList);
}
