/*
 * Holds one business view of an entity: its list of view nodes, the root node, and view-wide
 * flags, filter and required role. addBOViewEntity builds and registers each node with this view
 * as its owner, setRootBOViewEntity then picks the root, and transitions are added on the nodes.
 * getAllActionSets collects the effective action set of each node. Equality and hashing rest on
 * the unique name derived from the entity.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.ActionSet;
import com.drarara.mdm.runtime.model.logical.CollectionView;
import com.drarara.mdm.runtime.model.logical.DisplayCard;
import com.drarara.mdm.runtime.model.logical.DisplayRecordCount;
import com.drarara.mdm.runtime.model.logical.Form;
import com.drarara.mdm.runtime.model.logical.FormCollection;
import com.drarara.mdm.runtime.model.logical.FormCollectionConfig;
import com.drarara.mdm.runtime.model.logical.FormField;
import com.drarara.mdm.runtime.model.logical.FormTabDisplay;
import com.drarara.mdm.runtime.model.logical.IBOViewEntity;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.ReferenceBrowsingConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A business view of an entity, created by {@link EntityImpl#addBOView}. The factory adds its view
 * entities, sets the root one, then adds the transitions between them.
 */
public class BusinessObjectViewImpl implements IBusinessObjectView {

	private final IEntity entity;
	private final String name;
	private final String iconUrl;
	/**
	 * Keeps nodes in the order addBOViewEntity is called; getAllBOViewEntities exposes a read-only
	 * live view of it.
	 */
	private final List<IBOViewEntity> boViewEntities = new ArrayList<>();
	/**
	 * Null until setRootBOViewEntity is called; the setter does not check that the node is in
	 * boViewEntities.
	 */
	private IBOViewEntity rootBOViewEntity;
	private boolean enableHierarchyView;
	private boolean useHierarchyOnOpen;
	private FormTabDisplay displayRootNodeAs;
	private String filter;
	private String requiredRoleName;
	/**
	 * The view starts visible; the other boolean flags start false.
	 */
	private boolean visible = true;

	public BusinessObjectViewImpl(IEntity pEntity, String pName, String pIconUrl) {
		this.entity = pEntity;
		this.name = pName;
		this.iconUrl = pIconUrl;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IEntity getEntity() {
		return entity;
	}

	@Override
	public String getIconUrl() {
		return iconUrl;
	}

	/**
	 * pEntity is passed to the new node as its own entity, separately from this view's entity.
	 */
	public BOViewEntityImpl addBOViewEntity(String pName, Form form, CollectionView browsingCollection,
			DisplayRecordCount displayRecordCount, DisplayCard displayCard, boolean enableUserDefinedSort,
			boolean overrideDefaultSort, String sortExpression, Map<FormField, ReferenceBrowsingConfig> referenceBrowsingConfigs,
			IEntity pEntity, Map<FormCollection, FormCollectionConfig> formCollectionConfigs, ActionSet actionSet,
			DisplayCard recordDisplayCard) {
		final BOViewEntityImpl boViewEntity = new BOViewEntityImpl(this, pName, form, browsingCollection, displayRecordCount,
				displayCard, enableUserDefinedSort, overrideDefaultSort, sortExpression, referenceBrowsingConfigs, pEntity,
				formCollectionConfigs, actionSet, recordDisplayCard);
		boViewEntities.add(boViewEntity);
		return boViewEntity;
	}

	@Override
	public List<IBOViewEntity> getAllBOViewEntities() {
		return Collections.unmodifiableList(boViewEntities);
	}

	@Override
	public IBOViewEntity getRootBOViewEntity() {
		return rootBOViewEntity;
	}

	public void setRootBOViewEntity(IBOViewEntity pRootBOViewEntity) {
		this.rootBOViewEntity = pRootBOViewEntity;
	}

	@Override
	public List<ActionSet> getAllActionSets() {
		// A LinkedHashSet drops action sets shared by several nodes while keeping the order in
		// which each was first met.
		final Set<ActionSet> actionSets = new LinkedHashSet<>();
		for (final IBOViewEntity boViewEntity : boViewEntities) {
			actionSets.add(boViewEntity.getActionSetOrEntityDefault());
		}
		// Nodes with no action set and no entity default contribute null, which is removed once
		// after the loop. Example: nodes giving S1, null, S1 and S2 yield [S1, S2].
		actionSets.remove(null);
		return new ArrayList<>(actionSets);
	}

	@Override
	public boolean isEnableHierarchyView() {
		return enableHierarchyView;
	}

	public void setEnableHierarchyView(boolean pEnableHierarchyView) {
		this.enableHierarchyView = pEnableHierarchyView;
	}

	@Override
	public boolean isUseHierarchyOnOpen() {
		return useHierarchyOnOpen;
	}

	public void setUseHierarchyOnOpen(boolean pUseHierarchyOnOpen) {
		this.useHierarchyOnOpen = pUseHierarchyOnOpen;
	}

	@Override
	public FormTabDisplay getDisplayRootNodeAs() {
		return displayRootNodeAs;
	}

	public void setDisplayRootNodeAs(FormTabDisplay pDisplayRootNodeAs) {
		this.displayRootNodeAs = pDisplayRootNodeAs;
	}

	@Override
	public String getFilter() {
		return filter;
	}

	public void setFilter(String pFilter) {
		this.filter = pFilter;
	}

	@Override
	public String getRequiredRoleName() {
		return requiredRoleName;
	}

	public void setRequiredRoleName(String pRequiredRoleName) {
		this.requiredRoleName = pRequiredRoleName;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean pVisible) {
		this.visible = pVisible;
	}

	@Override
	public String getUniqueName() {
		// The entity's unique name plus this view's name, for example Sales and Main give
		// Sales.Main.
		return entity.getUniqueName() + "." + name;
	}

	@Override
	public String getPrefixedUniqueName() {
		return "BusinessObjectView." + getUniqueName();
	}

	@Override
	public boolean equals(Object obj) {
		// Any IBusinessObjectView with an equal unique name counts as equal, whatever its class;
		// hashCode uses the same name, so the two agree for sets and maps.
		return obj instanceof IBusinessObjectView && Objects.equals(getUniqueName(), ((IBusinessObjectView) obj).getUniqueName());
	}

	@Override
	public int hashCode() {
		return getUniqueName().hashCode();
	}

	@Override
	public String toString() {
		return IBusinessObjectView.class.getSimpleName() + " " + getUniqueName();
	}
}
