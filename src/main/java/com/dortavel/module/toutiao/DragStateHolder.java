/*
 * Lets a row holder restyle itself when a drag on it starts and ends.
 */
package com.dortavel.module.toutiao;

public interface DragStateHolder {
    void onDragStarted();

    void onDragEnded();
}
