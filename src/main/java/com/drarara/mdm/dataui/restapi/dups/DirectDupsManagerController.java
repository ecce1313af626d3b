/*
 * Exposes one duplicates-management instance, addressed by data location, application and load id,
 * as a JAX-RS resource through which its owner inspects, navigates, edits and closes its duplicate
 * operations. Each request rebuilds the instance id from the path, fetches the instance from the
 * repository and checks that the caller owns it. For operation actions it also checks that there
 * is a current operation and that the processor allows the action, then hands the change to the
 * processor. Most actions then re-read the instance and return the same representation as GET,
 * which carries hypermedia links only for the actions allowed at that moment. Picker and
 * golden-editing stepper sub-resources are built per request and initialized through the injected
 * ResourceContext. Per-user display mode and table view settings are read and written through
 * preference services, and the nested AutoValue types are the JSON request and response payloads.
 */
package com.drarara.mdm.dataui.restapi.dups;

import static com.google.common.base.Preconditions.checkNotNull;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.rest.Representation;
import com.drarara.commons.rest.jaxrs.UriInfoUtils;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.LoadStatus;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.ReportingQueryService;
import com.drarara.mdm.datahub.dups.DupsData;
import com.drarara.mdm.datahub.dups.operation.DupsOperation;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsManagerDefinition;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsTableView;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfig;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfigService;
import com.drarara.mdm.dataui.domain.collection.CollectionViewPreferenceService;
import com.drarara.mdm.dataui.domain.collection.DupsTableViewConfigService;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.dups.DirectDupsAddRecordsPicker;
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementInstance;
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementProcessor;
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementRepository;
import com.drarara.mdm.dataui.domain.dups.DupsStepperInstanceRepository;
import com.drarara.mdm.dataui.domain.dups.DupsStepperProcessor;
import com.drarara.mdm.dataui.domain.dups.DupsTableViewBgColorConfigurer;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchAttributeProvider;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchCriterionValueListProviderFactory;
import com.drarara.mdm.dataui.domain.stepper.StepperProcessor;
import com.drarara.mdm.dataui.domain.userprefs.UserPrefContext;
import com.drarara.mdm.dataui.domain.userprefs.collection.DupsManagerTableViewContext;
import com.drarara.mdm.dataui.domain.userprefs.dupsmgr.DupsManagerPref;
import com.drarara.mdm.dataui.domain.userprefs.dupsmgr.DupsManagerPrefRepository;
import com.drarara.mdm.dataui.restapi.app.ApplicationContext;
import com.drarara.mdm.dataui.restapi.authoring.DirectDupsStepperController;
import com.drarara.mdm.dataui.restapi.authoring.StepperControllerFactory;
import com.drarara.mdm.dataui.restapi.authoring.StepperFinishAction;
import com.drarara.mdm.dataui.restapi.core.AbstractDataUIRestResourceController;
import com.drarara.mdm.dataui.restapi.core.CollectionViewPreferencePayload;
import com.drarara.mdm.dataui.restapi.load.LoadContext;
import com.drarara.mdm.infra.locale.LocaleContextHolder;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;
import com.drarara.platform.infra.data.PreferenceStore;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.BeanParam;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.ForbiddenException;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.container.ResourceContext;
import jakarta.ws.rs.core.Context;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import org.apache.cxf.jaxrs.ext.PATCH;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Resource used to view manage an direct duplicates management instance. The base URI of this
 * resource represents an instance of the duplicates management process.
 */
@ParametersAndReturnValuesAreNonnullByDefault
@Path("/dlocs/{dlocName}/apps/{appName}/dups-mgmts/{loadId}")
public class DirectDupsManagerController extends AbstractDataUIRestResourceController {

	/**
	 * Sentinel value for the loadId path segment. getDupsManagerInfo compares the raw segment
	 * against it before parsing it as a LoadId, and answers with a fixed payload holding zero
	 * operations instead of looking up an instance.
	 */
	public static final String NO_OPERATION = "no-operation";

	/**
	 * Source of instances. Every endpoint rebuilds the instance id from the path and fetches it
	 * here on each request, so the controller holds no instance between calls.
	 */
	private final DirectDupsManagementRepository dupsManagementRepository;
	/**
	 * Holds the workflow rules. Its can* checks decide both which links are advertised and whether
	 * an action endpoint proceeds, and its matching mutators perform the change.
	 */
	private final DirectDupsManagementProcessor dupsManagementProcessor;

	private final DataModelService dataModelService;
	private final DirectDupsAddRecordsPicker directDupsAddRecordsPicker;
	private final CollectionViewConfigService collectionViewConfigService;
	private final CollectionViewPreferenceService collectionViewPreferenceService;
	private final AdvancedSearchAttributeProvider advancedSearchAttributeProvider;
	private final AdvancedSearchCriterionValueListProviderFactory advancedSearchCriterionValueListProviderFactory;
	private final DupsStepperInstanceRepository dupsStepperInstanceRepository;
	private final DupsStepperProcessor dupsStepperProcessor;
	private final StepperControllerFactory stepperControllerFactory;
	private final DupsTableViewBgColorConfigurer dupsTableViewBgColorConfigurer;
	private final DupsTableViewConfigService dupsTableViewConfigService;
	private final DupsManagerPrefRepository dupsManagerPrefRepository;
	/**
	 * Supplies the transaction manager for a named data location. It wraps the preference save and
	 * is also handed to the picker sub-resource.
	 */
	private final DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider;
	private final ReportingQueryService reportingQueryService;
	private final PreferenceStore preferenceStore;
	
	/**
	 * Name of the query parameter that lets a GET skip fetching the current operation's data; it
	 * defaults to true.
	 */
	public static final String LOAD_DATA_TOGGLE = "loadData";

	/**
	 * Injected by JAX-RS. Its initResource is what gives the picker and stepper controllers,
	 * created here with new, their own injection.
	 */
	@Context
	@Nullable
	private ResourceContext resourceContext;

	/**
	 * Used to expose the information reported when interracting with a duplicate management
	 * instance.
	 */
	@AutoValue
	public static abstract class DupsManagerInfoPayload {

		/**
		 * Fixed reply for the no-operation sentinel: zero operations, graph display and no wait
		 * dialog. loadId, loadStatus and currentOperation stay null and so are left out of the
		 * JSON, and maxNumberOfOperationsReached is false because builder() presets it.
		 */
		private static final DupsManagerInfoPayload NO_OPERATION_DUPS_MANAGER_INFO = DupsManagerInfoPayload
				.builder()
				.numberOfOperations(0)
				.displayMode(DupsManagerPref.DisplayMode.GRAPH)
                .waitDialogEnabled(false)
				.build();

		/**
		 * Null values of fields marked NON_NULL are omitted from the serialized JSON rather than
		 * sent as null.
		 */
		@JsonProperty("loadId")
		@JsonInclude(JsonInclude.Include.NON_NULL)
		@Nullable
		public abstract LoadId loadId();

		@JsonProperty("loadStatus")
		@JsonInclude(JsonInclude.Include.NON_NULL)
		@Nullable
		public abstract LoadStatus loadStatus();

		@JsonProperty("numberOfOperations")
		public abstract int numberOfOperations();

		/**
		 * True once the instance holds 200 or more operations; the threshold is applied in
		 * _createDirectDupsManagementResource.
		 */
		@JsonProperty("maxNumberOfOperationsReached")
		public abstract boolean maxNumberOfOperationsReached();

		/**
		 * Null, and therefore omitted, when the processor reports no current operation.
		 */
		@JsonProperty("currentOperation")
		@JsonInclude(JsonInclude.Include.NON_NULL)
		@Nullable
		public abstract DupsOperationInfo currentOperation();

		@JsonProperty("displayMode")
		public abstract DupsManagerPref.DisplayMode displayMode();

		@JsonProperty("waitDialogEnabled")
		public abstract boolean waitDialogEnabled();		

		public static Builder builder() {
			// Presets maxNumberOfOperationsReached to false, so builders that never set it, such
			// as the no-operation constant, still build.
			return new AutoValue_DirectDupsManagerController_DupsManagerInfoPayload.Builder()
			.maxNumberOfOperationsReached(false);
		}

		@AutoValue.Builder
		public static abstract class Builder {

			public abstract Builder loadId(@Nullable LoadId loadId);

			public abstract Builder loadStatus(@Nullable LoadStatus loadStatus);

			public abstract Builder numberOfOperations(int numberOfOperations);

			public abstract Builder maxNumberOfOperationsReached(boolean reached);

			public abstract Builder currentOperation(@Nullable DupsOperationInfo currentOperation);

			public abstract Builder displayMode(DupsManagerPref.DisplayMode displayMode);

			public abstract Builder waitDialogEnabled(boolean waitDialogEnabled);

		    public abstract DupsManagerInfoPayload build();
		}

		/**
		 * Describes the operation the instance is positioned on. Its index is the zero-based
		 * position of that operation in the instance's operation id list.
		 */
		@AutoValue
		public static abstract class DupsOperationInfo {

			@JsonProperty("index")
			public abstract int index();

			@JsonProperty("type")
			public abstract DupsOperation.OperationType type();

			@JsonProperty("status")
			public abstract DupsOperation.OperationStatus status();

			/**
			 * Set only for suggestion-review operations; for every other type it is null and
			 * therefore left out of the JSON.
			 */
			@JsonProperty("promptGoldenIdOnAccept")
			@JsonInclude(JsonInclude.Include.NON_NULL)
			@Nullable
			public abstract Boolean promptGoldenIdOnAccept();

			/**
			 * Null when the caller passed loadData=false, which skips the processor's data fetch
			 * and the colouring step.
			 */
			@JsonProperty("data")
			@JsonInclude(JsonInclude.Include.NON_NULL)
			@Nullable
			public abstract DupsData data();

			public static Builder builder() {
    			return new AutoValue_DirectDupsManagerController_DupsManagerInfoPayload_DupsOperationInfo.Builder();
			}

			@AutoValue.Builder
			public static abstract class Builder {

				public abstract Builder index(int index);

				public abstract Builder type(DupsOperation.OperationType type);

				public abstract Builder status(DupsOperation.OperationStatus status);

				public abstract Builder promptGoldenIdOnAccept(@Nullable Boolean promptGoldenIdOnAccept);

				public abstract Builder data(@Nullable DupsData data);

				public abstract DupsOperationInfo build();
			}

		}

	}

	/**
	 * Payload used when moving master records to a golden record or merging golden records.
	 */
	@JsonDeserialize(builder = AutoValue_DirectDupsManagerController_MoveRecordsPayload.Builder.class)
	@AutoValue
	public static abstract class MoveRecordsPayload {

		@JsonProperty("sourceIds")
		public abstract Set<RecordID> sourceIds();

		/**
		 * When null, moveMastersToGolden sends the sources to a new golden record, while
		 * mergeGolden rejects the request with 400 Bad Request.
		 */
		@JsonProperty("targetId")
		@JsonInclude(JsonInclude.Include.NON_NULL)
		@Nullable
		public abstract RecordID targetId();

		public static Builder builder() {
			return new AutoValue_DirectDupsManagerController_MoveRecordsPayload.Builder();
		}

		@AutoValue.Builder
		public static abstract class Builder {

			@JsonProperty("sourceIds")
			public abstract Builder sourceIds(Set<RecordID> sourceIds);

			@JsonProperty("targetId")
			public abstract Builder targetId(RecordID targetId);

			public abstract MoveRecordsPayload build();
		}

	}

	/**
	 * Payload representing a set of record ids.
	 */
	@JsonDeserialize(builder = AutoValue_DirectDupsManagerController_RecordIDSetPayload.Builder.class)
	@AutoValue
	public static abstract class RecordIDSetPayload {

		/**
		 * Received as a Set, so repeated ids in the JSON array collapse into one entry before they
		 * reach the processor.
		 */
		@JsonProperty("recordIds")
		public abstract Set<RecordID> recordIds();

		public static Builder builder() {
			return new AutoValue_DirectDupsManagerController_RecordIDSetPayload.Builder();
		}

		@AutoValue.Builder
		public static abstract class Builder {

			@JsonProperty("recordIds")
			public abstract Builder recordIds(Set<RecordID> recordIds);

			public abstract RecordIDSetPayload build();

		}

	}

	/**
	 * Payload representing an optional record id.
	 */
	@JsonDeserialize(builder = AutoValue_DirectDupsManagerController_OptionalRecordIDPayload.Builder.class)
	@AutoValue
	public static abstract class OptionalRecordIDPayload {

		/**
		 * Null means no record was chosen; acceptSuggestion wraps it in Optional.empty() rather
		 * than passing null on.
		 */
		@JsonProperty("recordId")
		@JsonInclude(JsonInclude.Include.NON_NULL)
		@Nullable
		public abstract RecordID recordId();

		public static Builder builder() {
			return new AutoValue_DirectDupsManagerController_OptionalRecordIDPayload.Builder();
		}

		@AutoValue.Builder
		public static abstract class Builder {

			@JsonProperty("recordId")
			public abstract Builder recordId(@Nullable RecordID recordId);

			public abstract OptionalRecordIDPayload build();
		}

	}

	/**
	 * Payload representing a single record id.
	 */
	@JsonDeserialize(builder = AutoValue_DirectDupsManagerController_RecordIDPayload.Builder.class)
	@AutoValue
	public static abstract class RecordIDPayload {

		@JsonProperty("recordId")
		public abstract RecordID recordId();

		public static Builder builder() {
			return new AutoValue_DirectDupsManagerController_RecordIDPayload.Builder();
		}

		@AutoValue.Builder
		public static abstract class Builder {

			@JsonProperty("recordId")
			public abstract Builder recordId(RecordID recordId);

			public abstract RecordIDPayload build();
		}

	}

	/**
	 * Payload representing dups manager preferences.
	 */
	@JsonDeserialize(builder = AutoValue_DirectDupsManagerController_DupsManagerPrefPayload.Builder.class)
	@AutoValue
	public static abstract class DupsManagerPrefPayload {

		public static Builder builder() {
			return new AutoValue_DirectDupsManagerController_DupsManagerPrefPayload.Builder();
		}

		/**
		 * The only setting this payload carries. updateDupsManagerPref saves it as the whole
		 * preference for this user and definition.
		 */
		@JsonProperty("displayMode")
		public abstract DupsManagerPref.DisplayMode displayMode();

		@AutoValue.Builder
		public static abstract class Builder {

			@JsonProperty("displayMode")
			public abstract Builder displayMode(DupsManagerPref.DisplayMode displayMode);

			public abstract DupsManagerPrefPayload build();
		}

	}

	public DirectDupsManagerController(
			@Context DirectDupsManagementRepository dupsManagementRepository,
			@Context DirectDupsManagementProcessor dupsManagementProcessor,
			@Context DupsStepperInstanceRepository dupsStepperInstanceRepository,
			@Context DupsStepperProcessor dupsStepperProcessor,
			@Context DupsTableViewBgColorConfigurer dupsTableViewBgColorConfigurer,
			@Context DupsTableViewConfigService dupsTableViewConfigService,
			@Context DataModelService dataModelService,
			@Context DirectDupsAddRecordsPicker directDupsAddRecordsPicker,
			@Context CollectionViewConfigService collectionViewConfigService,
			@Context CollectionViewPreferenceService collectionViewPreferenceService,
			@Context AdvancedSearchAttributeProvider advancedSearchAttributeProvider,
			@Context AdvancedSearchCriterionValueListProviderFactory advancedSearchCriterionValueListProviderFactory,
			@Context DupsManagerPrefRepository dupsManagerPrefRepository,
			@Context StepperControllerFactory stepperControllerFactory,
			@Context DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider,
			@Context ReportingQueryService reportingQueryService,
			@Context PreferenceStore preferenceStore
	) {
		this.dupsManagementRepository = checkNotNull(dupsManagementRepository);
		this.dupsManagementProcessor = checkNotNull(dupsManagementProcessor);
		this.dataModelService = checkNotNull(dataModelService);
		this.directDupsAddRecordsPicker = checkNotNull(directDupsAddRecordsPicker);
		this.collectionViewConfigService = checkNotNull(collectionViewConfigService);
		this.collectionViewPreferenceService = checkNotNull(collectionViewPreferenceService);
		this.advancedSearchAttributeProvider = checkNotNull(advancedSearchAttributeProvider);
		this.advancedSearchCriterionValueListProviderFactory = checkNotNull(advancedSearchCriterionValueListProviderFactory);
		this.dupsStepperProcessor = checkNotNull(dupsStepperProcessor);
		this.stepperControllerFactory = checkNotNull(stepperControllerFactory);
		this.dupsStepperInstanceRepository = checkNotNull(dupsStepperInstanceRepository);
		this.dupsTableViewBgColorConfigurer = checkNotNull(dupsTableViewBgColorConfigurer);
		this.dupsTableViewConfigService = checkNotNull(dupsTableViewConfigService);
		this.dupsManagerPrefRepository = checkNotNull(dupsManagerPrefRepository);
		this.dataLocationTransactionManagerProvider = checkNotNull(dataLocationTransactionManagerProvider);
		this.preferenceStore = checkNotNull(preferenceStore);
		this.reportingQueryService = checkNotNull(reportingQueryService);
	}

	/**
	 * Creates the direct dups manager resource, including the data of the current operation.
	 *
	 * @param ddmi
	 * @return
	 */
	public Representation createDirectDupsManagementResource(DirectDupsManagementInstance ddmi) {
		checkNotNull(ddmi);
		// Passing true means the current operation's data is fetched and coloured into the
		// payload.
		return _createDirectDupsManagementResource(ddmi, true);
	}
		

	/**
	 * Creates the direct dups manager resource, without fetching the data of the current operation.
	 *
	 * @param ddmi
	 * @return
	 */
	public Representation createDirectDupsManagementRepresentationWithoutData(DirectDupsManagementInstance ddmi) {
		checkNotNull(ddmi);
		return _createDirectDupsManagementResource(ddmi, false);
	}
	
	/**
	 * Builds the payload and the hypermedia links for one instance. A link is added only when the
	 * processor or the current operation allows its action, so the set of rels mirrors what the
	 * action endpoints accept; each endpoint repeats its own check and answers 404 if the action
	 * is no longer allowed.
	 */
	private Representation _createDirectDupsManagementResource(DirectDupsManagementInstance ddmi, boolean loadData) {

		// The keys match the {dlocName}, {appName} and {loadId} template variables of the
		// class-level @Path, so every linkTo below expands to this instance's URIs.
		final Map<String, Object> linkParams = ImmutableMap.of(
				"dlocName", ddmi.getId().dataLocationName(),
				"appName", ddmi.getId().applicationName(),
				"loadId", ddmi.getId().loadId());

		// The operation count feeds both numberOfOperations and the cap flag.
		int numberOfOperations = ddmi.getOperationIds().size();
		// The cap compares with >=, so 199 operations gives false and 200 gives true. The current
		// operation's index comes from indexOf over getOperationIds: with ids [a, b, c] and b
		// current it is 1, and an id not in the list would give -1.
		DupsManagerInfoPayload dupsManagerInfoPayload = DupsManagerInfoPayload.builder()
				.loadId(ddmi.getId().loadId())
				.loadStatus(ddmi.getLoadStatus())
				.numberOfOperations(numberOfOperations)
				.maxNumberOfOperationsReached(numberOfOperations >= 200L)
				.currentOperation(
						dupsManagementProcessor.getCurrentOperation(ddmi)
						.map(currentOperation -> DupsManagerInfoPayload.DupsOperationInfo.builder()
								.index(ddmi.getOperationIds().indexOf(currentOperation.getId()))
								.type(currentOperation.getType())
								.status(currentOperation.getStatus())
								.promptGoldenIdOnAccept((currentOperation.getType() == DupsOperation.OperationType.SUGGESTION_REVIEW)
										? ddmi.shouldPromptGoldenIdOnAcceptSuggestion()
										: null)
								.data(loadData ? getDupsManagementData(ddmi) : null)
								.build())
						.orElse(null))
				.displayMode(getDupsManagerDisplayMode(ddmi))
				.waitDialogEnabled(ddmi.isWaitDialogEnabled())
				.build();

		// The self URI is the class-level path expanded with linkParams.
		Representation dupsManagerRep = new Representation(dupsManagerInfoPayload,linkTo(getClass()).withParameters(linkParams).toUri());

		dupsManagerRep.addLinks(linkTo(getClass(),"getDefinition").withParameters(linkParams).withRel("definition"));
		// getDupsManagerDefinition and getDupsManagementData switch on the same null table view to
		// skip colouring, so without one there is neither table config nor coloured data.
		if (ddmi.getDefinition().getTableView() != null) {
			dupsManagerRep.addLinks(linkTo(getClass(),"getTableViewConfig").withParameters(linkParams).withRel("collection-config"));				
		}

		// The links in this block are offered only while there is a current operation. Most of
		// their endpoints also call checkHasCurrentOperation and answer 404 when none exists.
		Optional<DupsOperation> optCurrentOperation = dupsManagementProcessor.getCurrentOperation(ddmi);
		if (optCurrentOperation.isPresent()) {
			DupsOperation currentOperation = optCurrentOperation.get();

			// The next and prev links mirror the checkAction guards in moveToNextOperation and
			// moveToPreviousOperation, which ask the same processor methods.
			if (dupsManagementProcessor.canGoToNextOperation(ddmi)) {
				dupsManagerRep.addLinks(linkTo(getClass(), "moveToNextOperation").withParameters(linkParams).withRel("next"));
			}
			if (dupsManagementProcessor.canGoToPreviousOperation(ddmi)) {
				dupsManagerRep.addLinks(linkTo(getClass(), "moveToPreviousOperation").withParameters(linkParams).withRel("prev"));
			}

			if (currentOperation.canStartModify()) {
				dupsManagerRep.addLinks(linkTo(getClass(), "startModify").withParameters(linkParams).withRel("dups-start-modify"));
			}
			if (currentOperation.canFinishModify()) {
				dupsManagerRep.addLinks(linkTo(getClass(), "finishModify").withParameters(linkParams).withRel("dups-finish-modify"));
			}
			if (currentOperation.canRevert()) {
				dupsManagerRep.addLinks(linkTo(getClass(), "revert").withParameters(linkParams).withRel("dups-revert"));
			}

			// Move-to-golden and merge-golden both depend on this single canModify check, and so
			// do their endpoints.
			if (currentOperation.canModify()) {
				dupsManagerRep.addLinks(
						linkTo(getClass(), "moveMastersToGolden").withParameters(linkParams).withRel("dups-move-master-to-golden"),
						linkTo(getClass(), "mergeGolden").withParameters(linkParams).withRel("dups-merge-golden")
				);
			}
			// The two links come as a pair: records are chosen through the picker sub-resource and
			// then posted to add-records, and both endpoints check canAddRecords.
			if (currentOperation.canAddRecords()) {
				dupsManagerRep.addLinks(linkTo(getClass(), "getAddRecordsPicker").withParameters(linkParams).withRel("dups-picker"));
				dupsManagerRep.addLinks(linkTo(getClass(), "addRecords").withParameters(linkParams).withRel("dups-add-records"));
			}
			if (currentOperation.canRemoveOperation()) {
				dupsManagerRep.addLinks(linkTo(getClass(), "removeOperation").withParameters(linkParams).withRel("dups-remove-operation"));
			}

			if (currentOperation.canAcceptSuggestion()) {
				dupsManagerRep.addLinks(linkTo(getClass(), "acceptSuggestion").withParameters(linkParams).withRel("dups-accept-suggestion"));
			}
			if (currentOperation.canRejectSuggestion()) {
				dupsManagerRep.addLinks(linkTo(getClass(), "rejectSuggestion").withParameters(linkParams).withRel("dups-reject-suggestion"));
			}
			if (currentOperation.canConfirm()) {
				dupsManagerRep.addLinks(linkTo(getClass(), "confirmOperation").withParameters(linkParams).withRel("dups-confirm-operation"));
			}

			// The edit-golden link depends on the processor, and the stepper link depends on
			// whether a stepper instance id is recorded, so both links can appear at once.
			if (dupsManagementProcessor.canStartEditGoldenRecord(ddmi)) {
				dupsManagerRep.addLinks(linkTo(getClass(), "startEditGoldenRecord").withParameters(linkParams).withRel("dups-edit-golden"));
			}
			if (ddmi.getStepperInstanceId() != null) {
				dupsManagerRep.addLinks(linkTo(getClass(), "getGoldenEditingStepper").withParameters(linkParams).withRel("stepper"));
			}
		}

		// Finish and discard are checked outside the current-operation block, so they can be
		// offered even when there is no current operation; their endpoints likewise skip
		// checkHasCurrentOperation.
		if (dupsManagementProcessor.canFinish(ddmi)) {
			dupsManagerRep.addLinks(linkTo(getClass(), "finish").withParameters(linkParams).withRel("dups-finish"));
		}
		if (dupsManagementProcessor.canDiscard(ddmi)) {
			dupsManagerRep.addLinks(linkTo(getClass(), "discard").withParameters(linkParams).withRel("dups-discard"));
		}

		return dupsManagerRep;
	}

	/**
	 * Returns information regarding the Dups Manager Instance. (GET request)
	 *
	 * @param appContext
	 * @param loadId instance resolved based on loadId here
	 * @return
	 */
	@GET
	public Representation getDupsManagerInfo(@BeanParam ApplicationContext appContext, @PathParam("loadId") String loadId, @QueryParam(LOAD_DATA_TOGGLE) @DefaultValue("true") Boolean loadData) {
		checkNotNull(appContext);
		checkNotNull(loadId);
		// The raw segment is compared before LoadId.valueOf, so the sentinel is never parsed or
		// looked up.
		if (loadId.equals(NO_OPERATION)) {
			return new Representation(
				DupsManagerInfoPayload.NO_OPERATION_DUPS_MANAGER_INFO,
				linkTo(getClass()).withParameters(appContext.toUriParams()).toUri()
			);
		} else {
			// A LoadContext is built by hand here because this method receives loadId as a plain
			// path parameter rather than the LoadContext bean the other endpoints use.
			DirectDupsManagementInstance ddmi = directDupsManagementInstance(appContext, new LoadContext(LoadId.valueOf(loadId)));
			// Only the instance owner may read it; any other user gets 403 Forbidden.
			checkAuthorization(ddmi);

			// With loadData=false the reply still carries every link and the current operation's
			// index, type and status, only without its data.
			if (loadData) {
				return createDirectDupsManagementResource(ddmi);	
			} else {
				return createDirectDupsManagementRepresentationWithoutData(ddmi);
			}
			
		}
	}

	/**
	 * Returns information regarding the Dups Manager Instance.
	 *
	 * @param appContext
	 * @param loadContext
	 * @return
	 */
	private Representation dupsManagerInfo(@BeanParam ApplicationContext appContext, @BeanParam LoadContext loadContext) {
		checkNotNull(appContext);
		checkNotNull(loadContext);

		// Reads the instance from the repository again instead of reusing one already held, so the
		// reply reflects the state the preceding change left behind.
		DirectDupsManagementInstance ddmi = directDupsManagementInstance(appContext, loadContext);
		checkAuthorization(ddmi);

		// This path always includes the current operation's data.
		return createDirectDupsManagementResource(ddmi);
	}

	/**
	 * Update a Dups Manager Preference instance. (PATCH request)
	 *
	 * @param appContext
	 * @param loadContext
	 * @param payload
	 * @return
	 */
	@PATCH
	public Representation updateDupsManagerPref(@BeanParam ApplicationContext appContext, @BeanParam LoadContext loadContext,  DupsManagerPrefPayload payload) {
		checkNotNull(appContext);
		checkNotNull(loadContext);
		checkNotNull(payload);

		DirectDupsManagementInstance ddmi = directDupsManagementInstance(appContext, loadContext);
		checkAuthorization(ddmi);

		// The preference is written under the transaction manager of this data location.
		// TransactionTemplate commits when the callback returns normally and rolls back if it
		// throws a runtime exception.
		TransactionTemplate tx = new TransactionTemplate(dataLocationTransactionManagerProvider.getTransactionManager(appContext.getDataLocationName()));
		tx.execute((TransactionStatus status)->{
			// Keyed by user, data location, application and definition name, which is the same key
			// getDupsManagerDisplayMode reads, so the next representation shows the new mode.
			dupsManagerPrefRepository.saveDupsManagerPref(
					UserPrefContext.builder()
						.dlocName(appContext.getDataLocationName())
						.appName(appContext.getApplicationName())
						.userName(getUserName())
						.build(),
					getDupsManagerDefinition(ddmi).getName(),
					DupsManagerPref.builder()
						.displayMode(payload.displayMode())
						.build()
			);
			// The callback result is not used; void.class serves only as a non-null placeholder
			// value.
			return void.class;
		});
		// Built after execute has returned, so the saved display mode is read back into the reply.
		return dupsManagerInfo(appContext, loadContext);
	}

	/**
	 * Returns display mode for a Dups Manager Instance.
	 *
	 * @param ddmi the Dups Manager Instance
	 * @return the display mode
	 */
	private DupsManagerPref.DisplayMode getDupsManagerDisplayMode(DirectDupsManagementInstance ddmi) {
		checkNotNull(ddmi);

		DupsManagerPref pref = dupsManagerPrefRepository.getDupsManagerPref(
				UserPrefContext.builder()
					.userName(getUserName())
					.dlocName(ddmi.getId().dataLocationName())
					.appName(ddmi.getId().applicationName())
					.build(),
				ddmi.getDefinition().getName()
		);

		// With no stored preference for this user and definition, the view falls back to graph
		// mode, the same default the no-operation payload uses.
		if (pref == null)
			return DupsManagerPref.DisplayMode.GRAPH;
		else
			return pref.getDisplayMode();

	}

	/**
	 * Returns the definition of the Dups Manager Instance.
	 *
	 * @param appContext
	 * @param loadContext
	 * @return
	 */
	@GET
	@Path("definition")
	public Representation getDefinition(@BeanParam ApplicationContext appContext, @BeanParam LoadContext loadContext) {
		checkNotNull(appContext);
		checkNotNull(loadContext);

		DirectDupsManagementInstance ddmi = directDupsManagementInstance(appContext, loadContext);
		checkAuthorization(ddmi);

		// Returns the definition with table-view colours applied, not the raw definition held by
		// ddmi.
		return new Representation(
				getDupsManagerDefinition(ddmi),
				linkTo(getClass(), "getDefinition").withParameters(appContext.toUriParams()).withParameters(loadContext.toUriParams()).toUri()
		);
	}

	/**
	 * Returns the table View configuration for the Dups Manager Grid.
	 *
	 * @param appContext
	 * @param loadContext
	 * @return
	 */
	@GET
	@Path("table-view-config")
	public Representation getTableViewConfig(@BeanParam ApplicationContext appContext, @BeanParam LoadContext loadContext) {
		DirectDupsManagementInstance ddmi = directDupsManagementInstance(appContext, loadContext);
		checkAuthorization(ddmi);

		// Both this read and the PATCH below use the table view context built by
		// getDupsManagerTableViewContext, so they address the same stored preferences.
		CollectionViewConfig config = dupsTableViewConfigService.getDupsTableViewConfig(
				getDupsManagerTableViewContext(appContext, ddmi),
				getDupsManagerDefinition(ddmi)
		);
		return new Representation(
				config,
				linkTo(getClass(), "getTableViewConfig").withParameters(appContext.toUriParams()).withParameters(loadContext.toUriParams()).toUri()
		);
	}

	/**
	 * Update a Table View Configuration for the Dups Manager Grid.
	 * The caller can persist user preference on the collections like Sorting, Filtering etc ..
	 *
	 * @param appContext
	 * @param loadContext
	 * @param payload the new values to store.
	 * @return
	 */
	@PATCH
	@Path("table-view-config")
	public Representation updateCollectionViewConfig(
			@BeanParam ApplicationContext appContext,
			@BeanParam LoadContext loadContext,
			CollectionViewPreferencePayload payload) {
		checkNotNull(payload);

		DirectDupsManagementInstance ddmi = directDupsManagementInstance(appContext, loadContext);
		checkAuthorization(ddmi);

		collectionViewPreferenceService.updateCollectionViewPreference(
				getDupsManagerTableViewContext(appContext, ddmi),
				payload.toPreferenceSettingsUpdater()
		);
		// Answers with a fresh GET of the config, so the caller sees the config as it stands after
		// the update.
		return getTableViewConfig(appContext, loadContext);
	}

	/**
	 * Forms the Dups Manager Table View Context
	 *
	 * @param appContext
	 * @param ddmi
	 * @return
	 */
	private DupsManagerTableViewContext getDupsManagerTableViewContext(
			ApplicationContext appContext,
			DirectDupsManagementInstance ddmi) {
		// The key holds no load id, only the definition name, so one user's table preferences are
		// shared by every instance of the same definition.
		return DupsManagerTableViewContext.builder()
		.appName(appContext.getApplicationName())
		.dlocName(appContext.getDataLocationName())
		.dupsManagerName(ddmi.getDefinition().getName())
		.userName(getUserName())
		.build();
	}

	/**
	 * Go to next operation in the grid
	 *
	 * @param appContext
	 * @param loadContext
	 * @return
	 */
	@POST
	@Path("actions/next-operation")
	public Representation moveToNextOperation(@BeanParam ApplicationContext appContext, @BeanParam LoadContext loadContext) {
		checkNotNull(appContext);
		checkNotNull(loadContext);

		DirectDupsManagementInstance ddmi = directDupsManagementInstance(appContext, loadContext);
		// Checks run in this order: owner, then current operation, then the processor's
		// permission. A non-owner therefore gets 403 before any 404 about the operation, and a
		// disallowed action answers 404 as if the route did not exist.
		checkAuthorization(ddmi);
		checkHasCurrentOperation(ddmi);
		checkAction(dupsManagementProcessor.canGoToNextOperation(ddmi));

		// The processor moves the instance's current position, and the reply is then rebuilt from
		// a fresh read.
		dupsManagementProcessor.goToNextOperation(ddmi);
		return dupsManagerInfo(appContext, loadContext);
	}

	/**
	 * Go to a previous operation in the grid
	 *
	 * @param appContext
	 * @param loadContext
	 * @return
	 */
	@POST
	@Path("actions/previous-operation")
	public Representation moveToPreviousOperation(@BeanParam ApplicationContext appContext, @BeanParam LoadContext loadContext) {
		checkNotNull(appContext);
		checkNotNull(loadContext);

		DirectDupsManagementInstance ddmi = directDupsManagementInstance(appContext, loadContext);
		checkAuthorization(ddmi);
		checkHasCurrentOperation(ddmi);
		checkAction(dupsManagementProcessor.canGoToPreviousOperation(ddmi));

		// Same guard order as next-operation, using the processor's canGoToPreviousOperation.
		dupsManagementProcessor.goToPreviousOperation(ddmi);
		return dupsManagerInfo(appContext, loadContext);
	}

	/**
	 * Start modification.
	 *
	 * @param appContext
	 * @param loadContext
	 * @return
	 */
	@POST
	@Path("actions/start-modify")
	public Representation startModify(@BeanParam ApplicationContext appContext, @BeanParam LoadContext loadContext) {
		checkNotNull(appContext);
		checkNotNull(loadContext);

		DirectDupsManagementInstance ddmi = directDupsManagementInstance(appContext, loadContext);
		checkAuthorization(ddmi);
		checkHasCurrentOperation(ddmi);
		checkAction(dupsManagementProcessor.canStartModify(ddmi));

		// The instance is changed through the processor, and the reply comes from
		// dupsManagerInfo's fresh read rather than from this ddmi.
		dupsManagementProcessor.startModify(ddmi);
		return dupsManagerInfo(appContext, loadContext);
	}

	/**
	 * Finish modification.
	 *
	 * @param appContext
	 * @param loadContext
	 * @return
	 */
	@POST
	@Path("actions/finish-modify")
	public Representation finishModify(@BeanParam ApplicationContext appContext, @BeanParam LoadContext loadContext) {
		checkNotNull(appContext);
		checkNotNull(loadContext);

		DirectDupsManagementInstance ddmi = directDupsManagementInstance(appContext, loadContext);
		checkAuthorization(ddmi);
		checkHasCurrentOperation(ddmi);
		checkAction(dupsManagementProcessor.canFinishModify(ddmi));

		dupsManagementProcessor.finishModify(ddmi);
		return dupsManagerInfo(appContext, loadContext);
	}

	/**
	 * Revert modifications for the current operation.
	 *
	 * @param appContext
	 * @param loadContext
	 * @return
	 */
	@POST
	@Path("actions/revert")
	public Representation revert(
			@BeanParam ApplicationContext appContext, @BeanParam LoadContext loadContext) {
		checkNotNull(appContext);
		checkNotNull(loadContext);

		DirectDupsManagementInstance ddmi = directDupsManagementInstance(appContext, loadContext);
		checkAuthorization(ddmi);
		checkHasCurrentOperation(ddmi);
		checkAction(dupsManagementProcessor.canRevert(ddmi));

		// Reverts through the processor only after the owner, current-operation and canRevert
		// checks all pass.
		dupsManagementProcessor.revert(ddmi);
		return dupsManagerInfo(appContext, loadContext);
	}

	/**
	 * Gets the picker on sub resource **picker** to retrieve some add record in the dups manager grid.
	 * Uses the current operation and load instance.
	 * 
	 * Operation: getAddRecordsPicker
	 * 
	 * @param appContext
	 * @param loadContext
	 * @return
	 */
	@Path("picker")
	public DupsAddRecordsPickerController getAddRecordsPicker(@BeanParam ApplicationContext appContext, @BeanParam LoadContext loadContext) {
		checkNotNull(appContext);
		checkNotNull(loadContext);

		DirectDupsManagementInstance ddmi = directDupsManagementInstance(appContext, loadContext);
		checkAuthorization(ddmi);
		checkHasCurrentOperation(ddmi);
		// Guarded by the same canAddRecords check as addRecords, so the picker is reachable only
		// while records may be added.
		checkAction(dupsManagementProcessor.canAddRecords(ddmi));

		// Created per request around this instance, with a value-list provider scoped to the load
		// id. initResource has JAX-RS inject the new controller before the rest of the request
		// path is matched against it as a sub-resource.
		return resourceContext.initResource(new DupsAddRecordsPickerController(
				collectionViewConfigService,
				collectionViewPreferenceService,
				dataModelService,
				directDupsAddRecordsPicker,
				advancedSearchAttributeProvider,
				advancedSearchCriterionValueListProviderFactory.createLoadAdvancedSearchCriterionValueListProvider(loadContext.getLoadId()),
				ddmi,
				dataLocationTransactionManagerProvider,
	            reportingQueryService,
	            preferenceStore
		));
	}

	/**
	 * Add records (picked early using sub resource picker) into the dups manager grid ...
	 *
	 * @param appContext
	 * @param loadContext
	 * @param payload
	 * @return
	 */
	@POST
	@Path("actions/add-records")
	public Representation addRecords(
			@BeanParam ApplicationContext appContext,
			@BeanParam LoadContext loadContext,
			RecordIDSetPayload payload) {
		checkNotNull(appContext);
		checkNotNull(loadContext);

		DirectDupsManagementInstance ddmi = directDupsManagementInstance(appContext, loadContext);
		checkAuthorization(ddmi);
		checkHasCurrentOperation(ddmi);
		checkAction(dupsManagementProcessor.canAddRecords(ddmi));
		// payload.recordIds() is a Set, so any repeated ids were already merged during
		// deserialization.
		dupsManagementProcessor.addRecords(ddmi, payload.recordIds());

		return dupsManagerInfo(appContext, loadContext);
	}

	/**
	 * Removes the current operation from the dups manager.
	 *
	 * @param appContext
	 * @param loadContext
	 * @return
	 */
	@POST
	@Path("actions/remove-operation")
	public Representation removeOperation(
			@BeanParam ApplicationContext appContext,
			@BeanParam LoadContext loadContext) {
		checkNotNull(appContext);
		checkNotNull(loadContext);

		DirectDupsManagementInstance ddmi = directDupsManagementInstance(appContext, loadContext);
		checkAuthorization(ddmi);
		checkHasCurrentOperation(ddmi);
		checkAction(dupsManagementProcessor.canRemoveOperation(ddmi));
		// The reply shows whichever operation the processor leaves current after the removal, or
		// no current operation if none remains.
		dupsManagementProcessor.removeOperation(ddmi);

		return dupsManagerInfo(appContext, loadContext);
	}

	/**
	 * Move master records to an existing golden, or to a new golden when no target is given
	 *
	 * @param appContext
	 * @param loadContext
	 * @param payload
	 * @return
	 */
	@POST
	@Path("actions/move-masters-to-golden")
	public Representation moveMastersToGolden(
			@BeanParam ApplicationContext appContext,
			@BeanParam LoadContext loadContext,
			MoveRecordsPayload payload) {
		checkNotNull(appContext);
		checkNotNull(loadContext);
		checkNotNull(payload);

		DirectDupsManagementInstance ddmi = directDupsManagementInstance(appContext, loadContext);
		checkAuthorization(ddmi);
		checkHasCurrentOperation(ddmi);
		// Uses the same canModify check as mergeGolden and the same condition that decides the
		// dups-move-master-to-golden link.
		checkAction(dupsManagementProcessor.canModify(ddmi));

		RecordID targetId = payload.targetId();
		// A missing targetId selects the new-golden path: {sourceIds:[m1,m2]} without a target
		// goes to moveMastersToNewGolden, while adding targetId g sends m1 and m2 to g.
		if (targetId == null) {
			dupsManagementProcessor.moveMastersToNewGolden(ddmi, payload.sourceIds());
		} else {
			dupsManagementProcessor.moveMastersToGolden(ddmi, payload.sourceIds(), targetId);
		}

		return dupsManagerInfo(appContext, loadContext);
	}

	/**
	 * Merge existing golden records to a target
	 *
	 * @param appContext
	 * @param loadContext
	 * @param payload
	 * @return
	 */
	@POST
	@Path("actions/merge-golden")
	public Representation mergeGolden(
			@BeanParam ApplicationContext appContext,
			@BeanParam LoadContext loadContext,
			MoveRecordsPayload payload) {
		checkNotNull(appContext);
		checkNotNull(loadContext);
		checkNotNull(payload);

		DirectDupsManagementInstance ddmi = directDupsManagementInstance(appContext, loadContext);
		checkAuthorization(ddmi);
		checkHasCurrentOperation(ddmi);
		checkAction(dupsManagementProcessor.canModify(ddmi));
		RecordID targetGoldenId = payload.targetId();
		// Unlike the move endpoint, merge has no new-golden variant, so a missing target is
		// rejected with 400, but only after the owner and action checks have passed.
		if (targetGoldenId == null) {
			throw new BadRequestException();
		}

		dupsManagementProcessor.mergeGolden(ddmi, payload.sourceIds(), targetGoldenId);
		return dupsManagerInfo(appContext, loadContext);
	}

	/**
	 * Accept suggestion if it was provided for the operation
	 *
	 * @param appContext
	 * @param loadContext
	 * @param payload
	 * @return
	 */
	@POST
	@Path("actions/accept-suggestion")
	public Representation acceptSuggestion(
			@BeanParam ApplicationContext appContext,
			@BeanParam LoadContext loadContext,
			OptionalRecordIDPayload payload) {
		checkNotNull(appContext);
		checkNotNull(loadContext);
		checkNotNull(payload);

		DirectDupsManagementInstance ddmi = directDupsManagementInstance(appContext, loadContext);
		checkAuthorization(ddmi);
		checkHasCurrentOperation(ddmi);
		checkAction(dupsManagementProcessor.canAcceptSuggestion(ddmi));
		// An absent recordId becomes Optional.empty(), so the processor never receives null.
		Optional<RecordID> optionalRecordId = Optional.ofNullable(payload.recordId());
		dupsManagementProcessor.acceptSuggestion(ddmi, optionalRecordId);

		return dupsManagerInfo(appContext, loadContext);
	}

	/**
	 * Reject suggestion if it was provided for the operation
	 *
	 * @param appContext
	 * @param loadContext
	 * @return
	 */
	@POST
	@Path("actions/reject-suggestion")
	public Representation rejectSuggestion(
			@BeanParam ApplicationContext appContext,
			@BeanParam LoadContext loadContext) {
		checkNotNull(appContext);
		checkNotNull(loadContext);

		DirectDupsManagementInstance ddmi = directDupsManagementInstance(appContext, loadContext);
		checkAuthorization(ddmi);
		checkHasCurrentOperation(ddmi);
		checkAction(dupsManagementProcessor.canRejectSuggestion(ddmi));
		// Same guard order as the other suggestion action, ending with canRejectSuggestion.
		dupsManagementProcessor.rejectSuggestion(ddmi);

		return dupsManagerInfo(appContext, loadContext);
	}

	/**
	 * Confirm the current operation
	 *
	 * @param appContext
	 * @param loadContext
	 * @return
	 */
	@POST
	@Path("actions/confirm-operation")
	public Representation confirmOperation(
			@BeanParam ApplicationContext appContext,
			@BeanParam LoadContext loadContext) {
		checkNotNull(appContext);
		checkNotNull(loadContext);

		DirectDupsManagementInstance ddmi = directDupsManagementInstance(appContext, loadContext);
		checkAuthorization(ddmi);
		checkHasCurrentOperation(ddmi);
		checkAction(dupsManagementProcessor.canConfirmOperation(ddmi));
		dupsManagementProcessor.confirmOperation(ddmi);

		return dupsManagerInfo(appContext, loadContext);
	}

	/**
	 * Finish the dups management 
	 *
	 * @param appContext
	 * @param loadContext
	 */
	@POST
	@Path("actions/finish")
	public void finish(
			@BeanParam ApplicationContext appContext,
			@BeanParam LoadContext loadContext) {
		checkNotNull(appContext);
		checkNotNull(loadContext);

		DirectDupsManagementInstance ddmi = directDupsManagementInstance(appContext, loadContext);
		checkAuthorization(ddmi);
		// There is no current-operation check here; finishing depends only on the processor's
		// canFinish for the whole instance.
		checkAction(dupsManagementProcessor.canFinish(ddmi));

		// The method returns void, so JAX-RS answers 204 No Content and no representation of the
		// finished instance is sent.
		dupsManagementProcessor.finish(ddmi);
	}

	/**
	 * Discard this dups management instance. 
	 *
	 * @param appContext
	 * @param loadContext
	 */
	@POST
	@Path("actions/discard")
	public void discard(
			@BeanParam ApplicationContext appContext,
			@BeanParam LoadContext loadContext) {
		checkNotNull(appContext);
		checkNotNull(loadContext);

		DirectDupsManagementInstance ddmi = directDupsManagementInstance(appContext, loadContext);
		checkAuthorization(ddmi);
		checkAction(dupsManagementProcessor.canDiscard(ddmi));

		// Follows the same shape as finish: owner check, then canDiscard, then 204 No Content.
		dupsManagementProcessor.discard(ddmi);
	}

	/**
	 * Start edit golden. Will create a **stepper** process on golden in order to control the edition 
	 *
	 * @param appContext
	 * @param loadContext
	 * @param payload
	 * @return
	 */
	@POST
	@Path("actions/edit-golden")
	public Representation startEditGoldenRecord(
			@BeanParam ApplicationContext appContext,
			@BeanParam LoadContext loadContext,
			RecordIDPayload payload) {
		checkNotNull(appContext);
		checkNotNull(loadContext);

		DirectDupsManagementInstance ddmi = directDupsManagementInstance(appContext, loadContext);
		checkAuthorization(ddmi);

		dupsManagementProcessor.startEditGoldenRecord(ddmi, payload.recordId());

		// Built from the same ddmi object just passed to the processor, not from a fresh
		// repository read. The stepper link appears if that object now carries a stepper instance
		// id.
		return createDirectDupsManagementResource(ddmi);
	}

	/**
	 * Gets the sub resource stepper (**stepper**) to edit golden. 
	 *
	 * @param appContext
	 * @param loadContext
	 * @return
	 */
	@Path("stepper")
	public DirectDupsStepperController getGoldenEditingStepper(
			@BeanParam ApplicationContext appContext,
			@BeanParam LoadContext loadContext) {
		checkNotNull(appContext);
		checkNotNull(loadContext);

		DirectDupsManagementInstance ddmi = directDupsManagementInstance(appContext, loadContext);
		checkAuthorization(ddmi);

		// A missing stepper answers 404 with a message, before any stepper lookup runs.
		if (ddmi.getStepperInstanceId() == null) {
			throw new NotFoundException("No stepper defined for dups manager");
		}

		// The stepper's base URI is this resource's URI with /stepper appended, so links it builds
		// stay under this instance. Its single finish action is created for the locale of the
		// current request.
		return resourceContext.initResource(stepperControllerFactory.getDirectDupsStepperController(
				UriInfoUtils.getCurrentResourceClassInstanceUri(getUriInfo()) + "/stepper",
				dupsStepperInstanceRepository.getDirectDupsStepperInstance(ddmi.getStepperInstanceId(), ddmi.getDefinition()),
				(StepperProcessor) dupsStepperProcessor,
				ImmutableList.of(StepperFinishAction.createDirectAuthoringFinishAction(LocaleContextHolder.getLocale()))));
	}

	/*
	 * Other utilities
	 */

	/**
	 * Retrieves a DirectDupsManagementInstance instance based on information set in request (using ApplicationContext and/or LoadContext)
	 *
	 * @param appContext
	 * @param loadContext
	 * @return
	 */
	private DirectDupsManagementInstance directDupsManagementInstance(@BeanParam ApplicationContext appContext, @BeanParam LoadContext loadContext) {
		// The instance id combines data location, application and load id exactly as supplied by
		// the request; none of the three is validated here.
		DirectDupsManagementInstance.Id id = DirectDupsManagementInstance.Id.create(
				appContext.getDataLocationName(),
				appContext.getApplicationName(),
				loadContext.getLoadId()
		);
		return dupsManagementRepository.getDupsManagementInstance(id);
	}

	private void checkHasCurrentOperation(DirectDupsManagementInstance ddmi) {
		// Answers 404 when the instance has no current operation, so the guarded actions run only
		// with an operation in place.
		if (!ddmi.getCurrentOperationId().isPresent()) {
			throw new NotFoundException();
		}
	}

	private void checkAuthorization(DirectDupsManagementInstance ddmi) {
		// Ownership is exact string equality between the caller's user name and the instance's
		// owner name.
		if (!(getUserName().equals(ddmi.getOwnerName()))) {
			throw new ForbiddenException();
		}
	}

	private void checkAction(boolean isPossible) {
		// A disallowed action answers 404 rather than 400 or 409, matching the link that
		// _createDirectDupsManagementResource leaves out in the same situation.
		if (!isPossible) {
			throw new NotFoundException();
		}
	}

	/**
	 * Get DupsManagerDefinition (with backgrounds colors)
	 *
	 * @param ddmi
	 * @return
	 */
	private DupsManagerDefinition getDupsManagerDefinition(DirectDupsManagementInstance ddmi) {
		checkNotNull(ddmi);

		// Without a table view the definition is returned unchanged. Otherwise a rebuilt
		// definition is returned whose table view has passed through the background colour
		// configurer.
		DupsTableView dupsTableView = ddmi.getDefinition().getTableView();
		if (dupsTableView == null) {
			return ddmi.getDefinition();
		}

		return ddmi.getDefinition().toBuilder()
				.tableView(dupsTableViewBgColorConfigurer.configureMetadata(dupsTableView))
				.build();		
	}

	/**
	 * Get data with backgrounds colors
	 *
	 * @param ddmi
	 * @return
	 */
	private DupsData getDupsManagementData(DirectDupsManagementInstance ddmi) {
		checkNotNull(ddmi);

		// Takes the table view from the coloured definition, so the data is coloured against the
		// same metadata the definition endpoint returns.
		DupsTableView dupsTableView = getDupsManagerDefinition(ddmi).getTableView();
		if (dupsTableView == null) {
			return dupsManagementProcessor.getCurrentOperationData(ddmi);
		}

		// The current operation's data is fetched in both branches; only the colouring step
		// depends on whether a table view exists.
		return dupsTableViewBgColorConfigurer.configureData(
				dupsTableView,
				dupsManagementProcessor.getCurrentOperationData(ddmi)
		);
	}


}
