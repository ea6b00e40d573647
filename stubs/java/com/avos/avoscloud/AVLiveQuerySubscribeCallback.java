// Stands in for the LeanCloud SDK's AVLiveQuerySubscribeCallback.
package com.avos.avoscloud;

public abstract class AVLiveQuerySubscribeCallback {
    public abstract void done(AVException e);
}
