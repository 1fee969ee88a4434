package com.huanxiongcss.twand;

import com.tencent.mid.api.MidEntity;
import com.tencent.mid.b.g;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device-id cache's start example (README): does the MID SDK's part and no more. It takes the
 * cache from the app's context, writes each id in -Dmids (comma-separated) and prints what it
 * reads back, records each count:length in -Dchecks and prints the check info read back, then
 * clears and reads both again.
 */
@RunWith(RobolectricTestRunner.class)
public class MidStart {
	@Test
	public void run() {
		g cache = g.a(RuntimeEnvironment.getApplication());
		for (String id : System.getProperty("mids", "").split(",", -1)) {
			cache.a(new MidEntity(id));
			System.out.println("mid " + id + " -> " + cache.a());
		}
		for (String check : System.getProperty("checks", "").split(",")) {
			if (!check.isEmpty()) {
				String[] parts = check.split(":");
				cache.a(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
				System.out.println("check " + check + " -> " + cache.b());
			}
		}
		cache.c();
		System.out.println("cleared -> mid " + cache.a() + ", check " + cache.b());
	}
}
