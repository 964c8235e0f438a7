/*
 * Callback whose one method receives a show or hide state as a boolean.
 */
package com.dortavel.utils.circle;

public interface VisibilityListener {
    void isShow(boolean isShow);
}
