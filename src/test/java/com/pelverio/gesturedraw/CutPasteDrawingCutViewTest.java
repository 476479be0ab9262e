/*
 * Tests the view that clears transparent strokes over a photo. Each stroke has its own width, and
 * undo and redo must keep that width. Pixels are checked by drawing the view into a fresh bitmap
 * and reading the alpha. Dragging past the view's edges must not throw, and the circular crop
 * keeps the centre and clears the corners.
 */
package com.pelverio.gesturedraw;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CutPasteDrawingCutViewTest {
	CutPasteDrawingCutView view;

	@Before
	public void setUp() {
		// These lists are static and shared by all views in the JVM, so they are emptied to stop
		// earlier tests' strokes from leaking in.
		CutPasteDrawingCutView.paths.clear();
		CutPasteDrawingCutView.strokeval.clear();
		CutPasteDrawingCutView.undonePaths.clear();
		CutPasteDrawingCutView.undonestrokeval.clear();
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		view = new CutPasteDrawingCutView(RuntimeEnvironment.getApplication(), photo, 200, 200);
		// Laid out so the view has a size when it is drawn.
		view.layout(0, 0, 200, 200);
	}

	@Test
	public void strokesClearOnlyUnderThemAndUndoRedoKeepEachPathsWidth() {
		view.setStroke(10, 5);
		stroke(150);
		view.setStroke(40, 20);
		stroke(250);
		// Each stroke lands 100 pixels above the finger: y = 50 (10 wide) and y = 150 (40 wide).
		assertAlpha(0, 100, 50);
		// y = 60 is 10 pixels below the 10-wide stroke's centre, outside its half width, so it
		// stays opaque.
		assertAlpha(255, 100, 60);
		assertAlpha(0, 100, 165);
		// y = 100 lies between the two strokes and is untouched.
		assertAlpha(255, 100, 100);

		// Undo removes only the last, 40-wide stroke.
		view.doUndo();
		assertAlpha(255, 100, 150);
		assertAlpha(0, 100, 50);
		assertAlpha(255, 100, 60);

		// The current width is set back to 10 before redo; clearing y = 165 proves that the redone
		// path keeps its own 40 width.
		view.setStroke(10, 5);
		view.doRedo();
		assertAlpha(0, 100, 165);

		// Three undos over two paths: the extra undo on an empty history must not throw.
		view.doUndo();
		view.doUndo();
		view.doUndo();
		assertAlpha(255, 100, 50);
	}

	@Test
	public void viewStillDrawsWhileTheFingerIsDraggedPastTheSidesOfEachViewSize() {
		for (int size : new int[] { 300, 400, 600 }) {
			view = new CutPasteDrawingCutView(RuntimeEnvironment.getApplication(), Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888), size, size);
			view.layout(0, 0, size, size);
			view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, size / 2, 300, 0));
			// No assertion: the test passes if moves left of 0 and right of the edge can still be
			// drawn without an exception.
			for (int x : new int[] { -12, -5, size + 25 }) {
				view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 300, 0));
				view.draw(new Canvas(Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)));
			}
		}
	}

	@Test
	public void circularBitmapKeepsTheCentreAndClearsTheCorners() {
		Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		square.eraseColor(Color.RED);
		Bitmap circle = CutPasteDrawingCutView.getCircularBitmap(square);
		assertEquals(40, circle.getWidth());
		assertEquals(40, circle.getHeight());
		assertEquals(Color.RED, circle.getPixel(20, 20));
		assertEquals(0, Color.alpha(circle.getPixel(0, 0)));
		assertEquals(0, Color.alpha(circle.getPixel(39, 39)));
	}

	private void stroke(float fingerY) {
		// Drags across from x = 20 to x = 180 at a constant height.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, fingerY, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, fingerY, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 180, fingerY, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 180, fingerY, 0));
		view.setTouch(false);
	}

	private void assertAlpha(int alpha, int x, int y) {
		Bitmap shown = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));
		assertEquals(alpha, Color.alpha(shown.getPixel(x, y)));
	}
}
