package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchEntityViewMappingException;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;

import java.util.Collection;
import java.util.List;

/**
 * Provides a higher-level API to read the data access model.
 */
public interface IDataAccessModel {
	/**
	 * returns the underlying model.
	 */
	public IModel getModel();

	/**
	 * returns the entity view mapping for an entity.
	 */
	public IEntityViewMapping getEntityViewMapping(IEntity pEntity) throws NoSuchEntityViewMappingException;

	/**
	 * All entity view mappings. For the mapping of a single entity, use getEntityViewMapping,
	 * which throws when no mapping exists.
	 */
	public Collection<IEntityViewMapping> getEntityViewMappings();

	public List<IView> getViews();

	public IView getView(String pName);

	public IView getView(EntityName pEntityName, DataAccessViewType pViewType);

	/**
	 * provides labels for the elements in the model.
	 */
	public IRuntimeLabelProvider getLabelProvider();

	/**
	 * Returns the one-to-many navigations whose target is the given view.
	 */
	public List<IOneToManyReferenceNavigation> getOneToManyNodesToView(IView pView);

	public IView getView(IEntity pEntity, String pName);

	public IView getGoldenView(IEntity pEntity);

	public IView getMasterView(IEntity pEntity);

	public IView getSourceDataView(IEntity pEntity);

	/**
	 * Deprecated, but still part of the interface that every implementation must provide.
	 */
	@Deprecated
	public IView getDataEntryView(IEntity pEntity);

    public IView getMasterIntegrationView(IEntity pEntity);

    public IView getGoldenIntegrationView(IEntity pEntity);

	/**
	 * Reverse a navigation.
	 *
	 * @return the reverse navigation.
	 */
	public IViewNavigation reverseNavigation(IViewNavigation navigation);

	/**
	 * Tells whether reverseNavigation applies to the given navigation. Check it before reversing.
	 */
	public boolean canReverseNavigation(IViewNavigation navigation);

	public IView getJobMatchingView(EntityName pEntityName);



}
