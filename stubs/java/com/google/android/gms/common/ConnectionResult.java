// Stand-in for Google Play services' ConnectionResult: why a GoogleApiClient could not connect.
package com.google.android.gms.common;

public class ConnectionResult
{
    public static final int SERVICE_MISSING = 1;

    /**
     * Drops the code that the real class keeps.
     */
    public ConnectionResult(int statusCode)
    {
    }
}
