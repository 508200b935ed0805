// Stand-in for Google Play services' OptionalPendingResult: a result that is either done at once
// or handed to its callback later.
package com.google.android.gms.common.api;

public abstract class OptionalPendingResult<R>
{
    public abstract boolean isDone();

    public abstract R get();

    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
