/*
 * Groups the views of one entity and indexes them by view name and by view type, both built once
 * in the constructor from an immutable copy. Construction fails if any view belongs to another
 * entity, and Maps.uniqueIndex throws IllegalArgumentException when two views share a name or a
 * type, so each key maps to one view. A lookup by a missing name or type throws
 * NoSuchViewException.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.drarara.mdm.runtime.model.dataaccess.IEntityViewMapping;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewException;
import com.drarara.mdm.runtime.model.logical.IEntity;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of {@link IEntityViewMapping}.
 *
 */
public class EntityViewMapping implements IEntityViewMapping {

	private final IEntity entity;

	private final List<IView> views;
	private final Map<String, IView> viewsByName;
	private final Map<String, IView> viewsByType;

	public EntityViewMapping(final IEntity entity, final Iterable<? extends IView> views)
			throws IllegalArgumentException {
		this.entity = Preconditions.checkNotNull(entity);
		// views is iterated here and again by copyOf, so it must be an iterable that can be
		// traversed twice.
		for (IView view : views) {
			Preconditions.checkArgument(view.getEntity().equals(entity), "View.getEntity do not matched Entity");
		}

		this.views = ImmutableList.copyOf(views);
		this.viewsByName = Maps.uniqueIndex(this.views, IView::getViewName);
		this.viewsByType = Maps.uniqueIndex(this.views, IView::getViewType);
	}

	@Override
	public IEntity getEntity() {
		return entity;
	}

	@Override
	public List<IView> getViews() {
		return views;
	}

	@Override
	public IView getViewByType(final String viewType) throws NoSuchViewException {
		// A null type throws NullPointerException rather than NoSuchViewException.
		Preconditions.checkNotNull(viewType);
		final IView view = viewsByType.get(viewType);
		if (view == null) {
			throw new NoSuchViewException(entity.getEntityName(), viewType,
					"ViewType " + viewType + " does not exist for " + entity.getName() + " with EntityType:"
							+ entity.getEntityType());
		}
		return view;
	}

	@Override
	public IView getViewByName(String pViewName) throws NoSuchViewException {
		Preconditions.checkNotNull(pViewName);
		final IView view = viewsByName.get(pViewName);
		if (view == null) {
			throw new NoSuchViewException(pViewName, "No view named " + pViewName);
		}
		return view;
	}

	@Override
	public Set<String> getViewTypes() {
		// This is the key set of an immutable map, so callers cannot change it.
		return viewsByType.keySet();
	}

	@Override
	public String toString() {
		return "ViewMapping [" + entity.getName() + "]";
	}

}
