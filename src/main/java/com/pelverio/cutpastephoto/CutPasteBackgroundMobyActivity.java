/*
 * Shows a grid of background images for one subcategory, whose name arrives as the "subcat" extra.
 * onCreate sets the header and back button, then starts AsyncCallWS, which asks a SOAP web service
 * for the folder names in category "i_bgchanger" and that subcategory. Back on the UI thread,
 * onPostExecute hands the names to CutPasteBgMobyAdapter, which builds each image URL from subCat
 * and a folder name, or shows a toast when no data came back.
 */
package com.pelverio.cutpastephoto;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CutPasteBackgroundMobyActivity extends Activity {
	
	
	SoapPrimitive resultString;
	String[] folderNames;
	TextView header;
	
	String SOAP_ACTION = "ns_pipcameraeffect/get_url_as_asked";
	String METHOD_NAME = "get_url_as_asked";
	String NAMESPACE = "ns_pipcameraeffect";

	String URL = "http://www.wallpaper-service.example/ws_pipcameraeffect.asmx";
	String TAG = "IMAGE";
	String cat = "i_bgchanger";
	String subCat = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_selection);
		
		Intent i=getIntent();
		subCat=i.getStringExtra("subcat");
		header=(TextView)findViewById(R.id.header);
		// A missing extra leaves subCat null, so the header reads "null Background".
		header.setText(subCat + " Background");
									
		Button back=(Button)findViewById(R.id.btnBack);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(getApplicationContext(),CutPasteBackgroundThumbActivity.class);
				// With CLEAR_TOP, a categories screen already in the task is brought forward and
				// the activities above it, this one included, are finished.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				
			}
		});
		AsyncCallWS task = new AsyncCallWS();
		task.execute();
	}

	class AsyncCallWS extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {

			Log.i(TAG, "do in background");
			final SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); // SOAP Protocol set

			// The following properties are parameters to web service
			request.addProperty("category",cat);
			// subCat was read from the intent in onCreate, before the task started, so it is set
			// by the time this runs.
			request.addProperty("subcategory",subCat);
			envelope.setOutputSoapObject(request);
			// dotNet makes ksoap2 encode the request the way ASP.NET .asmx services expect.
			envelope.dotNet = true;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			
			try {
				androidHttpTransport.call(SOAP_ACTION, envelope);
			} catch (Exception e) {
				// A network or SOAP fault returns null before folderNames is assigned.
				return null;
			}
			
			try {
				
				final SoapObject result = (SoapObject) envelope.getResponse();
				// One string per child property of the response, in the order the service returns
				// them.
				folderNames = new String[result.getPropertyCount()];
			  			    
				for(int i=0;i< result.getPropertyCount();i++){
					folderNames[i]=result.getProperty(i).toString();
				}	
				return folderNames;
			} catch (Exception e) {
			   return null;
			}

		}

		@Override
		protected void onPostExecute(String[] result) {
			Log.i(TAG, "on Postexecute");
			GridView grid;
			grid = (GridView)findViewById(R.id.gridView1);

			// Tests the shared folderNames field rather than the result argument; the field holds
			// the array doInBackground built and is still null if the call failed before creating
			// it.
			if(folderNames != null){
				CutPasteBgMobyAdapter adapter = new CutPasteBgMobyAdapter(getApplicationContext(), folderNames,subCat);

				grid.setAdapter(adapter);
				
			}else{
				Toast.makeText(getApplicationContext(), "No Server Data Access", Toast.LENGTH_LONG).show();
			}
		}

	}

}
