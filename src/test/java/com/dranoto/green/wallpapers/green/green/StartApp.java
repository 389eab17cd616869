/*
 * Finds the launcher activity through the package manager's launch intent, starts it with that
 * intent and runs the looper, then draws the decor view into an ARGB bitmap and saves it as a PNG.
 * The NATIVE graphics mode is what makes the drawing produce real pixels.
 */
package com.dranoto.green.wallpapers.green.green;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, from the manifest's launcher activity, and writes a PNG of its
 * window to target/start.png. Run with -Dtest=StartApp; surefire's default pattern skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception
	{
		final Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The cast is unchecked, hence the suppressed warning.
		final Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		shadowOf(activity.getMainLooper()).idle();

		final View window = activity.getWindow().getDecorView();
		// The decor view must be laid out by now: a width or height of 0 makes createBitmap throw.
		final Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so a target folder must exist there or
		// the stream fails to open.
		try (FileOutputStream out = new FileOutputStream("target/start.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + launcher.getName() + ", window written to target/start.png");
	}
}
