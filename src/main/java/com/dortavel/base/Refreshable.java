/*
 * A single callback that lets a caller ask a screen to refresh, passing any arguments.
 */
package com.dortavel.base;

public interface Refreshable {

    public void refresh(Object... param);

}
