/*
 * Base presenter for views that expose a Context, adding a check for a detached view and a lazily
 * loaded current user.
 */
package com.dortavel.base.mvp;

import com.dortavel.base.mvp.model.BaseModel;
import com.dortavel.base.mvp.presenter.ModelPresenter;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.UserRepository;

public abstract class BaseMvpPresenter<U extends ContextView, M extends BaseModel> extends ModelPresenter<U, M> {
    private UserInfo2 user;

    protected boolean isUiDetached() {
        return LifecycleUtils.isViewDetached(getUi());
    }

    protected UserInfo2 getUser() {
        // Loaded on the first call from the attached UI's context and then cached for the
        // presenter's life. The UI must be attached at that first call, and later changes to the
        // stored user are not seen.
        if (user == null) {
            user = new UserRepository(getUi().getContext()).readUser();
        }
        return user;
    }

}
