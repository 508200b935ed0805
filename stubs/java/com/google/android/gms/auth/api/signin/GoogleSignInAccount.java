// Stand-in for Google Sign-In's GoogleSignInAccount: the signed-in account's id, ID token and
// server auth code. It is Serializable so that the account picker's answer can carry it.
package com.google.android.gms.auth.api.signin;

import java.io.Serializable;

public class GoogleSignInAccount implements Serializable
{
    private final String id;
    private final String idToken;
    private final String serverAuthCode;

    /**
     * This constructor is public only in the stub. Google Sign-In accounts come from its sign-in
     * flow.
     */
    public GoogleSignInAccount(String id, String idToken, String serverAuthCode)
    {
        this.id = id;
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
    }

    public String getId()
    {
        return id;
    }

    public String getIdToken()
    {
        return idToken;
    }

    public String getServerAuthCode()
    {
        return serverAuthCode;
    }
}
