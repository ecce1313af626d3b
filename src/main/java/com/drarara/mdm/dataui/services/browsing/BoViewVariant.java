/*
 * Pairs a BoView with one of its Variants and exposes read-only browsing metadata by delegating to
 * one or the other. Instances come only from the two static from factories, which go through the
 * private builder, so both parts are non-null. Names, labels, icon, description and root labels
 * come from the BoView. Root collection view, actions, filters, entity objects and hierarchy come
 * from the Variant.
 */
package com.drarara.mdm.dataui.services.browsing;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableCollection;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.appmodel.MetadataObjectNotFoundException;
import com.drarara.mdm.dataui.domain.appmodel.boview.BoView;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.boview.EntityObject;
import com.drarara.mdm.dataui.domain.appmodel.boview.HierarchyConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.Variant;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.BrowsingActionSet;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;

import javax.annotation.Nullable;

/**
 * Container for DataBrowsing related metadata.
 *
 */
@AutoValue
public abstract class BoViewVariant {

	@AutoValue.Builder
	abstract static class Builder {

		public abstract Builder boView(BoView boView);
		public abstract Builder variant(Variant variant);

		public abstract BoViewVariant build();
	}

	private static Builder builder() {
		return new AutoValue_BoViewVariant.Builder();
	}

	/**
	 * Asks the BoView for the variant matching the view type; if getVariantOn returns null, the
	 * builder's variant setter throws NullPointerException.
	 */
	public static BoViewVariant from(final BoView boView, final DataAccessViewType dataAccessViewType) {
		final Variant variant = boView.getVariantOn(dataAccessViewType);
		return builder()
				.boView(boView)
				.variant(variant)
				.build();
	}

	/**
	 * Takes the variant as given; nothing here checks that it belongs to the given BoView.
	 */
	public static BoViewVariant from(final BoView boView, final Variant variant) {
		return builder()
				.boView(boView)
				.variant(variant)
				.build();
	}

	/**
	 * Package-private constructor, so subclasses can only live in this package.
	 */
	BoViewVariant() {}

	abstract BoView boView();
	abstract Variant variant();


	public String getBoViewName() {
		return boView().getName();
	}

	public MessageKey getBoViewLabelKey() {
		return boView().getLabelKey();
	}

	public String getBoViewIconUrl() { return boView().getIconUrl(); }
	public MessageKey getBoViewDescriptionKey() { return boView().getDescriptionKey(); }

	/**
	 * Not stored here but derived from the root entity object's data access context; the same
	 * holds for getDataLocationName below.
	 */
	public DataAccessViewType getDataAccessViewType() {
		return getRootEntityObject().getDataAccessContext().getViewType();
	}

	public DataLocationName getDataLocationName() {
		return getRootEntityObject().getDataAccessContext().getDloc();
	}

	/*
	Root
	 */
	public CollectionView getRootCollectionView() {
		return variant().getRootView().getCollectionView();
	}

	public BrowsingActionSet getRootActionSet() {
		return variant().getRootView().getActionSet();
	}

	public String getRootEntityObjectName() {
		return variant().getRootView().getEntityObjectName();
	}

	/**
	 * Root labels come from the BoView, while the other root accessors read the variant's root
	 * view.
	 */
	public MessageKey getRootLabelKey() {
		return boView().getRootLabelKey();
	}

	public MessageKey getRootPluralLabelKey() {
		return boView().getRootPluralLabelKey();
	}

	/*
	Entity Objects
	 */
	public ImmutableCollection<EntityObject> getEntityObjects() {
		return variant().getEntityObjects();
	}

	public EntityObject getRootEntityObject() {
		return variant().getRootEntityObject();
	}

	/**
	 * Any MetadataObjectNotFoundException from the variant lookup passes through unchanged.
	 */
	public EntityObject getEntityObjectByName(final String entityObjectName) throws MetadataObjectNotFoundException {
		return variant().getEntityObjectByName(entityObjectName);
	}

	/*
	Filters
	 */
	public SearchFilterTypes getAvailableSearchFilterTypes() {
		return variant().getRootView().getSearchFilterTypes();
	}

	public FilterCondition getRootFilterCondition() {
		return variant().getRootView().getFilterCondition();
	}

	/*
	Hierarchy
	 */
	@Nullable
	public HierarchyConfig getHierarchyConfig() {
		// May return null, as the annotation marks, so callers must check before use.
		return variant().getHierarchyConfig();
	}

}
