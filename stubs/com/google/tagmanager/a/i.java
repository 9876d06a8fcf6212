/*
 * Stand-in for the tag-manager message library's immutable byte string, which no registry
 * serves; a is the empty one.
 */
package com.google.tagmanager.a;

import java.util.Arrays;

public final class i {
	public static final i a = new i(new byte[0]);
	private final byte[] bytes;

	private i(byte[] bytes) {
		this.bytes = bytes;
	}

	public static i a(byte[] bytes) {
		return bytes.length == 0 ? a : new i(bytes.clone());
	}

	public byte[] b() {
		return bytes.clone();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof i && Arrays.equals(bytes, ((i) o).bytes);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(bytes);
	}
}
