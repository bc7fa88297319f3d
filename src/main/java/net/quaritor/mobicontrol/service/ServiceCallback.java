/*
 * Outcome of a service bind: onSuccess receives the extracted service interface, and onError
 * reports that binding failed.
 */
package net.quaritor.mobicontrol.service;

public interface ServiceCallback<T> {

    void onSuccess(T service);

    void onError();
}
