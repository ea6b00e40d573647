/*
 * View contract that receives its presenter, typed by the T parameter.
 */
package com.telrolia.jsyIM.onlinecontacts;

/**
 * UI基类：
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
