/*
 * A presenter for the empty view contract with no members of its own; all of its behavior comes
 * from BaseUiPresenter.
 */
package com.dortavel.presenter.house;

import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.mvp.contract.house.EmptyContract;

public class LoanPresenter extends BaseUiPresenter<EmptyContract.EmptyView> implements EmptyContract.EmptyPresenter {
}
