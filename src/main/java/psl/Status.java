/*
 * Holds process-wide static state for one Android activity and provides helpers built on it. init
 * must run first: it stores the activity as the context, seeds the shared random generator, reads
 * the display metrics and then sizes the graphics view from the screen pixels. The other methods
 * that read CONTEXT, APPINFO or METRICS depend on that. Preference helpers use the default shared
 * preferences, and playCount and sendPlayStatus share the two keys kept there. The graphics view
 * fields relate a real view size to a logical size, so touch coordinates and positions can be
 * converted between them.
 */
package psl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.UUID;

import psl.net.HttpConnect;

public class Status {

	public static final int FP = FrameLayout.LayoutParams.FILL_PARENT;
	public static final int WC = FrameLayout.LayoutParams.WRAP_CONTENT;
	/**
	 * Shared by callers and reseeded in init from the milliseconds since boot.
	 */
	public static Random RAND = new Random(); 
	public static Handler HANDLER;
	public static Activity ACTIVITY;
	public static Display DISP;
	public static DisplayMetrics METRICS;
	public static Context CONTEXT;
	public static AssetManager 	ASSET;
	public static ApplicationInfo APPINFO;
	public static float RENDER_SW, RENDER_SH;
	/**
	 * PslView.create passes these to native init, so they must be set before that view is built.
	 */
	public static String DATA_DIR, RES_DIR, WORK_DIR;

	public static void init(Activity ac) {
		HANDLER = new Handler();
		ACTIVITY = ac;
		CONTEXT = ac;
		ASSET = ac.getAssets();
		APPINFO = ac.getApplicationInfo();
		RAND.setSeed(SystemClock.uptimeMillis());
		METRICS = new DisplayMetrics();
		DISP = ac.getWindowManager().getDefaultDisplay();
		// This must come before setGrView, which reads the pixel width and height from METRICS.
		ac.getWindowManager().getDefaultDisplay().getMetrics(METRICS);
		setGrView();
	}
	public static 	void setRenderViewSize(float width, float height) {
		RENDER_SW = width;
		RENDER_SH = height;
	}
	public static 	void setResDir() {
		// sourceDir is the path of the installed package file, and APPINFO is only filled in by
		// init.
		RES_DIR = APPINFO.sourceDir;
	}
	public static 	void setDataDir(String name) {
		DATA_DIR = name;
	}
	public static 	void setWorkDir(String name) {
		WORK_DIR = name;
	}
	public static String getString(int id) {
		return ACTIVITY.getString(id);
	}
	
	/**
	 * Each loadData overload returns dValue when the key is absent. A key stored with a different
	 * type makes the SharedPreferences getter throw.
	 */
	public static String loadData(String key, String dValue) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CONTEXT); 
		return prefs.getString(key, dValue);
	}
	public static int loadData(String key, int dValue) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CONTEXT); 
		return prefs.getInt(key, dValue);
	}
	public static float loadData(String key, float dValue) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CONTEXT); 
		return prefs.getFloat(key, dValue);
	}
	public static boolean loadData(String key, boolean dValue) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CONTEXT); 
		return prefs.getBoolean(key, dValue);
	}
	/**
	 * commit writes synchronously before returning. Its success flag is not passed back.
	 */
	public static void saveData(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(CONTEXT).edit().putString(key, value).commit();
	}
	public static void saveData(String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(CONTEXT).edit().putInt(key, value).commit();
	}
	public static void saveData(String key, float value) {
		PreferenceManager.getDefaultSharedPreferences(CONTEXT).edit().putFloat(key, value).commit();
	}
	public static void saveData(String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(CONTEXT).edit().putBoolean(key, value).commit();
	}
	
	/**
	 * Splits a "prefix:path" name at each ':'. StringTokenizer drops empty tokens, so "in::a.txt"
	 * gives {"in","a.txt"}. A single token defaults to assets, so "logo.png" gives
	 * {"as","logo.png"}. No tokens, as with "" or ":", gives null.
	 */
	static String[] getTargetStorage( String name )
	{
		List<String> l = new ArrayList<>();
		StringTokenizer tk = new StringTokenizer(name, ":");
		while(tk.countTokens()>0)
		{
			l.add(tk.nextToken());
		}
		
		if(l.size()==0)				return null;
		if(l.size()==1)		{
			return new String[]{"as", l.get(0)};
		}		
		return l.toArray(new String[0]);
	}
	/**
	 * An "in" prefix opens from the app's private files. An "as" prefix or a bare name opens from
	 * assets. The result is null when opening throws IOException or the prefix is neither of
	 * these.
	 */
	public static InputStream openReadFile(String name)	
	{
		String[] ff = getTargetStorage(name);
		InputStream is = null;
		try 
		{
			if(ff[0].equals("in")) {
				name = ff[1];
				is = CONTEXT.openFileInput(name);
			}
			else if(ff[0].equals("as")) {
				name = ff[1];
				is = CONTEXT.getAssets().open(name);
			}
			else if(ff[0].equals("sd")) {
				name = ff[1];
			}
		}catch (IOException e) {}
			
		return is;
	}
	public static boolean isDebug() {
		// Tests the debuggable flag from the application info, so Log output appears only in
		// debuggable builds.
		return 0 != (APPINFO.flags & ApplicationInfo.FLAG_DEBUGGABLE);		
	}
	public static void Log(String msg) {
		if(isDebug()) {
			Log.d("pml", msg);
		}
	}
	public static void Msg(String msg) {
		Toast.makeText(CONTEXT, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The first call stores an id made of a random UUID and the current time. Every call
	 * increments the stored count. Both values go through one editor, so a single commit saves
	 * them together.
	 */
	public static void playCount() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CONTEXT); 
		SharedPreferences.Editor edit = prefs.edit();
		
		String uid = prefs.getString("pemo_id", null);
		int playNum = prefs.getInt("pemo_num", 0);
		if(uid == null) {
			uid = UUID.randomUUID() + "_" + System.currentTimeMillis();
			edit.putString("pemo_id", uid);
		}
		playNum++;
		edit.putInt("pemo_num", playNum);
		edit.commit();
	}
	/**
	 * Posts device and app details as form fields through HttpConnect when a network is connected,
	 * and does nothing otherwise. The request runs on the calling thread, and the response is
	 * discarded.
	 */
	public static void sendPlayStatus(String url, String ext) {
		if(Status.isNetwork()) {
			String ver = "";
			try {
				// If the package lookup fails, ver stays empty and is sent as an empty field.
				ver = CONTEXT.getPackageManager().getPackageInfo(CONTEXT.getPackageName(), PackageManager.GET_META_DATA).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}			
			WindowManager wm = (WindowManager)CONTEXT.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();			
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CONTEXT);
			// Before playCount has ever run, uid is null and goes out as the text "null", with
			// plnum 0.
			String uid = prefs.getString("pemo_id", null);
			int playNum = prefs.getInt("pemo_num", 0);
			
			String language = Locale.getDefault().getLanguage();
			HttpConnect con = new HttpConnect();
			con.connect("POST", url, 
				"pemoid=" + uid, 
				"plnum=" + playNum, 
				"ap=" + CONTEXT.getPackageName(),
				"lang=" + language,
				"scw=" + display.getWidth(),
				"sch=" + display.getHeight(),
				"os=" + Build.VERSION.RELEASE,
				"hard=" + Build.MODEL,
				"ver=" + ver,
				"ext=" + ext
				);
		}
	}
	/**
	 * Divides by the display density, so with density 2.0, 100 px becomes 50 dip.
	 */
	public static 	float  PxToDip(float px) {
		return px / CONTEXT.getResources().getDisplayMetrics().density;
	}
	public static 	float  DipToPx(float dip) {
		return dip * CONTEXT.getResources().getDisplayMetrics().density;
	}

	/**
	  * Scales a pixel value by the display density relative to 240 dpi.
	  * @param rawPixel
	  * @return 			converted pixel
	*/
	public static 	float  DispSc(float rawPixel) 
	{
		// Scales relative to 240 dpi. At 480 dpi the scale is 2.0, so 10 becomes 20. At 160 dpi it
		// is about 0.667.
		float scale = Status.METRICS.densityDpi / (float)DisplayMetrics.DENSITY_HIGH;
		rawPixel *= scale;
		return rawPixel;
	}

	public static boolean isNetwork() {
		ConnectivityManager cm =  (ConnectivityManager)CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, which counts as
		// offline here.
		if(ni != null)  
			return ni.isConnected();
		else 
			return false;
	}
	public static String DigestMD5(String str) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes());
			// Signum 1 keeps the digest positive. toString(16) drops leading zero digits, so the
			// loop pads back to 32 hex characters. getBytes uses the platform default charset.
			BigInteger bi = new BigInteger(1, md.digest());
	        str = bi.toString(16);
	        while(str.length() < 32)		str = "0" + str;
	        return str;			
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
	public static String DigestSHA256(String str) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance( "SHA-256" );
			md.update(str.getBytes());
			BigInteger bi = new BigInteger(1, md.digest());
	        str = bi.toString(16);
	        while(str.length() < 64)		str = "0" + str;
	        return str;			
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
	static RectF rectF = new RectF(); 
	static Rect rect = new Rect();
	
	static Display grDisp;
	/**
	 * viewW and viewH are the real view size in pixels, and sizeW and sizeH are the logical size.
	 * sizeWPer and sizeHPer hold view divided by logical size.
	 */
	public static float viewW = 0, viewH = 0;		
	public static float sizeW = 0, sizeH = 0;		
	public static float sizeWPer = 0, sizeHPer = 0;
	public static 	void setGrView() {
		setGrView(Status.METRICS.widthPixels, Status.METRICS.heightPixels);
	}
	public static 	void setGrView(float sw, float sh) {
		setGrView(sw, sh, sw, sh);
	}
	public static 	void setGrView(float vw, float vh, float sw, float sh) {
		viewW = vw;
		viewH = vh;
		sizeW = sw;
		sizeH = sh;
		// A zero logical size gives an infinite or NaN ratio in float arithmetic rather than an
		// exception.
		sizeWPer = viewW / sizeW;
		sizeHPer = viewH / sizeH;
	}
	public static 	int getViewWidth() {
		return (int)(Status.sizeW);
	}
	public static 	int getViewHeight() {
		return (int)(Status.sizeH);
	}
	/**
	 * Fits the view aspect ratio inside sw by sh, e.g. a 1000x500 view in 800x600 gives ddw=400
	 * and ddh=1200. Since 1200 > 800 the result is 800x400. It returns the chosen logical size.
	 */
	public static 	int[] setGrViewChange(float vw, float vh, float sw, float sh) 
	{
		float ddw = vh / vw * sw;
		float ddh = vw / vh * sh;
		if(ddw > sh)	{ setGrView(vw, vh, ddh, sh);		return new int[] {(int)ddh, (int)sh};		}
		if(ddh > sw)	{ setGrView(vw, vh, sw, ddw);		return new int[] {(int)sw, (int)ddw};		}

		// This is reached only when neither candidate overflows. It keeps whichever candidate
		// rectangle has the larger area.
		float widthFitArea = sw * ddw;
		float heightFitArea = ddh * sh;
		if(widthFitArea > heightFitArea)	{ setGrView(vw, vh, sw, ddw);		return new int[] {(int)sw, (int)ddw};		}
		setGrView(vw, vh, ddh, sh);		return new int[] {(int)ddh, (int)sh};
	}
	public static  	float getPosX(float x, float per) {
		// Maps x into a band inset by half of per times the width on each side. With viewW 1000
		// and per 0.2, x 0 gives 100, x 500 gives 500 and x 1000 gives 900.
		return (viewW * per * 0.5f) + ((viewW - (viewW * per)) * (x / viewW));
	}
	public static  	float getPosY(float y, float per) {
		return (viewH * per * 0.5f) + ((viewH - (viewH * per)) * (y / viewH));
	}
	public static 	float getDistancePer(float max, float degree) {
		// Cubic ease-out: 0 at degree 0 and 1 at degree max. For example, max 10 and degree 5 give
		// 0.875.
		return (float)(1.0 - (Math.pow(max-degree, 3) / Math.pow(max, 3)));
	}	
    public static  	void correctionMotionEvent(MotionEvent e) {
		// Converts view pixels to logical units. With viewW 1000 and sizeW 800, sizeWPer is 1.25,
		// so a touch at x 500 becomes 400, truncated to an int.
		e.setLocation(
			(int)(e.getX() / Status.sizeWPer), 
			(int)(e.getY() / Status.sizeHPer)
		); 
    }
}
