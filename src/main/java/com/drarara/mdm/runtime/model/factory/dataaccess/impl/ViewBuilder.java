/*
 * Contract for view builders, sharing the four auditing attribute names used by implementations.
 */
package com.drarara.mdm.runtime.model.factory.dataaccess.impl;

import com.google.common.collect.ImmutableList;

import java.util.List;

interface ViewBuilder {

	List<String> AUDITING_ATTRIBUTES = ImmutableList.of("CreationDate",
			"UpdateDate", "Creator",
			"Updator");

	public void populateView();
}
