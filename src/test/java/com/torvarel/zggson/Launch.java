/*
 * Launches the activity that the package's launch intent names, with wifi set, then lays out its
 * window at a fixed 480 by 800 pixels and saves it as a PNG.
 */
package com.torvarel.zggson;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the host's part (server stand-in, wifi, the launcher intent) and writes what the
 * screen shows to target/screens/start.png. Run with
 * mvn test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTestBase {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is read from the intent, not written in, so the screenshot follows whatever
		// the manifest declares; this unchecked cast is why the warning is suppressed.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		waitFor(() -> true);
		View root = activity.getWindow().getDecorView();
		// The decor view is measured and laid out at exactly the bitmap's size, so the drawn views
		// fill the 480 by 800 image.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/start.png");
		// mkdirs creates target/screens if it does not exist yet.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
