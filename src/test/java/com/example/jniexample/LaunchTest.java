/*
 * Launches the game the way the system would and checks that it runs its first timed step. launch
 * resolves the package's launcher intent and drives the activity through create, start and resume.
 * tick then advances the main looper so that posted or delayed work runs.
 */
package com.example.jniexample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the game as Android does: the package's launcher intent, then create, start, resume. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	static Main launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.pririto.BloodCopter");
		// Checks that the launcher entry points at the game's activity class before that activity
		// is built.
		assertEquals(com.pririto.BloodCopter.Main.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(com.pririto.BloodCopter.Main.class, intent)
				.create().start().resume().get();
	}

	static void tick() {
		// Advances simulated time by one second and runs whatever the main looper has due by then;
		// the view intent below appears only after this.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void launchesAndRunsTheTimer() {
		Main main = launch();
		assertSame(main, Main.m_Activity);

		assertEquals("googlePlayEstimate/eof", main.Native2Java("googlePlayEstimate/eof"));
		assertNull(shadowOf(main).getNextStartedActivity());
		tick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("market://details?id=com.pririto.BloodCopter", started.getDataString());
	}
}
