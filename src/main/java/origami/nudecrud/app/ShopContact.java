/*
 * Shows the contact details of one shop from a shared JSON array and turns them into dial, email,
 * browser and facebook actions. onCreate loads the font assets. onStart reads the array string and
 * the selected index from ApplicationController, fills the views and caches the contact values in
 * fields. The four click methods later build intents from those cached fields, and onResume only
 * re-parses the array to toggle the static Main views.
 */
package origami.nudecrud.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

public class ShopContact extends Activity {

	/**
	 * Loaded in onCreate, which Android always runs before onStart applies them to the text views.
	 */
	private Typeface tf;
	private Typeface tfb;	
	private String shopstream;
	private JSONArray shopsjson;
	private int indicenegozio;	
	/**
	 * Assigned in onStart from the shop at indicenegozio and read later by the click handlers; if
	 * parsing fails before they are set, they keep an earlier value or stay null.
	 */
	private String gontel;
	private String goemail;
	private String gowww;
	private String gofacebook;
		
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.shop_contact);
		tf = Typeface.createFromAsset(getAssets(), "font/myarial.ttf");
		tfb = Typeface.createFromAsset(getAssets(), "font/myarialbd.ttf");			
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
	  // Main.moreshop is made visible only when the array has at least two shops: a length of 3
	  // shows it, while a length of 1 leaves it as it was. Main.torna is hidden in every case.
	  if(shopsjson.length()>1)
      	Main.moreshop.setVisibility(View.VISIBLE);
	  Main.torna.setVisibility(View.GONE);
	 	  
	}
		
    @Override
    public void onStart() {
            super.onStart();         
            
            ApplicationController app = ( ApplicationController ) getApplicationContext();
            shopstream=app.getflussoshop();
            // indicenegozio must be a valid position in the array; an out-of-range index makes
            // getJSONObject throw JSONException, which skips all the view setup below.
            indicenegozio=app.getindice();
    		try {
				shopsjson = new JSONArray(shopstream);

				if(shopsjson.length()>1)
		        	Main.moreshop.setVisibility(View.VISIBLE);
		    	Main.torna.setVisibility(View.GONE);

				// getString throws JSONException for an absent key, so every shop object must
				// carry phone, email, www, facebook, name and citta.
				gontel=shopsjson.getJSONObject(indicenegozio).getString("phone");
				goemail=shopsjson.getJSONObject(indicenegozio).getString("email");
				gowww=shopsjson.getJSONObject(indicenegozio).getString("www");
				gofacebook=shopsjson.getJSONObject(indicenegozio).getString("facebook");

				TextView name = (TextView) findViewById(R.id.name);
				name.setText(shopsjson.getJSONObject(indicenegozio).getString("name"));
		    	name.setTypeface(tfb);

				TextView citta = (TextView) findViewById(R.id.citta);
				citta.setText(shopsjson.getJSONObject(indicenegozio).getString("citta"));
		    	citta.setTypeface(tf);

				TextView email = (TextView) findViewById(R.id.email);
				email.setText(goemail);
				email.setTypeface(tfb);
				            
	            TextView phone = (TextView) findViewById(R.id.phone);
	            phone.setText(gontel);
				phone.setTypeface(tfb);
	            
	            TextView www = (TextView) findViewById(R.id.www);
	            www.setText(gowww);
				www.setTypeface(tfb);
			      
	            TextView label_contacts = (TextView) findViewById(R.id.label_contacts);
	            label_contacts.setTypeface(tfb);	            

	            TextView label_website = (TextView) findViewById(R.id.label_website);
	            label_website.setTypeface(tf);	            
	            
	            TextView label_email = (TextView) findViewById(R.id.label_email);
	            label_email.setTypeface(tf);	            
	            
	            TextView label_phone = (TextView) findViewById(R.id.label_phone);
	            label_phone.setTypeface(tf);	      
	            
	            // An empty facebook value hides the facebook row and its divider line and shows
	            // the table without facebook; otherwise the row is filled and the other table is
	            // shown. Both branches set every visibility, so a later onStart with a different
	            // shop never keeps the previous layout.
	            if(gofacebook.equals("")) {
	            	TableLayout tablenofb = (TableLayout)findViewById(R.id.maintable_nofacebook);	            	
	            	tablenofb.setVisibility(View.VISIBLE);
	            	TableLayout tablefb = (TableLayout)findViewById(R.id.maintable_facebook);	            	
	            	tablefb.setVisibility(View.GONE);
	            	LinearLayout layout = (LinearLayout)findViewById(R.id.row_facebook);
	            	layout.setVisibility(View.GONE);
	            	View rigafb =findViewById(R.id.line_facebook);	            	
	            	rigafb.setVisibility(View.GONE);	            	
	            }
	            else {
	            	LinearLayout layout = (LinearLayout)findViewById(R.id.row_facebook);
	            	layout.setVisibility(View.VISIBLE);
	            	View rigafb =findViewById(R.id.line_facebook);	            	
	            	rigafb.setVisibility(View.VISIBLE);	            	
		            TextView label_facebook = (TextView) findViewById(R.id.label_facebook);
		            label_facebook.setTypeface(tf);		            
		            TextView facebook = (TextView) findViewById(R.id.facebook);
		            facebook.setText(gofacebook);
					facebook.setTypeface(tfb);

	            	TableLayout tablenofb = (TableLayout)findViewById(R.id.maintable_nofacebook);	            	
	            	tablenofb.setVisibility(View.GONE);
	            	TableLayout tablefb = (TableLayout)findViewById(R.id.maintable_facebook);	            	
	            	tablefb.setVisibility(View.VISIBLE);
	            	
	            }
			} catch (JSONException e) {
				// Views filled before the failing key keep their new text, and the rest keep what
				// they had.
				e.printStackTrace();
			} 
    }
	
	/**
	 * ACTION_DIAL only opens the dialer with the number from the tel: URI filled in; no call is
	 * placed.
	 */
	public void invia_Call(View v){
	    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+gontel));
	    startActivity(callIntent);

	}
	
	public void invia_Email(View v){
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		emailIntent.setType("text/plain");

		// EXTRA_EMAIL takes an array of recipients, hence the single-element array.
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{goemail});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Richiesta di informazioni");
		// The chooser lets the user pick among all apps that handle a text/plain send.
		startActivity(Intent.createChooser(emailIntent, "Invio email..."));		
	}

	public void open_WWW(View v){
        Uri uri = Uri.parse("http://"+gowww);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
	}
	
	public void open_Facebook(View v){
		// Same approach as open_WWW, applied to the facebook value.
		Uri uri = Uri.parse("http://"+gofacebook);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);		
	}
 
	
}
