/*
 * Checks, under Robolectric, the cache that g.a(Context) returns: an entity and a count/length
 * record written once must read back through the plain getters and through the getters given a
 * one-key list for keys 1, 2 and 4, and must read null there after c(). Further tests expect reads
 * to survive a cleared or empty-id first store, and a later a(int, int) to keep the earlier count
 * and length.
 */
package com.tencent.mid.b;

import static org.junit.Assert.*;

import android.content.Context;

import com.tencent.mid.api.MidEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private g cache;

	@Before
	public void freshSingleton() throws Exception {
		// Nulling the static field by reflection makes g.a(ctx) build a new instance instead of
		// returning one kept from an earlier test.
		Field instance = g.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		cache = g.a(ctx);
	}

	private static List<Integer> store(int key) {
		return new ArrayList<>(Arrays.asList(key));
	}

	@Test
	public void entityAndCheckInfoGoToEveryStoreReadBackAndClear() {
		cache.a(new MidEntity("mid-1"));
		long before = System.currentTimeMillis();
		cache.a(3, 120);
		assertEquals("mid-1", cache.a().getMid());
		a info = cache.b();
		assertEquals(3, info.getCount());
		assertEquals(120, info.getLength());
		assertTrue(info.getTime() >= before && info.getTime() <= System.currentTimeMillis());
		assertEquals(0, info.getValue());
		for (int key : new int[]{1, 2, 4}) {
			assertEquals("mid-1", cache.a(store(key)).getMid());
			assertEquals(3, cache.b(store(key)).getCount());
		}
		cache.c();
		for (int key : new int[]{1, 2, 4}) {
			assertNull(cache.a(store(key)));
			assertNull(cache.b(store(key)));
		}
	}

	@Test
	public void lostOrInvalidFirstStoreFallsBackToTheNext() {
		cache.a(new MidEntity("mid-1"));
		cache.a(3, 120);
		ctx.getSharedPreferences(e.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
		assertEquals("mid-1", cache.a().getMid());
		assertEquals(3, cache.b().getCount());
		// An empty id written to that store alone must be passed over in favour of the next
		// store's copy.
		new e(ctx).a(new MidEntity(""));
		assertEquals("mid-1", cache.a().getMid());
		cache.a(new MidEntity(""));
		assertNull(cache.a());
	}

	@Test
	public void laterCheckRecordKeepsCountAndLengthAndResetsValue() {
		cache.a(3, 120);
		a info = cache.b();
		info.b(7);
		// Value 7 and time 0 are stored, yet after a(0, 0) the record must show a fresh time and
		// value 0.
		info.a(0L);
		cache.a(info);
		cache.a(0, 0);
		info = cache.b();
		assertEquals(3, info.getCount());
		assertEquals(120, info.getLength());
		assertTrue(info.getTime() > 0);
		assertEquals(0, info.getValue());
	}
}
