/*
 * Turns a logical dups manager definition into the UI's DupsManagerDefinition by combining the
 * logical model, the data access model and several UI factories. createDupsManagerDefinition is
 * the single entry point. It looks the entity up and fans out to private helpers that each build
 * one part: three per-view record display configs, match rules, the checkout config, a fixed
 * two-level stepper, and an optional table view. The table view puts four built-in columns ahead
 * of the columns copied from the golden collection view. Every collaborator is set once in the
 * constructor and only read afterwards, so the factory keeps no state between calls.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.backend.field.registry.ComponentName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.datahub.dups.GoldenConfirmationStatus;
import com.drarara.mdm.datahub.dups.MasterConfirmationStatus;
import com.drarara.mdm.datahub.services.delete.DeleteType;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.boview.ComponentConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormContainer;
import com.drarara.mdm.dataui.domain.appmodel.boview.TableColumn;
import com.drarara.mdm.dataui.domain.appmodel.boview.TableInfo;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsCheckoutConfig;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsFormView;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsManagerDefinition;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsTableColumn;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsTableView;
import com.drarara.mdm.dataui.domain.appmodel.matcher.MatchRule;
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.FormStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperDefinition;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperLevel;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueDescriptor;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;
import com.drarara.mdm.dataui.domain.valuesources.RecordIDValueSource;
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.logical.CheckoutConfig;
import com.drarara.mdm.runtime.model.logical.DisplayCard;
import com.drarara.mdm.runtime.model.logical.DisplayRecordCount;
import com.drarara.mdm.runtime.model.logical.DupsManager;
import com.drarara.mdm.runtime.model.logical.FormTab;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.SemQLMatchRule;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@ParametersAndReturnValuesAreNonnullByDefault
class DupsManagerDefinitionFactory {
    /**
     * Dependencies used by the helper methods; all are final and required, so a built factory
     * always has every collaborator.
     */
    private final DataLocationName dataLocationName;
    private final IModel logicalModel;
    private final IDataAccessModel dataAccessModel;
    private final DataModelService dataModelService;
    private final IDataAccessParser dataAccessParser;
    private final MessageKeyFactory messageKeyFactory;
    private final CollectionViewFactory collectionViewFactory;
    private final DisplayCardValueSourceFactory displayCardValueSourceFactory;
    private final FlexContainerFactory flexContainerFactory;
    private final SearchFilterFactory searchFilterFactory;
    private final AuthoringFormFactory authoringFormFactory;

    /**
     * Each argument goes through checkNotNull, so a missing dependency throws NullPointerException
     * here rather than later during a build.
     */
    public DupsManagerDefinitionFactory(DataLocationName dataLocationName, IModel logicalModel,
            IDataAccessModel dataAccessModel, DataModelService dataModelService,
            IDataAccessParser dataAccessParser, MessageKeyFactory messageKeyFactory,
            CollectionViewFactory collectionViewFactory,
            DisplayCardValueSourceFactory displayCardValueSourceFactory,
            FlexContainerFactory flexContainerFactory, SearchFilterFactory searchFilterFactory,
            AuthoringFormFactory authoringFormFactory) {
        super();
        this.dataLocationName = checkNotNull(dataLocationName);
        this.logicalModel = checkNotNull(logicalModel);
        this.dataAccessModel = checkNotNull(dataAccessModel);
        this.dataModelService = checkNotNull(dataModelService);
        this.dataAccessParser = checkNotNull(dataAccessParser);
        this.messageKeyFactory = checkNotNull(messageKeyFactory);
        this.collectionViewFactory = checkNotNull(collectionViewFactory);
        this.displayCardValueSourceFactory = checkNotNull(displayCardValueSourceFactory);
        this.flexContainerFactory = checkNotNull(flexContainerFactory);
        this.searchFilterFactory = checkNotNull(searchFilterFactory);
        this.authoringFormFactory = checkNotNull(authoringFormFactory);
    }

    /**
     * Throws NullPointerException for a null dups manager and IllegalStateException when it has no
     * on-finish job. The logical entity named by the manager must exist in the logical model,
     * because its matcher supplies both the match rules and the transitive-score flag.
     */
    public DupsManagerDefinition createDupsManagerDefinition(DupsManager dupsManager) {
        checkNotNull(dupsManager);
        // This check must stay ahead of the builder chain, which calls getOnFinishJob().getName()
        // with no null check of its own.
        checkState(dupsManager.getOnFinishJob() != null,
                "No job name associated to this dups manager");

        EntityName entityName = EntityName.valueOf(dupsManager.getEntityName());
        List<SemQLMatchRule> logicalMatchRules =
                this.logicalModel.getEntity(entityName).getMatcher().getMatchRules();

        // The three records display configs share the manager's display card, form name and form
        // tab. They differ only in view type: MS feeds the suggestion config, SA4L the golden
        // config and UM the master config.
        return DupsManagerDefinition.builder().name(dupsManager.getName())
                .labelKey(this.messageKeyFactory.createLabelMessageKey(dupsManager))
                .entityName(entityName)
                .integrationJobName(IntegrationJobName.valueOf(dupsManager.getOnFinishJob().getName()))
                .suggestionRecordsDisplayConfig(toRecordsDisplayConfig(dupsManager.getDisplayCard(),
                        dupsManager.getFormName(), dupsManager.getFormTab(), entityName,
                        DataAccessViewType.MS))
                .goldenRecordsDisplayConfig(toRecordsDisplayConfig(dupsManager.getDisplayCard(),
                        dupsManager.getFormName(), dupsManager.getFormTab(), entityName,
                        DataAccessViewType.SA4L))
                .masterRecordsDisplayConfig(toRecordsDisplayConfig(dupsManager.getDisplayCard(),
                        dupsManager.getFormName(), dupsManager.getFormTab(), entityName,
                        DataAccessViewType.UM))
                .matchRules(this.createMatchRules(logicalMatchRules))
                .checkoutConfig(toDupsCheckoutConfig(dupsManager.getCheckoutConfig(), entityName))
                .stepperDefinition(createStepperDefinition(dupsManager))
                .tableView(dupsManager.getTableViewCollection() != null ? toDupsTableView(
                        dupsManager.getTableViewCollection(), entityName) : null)
                .entityMatcherUsesTransitiveMatchScore(this.logicalModel
                        .getEntity(dupsManager.getEntityName()).getMatcher()
                        .isUseTransitiveMatchScore())
                .build();

    }

    /**
     * Maps each logical SemQL match rule, in list order, to a UI MatchRule with label and
     * documentation message keys. The result is an immutable list, and an empty rule list gives an
     * empty collection.
     */
    private Collection<MatchRule> createMatchRules(List<SemQLMatchRule> logicalMatchRules) {
        return logicalMatchRules.stream().map(matchRule -> {
            return MatchRule.builder().name(matchRule.getRuleName())
                    .label(this.messageKeyFactory.createLabelMessageKey(matchRule))
                    .documentation(this.messageKeyFactory.createDocumentationMessageKey(matchRule))
                    .color(matchRule.getRuleColor())
                    .binningExpressions(matchRule.getBinningExpressions())
                    .matchCondition(matchRule.getMatchCondition())
                    .matchOnExpression(matchRule.getMatchOnExpression())
                    .matchScore(matchRule.getMatchScore()).build();
        }).collect(GuavaCollectors.toImmutableList());
    }

    /**
     * Builds one DupsFormView for a single view type. The display card value source is created in
     * that view's data access context and then has its secondary text prefixed with the view id in
     * the same context. The form container is laid out from the entity's data access view of that
     * type, using the given form tab.
     */
    private DupsFormView toRecordsDisplayConfig(DisplayCard displayCard, String formName,
            FormTab formTab, EntityName entityName, DataAccessViewType viewType) {
        DataAccessContext context =
                DataAccessContext.getContext(this.dataLocationName, entityName, viewType);
        DisplayCardValueSource displayCardValueSource = this.displayCardValueSourceFactory
                .prefixSecondaryTextWithViewId(displayCardValueSourceFactory
                        .createDisplayCardValueSource(displayCard, context), context);
        FormContainer formContainer = flexContainerFactory.createSidenavDetailFormContainer(
                this.dataAccessModel.getView(entityName, viewType), formTab);

        return DupsFormView.builder().formName(formName)
                .displayCardValueSource(displayCardValueSource).formDescriptor(formContainer)
                .build();
    }

    /**
     * The checkout config always works on the GD view. When customSort is true a non-null
     * sortExpression is required, and a null one throws IllegalStateException. When customSort is
     * false the expression is ignored and EMPTY_SORT_CRITERIA is used.
     */
    private DupsCheckoutConfig toDupsCheckoutConfig(CheckoutConfig checkoutConfig,
            EntityName entityName) {
        boolean customSort = checkoutConfig.customSort();
        String sortExpression = checkoutConfig.sortExpression();
        if (customSort) {
            checkState(sortExpression != null,
                    "sortExpression should not be null when customSort is true");
        }

        // The context is only needed to parse the custom sort expression against the GD view.
        DataAccessContext context = DataAccessContext.getContext(this.dataLocationName, entityName,
                DataAccessViewType.GD);

        IEntity logicalEntity = this.logicalModel.getEntity(entityName);
        // The collection view takes the user sort, table, list and grid flags and the default
        // display type straight from the checkout config, with the record count shown on demand.
        // Compare toDupsTableView, which fixes these values and never shows the count.
        return DupsCheckoutConfig.builder()
                .collectionView(this.collectionViewFactory.createCollectionView(logicalEntity,
                        checkoutConfig.collectionView(), DataAccessViewType.GD.name(),
                        checkoutConfig.userSortAllowed(), checkoutConfig.tableAllowed(),
                        checkoutConfig.listAllowed(), checkoutConfig.gridAllowed(),
                        checkoutConfig.defaultDisplayType(), DisplayRecordCount.ON_DEMAND))
                .collectionLabelKey(this.messageKeyFactory.createPluralLabelMessageKey(logicalEntity))
                .sortCriteria(customSort
                        ? this.dataModelService.forExpression()
                                .getSortCriteria(context, sortExpression)
                        : SortCriteria.EMPTY_SORT_CRITERIA)
                .searchFilterTypes(this.searchFilterFactory.toSearchFilterTypes(
                        checkoutConfig.searchTypeConfigs(), DataAccessViewType.GD.name(),
                        logicalEntity))
                .build();
    }

    /**
     * Builds a fixed built-in stepper that authors golden records. Its root level has a single
     * collection step named root, which carries placeholder descriptors and empty label keys. The
     * sub-level holds one form step whose authoring form uses the manager's form tab and
     * master-values-picker flag, with empty lists for the remaining three arguments.
     */
    private StepperDefinition createStepperDefinition(DupsManager logicalDupsManager) {
        EntityName entityName = EntityName.valueOf(logicalDupsManager.getEntityName());

        // Created once, in the SA4L context and without the view-id prefix used elsewhere. The
        // same instance is passed both as the sub-level display card and to the authoring form, so
        // the two stay consistent.
        DisplayCardValueSource slDisplayCardValueSource = this.displayCardValueSourceFactory
                .createDisplayCardValueSource(logicalDupsManager.getDisplayCard(),
                        DataAccessContext.getContext(this.dataLocationName, entityName,
                                DataAccessViewType.SA4L));
        // The stepper name reuses the dups manager's name, and the icon URL is an empty string.
        return StepperDefinition.builder().dupsManagerBuiltInStepper(true)
                .masterValuePickerEnabled(true).entityName(entityName)
                .authoredRecordType(AuthoredRecordType.GOLDEN)
                .stepperLabelKey(this.messageKeyFactory.createBuiltInDupsManagerStepperLabelKey())
                .stepperName(logicalDupsManager.getName()).stepperIconUrl("")
                .rootLevel(StepperLevel.rootLevelBuilder().steps(CollectionStep.builder()
                        .name("root").labelKey(this.messageKeyFactory.createBuiltInEmptyStringKey())
                        .descriptionKey(
                                this.messageKeyFactory.createBuiltInEmptyStringKey())
                        .filterCondition(FilterCondition.TRUE).canFinishStepperLevel(true)
                        .collectionDescriptor(CollectionView.builder()
                                .defaultDisplayMode(CollectionView.DisplayMode.TABLE)
                                .displayCardValueSource(createEmptyDisplayCardValueSource())
                                .recordIdValueSource(RecordIDValueSource.from(Collections.emptyMap()))
                                .tableInfo(createEmptyTableInfo(entityName))
                                .build())
                        .collectionEntityName(entityName).collectionLabelKey(
                                this.messageKeyFactory.createBuiltInEmptyStringKey())
                        .collectionEntityLabelKey(
                                this.messageKeyFactory.createBuiltInEmptyStringKey())
                        .enabledOnCreate(true).enabledOnEdit(true).userDefinedSortEnabled(false)
                        .skipToChildCreationOnParentCreate(true).skipToChildEditingOnParentEdit(true)
                        .deleteType(DeleteType.SOFT_DELETE)
                        .subLevelDisplayCardValueSource(slDisplayCardValueSource)
                        .subLevel(StepperLevel.subLevelBuilder()
                                .steps(FormStep.builder().name("formStep")
                                        .labelKey(this.messageKeyFactory.createBuiltInEmptyStringKey())
                                        .descriptionKey(
                                                this.messageKeyFactory.createBuiltInEmptyStringKey())
                                        .enabledOnCreate(true).enabledOnEdit(true)
                                        .canFinishStepperLevel(true)
                                        .authoringForm(authoringFormFactory.createAuthoringForm(
                                                slDisplayCardValueSource, logicalDupsManager.getFormTab(),
                                                entityName, logicalDupsManager.isMasterValuesPickerEnabled(),
                                                Collections.emptyList(), Collections.emptyList(),
                                                Collections.emptyList(), AuthoredRecordType.GOLDEN))
                                        .build())
                                .build())
                        .build())
                        .build())
                .build();
    }

    /**
     * Placeholder display card for the root collection step: the primary text is an empty string
     * literal and nothing else is set.
     */
    private DisplayCardValueSource createEmptyDisplayCardValueSource() {
        return DisplayCardValueSource.builder()
                .primaryText(AtomicValueSource.fromStringLiteral(""))
                .build();
    }

    /**
     * Placeholder table for the root collection step: exactly one visible, sortable column with an
     * empty name, zero default width, an empty label key and a component config created from an
     * empty name.
     */
    private TableInfo createEmptyTableInfo(EntityName entityName) {
        return TableInfo.builder().entityName(entityName)
                .tableColumns(TableColumn.builder().name("")
                        .visibleByDefault(true).defaultWidth(0)
                        .headerLabelKey(this.messageKeyFactory.createBuiltInEmptyStringKey())
                        .componentConfig(ComponentConfig.create("")).sortable(true).build())
                .build();
    }

    /**
     * Builds three collection views from the same logical collection view, one each for SA4L, UM
     * and MS. By the parameter order used in toDupsCheckoutConfig, each allows user sort and
     * tables, disallows lists and grids, has no default display type and never shows a record
     * count. Throws IllegalArgumentException when the logical view has no table configured.
     */
    private DupsTableView toDupsTableView(com.drarara.mdm.runtime.model.logical.CollectionView lcv,
            EntityName entity) {
        checkNotNull(lcv);
        checkArgument(lcv.getTableInfo() != null,
                "No table configured for specified collection view");

        IEntity logicalEntity = this.logicalModel.getEntity(entity);

        CollectionView goldenCollectionView =
                this.collectionViewFactory.createCollectionView(logicalEntity, lcv,
                        DataAccessViewType.SA4L.name(), true, true, false, false, null,
                        DisplayRecordCount.NEVER);
        CollectionView masterCollectionView =
                this.collectionViewFactory.createCollectionView(logicalEntity, lcv,
                        DataAccessViewType.UM.name(), true, true, false, false, null,
                        DisplayRecordCount.NEVER);
        CollectionView suggestionCollectionView =
                this.collectionViewFactory.createCollectionView(logicalEntity, lcv,
                        DataAccessViewType.MS.name(), true, true, false, false, null,
                        DisplayRecordCount.NEVER);

        // Column order is fixed: confirmed, id, confidence score and masters count first, then one
        // column per golden table column in golden order. A column that exists only in the master
        // or suggestion view gets no column of its own.
        return DupsTableView.builder()
                .displayCardValueSources(DupsTableView.DisplayCardValueSources.builder()
                        .golden(this.displayCardValueSourceFactory
                                .prefixSecondaryTextWithViewId(
                                        goldenCollectionView.getDisplayCardValueSource(),
                                        DataAccessContext.getContext(this.dataLocationName, entity,
                                                DataAccessViewType.SA4L)))
                        .master(this.displayCardValueSourceFactory.prefixSecondaryTextWithViewId(
                                masterCollectionView.getDisplayCardValueSource(),
                                DataAccessContext.getContext(this.dataLocationName, entity,
                                        DataAccessViewType.UM)))
                        .suggestion(this.displayCardValueSourceFactory
                                .prefixSecondaryTextWithViewId(
                                        suggestionCollectionView.getDisplayCardValueSource(),
                                        DataAccessContext.getContext(this.dataLocationName, entity,
                                                DataAccessViewType.MS)))
                        .build())
                .displayCardColumnLabelKey(
                        this.messageKeyFactory.createDisplayCardColumnLabelMessageKey(lcv))
                .tableColumns(ImmutableList.<DupsTableColumn> builder()
                        .add(createConfirmedDupsColumn())
                        .add(createIdDupsColumn(entity))
                        .add(createConfidenceScoreDupsColumn())
                        .add(createMastersCountDupsColumn())
                        .addAll(goldenCollectionView.getTableInfo().getTableColumns().stream()
                                .map(gcol -> {
                                    // Name, header label, header colour, alignment and sortability
                                    // come only from the golden column. The master and suggestion
                                    // component configs are matched to it by column name.
                                    return DupsTableColumn.builder().name(gcol.getName())
                                            .headerLabelKey(gcol.getHeaderLabelKey())
                                            .headerLabelColor(gcol.getHeaderLabelColor())
                                            .columnAlign(gcol.getColumnAlign())
                                            .sortable(gcol.isSortable())
                                            .componentConfigs(
                                                    DupsTableColumn.ComponentConfigs.builder()
                                                            .golden(gcol.getComponentConfig())
                                                            .master(() -> {
                                                                // Given as a lambda, so the lookup into the master
                                                                // table runs only when the builder invokes it. For
                                                                // example, a golden column named Phone with no Phone
                                                                // column in the master view yields null, so that
                                                                // cell has no master component.
                                                                TableColumn mcol =
                                                                        masterCollectionView
                                                                                .getTableInfo()
                                                                                .getTableColumn(gcol
                                                                                        .getName());
                                                                if (mcol != null) {
                                                                    return mcol
                                                                            .getComponentConfig();
                                                                } else {
                                                                    return null;
                                                                }
                                                            })
                                                            .suggestion(() -> {
                                                                // Works like the master lookup, but against the
                                                                // suggestion view's table, again matched by the
                                                                // golden column's name.
                                                                TableColumn scol =
                                                                        suggestionCollectionView
                                                                                .getTableInfo()
                                                                                .getTableColumn(gcol
                                                                                        .getName());
                                                                if (scol != null) {
                                                                    return scol
                                                                            .getComponentConfig();
                                                                } else {
                                                                    return null;
                                                                }
                                                            })
                                                            .build())
                                            .build();
                                }).collect(Collectors.toList()))
                        .build())
                .build();
    }

    /**
     * Built-in, centered and sortable. Golden rows read the integer
     * DupsConsolidatedGolden.ConfidenceScore and suggestion rows read
     * SuggestedMergeConfidenceScore, both through a text field. The master config is explicitly
     * null, so master rows show nothing in this column.
     */
    private DupsTableColumn createConfidenceScoreDupsColumn() {
        AtomicValueSource goldenVs = AtomicValueSource
                .fromIntegerExpression("DupsConsolidatedGolden.ConfidenceScore");
        AtomicValueSource suggestionVs = AtomicValueSource
                .fromIntegerExpression("SuggestedMergeConfidenceScore");
        return DupsTableColumn.builder()
                .name("$confidenceScoreColumn")
                .builtInColumn(true)
                .columnAlign("center")
                .headerLabelKey(
                        this.messageKeyFactory.createDupsTableViewConfidenceScoreColumnLabelMessageKey())
                .sortable(true)
                .componentConfigs(DupsTableColumn.ComponentConfigs.builder()
                        .golden(ComponentConfig.create(ComponentName.textField(),
                                ImmutableMap.of("value", goldenVs)))
                        .suggestion(ComponentConfig.create(ComponentName.textField(),
                                ImmutableMap.of("value", suggestionVs)))
                        .master((ComponentConfig) null)
                        .build())
                .build();
    }

    /**
     * Works like the confidence score column but reads the masters count:
     * DupsConsolidatedGolden.MastersCount for golden rows and SuggestedMergeMastersCount for
     * suggestions, with no master component.
     */
    private DupsTableColumn createMastersCountDupsColumn() {
        AtomicValueSource goldenVs = AtomicValueSource
                .fromIntegerExpression("DupsConsolidatedGolden.MastersCount");
        AtomicValueSource suggestionVs = AtomicValueSource
                .fromIntegerExpression("SuggestedMergeMastersCount");
        return DupsTableColumn.builder()
                .name("$mastersCountColumn")
                .builtInColumn(true)
                .columnAlign("center")
                .headerLabelKey(
                        this.messageKeyFactory.createDupsTableViewMastersCountColumnLabelMessageKey())
                .sortable(true)
                .componentConfigs(DupsTableColumn.ComponentConfigs.builder()
                        .golden(ComponentConfig.create(ComponentName.textField(),
                                ImmutableMap.of("value", goldenVs)))
                        .suggestion(ComponentConfig.create(ComponentName.textField(),
                                ImmutableMap.of("value", suggestionVs)))
                        .master((ComponentConfig) null)
                        .build())
                .build();
    }

    /**
     * Checkbox column for confirmation. Golden rows compare
     * DupsConsolidatedGolden.ConfirmationStatus, and master rows compare their own
     * ConfirmationStatus, with the CONFIRMED constant's text inserted in quotes. Suggestions get
     * no component, and unlike the other built-ins this column never calls sortable.
     */
    private DupsTableColumn createConfirmedDupsColumn() {
        AtomicValueSource goldenVs = this.dataModelService.forValueSource()
                .createBooleanValueSourceFromCondition("DupsConsolidatedGolden.ConfirmationStatus = '"
                        + GoldenConfirmationStatus.CONFIRMED + "'");
        AtomicValueSource masterVs = this.dataModelService.forValueSource()
                .createBooleanValueSourceFromCondition("ConfirmationStatus = '"
                        + MasterConfirmationStatus.CONFIRMED + "'");

        return DupsTableColumn.builder()
                .name("$confirmedColumn")
                .builtInColumn(true)
                .columnAlign("center")
                .headerLabelKey(
                        this.messageKeyFactory.createDupsTableViewConfirmedColumnLabelMessageKey())
                .componentConfigs(DupsTableColumn.ComponentConfigs.builder()
                        .golden(ComponentConfig.create(ComponentName.checkboxField(),
                                ImmutableMap.of("value", goldenVs)))
                        .master(ComponentConfig.create(ComponentName.checkboxField(),
                                ImmutableMap.of("value", masterVs)))
                        .suggestion((ComponentConfig) null)
                        .build())
                .build();
    }

    /**
     * The only built-in column that is hidden by default. Each of the three views gets an idField
     * whose value source is resolved for that view's type.
     */
    private DupsTableColumn createIdDupsColumn(EntityName entity) {
        return DupsTableColumn.builder()
                .name("$idColumn")
                .builtInColumn(true)
                .visibleByDefault(false)
                .columnAlign("center")
                .headerLabelKey(
                        this.messageKeyFactory.createDupsTableViewIdColumnLabelMessageKey())
                .sortable(true)
                .componentConfigs(DupsTableColumn.ComponentConfigs.builder()
                        .golden(ComponentConfig.create(ComponentName.idField(), ImmutableMap.of(
                                "value", idAttributeValueSource(entity, DataAccessViewType.SA4L))))
                        .master(ComponentConfig.create(ComponentName.idField(), ImmutableMap.of(
                                "value", idAttributeValueSource(entity, DataAccessViewType.UM))))
                        .suggestion(ComponentConfig.create(ComponentName.idField(), ImmutableMap.of(
                                "value", idAttributeValueSource(entity, DataAccessViewType.MS))))
                        .build())
                .build();
    }

    /**
     * MS rows use the fixed SuggestedMergeID expression, while SA4L and UM ask the data model
     * service for the entity's id expression in that view's context.
     */
    private AtomicValueSource idAttributeValueSource(EntityName entity,
            DataAccessViewType viewType) {
        DataAccessContext context =
                DataAccessContext.getContext(this.dataLocationName, entity, viewType);
        String expr;
        if (viewType == DataAccessViewType.MS) {
            expr = "SuggestedMergeID";
        } else {
            expr = this.dataModelService.forExpression().getIdExpression(context);
        }
        // The descriptor's data type is inferred by evaluating the chosen expression in the same
        // context. The other four descriptor arguments are left null.
        return AtomicValueSource.fromExpression(expr, AtomicValueDescriptor.createDescriptor(this.dataModelService.forExpression().getExpressionDataType(expr, context), null, null, null, null));
    }
}
