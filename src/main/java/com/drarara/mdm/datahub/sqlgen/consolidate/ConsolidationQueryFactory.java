package com.drarara.mdm.datahub.sqlgen.consolidate;

import com.drarara.mdm.runtime.model.logical.IModel;

/**
 * Factory for {@link ConsolidationQueryBuilder}.
 *
 */
public interface ConsolidationQueryFactory {

	/**
	 * Instantiates a {@link ConsolidationQueryBuilder} from an {@link IModel}.
	 * 
	 * @param model
	 *            the model.
	 */
	public ConsolidationQueryBuilder createConsolidationQueryBuilder(final IModel model);

}
