/*
 * Shows one shop from the shared JSON array on a map and opens a route screen on request. onCreate
 * loads the fonts. onStart reads the selected shop's coordinates, address and name, fills the
 * header views and places a single marker through CustomItemizedOverlay, centring the map on it.
 * onResume toggles the static Main views and warns when neither GPS nor network location is
 * enabled. handleRoute repeats that check before starting MapRouteActivity.
 */
package origami.nudecrud.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ShopMap extends MapActivity {
	
    private MapView mapView;
	private Typeface tf;
	private Typeface tfb;
	private String address;
	private String lat;
	private String lon;
	private String titolo;
	private String shopstream;
	private JSONArray shopsjson;
	private int indicenegozio;
	/**
	 * Re-read from LocationManager on every check, because the user can switch providers in
	 * settings between calls.
	 */
	private boolean gps;
	private boolean network;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.shop_map);
		tf = Typeface.createFromAsset(getAssets(), "font/arial.ttf");
		tfb = Typeface.createFromAsset(getAssets(), "font/arialbd.ttf");			    	    
      	
    }
		
    public void handleRoute (View v)
    {    
    	LocationManager locationManager = (LocationManager ) getSystemService(LOCATION_SERVICE);
    	gps = locationManager.isProviderEnabled (LocationManager.GPS_PROVIDER);
    	network = locationManager.isProviderEnabled (LocationManager.NETWORK_PROVIDER);
    	
		// The route needs at least one enabled provider; with both off the user gets the dialog
		// instead of the route screen.
		if (!gps && !network) {	
			showGPSDisabledAlertToUser();		
   
		}else {
			
		  Intent intent = new Intent();	        	  
		  intent.setClass (this, MapRouteActivity.class);
		  startActivityForResult (intent, 0);
		  // Must come after startActivityForResult so the push_up animations apply to that
		  // transition.
		  overridePendingTransition(R.anim.push_up_out, R.anim.push_up_in);	
		}
    }
    
	
	@Override
	protected void onResume() {
	  super.onResume();

	  ApplicationController app = ( ApplicationController ) getApplicationContext();	  
      shopstream=app.getflussoshop();
	  try {
		shopsjson = new JSONArray(shopstream);		
	  } catch (JSONException e2) {
		e2.printStackTrace();
		return;
	  }	   
	  if(shopsjson.length()>1)
      	Main.moreshop.setVisibility(View.VISIBLE);
	  Main.torna.setVisibility(View.GONE);

	  LocationManager locationManager = (LocationManager ) getSystemService(LOCATION_SERVICE);
	  gps = locationManager.isProviderEnabled (LocationManager.GPS_PROVIDER);
	  network = locationManager.isProviderEnabled (LocationManager.NETWORK_PROVIDER);

	  // Checking on every resume makes the warning return after the user comes back from settings
	  // with location still off.
	  if (!gps && !network) {			
			showGPSDisabledAlertToUser();
		}
	  
	  
		    
	}
		
    @Override
    public void onStart() {
            super.onStart();         
            
            ApplicationController app = ( ApplicationController ) getApplicationContext();
            shopstream=app.getflussoshop();
            indicenegozio=app.getindice();    		
    		try {
    			shopsjson = new JSONArray(shopstream);
    			
    			// lat and lon stay strings until the GeoPoint is built, so they must hold decimal
    			// numbers for Double.parseDouble.
    			lat=shopsjson.getJSONObject(indicenegozio).getString("lat");
    			lon=shopsjson.getJSONObject(indicenegozio).getString("lon");    		     			   

    			address=shopsjson.getJSONObject(indicenegozio).getString("address");
    			titolo=shopsjson.getJSONObject(indicenegozio).getString("name");
    			
    			if(shopsjson.length()>1)
    		    	Main.moreshop.setVisibility(View.VISIBLE);
    	    	Main.torna.setVisibility(View.GONE);
 			    
    		} catch (JSONException e1) {
    			e1.printStackTrace();
    			// Returning here skips the views and the map, so no marker is drawn from
    			// incomplete data.
    			return;
    		}  
           
            TextView title = (TextView) findViewById(R.id.title);   
            title.setText(titolo);
            title.setTypeface(tfb);            
                    
            TextView indirizzo = (TextView) findViewById(R.id.address);
            indirizzo.setText(address);
            indirizzo.setTypeface(tf);

                        
            mapView = (MapView) findViewById(R.id.mapView);
            
            mapView.setBuiltInZoomControls(true);
            // onStart runs each time the activity becomes visible again; without clearing, every
            // return would add another marker overlay.
            mapView.getOverlays().clear();                  
            List<Overlay> mapOverlays = mapView.getOverlays();
            Drawable drawable = this.getResources().getDrawable(R.drawable.marker);
            CustomItemizedOverlay itemizedOverlay = new CustomItemizedOverlay(drawable, this);   
            
    	    // GeoPoint takes integer microdegrees, so a lat of 12.5 becomes 12500000; the int cast
    	    // truncates toward zero, dropping digits past the sixth decimal.
    	    GeoPoint point = new GeoPoint((int)(Double.parseDouble(lat)*1E6),(int)(Double.parseDouble(lon)*1E6));            
    	    OverlayItem overlayitem = new OverlayItem(point, titolo, address);                              
            
    	    itemizedOverlay.addOverlay(overlayitem);
            mapOverlays.add(itemizedOverlay);
            
        	MapController mapController = mapView.getController();
    		            
    		// animateTo centres on the marker, setZoom fixes the level at 17, and invalidate
    		// redraws the view with the new overlay.
    		mapController.animateTo(point);
            mapController.setZoom(17);
            mapView.invalidate();            	
            
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    protected boolean isLocationDisplayed() {
            return false;
    }
    
    /**
     * setCancelable(false) keeps the back key from dismissing the dialog, so the user must either
     * open the location source settings or press cancel.
     */
    private void showGPSDisabledAlertToUser(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getString(R.string.LBLTXT_GPS))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.LBLTXT_GOGPS),
                        new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int id){
                    Intent callGPSSettingIntent = new Intent(
                            android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(callGPSSettingIntent);
                }
            }
        );
        alertDialogBuilder.setNegativeButton(getString(R.string.LBLTXT_CANCEL),
                new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int id){
                dialog.cancel();
            }
        }
        );
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }
	
}
