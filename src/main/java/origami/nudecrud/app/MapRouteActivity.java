/*
 * Shows a map route from the device position to the chosen shop. onCreate sets up the map, seeds
 * the position from the last known network or GPS fix and subscribes to location updates. onStart
 * reads the shop JSON and index from ApplicationController and builds a worker thread that fetches
 * the route with RoadProvider. The thread starts at once if a position is known; otherwise the
 * first location update starts it. The thread then signals mHandler, which draws the overlay and
 * the description on the UI thread.
 */
package origami.nudecrud.app;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import origami.nudecrud.app.route.Road;
import origami.nudecrud.app.route.RoadProvider;

public class MapRouteActivity extends MapActivity {
	
	private JSONArray shopsjson;
	private String lat;
	private String lon;

	private Typeface tf, tfb;
	
	MapView mapView;
	LinearLayout linearLayout;

	/**
	 * Copied again from ApplicationController on every onStart.
	 */
	private int indicenegozio;
	private Road mRoad;
	private String shopstream;
	
	protected LocationManager locationManager;
	LocationListener locationListener;

	public double latgps;
	public double longps;
	private boolean located;
	/**
	 * Shared by onStart and the location callback; the callback clears it right after starting it,
	 * so a parked thread is started at most once.
	 */
	private Thread mPendingRoute;
	
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;
	
	@Override
	public void onStart() {
		super.onStart();

		ApplicationController app = (ApplicationController)getApplicationContext();
		shopstream = app.getflussoshop();	
		indicenegozio = app.getindice();

		try {
			shopsjson = new JSONArray(shopstream);
			// If the index is outside the array, getJSONObject throws JSONException and onStart
			// returns without a route.
			lat = shopsjson.getJSONObject(indicenegozio).getString("lat");
			lon = shopsjson.getJSONObject(indicenegozio).getString("lon");

		} catch (JSONException e3) {
			e3.printStackTrace();
			return;
		}

		// Route from the current position to the shop, fetched off the UI thread
		Thread thread = new Thread() {
			@Override
			public void run() {
				double fromLat, fromLon, toLat, toLon;
				
				// The position is read when the thread runs, not when it is built, so a parked
				// route starts from the first fix delivered.
				fromLat = latgps;
				fromLon = longps;
				// Shop coordinates are stored as strings; "45.46" parses to 45.46.
				toLat = Double.parseDouble(lat);
				toLon = Double.parseDouble(lon);
				
				String url = RoadProvider.getUrl(fromLat, fromLon, toLat, toLon);
				InputStream is = getConnection(url);
				mRoad = RoadProvider.getRoute(is);
				// The handler ignores the message contents, so this empty message only signals
				// that mRoad is ready.
				mHandler.sendEmptyMessage(0);
			}
		};
		// Without a known position the route starts at the first update
		if (located) {
			thread.start();
		} else {
			mPendingRoute = thread;
		}
	}
	
	/**
	 * The handler belongs to the thread that creates the activity, so handleMessage runs on the UI
	 * thread, where views may be changed.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TextView textView = (TextView)findViewById(R.id.description);
			String tot = mRoad.mName+" - "+mRoad.mDescription;
			textView.setText(tot);
			textView.setTypeface(tfb);
			MapOverlay mapOverlay = new MapOverlay(mRoad, mapView);
			List<Overlay> listOfOverlays = mapView.getOverlays();
			// Clearing first means only one route overlay is shown, even if several fetches
			// finish.
			listOfOverlays.clear();
			listOfOverlays.add(mapOverlay);
			mapView.invalidate();
			
		}
	};
	
	/**
	 * Returns the response stream, or null if the URL is malformed or the connection fails; errors
	 * are only printed.
	 */
	private InputStream getConnection(String url) {
		InputStream is = null;
		try {
			URLConnection conn = new URL(url).openConnection();
			is = conn.getInputStream();
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return is;
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this override; this screen answers false.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		tf = Typeface.createFromAsset(getAssets(), "font/arial.ttf");
		tfb = Typeface.createFromAsset(getAssets(), "font/arialbd.ttf");
		setContentView(R.layout.shop_route);
		
	    mapView = (MapView) findViewById(R.id.mapView);
		mapView.setBuiltInZoomControls(true);
		
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		String provider = LocationManager.NETWORK_PROVIDER;
	    // The network fix is tried first, and GPS is used only when the network provider has no
	    // last location.
	    Location location = locationManager.getLastKnownLocation(provider);

	    // No last known location from the network provider
	    if (location == null) {
	        // Use this provider
	    	provider = LocationManager.GPS_PROVIDER;
	    	location = locationManager.getLastKnownLocation(provider);
	    }
	    // A last known location was found
	    if (location != null) {
	      latgps = location.getLatitude();
	      longps = location.getLongitude();
	      located = true;
	    }
	    
	    locationListener = new LocationListener() {
	        public void onLocationChanged(Location location) {
	        	latgps = location.getLatitude();
	        	longps = location.getLongitude();
	        	located = true;
	        	if (mPendingRoute != null) {
	        		mPendingRoute.start();
	        		mPendingRoute = null;
	        	}
	        }

	        public void onProviderDisabled(String provider) {
	          // required for interface, not used
	        }
	        public void onProviderEnabled(String provider) {
	          // required for interface, not used
	        }
	        public void onStatusChanged(String provider, int status, Bundle extras) {
	          // required for interface, not used
	        }
	      };

	      // GPS is used when it is enabled, otherwise the network provider; time and distance
	      // limits of zero deliver every fix.
	      if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) { 
	        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
	        		0,
	        		0,
	        		locationListener);         
	      }else{
	        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
	        		0,
        			0,
        			locationListener);        	  
	      }
			
	}
	
	@Override
	protected void onDestroy() {
		// Stops updates so the listener, which refers to this activity, is not called after it is
		// destroyed.
		locationManager.removeUpdates(locationListener);
		super.onDestroy();
	}

	public void handleBackmap(View v) {
		finish();
		// Runs the slide transition for leaving this screen.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
 	}

}
