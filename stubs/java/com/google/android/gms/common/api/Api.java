// Stand-in for Google Play services' Api: names an API that GoogleApiClient.Builder.addApi takes.
package com.google.android.gms.common.api;

/**
 * Holds nothing, unlike the real Api.
 */
public final class Api<O>
{
}
