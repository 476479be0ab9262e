package com.pelverio.cutpastephoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import media.MediaStoreProvider;
import wallpaper.WallpaperServer;

/** What the start and the tests share: the device's storage and media index, the wallpaper service, going from screen to screen. */
final class Device {
	/**
	 * Started once and kept across tests. A test that stops it sets this to null, so setUp starts
	 * another.
	 */
	static HttpServer wallpapers;

	static void setUp() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// As on a device, the public folders (Pictures) lie in the external storage.
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		// Registered under "media", the authority that MediaStore uris use.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		if (wallpapers == null) {
			wallpapers = WallpaperServer.start(WallpaperServer.DATA);
			WallpaperServer.useAsProxy(wallpapers);
		}
	}

	/** The picture folder named like the app, which the start screen lists. */
	static File pictures() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), RuntimeEnvironment.getApplication().getString(R.string.app_name));
	}

	/** Writes a one-colour JPEG taken at the given time. */
	static File photo(File file, int color, long taken) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		// The given time is kept only as the file's last-modified time.
		file.setLastModified(taken);
		return file;
	}

	/** Whether a pixel is the colour, give or take what JPEG changes. */
	static boolean near(int color, int pixel) {
		// A margin of 24 per channel covers JPEG changes. Alpha must be 255, so a transparent
		// pixel never matches.
		return Math.abs(Color.red(color) - Color.red(pixel)) < 24 && Math.abs(Color.green(color) - Color.green(pixel)) < 24
				&& Math.abs(Color.blue(color) - Color.blue(pixel)) < 24 && Color.alpha(pixel) == 255;
	}

	/** What a view shows. */
	static Bitmap render(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The screen that the app last started, created as Android would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next() throws ClassNotFoundException {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Uses the started intent itself, so the screen sees its extras.
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Runs the main thread until the condition holds (background tasks, image loads), or ten seconds pass. */
	static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
		// 1000 rounds of 10 ms make the ten seconds. The condition is checked once more after a
		// final idle.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}
}
