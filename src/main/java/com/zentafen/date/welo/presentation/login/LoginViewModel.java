/*
 * Declares a view model with no members of its own, so all of its behaviour comes from
 * OperableViewModel with the Object and Resource type arguments given here.
 */
package com.zentafen.date.welo.presentation.login;

import com.rentavik.architecture.core.base.viewmodel.DefaultViewResponses;
import com.rentavik.architecture.core.base.viewmodel.OperableViewModel;
import com.rentavik.architecture.core.base.viewmodel.Resource;

public final class LoginViewModel extends OperableViewModel<Object, Resource<? extends DefaultViewResponses>> {
}
