/*
 * Converts a logical stepper model into a stepper definition for the UI. The root collection step
 * and, recursively, its child collection and form steps become builder-made step objects carrying
 * message keys, sort and filter criteria, triggers, transition validations and authoring actions.
 * Each collection step reads the data access view chosen by the authored record type (SD4L for
 * master records, SA4L otherwise) and derives a data access context from it. Form steps of a sub
 * level are merged into an optional mass update form, and its presence sets a flag in the step's
 * allowed actions, so child steps are built before actions are computed.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.backend.field.registry.RegistryProperties;
import com.drarara.mdm.backend.field.registry.RegistryProperty;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.datahub.services.delete.DeleteType;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.boview.FlexElement;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormContainer;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormField;
import com.drarara.mdm.dataui.domain.appmodel.boview.LayoutDirection;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.stepper.AuthoringForm;
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionPickerRefViewer;
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.FieldMetadata;
import com.drarara.mdm.dataui.domain.appmodel.stepper.FormStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.ManyToManyCreationPickerConfig;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepProcedureArgument;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepTrigger;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepTriggerType;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperAction;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperDefinition;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperLevel;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.Validation;
import com.drarara.mdm.dataui.domain.appmodel.stepper.WritableCondition;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.dataaccess.ManyToManyReferenceFilterConditionFactory;
import com.drarara.mdm.dataui.domain.stepper.StepperScope;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ForeignIdValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ValueSource;
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.AbstractStep;
import com.drarara.mdm.runtime.model.logical.AbstractStepTrigger;
import com.drarara.mdm.runtime.model.logical.DisplayRecordCount;
import com.drarara.mdm.runtime.model.logical.FormFieldsMode;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.PickerConfig;
import com.drarara.mdm.runtime.model.logical.StepEnricherTrigger;
import com.drarara.mdm.runtime.model.logical.StepProcedureArgBinding;
import com.drarara.mdm.runtime.model.logical.StepProcedureTrigger;
import com.drarara.mdm.runtime.model.logical.StepTransitionValidation;
import com.drarara.mdm.runtime.model.logical.Stepper;
import com.drarara.mdm.runtime.model.logical.ValidationBehavior;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parameters are non-null unless annotated; in this class only the component registry service and
 * the stepper scope are marked nullable.
 */
@ParametersAreNonnullByDefault
public class StepperDefinitionFactory {

    /**
     * Supplies the data access views of collection entities, looked up by entity and view type.
     */
    private final IDataAccessModel                  dataAccessModel;
    /**
     * Data location stamped on every data access context built by toDataAccessContext.
     */
    private final DataLocationName                  dlocName;
    private final IDataAccessParser                 dataAccessParser;
    private final MessageKeyFactory                 msgKeyFactory;
    private final DisplayCardValueSourceFactory     displayCardValueSourceFactory;
    private final SearchFilterFactory               searchFilterFactory;
    private final CollectionViewFactory             collectionViewFactory;
    private final IModel                            logicalModel;
    private final DataModelService                  dataModelService;
    private final ValidationFactory                 validationFactory;
    /**
     * May be null; then SemQL-expression properties of mass update fields get no registry default
     * and are dropped.
     */
    private final DesignTimeComponentRegistryService componentRegistryService;
    /**
     * Built by this factory itself rather than injected; turns a collection step plus its
     * allowed-action flags into action lists.
     */
    private final StepperActionFactory              actionFactory;
    private final AuthoringFormFactory              authoringFormFactory;
    private final Logger                            logger = LoggerFactory.getLogger( getClass() );

    /**
     * Only the expression parser, validation factory and authoring form factory are null-checked
     * here; a null among those fails at construction with a NullPointerException instead of later
     * during conversion.
     */
    public StepperDefinitionFactory( final DataLocationName dlocName, final IModel logicalModel, final IDataAccessModel dataAccessModel, final DataModelService dataModelService,
            final IDataAccessParser expressionParser, final MessageKeyFactory msgKeyFactory, final DisplayCardValueSourceFactory displayCardValueSourceFactory,
            final SearchFilterFactory searchFilterFactory, final CollectionViewFactory collectionViewFactory, final ValidationFactory validationFactory,
            final AuthoringFormFactory authoringFormFactory, @Nullable final DesignTimeComponentRegistryService componentRegistryService ) {
        this.logicalModel = logicalModel;
        this.dataAccessModel = dataAccessModel;
        this.dlocName = dlocName;
        this.dataModelService = dataModelService;
        this.dataAccessParser = Preconditions.checkNotNull( expressionParser );
        this.msgKeyFactory = msgKeyFactory;
        this.displayCardValueSourceFactory = displayCardValueSourceFactory;
        this.searchFilterFactory = searchFilterFactory;
        this.collectionViewFactory = collectionViewFactory;
        this.validationFactory = Preconditions.checkNotNull( validationFactory );
        this.componentRegistryService = componentRegistryService;
        this.actionFactory = new StepperActionFactory();

        this.authoringFormFactory = Preconditions.checkNotNull( authoringFormFactory );
    }

    /**
     * Picks the stepper icon by precedence: the stepper's own icon, then the icon of the root
     * collection step's entity, then a fixed pencil image path when both are null.
     */
    private String getIconUrl( final Stepper logicalStepper ) {
        if ( logicalStepper.getIconUrl() == null ) {
            final String url = logicalStepper.getRootCollectionStep().getCollectionEntity().getIconUrl();
            if ( url == null )
                return "images://mdi/pencil.svg";
            else
                return url;
        } else {
            return logicalStepper.getIconUrl();
        }
    }

    /**
     * Convenience overload: no forced remove action and no stepper scope.
     */
    public StepperDefinition createStepperDefinition( final Stepper logicalStepper, final AuthoredRecordType authoredRecordType ) {
        return createStepperDefinition( logicalStepper, authoredRecordType, false, null );
    }

    /**
     * The root level is always linear and holds exactly one step, the converted root collection
     * step, built with rootStep set so that creation and edition share one action list.
     */
    public StepperDefinition createStepperDefinition( final Stepper logicalStepper, final AuthoredRecordType authoredRecordType, final boolean collectionRemoveActionForceEnabled,
            @Nullable final StepperScope stepperScope ) {

        return StepperDefinition.builder()
                .entityName( EntityName.valueOf( logicalStepper.getEntityName() ) )
                .authoredRecordType( authoredRecordType )
                .stepperLabelKey(msgKeyFactory.createLabelMessageKey(logicalStepper) )
                .stepperName( logicalStepper.getName() )
                .stepperIconUrl( getIconUrl( logicalStepper ) )
                .rootLevel( StepperLevel.rootLevelBuilder()
                        .linear( true )
                        .steps(toCollectionStep( logicalStepper.getRootCollectionStep(), authoredRecordType, true, collectionRemoveActionForceEnabled ))
                        .build() )
                .stepperScope(stepperScope)
                .build();
    }

    /**
     * Validations whose step-exit behaviour is SKIP are dropped; BLOCK produces a blocking
     * validation and any other behaviour a non-blocking one. Results go into a HashSet, so equal
     * validations collapse into one and the input order is not kept.
     */
    private Collection<Validation> toTransitionValidation( final Collection<StepTransitionValidation> logicalValidations ) {
        final Set<Validation> validations = new HashSet<>();
        for ( final StepTransitionValidation logicalValidation : logicalValidations ) {
            if ( logicalValidation.getOnStepExit() != ValidationBehavior.SKIP )
                validations
                        .add( validationFactory.createValidation( logicalValidation.getValidationId(), logicalValidation.getEntityName(), logicalValidation.getOnStepExit() == ValidationBehavior.BLOCK ) );
        }
        return validations;
    }

    /**
     * Builds one collection step; recursion happens through toStepperStepList for child steps. The
     * allowedActions mask is accumulated across the whole method and only consumed at the end, so
     * every block that ORs into it must run before the action lists are created.
     */
    private CollectionStep toCollectionStep( final com.drarara.mdm.runtime.model.logical.CollectionStep logicalCollectionStep, final AuthoredRecordType authoredRecordType, final boolean rootStep,
            final boolean collectionRemoveActionForceEnabled ) {
        // Adjust Data Access Model context
        final DataAccessViewType workingViewType = authoredRecordType==AuthoredRecordType.MASTER ? DataAccessViewType.SD4L : DataAccessViewType.SA4L;
        // This context is reused for the sub-level display card and for resolving the custom sort
        // expression, so both are interpreted against the same working view.
        final DataAccessContext context = toDataAccessContext( dataAccessModel.getView( logicalCollectionStep.getCollectionEntity(), workingViewType.name() ) );

        // Action
        final CollectionView collectionView = collectionViewFactory.createCollectionView( logicalCollectionStep.getCollectionEntity(), logicalCollectionStep.getCollectionView(), workingViewType.name(),
                logicalCollectionStep.isUserDefinedSortEnabled(), logicalCollectionStep.isDisplayTableAllowed(), logicalCollectionStep.isDisplayListAllowed(), logicalCollectionStep.isDisplayGridAllowed(),
                logicalCollectionStep.getDefaultDisplayType(), DisplayRecordCount.NEVER );
        // allowed actions as bit flags
        int allowedActions = 67;
        if ( collectionView.hasTableInfo() ) {
            allowedActions |= 0x18;
        }
        if ( authoredRecordType == AuthoredRecordType.GOLDEN ) {
            allowedActions |= 4;
        }
        // The delete bit needs both a golden record and deletion enabled on the collection entity;
        // master-record steppers never get it.
        if ( authoredRecordType == AuthoredRecordType.GOLDEN && logicalCollectionStep.getCollectionEntity().isEnableDelete() ) {
            allowedActions |= 0x80;
        }

        // sub level display card expression
        final DisplayCardValueSource slDisplayCardValueSource = displayCardValueSourceFactory.createDisplayCardValueSource( logicalCollectionStep.getSubLevelDisplayCard(), context );
        final CollectionStep.Builder colStepBuilder = CollectionStep.builder()
                .canFinishStepperLevel( logicalCollectionStep.isCanFinishSubLevel() )
                .collectionDescriptor( collectionView )
                .collectionEntityName( EntityName.valueOf( logicalCollectionStep.getCollectionEntity().getName() ) )
                .collectionLabelKey( msgKeyFactory.createCollectionStepCollectionLabelMessageKey( logicalCollectionStep ) )
                .collectionEntityLabelKey( msgKeyFactory.createCollectionStepCollectionEntityLabelMessageKey( logicalCollectionStep ) )
                .labelKey( msgKeyFactory.createLabelMessageKey( logicalCollectionStep ))
                .descriptionKey( msgKeyFactory.createDescriptionMessageKey( logicalCollectionStep ) )
                .enabledOnCreate( logicalCollectionStep.isEnabledOnParentCreate() )
                .enabledOnEdit( logicalCollectionStep.isEnabledOnParentEdit() )
                .canFinishStepperLevel( logicalCollectionStep.isCanFinishSubLevel() )
                .name( logicalCollectionStep.getName() )
                .filterCondition( logicalCollectionStep.getFilter() != null ? FilterCondition.from( logicalCollectionStep.getFilter() ) : FilterCondition.TRUE )
                .userDefinedSortEnabled( logicalCollectionStep.isUserDefinedSortEnabled() )
                .skipToChildCreationOnParentCreate( logicalCollectionStep.isSkipToChildCreationOnParentCreate() )
                .skipToChildEditingOnParentEdit( logicalCollectionStep.isSkipToChildEditingOnParentEdit())
                .transitionValidations( toTransitionValidation( logicalCollectionStep.getTransitionValidations() ) )
                .triggers( toStepTriggers( logicalCollectionStep.getTriggers() ) )
                .deleteType( DeleteType.valueOf( logicalCollectionStep.getDeleteType() ) )
                .subLevelDisplayCardValueSource( slDisplayCardValueSource );

        // With custom sort enabled a sort expression is mandatory and checkState throws
        // IllegalStateException without one; otherwise the empty sort criteria are used, even when
        // an expression is present.
        if ( logicalCollectionStep.isCustomSortEnabled() ) {
            Preconditions.checkState( logicalCollectionStep.getSortExpression() != null, "sortExpression should not be null if custom sort is enabled" );
            colStepBuilder.sortCriteria( dataModelService.forExpression().getSortCriteria( context, logicalCollectionStep.getSortExpression() ) );
        } else {
            colStepBuilder.sortCriteria( SortCriteria.EMPTY_SORT_CRITERIA );
        }

        // child steps
        if ( logicalCollectionStep.getChildSteps() != null && !logicalCollectionStep.getChildSteps().isEmpty() ) {
            ImmutableList<AbstractStep> logicalChildSteps = logicalCollectionStep.getChildSteps();
            // For master records, nested collection steps are filtered out, so only the
            // non-collection steps of this level are converted.
            if ( authoredRecordType == AuthoredRecordType.MASTER ) {
                logicalChildSteps = logicalChildSteps.stream()
                        .filter( step -> !( step instanceof com.drarara.mdm.runtime.model.logical.CollectionStep ) )
                        .collect( GuavaCollectors.toImmutableList() );
            }
            final List<StepperStep> childSteps = toStepperStepList( slDisplayCardValueSource, logicalChildSteps, authoredRecordType );
            colStepBuilder.subLevel( StepperLevel.subLevelBuilder()
                    .linear( logicalCollectionStep.isLinear() )
                    .steps( childSteps )
                    .build() );
            // Built from the already converted child steps; a null result means no field
            // qualifies, and the builder then receives null.
            final AuthoringForm massUpdateForm = createMassUpdateForm(childSteps);
            colStepBuilder.massUpdateForm(massUpdateForm);
            if(massUpdateForm!=null) {
                allowedActions |= 0x20;
            }
        }

        // 1-n reference
        if ( logicalCollectionStep.getOneToManyReference() != null ) {
            // Only the role name of the one-to-many reference is passed on, as the expression
            // linking child records to the parent.
            colStepBuilder.collectionOneToManyRefExpression( logicalCollectionStep.getOneToManyReference().getFromRoleName() );
        }

        // Many to Many
        if ( logicalCollectionStep.isCreateChildUsingManyToManyPicker() ) {
            final PickerConfig pickerConfig = logicalCollectionStep.getManyToManyPickerConfig();
            Preconditions.checkState( pickerConfig != null, "manyToManyPickerConfig should not be null" );
            final IView collectionDataAccessView = dataAccessModel.getView( logicalCollectionStep.getCollectionEntity().getEntityName(), workingViewType );

            // Resolves both sides of the many-to-many link through the collection entity's
            // many-to-one navigations: the picker's fdnAttribute names the other side, the parent
            // foreign attribute names the parent side.
            final IForeignDNViewAttribute otherSideFDNViewAttribute = collectionDataAccessView.getManyToOneReferenceNavigation( pickerConfig.fdnAttribute() ).getForeignDNAttribute();
            final IForeignAttribute parentForeignAttribute = logicalCollectionStep.getOneToManyReference().getForeignAttribute();
            final IForeignDNViewAttribute parentFDNViewAttribute = collectionDataAccessView.getManyToOneReferenceNavigation( parentForeignAttribute.getName() ).getForeignDNAttribute();

            colStepBuilder.manyToManyCreationPickerConfig( createManyPickerConfig( parentFDNViewAttribute, otherSideFDNViewAttribute, pickerConfig ) );
        }

        // A root step uses one list for create and edit; nested steps get separate lists per
        // parent mode. Nested steps come from toStepperStep, which always passes false for
        // rootStep and for the forced remove flag.
        if ( rootStep ) {
            final List<StepperAction> actions = actionFactory.createAuthoringActionsForRootStep( logicalCollectionStep, allowedActions, collectionRemoveActionForceEnabled );

            colStepBuilder.actionsOnParentCreate( actions ).actionsOnParentEdit( actions );
        } else {
            colStepBuilder.actionsOnParentCreate( actionFactory.createAuthoringActionsOnParentCreate( logicalCollectionStep, allowedActions, collectionRemoveActionForceEnabled ) )
            .actionsOnParentEdit(actionFactory.createAuthoringActionsOnParentEdit( logicalCollectionStep, allowedActions, collectionRemoveActionForceEnabled ));
        }

        return colStepBuilder.build();
    }

    /**
     * Only form steps whose authoring form is in AUTO fields mode and that are enabled on edit
     * contribute to mass update; collection steps and other steps are ignored.
     */
    private AuthoringForm createMassUpdateForm(final List<StepperStep> childSteps) {
        ImmutableList<AuthoringForm> childAuthoringForms =
                childSteps.stream()
                        .filter(FormStep.class::isInstance)
                        .map(FormStep.class::cast)
                        .filter(f->f.getAuthoringForm().getFormFieldsMode()==FormFieldsMode.AUTO)
                        .filter(StepperStep::isEnabledOnEdit)
                        .map(FormStep::getAuthoringForm)
                        .collect(GuavaCollectors.toImmutableList());

        return createMassUpdateForm( childAuthoringForms );
    }

    /**
     * Returns null instead of an empty form when no field qualifies, which callers treat as mass
     * update being unavailable. Field order in the column follows insertion order of the computed
     * map, that is child form order, then field order within each form.
     */
    public AuthoringForm createMassUpdateForm( final ImmutableList<AuthoringForm> childStepForms ) {
        ImmutableMap<FormField, FieldMetadata> formFields = computeMassUpdateFormFields( childStepForms );
        if (formFields.isEmpty() ) {
            // no field usable for mass update: mass update is disabled
            logger.debug("not fields for mass update disable mass update"  );
            return null;
        }
        // The metadata map is keyed by field name, matching how authoring forms look up metadata
        // for their fields.
        ImmutableMap<String, FieldMetadata> fieldsMetadata = buildFieldsMeta(formFields);

        final FormContainer massUdpateFormContainer = FormContainer.builder()
                .name( "massUpdateForm" )
                .layoutDirection( LayoutDirection.COLUMN )
                .children( ImmutableList.<FlexElement>copyOf( formFields.keySet() ) )
                .build();

        return AuthoringForm.builder()
                .formDescriptor( massUdpateFormContainer )
                .fieldMetadata( fieldsMetadata )
                .formValidations( ImmutableList.of() )
                .build();
    }

    private ImmutableMap<String, FieldMetadata> buildFieldsMeta(ImmutableMap<FormField, FieldMetadata> formFields) {
        ImmutableMap.Builder<String,FieldMetadata> fieldsMeta = ImmutableMap.builder();
        // ImmutableMap.Builder rejects duplicate keys at build time; names are unique here because
        // computeMassUpdateFormFields renames clashing fields before they are added.
        formFields.entrySet().stream().forEach(e->fieldsMeta.put( e.getKey().getName(), e.getValue()) );
        return fieldsMeta.build();
    }

    /**
     * Walks every form field of every child form and keeps a field only if its metadata is not
     * WRITABLE_NEVER, its authoringMode is not a force-browsing or force-read-only literal, and
     * its visibility is not the literal false. Visibility or mode given by an expression therefore
     * counts as visible and editable.
     */
    private ImmutableMap<FormField, FieldMetadata> computeMassUpdateFormFields( final ImmutableList<AuthoringForm> childStepForms ) {
        final Set<ExpressionSet> alreadyEncounteredExpressions = new HashSet<>();
        final Set<String> usedFieldNames = new HashSet<String>();

        final ImmutableMap.Builder<FormField, FieldMetadata> dedupedFormFields = ImmutableMap.builder();
        for ( final AuthoringForm authoringForm : childStepForms ) {
            for ( final FormField field : authoringForm.getFormDescriptor().listElements(FormField.class) ) {
                // Metadata is looked up by field name in the form the field came from, before any
                // renaming happens.
                final FieldMetadata fieldMetadata = authoringForm.getFieldMetadata().get(field.getName());
                // If field is readonly or invisible, then not shown in mass update
                final ValueSource authoringModePropValueSource = (ValueSource) field.getComponentConfig().getProperties().get( "authoringMode" );
                final boolean isKnownToBeReadonly = authoringModePropValueSource != null &&
                        (
                                authoringModePropValueSource.equals( AtomicValueSource.fromStringLiteral( "force-browsing" ) )
                                        ||
                                        authoringModePropValueSource.equals( AtomicValueSource.fromStringLiteral( "force-read-only" ) )
                        );

                final boolean isKnownToBeHidden = field.getVisibleValueSource().equals( AtomicValueSource.fromBooleanLiteral( false ) );
                final boolean isWritable = fieldMetadata.getWritableCondition()!=WritableCondition.WRITABLE_NEVER;
                if ( isWritable && !isKnownToBeReadonly && !isKnownToBeHidden ) {
                    // Deduplication is by the set of edited expressions: if two forms both edit
                    // the same expressions, only the first form's field is kept. Example: forms A
                    // and B each editing the same expression set yield A's field only.
                    if ( !alreadyEncounteredExpressions.contains( field.getEditedExpressions() ) ) {
                        final FormField fieldForMassUpdate = adaptForMassUpdate( field, usedFieldNames );
                        // The name is registered only after adaptForMassUpdate returns, so the
                        // rename check inside it sees names of earlier fields only, and the name
                        // set and expression set stay in step.
                        usedFieldNames.add( fieldForMassUpdate.getName() );
                        alreadyEncounteredExpressions.add( field.getEditedExpressions() );
                        // Metadata is copied with re-evaluation on value change turned off.
                        dedupedFormFields.put( fieldForMassUpdate, adaptForMassUpdate(fieldMetadata, fieldForMassUpdate) );
                    }
                }
            }
        }
        return dedupedFormFields.build();
    }

    /**
     * Rewrites one field's component properties: "value" is kept, every other property holding a
     * SemQL expression is replaced by the component's registry default or dropped when there is
     * none, and all other properties are kept unchanged.
     */
    private FormField adaptForMassUpdate( final FormField field, final Set<String> usedFieldNames ) {
        final ImmutableMap<String, ValueSource> properties = field.getComponentConfig().getProperties();
        final ImmutableMap.Builder<String, ValueSource> adaptedProps = ImmutableMap.builder();
        for ( final Map.Entry<String, ValueSource> entry : properties.entrySet() ) {
            final String property = entry.getKey();
            final ValueSource vs = entry.getValue();
            if ( property.equals( "value") ) { // keep the value property as is
                adaptedProps.put( property, vs );
            } else if ( vs instanceof AtomicValueSource && ((AtomicValueSource) vs).isSemQLExpression() ) { // replace any expression by the default value of the property
                final String componentName = field.getComponentConfig().getComponentName();
                final ValueSource defaultVs = getComponentPropertyDefaultValueSource(componentName, property);
                logger.debug("adaptForMassUpdate replacing property {} for field {} (component {}) with {}", property, field.getName(), componentName, defaultVs);
                if ( defaultVs != null ) {
                    adaptedProps.put( property, defaultVs );
                }
            } else { // keep all properties but expressions
                adaptedProps.put( property, vs );
            }
        }
        // The mass update copy is forced visible and its flex value cleared, so visibility and
        // layout sizing from the original form do not carry over.
        final FormField.Builder fieldBuilder = field.toBuilder()
                .visibleValueSource( AtomicValueSource.fromBooleanLiteral( true ) )
                .flexValue( null )
                .componentConfig( field.getComponentConfig().withProperties( adaptedProps.build() ) );
        // Example: a second distinct field named like an earlier one receives a generated name not
        // yet in usedFieldNames, keeping metadata keys unique.
        if ( usedFieldNames.contains( field.getName() ) ) {
            final String newFieldName = generateUnusedName( field.getName(), usedFieldNames );
            logger.debug("adaptForMassUpdate field name {} already used. Replacing by {}", field.getName(), newFieldName);
            fieldBuilder.name( newFieldName );
        }
        return fieldBuilder.build();
    }

    private String generateUnusedName( final String name, final Set<String> usedFieldNames ) {
        return NameUtil.createUnusedName( name, usedFieldNames, 400 );
    }

    /**
     * Returns null when no registry service was injected or the property has no default; non-null
     * defaults are wrapped as literal value sources.
     */
    private ValueSource getComponentPropertyDefaultValueSource(final String componentName, final String propertyName){
        if (componentRegistryService==null) return null;
        final RegistryProperties comp = componentRegistryService.getRegistryProperties( componentName );
        final RegistryProperty prop = comp.getProperty( propertyName );
        final Object defaultValue = prop.getDefaultValue();
        if(defaultValue != null){
            return AtomicValueSource.fromLiteral( defaultValue );
        }
        return null;
    }

    /**
     * Copy of the field's metadata with value-change re-evaluation switched off; everything else
     * is kept.
     */
    private FieldMetadata adaptForMassUpdate(final FieldMetadata fieldMetadata, final FormField formField) {
        FieldMetadata.Builder adaptedBuilder = fieldMetadata.toBuilder();
        return adaptedBuilder
                .reevaluateOnValueChange( false )
                .build();
    }

    /**
     * Lists.transform returns a lazy view, so each trigger is converted again whenever the list is
     * read rather than once here.
     */
    private List<StepTrigger> toStepTriggers( final ImmutableList<AbstractStepTrigger> immutableList ) {
        return Lists.transform( immutableList, logicalTrigger -> toStepTrigger( logicalTrigger ) );
    }

    /**
     * Enricher triggers map to enricher triggers; every other subtype is cast to a procedure
     * trigger. The event type is mapped by constant name, so both enums must share names.
     */
    private StepTrigger toStepTrigger( final AbstractStepTrigger logicalTrigger ) {
        if ( logicalTrigger instanceof StepEnricherTrigger ) {
            return com.drarara.mdm.dataui.domain.appmodel.stepper.StepEnricherTrigger.builder()
                    .enricher( ( (StepEnricherTrigger) logicalTrigger ).getEnricher() )
                    .event( StepTriggerType.valueOf( logicalTrigger.getEvent().name() ) )
                    .build();
        } else {
            final StepProcedureTrigger procedureTrigger = (StepProcedureTrigger) logicalTrigger;
            return com.drarara.mdm.dataui.domain.appmodel.stepper.StepProcedureTrigger.builder()
                    .procedure( procedureTrigger.getProcedure() )
                    .arguments( toProcedureArguments( procedureTrigger.getBindings() ) )
                    .event( StepTriggerType.valueOf( logicalTrigger.getEvent().name() ) )
                    .build();
        }
    }

    /**
     * Builds a form step whose authoring form comes from the form tab when one is set and from the
     * form section otherwise.
     */
    private FormStep toFormStep( final DisplayCardValueSource displayCard, final com.drarara.mdm.runtime.model.logical.FormStep logicalFormStep, final AuthoredRecordType authoredRecordType ) {
        final FormStep.Builder builder = FormStep.builder()
                .canFinishStepperLevel( logicalFormStep.isCanFinishSubLevel() )
                .descriptionKey( msgKeyFactory.createDescriptionMessageKey( logicalFormStep ) )
                .labelKey( msgKeyFactory.createLabelMessageKey( logicalFormStep ) )
                .enabledOnCreate( logicalFormStep.isEnabledOnParentCreate() )
                .enabledOnEdit( logicalFormStep.isEnabledOnParentEdit() )
                .name( logicalFormStep.getName() )
                .transitionValidations( toTransitionValidation( logicalFormStep.getTransitionValidations() ) )
                .triggers( toStepTriggers( logicalFormStep.getTriggers() ) );

        final AuthoringForm authoringForm;
        if( logicalFormStep.getFormTab()!=null ) {
            authoringForm = authoringFormFactory
                    .createAuthoringForm( displayCard, logicalFormStep.getFormTab(), logicalFormStep.getLevelEntity().getEntityName(),
                            logicalFormStep.isMasterValuesPickerEnabled(), logicalFormStep.getFormEnrichements(), logicalFormStep.getFormValidations(),
                            logicalFormStep.getReferenceFormFieldConfigs(),
                            authoredRecordType );
        }else{
            authoringForm = authoringFormFactory
                    .createAuthoringForm( displayCard, logicalFormStep.getFormSection(), logicalFormStep.getLevelEntity().getEntityName(),
                            logicalFormStep.isMasterValuesPickerEnabled(), logicalFormStep.getFormEnrichements(), logicalFormStep.getFormValidations(),
                            logicalFormStep.getReferenceFormFieldConfigs(),
                            authoredRecordType );
        }

        // An AUTO step keeps the form as built; any other mode is applied through
        // changeFormFieldsMode, which decides whether the step later qualifies for mass update.
        if(logicalFormStep.getFormFieldsMode()==FormFieldsMode.AUTO){
            // Base form
            builder.authoringForm( authoringForm );
        }else{
            // Form with the step's fields mode
            builder.authoringForm( authoringForm.changeFormFieldsMode(logicalFormStep.getFormFieldsMode()) );
        }

        return builder.build();
    }

    /**
     * Builds the picker used to create child records by choosing records on the other side of a
     * many-to-many relation. Both the foreign id value source and the sort criteria are resolved
     * in the context of the other-side attribute's view.
     */
    private ManyToManyCreationPickerConfig createManyPickerConfig( final IForeignDNViewAttribute parentFDNAttribute, final IForeignDNViewAttribute otherSideFDNAttribute,
            final PickerConfig pickerConfig ) {
        final String manyToOneExpr = otherSideFDNAttribute.getManyToOneNavigation().getName();
        final DataAccessContext referencingContext = toDataAccessContext( otherSideFDNAttribute.getView() );

        final ForeignIdValueSource foreignIdValueSource = dataModelService.forValueSource().getForeignIdValueSourceWithValueSourceResolvedOnReferencedContext( manyToOneExpr, referencingContext );
        final IView referencedView = otherSideFDNAttribute.getManyToOneNavigation().getToView();
        // Unlike collection steps, which use DisplayRecordCount.NEVER, the picker's collection
        // view uses ON_DEMAND.
        final CollectionView collectionView = collectionViewFactory.createCollectionView( referencedView.getEntity(), pickerConfig.collectionView(), referencedView.getViewType(),
                pickerConfig.userSortAllowed(), pickerConfig.tableAllowed(), pickerConfig.listAllowed(), pickerConfig.gridAllowed(), pickerConfig.defaultDisplayType(),
                DisplayRecordCount.ON_DEMAND );

        String sortExpression = null;
        // A sort expression is read only when custom sort is on, and must then be non-null;
        // otherwise the empty sort criteria are used.
        if ( pickerConfig.customSort() ) {
            sortExpression = pickerConfig.sortExpression();
            Preconditions.checkState( sortExpression != null, "sortExpression must not be null when custom sort flag is on" );
        }

        final ManyToManyCreationPickerConfig.Builder manyPickerBuilder = ManyToManyCreationPickerConfig.builder()
                .foreignIdValueSource( foreignIdValueSource )
                .referencedEntity( referencedView.getEntity().getEntityName() )
                .sortCriteria( sortExpression == null ? SortCriteria.EMPTY_SORT_CRITERIA : dataModelService.forExpression().getSortCriteria( referencingContext, sortExpression ) )
                .referenceViewer( CollectionPickerRefViewer.builder()
                        .collectionView( collectionView )
                        .collectionLabelKey( msgKeyFactory.createPluralLabelMessageKey( referencedView.getEntity() ) )
                        .searchFilterTypes( searchFilterFactory.toSearchFilterTypes( pickerConfig.searchTypeConfigs(), referencedView.getViewType(), referencedView.getEntity() ) )
                        .build() );

        // A filter factory is attached only when the picker defines a filter; it combines that
        // filter with the parent and other-side navigation names.
        final String filter = pickerConfig.filter();
        if ( filter != null ) {
            final ManyToManyReferenceFilterConditionFactory manyToManyReferenceFilterConditionFactory = dataModelService.forExpression()
                    .getManyToManyReferenceFilterConditionFactory( referencingContext, parentFDNAttribute.getManyToOneNavigation().getName(), otherSideFDNAttribute.getManyToOneNavigation().getName(),
                            filter );
            manyPickerBuilder.filterConditionFactory( manyToManyReferenceFilterConditionFactory );
        }

        return manyPickerBuilder.build();
    }

    /**
     * Every non-collection step is cast to a form step. Nested collection steps are built as
     * non-root steps without the forced remove action, whatever the root stepper was given.
     */
    private StepperStep toStepperStep( final DisplayCardValueSource displayCard, final AbstractStep logicalStep, final AuthoredRecordType authoredRecordType ) {
        if ( logicalStep instanceof com.drarara.mdm.runtime.model.logical.CollectionStep ) {
            return toCollectionStep( (com.drarara.mdm.runtime.model.logical.CollectionStep) logicalStep, authoredRecordType, false, false );
        } else {
            return toFormStep( displayCard, (com.drarara.mdm.runtime.model.logical.FormStep) logicalStep, authoredRecordType );
        }
    }

    /**
     * FluentIterable.toList copies eagerly into an immutable list, so child steps are converted
     * once, here, before the mass update form reads them.
     */
    private List<StepperStep> toStepperStepList( final DisplayCardValueSource displayCard, final List<AbstractStep> logicalChildSteps, final AuthoredRecordType authoredRecordType ) {
        return FluentIterable.from( logicalChildSteps )
                .transform( logicalStep -> toStepperStep( displayCard, logicalStep, authoredRecordType ) )
                .toList();
    }

    /**
     * Lazy view like toStepTriggers: each binding becomes an argument carrying its name and SemQL
     * expression whenever the list is read.
     */
    private List<StepProcedureArgument> toProcedureArguments( final ImmutableList<StepProcedureArgBinding> immutableList ) {
        return Lists.transform( immutableList, binding -> StepProcedureArgument.builder()
                .argumentName( binding.getArgumentName() )
                .semQLExpression( binding.getSemQLExpression() )
                .build() );
    }

    /**
     * Enum valueOf requires the view's type string to match a DataAccessViewType constant name
     * exactly.
     */
    private DataAccessContext toDataAccessContext( final IView targetView ) {
        return DataAccessContext.getContext( dlocName, EntityName.valueOf( targetView.getEntity().getName() ), DataAccessViewType.valueOf( targetView.getViewType() ) );
    }
}
