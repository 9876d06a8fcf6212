/*
 * Stand-in for a tag-manager internal that no registry serves: the listener that r registers
 * with e for itself.
 */
package com.google.tagmanager;

class s {
	final r a;

	s(r manager) {
		this.a = manager;
	}
}
