/*
 * Serves the REST resource a duplicates manager uses to pick extra records to add. The root GET
 * returns a PickerInfo built from the manager's checkout config plus hypermedia links, and clients
 * follow those links to page candidate records, read or patch collection view settings, and reach
 * search helper sub-resources. Every endpoint takes its scope from the injected
 * DirectDupsManagementInstance, reading the checkout config, data location and entity name from it
 * on each call. Sub-resource locators hand the helper controllers they build to the injected
 * ResourceContext, so they need a container-injected instance.
 */
package com.drarara.mdm.dataui.restapi.dups;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.commons.rest.Representation;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.ReportingQueryService;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsCheckoutConfig;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchForm;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfigService;
import com.drarara.mdm.dataui.domain.collection.CollectionViewPreferenceService;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.dups.DirectDupsAddRecordsPicker;
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementInstance;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchAttributeProvider;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchCriterionValueListProvider;
import com.drarara.mdm.dataui.domain.filters.DefaultSearchFormPickerValueListProvider;
import com.drarara.mdm.dataui.domain.filters.SearchFilter;
import com.drarara.mdm.dataui.domain.filters.SearchFormPickerValueListProvider;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterType;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;
import com.drarara.mdm.dataui.domain.userprefs.collection.DupsAddRecordsCollectionViewContext;
import com.drarara.mdm.dataui.restapi.app.ApplicationContext;
import com.drarara.mdm.dataui.restapi.core.AbstractDataUIRestResourceController;
import com.drarara.mdm.dataui.restapi.core.CollectionViewPreferencePayload;
import com.drarara.mdm.dataui.restapi.filtering.AdvancedSearchAttributesController;
import com.drarara.mdm.dataui.restapi.filtering.AdvancedSearchCriterionValueListController;
import com.drarara.mdm.dataui.restapi.filtering.CriterionValueListParams;
import com.drarara.mdm.dataui.restapi.filtering.SemqlConditionValidatorController;
import com.drarara.mdm.dataui.restapi.filtering.ValuePickerControllerSupport;
import com.drarara.mdm.dataui.restapi.filtering.ValuePickerPrimaryTextProviderController;
import com.drarara.mdm.dataui.restapi.filtering.ValuePickerValueListProviderController;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;
import com.drarara.platform.infra.data.PreferenceStore;

import jakarta.ws.rs.BeanParam;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.container.ResourceContext;
import jakarta.ws.rs.core.Context;

import java.util.Date;

import javax.annotation.Nullable;

import lombok.val;

import org.apache.cxf.jaxrs.ext.PATCH;

/**
 * Unannotated parameters and return values are treated as non-null. The constructor enforces this
 * for its dependencies, failing at wiring time rather than on the first request.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DupsAddRecordsPickerController extends AbstractDataUIRestResourceController {
	
	private final CollectionViewConfigService collectionViewConfigService;
	private final CollectionViewPreferenceService collectionViewPreferenceService;
	private final DataModelService dataModelService;
	private final DirectDupsAddRecordsPicker picker;
	private final AdvancedSearchAttributeProvider advancedSearchAttributeProvider;
	private final AdvancedSearchCriterionValueListProvider advancedSearchCriterionValueListProvider;
	/**
	 * The dups manager instance this controller works on. Its id supplies the data location and
	 * application names, and its definition supplies the checkout config, entity name and manager
	 * name used below.
	 */
	private final DirectDupsManagementInstance ddmi;
	private final DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider;
	private final ReportingQueryService reportingQueryService;
	private final PreferenceStore preferenceStore;
	
	@Context
	@Nullable
	private ResourceContext resourceContext;

	/**
	 * Request body carrying the search filter used to list candidate records.
	 */
	public static class CandidateRefsPayload {
		/**
		 * Bound from the JSON body of computeCandidateRefs and passed unchanged to
		 * listCandidateRefs.
		 */
		public SearchFilter searchFilter;
	}
	
	/**
	 * directDupsAddRecordsPicker is stored under the shorter field name picker.
	 */
	public DupsAddRecordsPickerController(
			CollectionViewConfigService collectionViewConfigService,
			CollectionViewPreferenceService collectionViewPreferenceService,
			DataModelService dataModelService,
			DirectDupsAddRecordsPicker directDupsAddRecordsPicker,
			AdvancedSearchAttributeProvider advancedSearchAttributeProvider,
			AdvancedSearchCriterionValueListProvider advancedSearchCriterionValueListProvider,
			DirectDupsManagementInstance ddmi, DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider, ReportingQueryService reportingQueryService, PreferenceStore preferenceStore
			) {
		this.collectionViewConfigService = Preconditions.checkNotNull(collectionViewConfigService);
		this.collectionViewPreferenceService = Preconditions.checkNotNull(collectionViewPreferenceService);
		this.dataModelService = Preconditions.checkNotNull(dataModelService);
		this.picker = Preconditions.checkNotNull(directDupsAddRecordsPicker);
		this.advancedSearchAttributeProvider = Preconditions.checkNotNull(advancedSearchAttributeProvider);
		this.advancedSearchCriterionValueListProvider = Preconditions.checkNotNull(advancedSearchCriterionValueListProvider);
		this.ddmi = Preconditions.checkNotNull(ddmi);
		this.dataLocationTransactionManagerProvider = Preconditions.checkNotNull(dataLocationTransactionManagerProvider);
		this.reportingQueryService = Preconditions.checkNotNull(reportingQueryService);
		this.preferenceStore = Preconditions.checkNotNull(preferenceStore);
	}
	
	/**
	 * Builds the picker description and advertises only the links the checkout config makes
	 * usable, so a client can tell from the rels present which search features to offer.
	 */
	@GET
	public Representation getPickerInfo() {		
		val config = pickerConfig();
		
		val r = new Representation(
				PickerInfo.builder()
					.collectionLabel(config.getCollectionLabelKey())
					.collectionViewDescriptor(config.getCollectionView())
					.searchFilterTypes(config.getSearchFilterTypes())
					.build(),
				linkTo(this.getClass()).toUri()
				);

		// The data-page link starts at offset 0 with limit 50, the same defaults
		// computeCandidateRefs applies, so following it yields the first page.
		r.addLinks(linkTo(this.getClass(), "computeCandidateRefs")
				.withParameter("offset", 0)
				.withParameter("limit", 50)
				.withRel("data-page")
		);

		r.addLinks(linkTo(this.getClass(), "getCollectionViewConfig")
				.withRel("collection-config")
		);
		
		if (config.getSearchFilterTypes().contains(SearchFilterType.ADVANCED_FILTER_TYPE)) {
			r.addLinks(linkTo(this.getClass(), "getAdvancedSearchAttributesController")
				.withRel("advanced-search-attributes")
			);
			r.addLinks(linkTo(this.getClass(), "getAdvancedSearchCriterionValueListController")
				.withRel("advanced-search-values")
			);
		}
		
		// With no declared search forms, anyMatch is false and neither value picker link is added.
		if (config.getSearchFilterTypes().getDeclaredSearchForms().asCollection().stream().anyMatch(SearchForm::hasValuePickerField)) {			
			r.addLinks(linkTo(this.getClass(), "getFormSearchValuePickerPrimaryTextProviderController")
				.withRel("picker-primary-text"));
			r.addLinks(linkTo(this.getClass(), "getFormSearchValuePickerValueListProviderController")
				.withRel("picker-value-list"));
		}
		
		if (config.getSearchFilterTypes().contains(SearchFilterType.SEMQL_FILTER_TYPE)) {			
			r.addLinks(
				linkTo(this.getClass(), "getSemqlConditionValidatorController")
				.withRel("condition-validation")
			);
		}

		return r;
	}

	@GET
	@Path("collection-descriptor")
	public Representation getCollectionDescriptor() {
		// Returns only the collection view from the checkout config, without the label or filter
		// types carried by the root representation.
		return new Representation(
				pickerConfig().getCollectionView(),
				linkTo(this.getClass(), "getCollectionDescriptor").toUri()
				);
	}

	@GET
	@Path("collection-config")
	public Representation getCollectionViewConfig() {
		val config = pickerConfig();
		
		// Resolves the view settings for the context built from this manager's identity, together
		// with the collection view from its checkout config.
		val cfg = collectionViewConfigService
				.getCollectionViewConfig((createDupsAddRecordCollectionViewContext()), config.getCollectionView());

		return new Representation(cfg, linkTo(this.getClass(), "getCollectionViewConfig").toUri());
	}
	
	@PATCH
	@Path("collection-config")
	public Representation updateCollectionViewConfig(CollectionViewPreferencePayload preferencePayload) {
		
		// A missing PATCH body is rejected with NullPointerException before any preference is
		// written.
		Preconditions.checkNotNull(preferencePayload);
	
		// Uses a context from the same helper that getCollectionViewConfig uses, so reads and
		// writes address the same preference scope.
		collectionViewPreferenceService.updateCollectionViewPreference(
				createDupsAddRecordCollectionViewContext(),
				preferencePayload.toPreferenceSettingsUpdater()
		);
		
		// The response is a fresh read of the config after the update, not an echo of the payload.
		return getCollectionViewConfig();
	}	

	@POST
	@Path("candidate-refs")
	public Representation computeCandidateRefs(@DefaultValue("0") @QueryParam("offset") int offset,
			@DefaultValue("50") @QueryParam("limit") int limit,
			CandidateRefsPayload payload) {

		Preconditions.checkNotNull(payload);
		
		// The requesting user's name is passed here, while the collection view settings are scoped
		// by the manager owner.
		DataPage<DataRow> refPage = picker.listCandidateRefs(ddmi, offset, limit, getUserName(), payload.searchFilter);

		// The self link echoes the request. For example, offset 50 and limit 50 give a self link
		// with offset=50 and limit=50, and any next or prev link keeps limit 50 while taking its
		// offset from the page.
		Representation r = new Representation(refPage, linkTo(this.getClass(), "computeCandidateRefs")
				.withParameter("offset", offset).withParameter("limit", limit).toUri());

		// The next and prev links are added only when the page reports them. Their offsets come
		// from the page rather than from adding or subtracting limit here.
		if (refPage.isNextPageAvailable()) {
			r.addLinks(linkTo(this.getClass(), "computeCandidateRefs").withParameter("offset", refPage.nextPageOffset())
					.withParameter("limit", limit).withRel("next"));
		}

		if (refPage.isPreviousPageAvailable()) {
			r.addLinks(
					linkTo(this.getClass(), "computeCandidateRefs").withParameter("offset", refPage.previousPageOffset())
							.withParameter("limit", limit)
							.withRel("prev"));
		}

		return r;
	}
	
	@Path("form-search/value-pickers/primary-texts")
	public ValuePickerPrimaryTextProviderController getFormSearchValuePickerPrimaryTextProviderController() {
		// Builds the sub-resource with a transaction manager for the dups manager's data location
		// and limits it to the search forms declared in the checkout config. initResource lets the
		// container inject the new instance's context fields.
		return resourceContext.initResource(new ValuePickerPrimaryTextProviderController(
				dataLocationTransactionManagerProvider.getTransactionManager(this.ddmi.getId().dataLocationName()),
				new ValuePickerControllerSupport.SearchFormPickerValueListProviderFactory() {
					// Ignores asOfDate and parentId and returns a new
					// DefaultSearchFormPickerValueListProvider on every call.
					@Override
					public SearchFormPickerValueListProvider getSearchFormPickerValueListProvider(Date asOfDate,
							RecordID parentId) throws ValuePickerControllerSupport.RequiredParentIdException {
						// the direct DupsAddRecordsPicker does not support parent links.
						
						return new DefaultSearchFormPickerValueListProvider(dataModelService, reportingQueryService, preferenceStore);
					}
				}, this.pickerConfig().getSearchFilterTypes().getDeclaredSearchForms()));
	}
	
	@Path("form-search/value-pickers/values")
	public ValuePickerValueListProviderController getFormSearchValuePickerValueListProviderController() {
		// Wired the same way as the primary-texts locator but serves value lists, so a change to
		// one factory usually belongs in both.
		return resourceContext.initResource(new ValuePickerValueListProviderController(
				dataLocationTransactionManagerProvider.getTransactionManager(this.ddmi.getId().dataLocationName()),
				new ValuePickerControllerSupport.SearchFormPickerValueListProviderFactory() {
					@Override
					public SearchFormPickerValueListProvider getSearchFormPickerValueListProvider(Date asOfDate,
							RecordID parentId) throws ValuePickerControllerSupport.RequiredParentIdException {
						// the direct DupsAddRecordsPicker does not support parent links.
						
						return new DefaultSearchFormPickerValueListProvider(dataModelService, reportingQueryService, preferenceStore);
					}
				}, this.pickerConfig().getSearchFilterTypes().getDeclaredSearchForms()));
	}
	
	@Path("semql-condition-validator")
	public SemqlConditionValidatorController getSemqlConditionValidatorController() {
		// The validator gets the data access context of this manager's data location and entity.
		return resourceContext.initResource(new SemqlConditionValidatorController(dataModelService, dataAccessContext()));
	}
	
	/**
	 * singleRecordExpression is passed through unchanged and is null when the query parameter is
	 * absent.
	 */
	@Path("advanced-search/attributes")
	public AdvancedSearchAttributesController getAdvancedSearchAttributesController(
			@QueryParam("singleRecordExpression") String singleRecordExpression) {
		return resourceContext.initResource(
				new AdvancedSearchAttributesController(advancedSearchAttributeProvider, dataAccessContext(), singleRecordExpression)
		);
	}
	
	@Path("advanced-search/values")
	public AdvancedSearchCriterionValueListController getAdvancedSearchCriterionValueListController(
		@BeanParam ApplicationContext appContext,
		@BeanParam CriterionValueListParams params) {
		
		// Both bean parameters are null-checked before the sub-resource is built. Only params is
		// passed on.
		Preconditions.checkNotNull(appContext);
		Preconditions.checkNotNull(params);
		
		return resourceContext.initResource(
				new AdvancedSearchCriterionValueListController(
						advancedSearchCriterionValueListProvider,
						params,
						dataAccessContext()));
	}
	
	
	
	/**
	 * Rereads the checkout config from the manager definition on every call. getPickerInfo calls
	 * it once and reuses the result for the info and all its link checks.
	 */
	private DupsCheckoutConfig pickerConfig() {
		return ddmi.getDefinition().getCheckoutConfig();
	}
	
	/**
	 * Context for the manager's data location and entity with view type SD4LK, shared by the
	 * advanced-search and SemQL sub-resources.
	 */
	private DataAccessContext dataAccessContext() {
		return DataAccessContext.getContext(this.ddmi.getId().dataLocationName(),
				this.ddmi.getDefinition().getEntityName(),
				DataAccessViewType.SD4LK);
	}
	
	/**
	 * Both collection-config endpoints, GET and PATCH, build their context here, so the keys they
	 * use stay identical.
	 */
	private DupsAddRecordsCollectionViewContext createDupsAddRecordCollectionViewContext() {
		return DupsAddRecordsCollectionViewContext.builder()
				.dlocName(this.ddmi.getId().dataLocationName())
				.appName(this.ddmi.getId().applicationName())
				// settings are scoped by the dups manager owner, not the current user
				.userName(this.ddmi.getOwnerName())
				.dupsManagerName(this.ddmi.getDefinition().getName())
				.build();
	}

	/**
	 * Body of the root GET response. The JsonProperty names fix its JSON field names, and
	 * instances come only from builder(), whose implementation rejects null values and missing
	 * properties.
	 */
	@AutoValue
	@SuppressWarnings("unused")
	abstract static class PickerInfo {
		@JsonProperty("collectionLabel")
		abstract MessageKey collectionLabel();

		@JsonProperty("collectionViewDescriptor")
		abstract CollectionView collectionViewDescriptor();
		
		@JsonProperty("searchFilterTypes")
		abstract SearchFilterTypes searchFilterTypes();

		public static Builder builder() {
			return new AutoValue_DupsAddRecordsPickerController_PickerInfo.Builder();
		}

		@AutoValue.Builder
		public static abstract class Builder {
			public abstract Builder collectionLabel(MessageKey newCollectionLabel);

			public abstract Builder collectionViewDescriptor(CollectionView newCollectionViewDescriptor);
			
			public abstract Builder searchFilterTypes(SearchFilterTypes searchFilterTypes);

			public abstract PickerInfo build();
		}
	}

}
