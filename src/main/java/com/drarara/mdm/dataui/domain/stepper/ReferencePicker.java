/*
 * Contract for listing, one page at a time, the rows a stepper's reference field may point to,
 * given the current data map and the reference expression. Offset and limit select the page.
 */
package com.drarara.mdm.dataui.domain.stepper;

import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.dataui.domain.filters.SearchFilter;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public interface ReferencePicker {
	/**
	 * Free-text variant; a null searchText applies no text search.
	 */
	DataPage<DataRow> listCandidateRefs(StepperInstance stepperInstance, DataMap dataMap, String refExpression,
			int offset, int limit, @Nullable String searchText, boolean ignoreTypes);

	/**
	 * Variant taking a sort expression and a structured filter, which may be null, in place of
	 * free text.
	 */
	DataPage<DataRow> listCandidateRefs(StepperInstance stepperInstance, DataMap dataMap, String refExpression,
			int offset, int limit, String sortExpression, @Nullable SearchFilter searchFilter, boolean ignoreTypes);
}
