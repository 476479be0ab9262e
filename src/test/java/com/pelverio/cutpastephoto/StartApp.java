/*
 * Launches the app's launcher screen under Robolectric as the launcher would. Before that, it may
 * copy the images of the directory named by the photos property into the app's picture folder. It
 * prints the texts and grid sizes found in the view tree and saves a PNG of the whole window.
 */
package com.pelverio.cutpastephoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The start (see README): launches the app under Robolectric as Android's launcher does, prints
 * what the first screen shows and writes it to target/start.png. -Dphotos=DIR puts the images of
 * DIR into the app's picture folder first.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Device.setUp();
		String photos = System.getProperty("photos");
		// Without the property, or when the path is not a readable directory, listFiles gives null
		// and nothing is copied.
		File[] files = photos == null ? null : new File(photos).listFiles();
		if (files != null) {
			Device.pictures().mkdirs();
			for (File file : files) {
				// Files.copy without options fails if a file of that name is already in the
				// folder.
				Files.copy(file.toPath(), new File(Device.pictures(), file.getName()).toPath());
			}
		}
		// The launch intent names the manifest's launcher activity, so the screen class is looked
		// up by name instead of being fixed here.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		View window = screen.getWindow().getDecorView();
		System.out.println("Started " + launch.getComponent().getShortClassName() + "; the screen shows:");
		print(window);
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		FileOutputStream out = new FileOutputStream("target/start.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen written to target/start.png");
	}

	private static void print(View view) {
		// AdapterView is tested before ViewGroup because it is one, so a grid is reported by its
		// item count instead of being walked cell by cell.
		if (view instanceof AdapterView) {
			System.out.println("  grid of " + ((AdapterView<?>) view).getCount() + " images");
		} else if (view instanceof TextView) {
			System.out.println("  " + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
