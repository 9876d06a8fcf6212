/*
 * Stand-in for the tag-manager message library's output, which no registry serves: it writes
 * protocol buffer wire format into memory.
 */
package com.google.tagmanager.a;

import java.io.ByteArrayOutputStream;

public class o {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	void a(long value) {
		while ((value & ~0x7FL) != 0) {
			out.write((int) ((value & 0x7F) | 0x80));
			value >>>= 7;
		}
		out.write((int) value);
	}

	void a(byte[] bytes) {
		out.write(bytes, 0, bytes.length);
	}

	/**
	 * Everything written so far.
	 */
	public i a() {
		return i.a(out.toByteArray());
	}
}
