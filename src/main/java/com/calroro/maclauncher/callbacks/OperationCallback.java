/*
 * Generic callback: onSuccess returns a value of type T, and onFailure receives the error.
 */
package com.calroro.maclauncher.callbacks;

public interface OperationCallback<T> {

    T onSuccess();

    void onFailure(Throwable throwable);
}
