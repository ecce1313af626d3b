package com.drarara.mdm.runtime.model.logical;

/**
 * A transition of a business view from a view entity to another: either along a path of
 * references (fully qualified), or through a collection of the source entity's form (embedded
 * collection).
 */
public interface IBOViewTransition extends IUniquelyNamed {

	String getName();

	IBOViewEntity getSourceBOViewEntity();

	IBOViewEntity getTargetBOViewEntity();

	boolean isUseCustomLabel();

	TransitionType getTransitionType();

	FormTabDisplay getDisplayFormTabAs();

	FormTabDisplay getDisplayTransitionNodeAs();

	String getIconUrl();

	String getVisibleAsFormTabCondition();

	PropertyValueInterpreter getEnableHierarchyInterpreter();

	/**
	 * @return "1" or "0" for a literal, else the SemQL condition; null when not set.
	 */
	String getEnableHierarchy();

	PropertyValueInterpreter getTransitionVisibleInterpreter();

	/**
	 * @return "1" or "0" for a literal, else the SemQL condition; null when not set.
	 */
	String getTransitionVisible();

	boolean isExpandHierarchyByDefault();

	String getFilter();

	String getTransitionPath();

	/**
	 * @return the name of the form collection of an embedded collection transition.
	 */
	String getFormCollection();

	/**
	 * @return the transition path, or for an embedded collection that of the collection in the
	 *         source entity's form.
	 */
	String getSelfOrEmbeddedCollectionTransitionPath();
}
