// Stand-in for com.google.android.gms.tasks.Tasks (Google Play services tasks): makes the completed
// tasks that the sign-in, messaging and location stand-ins return. Complete and success/failure
// listeners run at once, on the thread that adds them.
package com.google.android.gms.tasks;

import android.app.Activity;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new CompletedTask<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new CompletedTask<>(null, e);
    }

    private static final class CompletedTask<TResult> extends Task<TResult> {
        private final TResult result;
        private final Exception exception;

        CompletedTask(TResult result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public boolean isSuccessful() {
            return exception == null;
        }

        @Override
        public TResult getResult() {
            if (exception != null) {
                // A failure comes as a plain RuntimeException here; the library throws its
                // subclass RuntimeExecutionException, with the same cause.
                throw new RuntimeException(exception);
            }
            return result;
        }

        @Override
        public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
            if (exception != null) {
                if (exceptionType.isInstance(exception)) {
                    throw exceptionType.cast(exception);
                }
                throw new RuntimeException(exception);
            }
            return result;
        }

        @Override
        public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            // The listener runs at once on the calling thread; the library posts it to the main
            // thread, even for a finished task.
            listener.onComplete(this);
            return this;
        }

        @Override
        public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
            // An activity-scoped listener is dropped once its activity is gone.
            if (activity == null || !activity.isDestroyed()) {
                listener.onComplete(this);
            }
            return this;
        }

        @Override
        public Task<TResult> addOnFailureListener(OnFailureListener listener) {
            if (exception != null) {
                listener.onFailure(exception);
            }
            return this;
        }
    }
}
