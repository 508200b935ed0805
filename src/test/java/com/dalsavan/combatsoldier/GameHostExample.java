/*
 * Runs one session in the order the game's native side calls these helpers, printing each answer.
 * The order is device setup and facts, ads, a text texture, an in-game web page, manual then
 * silent sign-in, OBB mount and unmount, and quit. A bare Robolectric Activity is the game, each
 * screen it starts is built by hand from the recorded Intent, and posted work is finished by
 * idling the main looper. Order matters wherever state carries over. The manual sign-in stores the
 * account that the silent one then finds at once, and the OBB mount is idled before its path and
 * version are read.
 */
package com.dalsavan.combatsoldier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.calrivan.Vision.SignInManualActivity;
import com.calrivan.Vision.SignInSilentActivity;
import com.calrivan.Vision.TextUtil;
import com.calrivan.Vision.UIViewActivity;
import com.calrivan.Vision.Util;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Example host: plays the game's part, calling the helpers the way its native code does at
 * start-up and in play, and prints each answer. Run it with: mvn -B test -Dtest=GameHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample
{
    private static void print(String what, Object answer)
    {
        System.out.println(what + ": " + answer);
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startUpAndPlay() throws Exception
    {
        // Built through setup, so it is resumed and has a window for the keep-screen-on and system
        // UI calls below.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The device as the game finds it: its id, external storage with the OBB file, Play services installed.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00a7c0ffee42");
        // Comes before GetObbDir so that the OBB directory lies on this external storage.
        ShadowEnvironment.addExternalDir("sdcard");
        // Version 75 equals the package's version code, so the mount below finds this file.
        File obb = new File(Util.GetObbDir(game), "main.75.com.dalsavan.combatsoldier.obb");
        obb.getParentFile().mkdirs();
        obb.createNewFile();
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // Without this package the manual sign-in would end in -1.
        shadowOf(game.getPackageManager()).installPackage(playServices);

        print("package", Util.GetPackageName(game) + " " + Util.GetPackageVersion(game) + " (" + Util.GetPackageVersionCode(game) + ")");
        print("device id", Util.getDeviceID(game));
        print("android", Util.GetBuildManufacturer(game) + " " + Util.GetBuildVersionRelease(game) + ", SDK " + Util.GetAndroidSDKVersion(game));
        print("locale", Util.getLocaleID(game) + "-" + Util.getCountryID(game));
        print("network connected", Util.getNetworkConnected(game));
        print("wifi connected", Util.getWiFiConnected(game));
        Util.initScreenSize(game);
        print("screen", Util.getScreenWidth(game) + "x" + Util.getScreenHeight(game));
        print("tablet", Util.checkTabletDeviceWithProperties(game));
        Util.changeToWakeMode(game);
        print("keep screen on", (game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        Util.InitializeNavigationBar(game);
        Util.SetMediaVolumeControl(game);
        // Printed in hex so that the flags InitializeNavigationBar ORed in can be read bit by bit.
        print("system ui flags", "0x" + Integer.toHexString(game.getWindow().getDecorView().getSystemUiVisibility()));
        print("volume stream", game.getVolumeControlStream());
        Util.InitializeAdMob(game);
        // Runs the posted ad initialization and interstitial load. The ad itself is never shown.
        idle();
        print("ads", "initialized, interstitial requested for " + Util.InterstitialAdUnitId);

        TextUtil.InitTextUtil(game, 24);
        // The texture goes to the native library, whose stub writes it to the file named in
        // COMBATSOLDIER_TEXTURE. Only that path is printed.
        TextUtil.decodeStringTexture("Combat Soldier");
        print("text texture", System.getenv("COMBATSOLDIER_TEXTURE"));

        UIViewActivity.ShowWebInGame(game, "https://example.com/notice");
        ActivityController<UIViewActivity> page = Robolectric.buildActivity(UIViewActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        // The page's script calls wbobj.finishtoday().
        WebView webView = (WebView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        Object wbobj = shadowOf(webView).getJavascriptInterface("wbobj");
        Method finishToday = wbobj.getClass().getMethod("finishtoday");
        finishToday.setAccessible(true);
        // finishtoday closes the page with result 1, which is read below once the page has been
        // torn down.
        finishToday.invoke(wbobj);
        // Torn down first, as in UIViewActivityTest, before the result is polled.
        page.pause().stop().destroy();
        print("web page result", UIViewActivity.GetWebViewResult(game));

        SignInManualActivity.SetServerClientID("1234-web.apps.googleusercontent.com");
        SignInManualActivity.ShowSignInManualActivity(game);
        SignInManualActivity signIn = Robolectric.buildActivity(SignInManualActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // The player picks an account in the picker.
        ShadowActivity.IntentForResult picker = shadowOf(signIn).getNextStartedActivityForResult();
        // The picker is answered on the sign-in screen itself, with an account under the extra the
        // stub reads.
        shadowOf(signIn).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignInApi.EXTRA_ACCOUNT, new GoogleSignInAccount("109876", "id-token", "auth-code")));
        // Each getter is called only once, because a second read would give 0 or an empty string.
        print("manual sign-in", SignInManualActivity.GetSignInManualResult(game) + ", id " + SignInManualActivity.GetManualGoogleID(game)
                + ", id token " + SignInManualActivity.GetManualGoogleIdToken(game) + ", auth code " + SignInManualActivity.GetManualServerAuthCode(game));
        SignInSilentActivity.SetServerClientID("1234-web.apps.googleusercontent.com");
        SignInSilentActivity.ShowSignInSilentActivity(game);
        // The account stored by the manual sign-in makes the silent sign-in done at once, so no
        // idle is needed before reading.
        Robolectric.buildActivity(SignInSilentActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        print("silent sign-in", SignInSilentActivity.GetSignInSilentResult(game) + ", id " + SignInSilentActivity.GetSilentGoogleID(game));

        Util.MountObbFile(game);
        // The mount completes through the main looper, so it is idled before the path and version
        // are read.
        idle();
        print("obb", Util.GetObbDir(game) + ", version " + Util.GetObbVersionNum(game));
        // Read once only, because the path is handed over on the first call.
        print("obb mount path", Util.GetObbMountPath(game));
        Util.UnmountObbFile(game);
        // Releases the Wi-Fi lock taken by changeToWakeMode.
        Util.onStopWakeMode();
        // Finishes the Activity. Under Robolectric the process kill is only recorded, so the line
        // below still prints.
        Util.quit(game);
        print("quit", game.isFinishing() ? "finished" : "running");
    }
}
