// Stand-in for Huawei's HMF task: a pending answer of an HMS call, delivered on the main looper.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    public interface OnSuccessListener<T> {
        void onSuccess(T result);
    }

    public interface OnFailureListener {
        void onFailure(Exception e);
    }

    private OnSuccessListener<T> success;
    private OnFailureListener failure;

    public static <T> Task<T> answer(final T result, final Exception error) {
        final Task<T> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null && task.success != null) {
                    task.success.onSuccess(result);
                } else if (error != null && task.failure != null) {
                    task.failure.onFailure(error);
                }
            }
        });
        return task;
    }

    /**
     * A listener set after the posted answer has run is never called, while a complete Huawei task
     * still calls late listeners.
     */
    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        success = listener;
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        failure = listener;
        return this;
    }
}
