// Stand-in for com.google.android.gms.tasks.Task (Google Play services tasks, play-services-tasks).
// Only the members the app calls. Every task the stand-ins hand out is already complete (see Tasks),
// so a listener added to one runs at once on the calling thread.
package com.google.android.gms.tasks;

import android.app.Activity;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    /** The result; a failed task throws its exception wrapped in a RuntimeException. */
    public abstract TResult getResult();

    /** The result; a failed task throws its exception as is when it is of the given type. */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}
