/*
 * Adds a model to the UI presenter. The model is built through createModel the first time a UI
 * attaches, and getModel returns null before that unless setModel was called.
 */
package com.dortavel.base.mvp.presenter;

import com.dortavel.base.mvp.model.BaseModel;
import com.dortavel.base.mvp.model.ModelHolder;
import com.dortavel.base.mvp.view.MvpUi;

public abstract class ModelPresenter<U extends MvpUi, M extends BaseModel> extends BaseUiPresenter<U> implements ModelHolder<M> {
    private M model;

    @Override
    public void onUiReady(U ui) {
        super.onUiReady(ui);
        // The null check keeps a model set earlier by setModel or by a previous attach, so a
        // reattached UI reuses the same model.
        if (model == null) {
            M mode = createModel();
            setModel(mode);
        }
    }

    public void setModel(M model) {
        this.model = model;
    }

    public M getModel() {
        return model;
    }

}
