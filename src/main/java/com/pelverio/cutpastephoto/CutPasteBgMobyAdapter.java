/*
 * Supplies the grid cells for one subcategory's backgrounds, one per folder name returned by the
 * web service. The constructor configures the ImageLoader singleton and fixes the cell width from
 * the screen; getView builds the thumbnail and full-image URLs from subCat and the folder name,
 * loads the thumbnail asynchronously, and on tap starts the editor with the full image's URL as
 * "mobypath".
 */
package com.pelverio.cutpastephoto;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

class CutPasteBgMobyAdapter extends BaseAdapter {
	
		Context c;
		String[] folders;
		Bitmap b=null;
		int i=0;
		String subCat;  
		int width,height;
		String thumbPath;
		/**
		 * folders must not be null, since getCount reads its length.
		 */
		CutPasteBgMobyAdapter(Context c, String[] folders,String subCat) {
			this.c = c;
			this.folders = folders;
			this.subCat=subCat;  
			// init is called on the ImageLoader singleton each time an adapter is constructed,
			// before any getView loads an image through it.
			initImageLoader();   

			DisplayMetrics displayMetrics = c.getResources().getDisplayMetrics();
			int screen_width = displayMetrics.widthPixels;   

			Resources r = c.getResources();  
			float px = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 6,
				r.getDisplayMetrics()
			);  
			px1 = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 25,
				r.getDisplayMetrics()
			);

			// Three columns minus a 6dp margin; e.g. 1080px wide at density 3 gives 1080/3 - 18 =
			// 342px.
			width=(int)((screen_width/3) - px);
			
		}
		
		private void initImageLoader(){
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
						.cacheOnDisc(true).cacheInMemory(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.imageScaleType(ImageScaleType.EXACTLY)
						.displayer(new FadeInBitmapDisplayer(300)).build();
					
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(c)
				    .defaultDisplayImageOptions(defaultOptions)
				    .memoryCache(new WeakMemoryCache())
				    .discCacheSize(100 * 1024 * 1024).build();

				ImageLoader.getInstance().init(config);							    
		}	
	   
		@Override
		public int getCount() {
			return folders.length; 
		}

		@Override
		public Object getItem(int pos) {
			return null;
		}

		@Override
		public long getItemId(int pos) {
			return 0;
		}
		float px1;
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final String path;
			// A new ImageView is built on every call; convertView is not reused.
			ImageView m = new ImageView(c);

			// Height keeps a 250:387 ratio; the 342px width gives 342 * 387 / 250 = 529 after
			// integer division.
			m.setLayoutParams(new AbsListView.LayoutParams(width,(width*387)/250));

			m.setScaleType(ImageView.ScaleType.FIT_XY); 

			thumbPath = "http://www.wallpaper-service.example/i_bgchanger/"+subCat+"/"+folders[position]+"/thumb.jpg";
			Log.d("Path","Str1 "+thumbPath);
			 		
			// Only the full-image path is captured by the click listener; thumbPath is a field
			// overwritten by each getView call.
			path = "http://www.wallpaper-service.example/i_bgchanger/"+subCat+"/"+folders[position]+"/moby.jpg";
			Log.d("Path","path "+path);
					
			ImageLoader.getInstance().displayImage(thumbPath, m);
			m.setOnClickListener(new View.OnClickListener() {
									
				@Override
				public void onClick(View v) { 
					Intent i = new Intent(c,CutPasteTransparentViewEditorActivity.class);   
					// NEW_TASK is required because c is the application context passed in by
					// CutPasteBackgroundMobyActivity, not an Activity.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("mobypath",path);
					c.startActivity(i); 

				}
			});
			return m;
		}   
	}
