/*
 * Tests r under Robolectric. a_ expects a null context to be refused with a NullPointerException,
 * and expects repeated calls with the application to return one shared instance. b_ feeds preview
 * links to that instance and reads back what m.a() reports. The fixed name order runs a_ before
 * b_.
 */
package com.google.tagmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RTest {

	@Test
	public void a_oneSharedInstanceAndANullContextIsRefused() {
		try {
			r.a((android.content.Context) null);
			fail();
		} catch (NullPointerException e) {
			assertEquals("context cannot be null", e.getMessage());
		}
		r shared = r.a(RuntimeEnvironment.getApplication());
		assertSame(shared, r.a(RuntimeEnvironment.getApplication()));
		assertEquals(w.STANDARD, shared.a());
	}

	@Test
	public void b_previewLinksAreUnderstoodAndOthersNot() {
		r manager = r.a(RuntimeEnvironment.getApplication());
		// Each accepted link has id first and carries gtm_auth with gtm_preview; a preview link is
		// expected to give CONTAINER, its id and "/r?" followed by the same query.
		assertTrue(manager.a(Uri.parse("tagmanager.c.app://preview/p?id=GTM-ABC&gtm_auth=k1&gtm_preview=2")));
		assertEquals(n.CONTAINER, m.a().b());
		assertEquals("GTM-ABC", m.a().d());
		assertEquals("/r?id=GTM-ABC&gtm_auth=k1&gtm_preview=2", m.a().c());
		// gtm_debug in place of gtm_preview is expected to give CONTAINER_DEBUG.
		assertTrue(manager.a(Uri.parse("tagmanager.c.app://preview/p?id=GTM-DEF&gtm_auth=k1&gtm_debug=x")));
		assertEquals(n.CONTAINER_DEBUG, m.a().b());
		assertEquals("GTM-DEF", m.a().d());
		// An empty gtm_preview without gtm_auth is still accepted and sets the state to NONE.
		assertTrue(manager.a(Uri.parse("tagmanager.c.app://preview/p?id=GTM-ABC&gtm_preview=")));
		assertEquals(n.NONE, m.a().b());

		// These are refused: id not first, an empty id, gtm_auth missing, both gtm_preview and
		// gtm_debug, another scheme, and a link with no "//" after the scheme.
		assertFalse(manager.a(Uri.parse("tagmanager.c.app://preview/p?gtm_auth=k1&gtm_preview=2&id=GTM-ABC")));
		assertFalse(manager.a(Uri.parse("tagmanager.c.app://preview/p?id=&gtm_preview=")));
		assertFalse(manager.a(Uri.parse("tagmanager.c.app://preview/p?id=GTM-ABC&gtm_preview=2")));
		assertFalse(manager.a(Uri.parse("tagmanager.c.app://preview/p?id=GTM-ABC&gtm_auth=k1&gtm_preview=2&gtm_debug=x")));
		assertFalse(manager.a(Uri.parse("https://example.com/")));
		assertFalse(manager.a(Uri.parse("tagmanager.c.app:preview/p?id=GTM-ABC&gtm_auth=k1&gtm_preview=2")));
		// The refused links must leave the NONE state from the last accepted link unchanged.
		assertEquals(n.NONE, m.a().b());
	}
}
