/*
 * Carries a T&C fetch result: content with type and charset, or an error text.
 */
package net.quaritor.mobicontrol.tnc;

public interface TcContentCallback {

    public abstract void onSuccess(String data, String mimeType, String encoding);

    public abstract void onFailure(String e);

}
