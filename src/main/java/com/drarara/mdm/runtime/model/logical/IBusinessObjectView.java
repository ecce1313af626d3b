package com.drarara.mdm.runtime.model.logical;

import java.util.List;

/**
 * A business view: a root entity view and the entity views reached from it through transitions,
 * browsed as a hierarchy.
 */
public interface IBusinessObjectView extends IUniquelyNamed {

	String getName();

	IEntity getEntity();

	String getIconUrl();

	IBOViewEntity getRootBOViewEntity();

	List<IBOViewEntity> getAllBOViewEntities();

	/**
	 * @return the action sets of the view entities, without duplicates.
	 */
	List<ActionSet> getAllActionSets();

	boolean isEnableHierarchyView();

	boolean isUseHierarchyOnOpen();

	FormTabDisplay getDisplayRootNodeAs();

	String getFilter();

	String getRequiredRoleName();

	boolean isVisible();
}
