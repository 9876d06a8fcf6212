/*
 * Builds the RemoteService proxy on first use and caches it in a static field for every later
 * call.
 */
package com.normerex.xomcobac.danhbai.fun52.retrofit;

import com.normerex.xomcobac.danhbai.fun52.util.CommonUtils;

import retrofit.RestAdapter;

public class RetrofitHelper {

	private static RemoteService remoteServices;
	public static RemoteService getRemoteService() {
		if (remoteServices != null) {
			return remoteServices;
		}

		String endpoints = CommonUtils.HOST + ":" + CommonUtils.PORT;
		
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setLogLevel(RestAdapter.LogLevel.NONE)
				.setEndpoint(endpoints).build();

		remoteServices = restAdapter.create(RemoteService.class);
		return remoteServices;
	}
}
