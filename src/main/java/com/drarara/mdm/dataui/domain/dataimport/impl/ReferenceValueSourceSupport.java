/*
 * Helps with reference value sources in two ways. One method asks the data model service whether
 * the referenced entity is fuzzy matched in a given data location. The other three pick the
 * foreign id expression whose name begins with a fixed prefix.
 */
package com.drarara.mdm.dataui.domain.dataimport.impl;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.valuesources.ReferenceValueSource;

class ReferenceValueSourceSupport {

	private final DataModelService dataModelService;

	ReferenceValueSourceSupport(final DataModelService dataModelService) {
		super();
		this.dataModelService = dataModelService;
	}

	boolean isReferenceToFuzzyMatchedEntity(final DataLocationName dataLocationName,
			final ReferenceValueSource referenceValueSource) {
		// Takes the entity from the source's data access context and asks DataModelService about
		// it for the given location.
		return dataModelService.forEntity().isFuzzyMatched(dataLocationName,
				referenceValueSource.getDataAccessContext().getEntity());
	}

	String getForeignGoldenIdExpression(final ReferenceValueSource referenceValueSource) {
		return getExpressionStartingWith(referenceValueSource, "FID_");
	}

	String getForeignPublisherIdExpression(final ReferenceValueSource referenceValueSource) {
		return getExpressionStartingWith(referenceValueSource, "PublisherID_");
	}

	String getForeignSourceIdExpression(final ReferenceValueSource referenceValueSource) {
		return getExpressionStartingWith(referenceValueSource, "SourceID_");
	}

	/**
	 * Returns the first id expression that starts with the prefix; the match is case-sensitive.
	 * Example: with expressions {"FID_X", "SourceID_X"}, the prefix "FID_" yields "FID_X", while
	 * "PublisherID_" throws IllegalStateException listing both. If several expressions match,
	 * which one comes first depends on the set's iteration order.
	 */
	private String getExpressionStartingWith(final ReferenceValueSource referenceValueSource, final String prefix) {
		return referenceValueSource.getForeignIdValueSource().getIdExpressions().asSet().stream()
				.filter(expression -> expression.startsWith(prefix)).findFirst()
				.orElseThrow(() -> new IllegalStateException("No expression starting with " + prefix
						+ ". Available expressions are: " + referenceValueSource.getForeignIdValueSource().getIdExpressions()));
	}
}
