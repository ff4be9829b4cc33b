/*
 * Wraps the app's default SharedPreferences with typed getters and setters. It also has helpers
 * for fixed keys such as country, tab, likes, notification flags, stored settings and an ad
 * counter. getInstance keeps one shared Pref built from the first Context passed, though the
 * public constructor can make others. Setters write through a single Editor and commit
 * synchronously, and missing keys read as "", 0 or false unless a default is given.
 */
package com.fenletia.radiosdeperu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.fenletia.radiosdeperu.models.Settings;

public class Pref {
    public static final String   ALARM = "alarm";
    public static final String   RATE  = "rate";
    public static final String PLAYER_SHUFF = "PLAYER_SHUFF";
    public static final String PLAYER_QUEUE = "PLAYER_QUEUE";
    public static final String POPUP_WIDTH = "popup_wifth";
    public static final String POPUP_HEIGHT = "popup_height";
    public static final String SHOW_NOTI = "SHOW_NOTI";
    public static final String   TIMER = "timer";

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Created lazily on the first getInstance call, after which any later Context arguments are
     * ignored.
     */
    private static Pref instance;
	
	private static final String PLAY_LAST = "play_last";
    private static final String CAR_MODE   = "car_mode";
    private static final String NTF_PUSH = "ntf_push";
	private static final String ID_COUNTRY              = "id_country";
	private static final String TAB                     = "tab";
	private static final String LIKE                    = "like_";
	private static final String NOTIFIED                = "notified_";
	private static final String SETTINGS                = "settings";
	private static final String ITT_ACTIONS             = "itt_actions";
	private static final String FIREBASE                = "firebase";

	//----------------------------------------------------------------------------------------
	// Implements methods -  Instance Pref creator;
	//----------------------------------------------------------------------------------------

	public static Pref getInstance(Context ctx) {
		if (instance == null)
			instance = new Pref(ctx);
		return instance;
	}

    //----------------------------------------------------------------------------------------
    // Implements methods - constructor;
    //----------------------------------------------------------------------------------------

	public Pref(Context ctx) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // One Editor is reused for every write, and commit() writes to storage before returning.
        editor = sharedPreferences.edit();
	}

    //----------------------------------------------------------------------------------------
    // Implements methods - get Values;
    //----------------------------------------------------------------------------------------

	public String getString(String pStrKey) {
		return sharedPreferences.getString(pStrKey, "");
	}

	public int getInt(String pStrKey) {
		return sharedPreferences.getInt(pStrKey, 0);
	}

	public int getInt(String pStrKey, int def) {
		return sharedPreferences.getInt(pStrKey, def);
	}

	public boolean getBoolean(String pStrKey, boolean defaultValue) {
		return sharedPreferences.getBoolean(pStrKey, defaultValue);
	}

	public boolean getBoolean(String pStrKey) {
		return getBoolean(pStrKey, false);
	}

    //----------------------------------------------------------------------------------------
    // Implements methods - set Values;
    //----------------------------------------------------------------------------------------

	public void setString(String pStrKey, String pStrValue) {
        editor.putString(pStrKey, pStrValue);
        editor.commit();
	}

	public void setInt(String pStrKey, int pIntValue) {
        editor.putInt(pStrKey, pIntValue);
        editor.commit();
	}

	public void setBoolean(String pStrKey, boolean pBlnValue) {
        editor.putBoolean(pStrKey, pBlnValue);
        editor.commit();
	}

	public void setLong(String pStrKey, long pValue) {
        editor.putLong(pStrKey, pValue);
        editor.commit();
	}

    public long getLong(String pStrKey) {
        return sharedPreferences.getLong(pStrKey, 0);
    }

    //----------------------------------------------------------------------------------------
    // Implements methods - set ...;
    //----------------------------------------------------------------------------------------

	public void setIdCountry(int idCountry){
		setInt(ID_COUNTRY, idCountry);
	}

	public int getIdCountry(){
        return getInt(ID_COUNTRY);
	}

	public void setFirebase(String firebase){
		setString(FIREBASE, firebase);
	}

	public String getFirebase(){
		return getString(FIREBASE);
	}
	
	public boolean playLast() {
		return getBoolean(PLAY_LAST);
	}

	public boolean carMode() {
		return getBoolean(CAR_MODE);
	}

	public boolean ntfPush(){
		// Reads as true until the key is stored as false.
		return getBoolean(NTF_PUSH, true);
	}

	public void setTab(int id){
        setInt(TAB, id);
	}

	public int getTab(){
        return getInt(TAB);
	}

	public boolean isLikeMedia(int id){
		// Keys take the form "like_media" + id, so id 42 gives "like_media42".
		return getBoolean(LIKE + "media" + id);
	}

	public void toggleLikeMedia(int id){
		// Reads the current value and stores its opposite, so an unset id becomes true on the
		// first toggle.
		setBoolean(LIKE + "media" + id, !isLikeMedia(id));
	}

	public boolean isLikeVideo(String videoId){
		// Uses the same "like_media" prefix as isLikeMedia, so video id "42" and media id 42 share
		// the key "like_media42".
		return getBoolean(LIKE + "media" + videoId);
	}

	public void toggleLikeVideo(String videoId){
		setBoolean(LIKE + "media" + videoId, !isLikeVideo(videoId));
	}

	public boolean isNotified(String id){
		return getBoolean(NOTIFIED + id);
	}

	public void setNotified(String id){
		// Only ever sets the flag to true, and nothing in this class clears it.
		setBoolean(NOTIFIED + id, true);
	}

	public void setSettings(Settings settings){
		// Stored as a Gson JSON string under "settings".
		String json = new Gson().toJson(settings);
        setString(SETTINGS, json);
	}

	public Settings getSettings(){
		String json = getString(SETTINGS);
		if(json.trim().isEmpty()){
			// A blank stored value becomes "{}", so Gson returns a Settings object with its
			// default field values rather than null.
			json = "{}";
		}
		return new Gson().fromJson(json, Settings.class);
	}

	public boolean isLoadedSettings(){
		String json = getString(SETTINGS);
		// True once any non-blank JSON has been saved with setSettings.
		return !json.trim().isEmpty();
	}

    /***
     * Show Interstitial Ads
     *
     * @return boolean
     * */

	public boolean showInterstitial(int limit) {
		// Counts calls under "itt_actions". With limit 3, the stored count goes 0→1→2→3 and each
		// of those calls returns false; the fourth call sees 3, resets the count to 0 and returns
		// true. So true comes every limit+1 calls, and with a limit of 0 or below every call
		// returns true.
		int num = getInt(ITT_ACTIONS);
		
		if(num>=limit) {
            setInt(ITT_ACTIONS, 0);
			return true;
		}else {
            setInt(ITT_ACTIONS, num + 1);
		}
		return false;
	}
}
