/*
 * Declares a search-home model whose callback interface has no methods, adding no operations
 * beyond BaseModel.
 */
package com.dortavel.search.presenter;

import com.dortavel.base.mvp.model.BaseModel;

public interface SearchHomeContract extends BaseModel {
    public interface SearchHomeCallback {

    }
}
