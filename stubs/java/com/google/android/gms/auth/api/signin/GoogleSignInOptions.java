// Stand-in for Google Sign-In's GoogleSignInOptions: the stand-in client hands every account over
// with its id, ID token and server auth code, so the options are taken and ignored.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions
{
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static final class Builder
    {
        /**
         * Copies nothing from the given options, while the real Builder starts from their
         * settings.
         */
        public Builder(GoogleSignInOptions options)
        {
        }

        public Builder requestIdToken(String serverClientId)
        {
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId)
        {
            return this;
        }

        public Builder requestEmail()
        {
            return this;
        }

        public Builder requestId()
        {
            return this;
        }

        public GoogleSignInOptions build()
        {
            return new GoogleSignInOptions();
        }
    }
}
