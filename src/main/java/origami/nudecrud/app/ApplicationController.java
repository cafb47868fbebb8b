/*
 * Keeps state that the app's activities and receivers share across the process. The push
 * registration id is saved in the default shared preferences, so it survives restarts. Everything
 * else is kept only in memory and resets when the process dies: the shop index, the raw shop JSON
 * stream, the user id, the device descriptors and the sheet flag. Main writes the stream and the
 * index, and the map screen and the push receiver read them back through the getters.
 */
package origami.nudecrud.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ApplicationController extends Application {
	/**
	 * This is assigned in onCreate, so setRegId and getRegId work only after the application
	 * object has been created.
	 */
	private SharedPreferences prefs;
	/**
	 * Position of the chosen shop inside the JSON array held in flussoshop; it stays 0 until Main
	 * or the chooser result sets it.
	 */
	private int indice = 0;
	private String flussoshop = "";
	private String userid = "";
	private boolean toTop = false;
	private String model = "";
	private String version = "";
	private String board = "";
	private String brand = "";
	
    @Override
    public void onCreate() {
        super.onCreate();    
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * A null id removes the key instead of storing it, so getRegId falls back to its default of
     * null; commit writes synchronously.
     */
    public void setRegId(String regId) {
        SharedPreferences.Editor ed = prefs.edit();
        if (regId == null) {
            ed.remove("regId");
        } else {
            ed.putString("regId", regId);
        }
        ed.commit();
    }
    public String getRegId() { return prefs.getString("regId", null); }
    
    public static final String INTENT_SEND_PERMISSION = "origami.nudecrud.app.SEND_NOTIFICATIONS";
    public static final String INTENT_RECEIVE_PERMISSION = "origami.nudecrud.app.RECEIVE_NOTIFICATIONS";
    public static final String NEW_REGID_INTENT = "origami.nudecrud.app.NEW_REGID";
    public static final String REGID_VAL_INTENT = "origami.nudecrud.app.REGID_VAL";
    
    
    public void setindice(int indice) {
    	this.indice = indice;
    }
    public int getindice() { return indice; }
    
    public void setflussoshop(String flussoshop) {
    	this.flussoshop = flussoshop;
    }
    public String getflussoshop() { return flussoshop; }
    
    public void setmodel(String model) {
    	this.model = model;
    }
    public String getmodel() { return model; }
    
    public void setboard(String board) {
    	this.board = board;
    }
    public String getboard() { return board; }     

    public void setbrand(String brand) {
    	this.brand = brand;
    }
    public String getbrand() { return brand; } 
    
    public void setversion(String version) {
    	this.version = version;
    }
    public String getversion() { return version; } 
    
    public void setuserid(String userid) {
    	this.userid = userid;
    }
    public String getuserid() { return userid; }
    
    public void setposizionesheet(boolean toTop) {
    	this.toTop = toTop;
    }
    public boolean getposizionesheet() { return toTop; }
}
