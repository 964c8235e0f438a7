/*
 * CancellableObserver fixed to String values, as ApiRequest's Observables emit.
 */
package com.dortavel.net;

public abstract class StringObserver extends CancellableObserver<String> {
}
