/*
 * Marker interface for contact entries; its classType field is an empty constant.
 */
package com.telrolia.jsyIM.onlinecontacts;

/**
 * 通用的键值对接口
 */
public interface ContactEntry {

    String classType = "";
}
