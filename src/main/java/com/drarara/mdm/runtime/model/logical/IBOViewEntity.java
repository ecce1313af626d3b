package com.drarara.mdm.runtime.model.logical;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;

/**
 * An entity of a business view: the form and the collection its records are shown with, and the
 * transitions to other entities of the view.
 */
public interface IBOViewEntity extends IUniquelyNamed {

	String getName();

	IBusinessObjectView getBusinessObjectView();

	IEntity getEntity();

	Form getForm();

	CollectionView getBrowsingCollection();

	DisplayRecordCount getDisplayRecordCount();

	DisplayCard getDisplayCard();

	DisplayCard getRecordDisplayCard();

	boolean isEnableUserDefinedSort();

	boolean isOverrideDefaultSort();

	String getSortExpression();

	Map<FormField, ReferenceBrowsingConfig> getReferenceBrowsingConfigs();

	Map<FormCollection, FormCollectionConfig> getFormCollectionConfigs();

	/**
	 * @return the action set of the view entity, else the default action set of its entity, null
	 *         when there is none.
	 */
	ActionSet getActionSetOrEntityDefault();

	boolean isTableAllowed();

	boolean isGridAllowed();

	boolean isListAllowed();

	boolean isOutlineVisible();

	List<ISearchTypeConfig> getSearchTypeConfigs();

	ImmutableList<BuiltInFilter> getBuiltInFilters();

	/**
	 * @return the built-in filter of this view entity with the given name, null if there is none
	 */
	default BuiltInFilter getBuiltInFilter(String name) {
		for (BuiltInFilter filter : getBuiltInFilters()) {
			if (filter.getName().equals(name)) {
				return filter;
			}
		}
		return null;
	}

	List<IBOViewTransition> getTransitions();
}
