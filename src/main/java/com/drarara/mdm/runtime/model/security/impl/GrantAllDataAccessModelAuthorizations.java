/*
 * Builds data access model authorizations by evaluating the logical model's authorizations for a
 * fixed one-role set, then combining them with the given model and parser; only the static factory
 * is used.
 */
package com.drarara.mdm.runtime.model.security.impl;

import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.security.DataAccessModelAuthorizations;
import com.drarara.mdm.runtime.model.security.LogicalModelAuthorizations;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Static class exposing helper methods to provide not restricting security for
 * data access views.
 */
public class GrantAllDataAccessModelAuthorizations {
	
	/**
	 * Private so the class is never instantiated; callers use create.
	 */
	private GrantAllDataAccessModelAuthorizations() {
		
	}
	
	/**
	 * Single-element role set passed to every create call.
	 */
	private static final Set<String> ADMIN_ROLE_SET = new HashSet<>(Collections.singletonList("drararaAdmin"));

	public static DataAccessModelAuthorizations create(IDataAccessModel pModel, IDataAccessParser dataAccessParser) {
		// Logical authorizations are derived from the model's underlying logical model,
		// pModel.getModel().
		return DataAccessModelAuthorizations.create(pModel,
				LogicalModelAuthorizations.createLogicalModelAuthorizations(pModel.getModel(), ADMIN_ROLE_SET),
				dataAccessParser);
	}
}
