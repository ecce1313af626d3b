/*
 * Converts source search-type settings into runtime ISearchTypeConfig objects. Both public entry
 * points, one for plain configs and one for business-entity wrappers, first reduce each item to
 * the same three-field record. toSearchTypeConfigs then picks the matching SearchTypeConfigImpl
 * factory for each item. Custom forms are resolved by name on the reference entity, so that
 * entity's search forms must be added first.
 */
package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.mdm.datahub.admin.model.BusinessEntitySearchTypeConfig;
import com.drarara.mdm.datahub.admin.model.SearchForm;
import com.drarara.mdm.datahub.admin.model.SearchType;
import com.drarara.mdm.datahub.admin.model.SearchTypeConfig;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.ISearchTypeConfig;
import com.drarara.mdm.runtime.model.logical.impl.SearchTypeConfigImpl;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

class SearchTypeConfigAdapter {

	private SearchTypeConfigAdapter() {
		// Prevents instantiation
	}
	
	static List<ISearchTypeConfig> searchTypeConfigToSearchTypeConfigs(
			Collection<SearchTypeConfig> sourceSearchTypeConfigs, IEntity referenceEntity) {
		// Output order follows the iteration order of the input collection, and Stream.toList
		// returns an unmodifiable list.
		return sourceSearchTypeConfigs.stream()
				.map(searchTypeConfig -> new AbstractSearchTypeConfig(searchTypeConfig.isEnabled(), searchTypeConfig.getSearchType(),
						searchTypeConfig.getCustomForm()))
				.map(sourceSearchTypeConfig -> toSearchTypeConfigs(sourceSearchTypeConfig, referenceEntity)).toList();
	}

	static List<ISearchTypeConfig> businessEntitySearchTypeConfigToSearchTypeConfigs(
			Collection<BusinessEntitySearchTypeConfig> sourceBusinessEntitySearchTypeConfigs,
			IEntity referenceEntity) {
		// Only the wrapped searchTypeConfig is read; no other part of the business-entity config
		// affects the result.
		return sourceBusinessEntitySearchTypeConfigs.stream()
				.map(dupsCheckoutSearchTypeConfig -> new AbstractSearchTypeConfig(
						dupsCheckoutSearchTypeConfig.getSearchTypeConfig().isEnabled(),
						dupsCheckoutSearchTypeConfig.getSearchTypeConfig().getSearchType(),
						dupsCheckoutSearchTypeConfig.getSearchTypeConfig().getCustomForm()))
				.map(sourceSearchTypeConfig -> toSearchTypeConfigs(sourceSearchTypeConfig, referenceEntity)).toList();
	}
	
	private static ISearchTypeConfig toSearchTypeConfigs(
			AbstractSearchTypeConfig sourceSearchTypeConfig, IEntity referencedEntity) {
		// This switch expression has no default, so the compiler requires a case for every
		// SearchType constant.
		return switch (sourceSearchTypeConfig.searchType) {
		case ADVANCED -> SearchTypeConfigImpl.builtInAdvancedSearchConfig(sourceSearchTypeConfig.enabled);
		case BY_FORM -> SearchTypeConfigImpl.builtInByFormSearchConfig(sourceSearchTypeConfig.enabled);
		// A CUSTOM_FORM entry without a form fails with a NullPointerException whose message
		// includes the record. Otherwise the form is matched by name on the referenced entity, not
		// taken from the source object.
		case CUSTOM_FORM -> SearchTypeConfigImpl.customSearchConfig(sourceSearchTypeConfig.enabled,
				referencedEntity.getSearchForm(
						Objects.requireNonNull(sourceSearchTypeConfig.customForm,
								"no form defined on search type config " + sourceSearchTypeConfig).getName()));
		case SEMQL -> SearchTypeConfigImpl.builtInSemQLSearchConfig(sourceSearchTypeConfig.enabled);
		case TEXT -> SearchTypeConfigImpl.builtInTextSearchConfig(sourceSearchTypeConfig.enabled);
		};
	}
	
	record AbstractSearchTypeConfig(boolean enabled, SearchType searchType, SearchForm customForm) {}
}
