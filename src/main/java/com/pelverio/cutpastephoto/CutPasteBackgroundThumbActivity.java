/*
 * Lets the user pick a background category from a grid of eight thumbnails, or pick a gallery
 * image instead. Tapping a thumbnail, handled in CutPasteBgThumbAdapter, records its index in
 * position and opens the background list directly; Next opens the same list for the last recorded
 * index. Back returns to the main screen with CLEAR_TOP, and the gallery button opens the editor
 * with gallery set true.
 */
package com.pelverio.cutpastephoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

public class CutPasteBackgroundThumbActivity extends Activity{
	CutPasteBgThumbAdapter adapter;
	GridView grid;
	ImageView back;
	Button next;
	ImageButton gallery;
	/**
	 * The category last tapped in the grid (set by CutPasteBgThumbAdapter); Next sends it, and
	 * "Animal" until one is tapped.
	 */
	int position;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_image_selection);
		  
		grid=(GridView)findViewById(R.id.gridView1); 
		adapter=new CutPasteBgThumbAdapter(this);
		grid.setAdapter(adapter);
				  
		
		back=(ImageView)findViewById(R.id.btnBack);
		next=(Button)findViewById(R.id.btnNext);
		gallery=(ImageButton)findViewById(R.id.gallery_btn);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(getApplicationContext(),CutPasteMainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(CutPasteBackgroundThumbActivity.this,CutPasteBackgroundMobyActivity.class);
				// Same index-to-subcategory mapping as the adapter's click handler; index 0, or
				// any index outside 1 to 7, falls through to "Animal", so both copies must change
				// together.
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
				i.putExtra("gallery",false);
				startActivity(i);   
			}
		});
		
		gallery.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(getApplicationContext(),CutPasteTransparentViewEditorActivity.class);
				// The editor is opened with gallery true and no mobypath extra.
				i.putExtra("gallery", true);
				startActivity(i);
			}
		});
	}	
}
