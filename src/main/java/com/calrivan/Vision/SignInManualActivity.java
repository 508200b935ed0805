/*
 * Runs an interactive Google Sign-In from a transparent, full-screen activity and hands the
 * outcome back through static fields that callers poll. A caller sets the server client ID, starts
 * the activity, then reads the result code until it is nonzero: 0 while pending, 1 on success, -1
 * on a failed sign-in or a failed connection. On success the ID token, server auth code and
 * account ID are stored before the result code is set, so once 1 is read the strings are ready.
 * Each getter returns its value and resets it, so each value can be read once per sign-in.
 */
package com.calrivan.Vision;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class SignInManualActivity extends Activity
{
    private static final String TAG = "SignInManualActivity";
    /**
     * Request code that ties the picker started by manualSignIn to the branch in onActivityResult;
     * results with other request codes are passed over there.
     */
    private static final int    RC_SIGN_IN = 9001;
    private GoogleApiClient     mGoogleApiClient;
    /**
     * Keeps the picker from being launched twice: returning from the picker restarts this
     * activity, which runs onStart again.
     */
    private boolean             mSignInLaunched;
    /**
     * Read in onCreate when the sign-in options are built, so SetServerClientID must run before
     * ShowSignInManualActivity to take effect.
     */
    public static String        SERVER_CLIENT_ID = "";

    /**
     * Result code read by GetSignInManualResult: 0 pending, 1 success, -1 failure.
     */
    public static int           nSignInManualResult = 0;
    public static String        strGoogleIdToken = "";
    public static String        strServerAuthCode = "";
    public static String        strGoogleID = "";

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
         // Clears values left from an earlier run so a caller polling during this run cannot pick
         // up stale data.
         nSignInManualResult = 0;
        strGoogleIdToken = "";
        strServerAuthCode = "";
        strGoogleID = "";
        // A screen recreated from saved state has already launched the picker, whose result
        // comes back to this instance.
        mSignInLaunched = (savedInstanceState != null);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // transparent activity
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // full screen activity
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // do not finish when touched outside
        this.setFinishOnTouchOutside(false);

        // Asks for an ID token and a server auth code for the same server client ID, plus email
        // and account ID; handleSignInResult copies out the token, code and ID.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(SERVER_CLIENT_ID)
                .requestServerAuthCode(SERVER_CLIENT_ID)
                .requestEmail()
                .requestId()
                .build();

        // [START build_client]
        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        finishSignInManualActivity(false);
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // [END build_client]
    }

    protected void onStart()
    {
        super.onStart();
        mGoogleApiClient.connect();
        // The sign-in intent is launched once, on the first start, right after connect() without
        // waiting for the connection; its outcome comes back through onActivityResult.
        if (!mSignInLaunched)
        {
            mSignInLaunched = true;
            manualSignIn();
        }
    }

    protected void onStop()
    {
        super.onStop();
        // Paired with connect() in onStart, so the client is connected only between start and
        // stop.
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN)
        {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    // [START handleSignInResult]
    private void handleSignInResult(GoogleSignInResult result)
    {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess())
        {
            // Signed in successfully, action sign in activity success
            GoogleSignInAccount acct = result.getSignInAccount();
            // These fields are filled before finishSignInManualActivity publishes 1, so a caller
            // that sees 1 reads the new values.
            strGoogleIdToken = acct.getIdToken();
            strServerAuthCode = acct.getServerAuthCode();
            strGoogleID = acct.getId();
            finishSignInManualActivity(true);
        }
        else
        {
            // Signed out, action sign in activity failed
            finishSignInManualActivity(false);
        }
    }
    // [END handleSignInResult]

    // [START signIn]
    private void manualSignIn()
    {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }
    // [END signIn]

    private void finishSignInManualActivity(boolean result)
    {
        // Setting the code is what ends a caller's wait; finish() then closes the transparent
        // screen.
        SignInManualActivity.nSignInManualResult = (result) ? 1: -1;
        finish();
    }

    // functions to call native function
    public static void SetServerClientID(String strClientID)
    {
        // Affects only activities created after this call, since the value is read in onCreate.
        SignInManualActivity.SERVER_CLIENT_ID = strClientID;
    }

    public static void ShowSignInManualActivity(Activity activity)
    {
        Intent intent = new Intent(activity, SignInManualActivity.class);
        activity.startActivity(intent);
    }

    public static int GetSignInManualResult(Activity activity)
    {
        // Read-and-reset: after a success the first call returns 1 and a second returns 0 until
        // another sign-in finishes.
        int nGetSignInManualResult = SignInManualActivity.nSignInManualResult;
        SignInManualActivity.nSignInManualResult = 0;
        return nGetSignInManualResult;
    }

    public static String GetManualGoogleIdToken(Activity activity)
    {
        // Same read-once pattern as the result code; after one read the token is "" until the next
        // success.
        String strGetGoogleIdToken = SignInManualActivity.strGoogleIdToken;
        SignInManualActivity.strGoogleIdToken = "";
        return strGetGoogleIdToken;
    }

    public static String GetManualServerAuthCode(Activity activity)
    {
        // Read-once like the token; the next call returns "" until another successful sign-in.
        String strGetServerAuthCode = SignInManualActivity.strServerAuthCode;
        SignInManualActivity.strServerAuthCode = "";
        return strGetServerAuthCode;
    }

    public static String GetManualGoogleID(Activity activity)
    {
        String strGetGoogleID = SignInManualActivity.strGoogleID;
        SignInManualActivity.strGoogleID = "";
        return strGetGoogleID;
    }
}
