/*
 * Handles the two C2DM broadcasts. A registration packet stores or clears the registration id in
 * ApplicationController and reports a new id, with device details, to a remote server in a form
 * POST on a worker thread. It also broadcasts NEW_REGID_INTENT. A data packet becomes a status-bar
 * notification that opens SplashScreenOrigami. The device details come from ApplicationController
 * getters, so they are empty strings unless something set them earlier.
 */
package origami.nudecrud.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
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

public class C2DMReceiver extends BroadcastReceiver{
	private static final String TAG = C2DMReceiver.class.getSimpleName();
	 @Override
	 public void onReceive(Context context, Intent intent) {
	  // Get the message type
	  String action = intent.getAction();
	  // Only these two action strings are dispatched; any other action is ignored.
	  if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
	   Log.e(TAG, "Received C2DM Registration Packet");
	   handleRegistration(context, intent);
	  }
	  else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
	   // Receive a data packet
	   Log.e(TAG, "Received C2DM Data Packet");
	   handleData(context, intent);
	  }
	 }
	 
	 private void handleData(Context con, Intent intnt) {
		 // Extract relevant contents from the intent
		 String title = con.getString(R.string.app_name);
		 String message = intnt.getStringExtra("message");
		 
		 // Send a notification to the user
		 NotificationManager notifManager = (NotificationManager) 
		  con.getSystemService(Context.NOTIFICATION_SERVICE);
		 // The ticker joins the app name and the message, so name "Shop" and message "Sale" give
		 // "Shop: Sale".
		 Notification notif = new Notification(R.drawable.notify, title + ": " + message, 0);
		 // With FLAG_UPDATE_CURRENT, a later notification refreshes the existing PendingIntent for
		 // the same request code and target instead of making a new one.
		 PendingIntent contentIntent = PendingIntent.getActivity(con, -1, 
		  new Intent(con, SplashScreenOrigami.class), PendingIntent.FLAG_UPDATE_CURRENT);
		 
		 notif.when = System.currentTimeMillis();
		 notif.flags |= Notification.FLAG_AUTO_CANCEL;
		 notif.defaults |= Notification.DEFAULT_SOUND;
		 notif.defaults |= Notification.DEFAULT_LIGHTS;

		 // Opaque green colour, with timing of 300 ms on and 1000 ms off.
		 notif.ledARGB = 0xff00ff00;
		 notif.ledOnMS = 300;
		 notif.ledOffMS = 1000;
		 notif.setLatestEventInfo(con, title, message, contentIntent);
		 // Every message uses the fixed id 0, so a new message replaces the previous notification
		 // instead of stacking.
		 notifManager.notify(0, notif);
	 }
	 
	 private void handleRegistration(Context context, Intent intent) {
		 
		 String registrationId = intent.getStringExtra("registration_id");
		 String error = intent.getStringExtra("error");
		 String unregistered = intent.getStringExtra("unregistered");
		 // The ANDROID_ID is read once and sent to the server as device_id.
		 String deviceid =  Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID); 

		 // The checks run in order: error, then unregistered, then registration id. An error
		 // packet therefore never changes the stored id, even if it also carries one.
		 if (error != null) {
			 // Handle your error
			 if(error.equals("ACCOUNT_MISSING")){
				 Toast.makeText(context, "Attivare un account google sul device per ricevere le notifiche", Toast.LENGTH_LONG).show();
			 }
		 }else if (unregistered != null) {
			 // Unregistration succeeded
			 Log.d(TAG, String.format("Unregistered: %s\n", unregistered));
			 Toast.makeText(context, "Unregistered: " + unregistered, Toast.LENGTH_LONG).show();
			 // Remove the local registration_id - 
			 // done in the application class           
			 ApplicationController au = (ApplicationController)context.getApplicationContext();
			 au.setRegId(null);
			 updateHome(context);
		 }
		 else if (registrationId != null) {
			 // Store the registration_id
			 Log.d(TAG, String.format("Got regId: %s", registrationId));
			 ApplicationController au = (ApplicationController)context.getApplicationContext();
			 au.setRegId(registrationId);
			 // These values are read here, before the worker starts, so the thread only captures
			 // local copies.
			 String userid = au.getuserid();
			 String model = au.getmodel();
			 String version = au.getversion();
			 String board = au.getboard();
			 String brand = au.getbrand();
			 
			 // Network access off the main thread, where the receiver runs
			 new Thread() {
				 @Override
				 public void run() {
					 postData_now(registrationId,deviceid,userid,model,version,board,brand);
				 }
			 }.start();
			 // The broadcast goes out at once, without waiting for the POST to finish; listeners
			 // learn only that an id was stored.
			 updateHome(context);
		 }
	 }
	 
	 private void updateHome(Context context) {
		 // Push out an intent to get the PushReceiver to update
		 Intent updateIntent = new Intent(ApplicationController.NEW_REGID_INTENT);
		 // Only receivers holding the RECEIVE_NOTIFICATIONS permission get this broadcast.
		 context.sendBroadcast(updateIntent,
		  ApplicationController.INTENT_RECEIVE_PERMISSION);
	 }
	 
	/**
	 * Sends the ids and device descriptors as a URL-encoded form with action "justreceived". The
	 * response is never read, and protocol or IO errors are swallowed, so a failed report leaves
	 * no trace and is not retried.
	 */
	public void postData_now(String pushid, String deviceid, String userid, String model, String version, String board, String brand) {
		
		// Create a new HttpClient and Post Header
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://www.pushserver.example/rpc/push/android.php");

		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("device_id", deviceid));
			nameValuePairs.add(new BasicNameValuePair("registration_id", pushid));
			nameValuePairs.add(new BasicNameValuePair("userid", userid));
			nameValuePairs.add(new BasicNameValuePair("model", model));
			nameValuePairs.add(new BasicNameValuePair("android_version", version));
			nameValuePairs.add(new BasicNameValuePair("board", board));
			nameValuePairs.add(new BasicNameValuePair("brand", brand));
			nameValuePairs.add(new BasicNameValuePair("action", "justreceived"));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			httpclient.execute(httppost);
			httpclient.getConnectionManager().shutdown();

		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
	}
}
