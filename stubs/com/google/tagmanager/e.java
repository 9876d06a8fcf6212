/*
 * Stand-in for a tag-manager internal that no registry serves: it keeps the listeners that r
 * registers, in order.
 */
package com.google.tagmanager;

import java.util.ArrayList;
import java.util.List;

class e {
	final List<Object> a = new ArrayList<Object>();

	void a(s listener) {
		this.a.add(listener);
	}

	void a(a_2 listener) {
		this.a.add(listener);
	}
}
