package net.quaritor.mobicontrol.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the ViewServer debugging library (a socket server for the hierarchy viewer), which no
 * package registry serves. It only tracks the windows the agent registers and the one in focus; it
 * serves nothing.
 */
public final class ViewServer {

    private static ViewServer instance;

    private final Map<View, String> windows = Collections.synchronizedMap(new WeakHashMap<View, String>());
    private View focusedWindow;

    private ViewServer() {
    }

    /**
     * Ignores the context and never starts a server, unlike the library, which starts one when the
     * app is debuggable.
     */
    public static synchronized ViewServer get(Context context) {
        if (instance == null) {
            instance = new ViewServer();
        }
        return instance;
    }

    public void addWindow(Activity activity) {
        windows.put(activity.getWindow().getDecorView(), activity.getTitle().toString());
    }

    public void removeWindow(Activity activity) {
        View window = activity.getWindow().getDecorView();
        windows.remove(window);
        if (focusedWindow == window) {
            focusedWindow = null;
        }
    }

    public void setFocusedWindow(Activity activity) {
        focusedWindow = activity.getWindow().getDecorView();
    }
}
