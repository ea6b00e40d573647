// Stands in for the LeanCloud SDK's DeleteCallback.
package com.avos.avoscloud;

public abstract class DeleteCallback {
    public abstract void done(AVException e);
}
