/*
 * Robolectric tests of the end of the flow. A cut-out passes through the category and wallpaper
 * screens to the editor, is dragged, and is saved as one JPEG in the app's picture folder, which
 * the main screen then lists. A gallery pick becomes the editor's background, and the viewer shows
 * a saved image and deletes it. Screens are chained with Device.next, which builds whatever the
 * previous screen started, so each step depends on the one before it.
 */
package com.pelverio.cutpastephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	@Before
	public void setUp() throws Exception {
		Device.setUp();
	}

	@Test
	public void cutOutOnAWallpaperIsMovedSavedAndListedOnTheStartScreen() throws Exception {
		CutPasteFreeCropActivity crop = CutOutTest.cutOutScreen();
		// Erases a line at y = 80 of the 320 x 213 cut-out.
		CutOutTest.touch(crop.drawView, MotionEvent.ACTION_DOWN, 0, 180);
		// The finger runs along y = 180, and the eraser's 100-pixel offset turns this into the
		// cut-out line y = 80.
		CutOutTest.touch(crop.drawView, MotionEvent.ACTION_MOVE, 160, 180);
		CutOutTest.touch(crop.drawView, MotionEvent.ACTION_UP, 320, 180);
		crop.findViewById(R.id.btn_cut).performClick();

		Activity categories = Device.next();
		categories.findViewById(R.id.btnNext).performClick();
		Activity list = Device.next();
		GridView wallpapers = (GridView) list.findViewById(R.id.gridView1);
		// The list fetches its entries in the background, and two cells mean that both wallpapers
		// have arrived.
		assertTrue(Device.waitUntil(() -> wallpapers.getChildCount() == 2));
		wallpapers.getChildAt(0).performClick();
		CutPasteTransparentViewEditorActivity editor = Device.next();
		// The image loader sets the background asynchronously, so the test waits for a drawable.
		assertTrue(Device.waitUntil(() -> editor.background.getDrawable() != null));

		View cutOut = editor.findViewById(R.id.ivImport);
		// The listener moves the view by the change in raw coordinates between events. Down
		// records (10, 10) and the move adds 100 to y, so the cut-out's top goes from 0 to 100.
		cutOut.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		cutOut.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 110, 0));
		cutOut.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 110, 0));
		editor.findViewById(R.id.btnSave).performClick();

		// Only one file may be there, the one that Save wrote.
		File[] saved = Device.pictures().listFiles();
		assertEquals(1, saved.length);
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		// The wallpaper Animal/bg1 is 0xffe65100; the cut-out now lies from y = 100 to 313, erased at 180.
		assertTrue(Device.near(0xffe65100, picture.getPixel(160, 50)));
		// At (160, 140) the cut-out's row 40 is unerased red. At (160, 180) its row 80 was erased,
		// so the wallpaper shows through.
		assertTrue(Device.near(Color.RED, picture.getPixel(160, 140)));
		assertTrue(Device.near(0xffe65100, picture.getPixel(160, 180)));
		// Save finishes the editor, and the main screen it starts must list the new picture.
		assertTrue(editor.isFinishing());
		CutPasteMainActivity main = Device.next();
		assertEquals(1, ((GridView) main.findViewById(R.id.gridView1)).getAdapter().getCount());
	}

	@Test
	public void galleryImageIsTheBackground() throws Exception {
		Activity categories = Robolectric.buildActivity(CutPasteBackgroundThumbActivity.class).setup().get();
		// The gallery button starts the editor with gallery true, and the editor asks at once for
		// an image to be picked.
		categories.findViewById(R.id.gallery_btn).performClick();
		CutPasteTransparentViewEditorActivity editor = Device.next();
		IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File picked = Device.photo(new File(Environment.getExternalStorageDirectory(), "DCIM/blue.jpg"), Color.BLUE, 0);
		// The result carries a file URI, which the editor opens through the content resolver and
		// shows as the background.
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		editor.findViewById(R.id.btnSave).performClick();

		Bitmap picture = BitmapFactory.decodeFile(Device.pictures().listFiles()[0].getPath());
		// The saved picture must show the picked blue background at this point.
		assertTrue(Device.near(Color.BLUE, picture.getPixel(160, 150)));
	}

	@Test
	public void viewerShowsTheImageAndDeletesIt() throws Exception {
		// This red JPEG in the app's picture folder is the image the main screen lists, so the
		// first cell opens it.
		Device.photo(new File(Device.pictures(), "saved.jpg"), Color.RED, 0);
		CutPasteMainActivity main = Robolectric.buildActivity(CutPasteMainActivity.class).setup().get();
		((GridView) main.findViewById(R.id.gridView1)).getChildAt(0).performClick();
		CutPasteImageViewActivity viewer = Device.next();
		assertEquals(120, ((ImageView) viewer.findViewById(R.id.imageView1)).getDrawable().getIntrinsicWidth());

		viewer.findViewById(R.id.deletebtn).performClick();
		// Deleting the media entry is expected to remove the file as well, and the restarted main
		// screen then lists nothing.
		assertFalse(new File(Device.pictures(), "saved.jpg").exists());
		main = Device.next();
		assertEquals(0, ((GridView) main.findViewById(R.id.gridView1)).getAdapter().getCount());
	}
}
