package com.drarara.mdm.dataui.domain.browsing.impl;

import com.google.common.base.Preconditions;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.appmodel.boview.EntityObject;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormCollection;
import com.drarara.mdm.dataui.domain.appmodel.boview.SimpleQueryConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.TransitionQueryConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.Variant;

/**
 * Utilities for Browsing level services
 */
public abstract class BrowsingUtils {

	/**
	 * return the <code>DataAccessContext</code> for the given collection
	 *
	 * @param variant
	 *            The variant
	 * @param parentEo
	 *            The name of the parent EO
	 * @param collectionName
	 *            The name of the collection.
	 * @return the <code>DataAccessContext</code>
	 */
	public static DataAccessContext getFormCollectionDataAccessContext(final Variant variant, final String parentEo,
			final String collectionName) {
		// Goes through getFormCollectionQueryConfig, so a transition config is converted to a
		// simple one before its context is read.
		return getFormCollectionQueryConfig(variant, parentEo, collectionName).getDataAccessContext();
	}

	/**
	 * return the <code>SimpleQueryConfig</code> for the given collection
	 *
	 * @param variant
	 *            The variant
	 * @param parentEo
	 *            The name of the parent EO
	 * @param collectionName
	 *            The name of the collection.
	 * @return the <code>SimpleQueryConfig</code>
	 */
	public static SimpleQueryConfig getFormCollectionQueryConfig(final Variant variant, final String parentEo,
			final String collectionName) {
		Preconditions.checkNotNull(variant);
		Preconditions.checkNotNull(parentEo);
		Preconditions.checkNotNull(collectionName);

		// Neither lookup result is null-checked. parentEo must name an entity object of the
		// variant whose form view contains collectionName.
		final EntityObject parentEO = variant.getEntityObjectByName(parentEo);
		final FormCollection formCollection = parentEO.getFormView().getFormCollectionByName(collectionName);

		SimpleQueryConfig queryConfig = null;

		// A transition config is converted relative to the parent entity object and the variant,
		// while a simple config is returned unchanged. Any other type, including a null config,
		// fails with a RuntimeException.
		if (formCollection.getQueryConfig() instanceof TransitionQueryConfig) {
			queryConfig = TransitionQueryConfigUtils.toSimpleQueryConfig((TransitionQueryConfig) formCollection.getQueryConfig(),
					parentEO, variant);

		} else if (formCollection.getQueryConfig() instanceof SimpleQueryConfig) {
			queryConfig = (SimpleQueryConfig) formCollection.getQueryConfig();
		} else {
			throw new RuntimeException("Unsupported query config type");
		}

		return queryConfig;
	}

}
