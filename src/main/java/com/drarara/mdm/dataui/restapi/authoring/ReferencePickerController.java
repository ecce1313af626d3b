/*
 * Serves the reference picker of one form field in a stepper. A GET returns the picker's
 * configuration, and a POST lists the candidate records for the data entered on the form so far.
 * The picker service reads the candidate list inside a transaction on the stepper's data location.
 * Paging, an optional search text and an optional fuzzy lookup come from the query string.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ReportingQueryService;
import com.drarara.mdm.dataui.domain.appmodel.stepper.ReferencePickerConfig;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfigService;
import com.drarara.mdm.dataui.domain.collection.CollectionViewPreferenceService;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchAttributeProvider;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchCriterionValueListProvider;
import com.drarara.mdm.dataui.domain.stepper.AuthoringFormChangedData;
import com.drarara.mdm.dataui.domain.stepper.ReferencePicker;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.infra.tx.DataLocationTransactionSupport;
import com.drarara.mdm.dataui.restapi.core.AbstractDataUIRestResourceController;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;
import com.drarara.platform.infra.data.PreferenceStore;

import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.QueryParam;

import java.util.function.Function;

import org.springframework.transaction.TransactionStatus;

/**
 * The reference picker of one field of a stepper's form: the configuration of the picker and the
 * candidate records of the reference for the data entered on the form so far.
 */
public class ReferencePickerController extends AbstractDataUIRestResourceController {

	private final ReferencePickerConfig referencePickerConfig;
	private final ReferencePicker referencePicker;
	private final DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider;
	private final StepperInstance stepperInstance;
	/**
	 * The form field the candidates are listed for, passed to every listCandidateRefs call.
	 */
	private final String fieldName;

	/**
	 * Only the picker configuration, the picker, the transaction manager provider, the stepper
	 * instance and the field name are kept, and each of them is checked for null.
	 */
	public ReferencePickerController(ReferencePickerConfig referencePickerConfig, ReferencePicker referencePicker,
			DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider, ReportingQueryService reportingQueryService,
			CollectionViewConfigService collectionViewConfigService, CollectionViewPreferenceService collectionViewPreferenceService,
			DataModelService dataModelService, AdvancedSearchAttributeProvider advancedSearchAttributeProvider,
			AdvancedSearchCriterionValueListProvider advancedSearchValueListProvider, PreferenceStore preferenceStore,
			StepperInstance stepperInstance, String fieldName) {
		this.referencePickerConfig = Preconditions.checkNotNull(referencePickerConfig);
		this.referencePicker = Preconditions.checkNotNull(referencePicker);
		this.dataLocationTransactionManagerProvider = Preconditions.checkNotNull(dataLocationTransactionManagerProvider);
		this.stepperInstance = Preconditions.checkNotNull(stepperInstance);
		this.fieldName = Preconditions.checkNotNull(fieldName);
	}

	@GET
	public ReferencePickerConfig getReferencePickerConfig() {
		return referencePickerConfig;
	}

	/**
	 * One page of the candidates, for the form data in the body (the changed data of the form; none
	 * when the body is empty), filtered by the search text when given.
	 */
	@POST
	public DataPage<DataRow> listCandidates(AuthoringFormChangedData formData, @QueryParam("offset") @DefaultValue("0") int offset,
			@QueryParam("limit") @DefaultValue("20") int limit, @QueryParam("search") String searchText,
			@QueryParam("fuzzy") @DefaultValue("false") boolean fuzzyLookupEnabled) {
		// A POST with an empty body gives a null formData, which becomes an empty data map rather
		// than a failure.
		final DataMap dataMap = formData == null ? DataMap.EMPTY_DATA_MAP : formData.getChangedData();
		// Built before the transaction opens and run inside it. Paging defaults to offset 0 and
		// limit 20, so offset=40&limit=20 asks for the third page of 20. Fuzzy lookup is off
		// unless fuzzy=true is sent, and searchText is null when absent.
		final Function<TransactionStatus, DataPage<DataRow>> list = status -> referencePicker.listCandidateRefs(stepperInstance, dataMap,
				fieldName, offset, limit, searchText, fuzzyLookupEnabled);
		// A new transaction helper is made from the provider on each request, and the transaction
		// runs on the stepper instance's data location.
		return new DataLocationTransactionSupport(dataLocationTransactionManagerProvider).doInTransaction(stepperInstance.getDataLocationName(),
				list);
	}
}
