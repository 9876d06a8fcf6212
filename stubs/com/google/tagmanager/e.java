/*
 * Stand-in for a tag-manager internal that no registry serves: it keeps the listeners that r
 * registers, in order.
 */
package com.google.tagmanager;

import java.util.ArrayList;
import java.util.List;

class e {
	final List<Object> a = new ArrayList<Object>();

	void a(s paramS) {
		this.a.add(paramS);
	}

	void a(a_2 paramA) {
		this.a.add(paramA);
	}
}
