/*
 * Checks that the app's launcher entry starts AcLogo, that AcLogo hands over to AcMain about three
 * seconds later and finishes, and that a logo left through Back starts nothing. The first test
 * resolves the launcher activity through the package manager and drives each screen with
 * Robolectric. It advances the main looper's simulated clock so the logo's delayed start runs, and
 * saves a PNG of each screen with shot.
 */
package com.BravoZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start command: launcher -> AcLogo -> AcMain, with a PNG of each screen in target/screens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherStartsLogoThenMain() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		new File("/data/data/" + app.getPackageName()).mkdirs(); // the installer's part: a phone has it from install
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Flags 0 resolve the activity the manifest declares for MAIN with LAUNCHER; if none
		// matches, launcher is null and the next line throws rather than failing the assertion.
		ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
		assertEquals(AcLogo.class.getName(), launcher.activityInfo.name);
		// Gives the intent an explicit component, as a real launcher start carries.
		launch.setClassName(app, launcher.activityInfo.name);
		// The class comes from the resolved name, so the test starts whatever the manifest
		// declares; setup runs create, start and resume so the window has a laid-out size for
		// shot.
		Activity logo = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		shot(logo, "AcLogo");
		// Runs every main-looper task due within three seconds of simulated time, which is where
		// the logo's start of AcMain is expected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Robolectric removes the intent from the started-activity queue as it returns it; null
		// here would fail on the next line.
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(AcMain.class.getName(), next.getComponent().getClassName());
		assertTrue(logo.isFinishing());
		// AcMain is built from the logo's own intent, so it receives whatever extras the logo put
		// in.
		ActivityController<AcMain> main = Robolectric.buildActivity(AcMain.class, next).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shot(main.get(), "AcMain");
		main.pause().stop().destroy();
	}

	@Test
	public void logoLaunchesMainOnceAfterAPauseAndNotAfterBack() {
		ActivityController<AcLogo> logo = Robolectric.buildActivity(AcLogo.class).setup();
		// Only two of the three seconds pass, so the pause and resume below fall before the logo's
		// deadline.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		logo.pause().resume(); // left and back within the 3 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Each call takes one intent off the queue, so a second null proves the pause and resume
		// did not schedule a second launch.
		assertNotNull(shadowOf(logo.get()).getNextStartedActivity());
		assertNull(shadowOf(logo.get()).getNextStartedActivity());
		ActivityController<AcLogo> left = Robolectric.buildActivity(AcLogo.class).setup();
		// Back, then destroy, both before any time passes, so the three seconds idled below would
		// be when a leftover start would fire.
		left.get().onBackPressed();
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	/**
	 * Draws the decor view into a bitmap of its current size; a zero width or height makes
	 * createBitmap throw, so the activity must already be laid out. The PNG goes under
	 * target/screens relative to the working directory, and the quality of 100 has no effect on
	 * lossless PNG.
	 */
	static void shot(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
