/*
 * Serves the data behind a stepper, a multi-step authoring flow: it checks records out into a
 * working copy, reads what the current form or collection step shows, writes authored changes,
 * checks override changes against survivorship rules, and removes records with their children.
 * Each public method takes a StepperInstance, which supplies the data location, load id, working
 * view type, authored record type (golden or master) and the current level and step; queryContext
 * turns these into the QueryContext used by every read. Checkout calls go to a
 * StepperDataCheckoutService that the constructor builds. Writes take one of two paths, golden
 * authoring or master external-data persistence, chosen by the authored record type. The user name
 * and roles are read from the security context on each call, and the injected services are the
 * only shared state, all held in final fields.
 */
package com.drarara.mdm.dataui.domain.stepper.impl;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.drarara.mdm.datahub.dataaccess.AdaptedDataQueryServiceFactory.adaptQueryService;
import static com.drarara.mdm.dataui.domain.browsing.impl.SelectExpressionUtils.selectExpressionsFilteredFrom;
import static com.drarara.mdm.dataui.domain.browsing.impl.SelectExpressionUtils.selectExpressionsFrom;
import static com.drarara.mdm.dataui.domain.stepper.StepperDefinitionSupport.currentCollectionStepDefinition;
import static com.drarara.mdm.dataui.domain.stepper.StepperDefinitionSupport.currentFormStepDefinition;
import static com.drarara.mdm.dataui.domain.stepper.StepperDefinitionSupport.currentLevelEntityName;
import static com.drarara.mdm.dataui.domain.stepper.StepperDefinitionSupport.currentStepSelectExpressions;
import static com.drarara.mdm.dataui.domain.stepper.StepperDefinitionSupport.currentStepSubLevelEntityName;
import static com.drarara.mdm.dataui.domain.stepper.StepperDefinitionSupport.rootStepDefinition;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.SurvivorshipRuleName;
import com.drarara.mdm.datahub.dataaccess.AdaptableDataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.DataRowNotFoundException;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.datahub.services.authoring.GoldenAuthoringCheckoutService;
import com.drarara.mdm.datahub.services.authoring.GoldenAuthoringIdGenerationService;
import com.drarara.mdm.datahub.services.authoring.GoldenAuthoringPersistService;
import com.drarara.mdm.datahub.services.authoring.GoldenAuthoringPersistService.AuthoringRecord;
import com.drarara.mdm.datahub.services.authoring.GoldenAuthoringPersistService.OverrideFlag;
import com.drarara.mdm.datahub.services.authoring.MasterAuthoringCheckoutService;
import com.drarara.mdm.datahub.services.authoring.OverrideStatus;
import com.drarara.mdm.datahub.services.authoring.OverrideStatusQueryService;
import com.drarara.mdm.datahub.services.authoring.SurvivorshipRuleDefinitionService;
import com.drarara.mdm.datahub.services.authoring.SurvivorshipRuleDefinitionService.OverrideStrategy;
import com.drarara.mdm.datahub.services.persist.ExternalDataPersistService;
import com.drarara.mdm.datahub.services.persist.LoadDataRecord;
import com.drarara.mdm.datahub.services.persist.PersistOptions;
import com.drarara.mdm.datahub.services.persist.PersistResult;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperStep;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfig;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfigService;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.stepper.AuthoringFormChangedData;
import com.drarara.mdm.dataui.domain.stepper.AuthoringFormData;
import com.drarara.mdm.dataui.domain.stepper.OverrideAction;
import com.drarara.mdm.dataui.domain.stepper.StepData;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceCollectionStep;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceFormStep;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceStep;
import com.drarara.mdm.dataui.domain.stepper.StepperStartMode;
import com.drarara.mdm.dataui.domain.stepper.consolidation.ConsolidatedDataQueryService;
import com.drarara.mdm.dataui.domain.userprefs.collection.ColumnSort;
import com.drarara.mdm.dataui.domain.userprefs.collection.StepperCollectionViewContext;
import com.drarara.mdm.dataui.domain.usertask.UserTaskStepperInstance;
import com.drarara.mdm.dataui.infra.dataaccess.DefaultDataTypeResolverFactory;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapter;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapterFactory;
import com.drarara.mdm.dataui.restapi.authoring.CollectionData;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.platform.infra.FeatureFlags;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Default implementation for {@link StepperDataService}.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultStepperDataService implements StepperDataService {

  /**
   * Name of the expression selected to learn whether a golden record is a data-entry record or an
   * override; its row value is read as the string DATA_ENTRY or OVERRIDE by toAuthoringType and
   * isOverrideRecord.
   */
  private static final String AUTHORING_TYPE_EXPRESSION = "AuthoringType";

  private final GoldenAuthoringPersistService goldenAuthoringPersistService;
  /**
   * Used for id lookups, collection rows, child queries and removal. Form reads that fill an
   * authoring form use toDataUrlAdapter instead.
   */
  private final LongObjectToUrlAdapter toUrlAdapter;
  /**
   * Used only where form data is read for display: the form branch of getCurrentStepData and the
   * temporary-data read for a step that has no record yet.
   */
  private final LongObjectToUrlAdapter toDataUrlAdapter;
  private final AdaptableDataQueryService dataQueryService;
  private final DataModelService dataModelService;
  private final TemporaryDataQueryService temporaryDataQueryService;
  private final GoldenAuthoringIdGenerationService goldenIdGenerationService;
  private final ConsolidatedDataQueryService consolidatedDataQueryService;
  private final OverrideStatusQueryService overrideStatusQueryService;
  private final SurvivorshipRuleDefinitionService survivorshipRuleDefinitionService;
  private final CollectionViewConfigService collectionViewConfigService;
  private final ChildrenDataFilterConditionFactory childDataFilterConditionFactory;
  private final StepperActionSupport stepperActionSupport;
  private final ExternalDataPersistService masterAuthoringPersistService;
  private final MasterAuthoringCheckoutService masterAuthoringCheckoutService;
  private final DefaultDataTypeResolverFactory defaultDataTypeResolverFactory;
  /**
   * Built in the constructor rather than injected. All checkout methods delegate to it, and it is
   * the only holder of the golden checkout service passed to the constructor.
   */
  private final StepperDataCheckoutService checkoutService;

  public DefaultStepperDataService(
      GoldenAuthoringPersistService persistService,
      LongObjectToUrlAdapterFactory adapterFactory,
      AdaptableDataQueryService dataQueryService,
      DataModelService dataModelService,
      TemporaryDataQueryService temporaryDataQueryService,
      GoldenAuthoringIdGenerationService idGenerationService,
      GoldenAuthoringCheckoutService goldenAuthoringCheckoutService,
      ConsolidatedDataQueryService consolidatedDataQueryService,
      OverrideStatusQueryService overrideStatusQueryService,
      SurvivorshipRuleDefinitionService survivorshipRuleDefinitionService,
      CollectionViewConfigService collectionViewConfigService,
      ChildrenDataFilterConditionFactory childDataFilterConditionFactory,
      ExternalDataPersistService masterAuthoringPersistService,
      MasterAuthoringCheckoutService masterAuthoringCheckoutService,
      DefaultDataTypeResolverFactory defaultDataTypeResolverFactory) {
    this.goldenAuthoringPersistService = checkNotNull(persistService);
    // The factory is only used here to derive the two adapters and is not kept.
    checkNotNull(adapterFactory);
    this.toUrlAdapter = adapterFactory.forUrl();
    this.toDataUrlAdapter = adapterFactory.forDataUrl();
    this.dataQueryService = checkNotNull(dataQueryService);
    this.dataModelService = checkNotNull(dataModelService);
    this.temporaryDataQueryService = checkNotNull(temporaryDataQueryService);
    this.goldenIdGenerationService = checkNotNull(idGenerationService);
    this.consolidatedDataQueryService = checkNotNull(consolidatedDataQueryService);
    this.overrideStatusQueryService = checkNotNull(overrideStatusQueryService);
    this.survivorshipRuleDefinitionService = checkNotNull(survivorshipRuleDefinitionService);
    this.collectionViewConfigService = checkNotNull(collectionViewConfigService);
    this.childDataFilterConditionFactory = checkNotNull(childDataFilterConditionFactory);
    // Supplies the stepper's available actions, whose expressions getCurrentStepChildrenData adds
    // to the collection select so rows carry what those actions need.
    this.stepperActionSupport = new StepperActionSupport(dataModelService);
    this.masterAuthoringPersistService = checkNotNull(masterAuthoringPersistService);
    this.masterAuthoringCheckoutService = checkNotNull(masterAuthoringCheckoutService);
    this.defaultDataTypeResolverFactory = checkNotNull(defaultDataTypeResolverFactory);
    // The checkout service queries through dataQueryService adapted with toUrlAdapter and no data
    // type resolver, so checkout reads see ids in the same form as the other id queries in this
    // class.
    this.checkoutService =
        new StepperDataCheckoutService(
            dataModelService,
            adaptQueryService(dataQueryService, toUrlAdapter, DefaultDataTypeResolverFactory.NO_RESOLVER),
            masterAuthoringCheckoutService,
            goldenAuthoringCheckoutService);
  }

  /**
   * Checks out the records below the given root ids, starting from the top of the stepper
   * definition rather than from the current level.
   */
  @Override
  public List<RecordID> checkoutRootDataRecursively(
      StepperInstance stepperInstance,
      List<RecordID> rootIds,
      DataAccessViewType viewType) {
    checkNotNull(stepperInstance);
    checkNotNull(rootIds);
    checkNotNull(viewType);
    // With the stepper-scope flag on and a scope set on the definition, the scope decides what is
    // checked out. Otherwise the root collection step is used, so the walk covers the whole step
    // tree.
    if (FeatureFlags.dmStepperScope() && stepperInstance.getStepperDefinition().getStepperScope() != null) {
      return checkoutService.checkoutDataRecursively(stepperInstance, rootIds, viewType, stepperInstance.getStepperDefinition().getStepperScope());
    }
    return checkoutService.checkoutDataRecursively(stepperInstance, rootIds, viewType, rootStepDefinition(stepperInstance));
  }

  /**
   * Starts from the current collection step, so only that level and its sub-levels are checked
   * out. getCurrentStepChildDataWithImplicitCheckout relies on this for a child that is not yet in
   * the working view.
   */
  @Override
  public List<RecordID> checkoutDataRecursively(
      StepperInstance stepperInstance, List<RecordID> rootIds, DataAccessViewType viewType) {
    checkNotNull(stepperInstance);
    checkNotNull(rootIds);
    checkNotNull(viewType);
    return checkoutService.checkoutDataRecursively(stepperInstance, rootIds, viewType, currentCollectionStepDefinition(stepperInstance));
  }

  /**
   * Checks out records of the one given entity, with no step tree to follow. The result is
   * whatever the checkout service returns for these ids.
   */
  @Override
  public List<RecordID> checkoutData(
      StepperInstance stepperInstance,
      List<RecordID> rootIds,
      EntityName entityName,
      DataAccessViewType viewType) {
    checkNotNull(stepperInstance);
    checkNotNull(rootIds);
    checkNotNull(entityName);
    checkNotNull(viewType);
    return checkoutService.checkoutData(stepperInstance, rootIds, entityName, viewType);
  }

  /**
   * Secured write: bypassSecurity is false, so the persist call runs its authorization check.
   * importCurrentStepChildData writes through this method.
   */
  @Override
  public RecordID putData(StepperInstance stepperInstance, AuthoringFormChangedData authoredData,
      Optional<RecordID> currentStepRecordID, EntityName entityName) {
    checkNotNull(stepperInstance);
    checkNotNull(authoredData);
    checkNotNull(currentStepRecordID);
    return putData(stepperInstance, authoredData, currentStepRecordID, entityName, false);
  }
  /**
   * Same write with bypassSecurity true, which turns the persist authorization check off for both
   * the golden and the master path.
   */
  @Override
  public RecordID putDataUnsecured(StepperInstance stepperInstance, AuthoringFormChangedData authoredData,
                         Optional<RecordID> currentStepRecordID, EntityName entityName) {
    checkNotNull(stepperInstance);
    checkNotNull(authoredData);
    checkNotNull(currentStepRecordID);
    return putData(stepperInstance, authoredData, currentStepRecordID, entityName, true);
  }

  /**
   * Writes the changed data and returns the id of the written record. When currentStepRecordID is
   * empty a new record is created; its id comes from the id generator on the golden path and from
   * the persist result on the master path.
   */
  private RecordID putData(StepperInstance stepperInstance, AuthoringFormChangedData authoredData,
      Optional<RecordID> currentStepRecordID, EntityName entityName, boolean bypassSecurity) {
    LoadId loadId = stepperInstance.getLoadId();
    DataLocationName dlocName = stepperInstance.getDataLocationName();
    final RecordID recordID;
    // Golden path: the record is written as a golden authoring record, either a data entry or an
    // override.
    if (stepperInstance.getAuthoredRecordType() == AuthoredRecordType.GOLDEN) {
      QueryContext context = queryContext(stepperInstance, entityName, stepperInstance.getWorkingViewType());
      // An existing id is reused. Otherwise an id is generated from the changed data together with
      // the current user's name and roles, so building the id needs a connected user.
      recordID = currentStepRecordID
          .orElseGet(
              () -> this.goldenIdGenerationService.generateId(dlocName, entityName,
                        loadId, authoredData.getChangedData(), true, this.userName(), this.userRoles()));
      // The row stored under this id decides the record kind. A freshly generated id has no row
      // yet, so isOverrideRecord returns false and a data-entry record is written; override flags
      // are only sent for records already stored as overrides.
      AuthoringRecord authoringRecord =
          isOverrideRecord(context, recordID)
              ? AuthoringRecord.createOverride(
              recordID, authoredData.getChangedData(), overrideFlags(authoredData.getChangedOverrides()))
              : AuthoringRecord.createDataEntry(recordID, authoredData.getChangedData());
      goldenAuthoringPersistService.persistAuthoringRecord(dlocName, entityName,
                         loadId, authoringRecord, GoldenAuthoringPersistService.PersistOptions.builder().executeAuthorizationsCheck(!bypassSecurity).build());
    }else {
      Map<String, Object> map = new HashMap<>(authoredData.getChangedData().asMap());
      // The id fields go in after the changed data, so for a key present in both the id value wins
      // and the load record targets the existing record.
      currentStepRecordID.ifPresent( idp -> map.putAll(idp.asMap()));
      // This context is only used to look up the name of the source id expression for the returned
      // id.
      QueryContext context = queryContext(stepperInstance, entityName, stepperInstance.getWorkingViewType());
      PersistResult result = this.masterAuthoringPersistService
          .persistExternalData(
              dlocName, loadId, LoadDataRecord.create(entityName, map),
              PersistOptions.builder().executeAuthorizationsCheck(!bypassSecurity).ignoreNonPersistableExpressions(true).build());

      // The returned id has two keys: PublisherID, and the source id expression name, each taken
      // from the load record id of the result. ImmutableMap.of rejects duplicate keys, so this
      // works only while the source id expression name is not PublisherID.
      recordID = RecordID.create(ImmutableMap.of(
          "PublisherID",
          result.loadRecordId().publisherIdString(),
          this.dataModelService.forExpression().getSourceIdExpression(context.getDataAccessContext()),
          result.loadRecordId().sourceId()));
    }
    return recordID;
  }

  /**
   * Turns rule-name to action pairs into rule to flag pairs. A null action becomes UNTOUCHED; any
   * other action maps to the OverrideFlag constant of the same name, so an action OVERRIDE gives
   * flag OVERRIDE, and an action name with no matching flag makes valueOf throw
   * IllegalArgumentException.
   */
  private Map<SurvivorshipRuleName, OverrideFlag> overrideFlags(
      Map<String, OverrideAction> changedOverrides) {
    return changedOverrides.entrySet().stream()
        .collect(
            Collectors.toMap(
                e -> SurvivorshipRuleName.valueOf(e.getKey()),
                e ->
                    e.getValue() == null
                        ? OverrideFlag.UNTOUCHED
                        : OverrideFlag.valueOf(e.getValue().name())));
  }

  /**
   * Removes a root record and every record under it, walking the tree from the root collection
   * step. removeCheckedOut is true here, unlike removeDataRecursively where it depends on how the
   * stepper was started.
   */
  @Override
  public void removeRootDataRecursively(StepperInstance stepperInstance, RecordID rootRecordId) {
    checkNotNull(stepperInstance);
    checkNotNull(rootRecordId);
    CollectionStep rootStepDefinition = rootStepDefinition(stepperInstance);
    DataAccessContext context =
        DataAccessContext.getContext(
            stepperInstance.getDataLocationName(),
            rootStepDefinition.getCollectionEntityName(),
            stepperInstance.getWorkingViewType());
    doRemoveDataRecursively(
        stepperInstance.getAuthoredRecordType(),
        rootRecordId,
        context,
        stepperInstance.getLoadId(),
        rootStepDefinition,
        Collections.emptySet(),
        userName(),
        true);
  }

  /**
   * Removes a record and its sub-level records, starting from the current collection step.
   */
  @Override
  public void removeDataRecursively(StepperInstance stepperInstance, RecordID rootRecordId) {
    checkNotNull(stepperInstance);
    checkNotNull(rootRecordId);
    CollectionStep currentStepDefinition = currentCollectionStepDefinition(stepperInstance);
    DataAccessContext context =
        DataAccessContext.getContext(
            stepperInstance.getDataLocationName(),
            currentStepDefinition.getCollectionEntityName(),
            stepperInstance.getWorkingViewType());
    // Checked-out records are removed only for a user task stepper started on several records,
    // when the current collection's entity is the stepper's own entity, compared by name string.
    // In every other case the remove services get false.
    boolean removeCheckedOut = (stepperInstance instanceof UserTaskStepperInstance)
            && stepperInstance.getStartMode() == StepperStartMode.MULTI_RECORDS
            && currentStepDefinition.getCollectionEntityName().nameString().equals(stepperInstance.getStepperDefinition().getEntityName().nameString());
    doRemoveDataRecursively(
        stepperInstance.getAuthoredRecordType(),
        rootRecordId,
        context,
        stepperInstance.getLoadId(),
        currentStepDefinition,
        Collections.emptySet(),
        userName(),
            removeCheckedOut);
  }

  /**
   * Builds what the current step shows. A level without an authored record gets form defaults from
   * temporary data, a collection step gets its plain row, and a form step gets its row, plus for
   * golden overrides the consolidated values and the override status per rule.
   */
  @Override
  public StepData getCurrentStepData(StepperInstance stepperInstance) {
    checkNotNull(stepperInstance);
    StepperInstanceStep currentStep = stepperInstance.getCurrentLevel().getCurrentStep();
    ExpressionSet selectExpressions = currentStepSelectExpressions(stepperInstance);
    EntityName entityName = currentLevelEntityName(stepperInstance);
    RecordID recordID = stepperInstance.getCurrentLevel().getAuthoredRecordId();
    QueryContext context = queryContext(stepperInstance, entityName, stepperInstance.getWorkingViewType());
    // No record at this level yet. The temporary-data path requires a form step and fails with
    // IllegalStateException for a collection step.
    if (recordID == null) {
      return AuthoringFormData.builder()
          .authoringType(GoldenAuthoringPersistService.AuthoringType.DATA_ENTRY)
          .dataMap(getCurrentStepTemporaryData(stepperInstance, context, selectExpressions).dataMap())
          .build();
    }
    FilterCondition filterCondition =
        this.dataModelService
            .forFilterCondition()
            .getFindByIdFilterCondition(recordID, context.getDataAccessContext());
    // Collection steps read with toUrlAdapter and no type resolver and carry no authoring type.
    if (currentStep instanceof StepperInstanceCollectionStep) {
      return CollectionData.from(
          this.dataQueryService.queryForSingleton(
              context,
              selectExpressions,
              filterCondition,
              toUrlAdapter,
              this.defaultDataTypeResolverFactory.createNoResolver()));
    }
    // The authoring type is read from data only for golden authoring on an entity that isMultiPub
    // reports true for. For every other case the form is treated as DATA_ENTRY without reading the
    // row's type.
    boolean recordBasedAuthoringType =
        stepperInstance.getAuthoredRecordType() == AuthoredRecordType.GOLDEN
        && dataModelService.forEntity().isMultiPub(context.getDloc(), entityName);
    if (recordBasedAuthoringType) {
      selectExpressions = selectExpressions.withSet(AUTHORING_TYPE_EXPRESSION);
    }
    // The type resolver is built from the current form step's authoring form, so this branch also
    // requires the current form step definition to be found.
    DataRow dataRow =
        this.dataQueryService.queryForSingleton(
            context,
            selectExpressions,
            filterCondition,
            toDataUrlAdapter,
            this.defaultDataTypeResolverFactory.createDefaultDataTypeResolver(
                context.getDloc(),
                currentFormStepDefinition(stepperInstance).getAuthoringForm()));

    // With a record-based type, a row without an AuthoringType value fails the null check with
    // NullPointerException, and any value other than DATA_ENTRY or OVERRIDE makes toAuthoringType
    // throw.
    AuthoringFormData.Builder builder =
        AuthoringFormData.builder()
            .authoringType(
                recordBasedAuthoringType
                    ? toAuthoringType(Preconditions.checkNotNull(dataRow.dataMap().get(AUTHORING_TYPE_EXPRESSION)))
                    : GoldenAuthoringPersistService.AuthoringType.DATA_ENTRY)
            .dataMap(dataRow.dataMap());
    if (recordBasedAuthoringType) {
      if (isOverrideRecord(context, recordID)) { // required to add consolidated data and overrides
        // Consolidated data is asked for only the selected expressions that are writable
        // attributes, so read-only columns in the form get no consolidated value.
        ExpressionSet writableExpressions =
            ExpressionSet.from(
                selectExpressions.asSet().stream()
                    .filter(
                        expression ->
                            this.dataModelService
                                .forExpression()
                                .isWritableAttribute(expression, context.getDataAccessContext(), false))
                    .collect(Collectors.toList()));
        DataMap consolidatedData =
            this.consolidatedDataQueryService.getConsolidatedData(
                recordID,
                entityName,
                writableExpressions,
                stepperInstance.getLoadId(),
                stepperInstance.getDataLocationName(),
                true);
        // Override status is keyed by the rule's name string, matching the string keys that
        // changed overrides use in putData and reevaluateData.
        ImmutableMap<String, OverrideStatus> overrideStatus =
            this.overrideStatusQueryService.queryOverrideStatus(
                    stepperInstance.getDataLocationName(),
                    entityName,
                    stepperInstance.getLoadId(),
                    recordID)
                .entrySet().stream()
                .collect(
                    GuavaCollectors.toImmutableMap(e -> e.getKey().nameString(), Entry::getValue));
        builder.consolidatedData(consolidatedData).overrideStatus(overrideStatus);
      }
    }
    return builder.build();
  }
  /**
   * Matching is exact and case sensitive: "OVERRIDE" gives OVERRIDE, while "override" or null
   * reaches the exception.
   */
  private GoldenAuthoringPersistService.AuthoringType toAuthoringType(Object drValue) {
    if ("DATA_ENTRY".equals(drValue)) {
      return GoldenAuthoringPersistService.AuthoringType.DATA_ENTRY;
    }
    if ("OVERRIDE".equals(drValue)) {
      return GoldenAuthoringPersistService.AuthoringType.OVERRIDE;
    }
    throw new IllegalStateException(
        "Authoring Type not supported " + drValue); // should never happen
  }
  /**
   * Checks a form change on a golden override record against the survivorship rules, then refills
   * the attributes of unoverridden rules. For no record, master authoring or a data-entry record
   * the input is returned unchanged, without any rule check.
   */
  @Override
  public AuthoringFormChangedData reevaluateData(
      StepperInstance stepperInstance, AuthoringFormChangedData changedData) {
    checkNotNull(stepperInstance);
    checkNotNull(changedData);
    RecordID recordId = stepperInstance.getCurrentLevel().getAuthoredRecordId();
    if (recordId == null) {
      return changedData;
    }
    if (stepperInstance.getAuthoredRecordType() == AuthoredRecordType.MASTER) {
      return changedData;
    }
    EntityName entityName = currentLevelEntityName(stepperInstance);
    if (!isOverrideRecord(queryContext(stepperInstance, entityName, stepperInstance.getWorkingViewType()), recordId)) {
      return changedData;
    }
    DataLocationName dlocName = stepperInstance.getDataLocationName();
    // First pass over rules whose strategy is NO_OVERRIDE. Neither the rule's override flag nor
    // any of its attributes may be changed, and the first violation throws IllegalStateException.
    this.survivorshipRuleDefinitionService
        .getSurvivorshipRuleNames(dlocName, entityName)
        .stream()
        .filter(
            ruleName ->
                this.survivorshipRuleDefinitionService.getOverrideStrategy(
                        dlocName, entityName, ruleName)
                    == OverrideStrategy.NO_OVERRIDE)
        .forEach(
            survivorshipRuleName -> {
              // Overrides are keyed by the rule name string. A key mapped to null counts as no
              // change, matching overrideFlags, which turns null into UNTOUCHED.
              if (changedData.getChangedOverrides().get(survivorshipRuleName.nameString()) != null) {
                throw new IllegalStateException(
                    "Found an override change for rule '"
                        + survivorshipRuleName
                        + "' whereas the strategy for this rule is "
                        + OverrideStrategy.NO_OVERRIDE);
              }
              this.survivorshipRuleDefinitionService
                  .getAttributeNames(dlocName, entityName, survivorshipRuleName)
                  .forEach(
                      attributeName -> {
                        // An attribute present with a null value passes; only a non-null value
                        // counts as a change.
                        if (changedData.getChangedData().asMap().get(attributeName) != null) {
                          throw new IllegalStateException(
                              "Found a change for attribute '"
                                  + attributeName
                                  + "' whereas the strategy for the associated rule ("
                                  + survivorshipRuleName
                                  + ") is "
                                  + OverrideStrategy.NO_OVERRIDE);
                        }
                      });
            });

    // Second pass over AUTHORED_FROM_MDM rules. Their override flag may not change, but unlike
    // NO_OVERRIDE rules their attribute values may.
    this.survivorshipRuleDefinitionService
        .getSurvivorshipRuleNames(dlocName, entityName)
        .stream()
        .filter(
            ruleName ->
                this.survivorshipRuleDefinitionService.getOverrideStrategy(
                        dlocName, entityName, ruleName)
                    == OverrideStrategy.AUTHORED_FROM_MDM)
        .forEach(
            survivorshipRuleName -> {
              if (changedData.getChangedOverrides().get(survivorshipRuleName.nameString()) != null) {
                throw new IllegalStateException(
                    "Found an override change for rule '"
                        + survivorshipRuleName
                        + "' whereas the strategy for this rule is "
                        + OverrideStrategy.AUTHORED_FROM_MDM);
              }
            });
    // Collects the attribute names of every rule whose action is UNOVERRIDE. These attributes must
    // return to their consolidated values.
    List<String> unoverriddenAttributes =
        changedData.getChangedOverrides().entrySet().stream()
            .filter(e -> e.getValue() == OverrideAction.UNOVERRIDE)
            .map(e -> SurvivorshipRuleName.valueOf(e.getKey()))
            .flatMap(
                ruleName ->
                    this.survivorshipRuleDefinitionService
                        .getAttributeNames(dlocName, entityName, ruleName)
                        .stream())
            .collect(Collectors.toList());
    DataMap consolidatedData =
        this.consolidatedDataQueryService.getConsolidatedData(
            recordId, entityName, ExpressionSet.from(unoverriddenAttributes),
            stepperInstance.getLoadId(), dlocName, false);
    Map<String, Object> recordData = new HashMap<>(changedData.getChangedData().asMap());
    // Consolidated values are applied last, so they replace user-typed values. For example,
    // changed data {Name: "A"}, with Name covered by an unoverridden rule whose consolidated value
    // is "B", yields Name "B". Other changed attributes are kept as typed.
    recordData.putAll(consolidatedData.asMap());
    return AuthoringFormChangedData.builder()
        .changedOverrides(changedData.getChangedOverrides())
        .changedData(DataMap.create(recordData))
        .build();
  }

  /**
   * A record counts as an override only when its stored AuthoringType is OVERRIDE. Basic entities
   * return false without a query, and so does a missing row.
   */
  private boolean isOverrideRecord(QueryContext context, RecordID recordID) {
    if (dataModelService.forEntity().isBasic(context.getDloc(), context.getEntity())) {
      return false;
    }
    FilterCondition findByIdFilterCondition =
        this.dataModelService
            .forFilterCondition()
            .getFindByIdFilterCondition(recordID, context.getDataAccessContext());
    DataRow row;
    // The DataRowNotFoundException handled here is what lets putData ask about an id that has no
    // row yet.
    try {
      row =
          this.dataQueryService.queryForSingleton(
              context,
              ExpressionSet.from(AUTHORING_TYPE_EXPRESSION),
              findByIdFilterCondition,
              toUrlAdapter,
              DefaultDataTypeResolverFactory.NO_RESOLVER);
    } catch (DataRowNotFoundException ignore) {
      return false;
    }
    // Unlike toAuthoringType, an unknown value here makes Enum.valueOf throw
    // IllegalArgumentException, and a null value throws NullPointerException.
    GoldenAuthoringPersistService.AuthoringType authoringType =
        GoldenAuthoringPersistService.AuthoringType.valueOf(
            (String) row.dataMap().get(AUTHORING_TYPE_EXPRESSION));
    if (authoringType == GoldenAuthoringPersistService.AuthoringType.OVERRIDE) {
      return true;
    }
    return false;
  }

  /**
   * Returns the ids of all children of the current collection step, read from the sub-level entity
   * with the step's child filter. It requires a collection step and throws IllegalStateException
   * otherwise.
   */
  @Override
  public List<RecordID> getCurrentStepChildrenRecordIds(
      StepperInstance stepperInstance, boolean ordered) {
    checkNotNull(stepperInstance);
    StepperInstanceCollectionStep currentStep = currentCollectionStep(stepperInstance);
    CollectionStep currentStepDefinition = currentCollectionStepDefinition(stepperInstance);
    QueryContext context =
        queryContext(stepperInstance,
              currentStepSubLevelEntityName(stepperInstance), stepperInstance.getWorkingViewType());
    FilterCondition filterCondition =
        this.childDataFilterConditionFactory.getFilterCondition(currentStep);
    // With ordered false no sort is sent, so the order of the returned ids is whatever the query
    // returns.
    SortCriteria sortCriteria =
        ordered
            ? this.sortCriteria(stepperInstance, currentStepDefinition)
            : SortCriteria.EMPTY_SORT_CRITERIA;
    // No expressions are selected because only the row ids are used. The range from 0 to
    // Integer.MAX_VALUE fetches every matching row in one call.
    return this.dataQueryService
        .queryForList(
            context,
            ExpressionSet.EMPTY_EXPRESSION_SET,
            filterCondition,
            sortCriteria,
            0L,
            Integer.MAX_VALUE,
            toUrlAdapter,
            DefaultDataTypeResolverFactory.NO_RESOLVER)
        .stream()
        .map(DataRow::recordID)
        .collect(GuavaCollectors.toImmutableList());
  }

  /**
   * Returns one page of the current collection step's children, with the columns the user's view
   * keeps plus those the available actions need, sorted by the step's sort or the user's sort.
   */
  @Override
  public DataPage<DataRow> getCurrentStepChildrenData(
      StepperInstance stepperInstance, long startIndex, int size) {
    checkNotNull(stepperInstance);
    StepperInstanceCollectionStep currentStep = currentCollectionStep(stepperInstance);
    CollectionStep currentStepDefinition = currentCollectionStepDefinition(stepperInstance);
    ExpressionSet expressions =
        selectExpressionsFilteredFrom(
                currentStepDefinition.getCollectionDescriptor(),
                collectionViewConfig(stepperInstance, currentStepDefinition))
            .withSet(selectExpressionsFrom(this.stepperActionSupport.getAvailableActions(stepperInstance)));
    QueryContext context =
        queryContext(stepperInstance,
              currentStepSubLevelEntityName(stepperInstance), stepperInstance.getWorkingViewType());
    FilterCondition filterCondition =
        this.childDataFilterConditionFactory.getFilterCondition(currentStep);
    // Make sorting more deterministic
    SortCriteria sortCriteria =
        sortCriteria(stepperInstance, currentStepDefinition)
            .withCriteria(
                SortCriteria.from(this.dataModelService.forExpression().getPKExpressions(context.getDataAccessContext())));
    // startIndex and size cut the result into pages, so the order has to be stable between calls.
    // The primary key sort added after the step or user sort breaks ties, so a row with equal sort
    // values does not appear on two pages or on none.
    return this.dataQueryService.queryForDataPage(
        context,
        expressions,
        filterCondition,
        sortCriteria,
        startIndex,
        size,
        toUrlAdapter,
        this.defaultDataTypeResolverFactory.createDefaultDataTypeResolver(
            context.getDloc(), currentStepDefinition.getCollectionDescriptor()));
  }

  /**
   * Reads a child row in the working view and, if it is not there yet, checks it out first. The
   * result is empty when the checkout does not give back exactly one record.
   */
  @Override
  public Optional<DataRow> getCurrentStepChildDataWithImplicitCheckout(
      StepperInstance stepperInstance,
      RecordID recordId,
      DataAccessViewType checkoutViewType,
      ExpressionSet expressions) {
    checkNotNull(stepperInstance);
    checkNotNull(recordId);
    checkNotNull(checkoutViewType);
    checkNotNull(expressions);
    EntityName entityName = currentStepSubLevelEntityName(stepperInstance);
    QueryContext loadContext =
        queryContext(stepperInstance, entityName, stepperInstance.getWorkingViewType());
    FilterCondition filterCondition =
        this.dataModelService
            .forFilterCondition()
            .getFindByIdFilterCondition(recordId, loadContext.getDataAccessContext());
    // A list query limited to one row is used rather than queryForSingleton, so a missing row
    // yields an empty list instead of DataRowNotFoundException.
    List<DataRow> dataRows =
        this.dataQueryService.queryForList(
            loadContext,
            expressions,
            filterCondition,
            SortCriteria.EMPTY_SORT_CRITERIA,
            0L,
            1,
            toUrlAdapter,
            this.defaultDataTypeResolverFactory.createNoResolver());
    if (dataRows.size() == 1) {
      return Optional.of(dataRows.get(0));
    }
    // The checkout starts from the current collection step with the caller's view type, so the
    // record's sub-level records are brought in as well.
    List<RecordID> checkedOutRecordIDs =
        checkoutDataRecursively(stepperInstance, Collections.singletonList(recordId), checkoutViewType);
    if (checkedOutRecordIDs.size() == 1) {
      // After a successful checkout the row is read again with the same working-view context and
      // filter. A row that is still missing here surfaces as the singleton query's exception
      // rather than as an empty result.
      return Optional.of(
          this.dataQueryService.queryForSingleton(
              loadContext,
              expressions,
              filterCondition,
              toUrlAdapter,
              this.defaultDataTypeResolverFactory.createNoResolver()));
    } else {
      return Optional.empty();
    }
  }

  /**
   * Writes imported data as a child of the current step on the sub-level entity, through the
   * secured putData, so the authorization check runs.
   */
  @Override
  public RecordID importCurrentStepChildData(
      StepperInstance stepperInstance,
      Optional<RecordID> recordIDOptional,
      DataMap dataMap,
      boolean override) {
    checkNotNull(stepperInstance);
    checkNotNull(recordIDOptional);
    checkNotNull(dataMap);
    DataLocationName dataLocationName = stepperInstance.getDataLocationName();
    EntityName entityName = currentStepSubLevelEntityName(stepperInstance);
    final AuthoringFormChangedData formChangedData;
    if (override) {
      // With override set, every rule that covers at least one imported expression is marked
      // OVERRIDE. For example, if rule R1 covers Name and Phone and rule R2 covers Email,
      // importing Name marks only R1. Rules with no imported attribute get no entry at all.
      Map<String, OverrideAction> overrideActions =
          survivorshipRuleDefinitionService.getSurvivorshipRuleNames(dataLocationName, entityName)
                  .stream()
                  .filter(
                      rule ->
                          survivorshipRuleContainsOneOf(
                              dataLocationName, entityName, rule, dataMap.expressions().asSet()))
                  .map(SurvivorshipRuleName::nameString)
                  .collect(Collectors.toMap(Function.identity(), ruleName -> OverrideAction.OVERRIDE));
      formChangedData = AuthoringFormChangedData.create(dataMap, overrideActions);
    } else {
      formChangedData = AuthoringFormChangedData.create(dataMap);
    }
    return putData(stepperInstance, formChangedData, recordIDOptional, entityName);
  }

  /**
   * True when the rule's attributes and the given names share at least one element. The rule's
   * names are copied into a new HashSet first because retainAll changes the set it is called on.
   */
  private boolean survivorshipRuleContainsOneOf(
      DataLocationName dataLocationName,
      EntityName entityName,
      SurvivorshipRuleName ruleName,
      Set<String> attributes) {

    Set<String> attributesInRule =
        new HashSet<String>(
            this.survivorshipRuleDefinitionService.getAttributeNames(
                dataLocationName, entityName, ruleName));
    attributesInRule.retainAll(attributes);
    return !attributesInRule.isEmpty();
  }

  /**
   * Fails with IllegalStateException when the current step is a form step, so callers need not
   * check the step type themselves.
   */
  private StepperInstanceCollectionStep currentCollectionStep(StepperInstance stepperInstance) {
    StepperInstanceStep currentStep = stepperInstance.getCurrentLevel().getCurrentStep();
    Preconditions.checkState(
        currentStep instanceof StepperInstanceCollectionStep, "current step is not a collection step");
    return (StepperInstanceCollectionStep) currentStep;
  }

  /**
   * The load id is added only for view types that report isRequiringLoadId. Other views get a
   * context without it.
   */
  private QueryContext queryContext(
      StepperInstance stepperInstance, EntityName entityName, DataAccessViewType viewType) {
    DataLocationName dataLocationName = stepperInstance.getDataLocationName();
    return viewType.isRequiringLoadId() ?
        QueryContext.create(
            DataAccessContext.getContext(dataLocationName, entityName, viewType),
            stepperInstance.getLoadId())
            : QueryContext.create(DataAccessContext.getContext(dataLocationName, entityName, viewType));
  }

  /**
   * Produces the initial form data for a form step that has no record yet, by running the read
   * inside temporaryDataQueryService around a temporary record.
   */
  private DataRow getCurrentStepTemporaryData(
      StepperInstance stepperInstance,
      QueryContext context,
      ExpressionSet selectExpressions) {
    StepperInstanceStep currentStep = stepperInstance.getCurrentLevel().getCurrentStep();
    Preconditions.checkState(
        currentStep instanceof StepperInstanceFormStep,
        "cannot get step data for a non form step without record id");
    StepperInstanceFormStep currentFormStep = (StepperInstanceFormStep) currentStep;
    DataMap inputDataMap = DataMap.EMPTY_DATA_MAP;
    boolean withdefault = false;
    // When the master authoring config names a default publisher, it is both sent as input for the
    // temporary record and merged back into the read values.
    if (stepperInstance.getMasterAuthoringConfig().isPresent()
        && stepperInstance.getMasterAuthoringConfig().get().defaultPublisher().isPresent()) {
      String defaultPublisher = stepperInstance.getMasterAuthoringConfig().get().defaultPublisher().get();
      inputDataMap = DataMap.create("PublisherID", defaultPublisher);
      withdefault = true;
    }
    // The lambda below can only capture effectively final locals, and inputDataMap is assigned
    // twice, so this separate variable carries the defaults. It is null when there is no default
    // publisher.
    DataMap defaultDataMap = withdefault ?inputDataMap : null;
    return this.temporaryDataQueryService.executeWithTemporaryData(
        currentFormStep,
        inputDataMap,
        (persistedRecordId, recordQueryContext, recordIdOrigin) -> {
          FilterCondition filterCondition =
              this.dataModelService.forFilterCondition().getFindByIdFilterCondition(
                      persistedRecordId, context.getDataAccessContext());
          // The read uses the outer context and the find-by-id filter for the temporary record's
          // id. The select expressions pass through executeWithTemporarySelectExpression together
          // with recordIdOrigin before the query runs.
          DataMap dataMap =
              this.temporaryDataQueryService.executeWithTemporarySelectExpression(
                      recordIdOrigin, context.getDataAccessContext(),
                      selectExpressions,
                      expressionSet ->
                          this.dataQueryService
                              .queryForSingleton(
                                  context,
                                  expressionSet,
                                  filterCondition,
                                  toDataUrlAdapter,
                                  this.defaultDataTypeResolverFactory.createDefaultDataTypeResolver(
                                      context.getDloc(),
                                      currentFormStepDefinition(stepperInstance).getAuthoringForm()))
                              .dataMap());
          if (defaultDataMap != null) {
            dataMap =  dataMap.withValues(defaultDataMap);
          }
          // The id expression is dropped so the form shows no id for a record that has not been
          // authored.
          dataMap =
              DataMap.create(Maps.filterKeys(dataMap.asMap(), key ->
                      !key.equals(this.dataModelService.forExpression().getIdExpression(context.getDataAccessContext()))));
          return DataRow.builder().context(context).dataMap(dataMap).build();
        });
  }

  /**
   * Gets the user's saved view for this collection step, keyed by user, data location,
   * application, stepper and step name. It drives the columns in getCurrentStepChildrenData and
   * the user sort.
   */
  private CollectionViewConfig collectionViewConfig(
      StepperInstance stepperInstance, CollectionStep collectionStep) {
    return this.collectionViewConfigService.getCollectionViewConfig(
        StepperCollectionViewContext.builder()
            .userName(userName())
            .dlocName(stepperInstance.getDataLocationName())
            .appName(stepperInstance.getApplicationName())
            .stepperName(stepperInstance.getStepperDefinition().getStepperName())
            .collectionStepName(collectionStep.getName())
            .build(),
        collectionStep.getCollectionDescriptor());
  }

  /**
   * Picks the sort in three cases. User sorting disabled gives the step's sort; user sorting
   * enabled but no saved sort also gives the step's sort; otherwise the saved column sorts are
   * converted through the step's collection descriptor.
   */
  private SortCriteria sortCriteria(
      StepperInstance stepperInstance, CollectionStep collectionStep) {

    if (!collectionStep.isUserDefinedSortEnabled()) {
      return collectionStep.getSortCriteria();
    }
    ImmutableList<ColumnSort> preferredSort =
        collectionViewConfig(stepperInstance, collectionStep).getSortDescriptor();
    return preferredSort.isEmpty()
        ? collectionStep.getSortCriteria()
        : collectionStep.getCollectionDescriptor().getSortCriteria(preferredSort);
  }

  /**
   * Depth-first removal: every child collection under the step is removed before the record
   * itself. recursionPath holds the records on the path from the starting record, so a child
   * already on the path is skipped and a cycle in the data cannot recurse without end.
   */
  private void doRemoveDataRecursively(
      AuthoredRecordType type,
      RecordID recordToRemove,
      DataAccessContext dc,
      LoadId loadId,
      CollectionStep currentCollectionStep,
      Set<RecordID> recursionPath,
      String username,
      boolean removeCheckedOut) {
    // Each call works on its own copy of the path, so siblings do not see each other's records and
    // the same child reached by two separate branches is still visited by each.
    Set<RecordID> localRecursionPath = new HashSet<>(recursionPath);
    localRecursionPath.add(recordToRemove);

    if (currentCollectionStep.getSubLevel() != null) {
      for (StepperStep childStep : currentCollectionStep.getSubLevel().getSteps()) {
        if (childStep instanceof CollectionStep) {
          CollectionStep childCollection = (CollectionStep) childStep;
          String childManyPath =
              (String) childCollection.getCollectionOneToManyRefExpression().get();
          // Children are the rows of the child collection that point to this record through its
          // one-to-many reference and also match the child collection's own filter.
          FilterCondition filterCondition =
              FilterCondition.and(
                  this.dataModelService
                      .forFilterCondition()
                      .getMultiRecordsExpressionFilterCondition(childManyPath, dc, recordToRemove),
                  childCollection.getFilterCondition());
          // The child query always includes the load id, whatever the view type, and reads every
          // matching row in one call.
          List<DataRow> children =
              this.dataQueryService.queryForList(
                  QueryContext.create(dc.withEntity(childCollection.getCollectionEntityName()), loadId),
                  ExpressionSet.EMPTY_EXPRESSION_SET,
                  filterCondition,
                  SortCriteria.EMPTY_SORT_CRITERIA,
                  0L,
                  Integer.MAX_VALUE,
                  toUrlAdapter,
                  DefaultDataTypeResolverFactory.NO_RESOLVER);
          for (DataRow dataRow : children) {
            if (!localRecursionPath.contains(dataRow.recordID())) {
              doRemoveDataRecursively(
                      type, dataRow.recordID(), dc.withEntity(dataRow.context().getEntity()),
                      loadId, childCollection, localRecursionPath, username, removeCheckedOut);
            }
          }
        }
      }
    }
    // The removal service follows the authored record type, and each receives a find-by-id filter
    // for this one record, plus the user name and the removeCheckedOut flag.
    switch (type) {
      case MASTER:
        this.masterAuthoringCheckoutService.removeAuthoringRecords(
                dc.getDloc(), dc.getEntity(), loadId,
                this.dataModelService.forFilterCondition().getFindByIdFilterCondition(recordToRemove, dc),
                username, removeCheckedOut);
        break;
      case GOLDEN:
        this.goldenAuthoringPersistService.removeAuthoringRecords(
                dc.getDloc(), dc.getEntity(), loadId,
                this.dataModelService.forFilterCondition().getFindByIdFilterCondition(recordToRemove, dc),
                username, removeCheckedOut);
        break;
      default:
        throw new IllegalStateException("Not Supported "+type); // should never happen
    }
  }

  /**
   * Throws NullPointerException with the message "no connected user" when the security context has
   * no user, so every path needing the user name or roles fails the same way.
   */
  private UserAuth userAuth() {
    return Preconditions.checkNotNull(SecurityContextHolder.getSecurityContext().getUserAuth(), "no connected user");
  }

  /**
   * Roles are copied into an immutable set for the golden id generator.
   */
  private ImmutableSet<String> userRoles() { return ImmutableSet.copyOf(this.userAuth().roles()); }

  /**
   * Used for golden id generation, the user's collection view config and record removal.
   */
  private String userName() {
    return this.userAuth().userName();
  }

}
