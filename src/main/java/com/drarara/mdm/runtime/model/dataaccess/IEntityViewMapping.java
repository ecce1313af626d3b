/*
 * Views of one entity, reachable by type or by name; both lookups are declared to throw
 * NoSuchViewException, and getViewTypes lists the available types.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewException;
import com.drarara.mdm.runtime.model.logical.IEntity;

import java.util.List;
import java.util.Set;

/**
 * The views generated for one entity.
 */
public interface IEntityViewMapping {

	IEntity getEntity();

	List<IView> getViews();

	IView getViewByType(String viewType) throws NoSuchViewException;

	IView getViewByName(String viewName) throws NoSuchViewException;

	Set<String> getViewTypes();
}
