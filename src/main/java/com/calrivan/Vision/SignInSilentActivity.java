/*
 * Attempts Google Sign-In without user interaction from a transparent, full-screen activity and
 * reports the outcome through static fields that callers poll. The flow matches the manual
 * sign-in: set the server client ID, start the activity, poll the result code until it is 1
 * (signed in) or -1 (failed), then read the ID token, server auth code and account ID. The attempt
 * starts in onStart, and its result arrives either at once from cached credentials or later
 * through a callback; both paths go through handleSignInResult, which finishes the activity. Each
 * getter clears the value it returns.
 */
package com.calrivan.Vision;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;

public class SignInSilentActivity extends Activity
{
    private static final String TAG = "SignInSilentActivity";
    private static final int    RC_SIGN_IN = 9001;
    private GoogleApiClient     mGoogleApiClient;
    /**
     * Must be set via SetServerClientID before ShowSignInSilentActivity, because onCreate reads it
     * when building the sign-in options.
     */
    public static String        SERVER_CLIENT_ID = "";

    /**
     * 0 while pending, 1 after success, -1 after a failed sign-in or a failed connection.
     */
    public static int           nSignInSilentResult = 0;
    public static String        strGoogleIdToken = "";
    public static String        strServerAuthCode = "";
    public static String        strGoogleID = "";

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Resets the shared results so a caller cannot read values from an earlier attempt while
        // this one is running.
        nSignInSilentResult = 0;
        strGoogleIdToken = "";
        strServerAuthCode = "";
        strGoogleID = "";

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

        // Requests the same data as the manual flow, so callers get the same three values from
        // either path.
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
                        // A failed connection ends the attempt with -1 instead of leaving the
                        // caller polling 0.
                        finishSignInSilentActivity(false);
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

        // There is no launched flag here, so every call to onStart starts a new silent attempt.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        if (opr.isDone())
        {
            // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
            // and the GoogleSignInResult will be available instantly.
            Log.d(TAG, "Got cached sign-in");
            // The done branch handles the result synchronously, so the activity can finish inside
            // onStart.
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        }
        else
        {
            // Otherwise this asynchronous branch will attempt to sign in the user silently.
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    // Runs later, once the asynchronous attempt completes, and finishes the
                    // activity with its outcome.
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

    protected void onStop()
    {
        super.onStop();
        Log.d(TAG, "onStop");
        // Paired with connect() in onStart; the next start reconnects before the next attempt.
        mGoogleApiClient.disconnect();
    }

    // ignore the back key while signing in
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Consuming the back key keeps the user from closing the screen before a result code is
        // set; other keys get the default handling.
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // [START handleSignInResult]
    private void handleSignInResult(GoogleSignInResult result)
    {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess())
        {
            // Signed in successfully, action sign in activity success
            GoogleSignInAccount acct = result.getSignInAccount();
            // Filled before finishSignInSilentActivity publishes 1, so a caller that sees 1 reads
            // these values.
            strGoogleIdToken = acct.getIdToken();
            strServerAuthCode = acct.getServerAuthCode();
            strGoogleID = acct.getId();
            finishSignInSilentActivity(true);
        }
        else
        {
            // Signed out, action sign in activity failed
            finishSignInSilentActivity(false);
        }
    }
    // [END handleSignInResult]

    private void finishSignInSilentActivity(boolean result)
    {
        // Setting the code ends a caller's wait; 1 for success, -1 otherwise.
        SignInSilentActivity.nSignInSilentResult = (result) ? 1: -1;
        finish();
    }

    // functions to call native function
    public static void SetServerClientID(String strClientID)
    {
        SignInSilentActivity.SERVER_CLIENT_ID = strClientID;
    }

    public static void ShowSignInSilentActivity(Activity activity)
    {
        Intent intent = new Intent(activity, SignInSilentActivity.class);
        activity.startActivity(intent);
    }

    public static int GetSignInSilentResult(Activity activity)
    {
        // Read-and-reset: a success yields 1 on the first call and 0 after that until another
        // attempt finishes.
        int nGetSignInSilentResult = SignInSilentActivity.nSignInSilentResult;
        SignInSilentActivity.nSignInSilentResult = 0;
        return nGetSignInSilentResult;
    }

    public static String GetSilentGoogleIdToken(Activity activity)
    {
        // Each of these getters returns the stored string and leaves "" in its place, so a second
        // read gets "".
        String strGetGoogleIdToken = SignInSilentActivity.strGoogleIdToken;
        SignInSilentActivity.strGoogleIdToken = "";
        return strGetGoogleIdToken;
    }

    public static String GetSilentServerAuthCode(Activity activity)
    {
        String strGetServerAuthCode = SignInSilentActivity.strServerAuthCode;
        SignInSilentActivity.strServerAuthCode = "";
        return strGetServerAuthCode;
    }

    public static String GetSilentGoogleID(Activity activity)
    {
        String strGetGoogleID = SignInSilentActivity.strGoogleID;
        SignInSilentActivity.strGoogleID = "";
        return strGetGoogleID;
    }
}
