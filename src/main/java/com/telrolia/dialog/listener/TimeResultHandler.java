/*
 * Callback interface that hands a single Date result to its handler.
 */
package com.telrolia.dialog.listener;

import java.util.Date;

public interface TimeResultHandler {
    void onTimeHandle(Date date);
}
