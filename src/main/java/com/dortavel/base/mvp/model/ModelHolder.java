package com.dortavel.base.mvp.model;

/**
 * Supplies the model of a presenter. ModelPresenter calls createModel once, on the first UI
 * attach.
 */
public interface ModelHolder<M extends BaseModel> {
    M createModel();
}
