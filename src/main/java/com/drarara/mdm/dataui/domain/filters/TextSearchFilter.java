/*
 * AutoValue filter holding a text pattern. It dispatches to the processor's text overload and
 * rejects a null processor or a null type.
 */
package com.drarara.mdm.dataui.domain.filters;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterType;

@AutoValue
public abstract class TextSearchFilter implements SearchFilter {

	/**
	 * The AutoValue constructor rejects a null pattern.
	 */
	public static TextSearchFilter create(String textPattern) {
		return new AutoValue_TextSearchFilter(textPattern);
	}

	protected TextSearchFilter() {
	}

	public abstract String getTextPattern();

	@Override
	public FilterCondition process(SearchFilterProcessor processor) {
		Preconditions.checkNotNull(processor);
		return processor.processSearchFilter(this);
	}

	@Override
	public boolean isOfType(SearchFilterType type) {
		Preconditions.checkNotNull(type);
		// This is an identity comparison: only the TEXT_FILTER_TYPE instance matches, never
		// another SearchFilterType object.
		if (type == SearchFilterType.TEXT_FILTER_TYPE) {
			return true;
		} else {
			return false;
		}
	}

}
