/*
 * Two-method callback, Sussess and Error, carrying no data.
 */
package com.telrolia.jsyIM.helper;

public interface HelperCallBack {
    void Sussess();
    void Error();
}
