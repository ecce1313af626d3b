/*
 * Resolves the SemQL parser of a data location in two steps: the logical model provider gives the
 * model deployed there, and the parser factory turns that model into a parser. Only the two
 * collaborators are held here, so each call repeats both lookups.
 */
package com.drarara.mdm.datahub.infra.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.infra.DataAccessParserProvider;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessParserFactory;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;

/**
 * The parser of a data location is the factory's parser of the logical model deployed there (the
 * factory caches it per model).
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultDataAccessParserProvider implements DataAccessParserProvider {

	private final DataLocationLogicalModelProvider logicalModelProvider;
	private final DataAccessParserFactory dataAccessParserFactory;

	public DefaultDataAccessParserProvider(DataLocationLogicalModelProvider logicalModelProvider,
			DataAccessParserFactory dataAccessParserFactory) {
		this.logicalModelProvider = Preconditions.checkNotNull(logicalModelProvider);
		this.dataAccessParserFactory = Preconditions.checkNotNull(dataAccessParserFactory);
	}

	@Override
	public IDataAccessParser getDataAccessParser(DataLocationName dataLocationName) {
		// The model is looked up on each call rather than kept, so whatever model the provider
		// returns at call time is the one the parser is built for.
		return this.dataAccessParserFactory
				.createDataAccessParser(this.logicalModelProvider.getLogicalModel(dataLocationName));
	}
}
