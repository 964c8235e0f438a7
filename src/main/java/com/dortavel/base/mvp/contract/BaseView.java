package com.dortavel.base.mvp.contract;

import com.dortavel.base.mvp.model.BaseModel;

/**
 * Base of the contract interfaces; the contracts are handed to presenters as their model.
 */
public interface BaseView extends BaseModel {
}
