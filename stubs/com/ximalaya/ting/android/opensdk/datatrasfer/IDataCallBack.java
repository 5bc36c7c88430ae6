/*
 * Stand-in for the Ximalaya open SDK (not served by any registry): the callback of a CommonRequest
 * query, called on the main thread with the result or with an error code and message.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface IDataCallBack<T> {
	void onSuccess(T object);

	void onError(int code, String message);
}
