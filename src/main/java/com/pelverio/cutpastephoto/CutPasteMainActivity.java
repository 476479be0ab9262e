/*
 * Start screen: shows the app's saved images and gets a new photo from the camera or gallery for
 * cropping. onCreate loads two ads, fills the grid with MediaStore images from the bucket named
 * like the app, picks a temp file, then either launches the picker or camera at once when the
 * "btn" extra asks for it or waits for the buttons. onActivityResult passes the chosen image's URI
 * to CutPasteFreeCropActivity and shows the interstitial if it has loaded. Back deletes the temp
 * file; each resume resets CutPasteUtils.isPathSelected and starts the editor's deleteDir task.
 */
package com.pelverio.cutpastephoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelverio.utils.CutPasteUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class CutPasteMainActivity extends Activity {
	/**
	 * Request codes that onActivityResult switches on to tell a gallery pick from a camera
	 * capture.
	 */
	public static final int RESULT_FROM_GALLERY = 98;
	public static final int RESULT_FROM_CAMERA = 99;
	/**
	 * Shared target for camera output and for the gallery image's JPEG copy.
	 */
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

		Button btnCamera, btnGallery;
		File mFileTemp;
		LinearLayout llEditor;
		@SuppressWarnings("unused")
		PopupWindow popupWindow;
		GridView grid;
		ImageView StartPIP;
		private InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.popup_start_options);
			// Create the interstitial ad.
		interstitialAd = new InterstitialAd(CutPasteMainActivity.this);
		// Defined in res/values/strings.xml
		interstitialAd.setAdUnitId(getString(R.string.cruisefull));
		AdRequest adRequest=new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		// Lookup your AdView.
		AdView adView=(AdView)findViewById(R.id.adView);
		// Create an ad request.
		AdRequest adRequest1=new AdRequest.Builder().build();
		// Load the ad.
		adView.loadAd(adRequest1);
			
		getMedia();

		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// With external storage mounted the temp file lives in its root and is created empty
			// up front; otherwise it goes in the app's private files directory and is not created
			// here.
			mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
			if (!mFileTemp.exists()) {
				try {
					mFileTemp.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}

		btnCamera = (Button) findViewById(R.id.btnCamera);
		btnGallery = (Button) findViewById(R.id.btnGallery);
			
		// "gallery" or "camera" start the picker or camera immediately, as the buttons below do;
		// any other value, or no extra, just shows the screen.
		String btn = getIntent().getStringExtra("btn");
		
		if(btn != null){
			if(btn.equals("gallery")){
				System.gc();
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, RESULT_FROM_GALLERY);
			}else if(btn.equals("camera")){
				System.gc();
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the full image into mFileTemp, which the
				// RESULT_FROM_CAMERA branch later hands on instead of reading the returned intent.
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(mFileTemp));
				try {
					startActivityForResult(cameraIntent,RESULT_FROM_CAMERA);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		
		btnCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.gc();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(mFileTemp));
				try {
					startActivityForResult(intent,RESULT_FROM_CAMERA);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}

			}
		});

		btnGallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.gc();
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, RESULT_FROM_GALLERY);
			}
		});
	}

	private void getMedia() {

		grid = (GridView)findViewById(R.id.gridView1);

		String[] projection = { MediaStore.Images.Media._ID,MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID };
		String foldername = getResources().getString(R.string.app_name);
		// Images in the bucket whose display name equals app_name, newest first by DATE_TAKEN; the
		// cursor is handed to CutPasteMainImageAdapter and not closed here.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[] { foldername }, MediaStore.Images.Media.DATE_TAKEN + " DESC");
		int count = cursor.getCount();

		Log.d("image adapter", count + " images found");
		CutPasteMainImageAdapter adapter = new CutPasteMainImageAdapter(getApplicationContext(), cursor);
		grid.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks do nothing.
		if(resultCode == RESULT_OK){

			Uri imageUri = null;

			switch(requestCode){

			case RESULT_FROM_GALLERY:

			imageUri = data.getData();

			try{
				final InputStream imageStream = getContentResolver().openInputStream(imageUri);
				final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
				imageStream.close();
				// The decoded picture is re-encoded as JPEG at quality 90 into mFileTemp; any
				// failure in reading or writing is only printed and the crop screen still opens.
				FileOutputStream fos = new FileOutputStream(mFileTemp);
				try {
					selectedImage.compress(Bitmap.CompressFormat.JPEG, 90, fos);

					fos.flush();
				} finally {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent cropIntent = new Intent(CutPasteMainActivity.this, CutPasteFreeCropActivity.class);
			// The crop screen gets the original content URI, not the copy in mFileTemp.
			cropIntent.putExtra("imgUri", imageUri.toString());
			startActivity(cropIntent);
			// The interstitial shows over the crop screen only if it finished loading; it was
			// requested once in onCreate.
			if(interstitialAd.isLoaded()){
				interstitialAd.show();
			}
			break;

		case RESULT_FROM_CAMERA:

			try {
				 
				if(Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("samsung")) {
					// On Samsung devices the UI thread waits 500 ms before opening the crop screen
					// on the captured file.
					Thread.sleep(500);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Intent newIntent = new Intent(CutPasteMainActivity.this, CutPasteFreeCropActivity.class);
			// Concatenating with "" gives the file URI's string form, the same extra type the
			// gallery branch sends.
			newIntent.putExtra("imgUri", ""+Uri.fromFile(mFileTemp));
			startActivity(newIntent);
			if(interstitialAd.isLoaded()){
				interstitialAd.show();
			}
			break;
			}
		}
	}


	@SuppressLint("NewApi")
	@Override
	public void onActionModeFinished(ActionMode mode) {
		finish();
		if(popupWindow != null){
			popupWindow.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		System.gc();
		if(mFileTemp != null){
			if(mFileTemp.exists()){
				mFileTemp.delete();
			}
			// After deleting, scanFile on the same path lets the media store update its entry for
			// the removed file.
			MediaScannerConnection.scanFile(getApplicationContext(),new String[] { mFileTemp.getAbsolutePath()},new String[] { "image/jpeg" }, null);
		}
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen returns to the front, including after the crop flow, clearing
		// the selection flag and starting the editor's deleteDir task with the application
		// context.
		CutPasteUtils.isPathSelected=false;
		new CutPasteTransparentViewEditorActivity.deleteDir(getApplicationContext()).execute();

	}
	@Override
	protected void onStop() {
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}
}
