// Stand-in for Google Sign-In's GoogleSignInApi (Google Play services is not on this device). The
// account picker is the Play services app, absent here, so whoever plays the user answers its
// Intent with setResult data that carries a GoogleSignInAccount under EXTRA_ACCOUNT. A success is
// remembered as the signed-in account in the app's shared preferences; silentSignIn is done at once
// with it, else it stays pending and fails (sign-in required) through its callback on the main looper.
package com.google.android.gms.auth.api.signin;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;

public class GoogleSignInApi
{
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";

    public Intent getSignInIntent(GoogleApiClient client)
    {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data)
    {
        final GoogleSignInAccount account = data == null ? null : (GoogleSignInAccount) data.getSerializableExtra(EXTRA_ACCOUNT);
        if (account != null) {
            signedIn().edit()
                    .putString("id", account.getId())
                    .putString("idToken", account.getIdToken())
                    .putString("serverAuthCode", account.getServerAuthCode())
                    .apply();
        }
        return new GoogleSignInResult(account);
    }

    /**
     * The client and any options it carries are ignored. Any stored account counts as done here,
     * whereas Google Sign-In also checks it against the requested options.
     */
    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client)
    {
        final SharedPreferences prefs = signedIn();
        final GoogleSignInResult cached = new GoogleSignInResult(prefs.contains("id")
                ? new GoogleSignInAccount(prefs.getString("id", ""), prefs.getString("idToken", ""), prefs.getString("serverAuthCode", ""))
                : null);
        return new OptionalPendingResult<GoogleSignInResult>() {
            @Override
            public boolean isDone() {
                return cached.isSuccess();
            }

            @Override
            public GoogleSignInResult get() {
                return cached;
            }

            @Override
            public void setResultCallback(final ResultCallback<? super GoogleSignInResult> callback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(cached);
                    }
                });
            }
        };
    }

    private static SharedPreferences signedIn()
    {
        return ActivityThread.currentApplication().getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }
}
