/*
 * Holds the runtime data access layer for one logical model: mappings from entity to views, plus
 * one index of every view by name across all mappings. addEntityViewMapping is the only writer. It
 * checks that the entity belongs to the model and that no view name repeats before it stores
 * anything. Lookups go by view name through the index, or by entity and view type through the
 * entity's mapping. Navigation reversal goes to a per-model DataAccessModelReverseSupport that
 * caches its answers.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IEntityViewMapping;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation;
import com.drarara.mdm.runtime.model.dataaccess.exception.DuplicateEntityViewMappingException;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchEntityViewMappingException;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewException;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implementation of {@link IDataAccessModel}.
 *
 */
public class DataAccessModel implements IDataAccessModel {

	// Field definition
	private final IndexedList<String, IView> views = IndexedList.create(IView::getViewName);
	/**
	 * Holds at most one mapping per entity. Because this is a ConcurrentHashMap, a null key throws
	 * NullPointerException, so a null entity that passes assertEntityInModel still fails at
	 * containsKey.
	 */
	private final Map<IEntity, IEntityViewMapping> entityViewMappings = new ConcurrentHashMap<>();

	private final IModel mModel;
	private final IRuntimeLabelProvider mLabelProvider;
	private final DataAccessModelReverseSupport reverseSupport;

	public DataAccessModel(IModel pModel, IRuntimeLabelProvider pLabelProvider) {
		this.mModel = pModel;
		this.mLabelProvider = pLabelProvider;
		this.reverseSupport = new DataAccessModelReverseSupport();
	}

	@Override
	public IModel getModel() {
		return mModel;
	}

	@Override
	public IRuntimeLabelProvider getLabelProvider() {
		return mLabelProvider;
	}

	public void addEntityViewMapping(EntityViewMapping entityViewMapping) throws DuplicateEntityViewMappingException {
		assertEntityInModel(entityViewMapping.getEntity());

		// Both the entity check and the view name loop run before any write and can throw, so a
		// rejected mapping leaves the map and the index unchanged.
		if (entityViewMappings.containsKey(entityViewMapping.getEntity())) {
			throw new DuplicateEntityViewMappingException();
		} else {
			// TODO should probably directly be set into entityMapping and remove
			// duplicate verification
			Set<String> newViewNames = new HashSet<>();
			for (IView view : entityViewMapping.getViews()) {
				// Rejects a name already indexed from an earlier mapping, and a name repeated
				// within this mapping: for two views both named X, the second add to newViewNames
				// returns false and the method throws.
				if (views.getByKey(view.getViewName()) != null || !newViewNames.add(view.getViewName())) {
					throw new IllegalArgumentException(
							"DataAccessModel already contains a view named " + view.getViewName());
				}
			}

			entityViewMappings.put(entityViewMapping.getEntity(), entityViewMapping);
			for (IView view : entityViewMapping.getViews()) {
				views.add(view);
			}
		}
	}

	@Override
	public IEntityViewMapping getEntityViewMapping(IEntity pEntity) throws NoSuchEntityViewMappingException {
		assertEntityInModel(pEntity);

		if (!entityViewMappings.containsKey(pEntity)) {
			throw new NoSuchEntityViewMappingException();
		} else {
			return entityViewMappings.get(pEntity);
		}
	}

	private void assertEntityInModel(IEntity pEntity) {
		// A null entity passes this check; only a non-null entity whose model differs from this
		// one is rejected.
		if (pEntity != null && !getModel().equals(pEntity.getModel()))
			throw new IllegalArgumentException("Entity does not belong to logical model");
	}

	@Override
	public Collection<IEntityViewMapping> getEntityViewMappings() {
		return entityViewMappings.values();
	}

	@Override
	public List<IView> getViews() {
		return views;
	}

	@Override
	public IView getView(String pViewName) {
		if (views.getByKey(pViewName) == null) {
			throw new NoSuchViewException(pViewName, "No view named " + pViewName);
		} else {
			return views.getByKey(pViewName);
		}

	}

	@Override
	public List<IOneToManyReferenceNavigation> getOneToManyNodesToView(IView pToView) {

		List<IOneToManyReferenceNavigation> navNodes = new ArrayList<>();
		// Scans the one-to-many navigations of every view and keeps those that target pToView, so
		// the cost grows with views times navigations. The result follows the order of the view
		// index, and an empty list means no view navigates to pToView.
		for (IView pView : getViews()) {

			for (IOneToManyReferenceNavigation node : pView.getOneToManyReferenceNavigations()) {
				// try to find nodes
				if (node.getToView().equals(pToView)) {
					navNodes.add(node);
				}
			}
		}

		return navNodes;

	}

	@Override
	public IView getView(IEntity pEntity, String pViewType) {
		// Throws NoSuchEntityViewMappingException when the entity has no mapping, and
		// NoSuchViewException from the mapping when it lacks this type.
		return getEntityViewMapping(pEntity).getViewByType(pViewType);
	}

	@Override
	public IView getGoldenView(IEntity pEntity) {
		// Resolves the entity again by name and passes the constant's name as the type: GD becomes
		// "GD", which must equal the getViewType value the mapping indexed.
		return this.getView(pEntity.getEntityName(), DataAccessViewType.GD);
	}

	@Override
	public IView getMasterView(IEntity pEntity) {
		return this.getView(pEntity.getEntityName(), DataAccessViewType.MD);
	}

	@Override
	public IView getSourceDataView(IEntity pEntity) {
		return this.getView(pEntity.getEntityName(), DataAccessViewType.SD);
	}

	@Override
	public IView getDataEntryView(IEntity pEntity) {
		return this.getView(pEntity.getEntityName(), DataAccessViewType.SD4L);
	}

	@Override
	public IView getGoldenIntegrationView(IEntity pEntity) {
		return this.getView(pEntity.getEntityName(), DataAccessViewType.GI);
	}

	@Override
	public IView getMasterIntegrationView(IEntity pEntity) {
		return this.getView(pEntity.getEntityName(), DataAccessViewType.MI);
	}

	@Override
	public IViewNavigation reverseNavigation(IViewNavigation navigation) {
		// The reverse support caches both found and absent reverses, so repeated calls for one
		// navigation do not rescan the target view.
		Optional<IViewNavigation> reverseResult = reverseSupport.getReversedNavigation(navigation);
		if (reverseResult.isPresent()) {
			return reverseResult.get();
		}
		throw new IllegalArgumentException(navigation + " cannot be reverted");
	}

	@Override
	public boolean canReverseNavigation(IViewNavigation navigation) {
		return reverseSupport.getReversedNavigation(navigation).isPresent();
	}

	@Override
	public IView getView(EntityName entityName, DataAccessViewType dataAccessViewType) {
		IEntity entity = this.getModel().getEntity(entityName);
		return getView(entity, dataAccessViewType.name());
	}

	@Override
	public IView getJobMatchingView(EntityName entityName) {
		// When the job matching flag is off, the entity's MI view is returned instead of the
		// JOB_MATCHING view.
		if (MatchingConfig.useJobMatchingView()) {
			return this.getView(entityName, DataAccessViewType.JOB_MATCHING);
		} else {
			return this.getView(entityName, DataAccessViewType.MI);
		}
	}

}
