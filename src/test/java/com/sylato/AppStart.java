/*
 * Starts the app's launcher activity under Robolectric with native graphics and lets it run like a
 * real start. The local servers are started once before the test, and the cameras are seeded
 * before the launch intent is built. After the app has run for the configured time, every text on
 * the window is printed and the drawn window is written to a PNG file.
 */
package com.sylato;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;



import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the app in its host, Robolectric. The stand-in servers start on
 * this machine and every address setting points at 127.0.0.1; the launcher intent of the manifest
 * starts the app; after a few seconds (the cameras connect) the texts the screen shows are printed
 * and the screen is saved as a PNG (target/app-start.png, or -Dapp.start.png=FILE).
 * Run: mvn -o -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@BeforeClass
	public static void servers() throws Exception {
		Home.startServers();
	}

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Home.seedCameras();

		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(launchClass(launch), launch).setup().get();
		// The run time comes from the app.start.seconds system property, default 8, and is turned
		// into milliseconds (8 becomes 8000) for Home.runFor.
		Home.runFor(Long.getLong("app.start.seconds", 8) * 1000);

		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getName() + " ==");
		for (String text : Home.texts(root))
			System.out.println(text);
		File png = new File(System.getProperty("app.start.png", "target/app-start.png"));
		savePng(root, png);
		System.out.println("== screen saved to " + png.getAbsolutePath());
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> launchClass(Intent launch) throws ClassNotFoundException {
		// The launch intent carries only a class name, so the class is loaded by name. The cast is
		// unchecked because Class.forName returns Class<?>.
		return (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
	}

	static void savePng(View root, File file) throws Exception {
		// A view that was never laid out reports 0 for its width and height. In that case the
		// bitmap falls back to 480 by 800, so createBitmap always gets a positive size.
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Creates the target directory on a first run so that opening the file does not fail.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
