/*
 * Shows one stored image, decoded from the file path in the intent. The delete button removes the
 * image's media index entry by the id in the intent, then returns to the main screen and closes
 * this one.
 */
package com.pelverio.cutpastephoto;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

/**
 * Viewer: shows one saved image ("imgPath") and deletes it from the media index by "imgId".
 */
public class CutPasteImageViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_display);
		final String imgId = getIntent().getStringExtra("imgId");
		ImageView image = (ImageView) findViewById(R.id.imageView1);
		image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("imgPath")));

		findViewById(R.id.deletebtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row's URI is the external images table with the numeric id appended, so id
				// 42 addresses that table's entry 42.
				getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(imgId)), null, null);
				Intent i = new Intent(getApplicationContext(), CutPasteMainActivity.class);
				// CLEAR_TOP reuses a main screen already in the task and drops the screens above
				// it, so back does not lead here again.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		});
	}
}
