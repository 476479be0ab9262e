package com.pelverio.cutpastephoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pelverio.gesturedraw.CutPasteDrawingCutView;
import com.pelverio.utils.CutPasteUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Cut-out screen: the photo behind "imgUri" is shown in the eraser view; Done keeps what is left
 * as a transparent PNG for the editor and goes on to the backgrounds.
 */
public class CutPasteFreeCropActivity extends Activity {
	/** Eraser widths that the Size button steps through. */
	static final int[] STROKES = {30, 50, 15};

	FrameLayout layout;
	CutPasteDrawingCutView drawView;
	int strokeIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free_crop);
		// The eraser view keeps its paths in static lists; a new photo starts without them.
		CutPasteDrawingCutView.paths.clear();
		CutPasteDrawingCutView.strokeval.clear();
		CutPasteDrawingCutView.undonePaths.clear();
		CutPasteDrawingCutView.undonestrokeval.clear();

		layout = (FrameLayout) findViewById(R.id.myLayout);
		final Uri imgUri = Uri.parse(getIntent().getStringExtra("imgUri"));
		// The drawing area's size is known once it is laid out.
		layout.post(new Runnable() {
			@Override
			public void run() {
				showImage(imgUri);
			}
		});

		findViewById(R.id.btn_undo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawView.doUndo();
			}
		});
		findViewById(R.id.btn_redo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawView.doRedo();
			}
		});
		findViewById(R.id.btn_erase).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// strokeIndex starts at 0, so presses give 50, then 15, then 30 again.
				strokeIndex = (strokeIndex + 1) % STROKES.length;
				// The second value is always half the width: 50 gives 25.
				drawView.setStroke(STROKES[strokeIndex], STROKES[strokeIndex] / 2);
			}
		});
		findViewById(R.id.btn_cut).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCutOut();
			}
		});
	}

	/**
	 * Closes the screen when the photo cannot be opened or decoded. Otherwise the view is sized to
	 * the scaled photo and centred in the area.
	 */
	private void showImage(Uri imgUri) {
		Bitmap bmp = null;
		try {
			InputStream in = getContentResolver().openInputStream(imgUri);
			bmp = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// decodeStream gives null for data it cannot decode, and an IOException also leaves bmp
		// null.
		if (bmp == null) {
			finish();
			return;
		}
		// Scales the photo to fit the drawing area, keeping its aspect.
		float scale = Math.min((float) layout.getWidth() / bmp.getWidth(), (float) layout.getHeight() / bmp.getHeight());
		// For a 120 x 80 photo in a 320 x 480 area, scale = min(2.67, 6) = 2.67, which gives 320 x
		// 213. At least one pixel is kept, since a scaled bitmap cannot have a zero size.
		int w = Math.max(1, Math.round(bmp.getWidth() * scale));
		int h = Math.max(1, Math.round(bmp.getHeight() * scale));
		drawView = new CutPasteDrawingCutView(this, Bitmap.createScaledBitmap(bmp, w, h, true), w, h);
		drawView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The view shows its magnifier until told that the finger has lifted.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					drawView.setTouch(false);
				}
				// Returning false lets the view still handle the event in its own onTouchEvent.
				return false;
			}
		});
		layout.addView(drawView, new FrameLayout.LayoutParams(w, h, Gravity.CENTER));
	}

	/**
	 * Keeps the view as drawn, with erased parts transparent because ARGB_8888 holds alpha. If the
	 * write fails, the screen stays and the flag is unchanged.
	 */
	private void saveCutOut() {
		Bitmap cutOut = Bitmap.createBitmap(drawView.getWidth(), drawView.getHeight(), Bitmap.Config.ARGB_8888);
		drawView.draw(new Canvas(cutOut));
		File dir = CutPasteTransparentViewEditorActivity.getWorkDir(this);
		dir.mkdirs();
		try {
			FileOutputStream fos = new FileOutputStream(new File(dir, CutPasteTransparentViewEditorActivity.CUT_OUT_FILE));
			cutOut.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// This is set only after the file is fully written and closed.
		CutPasteUtils.isPathSelected = true;
		startActivity(new Intent(this, CutPasteBackgroundThumbActivity.class));
	}
}
