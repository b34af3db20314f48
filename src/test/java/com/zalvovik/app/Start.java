package com.zalvovik.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): runs MainActivity in Robolectric as Android would, created, resumed,
 * visible and given window focus. With -Dpage=FILE that file is first put at 1/000.html on the
 * emulated storage. Leaves the screen as target/screen.png and the processed page as
 * target/000.html. The test command leaves this class out: its name doesn't end in Test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
	@Test
	public void start() throws Exception {
		String page = System.getProperty("page", "");
		File stored = new File(Environment.getExternalStorageDirectory(), "1/000.html");
		if (!page.isEmpty()) {
			stored.getParentFile().mkdirs();
			Files.copy(new File(page).toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Files.copy(stored.toPath(), new File("target/000.html").toPath(), StandardCopyOption.REPLACE_EXISTING);
		System.out.println("Screen: target/screen.png; processed page: target/000.html");
	}
}
