/*
 * Stand-in for a tag-manager container, which no registry serves. It keeps the path it is
 * loaded from while previewed (null otherwise) and counts its refreshes; loading the container
 * itself needs Google's servers.
 */
package com.google.tagmanager;

class c {
	private String a;
	int b;

	void a(String previewPath) {
		this.a = previewPath;
	}

	String b() {
		return this.a;
	}

	void a() {
		this.b++;
	}
}
