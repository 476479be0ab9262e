package com.pelverio.cutpastephoto;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Grid adapter over a MediaStore image cursor. Every read first moves this one shared cursor, so
 * its position is never kept between calls.
 */
public class CutPasteMainImageAdapter extends BaseAdapter {
	private final Context mContext;
	Cursor cursor;
	int width;
	int imgId;
	int imgData;
	float px1;
	LayoutInflater inflater;

	public CutPasteMainImageAdapter(Context c, Cursor cr) {
		mContext = c;
		cursor = cr;
		//obtain the layout inflater service
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//obtain the column indexes
		imgId=cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
		// Both column indexes are looked up once here. getColumnIndexOrThrow throws if the cursor
		// has no _id or _data column.
		imgData = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

		//get phone screen's width
		DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
		//get width
		int screen_width=displayMetrics.widthPixels;
		Resources r = mContext.getResources();
		//calculate the required size based on screen size
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
		px1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, r.getDisplayMetrics());

		// Cell side for a three-column grid, less 10dp. For example, a screen 1080px wide at
		// density 3 gives 1080/3 - 30 = 330px.
		width= (int) ((screen_width/3)-px);
	}
	public int getCount() {
		//return the number of photos in the cursor
		return cursor.getCount();
	}
	public Object getItem(int position) {
		//return the current position
		return position;
	}
	public long getItemId(int position) {
		//return the current position
		return position;
	}

	/**
	 * This moves the shared cursor, so any later read that does not reposition it will see this
	 * row.
	 */
	public String getImagePath(int pos){
		//move the cursor to the pos
		cursor.moveToPosition(pos);
		//return the path of the current image
		return cursor.getString(imgData);
	}

	/**
	 * Deletes the image at pos from the media index, as the viewer's delete does, and reloads the
	 * cursor.
	 */
	public void remove(int pos){
		cursor.moveToPosition(pos);
		mContext.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(imgId)), null, null);
		cursor.requery();
		//notify the bind data
		this.notifyDataSetChanged();
	}


	public View getView(final int position, View convertView, ViewGroup parent) {
		//move the cursor to the position index
		cursor.moveToPosition(position);
		//get the image thumbnail
		Bitmap bm = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), cursor.getInt(imgId), MediaStore.Images.Thumbnails.MINI_KIND, null);

		ImageView imageView;
		// A recycled view keeps the size, scaling and padding it was created with. Only the
		// background, the bitmap and the listener are set again on each bind.
		if (convertView == null) {
			//create a new ImageView
			imageView = new ImageView(mContext);
			//adjust the parameters of the View
			imageView.setLayoutParams(new AbsListView.LayoutParams(width, width));
			//set the scaling type
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setPadding(4, 4, 4, 4);

		} else {
			imageView = (ImageView) convertView;
		}
		//move the cursor to position
		cursor.moveToPosition(position);
		//set the row background colour
		imageView.setBackgroundColor(Color.BLACK);
		//set the image bitmap
		imageView.setImageBitmap(bm);
		//set the onClick listener
		imageView.setOnClickListener(new View.OnClickListener() {
			// The cursor is moved again here because other binds will have moved it since this
			// view was bound.
			public void onClick(View arg0) {
				//move the cursor to position
				cursor.moveToPosition(position);
				//get the path of the image and the image ID
				String pathValue=cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				String idValue=cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
				//create an Intent to open the CutPasteImageViewActivity for the chosen image
				Intent i1 = new Intent(mContext,CutPasteImageViewActivity.class);
				//pass the path of the image and the image id
				i1.putExtra("imgPath", pathValue);
				i1.putExtra("imgId", idValue);
				// NEW_TASK is required when mContext is not an Activity.
				i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i1);
			}
		});
		return imageView;
	}


}
