/*
 * Builder reads the first tag of a byte array with the m stub and hands it to the inherited
 * parseUnknownField. The tests expect that one field, tag included, to be copied into an o, and
 * expect IOException on broken wire data.
 */
package com.google.tagmanager.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.IOException;

public class XTest {

	/**
	 * A caller's generated message builder.
	 */
	static class Builder extends x {
		public v getDefaultInstanceForType() {
			return null;
		}

		public x mergeFrom(v message) {
			return this;
		}

		boolean parse(byte[] bytes, o output) throws IOException {
			m input = new m(bytes);
			return parseUnknownField(input, output, new q(), input.a());
		}
	}

	/**
	 * Takes ints so that bytes above 0x7F, such as 0x96, need no cast; the cast keeps the low
	 * eight bits.
	 */
	static byte[] bytes(int... values) {
		byte[] out = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			out[i] = (byte) values[i];
		}
		return out;
	}

	@Test
	public void unknownFieldsStartEmptyAndAreSetAndCleared() {
		Builder builder = new Builder();
		assertSame(i.a, builder.getUnknownFields());
		i fields = i.a(bytes(8, 1));
		assertSame(builder, builder.setUnknownFields(fields));
		assertEquals(fields, builder.getUnknownFields());
		builder.clear();
		assertEquals(new Builder().getUnknownFields(), builder.getUnknownFields());
		try {
			builder.clone();
			fail();
		} catch (UnsupportedOperationException expected) {
		}
	}

	@Test
	public void parseUnknownFieldCopiesOneFieldByItsWireType() throws IOException {
		// Holds one field per protocol buffer wire type: field 1 varint 150, field 2 with three
		// length-delimited bytes, field 3 fixed32, field 4 fixed64, and field 5 as a group holding
		// field 1 = 1 and closed by 0x2c.
		byte[][] fields = {
				bytes(0x08, 0x96, 0x01),
				bytes(0x12, 3, 'a', 'b', 'c'),
				bytes(0x1d, 1, 2, 3, 4),
				bytes(0x21, 1, 2, 3, 4, 5, 6, 7, 8),
				bytes(0x2b, 0x08, 0x01, 0x2c),
		};
		for (byte[] field : fields) {
			o output = new o();
			// copyOf pads with zeros, so each field is followed by 0x08 0x00, a second field that
			// must stay out of the copy.
			byte[] withNext = java.util.Arrays.copyOf(field, field.length + 2);
			withNext[field.length] = 0x08;
			assertTrue(new Builder().parse(withNext, output));
			assertArrayEquals(field, output.a().b());
		}
		o output = new o();
		// A lone end-group tag gives false but is still written.
		assertFalse(new Builder().parse(bytes(0x2c), output));
		assertArrayEquals(bytes(0x2c), output.a().b());
	}

	@Test
	public void brokenInputIsRefused() {
		// The broken inputs are: a length of 5 with one byte, a short fixed32, a varint ending on
		// a continuation bit, wire type 6, a group with no end, and a group closed by field 6's
		// end tag.
		byte[][] broken = { bytes(0x12, 5, 'a'), bytes(0x1d, 1), bytes(0x08, 0x80), bytes(0x0e), bytes(0x2b, 0x08, 0x01), bytes(0x2b, 0x34) };
		for (byte[] field : broken) {
			try {
				new Builder().parse(field, new o());
				fail();
			} catch (IOException expected) {
			}
		}
	}
}
