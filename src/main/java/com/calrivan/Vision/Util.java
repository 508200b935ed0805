/*
 * Static helpers, each taking the current Activity, for device and network queries, screen size,
 * keeping the device awake, opening store pages, mounting the main expansion (OBB) file and
 * starting ads. Booleans come back as int, 1 for yes and 0 for no. A few groups share static state
 * and need a call order. changeToWakeMode and onStopWakeMode share one Wi-Fi lock. initScreenSize
 * fills the point that the two size getters read. MountObbFile sets the fields that
 * GetObbMountPath and GetObbVersionNum report later, because the mount result arrives through a
 * callback.
 */
package com.calrivan.Vision;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;

public class Util
{
	/**
	 * Only changeToWakeMode sets this and only onStopWakeMode clears it, so null means no lock is
	 * held right now.
	 */
	static WifiManager.WifiLock wifiLock = null;
	public static String RewardVideoAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_AD_UNIT";
	public static String InterstitialAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT";
	
    static public String getDeviceID(final Activity activity)
    {
    	return Settings.Secure.getString(activity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    
    static public void showWebview(final Activity activity, final String url)
    {        
        activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
    }
	
    static public void quit(final Activity activity)
    {
    	activity.finish();
    	android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    /**
     * Repeated calls acquire the lock just once, because a lock is created only while the field is
     * null. The keep-screen-on flag is added to the activity window on every call.
     */
    static public void changeToWakeMode(final Activity activity)
    {
        final Context context = activity.getApplicationContext();
        if (wifiLock == null)
        {
        	WifiManager m = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        	if (m != null) {
        		wifiLock = m.createWifiLock("wifilock");  
        		// The lock is reference counted but acquired only once here, so the single release
        		// in onStopWakeMode is enough to drop it.
        		wifiLock.setReferenceCounted(true);
        		wifiLock.acquire();
        	}
        } 
        
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    static public void onStopWakeMode()
    {
        if (wifiLock != null) {
	        wifiLock.release();
	        wifiLock = null;
        }
    }
    
    /**
     * Returns 1 when the active network is of Wi-Fi type, whether it is connected or still
     * connecting. It returns 0 when there is no active network or it is of another type.
     */
    static public int getWiFiConnected(Activity activity)
    {
        final Context context = activity.getApplicationContext();
    	final ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	final NetworkInfo netInfo = conMan.getActiveNetworkInfo();
    	if (netInfo == null)
    		return 0;
    	
    	final boolean bIsWiFi = netInfo.getType() == ConnectivityManager.TYPE_WIFI;
    	return bIsWiFi ? 1 : 0;
    }
    
    static public int getNetworkConnected(Activity activity)
    {
        final Context context = activity.getApplicationContext();
    	final ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	final NetworkInfo netInfo = conMan.getActiveNetworkInfo();
    	if (netInfo == null)
    		return 0;

    	// Counts a link that is still connecting as connected, so 1 does not mean traffic can flow
    	// yet.
    	final boolean bIsConnected = netInfo.isConnectedOrConnecting();
    	return bIsConnected ? 1 : 0;
    }    
   
    static public void OpenCrappDeveloperStore(Activity activity) 
    {
         Intent intent = new Intent(Intent.ACTION_VIEW);
         intent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
         // Limits the intent to the Play Store app; if that app is absent, startActivity throws
         // ActivityNotFoundException.
         intent.setPackage("com.android.vending");
         activity.startActivity(intent);
    }    

    static public void OpenAndroidMarket(Activity activity) 
    {
         Intent intent = new Intent(Intent.ACTION_VIEW);
         intent.setData(Uri.parse("market://details?id=com.example.combatsoldier"));
         activity.startActivity(intent);
    }

    static public void OpenPackagePlayStore(Activity activity, String packageName) 
    {
         Intent intent = new Intent(Intent.ACTION_VIEW);
         intent.setData(Uri.parse("market://details?id="+packageName));
         activity.startActivity(intent);
    }
 
    static public String GetPackageVersion(Activity activity)
    {
        final Context context = activity.getApplicationContext();
    	final String packageName = context.getPackageName();
    	try {
			final PackageInfo pInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
			return pInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
		}
    	
    	// Returns an empty string only when the app's own package cannot be found.
    	return "";
    }
    
    static public void SetMediaVolumeControl(Activity activity) 
    {
    	activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
    
    /**
     * Stays at (0, 0) until initScreenSize runs, so getScreenWidth and getScreenHeight must be
     * called after it.
     */
    static Point ScreenSize = new Point();
    
    static public void initScreenSize(Activity activity)
    {
    	final Display display = activity.getWindowManager().getDefaultDisplay();
    	// API 17 and above report the full physical display, including the areas used by system
    	// bars. This is larger than the app window size that the older getWidth and getHeight
    	// return.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
    	{
    		DisplayMetrics metrics = new DisplayMetrics();
    		display.getRealMetrics(metrics);
    		ScreenSize.x = metrics.widthPixels;
    		ScreenSize.y = metrics.heightPixels;
    	}
    	else
    	{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// On API 14 to 16 the raw size methods are reached by reflection. Any failure
				// falls back to the window-sized width and height.
				try {
					Method mGetRawW = Display.class.getMethod("getRawWidth");
					Method mGetRawH = Display.class.getMethod("getRawHeight");
					ScreenSize.x = (Integer) mGetRawW.invoke(display);
					ScreenSize.y = (Integer) mGetRawH.invoke(display);
				} catch (Throwable ignored) {
					ScreenSize.x = display.getWidth();
					ScreenSize.y = display.getHeight();
				}
			} else
			// 3.2 implementation
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				display.getSize(ScreenSize);
			} else {
				// below 3.2
				ScreenSize.x = display.getWidth();
				ScreenSize.y = display.getHeight();
			}
    	}
    }
    
    static public int getScreenWidth(Activity activity)
    {
    	return ScreenSize.x;
    }
    
    static public int getScreenHeight(Activity activity)
    {
    	return ScreenSize.y;
    }
    
    /**
     * Runs getprop and reads at most 1024 bytes of its output. It returns 1 if the lowercased text
     * contains "tablet", for example "tablet" or "nosdcard,tablet". Any exception gives 0.
     */
    static public int checkTabletDeviceWithProperties(Activity activity)
    {
    	try {
    		Process p = Runtime.getRuntime().exec("getprop ro.build.characteristics");
            InputStream is = p.getInputStream();
            byte[] bytes = new byte[1024];
            is.read(bytes);
            is.close();

            String result = new String(bytes);
            result = result.toLowerCase();
            return result.contains("tablet") ? 1 : 0;
    	}
    	catch(Throwable e){
    		e.printStackTrace();
    	}
    	return 0;
    }

    /**
     * Uses the first locale in the list on API 24 and above, and the single legacy locale below
     * that. Both give the language code only.
     */
    static public String getLocaleID(Activity activity)
    {
    	final Configuration config = activity.getApplicationContext().getResources().getConfiguration();
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
    		return config.getLocales().get(0).getLanguage();
    	else
    		return config.locale.getLanguage();
    }

    static public String getCountryID(Activity activity)
    {
    	final Configuration config = activity.getApplicationContext().getResources().getConfiguration();
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
    		return config.getLocales().get(0).getCountry();
    	else
    		return config.locale.getCountry();
    }
    
    static public int GetAndroidSDKVersion(Activity activity)
    {
    	return Build.VERSION.SDK_INT;
    }

    static public int GetPackageVersionCode(Activity activity)
    {
        final Context context = activity.getApplicationContext();
    	final String packageName = context.getPackageName();
    	try {
			final PackageInfo pInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
			return pInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
		}
    	
    	// Returns 0 only when the app's own package cannot be found.
    	return 0;
    }
    
    /**
     * Holds -1 until the first mount. After that it holds the version in the OBB file name most
     * recently tried, or the one that mounted.
     */
    static int g_nVersion = -1;
    static String g_filepathToObb = "";
    static String g_obbMountPath = "";
    static StorageManager g_storageManager = null;
    
    /**
     * Mounting is asynchronous: the callback stores the result, and callers poll GetObbMountPath.
     * When a mount fails, the version is lowered by one and the mount is retried. For example,
     * version code 12 tries main.12, then main.11, and so on down to main.0, and only then stores
     * "ERROR".
     */
    static public void MountObbFile(final Activity activity)
	{
        // The version is read only on the first call. Retries and later calls keep the lowered
        // value, so a second top-level call starts where the last one stopped.
        if (g_nVersion < 0)
			g_nVersion = GetPackageVersionCode(activity);

        final Context context = activity.getApplicationContext();
        final String packageName = context.getPackageName();
        g_filepathToObb = context.getObbDir() +  "/main." + g_nVersion + "." + packageName + ".obb";
        // Clears any earlier result so that a poll before the callback arrives gets an empty
        // string.
        g_obbMountPath = "";
        g_storageManager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
        g_storageManager.mountObb(g_filepathToObb, null, new OnObbStateChangeListener() {

            @Override
            public void onObbStateChange(String path, int state) {
                super.onObbStateChange(path, state);

                // Any state other than MOUNTED counts as a failed mount.
                if (state == OnObbStateChangeListener.MOUNTED) {
                    g_obbMountPath = g_storageManager.getMountedObbPath(g_filepathToObb);
                    Log.i("OBB-MOUNT", "path: "+g_obbMountPath);
                } else {
					if  (g_nVersion > 0) {
						g_nVersion--;
						MountObbFile(activity);
					} else {
						Log.i("OBB-MOUNT", "state: " + state);
						g_obbMountPath = "ERROR";
					}
                }
            }
        });
	}

	static public void UnmountObbFile(Activity activity)
	{
		if (g_storageManager != null) {
			// Forced unmount. It runs only if MountObbFile has set up the storage manager, and it
			// targets the last file path tried.
			g_storageManager.unmountObb(g_filepathToObb, true, new OnObbStateChangeListener() {
				@Override
				public void onObbStateChange(String path, int state) {
					super.onObbStateChange(path, state);
				}
			});
		}
	}
	
	/**
	 * Reading the path clears it, so each result is handed out once. Later reads return an empty
	 * string until the next mount callback writes a new result.
	 */
	static public String GetObbMountPath(Activity activity)
	{
		final String copy = g_obbMountPath;
		g_obbMountPath = "";
        return copy;
	}

	/**
	 * Gives an empty string when the context has no OBB directory.
	 */
	static public String GetObbDir(Activity activity)
	{
    	final Context context = activity.getApplicationContext();
		final File f = context.getObbDir();
		if (f != null) {
			return f.toString();
		}
		return "";
	}
	static public String GetPackageName(Activity activity)
	{
        final Context context = activity.getApplicationContext();
		return context.getPackageName();
	}

	static public int GetObbVersionNum(Activity activity)
	{
		return g_nVersion;
	}

	/**
	 * The interstitial load starts right after initialization is requested. The completion
	 * callback is empty, so this code does not wait for initialization to finish.
	 */
	static public void InitializeAdMob(Activity activity)
	{
		MobileAds.initialize(activity, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {

			}
		});
		InterstitialActivity.LoadInterstitialAD(activity);
	}

	static public void InitializeAdWards(Activity activity)
	{
	}

	static public void SetAnalyticsScreen(Activity activity, String screenName)
	{
	}

	static public void AdWardReportRewardAd(Activity activity)
	{
	}

	static public void InitializeNavigationBar(Activity activity) {
		// Adds to the flags the decor view already has, so no flag set elsewhere is cleared.
		int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Sticky immersive mode lets a swipe show the bars for a moment, then hides them again
			// without resetting these flags.
			uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY ;
		}
		activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	}

	static public int CheckPlayStoreInstall(Activity activity)
	{
		// Returns 1 when the package has a launch intent. An installed package without a launcher
		// entry still gives 0.
		return activity.getPackageManager().getLaunchIntentForPackage("com.android.vending") == null ? 0 : 1;
	}

	static public int CheckGPGSInstall(Activity activity)
	{
		return activity.getPackageManager().getLaunchIntentForPackage("com.google.android.play.games") == null ? 0 : 1;
	}

	static public int CheckFacebookInstall(Activity activity)
	{
		Intent Fb1 = activity.getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
		Intent Fb2 = activity.getPackageManager().getLaunchIntentForPackage("com.facebook.lite");
		
		// Returns 1 if either of the two package names has a launch intent.
		return Fb1 == null && Fb2 == null ? 0 : 1;
	}

	static public String GetBuildManufacturer(Activity activity)
	{
		return  Build.MANUFACTURER;
	}

	static public String GetBuildVersionRelease(Activity activity)
	{
		return Build.VERSION.RELEASE;
	}
	/**
	 * Returns the MD5 digest as 32 lowercase hex characters, or an empty string if any exception
	 * occurs. The string's bytes come from the platform's default charset.
	 */
	static public String md5(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++)
				hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
			return hexString.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
