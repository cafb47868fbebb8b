/*
 * Runs the startup step. When the device is online, it stores device details in
 * ApplicationController, asks the push service for a registration id, downloads the shop list and
 * schedules Main to open after three seconds with that list as an extra. Registration replies go
 * through handleRegistration, which stores the id, broadcasts NEW_REGID_INTENT and reports to the
 * server. IdReceiver, registered between onResume and onStop, answers that broadcast by reporting
 * again through setDisplay and postData. When offline, only a toast is shown, and filter and
 * receiver stay null.
 */
package origami.nudecrud.app;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Schermata di avvio. Mostra per qualche secondo l'immagine di sfondo,
 * registra il device al servizio di notifiche push, carica l'elenco
 * dei negozi e poi lancia l'activity principale.
 */
public class SplashScreenOrigami extends Activity {

	private final Handler mHandler = new Handler();
	private boolean mIsOnline = true;
    private String shopstream;
    ApplicationController  app;
    TextView textView;
    Button buttonReg, buttonUnreg;
    /**
     * Both stay null when the device was offline in onCreate; onResume and onStop use that to skip
     * receiver handling.
     */
    IntentFilter filter;
    IdReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.splashpage);

        if(AppStatus.getInstance(this).isOnline(this)) 
        {
  
   		// Recupero l'applicazione 
        app=(ApplicationController)this.getApplication();

		// Personalizzo l'intent Filter e l'ID Receiver
		filter = new IntentFilter(ApplicationController.NEW_REGID_INTENT);
		receiver = new IdReceiver();
		// Valorizzo l'id dell'utente con il valore definito ad hoc per l'app
		app.setuserid(getResources().getString(R.string.USERID));       		   
        // Salvo nell'applicazione i parametri del device
		app.setmodel(android.os.Build.MODEL);
        app.setversion(android.os.Build.VERSION.RELEASE);
        app.setboard(android.os.Build.BOARD);
        app.setbrand(android.os.Build.BRAND);       
        // Registrazione al servizio di notifiche con la funzione pendingintent
        Intent regIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
        regIntent.setPackage("com.google.android.gsf");
        // The app extra carries a PendingIntent that identifies this package to the registration
        // service; sender comes from the app_email resource.
        regIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
        regIntent.putExtra("sender", getString(R.string.app_email));
        startService(regIntent);
            	                        
        // Chiusura della splash dopo una pausa di 3 secondi
        mHandler.postDelayed(mPendingLauncherRunnable, 3000);
        
        // Caricamento dell'elenco dei negozi
        caricashopjson();
                    	   
		} 
        else {
            	// Nothing is scheduled in this branch, so the splash stays on screen and Main is
            	// never opened.
            	Toast.makeText(this, this.getString(R.string.LBLTXT_NOCONNECTION), Toast.LENGTH_LONG).show();
        	}
            
		}
        
        
    // Avvia l'activity principale passandole l'elenco dei negozi
    private final Runnable mPendingLauncherRunnable = new Runnable() {
        @Override
        public void run() {
                Intent intent = new Intent(SplashScreenOrigami.this, Main.class);
                intent.putExtra("shopstream", shopstream);
                startActivity(intent);
                // finish takes the splash off the back stack, so back from Main does not return
                // here.
                finish();
        }
    };
  
    void caricashopjson() {
        
    	try {
    	        String url = "http://www.appmaker.example/rpc/jsonadapter.php?op=getActivitiesForUser&iduser="+getResources().getString(R.string.USERID);
    	        // The USERID resource is sent as the iduser parameter, the same value postData
    	        // reports as userid.
    	        shopstream = CustomHttpClient.executeHttpGet(url);
    	            		    
            } catch (Exception e) {
                e.printStackTrace();
                // Senza elenco dei negozi non apro l'activity principale
                mHandler.removeCallbacks(mPendingLauncherRunnable);
                Toast.makeText(this, getString(R.string.LBLTXT_NOCONNECTION), Toast.LENGTH_LONG).show();
            }
    	   
    }
  	  
    /**
     * Riceve le notifiche di registrazione.
     */
    public void onReceive(Context context, Intent intent) {
        // Only the REGISTRATION action is handled; any other action is ignored.
        if (intent.getAction().equals(
                "com.google.android.c2dm.intent.REGISTRATION")) {
            handleRegistration(context, intent);
        }
    }

    private void handleRegistration(final Context context, Intent intent) {
 
        String registrationId = intent
                .getStringExtra("registration_id");
        String error = intent.getStringExtra("error");
        // The checks run in priority order: an error wins over an unregistered flag, which wins
        // over a new id, and a reply with none of the three does nothing.
        String unregistered = intent.getStringExtra("unregistered");

        // PROBLEMI DI REGISTRAZIONE
        if (error != null) {
            // Registrazione non riuscita, segnalo un errore
            if (error.equals("ACCOUNT_MISSING")) {
                // Errore: l'utente non ha un account Google nel device
                Toast.makeText(context, getString(R.string.autherr), Toast.LENGTH_LONG).show();
            } else {
                // Errore non identificato
                Toast.makeText(context, getString(R.string.autherr) + ": " + error,
                        Toast.LENGTH_LONG).show();
            }
        } else if (unregistered != null) {
            // Il device risulta deregistrato dal servizio di notifiche
            Toast.makeText(context, "Unregistered: " + unregistered,
                    Toast.LENGTH_LONG).show();
            // Cancello il regId salvato
            ApplicationController application = (ApplicationController) context
                    .getApplicationContext();
            // Clearing the stored id makes setDisplay send -1 on its next report.
            application.setRegId(null);
            // Aggiorno il display della main activity
            updateHome(context);

        } else if (registrationId != null) { //REGISTRAZIONE OK
 
            // Salvo il regId nella ApplicationController
            // in modo da renderlo disponibile a tutte le activity
            ApplicationController application = (ApplicationController) context
                    .getApplicationContext();
            application.setRegId(registrationId);
            // Aggiorno il display della main activity
            updateHome(context);
            // L'invio al server avviene fuori dal thread principale
            new Thread() {
                @Override
                public void run() {
                    // updateHome above also triggers IdReceiver, so a successful registration can
                    // produce two posts when the receiver is registered.
                    postData(registrationId,"received data da Google");
                }
            }.start();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Senza connessione la registrazione non e' stata preparata
        if (receiver == null) {
            return;
        }
        // Delivery requires the sender to hold INTENT_SEND_PERMISSION, and updateHome limits its
        // broadcast to holders of INTENT_RECEIVE_PERMISSION, so this app needs both for IdReceiver
        // to fire.
        registerReceiver(receiver, filter,
                ApplicationController.INTENT_SEND_PERMISSION, null);
        setDisplay("onresume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        
    }

    // Invia al server lo stato del device con l'azione indicata
	 @SuppressWarnings("deprecation")
	 public void setDisplay(String azione) {
		// Se il device non e' ancora registrato invio -1
		 String registrationId = app.getRegId();
	        if (registrationId == null) {
	            registrationId = "-1";   
	        }
	      // Copied into a final local so the anonymous Thread can capture it.
	      final String regID = registrationId;
	      // L'invio al server avviene fuori dal thread principale
	      new Thread() {
	          @Override
	          public void run() {
	              postData(regID,azione);
	          }
	      }.start();
	  
	 }

	  /**
	   * Sends the device fields as a URL-encoded form POST, with device_id taken from the
	   * ANDROID_ID secure setting. The response is not read, and protocol or I/O exceptions are
	   * ignored, so callers get no signal of the outcome.
	   */
	  public void postData(String regID,String action) {
          HttpClient httpclient = new DefaultHttpClient();
          HttpPost httppost = new HttpPost("http://www.appmaker.example/rpc/push/android.php");

          try {
          	
              // Add your data
              List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
              nameValuePairs.add(new BasicNameValuePair("device_id",Settings.Secure.getString(getBaseContext().getContentResolver(),
                      Settings.Secure.ANDROID_ID)));
              nameValuePairs.add(new BasicNameValuePair("registration_id", regID));
              nameValuePairs.add(new BasicNameValuePair("userid", getResources().getString(R.string.USERID)));
              nameValuePairs.add(new BasicNameValuePair("model", android.os.Build.MODEL));
              nameValuePairs.add(new BasicNameValuePair("android_version",android.os.Build.VERSION.RELEASE));
              nameValuePairs.add(new BasicNameValuePair("board", android.os.Build.BOARD));
              nameValuePairs.add(new BasicNameValuePair("brand", android.os.Build.BRAND));
              nameValuePairs.add(new BasicNameValuePair("action", action));
              httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

              // Execute HTTP Post Request
              httpclient.execute(httppost);
              // Releases the client's connections once the request has completed.
              httpclient.getConnectionManager().shutdown();
              
          } catch (ClientProtocolException e) {
          } catch (IOException e) {
          }
    }
	 
    private void updateHome(Context context) {
        Intent updateIntent = new Intent(ApplicationController.NEW_REGID_INTENT);
        context.sendBroadcast(updateIntent,
                ApplicationController.INTENT_RECEIVE_PERMISSION);
    }
	
	
    // Alla notifica di un nuovo regId invia di nuovo lo stato del device
    class IdReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reuses the onresume action, so the server cannot tell this report from one sent on
            // resume.
            setDisplay("onresume");
        }
    }

    @Override
    protected void onStop() {
        // Skipped when offline, because the receiver was never created.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onStop();
    }
}
