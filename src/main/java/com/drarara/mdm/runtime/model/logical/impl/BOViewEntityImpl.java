/*
 * Holds one node of a business view. The form, browsing collection, display and sort settings and
 * action set are fixed at construction; the display flags, search types, built-in filters and
 * outgoing transitions are added afterwards. BusinessObjectViewImpl creates the node through the
 * package-private constructor and lists it, and the factory then calls the setters and add
 * methods. Transitions created here keep this node as their source, and their unique names extend
 * this node's, which in turn extends the owning view's.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.ActionSet;
import com.drarara.mdm.runtime.model.logical.BuiltInFilter;
import com.drarara.mdm.runtime.model.logical.CollectionView;
import com.drarara.mdm.runtime.model.logical.DisplayCard;
import com.drarara.mdm.runtime.model.logical.DisplayRecordCount;
import com.drarara.mdm.runtime.model.logical.Form;
import com.drarara.mdm.runtime.model.logical.FormCollection;
import com.drarara.mdm.runtime.model.logical.FormCollectionConfig;
import com.drarara.mdm.runtime.model.logical.FormField;
import com.drarara.mdm.runtime.model.logical.IBOViewEntity;
import com.drarara.mdm.runtime.model.logical.IBOViewTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.ISearchForm;
import com.drarara.mdm.runtime.model.logical.ISearchTypeConfig;
import com.drarara.mdm.runtime.model.logical.ReferenceBrowsingConfig;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An entity of a business view, created by {@link BusinessObjectViewImpl#addBOViewEntity}.
 */
public class BOViewEntityImpl implements IBOViewEntity {

	private final IBusinessObjectView businessObjectView;
	private final String name;
	private final Form form;
	private final CollectionView browsingCollection;
	private final DisplayRecordCount displayRecordCount;
	private final DisplayCard displayCard;
	private final boolean enableUserDefinedSort;
	private final boolean overrideDefaultSort;
	private final String sortExpression;
	private final Map<FormField, ReferenceBrowsingConfig> referenceBrowsingConfigs;
	private final IEntity entity;
	private final Map<FormCollection, FormCollectionConfig> formCollectionConfigs;
	private final ActionSet actionSet;
	private final DisplayCard recordDisplayCard;
	private boolean tableAllowed;
	private boolean gridAllowed;
	private boolean listAllowed;
	private boolean outlineVisible;
	/**
	 * Search types keep the order of the add calls; nothing stops the same type being added twice.
	 */
	private final List<ISearchTypeConfig> searchTypeConfigs = new ArrayList<>();
	/**
	 * Starts as an empty list, so the getter returns no null before setBuiltInFilters is called.
	 */
	private ImmutableList<BuiltInFilter> builtInFilters = ImmutableList.of();
	private final List<IBOViewTransition> transitions = new ArrayList<>();

	/**
	 * Package-private, so nodes are made through BusinessObjectViewImpl.addBOViewEntity, which
	 * passes itself as the view. Both maps are kept as the references passed, not copied, so later
	 * changes by the caller show through the getters.
	 */
	BOViewEntityImpl(IBusinessObjectView pBusinessObjectView, String pName, Form pForm, CollectionView pBrowsingCollection,
			DisplayRecordCount pDisplayRecordCount, DisplayCard pDisplayCard, boolean pEnableUserDefinedSort,
			boolean pOverrideDefaultSort, String pSortExpression, Map<FormField, ReferenceBrowsingConfig> pReferenceBrowsingConfigs,
			IEntity pEntity, Map<FormCollection, FormCollectionConfig> pFormCollectionConfigs, ActionSet pActionSet,
			DisplayCard pRecordDisplayCard) {
		this.businessObjectView = pBusinessObjectView;
		this.name = pName;
		this.form = pForm;
		this.browsingCollection = pBrowsingCollection;
		this.displayRecordCount = pDisplayRecordCount;
		this.displayCard = pDisplayCard;
		this.enableUserDefinedSort = pEnableUserDefinedSort;
		this.overrideDefaultSort = pOverrideDefaultSort;
		this.sortExpression = pSortExpression;
		this.referenceBrowsingConfigs = pReferenceBrowsingConfigs;
		this.entity = pEntity;
		this.formCollectionConfigs = pFormCollectionConfigs;
		this.actionSet = pActionSet;
		this.recordDisplayCard = pRecordDisplayCard;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IBusinessObjectView getBusinessObjectView() {
		return businessObjectView;
	}

	@Override
	public IEntity getEntity() {
		return entity;
	}

	@Override
	public Form getForm() {
		return form;
	}

	@Override
	public CollectionView getBrowsingCollection() {
		return browsingCollection;
	}

	@Override
	public DisplayRecordCount getDisplayRecordCount() {
		return displayRecordCount;
	}

	@Override
	public DisplayCard getDisplayCard() {
		return displayCard;
	}

	@Override
	public DisplayCard getRecordDisplayCard() {
		return recordDisplayCard;
	}

	@Override
	public boolean isEnableUserDefinedSort() {
		return enableUserDefinedSort;
	}

	@Override
	public boolean isOverrideDefaultSort() {
		return overrideDefaultSort;
	}

	@Override
	public String getSortExpression() {
		return sortExpression;
	}

	@Override
	public Map<FormField, ReferenceBrowsingConfig> getReferenceBrowsingConfigs() {
		return referenceBrowsingConfigs;
	}

	@Override
	public Map<FormCollection, FormCollectionConfig> getFormCollectionConfigs() {
		return formCollectionConfigs;
	}

	@Override
	public ActionSet getActionSetOrEntityDefault() {
		// Prefers the node's own action set; when none was given it falls back to the entity's
		// default, and it returns null when the entity has none either. When actionSet is null the
		// entity must be non-null, since it is dereferenced.
		// BusinessObjectViewImpl.getAllActionSets drops that null result.
		return actionSet != null ? actionSet : entity.getDefaultActionSet().orElse(null);
	}

	@Override
	public boolean isTableAllowed() {
		return tableAllowed;
	}

	public void setTableAllowed(boolean pTableAllowed) {
		this.tableAllowed = pTableAllowed;
	}

	@Override
	public boolean isGridAllowed() {
		return gridAllowed;
	}

	public void setGridAllowed(boolean pGridAllowed) {
		this.gridAllowed = pGridAllowed;
	}

	@Override
	public boolean isListAllowed() {
		return listAllowed;
	}

	public void setListAllowed(boolean pListAllowed) {
		this.listAllowed = pListAllowed;
	}

	@Override
	public boolean isOutlineVisible() {
		return outlineVisible;
	}

	public void setOutlineVisible(boolean pOutlineVisible) {
		this.outlineVisible = pOutlineVisible;
	}

	@Override
	public List<ISearchTypeConfig> getSearchTypeConfigs() {
		// Returns a read-only live view: later add calls appear in it, but callers cannot change
		// it.
		return Collections.unmodifiableList(searchTypeConfigs);
	}

	/**
	 * Each built-in add method appends one configuration made by SearchTypeConfigImpl with the
	 * given enabled flag.
	 */
	public void addBuiltInTextSearchConfig(boolean enabled) {
		searchTypeConfigs.add(SearchTypeConfigImpl.builtInTextSearchConfig(enabled));
	}

	public void addBuiltInSemQLSearchConfig(boolean enabled) {
		searchTypeConfigs.add(SearchTypeConfigImpl.builtInSemQLSearchConfig(enabled));
	}

	public void addBuiltInAdvancedSearchConfig(boolean enabled) {
		searchTypeConfigs.add(SearchTypeConfigImpl.builtInAdvancedSearchConfig(enabled));
	}

	public void addBuiltInByFormSearchConfig(boolean enabled) {
		searchTypeConfigs.add(SearchTypeConfigImpl.builtInByFormSearchConfig(enabled));
	}

	/**
	 * Unlike the built-in variants, this one also carries the search form to use.
	 */
	public void addCustomSearchConfig(boolean enabled, ISearchForm searchForm) {
		searchTypeConfigs.add(SearchTypeConfigImpl.customSearchConfig(enabled, searchForm));
	}

	@Override
	public ImmutableList<BuiltInFilter> getBuiltInFilters() {
		return builtInFilters;
	}

	public void setBuiltInFilters(ImmutableList<BuiltInFilter> pBuiltInFilters) {
		this.builtInFilters = pBuiltInFilters;
	}

	public BOViewTransitionImpl addTransition(String transitionName) {
		// Creates the transition with this node as its source and registers it before returning
		// it, so the caller sets the target, type and other values on the returned object
		// afterwards.
		final BOViewTransitionImpl transition = new BOViewTransitionImpl(this, transitionName);
		transitions.add(transition);
		return transition;
	}

	@Override
	public List<IBOViewTransition> getTransitions() {
		// Read-only live view, in the order the transitions were added.
		return Collections.unmodifiableList(transitions);
	}

	@Override
	public String getUniqueName() {
		// Nests under the view's unique name: a view whose unique name is Sales.Main with node
		// Lines gives Sales.Main.Lines, which its transitions then extend.
		return businessObjectView.getUniqueName() + "." + name;
	}

	@Override
	public String getPrefixedUniqueName() {
		return "BOViewEntity." + getUniqueName();
	}

	@Override
	public String toString() {
		// Prints the unique name rather than the plain name, unlike AtomicAttributeImpl.
		return IBOViewEntity.class.getSimpleName() + " " + getUniqueName();
	}
}
