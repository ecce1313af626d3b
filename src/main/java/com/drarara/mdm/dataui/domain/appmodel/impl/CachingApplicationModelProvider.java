package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider;

/**
 * An {@link ApplicationModelProvider} that keeps the models it built, and drops those of a data
 * location when its model changes.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public interface CachingApplicationModelProvider extends ApplicationModelProvider {

	/** Drops the cached models of every application of that data location. */
	void invalidateApplicationModels(DataLocationName dataLocationName);
}
