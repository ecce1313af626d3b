package com.drarara.engine.extensionpoint;

import java.util.List;

/**
 * A validator plug-in, found and described like an {@link IRowTransformer} (service file
 * META-INF/services/com.drarara.engine.extensionpoint.IRowValidator).
 */
public interface IRowValidator {

	void setUp(IRowTransformerSetupInfo setupInfo);

	/**
	 * Returns one flag per input row, in input order: false for an invalid row.
	 */
	List<Boolean> isValid(List<IDataRow> dataRowsBatch);

	void tearDown();
}
