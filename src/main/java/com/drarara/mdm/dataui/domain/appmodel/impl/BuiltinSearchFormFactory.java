/*
 * Derives one search form per entity and view type from a single walk over the view's id and user
 * attributes, producing each field and its filter clause together so that they share a parameter
 * name. Forms are kept in a concurrent map keyed by entity and view type unless a system property
 * turns caching off, in which case each call rebuilds the form.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchField;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchForm;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchSection;
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds the built-in "search by form" of an entity view: one search field per id or user
 * attribute of an atomic type, combined with "and". A field left empty places no restriction;
 * text fields match with like, the others with equality.
 */
public class BuiltinSearchFormFactory {

	static final String BUILTIN_SEARCH_FORM_NAME = "SEM_BUILTIN_SEARCH_FORM";
	/**
	 * Prefixed to the attribute name to form both the field name and the bound parameter, for
	 * example SEARCH_PARAM_Name for an attribute Name.
	 */
	private static final String PARAM_PREFIX = "SEARCH_PARAM_";

	private final IDataAccessModel dataAccessModel;
	private final MessageKeyFactory msgKeyFactory;
	private final ValueDescriptorFactory valueDescriptorFactory;
	/**
	 * computeIfAbsent builds a key's form atomically, so concurrent first calls for one entity and
	 * view type share one build.
	 */
	private final Map<CacheKey, SearchForm> cache = new ConcurrentHashMap<>();
	private final boolean useCache;

	public BuiltinSearchFormFactory(DataLocationName dloc, IDataAccessModel dataAccessModel) {
		this.dataAccessModel = dataAccessModel;
		this.msgKeyFactory = new MessageKeyFactory(dloc);
		this.valueDescriptorFactory = new ValueDescriptorFactory(dloc, msgKeyFactory);
		// Caching defaults to on when the system property is absent.
		this.useCache = SystemProperties.booleanProp("com.drarara.mdm.dataui.domain.appmodel.useBuiltinSearchFormCache", true);
	}

	public SearchForm createBuiltinSearchForm(EntityName entityName, DataAccessViewType viewType) {
		if (useCache) {
			return cache.computeIfAbsent(CacheKey.create(entityName, viewType), this::doCreateBuiltinSearchForm);
		}
		return doCreateBuiltinSearchForm(CacheKey.create(entityName, viewType));
	}

	private SearchForm doCreateBuiltinSearchForm(CacheKey key) {
		final IView view = dataAccessModel.getView(key.entity(), key.viewType());
		final List<SearchField> fields = new ArrayList<>();
		final List<String> conditions = new ArrayList<>();
		for (IViewAttribute<?> attr : new AppModelViewAttributesHelper(view).getIdOrUserDataAttributes()) {
			// References and complex attributes get no field, and neither do attributes with no
			// logical type or with a binary or long text type.
			if (FieldSupport.isReferenceAttribute(attr) || FieldSupport.isComplexAttribute(attr)) {
				continue;
			}
			final LogicalDataType type = attr.getDataTypeInfo().getLogicalType();
			if (type == null || type == LogicalDataType.BINARY || type == LogicalDataType.LONG_TEXT) {
				continue;
			}
			final String param = PARAM_PREFIX + attr.getName();
			fields.add(SearchField.builder()
					.name(param)
					.labelKey(msgKeyFactory.createLabelMessageKey(attr))
					.componentName(componentName(type))
					.componentProperties(ImmutableMap.of())
					.valueDescriptor(valueDescriptorFactory.createValueDescriptor(attr.getDataTypeInfo()))
					.build());
			// Only free text uses like; a STRING with a list of values, and every other type,
			// compares with equality, so Name gives (:SEARCH_PARAM_Name is null or Name like
			// :SEARCH_PARAM_Name).
			final String test = type == LogicalDataType.STRING && attr.getDataTypeInfo().getLov() == null
					? attr.getName() + " like :" + param
					: attr.getName() + " = :" + param;
			conditions.add("(:" + param + " is null or " + test + ")");
		}
		return SearchForm.builder()
				.name(BUILTIN_SEARCH_FORM_NAME)
				.labelKey(msgKeyFactory.createBuiltInSearchFormLabelKey())
				.searchTipKey(msgKeyFactory.createBuiltInSearchFormTipKey())
				.filterExpression(conditions.isEmpty() ? "1 = 1" : String.join(" and ", conditions))
				.sections(ImmutableList.of(SearchSection.builder()
						.labelKey(msgKeyFactory.createBuiltInSearchFormSearchFieldsSectionLabelKey())
						.fields(fields)
						.build()))
				.build();
	}

	/**
	 * Only DATE, TIMESTAMP and BOOLEAN get dedicated components; every other logical type uses the
	 * text field.
	 */
	private static String componentName(LogicalDataType type) {
		switch (type) {
		case DATE:
		case TIMESTAMP:
			return "semDatepickerSearchField";
		case BOOLEAN:
			return "semCheckboxSearchField";
		default:
			return "semTextSearchField";
		}
	}

	/**
	 * AutoValue supplies equals and hashCode over both properties, which the cache map relies on.
	 */
	@AutoValue
	abstract static class CacheKey {
		public abstract EntityName entity();

		public abstract DataAccessViewType viewType();

		static CacheKey create(EntityName entity, DataAccessViewType viewType) {
			return new AutoValue_BuiltinSearchFormFactory_CacheKey(entity, viewType);
		}
	}
}
