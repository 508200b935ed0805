/*
 * Exercises the static Util helpers the game calls: device and build facts, network state, screen
 * size, wake mode, system UI, store links, installed-app checks, md5, quit, ad start-up, tablet
 * detection and OBB mounting. Each test runs against a bare Robolectric Activity. Some helpers
 * keep static state between calls, such as wifiLock, g_nVersion, g_storageManager and
 * g_filepathToObb. Tests that depend on that state reset it first, as mountWithObbVersions does
 * with g_nVersion. Work that Util or the stubs post, such as ad start-up and OBB mount and
 * unmount, is finished by idling the main looper before results are read.
 */
package com.calrivan.Vision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class UtilTest
{
    private Activity game;

    @Before
    public void setUp()
    {
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void deviceAndBuildFacts()
    {
        // Stored in the shadow settings provider, and getDeviceID must return it unchanged.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00a7c0ffee42");
        // The qualifiers set the configuration locale, which getLocaleID and getCountryID split
        // into language and country.
        RuntimeEnvironment.setQualifiers("ko-rKR");
        ShadowBuild.setManufacturer("Maker");
        ShadowBuild.setVersionRelease("15");
        assertEquals("5e1f00a7c0ffee42", Util.getDeviceID(game));
        // The package name, version name and version code come from the test build's manifest, not
        // from anything set here.
        assertEquals("com.dalsavan.combatsoldier", Util.GetPackageName(game));
        assertEquals("0.75", Util.GetPackageVersion(game));
        assertEquals(75, Util.GetPackageVersionCode(game));
        // Nothing sets this value, so it is the SDK level Robolectric runs the test under.
        assertEquals(35, Util.GetAndroidSDKVersion(game));
        assertEquals("ko", Util.getLocaleID(game));
        assertEquals("KR", Util.getCountryID(game));
        assertEquals("Maker", Util.GetBuildManufacturer(game));
        assertEquals("15", Util.GetBuildVersionRelease(game));
    }

    @Test
    public void networkStateForWiFiMobileAndNone()
    {
        ConnectivityManager connectivity = (ConnectivityManager) game.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi counts as both connected and Wi-Fi, mobile only as connected, and with no active
        // network both checks give 0.
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
        assertEquals(1, Util.getNetworkConnected(game));
        assertEquals(1, Util.getWiFiConnected(game));
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
        assertEquals(1, Util.getNetworkConnected(game));
        assertEquals(0, Util.getWiFiConnected(game));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, Util.getNetworkConnected(game));
        assertEquals(0, Util.getWiFiConnected(game));
    }

    private static NetworkInfo network(int type)
    {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void screenSizeInPixels()
    {
        // Called before the getters, as the host does.
        Util.initScreenSize(game);
        assertEquals(720, Util.getScreenWidth(game));
        assertEquals(1280, Util.getScreenHeight(game));
    }

    @Test
    public void wakeModeHoldsOneWifiLockUntilStopped()
    {
        Util.changeToWakeMode(game);
        // Kept so the test can show that a second call reuses this lock rather than taking a new
        // one.
        WifiManager.WifiLock lock = Util.wifiLock;
        Util.changeToWakeMode(game);
        assertSame(lock, Util.wifiLock);
        assertTrue(lock.isHeld());
        // Wake mode also sets FLAG_KEEP_SCREEN_ON on the game's window.
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // onStopWakeMode takes no Activity and releases the static lock.
        Util.onStopWakeMode();
        assertFalse(lock.isHeld());
    }

    @Test
    public void navigationBarFlagsAreOredInAndVolumeIsMusic()
    {
        View decor = game.getWindow().getDecorView();
        // A flag set beforehand must survive. This proves that InitializeNavigationBar ORs its
        // flags into the current visibility rather than replacing it.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        Util.InitializeNavigationBar(game);
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, decor.getSystemUiVisibility());
        Util.SetMediaVolumeControl(game);
        // After this call, the hardware volume keys act on the music stream.
        assertEquals(AudioManager.STREAM_MUSIC, game.getVolumeControlStream());
    }

    @Test
    public void linksOutStartViewIntents()
    {
        Util.showWebview(game, "https://example.com/notice");
        assertEquals("https://example.com/notice", nextView().getDataString());
        // The developer page opens in the Play Store package, with the Play web URL as its data.
        Util.OpenCrappDeveloperStore(game);
        Intent store = nextView();
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
        Util.OpenAndroidMarket(game);
        assertTrue(nextView().getDataString().startsWith("market://details?id="));
        Util.OpenPackagePlayStore(game, "com.other.game");
        // The given package id is appended exactly as passed.
        assertEquals("market://details?id=com.other.game", nextView().getDataString());
    }

    private Intent nextView()
    {
        // Each helper must start one ACTION_VIEW Intent, and they are taken here in call order.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    @Test
    public void installedAppsAreFoundByTheirLaunchIntent()
    {
        // Nothing resolvable is registered yet, so both checks give 0.
        assertEquals(0, Util.CheckPlayStoreInstall(game));
        assertEquals(0, Util.CheckFacebookInstall(game));
        installLaunchable("com.android.vending");
        installLaunchable("com.facebook.lite");
        assertEquals(1, Util.CheckPlayStoreInstall(game));
        // No Play Games package was registered, so this stays 0 even though the store is now
        // found.
        assertEquals(0, Util.CheckGPGSInstall(game));
        // The lite package is enough for the Facebook check to give 1.
        assertEquals(1, Util.CheckFacebookInstall(game));
    }

    private void installLaunchable(String packageName)
    {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        // An app counts as installed only through a launcher MAIN Intent aimed at its package.
        // That Intent is registered here so the Check helpers find it.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), info);
    }

    @Test
    public void md5KeepsLeadingZeros()
    {
        // The digest's first byte is 0x0c. A hex conversion that dropped leading zeros would give
        // 31 characters instead of 32.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", Util.md5("a"));
    }

    @Test
    public void quitFinishesAndEndsTheProcess()
    {
        Util.quit(game);
        assertTrue(game.isFinishing());
        // quit also kills its own process. ShadowProcess only records the kill, so the test JVM
        // keeps running.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void adMobStartUpLoadsTheInterstitial()
    {
        // The stubbed MobileAds and InterstitialAd both post to the main looper, and idling runs
        // the posted steps. The stored ad then carries Util's unit id.
        Util.InitializeAdMob(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Util.InterstitialAdUnitId, InterstitialActivity.mInterstitialAd.getAdUnitId());
    }

    @Test
    public void tabletCheckReadsBuildCharacteristics() throws Exception
    {
        // The tablet check reads build.prop under ANDROID_ROOT, so the test writes that file.
        // "tablet" gives 1 and "default" gives 0.
        File buildProp = new File(System.getenv("ANDROID_ROOT"), "build.prop");
        buildProp.getParentFile().mkdirs();
        Files.write(buildProp.toPath(), "ro.build.characteristics=tablet\n".getBytes());
        assertEquals(1, Util.checkTabletDeviceWithProperties(game));
        Files.write(buildProp.toPath(), "ro.build.characteristics=default\n".getBytes());
        assertEquals(0, Util.checkTabletDeviceWithProperties(game));
    }

    /** Starts the game afresh on a device whose external storage holds only these OBB versions. */
    private void mountWithObbVersions(int... versions) throws Exception
    {
        // Registers external storage so that GetObbDir points somewhere the test can create files.
        ShadowEnvironment.addExternalDir("sdcard");
        // Reset to -1 so that a version found in an earlier test does not carry over, because the
        // field is static.
        Util.g_nVersion = -1;
        File obbDir = new File(Util.GetObbDir(game));
        obbDir.mkdirs();
        // Files from earlier runs are removed, so only the listed versions exist.
        for (File earlier : obbDir.listFiles())
            earlier.delete();
        for (int version : versions)
            new File(obbDir, "main." + version + ".com.dalsavan.combatsoldier.obb").createNewFile();
        Util.MountObbFile(game);
        // The mount completes through the main looper, so it is idled before anything is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void obbOfThisVersionIsMountedAndHandedOverOnce() throws Exception
    {
        mountWithObbVersions(75);
        // The first read gives the mount directory and the second gives the empty string, so the
        // path is handed over once.
        assertTrue(new File(Util.GetObbMountPath(game)).isDirectory());
        assertEquals("", Util.GetObbMountPath(game));
        assertEquals(75, Util.GetObbVersionNum(game));
        Util.UnmountObbFile(game);
        shadowOf(Looper.getMainLooper()).idle();
        // After unmounting and idling, the storage manager no longer reports a mount for the OBB
        // file.
        assertNull(Util.g_storageManager.getMountedObbPath(Util.g_filepathToObb));
    }

    @Test
    public void obbFallsBackToAnOlderVersion() throws Exception
    {
        // Only version 73 exists, below the package's version code of 75, and it is still found
        // and mounted.
        mountWithObbVersions(73);
        assertTrue(new File(Util.GetObbMountPath(game)).isDirectory());
        assertEquals(73, Util.GetObbVersionNum(game));
    }

    @Test
    public void obbMissingInEveryVersionEndsInError() throws Exception
    {
        mountWithObbVersions();
        // With no OBB file at all, the mount path is the literal string ERROR and the version is
        // 0.
        assertEquals("ERROR", Util.GetObbMountPath(game));
        assertEquals(0, Util.GetObbVersionNum(game));
    }
}
