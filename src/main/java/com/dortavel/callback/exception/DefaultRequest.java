/*
 * Subclass of ApiException that adds no members of its own.
 */
package com.dortavel.callback.exception;

public class DefaultRequest extends ApiException {

}
