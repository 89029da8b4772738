/*
 * Calls the members the native side uses on a freshly launched activity and checks their results:
 * string commands through Native2Java, byte arrays, account and device lookups, sharing, links and
 * number conversions. Queued effects are checked only after tick. Each started intent is read once
 * from the shadow.
 */
package com.example.jniexample;

import static com.example.jniexample.LaunchTest.launch;
import static com.example.jniexample.LaunchTest.tick;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/** The members the engine's native code calls on the running activity. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private static void addAccount(String name, String type) {
		// Registers the account with the shadow account manager so that later lookups in the same
		// test see it.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(name, type));
	}

	@Test
	public void googleAccountJoinsAllAccountNames() {
		assertEquals("noname", launch().Native2Java("googleAccount"));
		addAccount("a@example.com", "com.google");
		addAccount("b@example.org", "com.example");
		// Every account is listed whatever its type, each name preceded by a slash; with no
		// accounts the answer is noname.
		assertEquals("/a@example.com/b@example.org", launch().Native2Java("googleAccount"));
	}

	@Test
	public void googlePlayEmailIsTheFirstGoogleAccount() {
		Main main = launch();
		assertEquals("noname", main.GetGooglePlayEmail());
		addAccount("b@example.org", "com.example");
		addAccount("a@example.com", "com.google");
		addAccount("c@example.com", "com.google");
		// Only accounts of type com.google count, and the first one added wins: b is skipped and a
		// comes before c.
		assertEquals("a@example.com", main.GetGooglePlayEmail());
	}

	@Test
	public void phoneIsNoTablet() {
		assertEquals("false", launch().Native2Java("IsTablet"));
	}

	@Test
	@Config(qualifiers = "sw600dp-w800dp-h1280dp")
	public void tabletIsTablet() {
		assertEquals("true", launch().Native2Java("IsTablet"));
	}

	@Test
	public void commandMessages() {
		Main main = launch();
		main.Native2Java("GotoSkyAssault");
		tick();
		assertEquals("market://details?id=com.pririto.skyassault", shadowOf(main).getNextStartedActivity().getDataString());
		main.Native2Java("eof/GotoSkyAssault");
		tick();
		main.Native2Java("");
		tick();
		// The first intent was already read, so the prefixed form and the empty string must have
		// started nothing more.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void fullscreenModes() {
		Main main = launch();
		View decor = main.getWindow().getDecorView();
		int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		main.Native2Java("fullscreen");
		tick();
		// Fullscreen sets hide-navigation on top of the two immersive flags, and !fullscreen
		// clears only hide-navigation.
		assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | immersive, decor.getSystemUiVisibility());
		main.Native2Java("!fullscreen");
		tick();
		assertEquals(immersive, decor.getSystemUiVisibility());
		decor.setSystemUiVisibility(0);
		// Regaining focus restores the immersive flags after they were cleared, with no looper run
		// needed.
		main.onWindowFocusChanged(true);
		assertEquals(immersive, decor.getSystemUiVisibility());
	}

	@Test
	public void bytesAreIncrementedAndCutToTen() {
		byte[] in = {0, 127, -1, 3, 4, 5, 6, 7, 8, 9, 10};
		// Each byte gains one with wrap-around, so 127 becomes -128 and -1 becomes 0. Only the
		// first ten of the eleven are returned, so the final 10 is dropped.
		assertArrayEquals(new byte[] {1, -128, 0, 4, 5, 6, 7, 8, 9, 10}, launch().Native2Java_Bytes(in));
	}

	@Test
	public void shareSnsOpensAChooser() {
		Main main = launch();
		main.ShareSNS("score 10");
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("BLOOD COPTER", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The shared text is the message, a dash, then the store link for the game.
		assertEquals("score 10 - https://play.google.com/store/apps/details?id=com.pririto.BloodCopter",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void gotoWebSite() {
		Main main = launch();
		main.GotoWebSite("https://example.com/");
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/", view.getDataString());
		main.GotoWebSite(null);
		// A null address starts no activity.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void deviceInfo() {
		ShadowBuild.setModel("M");
		ShadowBuild.setDevice("D");
		ShadowBuild.setProduct("P");
		assertEquals("M/D/P", launch().GetDeviceInfo());
	}

	@Test
	public void numberConversions() {
		Main main = launch();
		assertEquals(42, main.string2i("42"));
		// Text that does not parse and null both give zero rather than an exception.
		assertEquals(0, main.string2i("x"));
		assertEquals(0, main.string2i(null));
		assertEquals(1.5f, main.string2f("1.5"), 0);
		assertEquals(0f, main.string2f("x"), 0);
		assertEquals(0f, main.string2f(null), 0);
		assertEquals("-3", main.i2string(-3));
		// 2 to the 40th shows that long values print in full.
		assertEquals("1099511627776", main.l2string(1L << 40));
		assertEquals("2.5", main.f2string(2.5f));
	}
}
