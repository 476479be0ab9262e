/*
 * Robolectric tests of choosing a background. The category grid opens the wallpaper list for a
 * category only when a network is connected. The list shows thumbnails from the local wallpaper
 * service and passes the full image's address to the editor. A stopped service yields a message
 * instead of a grid. Device.setUp starts the service once and shares it between tests, and
 * assertStarted consumes started intents in the order the screens launched them.
 */
package com.pelverio.cutpastephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

	@Before
	public void setUp() throws Exception {
		Device.setUp();
	}

	@Test
	public void categoriesOpenTheirListWhenConnectedAndTheButtonsLeadOn() throws Exception {
		CutPasteBackgroundThumbActivity categories = Robolectric.buildActivity(CutPasteBackgroundThumbActivity.class).setup().get();
		GridView grid = (GridView) categories.findViewById(R.id.gridView1);
		// Eight categories are expected, and the third cell, index 2, is the one whose tap carries
		// the subcat Forest.
		assertEquals(8, grid.getAdapter().getCount());
		grid.getChildAt(2).performClick();
		assertEquals("Forest", assertStarted(CutPasteBackgroundMobyActivity.class).getStringExtra("subcat"));

		// Next is also expected to carry Forest here, after the earlier tap chose it.
		categories.findViewById(R.id.btnNext).performClick();
		assertEquals("Forest", assertStarted(CutPasteBackgroundMobyActivity.class).getStringExtra("subcat"));
		categories.findViewById(R.id.gallery_btn).performClick();
		assertTrue(assertStarted(CutPasteTransparentViewEditorActivity.class).getBooleanExtra("gallery", false));
		categories.findViewById(R.id.btnBack).performClick();
		assertStarted(CutPasteMainActivity.class);

		ConnectivityManager connectivity = (ConnectivityManager) categories.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the connection check answers false, so the same tap must show a
		// toast and start nothing.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		grid.getChildAt(2).performClick();
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void listShowsTheServicesThumbnailsAndATapOpensTheEditorWithTheFullImage() throws Exception {
		CutPasteBackgroundMobyActivity list = Robolectric.buildActivity(CutPasteBackgroundMobyActivity.class,
				new Intent().putExtra("subcat", "Forest")).setup().get();
		assertEquals("Forest Background", ((TextView) list.findViewById(R.id.header)).getText().toString());
		GridView grid = (GridView) list.findViewById(R.id.gridView1);
		// Thumbnails load in the background, so the test runs the main looper until both grid
		// cells hold a bitmap.
		assertTrue(Device.waitUntil(() -> grid.getChildCount() == 2 && thumbnail(grid, 0) != null && thumbnail(grid, 1) != null));
		// stubs/wallpapers holds Forest/bg1 and bg2, in 0xff2e7d32 and 0xff00695c.
		assertTrue(Device.near(0xff2e7d32, thumbnail(grid, 0).getPixel(5, 5)));
		assertTrue(Device.near(0xff00695c, thumbnail(grid, 1).getPixel(5, 5)));

		grid.getChildAt(1).performClick();
		// The editor gets the address of the full image for the second entry, bg2, not the address
		// of its thumbnail.
		assertEquals("http://www.wallpaper-service.example/i_bgchanger/Forest/bg2/moby.jpg",
				assertStarted(CutPasteTransparentViewEditorActivity.class).getStringExtra("mobypath"));
		list.findViewById(R.id.btnBack).performClick();
		assertStarted(CutPasteBackgroundThumbActivity.class);
	}

	@Test
	public void listWithTheServiceDownSaysSo() throws Exception {
		// Stopping the shared server and clearing the field makes the next setUp start a fresh
		// one, so later tests still have the service.
		Device.wallpapers.stop(0);
		Device.wallpapers = null;
		CutPasteBackgroundMobyActivity list = Robolectric.buildActivity(CutPasteBackgroundMobyActivity.class,
				new Intent().putExtra("subcat", "Animal")).setup().get();
		assertTrue(Device.waitUntil(() -> "No Server Data Access".equals(ShadowToast.getTextOfLatestToast())));
		// Without data no adapter is ever set on the grid.
		assertNull(((GridView) list.findViewById(R.id.gridView1)).getAdapter());
	}

	private static Bitmap thumbnail(GridView grid, int cell) {
		Drawable shown = ((ImageView) grid.getChildAt(cell)).getDrawable();
		// This is null while the image is still loading or when the cell shows some other
		// drawable, so wait conditions can poll it.
		return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
	}

	private static Intent assertStarted(Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so each call checks the screen
		// started after the one checked before.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
