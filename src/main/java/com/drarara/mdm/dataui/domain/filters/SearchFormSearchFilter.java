/*
 * Immutable AutoValue filter that names a search form and holds its field values. It dispatches to
 * the processor's form overload. It matches only the form filter type for a form of the same name.
 * Instances come from builder() or withFieldValues, and both end in build().
 */
package com.drarara.mdm.dataui.domain.filters;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.commons.util.collections.MapUtil;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchForm;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterType;

import java.util.Map;

@AutoValue
public abstract class SearchFormSearchFilter implements SearchFilter {

	@AutoValue.Builder
	public abstract static class Builder {

		Builder() {
		}

		public abstract Builder formName(String formName);

		public abstract Builder fieldValues(Map<String, Object> fieldValues);

		/**
		 * Field values pass through MapUtil.immutableCopy before autoBuild. If fieldValues was
		 * never set, the AutoValue getter throws IllegalStateException.
		 */
		public SearchFormSearchFilter build() {
			fieldValues(MapUtil.immutableCopy(getFieldValues()));
			return autoBuild();
		}

		abstract Map<String, Object> getFieldValues();

		abstract SearchFormSearchFilter autoBuild();
	}

	public static Builder builder() {
		return new AutoValue_SearchFormSearchFilter.Builder();
	}

	abstract Builder toBuilder();

    SearchFormSearchFilter() {
	}

	@Override
	public FilterCondition process(SearchFilterProcessor processor) {
		Preconditions.checkNotNull(processor);
		return processor.processSearchFilter(this);
	}

	public abstract String getFormName();

	public abstract Map<String, Object> getFieldValues();

	@Override
	public boolean isOfType(SearchFilterType type) {
		Preconditions.checkNotNull(type);
		// For example, a filter for form "A" matches a FORM type whose meta holds a search form
		// named "A", and no other type.
		if (type.getTypeName() == SearchFilterType.TypeName.FORM) {
			SearchForm sform = (SearchForm) type.getMeta().get("searchForm");
			return sform.getName().equals(getFormName());
		}
		return false;
	}

	/**
	 * Returns a new filter with the same form name. The map passes through immutableCopy here and
	 * again in build().
	 */
	public SearchFormSearchFilter withFieldValues(Map<String, Object> fieldValues) {
		return this.toBuilder().fieldValues(MapUtil.immutableCopy(fieldValues)).build();
	}
}
