/*
 * Serves the candidate lists of reference pickers on the mass update form of the stepper's current
 * collection step by handing both listing methods to one ReferencePickerSupport built in the
 * constructor. The support is given three things: a query service adapted with the URL adapter
 * factory's forUrl adapter and no data type resolver, a filter strategy that builds the referenced
 * filter from the form data alone, and findPickerConfig to look up each field's picker
 * configuration. A field with no picker configuration on that form fails with
 * IllegalArgumentException before any query runs.
 */
package com.drarara.mdm.dataui.domain.stepper.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.datahub.dataaccess.AdaptableDataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.dataui.domain.appmodel.stepper.FieldMetadata;
import com.drarara.mdm.dataui.domain.appmodel.stepper.ReferencePickerConfig;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfigService;
import com.drarara.mdm.dataui.domain.dataaccess.AuthenticatedDataModelService;
import com.drarara.mdm.dataui.domain.filters.SearchFilter;
import com.drarara.mdm.dataui.domain.fuzzylookup.FuzzyLookupRuleService;
import com.drarara.mdm.dataui.domain.stepper.ReferencePicker;
import com.drarara.mdm.dataui.domain.stepper.StepperDefinitionSupport;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.infra.dataaccess.DefaultDataTypeResolverFactory;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapterFactory;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import static com.drarara.mdm.datahub.dataaccess.AdaptedDataQueryServiceFactory.adaptQueryService;

/**
 * {@link ReferencePicker} of the mass update form of the current collection step. The records to
 * update are many, so the picker's bindings are resolved from the data entered on the form.
 */
@ParametersAreNonnullByDefault
public class MassUpdateReferencePicker implements ReferencePicker {

	/**
	 * Built once in the constructor and shared by both listing methods; this class keeps no other
	 * state between calls.
	 */
	private final ReferencePickerSupport referencePickerSupport;

	public MassUpdateReferencePicker(LongObjectToUrlAdapterFactory urlAdaptersFactory, AdaptableDataQueryService dataQueryService,
			AuthenticatedDataModelService dataModelService, CollectionViewConfigService collectionViewConfigService,
			FuzzyLookupRuleService fuzzyLookupRuleService) {
		// checkNotNull fails fast with NullPointerException on a null URL adapter factory. The
		// filter lambda ignores the stepper instance and passes only formData to
		// createReferencedFilterCondition, so the picker's filter bindings are resolved from the
		// values entered on the mass update form.
		this.referencePickerSupport = new ReferencePickerSupport(
				adaptQueryService(dataQueryService, Preconditions.checkNotNull(urlAdaptersFactory).forUrl(), DefaultDataTypeResolverFactory.NO_RESOLVER),
				dataModelService, collectionViewConfigService,
				(stepperInstance, filterConditionFactory, formData) -> filterConditionFactory.createReferencedFilterCondition(formData),
				MassUpdateReferencePicker::findPickerConfig, fuzzyLookupRuleService);
	}

	@Override
	public DataPage<DataRow> listCandidateRefs(StepperInstance stepperInstance, DataMap formData, String fieldName, int firstRow,
			int maxResults, @Nullable String searchText, boolean fuzzyLookupEnabled) {
		// Forwards every argument unchanged; the support resolves the field's config, then builds
		// the search-text condition and the query.
		return referencePickerSupport.listCandidateRefs(stepperInstance, formData, fieldName, firstRow, maxResults, searchText, fuzzyLookupEnabled);
	}

	@Override
	public DataPage<DataRow> listCandidateRefs(StepperInstance stepperInstance, DataMap formData, String fieldName, int firstRow,
			int maxResults, String userName, @Nullable SearchFilter searchFilter, boolean fuzzyLookupEnabled) {
		// Forwards every argument unchanged; the support applies the search filter only when the
		// field's viewer is a collection viewer.
		return referencePickerSupport.listCandidateRefs(stepperInstance, formData, fieldName, firstRow, maxResults, userName, searchFilter,
				fuzzyLookupEnabled);
	}

	/**
	 * Looks the field up by name in the field metadata of the mass update form of the current
	 * collection step's definition, not in any single-record form.
	 */
	private static ReferencePickerConfig findPickerConfig(String fieldName, StepperInstance stepperInstance) {
		final FieldMetadata fieldMetadata = StepperDefinitionSupport.currentCollectionStepDefinition(stepperInstance).getMassUpdateForm()
				.getFieldMetadata().get(fieldName);
		// A field absent from the map and a field without a picker config are both rejected here,
		// which is what makes the get() below safe.
		if (fieldMetadata == null || !fieldMetadata.getReferencePickerConfig().isPresent()) {
			throw new IllegalArgumentException("No reference picker for field [" + fieldName + "] on the mass update form");
		}
		return fieldMetadata.getReferencePickerConfig().get();
	}
}
