/*
 * A FileObserver that keeps its watched path so subclasses can build full paths of reported files.
 */
package com.obdator.engine;

import android.os.FileObserver;

abstract class PathObserver extends FileObserver {
    String path;
    public PathObserver(String rootPath) {
        super(rootPath);
        path = rootPath;
    }

    public String getPath() {
        return this.path;
    }
}
