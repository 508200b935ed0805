/*
 * Drives SignInManualActivity and SignInSilentActivity under Robolectric the way the game does. A
 * bare Activity stands in for the game and starts each sign-in screen, and each test then builds
 * that screen by hand from the recorded Intent. The stubbed GoogleSignInApi plays Play services.
 * An account it accepts from the picker is stored in shared preferences, which is why a silent
 * sign-in after a manual one is done at once. Results come back through static getters that hand
 * each value over once and then reset it.
 */
package com.calrivan.Vision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SignInTest
{
    private static final String CLIENT_ID = "1234-web.apps.googleusercontent.com";
    private Activity game;

    @Before
    public void setUp()
    {
        // A plain Activity plays the game, so any screen it starts is only recorded by Robolectric
        // and has to be built from getNextStartedActivity.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Registers the Play services package with the shadow package manager. Without it the manual
     * screen ends in -1, as manualSignInWithoutPlayServicesFails shows.
     */
    private void installPlayServices()
    {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(game.getPackageManager()).installPackage(playServices);
    }

    private ActivityController<SignInManualActivity> showManual()
    {
        SignInManualActivity.SetServerClientID(CLIENT_ID);
        SignInManualActivity.ShowSignInManualActivity(game);
        // setup runs create, start and resume, so by the time this returns the screen has already
        // started the account picker for a result.
        return Robolectric.buildActivity(SignInManualActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    /** Plays the user in the account picker, which is the absent Play services app. */
    private static void answerPicker(SignInManualActivity signIn, int resultCode, Intent data)
    {
        // The answer has to use the very Intent the screen started, because receiveResult matches
        // it to the pending request code.
        ShadowActivity.IntentForResult picker = shadowOf(signIn).getNextStartedActivityForResult();
        shadowOf(signIn).receiveResult(picker.intent, resultCode, data);
    }

    private static Intent pickedAccount()
    {
        // The stub's getSignInResultFromIntent reads the account back from this extra. The three
        // strings are what the getters must later return.
        return new Intent().putExtra(GoogleSignInApi.EXTRA_ACCOUNT, new GoogleSignInAccount("109876", "id-token", "auth-code"));
    }

    @Test
    public void manualSignInHandsTheAccountOverOnce()
    {
        installPlayServices();
        answerPicker(showManual().get(), Activity.RESULT_OK, pickedAccount());
        // Each getter hands its value over once: the second call gives 0 or the empty string. The
        // game therefore has to read every field in a single pass.
        assertEquals(1, SignInManualActivity.GetSignInManualResult(game));
        assertEquals(0, SignInManualActivity.GetSignInManualResult(game));
        assertEquals("id-token", SignInManualActivity.GetManualGoogleIdToken(game));
        assertEquals("", SignInManualActivity.GetManualGoogleIdToken(game));
        assertEquals("auth-code", SignInManualActivity.GetManualServerAuthCode(game));
        assertEquals("", SignInManualActivity.GetManualServerAuthCode(game));
        assertEquals("109876", SignInManualActivity.GetManualGoogleID(game));
        assertEquals("", SignInManualActivity.GetManualGoogleID(game));
    }

    @Test
    public void manualSignInShowsThePickerOnceThroughRestartAndRotation()
    {
        installPlayServices();
        ActivityController<SignInManualActivity> screen = showManual();
        // Kept so that the same picker can be answered after the screen has restarted and been
        // recreated.
        ShadowActivity.IntentForResult picker = shadowOf(screen.get()).getNextStartedActivityForResult();
        screen.pause().stop().restart().start().resume();
        screen.recreate();
        // Any later request for a result must have a different action. A second picker launched on
        // restart or rotation would fail here.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(screen.get()).getNextStartedActivityForResult()) != null; )
            assertNotEquals(picker.intent.getAction(), next.intent.getAction());
        // The answer reaches the recreated instance, so the pending sign-in has to survive
        // recreation for the result to be 1.
        shadowOf(screen.get()).receiveResult(picker.intent, Activity.RESULT_OK, pickedAccount());
        assertEquals(1, SignInManualActivity.GetSignInManualResult(game));
    }

    @Test
    public void cancelledManualSignInFails()
    {
        installPlayServices();
        // A cancelled picker carries no data, so the stub gives a result without an account, which
        // the screen reports as -1.
        answerPicker(showManual().get(), Activity.RESULT_CANCELED, null);
        assertEquals(-1, SignInManualActivity.GetSignInManualResult(game));
    }

    @Test
    public void manualSignInWithoutPlayServicesFails()
    {
        // No Play services package is installed, so no picker answer is possible. The result is
        // read only after the main looper has been idled.
        showManual();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, SignInManualActivity.GetSignInManualResult(game));
    }

    private SignInSilentActivity showSilent()
    {
        SignInSilentActivity.SetServerClientID(CLIENT_ID);
        SignInSilentActivity.ShowSignInSilentActivity(game);
        return Robolectric.buildActivity(SignInSilentActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    @Test
    public void silentSignInAfterManualIsDoneAtOnce()
    {
        installPlayServices();
        // The manual sign-in stores the account in the stub's shared preferences, where
        // silentSignIn finds it and reports isDone as true.
        answerPicker(showManual().get(), Activity.RESULT_OK, pickedAccount());
        SignInSilentActivity silent = showSilent();
        // With a done result, the screen finishes during setup itself, without any looper idle.
        assertTrue(silent.isFinishing());
        assertEquals(1, SignInSilentActivity.GetSignInSilentResult(game));
        assertEquals("id-token", SignInSilentActivity.GetSilentGoogleIdToken(game));
        assertEquals("auth-code", SignInSilentActivity.GetSilentServerAuthCode(game));
        assertEquals("109876", SignInSilentActivity.GetSilentGoogleID(game));
    }

    @Test
    public void silentSignInWithoutCachedAccountFailsThroughTheCallback()
    {
        installPlayServices();
        // Nothing was stored, so the stub's pending result answers only through setResultCallback,
        // posted to the main looper. Idling delivers the failure as -1.
        showSilent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, SignInSilentActivity.GetSignInSilentResult(game));
    }
}
