/*
 * Retrofit interface declaring one form-encoded POST that registers a device with the push server.
 */
package com.normerex.xomcobac.danhbai.fun52.retrofit;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface RemoteService {

	/**
	 * The server's reply arrives asynchronously through the callback as an Integer.
	 */
	@FormUrlEncoded
	@POST("/adv/ws/push/register")
	public void registerPush(
			@Field("imei") String imei,
			@Field("os") int os,
			@Field("t") String token,
			Callback<Integer> callback
			);
}
