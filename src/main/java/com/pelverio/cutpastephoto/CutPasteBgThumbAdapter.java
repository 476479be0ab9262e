/*
 * Supplies the eight category thumbnails for CutPasteBackgroundThumbActivity's grid, sized to
 * three columns. A tapped cell stores its index in the activity's position field, maps it to a
 * subcategory name and, only when CutPasteConnectionDetector reports a connection, opens
 * CutPasteBackgroundMobyActivity for it.
 */
package com.pelverio.cutpastephoto;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

public class CutPasteBgThumbAdapter extends BaseAdapter 
{
    Context mContext;
    int width,height,px;
    
    LayoutInflater mLayoutInflater;
    /**
     * The index into this array is the position mapped to a subcategory in getView's click handler
     * and in the activity's Next button, so reordering it changes which subcategory each picture
     * opens.
     */
    int[] mResources={R.drawable.animal,R.drawable.famousplace,
    		R.drawable.jungle,R.drawable.luxury,R.drawable.memorable,
    		R.drawable.mountain,R.drawable.scenery,R.drawable.worldcities};
    
    public CutPasteBgThumbAdapter(Context context) 
    {	
        
        this.mContext = context;
        mLayoutInflater =(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int screen_width = displayMetrics.widthPixels;
        px = (int) TypedValue.applyDimension(
        		TypedValue.COMPLEX_UNIT_DIP, 8,
        		mContext.getResources().getDisplayMetrics()
    		);
        // e.g. 1080px at density 3: 8dp is 24px, so width = 360 - 24 = 336.
        width = (int) ((screen_width/3) - px);
    }

    @Override
    public int getCount() {
        return mResources.length;
    } 

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

@Override
public View getView(final int position, View convertView, ViewGroup container) { ImageView m = new ImageView(mContext);

    m.setImageResource(mResources[position]);

    // Must run before the layout params are built, since it sets the height field they read.
    scaleImageKeepAspectRatio();
    m.setLayoutParams(new AbsListView.LayoutParams(width,height));
    m.setScaleType(ImageView.ScaleType.FIT_XY);
    m.setPadding(4,4,4,4);
    m.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Next on the categories screen sends the last tapped category.
			((CutPasteBackgroundThumbActivity) mContext).position = position;
		    Intent i=new Intent(mContext,CutPasteBackgroundMobyActivity.class);
			if(position == 1){
				i.putExtra("subcat","Famousplace");
			}else if(position == 2){
				i.putExtra("subcat","Forest");
			}else if(position == 3){
				i.putExtra("subcat","Luxury");
			}else if(position == 4){
				i.putExtra("subcat","Memorable");
			}else if(position == 5){
				i.putExtra("subcat","Mountain");
			}else if(position == 6){
				i.putExtra("subcat","Scenery");
			}else if(position == 7){
				i.putExtra("subcat","Worldcities");
			}else{
				i.putExtra("subcat","Animal");
			}
			
			CutPasteConnectionDetector cd = new CutPasteConnectionDetector(mContext);
			Boolean isInternetPresent = cd.isConnectingToInternet();

			if (isInternetPresent) {
				mContext.startActivity(i);
			} else {
				// Without a connection the index is still recorded, so Next can open the list for
				// it later.
				Toast.makeText(mContext,"No Internet Connection",Toast.LENGTH_LONG).show();
			}
		}
	});
	return m;
 }

    public void scaleImageKeepAspectRatio(){
    	// Keeps a 225:330 ratio; width 336 gives 336 * 330 / 225 = 492 after integer division.
    	height=((width*330)/225); 
    }
}
