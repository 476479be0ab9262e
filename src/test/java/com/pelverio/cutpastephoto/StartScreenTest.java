/*
 * Tests the app's start screen against image files written to external storage and read back
 * through the media provider. The first test lists the pictures folder, opens a tapped image, and
 * deletes one image through the adapter. The second checks that ending an action mode finishes the
 * screen. The third resumes the screen and presses back, then checks the cut-out, the temp photo
 * and the shared selection flag. Each test starts from Device.setUp().
 */
package com.pelverio.cutpastephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;

import com.pelverio.utils.CutPasteUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	@Before
	public void setUp() throws Exception {
		Device.setUp();
	}

	@Test
	public void listsTheAppsPictureFolderNewestFirstAndOpensTheTappedImage() throws Exception {
		// The third argument orders the photos: newer carries the larger value, and the test
		// expects it at position 0.
		File older = Device.photo(new File(Device.pictures(), "older.jpg"), Color.RED, 1000000L);
		File newer = Device.photo(new File(Device.pictures(), "newer.jpg"), Color.BLUE, 2000000L);
		// This photo sits in a sibling folder beside the pictures folder, so it must not be
		// counted.
		Device.photo(new File(Device.pictures().getParentFile(), "Other/elsewhere.jpg"), Color.GREEN, 3000000L);

		CutPasteMainActivity main = Robolectric.buildActivity(CutPasteMainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gridView1);
		// Two, not three: only files inside the pictures folder are listed.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(3, grid.getNumColumns());
		assertEquals(newer.getAbsolutePath(), ((CutPasteMainImageAdapter) grid.getAdapter()).getImagePath(0));

		// With newest first, child 1 is older.jpg, so its path must come back in the intent.
		grid.getChildAt(1).performClick();
		Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CutPasteImageViewActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(older.getAbsolutePath(), viewer.getStringExtra("imgPath"));
		// The imgId extra must name the same file in the media store as imgPath does.
		Cursor byId = main.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Images.Media._ID + " = ?", new String[] { viewer.getStringExtra("imgId") }, null);
		assertTrue(byId.moveToFirst());
		assertEquals(older.getAbsolutePath(), byId.getString(byId.getColumnIndex(MediaStore.Images.Media.DATA)));

		// A one-element array lets the anonymous observer record the call from inside its method.
		boolean[] changed = { false };
		grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changed[0] = true;
			}
		});
		((CutPasteMainImageAdapter) grid.getAdapter()).remove(0);
		assertTrue(changed[0]);
		assertFalse(newer.exists());
		assertTrue(older.exists());
	}

	@Test
	public void anEndedActionModeClosesTheScreen() throws Exception {
		CutPasteMainActivity main = Robolectric.buildActivity(CutPasteMainActivity.class).setup().get();
		// The callback accepts creation, and the mode is finished at once; ending it must close
		// the screen.
		main.startActionMode(new ActionMode.Callback() {
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return true;
			}

			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}

			public void onDestroyActionMode(ActionMode mode) {
			}
		}).finish();
		assertTrue(main.isFinishing());
	}

	@Test
	public void resumeResetsTheCutOutAndBackDeletesTheTempPhoto() throws Exception {
		ActivityController<CutPasteMainActivity> controller = Robolectric.buildActivity(CutPasteMainActivity.class).setup();
		File temp = new File(Environment.getExternalStorageDirectory(), CutPasteMainActivity.TEMP_PHOTO_FILE_NAME);
		// The temp photo already exists once setup has run.
		assertTrue(temp.exists());
		File cutOut = Device.photo(new File(CutPasteTransparentViewEditorActivity.getWorkDir(controller.get()), CutPasteTransparentViewEditorActivity.CUT_OUT_FILE), Color.RED, 0);
		// The static flag is set by hand so that the resume below can be seen to clear it.
		CutPasteUtils.isPathSelected = true;

		controller.pause().resume();
		assertFalse(CutPasteUtils.isPathSelected);
		// Polled, since the cut-out may be removed only after resume returns.
		assertTrue(Device.waitUntil(() -> !cutOut.exists()));

		controller.get().onBackPressed();
		assertFalse(temp.exists());
		assertTrue(controller.get().isFinishing());
	}
}
