/*
 * Delivers an asynchronous query's outcome: either the result list or the backend exception.
 */
package com.telrolia.jsyIM.permission;

import com.avos.avoscloud.AVException;

import java.util.List;

/**
 * 回调
 */
public interface LoadDataCallback<T> {
	void onSuccess(List<T> dataList);
	void onError(AVException e);
}
