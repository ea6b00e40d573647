/*
 * Callback interface that passes the position of a clicked item.
 */
package com.telrolia.dialog.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
