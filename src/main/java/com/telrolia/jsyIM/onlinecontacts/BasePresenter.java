/*
 * Presenter contract whose start method runs the initial setup work.
 */
package com.telrolia.jsyIM.onlinecontacts;

/**
 * 类描述：初始化相关操作方法
 */
public interface BasePresenter {
    void start();
}
