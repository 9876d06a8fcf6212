/*
 * Stand-in for the tag-manager preview link parser, which no registry serves. A preview link
 * names its container with the first query parameter, id, and then asks for one of:
 *   gtm_auth=...&gtm_preview=<value>  preview the container (CONTAINER)
 *   gtm_auth=...&gtm_debug=<value>    debug the container (CONTAINER_DEBUG)
 *   gtm_preview= (empty)              leave preview (NONE)
 * for example tagmanager.c.app://preview/p?id=GTM-XXXX&gtm_auth=a1&gtm_preview=2.
 */
package com.google.tagmanager;

import android.net.Uri;

class m {
	private static m e;
	private n a;
	private String b;
	private String c;

	static synchronized m a() {
		if (e == null) {
			e = new m();
		}
		return e;
	}

	/**
	 * Parses the link; on false the previous result is kept.
	 */
	synchronized boolean a(Uri uri) {
		String query = uri.getEncodedQuery();
		if (!uri.isHierarchical() || query == null || !query.startsWith("id=")) {
			return false;
		}
		String id = uri.getQueryParameter("id");
		String preview = uri.getQueryParameter("gtm_preview");
		String debug = uri.getQueryParameter("gtm_debug");
		boolean auth = uri.getQueryParameter("gtm_auth") != null;
		n mode;
		if (id.isEmpty()) {
			return false;
		} else if ("".equals(preview) && debug == null && !auth) {
			mode = n.NONE;
		} else if (auth && preview != null && !preview.isEmpty() && debug == null) {
			mode = n.CONTAINER;
		} else if (auth && debug != null && !debug.isEmpty() && preview == null) {
			mode = n.CONTAINER_DEBUG;
		} else {
			return false;
		}
		this.a = mode;
		this.b = id;
		this.c = "/r?" + query;
		return true;
	}

	n b() {
		return this.a;
	}

	/**
	 * The path and query the previewed container is loaded from.
	 */
	String c() {
		return this.c;
	}

	/**
	 * The container id the link names.
	 */
	String d() {
		return this.b;
	}
}
