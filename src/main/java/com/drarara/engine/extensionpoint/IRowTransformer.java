package com.drarara.engine.extensionpoint;

import java.util.List;

/**
 * An enricher plug-in. Implementations are found on the class path through
 * META-INF/services/com.drarara.engine.extensionpoint.IRowTransformer, and described by a resource
 * bundle named after the class (see {@link RowTransformerRegistry}). One instance is created per
 * executor: setUp once, transform for each batch, tearDown at the end.
 */
public interface IRowTransformer {

	void setUp(IRowTransformerSetupInfo setupInfo);

	/**
	 * Returns one output row per input row, in input order.
	 */
	List<IDataRow> transform(List<IDataRow> dataRowsBatch);

	void tearDown();
}
