package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' Task: an already completed result that reports to each listener
 * once, as soon as the listener is added.
 */
public class Task<T> {
    private final boolean successful;
    private final T result;

    public Task(boolean successful, T result) {
        this.successful = successful;
        this.result = result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public T getResult() {
        if (!successful) {
            throw new IllegalStateException("the task failed");
        }
        return result;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
