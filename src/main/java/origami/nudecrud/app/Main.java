/*
 * Tab screen with four tabs (news, boutique, map, contacts), each backed by its own activity. When
 * started with a "shopstream" extra, it saves that JSON text in ApplicationController. If the
 * array holds several shops it opens ShopChooser for a result; if it holds one, it selects shop 0
 * directly. The chosen index is published with setindice so the tab activities can read it.
 */
package origami.nudecrud.app;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;

import org.json.JSONArray;
import org.json.JSONException;

public class Main extends TabActivity {
	private String shopstream;
	private JSONArray shopsjson;
	/**
	 * Index into the shop array; ApplicationController holds a copy, which every selection
	 * updates.
	 */
	public int indicenegozio=0;
	private int indicetab = 1;
	/**
	 * These static fields let other activities reach the buttons of the most recently created
	 * Main.
	 */
	public static Button torna;
	public static Button moreshop;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		Bundle extras = getIntent().getExtras();
		TabHost tabHost = (TabHost)findViewById(android.R.id.tabhost);
		
		TabHost.TabSpec spec1	= tabHost.newTabSpec("tid1");
		View tab1 = LayoutInflater.from(this).inflate(
			    R.layout.tabwidget_news, tabHost.getTabWidget(), false);
		spec1.setIndicator(tab1);

		
		TabHost.TabSpec spec2	= tabHost.newTabSpec("tid2");
		View tab2 = LayoutInflater.from(this).inflate(
			    R.layout.tabwidget_boutique, tabHost.getTabWidget(), false);
		spec2.setIndicator(tab2);
		
		TabHost.TabSpec spec3	= tabHost.newTabSpec("tid3");
		View tab3 = LayoutInflater.from(this).inflate(
			    R.layout.tabwidget_mappa, tabHost.getTabWidget(), false);
		spec3.setIndicator(tab3);
		
		TabHost.TabSpec spec4	= tabHost.newTabSpec("tid4");
		View tab4 = LayoutInflater.from(this).inflate(
			    R.layout.tabwidget_contatti, tabHost.getTabWidget(), false);
		spec4.setIndicator(tab4);
		
		Intent Intent1 = new Intent().setClass(this, ShopNews.class);
		spec1.setContent(Intent1);
		
		Intent Intent2 = new Intent().setClass(this, ShopBoutique.class);
		spec2.setContent(Intent2);
		
		Intent Intent3 = new Intent().setClass(this, ShopMap.class);
		spec3.setContent(Intent3);
		
		Intent Intent4 = new Intent().setClass(this, ShopContact.class);
		spec4.setContent(Intent4);

		
		// Tabs are added in this order, so index 0 is news and index 1 is boutique; the
		// setCurrentTab calls below rely on this.
		tabHost.addTab(spec1);	//Aggiungo il Tab
		tabHost.addTab(spec2);
		tabHost.addTab(spec3);
		tabHost.addTab(spec4);


		torna = (Button)findViewById(R.id.torna);
		
		 // With no extras nothing is parsed, shopstream stays null and moreshop is never looked
		 // up.
		 if (extras != null) {
			 // recupero i nomi nella stringa shopstream
			 shopstream = extras.getString("shopstream");
			 // salvo la stringa in variabile globale
			 ((ApplicationController)this.getApplication()).setflussoshop(shopstream);
			 
			 try {
				 // recupero il testo e lo trasformo in oggetto json
				 shopsjson = new JSONArray(shopstream);
			 } catch (JSONException e) {
				 e.printStackTrace();
				 // Bad JSON ends onCreate early, after the stream has already been saved globally.
				 return;
			 }
			 // An empty array matches neither branch, so no shop is selected and the global index
			 // keeps its previous value.
			 if(shopsjson.length() > 1){
				 Intent intent = new Intent();
		         intent.setClass(this, ShopChooser.class);
		         startActivityForResult(intent, 0);
			 }else if(shopsjson.length() == 1){
				 indicenegozio = 0;
				 // passo il dato a tutta l'applicazione
				 ((ApplicationController)this.getApplication()).setindice(indicenegozio);
				 
				 // Moving to tab 1 and then back to 0 makes the host change tabs twice, ending on
				 // news, instead of staying on 0.
				 tabHost.setCurrentTab(1);
				 tabHost.setCurrentTab(0);
			 }
			 
			 moreshop = (Button)findViewById(R.id.moreshop);
		 }
	}
	
	@Override
	protected void onResume() {
		torna = (Button)findViewById(R.id.torna);
		// The back button is hidden every time this screen returns to the foreground.
		torna.setVisibility(Button.GONE);
		super.onResume();
	}
	
	public void alertnegozio(final int indicejson){
	}
	
	/**
	 * Click handler set in the layout. It passes the current stream to the chooser, and the pick
	 * comes back to onActivityResult under request code 0.
	 */
	public void handleClick(View v) {
	    	Intent intent = new Intent();
	        intent.setClass(this, ShopChooser.class);
	        intent.putExtra("shopstream", shopstream);
	        startActivityForResult(intent, 0);
	 }
	 @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        if (requestCode == 0 ) {
	            if (resultCode == RESULT_OK) {
	            	// The chooser returns the index as a string, so "2" becomes 2; text that is
	            	// not a number makes parseInt throw NumberFormatException.
	            	indicenegozio = Integer.parseInt(data.getStringExtra("indiceshop"));
	            	// passo il dato a tutta l'applicazione
	    			((ApplicationController)this.getApplication()).setindice(indicenegozio);
	        		TabHost tabHost = (TabHost)findViewById(android.R.id.tabhost);
	        		tabHost.setCurrentTab(0);
	            } 
	        }
	 }  

}
