package com.dortavel.base.mvp;

/**
 * Thrown by the MVP view bases when their presenter cannot take UI lifecycle events.
 */
public class MvpException extends Exception {

    public MvpException() {
        super("presenter is null or not a UiLifecycle");
    }
}
