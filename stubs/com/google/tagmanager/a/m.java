/*
 * Stand-in for the tag-manager message library's input, which no registry serves: it reads
 * protocol buffer wire format from bytes.
 */
package com.google.tagmanager.a;

import java.io.IOException;

public class m {
	private final byte[] buffer;
	private int pos;

	public m(byte[] buffer) {
		this.buffer = buffer;
	}

	/**
	 * The next tag, or 0 at the end of the input.
	 */
	public int a() throws IOException {
		return pos == buffer.length ? 0 : (int) c();
	}

	/**
	 * Reads the field whose tag was just read, by its wire type, and writes tag and field to
	 * output. Returns false for the tag that ends a group.
	 */
	public boolean a(int tag, o output) throws IOException {
		switch (tag & 7) {
		case 0:
			output.a(tag);
			output.a(c());
			return true;
		case 1:
			output.a(tag);
			output.a(b(8));
			return true;
		case 2:
			output.a(tag);
			long length = c();
			output.a(length);
			output.a(b((int) length));
			return true;
		case 3:
			output.a(tag);
			int next;
			do {
				next = a();
				if (next == 0) {
					throw new IOException("Group not ended");
				}
			} while (a(next, output));
			if (next != ((tag & ~7) | 4)) {
				throw new IOException("Group ended by another field number");
			}
			return true;
		case 4:
			output.a(tag);
			return false;
		case 5:
			output.a(tag);
			output.a(b(4));
			return true;
		default:
			throw new IOException("Invalid wire type " + (tag & 7));
		}
	}

	private byte[] b(int count) throws IOException {
		if (count < 0 || count > buffer.length - pos) {
			throw new IOException("Truncated input");
		}
		byte[] bytes = new byte[count];
		System.arraycopy(buffer, pos, bytes, 0, count);
		pos += count;
		return bytes;
	}

	private long c() throws IOException {
		long value = 0;
		for (int shift = 0; shift < 64; shift += 7) {
			byte b = b(1)[0];
			value |= (long) (b & 0x7F) << shift;
			if ((b & 0x80) == 0) {
				return value;
			}
		}
		throw new IOException("Malformed varint");
	}
}
