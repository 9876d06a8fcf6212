/*
 * Stand-in for a tag-manager internal that no registry serves: the listener that r registers
 * with e for its application context.
 */
package com.google.tagmanager;

import android.content.Context;

class a_2 {
	final Context a;

	a_2(Context context) {
		this.a = context;
	}
}
