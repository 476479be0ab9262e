package com.pelverio.cutpastephoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelverio.utils.CutPasteUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Editor: the cut-out lies over a background (a wallpaper from "mobypath", or a gallery pick when
 * "gallery" is true) and moves with the finger; Save writes both as one JPEG into the app's
 * picture folder.
 */
public class CutPasteTransparentViewEditorActivity extends Activity {
	/**
	 * Request code of the background pick, checked in onActivityResult.
	 */
	public static final int RESULT_FROM_GALLERY = 98;
	/** Name of the cut-out in the working directory. */
	static final String CUT_OUT_FILE = "cutout.png";

	FrameLayout editor;
	ImageView background, cutOut;
	float lastX, lastY;

	/** The working directory where the cut-out screen leaves the cut-out for this editor. */
	static File getWorkDir(Context context) {
		return new File(context.getFilesDir(), "cutpaste");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cut_import_editor);
		editor = (FrameLayout) findViewById(R.id.flblurEditor);
		background = (ImageView) findViewById(R.id.ivBlurImage);
		cutOut = (ImageView) findViewById(R.id.ivImport);

		// With "gallery", the background comes from the pick in onActivityResult, and "mobypath"
		// is not read.
		if (getIntent().getBooleanExtra("gallery", false)) {
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
			startActivityForResult(photoPickerIntent, RESULT_FROM_GALLERY);
		} else {
			ImageLoader.getInstance().displayImage(getIntent().getStringExtra("mobypath"), background);
		}
		// Without a saved cut-out, the editor shows only the background.
		if (CutPasteUtils.isPathSelected) {
			cutOut.setImageBitmap(BitmapFactory.decodeFile(new File(getWorkDir(this), CUT_OUT_FILE).getAbsolutePath()));
		}

		// Raw screen coordinates are used because the view itself moves, so its own event
		// coordinates would shift with it. The last position is stored on every action, so
		// ACTION_DOWN sets the start and the first move does not jump. For example, down at y 10
		// and a move to 110 shifts the view 100 down.
		cutOut.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					v.setX(v.getX() + event.getRawX() - lastX);
					v.setY(v.getY() + event.getRawY() - lastY);
				}
				lastX = event.getRawX();
				lastY = event.getRawY();
				// Consuming ACTION_DOWN keeps the rest of the gesture on this view.
				return true;
			}
		});

		findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RESULT_FROM_GALLERY && resultCode == RESULT_OK) {
			try {
				InputStream imageStream = getContentResolver().openInputStream(data.getData());
				background.setImageBitmap(BitmapFactory.decodeStream(imageStream));
				imageStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Draws background and cut-out as shown into a JPEG, has it scanned and returns to the start. */
	private void save() {
		// Drawing the whole frame keeps the cut-out where setX/setY placed it.
		Bitmap picture = Bitmap.createBitmap(editor.getWidth(), editor.getHeight(), Bitmap.Config.ARGB_8888);
		editor.draw(new Canvas(picture));
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
		dir.mkdirs();
		// The millisecond time gives each save its own name.
		File file = new File(dir, "CutPaste_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			picture.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// The scan puts the new file into the media index.
		MediaScannerConnection.scanFile(getApplicationContext(), new String[] { file.getAbsolutePath() }, new String[] { "image/jpeg" }, null);
		Intent i = new Intent(getApplicationContext(), CutPasteMainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	/** Empties the working directory, so that no old cut-out reaches the editor. */
	public static class deleteDir extends AsyncTask<Void, Void, Void> {
		private final Context mContext;

		public deleteDir(Context context) {
			mContext = context;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// listFiles gives null when the directory is missing. Non-empty subdirectories are not
			// removed.
			File[] files = getWorkDir(mContext).listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
			return null;
		}
	}
}
