/*
 * AutoValue filter holding a Semql condition string. It dispatches to the processor's Semql
 * overload and matches every type named SEMQL, whatever that type's meta holds.
 */
package com.drarara.mdm.dataui.domain.filters;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterType;

@AutoValue
public abstract class SemqlSearchFilter implements SearchFilter {

	/**
	 * The condition string is kept as given; the AutoValue constructor rejects null.
	 */
	public static SemqlSearchFilter create(String semqlCondition) {
		return new AutoValue_SemqlSearchFilter(semqlCondition);
	}

	protected SemqlSearchFilter() {
	}

	public abstract String getSemqlCondition();

	@Override
	public FilterCondition process(SearchFilterProcessor processor) {
		return processor.processSearchFilter(this);
	}

	@Override
	public boolean isOfType(SearchFilterType type) {
		if (type.getTypeName() == SearchFilterType.TypeName.SEMQL) {
			return true;
		}
		return false;
	}
}
