package com.drarara.mdm.runtime.model.security.impl;

import java.util.List;

import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBOViewEntity;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.security.EntityAuthorization;
import com.drarara.mdm.runtime.model.security.IApplicationSecurityProvider;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;

/**
 * Application level privileges of one user, read from the entity authorizations of the logical
 * model: a record of an entity may be checked out when the user may check out some rows of the
 * entity, and removed from a transaction when the user may remove some rows of it and the entity
 * is one of the given business object views.
 */
public class ApplicationSecurityProviderImpl implements IApplicationSecurityProvider {

	private final IModel model;
	private final ILogicalModelSecurityProvider logicalModelSecurityProvider;
	private final IDataAccessModel dataAccessModel;
	private final IDataAccessModelSecurityProvider dataAccessSecurityProvider;

	public ApplicationSecurityProviderImpl(IModel pModel, ILogicalModelSecurityProvider pLogicalModelSecu,
			IDataAccessModel pDataAccessModel, IDataAccessModelSecurityProvider pDataAccessSecu) {
		this.model = pModel;
		this.logicalModelSecurityProvider = pLogicalModelSecu;
		this.dataAccessModel = pDataAccessModel;
		this.dataAccessSecurityProvider = pDataAccessSecu;
	}

	private EntityAuthorization entityAuthorization(IEntity pEntity) {
		return logicalModelSecurityProvider.getLogicalModelAuthorizations().getEntityAuthorization(pEntity);
	}

	@Override
	public boolean isCheckoutAuthorized(IEntity pEntity) {
		return logicalModelSecurityProvider.isDataAdmin()
				|| !entityAuthorization(pEntity).getCheckoutAuthorizedScope().isDenied();
	}

	@Override
	public boolean isCheckoutAuthorized(IBOEntity pBOEntity) {
		return isCheckoutAuthorized(pBOEntity.getEntity());
	}

	@Override
	public boolean isCheckoutAuthorized(IBOTransition pTransition) {
		return isCheckoutAuthorized(pTransition.getTargetBOEntity());
	}

	@Override
	public boolean isLocalRemoveAuthorized(IEntity pEntity, List<IBusinessObjectView> pBOViews) {
		if (pBOViews != null && !pBOViews.isEmpty() && !isInViews(pEntity, pBOViews)) {
			return false;
		}
		return logicalModelSecurityProvider.isDataAdmin()
				|| !entityAuthorization(pEntity).getRemoveAuthorizedScope().isDenied();
	}

	private static boolean isInViews(IEntity pEntity, List<IBusinessObjectView> pBOViews) {
		for (IBusinessObjectView boView : pBOViews) {
			for (IBOViewEntity boViewEntity : boView.getAllBOViewEntities()) {
				if (boViewEntity.getEntity().getName().equals(pEntity.getName())) {
					return true;
				}
			}
		}
		return false;
	}
}
