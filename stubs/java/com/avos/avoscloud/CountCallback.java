// Stands in for the LeanCloud SDK's CountCallback.
package com.avos.avoscloud;

public abstract class CountCallback {
    public abstract void done(int count, AVException e);
}
