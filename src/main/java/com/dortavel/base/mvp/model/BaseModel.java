package com.dortavel.base.mvp.model;

/**
 * Marker for the model side of a contract, created by ModelPresenter.createModel.
 */
public interface BaseModel {
}
