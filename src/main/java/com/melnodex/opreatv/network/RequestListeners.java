/*
 * Callback types for one request: delivery of cached data, network start and result, and errors
 * carried as ResponseData.
 */
package com.melnodex.opreatv.network;

import com.download.ResponseData;

public interface RequestListeners<T> {

	/**
	 * 从缓存中获取数据
	 */
	interface CacheListener<T> {
		void onCacheLoaded(T response);
	}

	/**
	 * 从网络获取
	 */
	interface RemoteListener<T> {
		void onStart();

		void onResult(T response);
	}

	/**
	 * 报错监听
	 */
	interface ErrorListener {
		void onError(ResponseData error);
	}

}
