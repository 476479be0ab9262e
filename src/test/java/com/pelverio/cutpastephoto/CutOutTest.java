/*
 * Robolectric tests of the way into the cut-out screen and of erasing there. The camera and
 * gallery buttons, or a btn extra at launch, start the matching intent, and its result reaches the
 * cut-out screen as imgUri. The erasing test draws strokes with synthetic touches and checks
 * pixels both of the rendered eraser view and of the PNG that Done writes. It then expects the
 * shared isPathSelected flag to be set and the backgrounds screen to be started. EditorTest reuses
 * cutOutScreen and touch.
 */
package com.pelverio.cutpastephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.pelverio.utils.CutPasteUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CutOutTest {
	CutPasteMainActivity main;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		// Every test starts from a started main screen, and reads that screen's started intents
		// from its shadow.
		main = Robolectric.buildActivity(CutPasteMainActivity.class).setup().get();
	}

	@Test
	public void cameraButtonAndExtraTakeAPhotoThatGoesToTheCutOutScreen() throws Exception {
		Intent withExtra = new Intent(main, CutPasteMainActivity.class).putExtra("btn", "camera");
		// A second main screen launched with the extra must start the camera by itself, without a
		// tap.
		Activity started = Robolectric.buildActivity(CutPasteMainActivity.class, withExtra).setup().get();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(started).getNextStartedActivityForResult().intent.getAction());

		main.findViewById(R.id.btnCamera).performClick();
		IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is told to write into a fixed file in external storage, and the test writes
		// that photo itself before reporting success.
		assertEquals(new File(Environment.getExternalStorageDirectory(), CutPasteMainActivity.TEMP_PHOTO_FILE_NAME).getPath(), output.getPath());
		Device.photo(new File(output.getPath()), Color.RED, 0);
		// The result comes with no data intent, so the main screen has to work from the output
		// file it chose.
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);

		CutPasteFreeCropActivity crop = Device.next();
		assertEquals(output.toString(), crop.getIntent().getStringExtra("imgUri"));
		// drawView is created only in the runnable posted for after layout, so the test waits for
		// it.
		assertTrue(Device.waitUntil(() -> crop.drawView != null));
	}

	@Test
	public void galleryButtonAndExtraPickAnImageThatIsCopiedAndGoesToTheCutOutScreen() throws Exception {
		Intent withExtra = new Intent(main, CutPasteMainActivity.class).putExtra("btn", "gallery");
		Activity started = Robolectric.buildActivity(CutPasteMainActivity.class, withExtra).setup().get();
		assertEquals(Intent.ACTION_PICK, shadowOf(started).getNextStartedActivityForResult().intent.getAction());

		File picked = Device.photo(new File(Environment.getExternalStorageDirectory(), "DCIM/picked.jpg"), Color.GREEN, 0);
		// The photo is looked up in the media index by its file path, to get the content URI a
		// gallery would return.
		Cursor image = main.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Images.Media.DATA + " = ?", new String[] { picked.getPath() }, null);
		image.moveToFirst();
		Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image.getString(image.getColumnIndex(MediaStore.Images.Media._ID)));

		main.findViewById(R.id.btnGallery).performClick();
		IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals("image/*", gallery.intent.getType());
		shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));

		// The pick is expected to be copied to the same temp file the camera uses. The width 120
		// is that of Device.photo's images, and (60, 40) is their centre.
		Bitmap copy = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), CutPasteMainActivity.TEMP_PHOTO_FILE_NAME).getPath());
		assertEquals(120, copy.getWidth());
		assertTrue(Device.near(Color.GREEN, copy.getPixel(60, 40)));
		CutPasteFreeCropActivity crop = Device.next();
		assertEquals(uri.toString(), crop.getIntent().getStringExtra("imgUri"));
		assertTrue(Device.waitUntil(() -> crop.drawView != null));
	}

	@Test
	public void erasingWithUndoRedoAndSizeThenDoneKeepsTheCutOutForTheEditor() throws Exception {
		CutPasteFreeCropActivity crop = cutOutScreen();
		View view = crop.drawView;
		View area = crop.findViewById(R.id.myLayout);
		// showImage scales the 120 x 80 photo to fit the area with its aspect kept, so it fills
		// one dimension at 3:2. For example, 320 x 213 gives 640 against 639; the delta of 3
		// absorbs each side's rounding, up to 1 + 1.5.
		assertTrue(view.getWidth() == area.getWidth() || view.getHeight() == area.getHeight());
		assertEquals(view.getWidth() * 2, view.getHeight() * 3, 3);

		// The finger moves along y = 180; the eraser works 100 pixels above it, with the magnifier shown.
		touch(view, MotionEvent.ACTION_DOWN, 100, 180);
		touch(view, MotionEvent.ACTION_MOVE, 150, 180);
		touch(view, MotionEvent.ACTION_MOVE, 200, 180);
		// Erased pixels are transparent black, so on a red photo only the magnifier's marks count
		// as blue.
		assertTrue(bluePixels(Device.render(view)) > 0);
		// ACTION_UP reaches the activity's listener, which calls setTouch(false) so that the
		// magnifier is no longer drawn.
		touch(view, MotionEvent.ACTION_UP, 200, 180);
		Bitmap lifted = Device.render(view);
		assertEquals(0, bluePixels(lifted));
		assertEquals(0, Color.alpha(lifted.getPixel(150, 80)));
		assertEquals(255, Color.alpha(lifted.getPixel(150, 180)));

		crop.findViewById(R.id.btn_undo).performClick();
		// Undo takes back the only stroke, so the pixel is opaque again, and redo restores the
		// stroke.
		assertEquals(255, Color.alpha(Device.render(view).getPixel(150, 80)));
		crop.findViewById(R.id.btn_redo).performClick();
		assertEquals(0, Color.alpha(Device.render(view).getPixel(150, 80)));

		// Size widens the eraser from 30 to 50: 20 pixels beside the stroke are cleared too.
		crop.findViewById(R.id.btn_erase).performClick();
		// The finger at y = 250 erases along y = 150. At width 50 it clears up to y = 175, which
		// includes (150, 170), while width 30 would stop at 165. (150, 120) lies between both
		// strokes and keeps its red.
		touch(view, MotionEvent.ACTION_DOWN, 60, 250);
		touch(view, MotionEvent.ACTION_MOVE, 260, 250);
		touch(view, MotionEvent.ACTION_UP, 260, 250);

		crop.findViewById(R.id.btn_cut).performClick();
		// Done writes the view's pixels as a PNG, which keeps the alpha that the following asserts
		// read.
		Bitmap cutOut = BitmapFactory.decodeFile(new File(CutPasteTransparentViewEditorActivity.getWorkDir(crop), CutPasteTransparentViewEditorActivity.CUT_OUT_FILE).getPath());
		assertNotNull(cutOut);
		assertEquals(0, Color.alpha(cutOut.getPixel(150, 80)));
		assertEquals(0, Color.alpha(cutOut.getPixel(150, 170)));
		assertTrue(Device.near(Color.RED, cutOut.getPixel(150, 120)));
		assertTrue(CutPasteUtils.isPathSelected);
		assertEquals(CutPasteBackgroundThumbActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
	}

	/** The cut-out screen with a red 120 x 80 photo, shown once it is laid out. */
	static CutPasteFreeCropActivity cutOutScreen() throws Exception {
		// Device.photo writes a 120 x 80 JPEG, and its file URI goes in as imgUri.
		File photo = Device.photo(new File(Environment.getExternalStorageDirectory(), "photo.jpg"), Color.RED, 0);
		CutPasteFreeCropActivity crop = Robolectric.buildActivity(CutPasteFreeCropActivity.class,
				new Intent().putExtra("imgUri", Uri.fromFile(photo).toString())).setup().get();
		// The width becomes non-zero only after the posted showImage has run and the added view
		// has been laid out.
		assertTrue(Device.waitUntil(() -> crop.drawView != null && crop.drawView.getWidth() > 0));
		return crop;
	}

	static void touch(View view, int action, float x, float y) {
		// The down and event times are 0 and there is no meta state; the coordinates are relative
		// to the view.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Pixels of the magnifier's blue marks and frame. */
	static int bluePixels(Bitmap bitmap) {
		int count = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				int pixel = bitmap.getPixel(x, y);
				// A pixel counts when it is strongly blue with little red, which leaves out the
				// red photo and transparent pixels.
				count += Color.blue(pixel) > 150 && Color.red(pixel) < 100 ? 1 : 0;
			}
		}
		return count;
	}
}
