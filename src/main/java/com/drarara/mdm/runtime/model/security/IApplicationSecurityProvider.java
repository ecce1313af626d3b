package com.drarara.mdm.runtime.model.security;

import java.util.List;

import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IEntity;

/**
 * Privileges of one user on the application level operations: checkout of records (directly or
 * through a business object transition) and removal of records from a transaction.
 */
public interface IApplicationSecurityProvider {

	boolean isCheckoutAuthorized(IEntity pEntity);

	boolean isCheckoutAuthorized(IBOEntity pBOEntity);

	boolean isCheckoutAuthorized(IBOTransition pTransition);

	boolean isLocalRemoveAuthorized(IEntity pEntity, List<IBusinessObjectView> pBOViews);
}
