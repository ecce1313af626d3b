/*
 * Fills one ValidationRegistry, created over the MetaModel passed in, with a fixed list of
 * registrations and returns it to the caller. Each registerValidator call supplies a target, a
 * validator class and an array of scopes. Targets come from three builders:
 * MdaObjectValidationTarget for a whole model class, mdaProperty for a class and a property name,
 * and mdaReference for a class and a reference name. Validators are passed as Class objects, so
 * this method creates no validator instance itself. Scope.UI and Scope.FULL are the only scopes
 * used, and one target may receive several registrations with different validators and scope
 * arrays.
 */
package com.drarara.platform.md.metadata.mda;

import static com.drarara.commons.mda.validation.MdaPropertyValidationTarget.mdaProperty;
import static com.drarara.commons.mda.validation.MdaReferenceValidationTarget.mdaReference;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.validation.MdaObjectValidationTarget;
import com.drarara.commons.mda.validation.Scope;
import com.drarara.commons.mda.validation.ValidationRegistry;
import com.drarara.commons.mda.validation.validators.DBObjectNameValidator;
import com.drarara.commons.mda.validation.validators.LogicalObjectNameValidator;
import com.drarara.commons.mda.validation.validators.MandatoryChildrenRefValidator;
import com.drarara.commons.mda.validation.validators.MandatoryPropValidator;
import com.drarara.commons.mda.validation.validators.MandatoryRefValidator;
import com.drarara.commons.mda.validation.validators.NameUnicityInOwnerValidator;
import com.drarara.commons.mda.validation.validators.PositionUnicityInOwnerValidator;
import com.drarara.commons.mda.validation.validators.PropUnicityInOwnerValidator;
import com.drarara.commons.mda.validation.validators.RecommendedNotNullChildrenRefValidator;
import com.drarara.commons.mda.validation.validators.RecommendedNotNullValidator;
import com.drarara.commons.mda.validation.validators.RefUnicityInOwnerValidator;
import com.drarara.commons.mda.validation.validators.ReferencedObjectUsedValidator;
import com.drarara.commons.mda.validation.validators.ValidateRefMatchesCandidatesValidator;
import com.drarara.platform.md.domain.model.ActionDashboardParameter;
import com.drarara.platform.md.domain.model.ActionSet;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.AttributePrivGrant;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.platform.md.domain.model.BrowseBusinessViewAction;
import com.drarara.platform.md.domain.model.BrowseEntitiesFolderAction;
import com.drarara.platform.md.domain.model.BrowseGraphAction;
import com.drarara.platform.md.domain.model.BusinessEntityBuiltInFilter;
import com.drarara.platform.md.domain.model.BusinessEntitySearchTypeConfig;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.CheckConstraint;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.ComplexType;
import com.drarara.platform.md.domain.model.ComplexTypeSubjectName;
import com.drarara.platform.md.domain.model.ComponentProperty;
import com.drarara.platform.md.domain.model.CopyAction;
import com.drarara.platform.md.domain.model.CreateAction;
import com.drarara.platform.md.domain.model.CreateDataAppAction;
import com.drarara.platform.md.domain.model.DatabaseView;
import com.drarara.platform.md.domain.model.DatabaseViewColumn;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.platform.md.domain.model.DeleteAction;
import com.drarara.platform.md.domain.model.DirectConfirmDupsAction;
import com.drarara.platform.md.domain.model.DisplayCard;
import com.drarara.platform.md.domain.model.DisplayProperty;
import com.drarara.platform.md.domain.model.DupsCheckoutSearchTypeConfig;
import com.drarara.platform.md.domain.model.DupsManager;
import com.drarara.platform.md.domain.model.EditAction;
import com.drarara.platform.md.domain.model.EnricherCache;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityPrivGrant;
import com.drarara.platform.md.domain.model.EntityRetention;
import com.drarara.platform.md.domain.model.ExplainRecordAction;
import com.drarara.platform.md.domain.model.ExportAction;
import com.drarara.platform.md.domain.model.FolderAction;
import com.drarara.platform.md.domain.model.FolderNavigationGroup;
import com.drarara.platform.md.domain.model.ForeignAttribute;
import com.drarara.platform.md.domain.model.Form;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormChart;
import com.drarara.platform.md.domain.model.FormChartParameter;
import com.drarara.platform.md.domain.model.FormCollection;
import com.drarara.platform.md.domain.model.FormCollectionBuiltInFilter;
import com.drarara.platform.md.domain.model.FormCollectionSearchTypeConfig;
import com.drarara.platform.md.domain.model.FormContainer;
import com.drarara.platform.md.domain.model.FormDashboard;
import com.drarara.platform.md.domain.model.FormDashboardParameter;
import com.drarara.platform.md.domain.model.FormField;
import com.drarara.platform.md.domain.model.FormSection2;
import com.drarara.platform.md.domain.model.FormStep;
import com.drarara.platform.md.domain.model.FormStepValidation;
import com.drarara.platform.md.domain.model.FormTab;
import com.drarara.platform.md.domain.model.FunctionArgument;
import com.drarara.platform.md.domain.model.FuzzyLookupRule;
import com.drarara.platform.md.domain.model.GlobalSearchAction;
import com.drarara.platform.md.domain.model.GlobalSearchBoView;
import com.drarara.platform.md.domain.model.IdSurvivorshipRule;
import com.drarara.platform.md.domain.model.ImportAction;
import com.drarara.platform.md.domain.model.ImportDataAppAction;
import com.drarara.platform.md.domain.model.KeyAttribute;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.LOVValue;
import com.drarara.platform.md.domain.model.ManyToManyPickerSearchTypeConfig;
import com.drarara.platform.md.domain.model.MassUpdateAction;
import com.drarara.platform.md.domain.model.MergeOrSplit;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.platform.md.domain.model.ModelEditionVariable;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.platform.md.domain.model.ModelJobTask;
import com.drarara.platform.md.domain.model.ModelPrivGrant;
import com.drarara.platform.md.domain.model.MyTasksAction;
import com.drarara.platform.md.domain.model.NamedQuery;
import com.drarara.platform.md.domain.model.NavigationGroup;
import com.drarara.platform.md.domain.model.NavigationItem;
import com.drarara.platform.md.domain.model.ObjectProperty;
import com.drarara.platform.md.domain.model.OpenDashboardAction;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.PluginEnricherInput;
import com.drarara.platform.md.domain.model.PluginEnricherOutput;
import com.drarara.platform.md.domain.model.PluginEnricherParam;
import com.drarara.platform.md.domain.model.PluginMatcherInput;
import com.drarara.platform.md.domain.model.PluginMatcherParam;
import com.drarara.platform.md.domain.model.PluginValidator;
import com.drarara.platform.md.domain.model.PluginValidatorInput;
import com.drarara.platform.md.domain.model.PluginValidatorParam;
import com.drarara.platform.md.domain.model.Publisher;
import com.drarara.platform.md.domain.model.QueryObject;
import com.drarara.platform.md.domain.model.QueryParameter;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.domain.model.ReferenceAttributeEditionConfig;
import com.drarara.platform.md.domain.model.ReferenceAttributeNavigationConfig;
import com.drarara.platform.md.domain.model.ReferenceFormFieldConfig;
import com.drarara.platform.md.domain.model.ReferencePickerSearchTypeConfig;
import com.drarara.platform.md.domain.model.RetentionPolicy;
import com.drarara.platform.md.domain.model.ReviewAndConfirm;
import com.drarara.platform.md.domain.model.ReviewSuggestions;
import com.drarara.platform.md.domain.model.SearchForm;
import com.drarara.platform.md.domain.model.SearchParameter;
import com.drarara.platform.md.domain.model.SemQLEnricher;
import com.drarara.platform.md.domain.model.SemQLEnricherExpression;
import com.drarara.platform.md.domain.model.SemQLMatchRule;
import com.drarara.platform.md.domain.model.SemQLMatchRuleBinningExpression;
import com.drarara.platform.md.domain.model.SemQLMatcher;
import com.drarara.platform.md.domain.model.SqlFunction;
import com.drarara.platform.md.domain.model.StandardSurvivorshipRule;
import com.drarara.platform.md.domain.model.StartWorkflowAction;
import com.drarara.platform.md.domain.model.StartWorkflowEntityAction;
import com.drarara.platform.md.domain.model.StepEnricherTrigger;
import com.drarara.platform.md.domain.model.StepProcedureArgBinding;
import com.drarara.platform.md.domain.model.StepProcedureTrigger;
import com.drarara.platform.md.domain.model.StepTransitionValidation;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.platform.md.domain.model.StepperFinishValidation;
import com.drarara.platform.md.domain.model.StepperProcedureArgBinding;
import com.drarara.platform.md.domain.model.StepperProcedureTrigger;
import com.drarara.platform.md.domain.model.SubjectNameAttribute;
import com.drarara.platform.md.domain.model.SurvivorshipRuleAttribute;
import com.drarara.platform.md.domain.model.TableAttribute;
import com.drarara.platform.md.domain.model.TableColumn;
import com.drarara.platform.md.domain.model.UniqueKey;
import com.drarara.platform.md.domain.model.UrlAction;
import com.drarara.platform.md.domain.model.UserDefinedType;
import com.drarara.platform.md.domain.model.ViewProfileAction;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.platform.md.domain.model.WorkflowTask;
import com.drarara.platform.md.domain.model.WorkflowTaskNotification;
import com.drarara.platform.md.domain.model.WorkflowTransition;
import com.drarara.platform.md.domain.model.WorkflowTransitionNotification;
import com.drarara.platform.md.validation.validators.AbstractFieldDisplayCardValidator;
import com.drarara.platform.md.validation.validators.AbstractSearchTypeConfigCustomFormValidator;
import com.drarara.platform.md.validation.validators.AbstractStepTriggerEventValidator;
import com.drarara.platform.md.validation.validators.ActionAvailableForGDOrMDOrSEValidator;
import com.drarara.platform.md.validation.validators.ActionAvailableForMasterDataEntityTypeValidator;
import com.drarara.platform.md.validation.validators.ActionAvailableForMasterDataValidator;
import com.drarara.platform.md.validation.validators.ActionDependsOnEntityCapabilitiesValidator;
import com.drarara.platform.md.validation.validators.ActionForMasterDataPublisherValidator;
import com.drarara.platform.md.validation.validators.ActionLabelValidator;
import com.drarara.platform.md.validation.validators.AppActionParentMandatoryForNonRoot;
import com.drarara.platform.md.validation.validators.AppActionPositionValidator;
import com.drarara.platform.md.validation.validators.ApplicationDefaultActionValidator;
import com.drarara.platform.md.validation.validators.AttributeI18nedValidator;
import com.drarara.platform.md.validation.validators.AttributeLengthValidator;
import com.drarara.platform.md.validation.validators.AttributePrecisionValidator;
import com.drarara.platform.md.validation.validators.AttributeScaleValidator;
import com.drarara.platform.md.validation.validators.AttributeValueSeparatorValidator;
import com.drarara.platform.md.validation.validators.AuthoringActionDependsOnStepperCapabilitiesValidator;
import com.drarara.platform.md.validation.validators.AuthoringMethodValidator;
import com.drarara.platform.md.validation.validators.BOVIewTransitionManyPathSemQLValidator;
import com.drarara.platform.md.validation.validators.BOViewEntityCustomDisplayCardValidator;
import com.drarara.platform.md.validation.validators.BOViewEntitySortExpressionValidator;
import com.drarara.platform.md.validation.validators.BrowseBusinessViewActionAppliedFilterValidator;
import com.drarara.platform.md.validation.validators.BrowseBusinessViewActionViewTypeValidator;
import com.drarara.platform.md.validation.validators.BrowseBusinessViewValidator;
import com.drarara.platform.md.validation.validators.BusinessObjectViewValidator;
import com.drarara.platform.md.validation.validators.BusinessViewNameUnicityInModelValidator;
import com.drarara.platform.md.validation.validators.CollectionDisplayValidator;
import com.drarara.platform.md.validation.validators.CollectionStepCollectionViewValidator;
import com.drarara.platform.md.validation.validators.CollectionStepCopyActionEnablementValidator;
import com.drarara.platform.md.validation.validators.CollectionStepCustomCollectionLabelValidator;
import com.drarara.platform.md.validation.validators.CollectionStepDefaultDisplayTypeValidator;
import com.drarara.platform.md.validation.validators.CollectionStepDisplayCardValidator;
import com.drarara.platform.md.validation.validators.CollectionStepFDNAttributeValidator;
import com.drarara.platform.md.validation.validators.CollectionStepGridTileHeightValidator;
import com.drarara.platform.md.validation.validators.CollectionStepManyToManyDisplayTypeValidator;
import com.drarara.platform.md.validation.validators.CollectionStepManyToManyPickerValidator;
import com.drarara.platform.md.validation.validators.CollectionStepManyToManyRelationValidator;
import com.drarara.platform.md.validation.validators.CollectionStepManyToManySortExpressionValidator;
import com.drarara.platform.md.validation.validators.CollectionStepMustAllowOneDisplayTypeValidator;
import com.drarara.platform.md.validation.validators.CollectionStepOneToManyRelationValidator;
import com.drarara.platform.md.validation.validators.CollectionStepSortExpressionValidator;
import com.drarara.platform.md.validation.validators.CollectionTransitionMandatoryRefValidator;
import com.drarara.platform.md.validation.validators.CollectionViewDisplayCardValidator;
import com.drarara.platform.md.validation.validators.DashboardNamesValidator;
import com.drarara.platform.md.validation.validators.DashboardParameterValidator;
import com.drarara.platform.md.validation.validators.DatabaseViewViewTypeValidator;
import com.drarara.platform.md.validation.validators.DefaultActionSetValidator;
import com.drarara.platform.md.validation.validators.DefaultCollectionValidator;
import com.drarara.platform.md.validation.validators.DefaultFormValidator;
import com.drarara.platform.md.validation.validators.DeleteActionParentEntityEnableDeleteValidator;
import com.drarara.platform.md.validation.validators.DisplayCardAvatarImageValueValidator;
import com.drarara.platform.md.validation.validators.DisplayCardPrimaryImageFallbackValueValidator;
import com.drarara.platform.md.validation.validators.DisplayCardPrimaryImageValueValidator;
import com.drarara.platform.md.validation.validators.DisplayPropertyValidator;
import com.drarara.platform.md.validation.validators.DupsAndUniqueValidationInAuthoringValidator;
import com.drarara.platform.md.validation.validators.DupsManagerCheckoutSortExpressionValidator;
import com.drarara.platform.md.validation.validators.DupsManagerCollectionValidator;
import com.drarara.platform.md.validation.validators.DupsManagerJobValidator;
import com.drarara.platform.md.validation.validators.DupsManagerMustAllowOneDisplayTypeValidator;
import com.drarara.platform.md.validation.validators.DupsManagerNameUnicityInModelValidator;
import com.drarara.platform.md.validation.validators.DupsManagerOnEntityValidator;
import com.drarara.platform.md.validation.validators.DupsManagerTableViewCollectionValidator;
import com.drarara.platform.md.validation.validators.EmbeddedCollectionNavigationConfigValidator;
import com.drarara.platform.md.validation.validators.EnableHierarchyValidator;
import com.drarara.platform.md.validation.validators.EnricherCacheMetaValidator;
import com.drarara.platform.md.validation.validators.EnricherConditionValidator;
import com.drarara.platform.md.validation.validators.EnricherNameUnicityValidator;
import com.drarara.platform.md.validation.validators.EntityAttributeNSValidator;
import com.drarara.platform.md.validation.validators.EntityAttributePhysicalNSValidator;
import com.drarara.platform.md.validation.validators.EntityAttributePositionValidator;
import com.drarara.platform.md.validation.validators.EntityDefaultDisplayCardValidator;
import com.drarara.platform.md.validation.validators.EntityPKAttributeValidator;
import com.drarara.platform.md.validation.validators.EntityParentEntityCircularRefValidator;
import com.drarara.platform.md.validation.validators.EntityPhysicalNameUnicityValidator;
import com.drarara.platform.md.validation.validators.EntityRetentionDurationValidator;
import com.drarara.platform.md.validation.validators.EntityRetentionUnitValidator;
import com.drarara.platform.md.validation.validators.EntityTypeValidator;
import com.drarara.platform.md.validation.validators.FieldComponentValidator;
import com.drarara.platform.md.validation.validators.FieldDefaultDataTypeValidator;
import com.drarara.platform.md.validation.validators.FieldPropertyValidator;
import com.drarara.platform.md.validation.validators.FolderActionNameValidator;
import com.drarara.platform.md.validation.validators.FormCollectionReferencedCollectionValidator;
import com.drarara.platform.md.validation.validators.FormContainerNameValidator;
import com.drarara.platform.md.validation.validators.FormDocumentationValidator;
import com.drarara.platform.md.validation.validators.FormElementPositionValidator;
import com.drarara.platform.md.validation.validators.FormSectionNameValidator;
import com.drarara.platform.md.validation.validators.FormSectionParentValidator;
import com.drarara.platform.md.validation.validators.FormStepEnableMasterValuePickingValidator;
import com.drarara.platform.md.validation.validators.FormStepFormTabOrFormSectionValidator;
import com.drarara.platform.md.validation.validators.FormStepValidationOnDataChangeValidator;
import com.drarara.platform.md.validation.validators.FormTabIconUrlValidator;
import com.drarara.platform.md.validation.validators.FormTabNameValidator;
import com.drarara.platform.md.validation.validators.FormTabPositionValidator;
import com.drarara.platform.md.validation.validators.FormVisibleValueValidator;
import com.drarara.platform.md.validation.validators.FullyQualifiedTransitionSemQLValidator;
import com.drarara.platform.md.validation.validators.FunctionArgumentValidator;
import com.drarara.platform.md.validation.validators.FuzzyMatchedEntityGoldenIdGenerationTypeValidator;
import com.drarara.platform.md.validation.validators.FuzzyMatchedEntityGoldenIdSequenceStartsWithValidator;
import com.drarara.platform.md.validation.validators.GlobalSearchBoViewSearchParameterValidator;
import com.drarara.platform.md.validation.validators.GlobalSearchBoViewSearchTypeConfigValidator;
import com.drarara.platform.md.validation.validators.GlobalSearchBoViewValidator;
import com.drarara.platform.md.validation.validators.GlobalSearchBoViewViewTypeValidator;
import com.drarara.platform.md.validation.validators.HistorizeMasterOnlyIfHistorizeGoldenValidator;
import com.drarara.platform.md.validation.validators.IdExpressionValidator;
import com.drarara.platform.md.validation.validators.IdGenerationTypeValidator;
import com.drarara.platform.md.validation.validators.IdSequenceStartsWithValidator;
import com.drarara.platform.md.validation.validators.IdSurvivorshipRuleSkipNullValidator;
import com.drarara.platform.md.validation.validators.ImageLibraryUrlValidator;
import com.drarara.platform.md.validation.validators.LOVLengthValidator;
import com.drarara.platform.md.validation.validators.LOVValueCodeLengthValidator;
import com.drarara.platform.md.validation.validators.LOVValueCountValidator;
import com.drarara.platform.md.validation.validators.MandatoryColumnDefValidator;
import com.drarara.platform.md.validation.validators.MatchRuleMatchOnExpressionValidator;
import com.drarara.platform.md.validation.validators.MatchScoreValidator;
import com.drarara.platform.md.validation.validators.MatchThresholdValidator;
import com.drarara.platform.md.validation.validators.MatcherRefValidator;
import com.drarara.platform.md.validation.validators.ModelDefinesEntityValidator;
import com.drarara.platform.md.validation.validators.ModelEditionVariableNameValidator;
import com.drarara.platform.md.validation.validators.ModelJobTasksOrderingValidator;
import com.drarara.platform.md.validation.validators.ModelPrivGrantConsistencyValidator;
import com.drarara.platform.md.validation.validators.ModelPrivGrantRoleNameValidator;
import com.drarara.platform.md.validation.validators.NamedQueryValidator;
import com.drarara.platform.md.validation.validators.NextGenModelValidator;
import com.drarara.platform.md.validation.validators.NoLOBRefValidator;
import com.drarara.platform.md.validation.validators.NullOrStrictlyPositiveIntegerValidator;
import com.drarara.platform.md.validation.validators.ObjectPropertyMandatoryRefValidator;
import com.drarara.platform.md.validation.validators.ObjectPropertySemQLValidator;
import com.drarara.platform.md.validation.validators.OptionalStrictlyPositiveIntegerValidator;
import com.drarara.platform.md.validation.validators.PKAtomicTypeValidator;
import com.drarara.platform.md.validation.validators.PhysicalObjectNameValidator;
import com.drarara.platform.md.validation.validators.PhysicalPrefixValidator;
import com.drarara.platform.md.validation.validators.PlatformRoleNameValidator;
import com.drarara.platform.md.validation.validators.PluginEnricherMetaValidator;
import com.drarara.platform.md.validation.validators.PluginEnricherThreadPoolSizeValidator;
import com.drarara.platform.md.validation.validators.PluginValidatorMetaValidator;
import com.drarara.platform.md.validation.validators.PluginValidatorThreadPoolSizeValidator;
import com.drarara.platform.md.validation.validators.ProcedureArgumentsInAuthoringValidator;
import com.drarara.platform.md.validation.validators.RecommendedBOViewEntityNotNullDisplayCard;
import com.drarara.platform.md.validation.validators.ReferenceAttributeNavigationConfigBOViewValidator;
import com.drarara.platform.md.validation.validators.ReferenceAttributeNavigationConfigFormValidator;
import com.drarara.platform.md.validation.validators.ReferenceDeletePropagationValidator;
import com.drarara.platform.md.validation.validators.ReferenceFormFieldConfigCollectionViewValidator;
import com.drarara.platform.md.validation.validators.ReferenceFormFieldConfigCreationStepperValidator;
import com.drarara.platform.md.validation.validators.ReferenceFormFieldConfigFormFieldValidator;
import com.drarara.platform.md.validation.validators.ReferenceSplitDuplicatePropagationSuggestUsageValidator;
import com.drarara.platform.md.validation.validators.ReferenceSplitDuplicatePropagationValidator;
import com.drarara.platform.md.validation.validators.RelativeWitdhValidator;
import com.drarara.platform.md.validation.validators.RetentionPolicyDurationValidator;
import com.drarara.platform.md.validation.validators.RetentionPolicyFullValidator;
import com.drarara.platform.md.validation.validators.RetentionPolicyRefValidator;
import com.drarara.platform.md.validation.validators.RetentionPolicyUnitValidator;
import com.drarara.platform.md.validation.validators.RowCheckConstraintSemQLValidator;
import com.drarara.platform.md.validation.validators.SearchParameterBoundSelectExpressionMandatoryValidator;
import com.drarara.platform.md.validation.validators.SearchParameterBoundSelectExpressionValidator;
import com.drarara.platform.md.validation.validators.SearchParameterLengthValidator;
import com.drarara.platform.md.validation.validators.SearchParameterLookupEntityMandatoryValidator;
import com.drarara.platform.md.validation.validators.SearchParameterNameNotConflictingValidator;
import com.drarara.platform.md.validation.validators.SearchParameterPrecisionValidator;
import com.drarara.platform.md.validation.validators.SearchParameterPrimaryTextExpressionMandatoryValidator;
import com.drarara.platform.md.validation.validators.SearchParameterScaleValidator;
import com.drarara.platform.md.validation.validators.SearchParameterTextExpressionValidator;
import com.drarara.platform.md.validation.validators.SemQLAttributeLogicalValidator;
import com.drarara.platform.md.validation.validators.SemQLEnricherExpressionSemQLValidator;
import com.drarara.platform.md.validation.validators.SemQLValidator;
import com.drarara.platform.md.validation.validators.SqlFunctionCategorieValidator;
import com.drarara.platform.md.validation.validators.SqlFunctionNameValidator;
import com.drarara.platform.md.validation.validators.SqlFunctionSchemaValidator;
import com.drarara.platform.md.validation.validators.SqlFunctionUniqueNameValidator;
import com.drarara.platform.md.validation.validators.SqlFunctionsMustBeProceduresValidator;
import com.drarara.platform.md.validation.validators.StepEnricherEnricherValidator;
import com.drarara.platform.md.validation.validators.StepOnParentCreateOrEditValidator;
import com.drarara.platform.md.validation.validators.StepProcedureTriggerArgBindingsValidator;
import com.drarara.platform.md.validation.validators.StepperNameUnicityInModelValidator;
import com.drarara.platform.md.validation.validators.StepperProcedureTriggerArgBindingsValidator;
import com.drarara.platform.md.validation.validators.StepperRootCollectionValidator;
import com.drarara.platform.md.validation.validators.StrictlyPositiveIntegerValidator;
import com.drarara.platform.md.validation.validators.SurvivorshipRuleAttributesValidator;
import com.drarara.platform.md.validation.validators.SurvivorshipRuleConsolidationStrategyValidator;
import com.drarara.platform.md.validation.validators.SurvivorshipRulePublisherRankingValidator;
import com.drarara.platform.md.validation.validators.SurvivorshipRuleRefValidator;
import com.drarara.platform.md.validation.validators.TemplateReservedPhysicalValidator;
import com.drarara.platform.md.validation.validators.TransitionNameValidator;
import com.drarara.platform.md.validation.validators.TransitionVisibleValidator;
import com.drarara.platform.md.validation.validators.UDTLengthValidator;
import com.drarara.platform.md.validation.validators.UDTPrecisionValidator;
import com.drarara.platform.md.validation.validators.UDTScaleValidator;
import com.drarara.platform.md.validation.validators.UseCustomLabelValidator;
import com.drarara.platform.md.validation.validators.ValidationScopeValidator;
import com.drarara.platform.md.validation.validators.ValidatorNameUnicityValidator;
import com.drarara.platform.md.validation.validators.VariableProviderNameValidator;
import com.drarara.platform.md.validation.validators.WorkflowConsistencyValidator;
import com.drarara.platform.md.validation.validators.WorkflowNameValidator;
import com.drarara.platform.md.validation.validators.WorkflowRoleNameValidator;
import com.drarara.platform.md.validation.validators.WorkflowStartEventNameValidator;
import com.drarara.platform.md.validation.validators.WorkflowTaskEntityValidator;
import com.drarara.platform.md.validation.validators.WorkflowTaskLabelValidator;
import com.drarara.platform.md.validation.validators.WorkflowTaskStepperValidator;
import com.drarara.platform.md.validation.validators.WorkflowTransitionAddToTaskRoleToCandidatesValidator;
import com.drarara.platform.md.validation.validators.WorkflowTransitionAssigneeLookupVariableValidator;
import com.drarara.platform.md.validation.validators.WorkflowTransitionCandidateAssigneeLookupTaskValidator;
import com.drarara.platform.md.validation.validators.WorkflowTransitionLabelValidator;
import com.drarara.platform.md.validation.validators.WorkflowTransitionSelectedTaskValidator;

/**
 * Builds the validation registry for the metadata model. Each registration binds one validator
 * class to one target and to the scopes in which it applies. A target is a whole object class, one
 * named property, or one named reference. Registrations are only added here; none is removed or
 * replaced.
 */
public class ValidationRegistryFactory {

  /**
   * Creates a new registry on every call, so two calls give two separate registries built from the
   * same metaModel. The method has no branches: every registration below runs on every call.
   */
  public ValidationRegistry createValidationRegistry(MetaModel metaModel) {
    // Every property and reference name below is a plain string passed to mdaProperty or
    // mdaReference, so the compiler never checks it against the model classes. A misspelled or
    // renamed name still compiles. Each string must stay identical, spelling included, to the name
    // the metaModel declares.
    final ValidationRegistry validationRegistry = new ValidationRegistry(metaModel);

    // Register custom validators:

    validationRegistry.registerValidator(new MdaObjectValidationTarget(
        Model.class), NextGenModelValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Scope rule kept throughout this method: every registration includes Scope.FULL and none is
    // UI-only, so the validators registered for FULL always include those registered for UI. An
    // entry whose array lists only Scope.FULL is not registered for Scope.UI at all. A UI-only
    // entry would break that rule.
    validationRegistry.registerValidator(mdaProperty(
        ActionDashboardParameter.class, "Name"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // With this second entry, ActionDashboardParameter.Name carries two validators, both listing
    // UI and FULL. Counting the Value entry below, a UI run applies two registrations to this
    // class and a FULL run applies three.
    validationRegistry.registerValidator(mdaProperty(
        ActionDashboardParameter.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Value is checked by DashboardParameterValidator in FULL only, while Name is mandatory and
    // unique in both scopes. FormChartParameter and FormDashboardParameter register the same three
    // entries, so the three parameter classes should change together.
    validationRegistry.registerValidator(mdaProperty(
        ActionDashboardParameter.class, "Value"), DashboardParameterValidator.class, new Scope[] { Scope.FULL });

    // LogicalObjectNameValidator together with NameUnicityInOwnerValidator on Name, both in both
    // scopes, is the pair most named classes in this file register. Some classes swap in an
    // in-model or class-specific unicity validator instead.
    validationRegistry.registerValidator(mdaProperty(
        ActionSet.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // A second validator on the same (ActionSet, "Name") target is added beside
    // LogicalObjectNameValidator, not in its place, so both apply to the same Name value in either
    // scope.
    validationRegistry.registerValidator(mdaProperty(
        ActionSet.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // ActionSet ends here at three registrations, each listing both scopes. A UI run and a FULL
    // run therefore apply the same three validators to an ActionSet, and no FULL-only rule exists
    // for this class.
    validationRegistry.registerValidator(mdaProperty(
        ActionSet.class, "Label"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Each image property gets MandatoryPropValidator and ImageLibraryUrlValidator as two separate
    // entries: AvatarImageUrl, LogoUrl, CoverImageUrl and FavIcon. Removing one entry leaves the
    // other check in place.
    validationRegistry.registerValidator(mdaProperty(
        Application.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Application's Name pair is registered unicity first and format second, the reverse of
    // ActionSet's order. Each member of the pair is a separate call with its own string literal,
    // so renaming Name in the metaModel means changing both lines.
    validationRegistry.registerValidator(mdaProperty(
        Application.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // ApplicationTitle uses MandatoryPropValidator with both scopes, so an Application is checked
    // for it during a UI run already, not only in a FULL run.
    validationRegistry.registerValidator(mdaProperty(
        Application.class, "ApplicationTitle"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // AvatarImageUrl opens the four image properties. Its entries come mandatory first and library
    // URL second, the order LogoUrl and CoverImageUrl keep and FavIcon reverses.
    validationRegistry.registerValidator(mdaProperty(
        Application.class, "AvatarImageUrl"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // This entry shares its target and its { UI, FULL } array with the line above, so in both
    // scopes AvatarImageUrl meets the same two validators.
    validationRegistry.registerValidator(mdaProperty(
        Application.class, "AvatarImageUrl"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // LogoUrl repeats the AvatarImageUrl pair. The property name is spelled out in each of its two
    // calls, so a rename needs both literals changed together.
    validationRegistry.registerValidator(mdaProperty(
        Application.class, "LogoUrl"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Second LogoUrl entry. Application now has seven registrations, and all seven list both
    // scopes.
    validationRegistry.registerValidator(mdaProperty(
        Application.class, "LogoUrl"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // CoverImageUrl repeats the same pair in the same order, mandatory check first.
    validationRegistry.registerValidator(mdaProperty(
        Application.class, "CoverImageUrl"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Second CoverImageUrl entry, again with the { UI, FULL } array shared by every Application
    // image entry.
    validationRegistry.registerValidator(mdaProperty(
        Application.class, "CoverImageUrl"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // FavIcon lists ImageLibraryUrlValidator before MandatoryPropValidator. Each entry is a
    // separate registration on the same target, so only the order of the two calls differs from
    // the other image properties, not the pair of validators bound.
    validationRegistry.registerValidator(mdaProperty(
        Application.class, "FavIcon"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // After this line, each of the four image properties of Application has exactly two
    // registrations in both scopes: eight entries out of the class's sixteen.
    validationRegistry.registerValidator(mdaProperty(
        Application.class, "FavIcon"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Label uses RecommendedNotNullValidator rather than MandatoryPropValidator, unlike
    // ApplicationTitle above.
    validationRegistry.registerValidator(mdaProperty(
        Application.class, "Label"), RecommendedNotNullValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // PlatformRoleNameValidator is registered with Scope.FULL only, here and on the RequiredRole
    // of every action. The role-name checks that include UI are WorkflowRoleNameValidator and
    // ModelPrivGrantRoleNameValidator.
    validationRegistry.registerValidator(mdaProperty(
        Application.class, "RequiredRoleName"), PlatformRoleNameValidator.class, new Scope[] { Scope.FULL });

    // The default-action reference carries two validators, MandatoryRefValidator and
    // ApplicationDefaultActionValidator, both in both scopes.
    validationRegistry.registerValidator(mdaReference(
        Application.class, "ApplicationReferencesDefaultAction"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Both validators on ApplicationReferencesDefaultAction carry the same array. Dropping
    // Scope.UI from one of them would leave the other still running in UI.
    validationRegistry.registerValidator(mdaReference(
        Application.class, "ApplicationReferencesDefaultAction"), ApplicationDefaultActionValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Visibility is Application's last registration. The class totals sixteen: all sixteen apply
    // in FULL and fifteen in UI. The single FULL-only entry is PlatformRoleNameValidator on
    // RequiredRoleName, so that property is checked by no registered validator in a UI run and by
    // PlatformRoleNameValidator in a FULL run.
    validationRegistry.registerValidator(mdaProperty(
        Application.class, "Visibility"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // AtomicAttribute, ComplexAttribute, ForeignAttribute and PKAttribute all register
    // EntityAttributeNSValidator and SemQLAttributeLogicalValidator on Name. Reference registers
    // the same pair on FromRoleName. Of these, only PKAttribute also registers
    // LogicalObjectNameValidator on Name.
    validationRegistry.registerValidator(mdaProperty(
        AtomicAttribute.class, "Name"), EntityAttributeNSValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // AtomicAttribute.Name is complete after this line with two registrations, both in both
    // scopes. Neither is NameUnicityInOwnerValidator, the unicity validator most named classes
    // here use.
    validationRegistry.registerValidator(mdaProperty(
        AtomicAttribute.class, "Name"), SemQLAttributeLogicalValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The physical column name carries PhysicalObjectNameValidator and
    // EntityAttributePhysicalNSValidator in both scopes, and TemplateReservedPhysicalValidator in
    // FULL only. ForeignAttribute.PhysicalName and PKAttribute.PhysicalColName get the same three.
    // ComplexAttribute uses PhysicalPrefixValidator on PhysicalPrefix in place of the first.
    validationRegistry.registerValidator(mdaProperty(
        AtomicAttribute.class, "PhysicalColName"), PhysicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Second PhysicalColName entry. The first two use { UI, FULL }; only the third,
    // TemplateReservedPhysicalValidator, narrows to FULL.
    validationRegistry.registerValidator(mdaProperty(
        AtomicAttribute.class, "PhysicalColName"), EntityAttributePhysicalNSValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // With this third entry, a UI run applies two validators to AtomicAttribute.PhysicalColName
    // and a FULL run applies three.
    validationRegistry.registerValidator(mdaProperty(
        AtomicAttribute.class, "PhysicalColName"), TemplateReservedPhysicalValidator.class, new Scope[] { Scope.FULL });

    // This reference name is shared by AtomicAttribute, DefinitionAttribute and PKAttribute, each
    // with its own MandatoryRefValidator entry.
    validationRegistry.registerValidator(mdaReference(
        AtomicAttribute.class, "AbstractAtomicAttributeReferencesAbstractAtomicType"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Length and Precision are registered for both scopes, but Scale for FULL alone. The same
    // split holds for DefinitionAttribute and PKAttribute, for UserDefinedType with its UDT
    // validators, and for SearchParameter with its own validators.
    validationRegistry.registerValidator(mdaProperty(
        AtomicAttribute.class, "Length"), AttributeLengthValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Precision shares the { UI, FULL } array with Length. Of the three size properties, only
    // Scale drops UI.
    validationRegistry.registerValidator(mdaProperty(
        AtomicAttribute.class, "Precision"), AttributePrecisionValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // During a UI run, AttributeLengthValidator and AttributePrecisionValidator apply to an
    // AtomicAttribute. AttributeScaleValidator applies only when a FULL run is requested.
    validationRegistry.registerValidator(mdaProperty(
        AtomicAttribute.class, "Scale"), AttributeScaleValidator.class, new Scope[] { Scope.FULL });

    // AttributeI18nedValidator is bound in two places: here and on DefinitionAttribute.I18ned,
    // both in both scopes. ComplexAttribute, ForeignAttribute and PKAttribute register no I18ned
    // entry.
    validationRegistry.registerValidator(mdaProperty(
        AtomicAttribute.class, "I18ned"), AttributeI18nedValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Label is mandatory in both scopes on each of the four entity attribute classes registered
    // here: AtomicAttribute, ComplexAttribute, ForeignAttribute and PKAttribute.
    validationRegistry.registerValidator(mdaProperty(
        AtomicAttribute.class, "Label"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // LOVValidationScope and MandatoryValidationScope each need their own ValidationScopeValidator
    // entry, because one entry covers a single property.
    validationRegistry.registerValidator(mdaProperty(
        AtomicAttribute.class, "LOVValidationScope"), ValidationScopeValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Entity attributes use EntityAttributePositionValidator on PosInParent, while
    // DefinitionAttribute uses PositionUnicityInOwnerValidator.
    validationRegistry.registerValidator(mdaProperty(
        AtomicAttribute.class, "PosInParent"), EntityAttributePositionValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // AttributeValueSeparatorValidator is bound here and on DefinitionAttribute.ValueSeparator.
    // The other attribute classes have no ValueSeparator entry.
    validationRegistry.registerValidator(mdaProperty(
        AtomicAttribute.class, "ValueSeparator"), AttributeValueSeparatorValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // This is the second ValidationScopeValidator entry for AtomicAttribute. The class totals
    // fifteen registrations: fifteen in FULL and thirteen in UI. The two FULL-only ones are
    // TemplateReservedPhysicalValidator on PhysicalColName and AttributeScaleValidator on Scale.
    validationRegistry.registerValidator(mdaProperty(
        AtomicAttribute.class, "MandatoryValidationScope"), ValidationScopeValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // This is the only RefUnicityInOwnerValidator registration in this file.
    validationRegistry.registerValidator(mdaReference(
        AttributePrivGrant.class, "AttributePrivGrantReferencesAttribute"), RefUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The sort expression gets BOViewEntitySortExpressionValidator in both scopes and the generic
    // SemQLValidator in FULL only.
    validationRegistry.registerValidator(mdaProperty(
        BOViewEntity.class, "SortExpression"), BOViewEntitySortExpressionValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Because this generic check is FULL only, a UI run applies
    // BOViewEntitySortExpressionValidator alone to SortExpression, and a FULL run applies both
    // validators to the same value.
    validationRegistry.registerValidator(mdaProperty(
        BOViewEntity.class, "SortExpression"), SemQLValidator.class, new Scope[] { Scope.FULL });

    // The display-card reference has a second entry further down this group:
    // BOViewEntityCustomDisplayCardValidator, FULL only.
    validationRegistry.registerValidator(mdaReference(
        BOViewEntity.class, "BOViewEntityReferencesDisplayCard"), RecommendedBOViewEntityNotNullDisplayCard.class, new Scope[] { Scope.UI, Scope.FULL });

    // BOViewEntity.Name gets the common LogicalObjectNameValidator and NameUnicityInOwnerValidator
    // pair. The two entries are apart in the source but share the same class and property target.
    validationRegistry.registerValidator(mdaProperty(
        BOViewEntity.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // EmbeddedCollectionNavigationConfigValidator is registered only here, on an owned reference
    // of BOViewEntity, and only for FULL.
    validationRegistry.registerValidator(mdaReference(
        BOViewEntity.class, "BOViewEntityOwnsReferenceAttributeNavigationConfigs"), EmbeddedCollectionNavigationConfigValidator.class, new Scope[] { Scope.FULL });

    // The Form, Entity and Collection references of BOViewEntity are each mandatory in both
    // scopes, as three separate entries.
    validationRegistry.registerValidator(mdaReference(
        BOViewEntity.class, "BOViewEntityReferencesForm"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // This is the second BOViewEntity.Name entry; both Name validators list UI and FULL.
    validationRegistry.registerValidator(mdaProperty(
        BOViewEntity.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // This is the second of the three mandatory references of BOViewEntity. Like the Form
    // reference above, it is checked in a UI run as well.
    validationRegistry.registerValidator(mdaReference(
        BOViewEntity.class, "BOViewEntityReferencesEntity"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // This is the third mandatory reference. Each reference name is its own literal, so renaming
    // one reference in the metaModel touches one line here and leaves the other two as they are.
    validationRegistry.registerValidator(mdaReference(
        BOViewEntity.class, "BOViewEntityReferencesCollection"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Second validator on the display-card reference: a UI run applies only
    // RecommendedBOViewEntityNotNullDisplayCard to it, and a FULL run applies both. With
    // TableAllowed below, BOViewEntity totals eleven registrations: eleven in FULL and seven in
    // UI.
    validationRegistry.registerValidator(mdaReference(
        BOViewEntity.class, "BOViewEntityReferencesDisplayCard"), BOViewEntityCustomDisplayCardValidator.class, new Scope[] { Scope.FULL });

    // CollectionDisplayValidator on TableAllowed is FULL only. CollectionView and FormCollection
    // register it on their TableAllowed as well.
    validationRegistry.registerValidator(mdaProperty(
        BOViewEntity.class, "TableAllowed"), CollectionDisplayValidator.class, new Scope[] { Scope.FULL });

    // The target-entity reference uses MandatoryRefValidator in both scopes. The form-collection
    // reference uses CollectionTransitionMandatoryRefValidator in FULL only.
    validationRegistry.registerValidator(mdaReference(
        BOViewTransition.class, "BOViewTransitionReferencesTargetBOViewEntity"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // CollectionTransitionMandatoryRefValidator is registered here and nowhere else in this
    // method, so BOViewTransition is the only class it is bound to.
    validationRegistry.registerValidator(mdaReference(
        BOViewTransition.class, "BOViewTransitionReferencesFormCollection"), CollectionTransitionMandatoryRefValidator.class, new Scope[] { Scope.FULL });

    // First of three Name entries for BOViewTransition. This LogicalObjectNameValidator and the
    // NameUnicityInOwnerValidator below list UI; the TransitionNameValidator entry between them
    // does not.
    validationRegistry.registerValidator(mdaProperty(
        BOViewTransition.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // TransitionNameValidator adds a FULL-only check on the same Name that carries the format and
    // unicity checks.
    validationRegistry.registerValidator(mdaProperty(
        BOViewTransition.class, "Name"), TransitionNameValidator.class, new Scope[] { Scope.FULL });

    // With this entry, BOViewTransition.Name has three registrations: a UI run applies two of them
    // and a FULL run applies all three.
    validationRegistry.registerValidator(mdaProperty(
        BOViewTransition.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // PositionUnicityInOwnerValidator on PosInParent is shared with DefinitionAttribute,
    // SemQLMatchRule and TableColumn, all in both scopes. The form element classes use
    // FormElementPositionValidator instead.
    validationRegistry.registerValidator(mdaProperty(
        BOViewTransition.class, "PosInParent"), PositionUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The visibility condition and the filter go through FullyQualifiedTransitionSemQLValidator,
    // and TransitionPath through BOVIewTransitionManyPathSemQLValidator, not through the generic
    // SemQLValidator.
    validationRegistry.registerValidator(mdaProperty(
        BOViewTransition.class, "VisibleInFormTabCondition"), FullyQualifiedTransitionSemQLValidator.class, new Scope[] { Scope.FULL });

    // Filter and VisibleInFormTabCondition both use FullyQualifiedTransitionSemQLValidator with
    // FULL only, so neither expression is checked during a UI run.
    validationRegistry.registerValidator(mdaProperty(
        BOViewTransition.class, "Filter"), FullyQualifiedTransitionSemQLValidator.class, new Scope[] { Scope.FULL });

    // BOVIewTransitionManyPathSemQLValidator is registered only on this property. TransitionPath
    // gets no mandatory entry here, unlike FormCollection.TransitionPath, which is mandatory in
    // both scopes.
    validationRegistry.registerValidator(mdaProperty(
        BOViewTransition.class, "TransitionPath"), BOVIewTransitionManyPathSemQLValidator.class, new Scope[] { Scope.FULL });

    // Every UseCustomLabelValidator entry in this method lists Scope.FULL alone; this is the first
    // of them.
    validationRegistry.registerValidator(mdaProperty(
        BOViewTransition.class, "UseCustomLabel"), UseCustomLabelValidator.class, new Scope[] { Scope.FULL });

    // IconUrl is the only BOViewTransition property with ImageLibraryUrlValidator, and it is
    // checked in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        BOViewTransition.class, "IconUrl"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // EnableHierarchyValidator is registered only here, in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        BOViewTransition.class, "EnableHierarchy"), EnableHierarchyValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // TransitionVisibleValidator is registered only here. BOViewTransition ends at thirteen
    // registrations: seven in UI and thirteen in FULL. The six FULL-only ones are
    // TransitionNameValidator, the form-collection reference, VisibleInFormTabCondition, Filter,
    // TransitionPath and UseCustomLabel.
    validationRegistry.registerValidator(mdaProperty(
        BOViewTransition.class, "TransitionVisible"), TransitionVisibleValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // App-action set: Name format and unicity, the parent-folder reference, icon and image URLs,
    // UseCustomLabel, RequiredRole and PosInFolder. The other app action classes below repeat this
    // set one entry at a time.
    validationRegistry.registerValidator(mdaProperty(
        BrowseBusinessViewAction.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // This is the second Name entry of BrowseBusinessViewAction. Both Name validators list UI and
    // FULL, as they do on the other app action classes below that register Name.
    validationRegistry.registerValidator(mdaProperty(
        BrowseBusinessViewAction.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The parent-folder reference has an abstract-style name but is registered separately on each
    // concrete action class. Those classes are BrowseBusinessViewAction, FolderAction,
    // GlobalSearchAction, MyTasksAction, OpenDashboardAction, StartWorkflowAction, UrlAction and
    // ViewProfileAction. A new action class gets none of these entries from this file until its
    // own lines are added.
    validationRegistry.registerValidator(mdaReference(
        BrowseBusinessViewAction.class, "AbstractAppActionReferencesParentFolder"), AppActionParentMandatoryForNonRoot.class, new Scope[] { Scope.UI, Scope.FULL });

    // This is the first validator on the business-view reference. During a UI run,
    // MandatoryRefValidator is the only one applied to this reference; BrowseBusinessViewValidator
    // joins it in FULL.
    validationRegistry.registerValidator(mdaReference(
        BrowseBusinessViewAction.class, "BrowseBusinessViewActionReferencesBusinessObjectView"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The business-view reference is mandatory in both scopes, and BrowseBusinessViewValidator
    // adds a FULL-only check on it. GlobalSearchBoView registers its own validator on its
    // business-view reference in both scopes.
    validationRegistry.registerValidator(mdaReference(
        BrowseBusinessViewAction.class, "BrowseBusinessViewActionReferencesBusinessObjectView"), BrowseBusinessViewValidator.class, new Scope[] { Scope.FULL });

    // Icon, Image and BusinessViewIconOverride all use ImageLibraryUrlValidator in both scopes,
    // giving this class three image entries.
    validationRegistry.registerValidator(mdaProperty(
        BrowseBusinessViewAction.class, "Icon"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Image is the second of the three image entries for this class, again in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        BrowseBusinessViewAction.class, "Image"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // UseCustomLabel is FULL only here too, so a UI run on a BrowseBusinessViewAction skips
    // UseCustomLabelValidator.
    validationRegistry.registerValidator(mdaProperty(
        BrowseBusinessViewAction.class, "UseCustomLabel"), UseCustomLabelValidator.class, new Scope[] { Scope.FULL });

    // ViewType has three class-specific validators in this method: this one,
    // DatabaseViewViewTypeValidator and GlobalSearchBoViewViewTypeValidator. This one and the
    // GlobalSearchBoView one include UI; the DatabaseView one is FULL only.
    validationRegistry.registerValidator(mdaProperty(
        BrowseBusinessViewAction.class, "ViewType"), BrowseBusinessViewActionViewTypeValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The applied-filter reference has two validators with different scopes:
    // BrowseBusinessViewActionAppliedFilterValidator in FULL only, and
    // ValidateRefMatchesCandidatesValidator in both.
    validationRegistry.registerValidator(mdaReference(
        BrowseBusinessViewAction.class, "BrowseBusinessViewActionReferencesAppliedFilter"), BrowseBusinessViewActionAppliedFilterValidator.class, new Scope[] { Scope.FULL });

    // ValidateRefMatchesCandidatesValidator is registered only on this reference. A UI run applies
    // it alone to the applied filter; a FULL run adds
    // BrowseBusinessViewActionAppliedFilterValidator.
    validationRegistry.registerValidator(mdaReference(
        BrowseBusinessViewAction.class, "BrowseBusinessViewActionReferencesAppliedFilter"), ValidateRefMatchesCandidatesValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // BusinessViewIconOverride is the third ImageLibraryUrlValidator entry on
    // BrowseBusinessViewAction, after Icon and Image.
    validationRegistry.registerValidator(mdaProperty(
        BrowseBusinessViewAction.class, "BusinessViewIconOverride"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // RequiredRole is checked only in FULL. Counting PosInFolder below, BrowseBusinessViewAction
    // totals fourteen registrations: nine in UI and fourteen in FULL.
    validationRegistry.registerValidator(mdaProperty(
        BrowseBusinessViewAction.class, "RequiredRole"), PlatformRoleNameValidator.class, new Scope[] { Scope.FULL });

    // AppActionPositionValidator on PosInFolder is FULL only on every app action that registers
    // it.
    validationRegistry.registerValidator(mdaProperty(
        BrowseBusinessViewAction.class, "PosInFolder"), AppActionPositionValidator.class, new Scope[] { Scope.FULL });

    // BrowseGraphAction registers IconUrl and Label, not Icon, Image, UseCustomLabel and
    // PosInFolder. It also has no parent-folder reference entry.
    validationRegistry.registerValidator(mdaProperty(
        BrowseGraphAction.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // This is the second BrowseGraphAction.Name entry; both Name entries list UI and FULL.
    validationRegistry.registerValidator(mdaProperty(
        BrowseGraphAction.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Record actions with a Label property get ActionLabelValidator in FULL only. App actions with
    // a UseCustomLabel property get UseCustomLabelValidator in FULL only instead.
    validationRegistry.registerValidator(mdaProperty(
        BrowseGraphAction.class, "Label"), ActionLabelValidator.class, new Scope[] { Scope.FULL });

    // BrowseGraphAction has no Condition or ItemsLimit entry, unlike CopyAction and DeleteAction.
    validationRegistry.registerValidator(mdaProperty(
        BrowseGraphAction.class, "IconUrl"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // BrowseGraphAction ends at five registrations: three in UI (the Name pair and IconUrl) and
    // five in FULL.
    validationRegistry.registerValidator(mdaProperty(
        BrowseGraphAction.class, "RequiredRole"), PlatformRoleNameValidator.class, new Scope[] { Scope.FULL });

    // BrowseEntitiesFolderAction has only these two entries in this file.
    validationRegistry.registerValidator(mdaProperty(
        BrowseEntitiesFolderAction.class, "RequiredRole"), PlatformRoleNameValidator.class, new Scope[] { Scope.FULL });

    // Both BrowseEntitiesFolderAction entries are FULL only, so no validator is registered for
    // this class under Scope.UI. No Name entry exists for it at all.
    validationRegistry.registerValidator(mdaProperty(
        BrowseEntitiesFolderAction.class, "PosInFolder"), AppActionPositionValidator.class, new Scope[] { Scope.FULL });

    // BusinessEntityBuiltInFilter and FormCollectionBuiltInFilter register the same five entries:
    // Name format and unicity, Label mandatory, SemQLCondition mandatory in both scopes, and
    // SemQLCondition SemQL-checked in FULL.
    validationRegistry.registerValidator(mdaProperty(
        BusinessEntityBuiltInFilter.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // BusinessEntityBuiltInFilter lists unicity before format on Name; FormCollectionBuiltInFilter
    // uses the same order.
    validationRegistry.registerValidator(mdaProperty(
        BusinessEntityBuiltInFilter.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Label gets MandatoryPropValidator rather than RecommendedNotNullValidator, on both built-in
    // filter classes.
    validationRegistry.registerValidator(mdaProperty(
        BusinessEntityBuiltInFilter.class, "Label"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // This is the first of two entries on SemQLCondition. A UI run applies only this mandatory
    // check; the SemQL check is added in FULL.
    validationRegistry.registerValidator(mdaProperty(
        BusinessEntityBuiltInFilter.class, "SemQLCondition"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // BusinessEntityBuiltInFilter ends at five registrations, four of them in UI. SemQLValidator
    // on SemQLCondition is the only FULL-only one.
    validationRegistry.registerValidator(mdaProperty(
        BusinessEntityBuiltInFilter.class, "SemQLCondition"), SemQLValidator.class, new Scope[] { Scope.FULL });

    // "AbstractSearchTypeConfigReferencesCustomForm" is registered one concrete class at a time,
    // each with Scope.FULL only. The classes are BusinessEntitySearchTypeConfig,
    // DupsCheckoutSearchTypeConfig, FormCollectionSearchTypeConfig,
    // ManyToManyPickerSearchTypeConfig and ReferencePickerSearchTypeConfig.
    validationRegistry.registerValidator(mdaReference(
        BusinessEntitySearchTypeConfig.class, "AbstractSearchTypeConfigReferencesCustomForm"), AbstractSearchTypeConfigCustomFormValidator.class, new Scope[] { Scope.FULL });

    // The root-entity reference is mandatory in both scopes.
    validationRegistry.registerValidator(mdaReference(
        BusinessObjectView.class, "BusinessObjectViewReferencesRootBOViewEntity"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Filter on BusinessObjectView gets only the SemQL check, in FULL only; no entry makes it
    // mandatory.
    validationRegistry.registerValidator(mdaProperty(
        BusinessObjectView.class, "Filter"), SemQLValidator.class, new Scope[] { Scope.FULL });

    // RecommendedNotNullValidator is registered three times for BusinessObjectView: on RootLabel,
    // RootPluralLabel and Label, each in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        BusinessObjectView.class, "RootLabel"), RecommendedNotNullValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // BusinessObjectViewValidator is keyed on the owned BOViewEntities reference, FULL only.
    validationRegistry.registerValidator(mdaReference(
        BusinessObjectView.class, "BusinessObjectViewOwnsBOViewEntities"), BusinessObjectViewValidator.class, new Scope[] { Scope.FULL });

    // RootPluralLabel gets the same recommended check as RootLabel, with the same { UI, FULL }
    // array.
    validationRegistry.registerValidator(mdaProperty(
        BusinessObjectView.class, "RootPluralLabel"), RecommendedNotNullValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Name uses BusinessViewNameUnicityInModelValidator instead of NameUnicityInOwnerValidator.
    // DupsManager and Stepper use their own in-model variants the same way.
    validationRegistry.registerValidator(mdaProperty(
        BusinessObjectView.class, "Name"), BusinessViewNameUnicityInModelValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The format check on BusinessObjectView.Name sits beside the in-model unicity entry above;
    // both list UI and FULL.
    validationRegistry.registerValidator(mdaProperty(
        BusinessObjectView.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Label is the third recommended, not mandatory, text property of BusinessObjectView.
    validationRegistry.registerValidator(mdaProperty(
        BusinessObjectView.class, "Label"), RecommendedNotNullValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // IconUrl gets the shared ImageLibraryUrlValidator in both scopes, as do the IconUrl
    // properties of the actions, Entity and Stepper.
    validationRegistry.registerValidator(mdaProperty(
        BusinessObjectView.class, "IconUrl"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // BusinessObjectView ends at ten registrations: seven in UI and ten in FULL. The three
    // FULL-only ones are the Filter SemQL check, BusinessObjectViewValidator on the owned
    // BOViewEntities, and this role check.
    validationRegistry.registerValidator(mdaProperty(
        BusinessObjectView.class, "RequiredRoleName"), PlatformRoleNameValidator.class, new Scope[] { Scope.FULL });

    // Name uses ValidatorNameUnicityValidator, which is shared with PluginValidator, rather than
    // NameUnicityInOwnerValidator.
    validationRegistry.registerValidator(mdaProperty(
        CheckConstraint.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Both Name entries of CheckConstraint list UI and FULL. ValidatorNameUnicityValidator takes
    // the place that NameUnicityInOwnerValidator holds on most classes.
    validationRegistry.registerValidator(mdaProperty(
        CheckConstraint.class, "Name"), ValidatorNameUnicityValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Label is mandatory in both scopes, as on PluginValidator, the other class that uses
    // ValidatorNameUnicityValidator.
    validationRegistry.registerValidator(mdaProperty(
        CheckConstraint.class, "Label"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // ValidationScopeValidator is bound to eight properties in this method: this one,
    // PluginValidator.ValidationScope, Reference.ValidationScope, UniqueKey.ValidationScope, and
    // the LOVValidationScope and MandatoryValidationScope of AtomicAttribute and ComplexAttribute.
    // CheckConstraint totals six registrations, five of them in UI.
    validationRegistry.registerValidator(mdaProperty(
        CheckConstraint.class, "ValidationScope"), ValidationScopeValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The scope array lists FULL before UI; it holds the same two scopes as the UI-then-FULL
    // arrays elsewhere.
    validationRegistry.registerValidator(mdaProperty(
        CheckConstraint.class, "Condition"), MandatoryPropValidator.class, new Scope[] { Scope.FULL, Scope.UI });

    // This uses RowCheckConstraintSemQLValidator, not SemQLValidator.
    // PluginValidatorInput.Expression uses the same validator.
    validationRegistry.registerValidator(mdaProperty(
        CheckConstraint.class, "Condition"), RowCheckConstraintSemQLValidator.class, new Scope[] { Scope.FULL });

    // Only Name, Label, EnabledOnParentCreate and the collection-view reference are registered for
    // UI. Every other CollectionStep entry is FULL only.
    validationRegistry.registerValidator(mdaProperty(
        CollectionStep.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // CollectionStep.Name gets the common pair, unicity first, both in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        CollectionStep.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // With Label, CollectionStep has three entries that include UI; EnabledOnParentCreate and the
    // collection-view reference bring that number to five.
    validationRegistry.registerValidator(mdaProperty(
        CollectionStep.class, "Label"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // StepOnParentCreateOrEditValidator is registered for both scopes here, but for FULL only on
    // FormStep.EnabledOnParentCreate.
    validationRegistry.registerValidator(mdaProperty(
        CollectionStep.class, "EnabledOnParentCreate"), StepOnParentCreateOrEditValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The collection-view reference is the last CollectionStep entry that runs in UI. All sixteen
    // CollectionStep entries after it list FULL alone.
    validationRegistry.registerValidator(mdaReference(
        CollectionStep.class, "CollectionStepReferencesCollectionView"), CollectionStepCollectionViewValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // CollectionStepFDNAttributeValidator is the one validator on the many-to-many FDN attribute
    // reference, FULL only.
    validationRegistry.registerValidator(mdaReference(
        CollectionStep.class, "CollectionStepReferencesManyToManyFDNAttribute"), CollectionStepFDNAttributeValidator.class, new Scope[] { Scope.FULL });

    // CollectionStepMustAllowOneDisplayTypeValidator is registered twice for this class: on
    // DisplayTableAllowed and on ManyToManyDisplayTableAllowed.
    validationRegistry.registerValidator(mdaProperty(
        CollectionStep.class, "DisplayTableAllowed"), CollectionStepMustAllowOneDisplayTypeValidator.class, new Scope[] { Scope.FULL });

    // CollectionStepCustomCollectionLabelValidator is registered only here. CollectionStep.Label
    // and CustomCollectionLabel are separate targets with different validators and scopes.
    validationRegistry.registerValidator(mdaProperty(
        CollectionStep.class, "CustomCollectionLabel"), CollectionStepCustomCollectionLabelValidator.class, new Scope[] { Scope.FULL });

    // The many-to-many picker collection view has its own validator, FULL only, distinct from the
    // one on the main collection-view reference, which includes UI.
    validationRegistry.registerValidator(mdaReference(
        CollectionStep.class, "CollectionStepReferencesManyToManyPickerCollectionView"), CollectionStepManyToManyPickerValidator.class, new Scope[] { Scope.FULL });

    // SortExpression gets CollectionStepSortExpressionValidator alone, while
    // ManyToManySortExpression also gets the generic SemQLValidator.
    validationRegistry.registerValidator(mdaProperty(
        CollectionStep.class, "SortExpression"), CollectionStepSortExpressionValidator.class, new Scope[] { Scope.FULL });

    // Filter gets the generic SemQLValidator with FULL only, as the Filter properties of
    // BOViewEntity's siblings do; it has no mandatory entry.
    validationRegistry.registerValidator(mdaProperty(
        CollectionStep.class, "Filter"), SemQLValidator.class, new Scope[] { Scope.FULL });

    // CollectionStep uses its own display-card validator. BOViewEntity, CollectionView,
    // DupsManager and the field classes each bind a different validator, or MandatoryRefValidator,
    // to their display-card references.
    validationRegistry.registerValidator(mdaReference(
        CollectionStep.class, "CollectionStepReferencesDisplayCard"), CollectionStepDisplayCardValidator.class, new Scope[] { Scope.FULL });

    // CollectionStepCopyActionEnablementValidator is keyed on EnableChildCopyOnParentCreate.
    // EnabledOnParentCreate above is a different property, with its own validator that includes
    // UI.
    validationRegistry.registerValidator(mdaProperty(
        CollectionStep.class, "EnableChildCopyOnParentCreate"), CollectionStepCopyActionEnablementValidator.class, new Scope[] { Scope.FULL });

    // CollectionStepGridTileHeightValidator is keyed on the DisplayGridAllowed flag, not on a
    // height property.
    validationRegistry.registerValidator(mdaProperty(
        CollectionStep.class, "DisplayGridAllowed"), CollectionStepGridTileHeightValidator.class, new Scope[] { Scope.FULL });

    // ManyToManySortExpression gets the generic SemQLValidator and
    // CollectionStepManyToManySortExpressionValidator, both FULL only.
    validationRegistry.registerValidator(mdaProperty(
        CollectionStep.class, "ManyToManySortExpression"), SemQLValidator.class, new Scope[] { Scope.FULL });

    // In a FULL run, both ManyToManySortExpression validators apply to the same value; in a UI
    // run, neither does.
    validationRegistry.registerValidator(mdaProperty(
        CollectionStep.class, "ManyToManySortExpression"), CollectionStepManyToManySortExpressionValidator.class, new Scope[] { Scope.FULL });

    // This is the second CollectionStepMustAllowOneDisplayTypeValidator entry for this class, on
    // the many-to-many table flag, and it is FULL only like the first.
    validationRegistry.registerValidator(mdaProperty(
        CollectionStep.class, "ManyToManyDisplayTableAllowed"), CollectionStepMustAllowOneDisplayTypeValidator.class, new Scope[] { Scope.FULL });

    // ManyToManyDefaultDisplayType and DefaultDisplayType have separate validators, both FULL
    // only.
    validationRegistry.registerValidator(mdaProperty(
        CollectionStep.class, "ManyToManyDefaultDisplayType"), CollectionStepManyToManyDisplayTypeValidator.class, new Scope[] { Scope.FULL });

    // CollectionStepManyToManyRelationValidator is keyed on the CreateChildUsingManyToManyPicker
    // flag rather than on a reference.
    validationRegistry.registerValidator(mdaProperty(
        CollectionStep.class, "CreateChildUsingManyToManyPicker"), CollectionStepManyToManyRelationValidator.class, new Scope[] { Scope.FULL });

    // The one-to-many reference has its own validator, FULL only, while the many-to-many
    // references above each have theirs.
    validationRegistry.registerValidator(mdaReference(
        CollectionStep.class, "CollectionStepReferencesOneToManyReference"), CollectionStepOneToManyRelationValidator.class, new Scope[] { Scope.FULL });

    // CollectionStep ends at twenty-one registrations: five in UI and twenty-one in FULL. A UI run
    // on a CollectionStep applies only the Name pair, Label, EnabledOnParentCreate and the
    // collection-view validator.
    validationRegistry.registerValidator(mdaProperty(
        CollectionStep.class, "DefaultDisplayType"), CollectionStepDefaultDisplayTypeValidator.class, new Scope[] { Scope.FULL });

    // CollectionView.Name gets the common pair in both scopes, format first.
    validationRegistry.registerValidator(mdaProperty(
        CollectionView.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // These two Name entries are the only CollectionView entries that include UI.
    validationRegistry.registerValidator(mdaProperty(
        CollectionView.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // CollectionDisplayValidator is bound to TableAllowed on three classes, BOViewEntity,
    // CollectionView and FormCollection, each time with FULL only.
    validationRegistry.registerValidator(mdaProperty(
        CollectionView.class, "TableAllowed"), CollectionDisplayValidator.class, new Scope[] { Scope.FULL });

    // MandatoryColumnDefValidator is keyed on the owned TableColumns reference, FULL only.
    validationRegistry.registerValidator(mdaReference(
        CollectionView.class, "CollectionViewOwnsTableColumns"), MandatoryColumnDefValidator.class, new Scope[] { Scope.FULL });

    // CollectionView ends at five registrations: two in UI and five in FULL.
    validationRegistry.registerValidator(mdaReference(
        CollectionView.class, "CollectionViewReferencesDisplayCard"), CollectionViewDisplayCardValidator.class, new Scope[] { Scope.FULL });

    // ComplexAttribute repeats the entity-attribute name checks. Its physical part is
    // PhysicalPrefix rather than a column name.
    validationRegistry.registerValidator(mdaProperty(
        ComplexAttribute.class, "Name"), SemQLAttributeLogicalValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // ComplexAttribute registers SemQLAttributeLogicalValidator before EntityAttributeNSValidator
    // on Name, the reverse of AtomicAttribute's order; the pair bound is the same.
    validationRegistry.registerValidator(mdaProperty(
        ComplexAttribute.class, "Name"), EntityAttributeNSValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // PhysicalPrefixValidator is registered only on this property.
    validationRegistry.registerValidator(mdaProperty(
        ComplexAttribute.class, "PhysicalPrefix"), PhysicalPrefixValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // EntityAttributePhysicalNSValidator covers PhysicalPrefix here, as it covers the physical
    // column names of AtomicAttribute, ForeignAttribute and PKAttribute.
    validationRegistry.registerValidator(mdaProperty(
        ComplexAttribute.class, "PhysicalPrefix"), EntityAttributePhysicalNSValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // ComplexAttributeReferencesComplexType is also the reference name of the referenced-side
    // entry on ComplexType, so the same literal appears under two target classes.
    validationRegistry.registerValidator(mdaReference(
        ComplexAttribute.class, "ComplexAttributeReferencesComplexType"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ComplexAttribute.class, "Label"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // PosInParent uses EntityAttributePositionValidator, as on AtomicAttribute, ForeignAttribute
    // and PKAttribute, all in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        ComplexAttribute.class, "PosInParent"), EntityAttributePositionValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // ComplexAttribute keeps AtomicAttribute's two validation-scope entries, but it has no Length,
    // Precision, Scale, I18ned or ValueSeparator entry.
    validationRegistry.registerValidator(mdaProperty(
        ComplexAttribute.class, "LOVValidationScope"), ValidationScopeValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // This is the second ValidationScopeValidator entry for ComplexAttribute. With the FULL-only
    // PhysicalPrefix entry below, the class totals ten registrations, nine of them in UI.
    validationRegistry.registerValidator(mdaProperty(
        ComplexAttribute.class, "MandatoryValidationScope"), ValidationScopeValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // TemplateReservedPhysicalValidator on PhysicalPrefix is FULL only. It is registered apart
    // from the prefix's two UI-and-FULL entries.
    validationRegistry.registerValidator(mdaProperty(
        ComplexAttribute.class, "PhysicalPrefix"), TemplateReservedPhysicalValidator.class, new Scope[] { Scope.FULL });

    // ComplexType.Name gets the common pair; it is among the classes with no FULL-only
    // registration.
    validationRegistry.registerValidator(mdaProperty(
        ComplexType.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ComplexType.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // RecommendedNotNullChildrenRefValidator is used on the owned definition attributes and, two
    // entries down, on the owned subject name. LOVType, ModelJob and ComplexTypeSubjectName use it
    // on their owned children too.
    validationRegistry.registerValidator(mdaReference(
        ComplexType.class, "ComplexTypeOwnsDefinitionAttributes"), RecommendedNotNullChildrenRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Label is mandatory in both scopes, as on LOVType and UserDefinedType.
    validationRegistry.registerValidator(mdaProperty(
        ComplexType.class, "Label"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // This is the second RecommendedNotNullChildrenRefValidator on ComplexType. With the
    // referenced-side entry below, ComplexType totals six registrations, all listing both scopes,
    // so UI and FULL runs apply the same set.
    validationRegistry.registerValidator(mdaReference(
        ComplexType.class, "ComplexTypeOwnsSubjectName"), RecommendedNotNullChildrenRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The reference name is the one declared on the attribute side
    // ("ComplexAttributeReferencesComplexType"), but the target class is ComplexType. This entry
    // is therefore keyed on the referenced type, not on the attribute that holds the reference.
    // LOVType and UserDefinedType are registered the same way with
    // "AbstractAtomicAttributeReferencesAbstractAtomicType". Renaming such a reference means
    // updating both the owning-side entries and these referenced-side entries.
    validationRegistry.registerValidator(mdaReference(
        ComplexType.class, "ComplexAttributeReferencesComplexType"), ReferencedObjectUsedValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // ComplexTypeSubjectName.Name gets LogicalObjectNameValidator only, with no unicity validator.
    validationRegistry.registerValidator(mdaProperty(
        ComplexTypeSubjectName.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // ComplexTypeSubjectName ends at two registrations, both in both scopes.
    validationRegistry.registerValidator(mdaReference(
        ComplexTypeSubjectName.class, "AbstractSubjectNameOwnsSubjectNameAttributes"), RecommendedNotNullChildrenRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // All three ComponentProperty entries are MandatoryPropValidator with Scope.FULL only, so no
    // property of this class is checked in UI scope.
    validationRegistry.registerValidator(mdaProperty(
        ComponentProperty.class, "Name"), MandatoryPropValidator.class, new Scope[] { Scope.FULL });

    // ValueInterpreter, like Name and DataType, is mandatory in FULL only, so a UI run applies
    // nothing to a ComponentProperty.
    validationRegistry.registerValidator(mdaProperty(
        ComponentProperty.class, "ValueInterpreter"), MandatoryPropValidator.class, new Scope[] { Scope.FULL });

    // ComponentProperty ends at three registrations, none of them in UI.
    validationRegistry.registerValidator(mdaProperty(
        ComponentProperty.class, "DataType"), MandatoryPropValidator.class, new Scope[] { Scope.FULL });

    // Record-action set, repeated on the other record actions: Name format and unicity and IconUrl
    // in both scopes; Label, Condition and RequiredRole in FULL only. Where ItemsLimit exists, it
    // gets NullOrStrictlyPositiveIntegerValidator in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        CopyAction.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // CopyAction's Name pair opens the group. CreateAction, DeleteAction and the other record
    // actions below open with the same two lines.
    validationRegistry.registerValidator(mdaProperty(
        CopyAction.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // ActionLabelValidator entries are FULL only on every class that registers them, so no
    // validator registered here applies to a record action's Label in a UI run.
    validationRegistry.registerValidator(mdaProperty(
        CopyAction.class, "Label"), ActionLabelValidator.class, new Scope[] { Scope.FULL });

    // Condition gets only the FULL-only SemQL check here. ReviewSuggestions is the one record
    // action whose Condition also runs in UI.
    validationRegistry.registerValidator(mdaProperty(
        CopyAction.class, "Condition"), SemQLValidator.class, new Scope[] { Scope.FULL });

    // The stepper reference of authoring actions carries two validators, both FULL only:
    // AuthoringMethodValidator here and AuthoringActionDependsOnStepperCapabilitiesValidator a few
    // entries below. CopyAction, CreateAction, EditAction, ImportAction and MassUpdateAction
    // register both. CreateDataAppAction and ImportDataAppAction register only the second.
    validationRegistry.registerValidator(mdaReference(
        CopyAction.class, "AbstractAuthoringActionReferencesStepper"), AuthoringMethodValidator.class, new Scope[] { Scope.FULL });

    // IconUrl is registered between the two stepper-reference entries and, unlike them, includes
    // UI.
    validationRegistry.registerValidator(mdaProperty(
        CopyAction.class, "IconUrl"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Both stepper-reference validators are FULL only, so a UI run applies nothing to
    // AbstractAuthoringActionReferencesStepper on a CopyAction.
    validationRegistry.registerValidator(mdaReference(
        CopyAction.class, "AbstractAuthoringActionReferencesStepper"), AuthoringActionDependsOnStepperCapabilitiesValidator.class, new Scope[] { Scope.FULL });

    // RequiredRole is FULL only, as on every action class here.
    validationRegistry.registerValidator(mdaProperty(
        CopyAction.class, "RequiredRole"), PlatformRoleNameValidator.class, new Scope[] { Scope.FULL });

    // CopyAction ends at nine registrations. Four include UI: the Name pair, IconUrl and
    // ItemsLimit. The other five (Label, Condition, RequiredRole and the two stepper-reference
    // validators) are FULL only.
    validationRegistry.registerValidator(mdaProperty(
        CopyAction.class, "ItemsLimit"), NullOrStrictlyPositiveIntegerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        CreateAction.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        CreateAction.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // CreateAction registers no Condition and no ItemsLimit entry, unlike CopyAction. Its Label
    // check is FULL only, as on the other record actions.
    validationRegistry.registerValidator(mdaProperty(
        CreateAction.class, "Label"), ActionLabelValidator.class, new Scope[] { Scope.FULL });

    // CreateAction binds the same stepper-reference literal as CopyAction, so both classes'
    // entries must follow a rename of that reference.
    validationRegistry.registerValidator(mdaReference(
        CreateAction.class, "AbstractAuthoringActionReferencesStepper"), AuthoringMethodValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        CreateAction.class, "IconUrl"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // These are the same two stepper-reference validators as on CopyAction, both FULL only, with
    // IconUrl registered between them.
    validationRegistry.registerValidator(mdaReference(
        CreateAction.class, "AbstractAuthoringActionReferencesStepper"), AuthoringActionDependsOnStepperCapabilitiesValidator.class, new Scope[] { Scope.FULL });

    // The created record type carries two validators with different scopes.
    // ActionAvailableForMasterDataValidator is FULL only, and
    // ActionAvailableForMasterDataEntityTypeValidator applies in both.
    // ImportAction.ImportedRecordType and the AvailableForMasterData property of EditAction and
    // MassUpdateAction get the same pair.
    validationRegistry.registerValidator(mdaProperty(
        CreateAction.class, "CreatedRecordType"), ActionAvailableForMasterDataValidator.class, new Scope[] { Scope.FULL });

    // Both CreatedRecordType entries use the literal "CreatedRecordType", so a rename of that
    // property needs both changed together.
    validationRegistry.registerValidator(mdaProperty(
        CreateAction.class, "CreatedRecordType"), ActionAvailableForMasterDataEntityTypeValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // ActionForMasterDataPublisherValidator is registered on AllowOtherPublishers of CreateAction
    // and ImportAction, FULL only.
    validationRegistry.registerValidator(mdaProperty(
        CreateAction.class, "AllowOtherPublishers"), ActionForMasterDataPublisherValidator.class, new Scope[] { Scope.FULL });

    // CreateAction ends at ten registrations: four in UI and ten in FULL.
    validationRegistry.registerValidator(mdaProperty(
        CreateAction.class, "RequiredRole"), PlatformRoleNameValidator.class, new Scope[] { Scope.FULL });

    // CreateDataAppAction follows the app-action set, without a parent-folder entry, and adds the
    // stepper-capabilities check.
    validationRegistry.registerValidator(mdaProperty(
        CreateDataAppAction.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // CreateDataAppAction has no parent-folder entry, so this Name pair and the image entries are
    // its only UI entries.
    validationRegistry.registerValidator(mdaProperty(
        CreateDataAppAction.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        CreateDataAppAction.class, "Icon"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        CreateDataAppAction.class, "Image"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The capabilities validator is keyed on CreateDataAppActionReferencesCreateAction, a
    // reference to a CreateAction, not on a stepper reference. ImportDataAppAction does the same
    // with its ImportAction reference.
    validationRegistry.registerValidator(mdaReference(
        CreateDataAppAction.class, "CreateDataAppActionReferencesCreateAction"), AuthoringActionDependsOnStepperCapabilitiesValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        CreateDataAppAction.class, "UseCustomLabel"), UseCustomLabelValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        CreateDataAppAction.class, "RequiredRole"), PlatformRoleNameValidator.class, new Scope[] { Scope.FULL });

    // CreateDataAppAction ends at eight registrations: four in UI (the Name pair, Icon and Image)
    // and eight in FULL.
    validationRegistry.registerValidator(mdaProperty(
        CreateDataAppAction.class, "PosInFolder"), AppActionPositionValidator.class, new Scope[] { Scope.FULL });

    // PhysicalName gets PhysicalObjectNameValidator and PropUnicityInOwnerValidator, both in both
    // scopes.
    validationRegistry.registerValidator(mdaProperty(
        DatabaseView.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        DatabaseView.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The entity reference is mandatory in both scopes, so a DatabaseView without it is caught in
    // a UI run.
    validationRegistry.registerValidator(mdaReference(
        DatabaseView.class, "DatabaseViewReferencesEntity"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        DatabaseView.class, "PhysicalName"), PhysicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        DatabaseView.class, "PhysicalName"), PropUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // DatabaseViewViewTypeValidator is FULL only, whereas the ViewType validators of
    // BrowseBusinessViewAction and GlobalSearchBoView include UI.
    validationRegistry.registerValidator(mdaProperty(
        DatabaseView.class, "ViewType"), DatabaseViewViewTypeValidator.class, new Scope[] { Scope.FULL });

    // With the owned-columns entry below, DatabaseView totals eight registrations, five of them in
    // UI. ViewType, Filter and the columns check are FULL only.
    validationRegistry.registerValidator(mdaProperty(
        DatabaseView.class, "Filter"), SemQLValidator.class, new Scope[] { Scope.FULL });

    // MandatoryChildrenRefValidator on the owned columns is FULL only.
    validationRegistry.registerValidator(mdaReference(
        DatabaseView.class, "DatabaseViewOwnsDatabaseViewColumns"), MandatoryChildrenRefValidator.class, new Scope[] { Scope.FULL });

    // Alias carries both MandatoryPropValidator and PropUnicityInOwnerValidator. SemQLExpression
    // is mandatory in both scopes and SemQL-checked in FULL.
    validationRegistry.registerValidator(mdaProperty(
        DatabaseViewColumn.class, "Alias"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        DatabaseViewColumn.class, "Alias"), PropUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // SemQLExpression is mandatory in both scopes. Its SemQL check, below, runs in FULL only.
    validationRegistry.registerValidator(mdaProperty(
        DatabaseViewColumn.class, "SemQLExpression"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // DatabaseViewColumn ends at four registrations, three of them in UI. SemQLValidator on
    // SemQLExpression is the FULL-only one.
    validationRegistry.registerValidator(mdaProperty(
        DatabaseViewColumn.class, "SemQLExpression"), SemQLValidator.class, new Scope[] { Scope.FULL });

    // DefinitionAttribute uses NameUnicityInOwnerValidator on Name and PropUnicityInOwnerValidator
    // on PhysicalColName. Entity attributes use the entity-namespace validators instead.
    validationRegistry.registerValidator(mdaProperty(
        DefinitionAttribute.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // DefinitionAttribute.Name gets no LogicalObjectNameValidator and no
    // EntityAttributeNSValidator. Its two entries are NameUnicityInOwnerValidator and this one.
    validationRegistry.registerValidator(mdaProperty(
        DefinitionAttribute.class, "Name"), SemQLAttributeLogicalValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // PhysicalColName here has this single entry. DefinitionAttribute binds neither
    // PhysicalObjectNameValidator nor TemplateReservedPhysicalValidator to it, unlike
    // AtomicAttribute.
    validationRegistry.registerValidator(mdaProperty(
        DefinitionAttribute.class, "PhysicalColName"), PropUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // This reference literal is shared with AtomicAttribute and PKAttribute, and with the
    // referenced-side entries on LOVType and UserDefinedType.
    validationRegistry.registerValidator(mdaReference(
        DefinitionAttribute.class, "AbstractAtomicAttributeReferencesAbstractAtomicType"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        DefinitionAttribute.class, "Length"), AttributeLengthValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        DefinitionAttribute.class, "Precision"), AttributePrecisionValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Scale is FULL only here, as on AtomicAttribute and PKAttribute.
    validationRegistry.registerValidator(mdaProperty(
        DefinitionAttribute.class, "Scale"), AttributeScaleValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        DefinitionAttribute.class, "I18ned"), AttributeI18nedValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        DefinitionAttribute.class, "Label"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // PosInParent uses PositionUnicityInOwnerValidator, where the entity attribute classes use
    // EntityAttributePositionValidator.
    validationRegistry.registerValidator(mdaProperty(
        DefinitionAttribute.class, "PosInParent"), PositionUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // DefinitionAttribute ends at eleven registrations, ten of them in UI; Scale is its only
    // FULL-only one. It has no LOVValidationScope or MandatoryValidationScope entry.
    validationRegistry.registerValidator(mdaProperty(
        DefinitionAttribute.class, "ValueSeparator"), AttributeValueSeparatorValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        DeleteAction.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        DeleteAction.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        DeleteAction.class, "Label"), ActionLabelValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        DeleteAction.class, "Condition"), SemQLValidator.class, new Scope[] { Scope.FULL });

    // IconUrl is DeleteAction's only image entry, in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        DeleteAction.class, "IconUrl"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // DeleteActionParentEntityEnableDeleteValidator is keyed on the Name target string rather than
    // on a property of its own, with Scope.FULL only. ActionDependsOnEntityCapabilitiesValidator
    // is keyed on Name the same way for several classes: DirectConfirmDupsAction,
    // ExplainRecordAction, ImportAction, MassUpdateAction, MergeOrSplit, ReviewAndConfirm and
    // ReviewSuggestions.
    validationRegistry.registerValidator(mdaProperty(
        DeleteAction.class, "Name"), DeleteActionParentEntityEnableDeleteValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        DeleteAction.class, "RequiredRole"), PlatformRoleNameValidator.class, new Scope[] { Scope.FULL });

    // DeleteAction ends at eight registrations: four in UI (the Name pair, IconUrl and ItemsLimit)
    // and eight in FULL. Its Name target carries three validators, two of them in UI.
    validationRegistry.registerValidator(mdaProperty(
        DeleteAction.class, "ItemsLimit"), NullOrStrictlyPositiveIntegerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        DirectConfirmDupsAction.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        DirectConfirmDupsAction.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        DirectConfirmDupsAction.class, "Label"), ActionLabelValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        DirectConfirmDupsAction.class, "Condition"), SemQLValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        DirectConfirmDupsAction.class, "IconUrl"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // ActionDependsOnEntityCapabilitiesValidator is Name's third entry for
    // DirectConfirmDupsAction; a UI run applies only the first two.
    validationRegistry.registerValidator(mdaProperty(
        DirectConfirmDupsAction.class, "Name"), ActionDependsOnEntityCapabilitiesValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        DirectConfirmDupsAction.class, "RequiredRole"), PlatformRoleNameValidator.class, new Scope[] { Scope.FULL });

    // DirectConfirmDupsAction ends at eight registrations, four of them in UI. It matches
    // DeleteAction entry for entry, except for the FULL-only validator on Name.
    validationRegistry.registerValidator(mdaProperty(
        DirectConfirmDupsAction.class, "ItemsLimit"), NullOrStrictlyPositiveIntegerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The three text expressions use the generic SemQLValidator in FULL only.
    validationRegistry.registerValidator(mdaProperty(
        DisplayCard.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        DisplayCard.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        DisplayCard.class, "PrimaryTextExpression"), SemQLValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        DisplayCard.class, "SecondaryTextExpression"), SemQLValidator.class, new Scope[] { Scope.FULL });

    // None of the three text expressions is mandatory here; each gets SemQLValidator alone, in
    // FULL only.
    validationRegistry.registerValidator(mdaProperty(
        DisplayCard.class, "SupportingTextExpression"), SemQLValidator.class, new Scope[] { Scope.FULL });

    // The avatar and primary image values have dedicated validators for both scopes. The fallback
    // image value is FULL only.
    validationRegistry.registerValidator(mdaProperty(
        DisplayCard.class, "AvatarImageValue"), DisplayCardAvatarImageValueValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        DisplayCard.class, "PrimaryImageValue"), DisplayCardPrimaryImageValueValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // DisplayCard ends at eight registrations: four in UI (the Name pair, AvatarImageValue and
    // PrimaryImageValue) and eight in FULL.
    validationRegistry.registerValidator(mdaProperty(
        DisplayCard.class, "PrimaryImageFallbackValue"), DisplayCardPrimaryImageFallbackValueValidator.class, new Scope[] { Scope.FULL });

    // DisplayPropertyValidator is registered only here, and DisplayProperty has this one entry.
    validationRegistry.registerValidator(mdaProperty(
        DisplayProperty.class, "Value"), DisplayPropertyValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // This is the second of the five custom-form bindings listed at
    // BusinessEntitySearchTypeConfig. Each of those classes has this single entry.
    validationRegistry.registerValidator(mdaReference(
        DupsCheckoutSearchTypeConfig.class, "AbstractSearchTypeConfigReferencesCustomForm"), AbstractSearchTypeConfigCustomFormValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        DupsManager.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Name unicity is checked by DupsManagerNameUnicityInModelValidator, not
    // NameUnicityInOwnerValidator.
    validationRegistry.registerValidator(mdaProperty(
        DupsManager.class, "Name"), DupsManagerNameUnicityInModelValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Label on DupsManager is recommended, not mandatory, as on BusinessObjectView and Stepper's
    // sibling view classes.
    validationRegistry.registerValidator(mdaProperty(
        DupsManager.class, "Label"), RecommendedNotNullValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The collection-view and table-view collection references have FULL-only validators. The
    // display-card and form-tab references are mandatory in both scopes.
    validationRegistry.registerValidator(mdaReference(
        DupsManager.class, "DupsManagerReferencesCollectionView"), DupsManagerCollectionValidator.class, new Scope[] { Scope.FULL });

    // The table-view collection reference has its own validator, FULL only, beside the
    // collection-view one above.
    validationRegistry.registerValidator(mdaReference(
        DupsManager.class, "DupsManagerReferencesTableViewCollection"), DupsManagerTableViewCollectionValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        DupsManager.class, "DupsManagerReferencesDisplayCard"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        DupsManager.class, "DupsManagerReferencesFormTab"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // DupsManagerMustAllowOneDisplayTypeValidator is keyed on CheckoutDisplayTableAllowed with
    // FULL only, as CollectionStep keys its own display-type validator on DisplayTableAllowed.
    validationRegistry.registerValidator(mdaProperty(
        DupsManager.class, "CheckoutDisplayTableAllowed"), DupsManagerMustAllowOneDisplayTypeValidator.class, new Scope[] { Scope.FULL });

    // This is the first CheckoutSortExpression entry. In a UI run, only the DupsManager-specific
    // validator below applies to this property.
    validationRegistry.registerValidator(mdaProperty(
        DupsManager.class, "CheckoutSortExpression"), SemQLValidator.class, new Scope[] { Scope.FULL });

    // CheckoutSortExpression gets the generic SemQLValidator in FULL only and
    // DupsManagerCheckoutSortExpressionValidator in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        DupsManager.class, "CheckoutSortExpression"), DupsManagerCheckoutSortExpressionValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // DupsManagerJobValidator is registered only here. DupsManager ends at eleven registrations:
    // six in UI and eleven in FULL.
    validationRegistry.registerValidator(mdaReference(
        DupsManager.class, "DupsManagerReferencesModelJob"), DupsManagerJobValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        EditAction.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        EditAction.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        EditAction.class, "Label"), ActionLabelValidator.class, new Scope[] { Scope.FULL });

    // EditAction's Condition is SemQL-checked in FULL only, as on CopyAction and DeleteAction.
    validationRegistry.registerValidator(mdaProperty(
        EditAction.class, "Condition"), SemQLValidator.class, new Scope[] { Scope.FULL });

    // ActionAvailableForGDOrMDOrSEValidator on AvailableForGoldenData is FULL only.
    // MassUpdateAction registers it the same way.
    validationRegistry.registerValidator(mdaProperty(
        EditAction.class, "AvailableForGoldenData"), ActionAvailableForGDOrMDOrSEValidator.class, new Scope[] { Scope.FULL });

    // EditAction binds the same two stepper-reference validators as CopyAction and CreateAction,
    // with IconUrl again between them.
    validationRegistry.registerValidator(mdaReference(
        EditAction.class, "AbstractAuthoringActionReferencesStepper"), AuthoringMethodValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        EditAction.class, "IconUrl"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        EditAction.class, "AbstractAuthoringActionReferencesStepper"), AuthoringActionDependsOnStepperCapabilitiesValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        EditAction.class, "AvailableForMasterData"), ActionAvailableForMasterDataValidator.class, new Scope[] { Scope.FULL });

    // AvailableForMasterData now carries two validators: a UI run applies only this entity-type
    // check, and a FULL run applies both.
    validationRegistry.registerValidator(mdaProperty(
        EditAction.class, "AvailableForMasterData"), ActionAvailableForMasterDataEntityTypeValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        EditAction.class, "RequiredRole"), PlatformRoleNameValidator.class, new Scope[] { Scope.FULL });

    // EditAction ends at twelve registrations: five in UI (the Name pair, IconUrl, the entity-type
    // check and ItemsLimit) and twelve in FULL.
    validationRegistry.registerValidator(mdaProperty(
        EditAction.class, "ItemsLimit"), NullOrStrictlyPositiveIntegerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        EnricherCache.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        EnricherCache.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        EnricherCache.class, "PluginIdOrRestClientName"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // PluginIdOrRestClientName is mandatory in both scopes, and EnricherCacheMetaValidator adds a
    // FULL-only check. PluginEnricher.PluginID has the same mandatory-plus-meta split.
    validationRegistry.registerValidator(mdaProperty(
        EnricherCache.class, "PluginIdOrRestClientName"), EnricherCacheMetaValidator.class, new Scope[] { Scope.FULL });

    // BatchUpdateSize uses OptionalStrictlyPositiveIntegerValidator, as
    // PluginEnricher.BatchUpdateSize does.
    validationRegistry.registerValidator(mdaProperty(
        EnricherCache.class, "BatchUpdateSize"), OptionalStrictlyPositiveIntegerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // OutputList and CacheTableName below are both mandatory in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        EnricherCache.class, "OutputList"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // EnricherCache ends at seven registrations, six of them in UI. EnricherCacheMetaValidator is
    // the one FULL-only entry.
    validationRegistry.registerValidator(mdaProperty(
        EnricherCache.class, "CacheTableName"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        Entity.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        Entity.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        Entity.class, "Label"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        Entity.class, "PluralLabel"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // PhysicalTableName has two validators in both scopes: this PhysicalObjectNameValidator and
    // EntityPhysicalNameUnicityValidator below.
    validationRegistry.registerValidator(mdaProperty(
        Entity.class, "PhysicalTableName"), PhysicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The table name uses EntityPhysicalNameUnicityValidator rather than
    // PropUnicityInOwnerValidator.
    validationRegistry.registerValidator(mdaProperty(
        Entity.class, "PhysicalTableName"), EntityPhysicalNameUnicityValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Checks keyed on Entity's owned collections are FULL only. The exceptions are
    // MandatoryChildrenRefValidator on display cards and the parent-entity circular-reference
    // check, which include UI.
    validationRegistry.registerValidator(mdaReference(
        Entity.class, "EntityOwnsPKAttributes"), EntityPKAttributeValidator.class, new Scope[] { Scope.FULL });

    // EntityTypeValidator on EntityType runs in both scopes, so it is one of the ten Entity checks
    // a UI run applies.
    validationRegistry.registerValidator(mdaProperty(
        Entity.class, "EntityType"), EntityTypeValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // EntityParentEntityCircularRefValidator is registered only here.
    validationRegistry.registerValidator(mdaReference(
        Entity.class, "EntityReferencesParentEntity"), EntityParentEntityCircularRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // MatcherRefValidator is registered only on EntityOwnsMatcher.
    validationRegistry.registerValidator(mdaReference(
        Entity.class, "EntityOwnsMatcher"), MatcherRefValidator.class, new Scope[] { Scope.FULL });

    // EntityOwnsDisplayCards carries two entries: MandatoryChildrenRefValidator in both scopes,
    // and EntityDefaultDisplayCardValidator in FULL only, registered below.
    validationRegistry.registerValidator(mdaReference(
        Entity.class, "EntityOwnsDisplayCards"), MandatoryChildrenRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The default form, collection and action-set validators are each keyed on the matching owned
    // reference.
    validationRegistry.registerValidator(mdaReference(
        Entity.class, "EntityOwnsForms"), DefaultFormValidator.class, new Scope[] { Scope.FULL });

    // DefaultCollectionValidator and DefaultFormValidator above are each keyed on a different
    // owned reference, so each runs against its own collection of children.
    validationRegistry.registerValidator(mdaReference(
        Entity.class, "EntityOwnsCollections"), DefaultCollectionValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        Entity.class, "EntityOwnsActionSets"), DefaultActionSetValidator.class, new Scope[] { Scope.FULL });

    // This is the second entry on EntityOwnsDisplayCards: a UI run applies only
    // MandatoryChildrenRefValidator to the owned display cards, and a FULL run applies both.
    validationRegistry.registerValidator(mdaReference(
        Entity.class, "EntityOwnsDisplayCards"), EntityDefaultDisplayCardValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        Entity.class, "IconUrl"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        Entity.class, "EntityOwnsSurvivorshipRules"), SurvivorshipRuleRefValidator.class, new Scope[] { Scope.FULL });

    // With HistorizeMaster below, Entity totals nineteen registrations: ten in UI and nineteen in
    // FULL.
    validationRegistry.registerValidator(mdaReference(
        Entity.class, "EntityOwnsDupsManagers"), DupsManagerOnEntityValidator.class, new Scope[] { Scope.FULL });

    // HistorizeMasterOnlyIfHistorizeGoldenValidator is keyed on HistorizeMaster, FULL only.
    validationRegistry.registerValidator(mdaProperty(
        Entity.class, "HistorizeMaster"), HistorizeMasterOnlyIfHistorizeGoldenValidator.class, new Scope[] { Scope.FULL });

    // EntityPrivGrant.Name gets NameUnicityInOwnerValidator only, with no
    // LogicalObjectNameValidator.
    validationRegistry.registerValidator(mdaProperty(
        EntityPrivGrant.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // With the Filter entry below, EntityPrivGrant totals three registrations, all listing both
    // scopes.
    validationRegistry.registerValidator(mdaReference(
        EntityPrivGrant.class, "EntityPrivGrantReferencesEntity"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Most SemQLValidator entries in this file list Scope.FULL alone, but this one includes
    // Scope.UI. The other SemQLValidator entries that include UI are FuzzyLookupRule's
    // SortExpression, BinningCondition and LookupScoreExpression, and ReviewSuggestions'
    // Condition.
    validationRegistry.registerValidator(mdaProperty(
        EntityPrivGrant.class, "Filter"), SemQLValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Retention is configured as four duration/unit pairs: SourceData, SourceErrors, History and
    // Deletions. Every duration gets EntityRetentionDurationValidator and every unit gets
    // EntityRetentionUnitValidator, each in both scopes. RetentionPolicy repeats the same eight
    // properties with its own validator pair, so a new pair needs two entries in each class.
    validationRegistry.registerValidator(mdaProperty(
        EntityRetention.class, "SourceDataDuration"), EntityRetentionDurationValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Each duration line is followed by its unit line, so the four pairs read SourceData,
    // SourceErrors, History and Deletions. RetentionPolicy lists them in the same order.
    validationRegistry.registerValidator(mdaProperty(
        EntityRetention.class, "SourceDataUnit"), EntityRetentionUnitValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        EntityRetention.class, "SourceErrorsDuration"), EntityRetentionDurationValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        EntityRetention.class, "SourceErrorsUnit"), EntityRetentionUnitValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        EntityRetention.class, "HistoryDuration"), EntityRetentionDurationValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        EntityRetention.class, "HistoryUnit"), EntityRetentionUnitValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        EntityRetention.class, "DeletionsDuration"), EntityRetentionDurationValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // This is the eighth and last retention property entry.
    validationRegistry.registerValidator(mdaProperty(
        EntityRetention.class, "DeletionsUnit"), EntityRetentionUnitValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // EntityRetention ends at nine registrations, all listing both scopes, so UI and FULL runs
    // apply the same set.
    validationRegistry.registerValidator(mdaReference(
        EntityRetention.class, "EntityRetentionReferencesEntity"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The DisplayCard and FormTab references are mandatory in both scopes, the same pair
    // DupsManager registers.
    validationRegistry.registerValidator(mdaProperty(
        ExplainRecordAction.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ExplainRecordAction.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ExplainRecordAction.class, "Label"), ActionLabelValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ExplainRecordAction.class, "Condition"), SemQLValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ExplainRecordAction.class, "IconUrl"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        ExplainRecordAction.class, "ExplainRecordActionReferencesDisplayCard"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        ExplainRecordAction.class, "ExplainRecordActionReferencesFormTab"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // ActionDependsOnEntityCapabilitiesValidator on Name is FULL only, so Name carries three
    // validators, two of them in UI.
    validationRegistry.registerValidator(mdaProperty(
        ExplainRecordAction.class, "Name"), ActionDependsOnEntityCapabilitiesValidator.class, new Scope[] { Scope.FULL });

    // ExplainRecordAction ends at nine registrations, five of them in UI. It has no ItemsLimit
    // entry.
    validationRegistry.registerValidator(mdaProperty(
        ExplainRecordAction.class, "RequiredRole"), PlatformRoleNameValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ExportAction.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ExportAction.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ExportAction.class, "Label"), ActionLabelValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ExportAction.class, "IconUrl"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // ExportAction has no Condition entry, unlike the other record actions that register
    // ItemsLimit.
    validationRegistry.registerValidator(mdaProperty(
        ExportAction.class, "RequiredRole"), PlatformRoleNameValidator.class, new Scope[] { Scope.FULL });

    // ExportAction ends at six registrations: four in UI and six in FULL.
    validationRegistry.registerValidator(mdaProperty(
        ExportAction.class, "ItemsLimit"), NullOrStrictlyPositiveIntegerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // FolderAction adds FolderActionNameValidator to the format and unicity checks on Name.
    validationRegistry.registerValidator(mdaProperty(
        FolderAction.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // FolderActionNameValidator is registered only here, in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        FolderAction.class, "Name"), FolderActionNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        FolderAction.class, "AbstractAppActionReferencesParentFolder"), AppActionParentMandatoryForNonRoot.class, new Scope[] { Scope.UI, Scope.FULL });

    // FolderAction.Name has three validators, all listing both scopes: LogicalObjectNameValidator,
    // FolderActionNameValidator and this one.
    validationRegistry.registerValidator(mdaProperty(
        FolderAction.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FolderAction.class, "Icon"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FolderAction.class, "UseCustomLabel"), UseCustomLabelValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FolderAction.class, "Image"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FolderAction.class, "RequiredRole"), PlatformRoleNameValidator.class, new Scope[] { Scope.FULL });

    // FolderAction ends at nine registrations: six in UI and nine in FULL.
    validationRegistry.registerValidator(mdaProperty(
        FolderAction.class, "PosInFolder"), AppActionPositionValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        FolderNavigationGroup.class, "FolderNavigationGroupReferencesUnderlyingFolder"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // FolderNavigationGroup.Name gets the format check but no unicity check. The class totals two
    // registrations, both in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        FolderNavigationGroup.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ForeignAttribute.class, "Name"), EntityAttributeNSValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ForeignAttribute.class, "Name"), SemQLAttributeLogicalValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ForeignAttribute.class, "PhysicalName"), PhysicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ForeignAttribute.class, "PhysicalName"), EntityAttributePhysicalNSValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // As on AtomicAttribute, TemplateReservedPhysicalValidator is the only FULL-only check on the
    // physical name.
    validationRegistry.registerValidator(mdaProperty(
        ForeignAttribute.class, "PhysicalName"), TemplateReservedPhysicalValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ForeignAttribute.class, "Label"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        ForeignAttribute.class, "ForeignAttributeReferencesEntity"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // ForeignAttribute ends at eight registrations, seven of them in UI. It has no
    // LOVValidationScope, MandatoryValidationScope, Length, Precision or Scale entry.
    validationRegistry.registerValidator(mdaProperty(
        ForeignAttribute.class, "PosInParent"), EntityAttributePositionValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        Form.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Form has only these two registrations, both in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        Form.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // This is FormAttribute's only entry; TableAttribute likewise has only its UseCustomLabel
    // entry.
    validationRegistry.registerValidator(mdaProperty(
        FormAttribute.class, "UseCustomLabel"), UseCustomLabelValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormChart.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // DashboardApplication is checked with LogicalObjectNameValidator and MandatoryPropValidator
    // in both scopes, and with DashboardNamesValidator in FULL only. FormDashboard registers the
    // same three on its DashboardApplication. OpenDashboardAction registers the first and the
    // last.
    validationRegistry.registerValidator(mdaProperty(
        FormChart.class, "DashboardApplication"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // FormChart.Name's format check comes after the first DashboardApplication entry; both Name
    // entries are still bound to FormChart.Name.
    validationRegistry.registerValidator(mdaProperty(
        FormChart.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormChart.class, "DashboardApplication"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Chart is mandatory in both scopes. FormDashboard's Dashboard and Tab are the matching
    // mandatory properties on that class.
    validationRegistry.registerValidator(mdaProperty(
        FormChart.class, "Chart"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Form-element layout entries: FormVisibleValueValidator and FormDocumentationValidator are
    // FULL only, while RelativeWitdhValidator and FormElementPositionValidator apply in both
    // scopes. The same entries recur on FormCollection, FormDashboard, FormField and FormSection2.
    validationRegistry.registerValidator(mdaProperty(
        FormChart.class, "VisibleValue"), FormVisibleValueValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormChart.class, "RelativeWidth"), RelativeWitdhValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Height uses OptionalStrictlyPositiveIntegerValidator, as do FormCollection's Height and
    // Limit and FormDashboard's Height.
    validationRegistry.registerValidator(mdaProperty(
        FormChart.class, "Height"), OptionalStrictlyPositiveIntegerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormChart.class, "PosInParent"), FormElementPositionValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormChart.class, "Documentation"), FormDocumentationValidator.class, new Scope[] { Scope.FULL });

    // DashboardNamesValidator is FULL only on all three classes that register it: FormChart,
    // FormDashboard and OpenDashboardAction.
    validationRegistry.registerValidator(mdaProperty(
        FormChart.class, "DashboardApplication"), DashboardNamesValidator.class, new Scope[] { Scope.FULL });

    // FormChart ends at twelve registrations: eight in UI and twelve in FULL.
    validationRegistry.registerValidator(mdaProperty(
        FormChart.class, "UseCustomLabel"), UseCustomLabelValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormChartParameter.class, "Name"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormChartParameter.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // DashboardParameterValidator is FULL only on all three parameter classes.
    validationRegistry.registerValidator(mdaProperty(
        FormChartParameter.class, "Value"), DashboardParameterValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormCollection.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormCollection.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Here the Collection reference's MandatoryRefValidator is FULL only, while the
    // parent-container reference two entries down uses both scopes. The second validator on the
    // Collection reference, FormCollectionReferencedCollectionValidator, is also FULL only.
    validationRegistry.registerValidator(mdaReference(
        FormCollection.class, "FormCollectionReferencesCollection"), MandatoryRefValidator.class, new Scope[] { Scope.FULL });

    // A UI run on a FormCollection checks the parent-container reference but neither validator on
    // the Collection reference.
    validationRegistry.registerValidator(mdaReference(
        FormCollection.class, "FormCollectionReferencesParentFormContainer"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        FormCollection.class, "FormCollectionReferencesCollection"), FormCollectionReferencedCollectionValidator.class, new Scope[] { Scope.FULL });

    // TransitionPath is mandatory in both scopes and SemQL-checked in FULL only.
    validationRegistry.registerValidator(mdaProperty(
        FormCollection.class, "TransitionPath"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // TransitionPath gets the generic SemQLValidator here, where BOViewTransition.TransitionPath
    // uses its own many-path validator.
    validationRegistry.registerValidator(mdaProperty(
        FormCollection.class, "TransitionPath"), SemQLValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormCollection.class, "RelativeWidth"), RelativeWitdhValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormCollection.class, "Height"), OptionalStrictlyPositiveIntegerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Height and Limit both use OptionalStrictlyPositiveIntegerValidator in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        FormCollection.class, "Limit"), OptionalStrictlyPositiveIntegerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormCollection.class, "Filter"), SemQLValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormCollection.class, "SortExpression"), SemQLValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormCollection.class, "VisibleValue"), FormVisibleValueValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormCollection.class, "TableAllowed"), CollectionDisplayValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormCollection.class, "PosInParent"), FormElementPositionValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormCollection.class, "Documentation"), FormDocumentationValidator.class, new Scope[] { Scope.FULL });

    // FormCollection ends at seventeen registrations: eight in UI and seventeen in FULL.
    validationRegistry.registerValidator(mdaProperty(
        FormCollection.class, "UseCustomLabel"), UseCustomLabelValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormCollectionBuiltInFilter.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormCollectionBuiltInFilter.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormCollectionBuiltInFilter.class, "Label"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormCollectionBuiltInFilter.class, "SemQLCondition"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // FormCollectionBuiltInFilter ends at five registrations, four of them in UI. Its validators
    // and scopes match BusinessEntityBuiltInFilter's.
    validationRegistry.registerValidator(mdaProperty(
        FormCollectionBuiltInFilter.class, "SemQLCondition"), SemQLValidator.class, new Scope[] { Scope.FULL });

    // This is the third custom-form binding. Each search-type-config class has it as its only
    // entry.
    validationRegistry.registerValidator(mdaReference(
        FormCollectionSearchTypeConfig.class, "AbstractSearchTypeConfigReferencesCustomForm"), AbstractSearchTypeConfigCustomFormValidator.class, new Scope[] { Scope.FULL });

    // FormContainer registers MandatoryRefValidator on this parent reference for both scopes.
    // FormSection2 registers the same reference name again with MandatoryRefValidator, plus
    // FormSectionParentValidator in FULL only.
    validationRegistry.registerValidator(mdaReference(
        FormContainer.class, "AbstractFormContainerReferencesParentFormContainer"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormContainer.class, "RelativeWidth"), RelativeWitdhValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // PosInParent uses FormElementPositionValidator in both scopes, as on FormChart,
    // FormCollection, FormDashboard, FormField and FormSection2.
    validationRegistry.registerValidator(mdaProperty(
        FormContainer.class, "PosInParent"), FormElementPositionValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // FormContainerNameValidator is added to LogicalObjectNameValidator. FormSection2 and FormTab
    // each have their own name validator in the same position.
    validationRegistry.registerValidator(mdaProperty(
        FormContainer.class, "Name"), FormContainerNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // FormContainer ends at five registrations, all in both scopes. It registers no VisibleValue
    // or Documentation entry, unlike FormSection2.
    validationRegistry.registerValidator(mdaProperty(
        FormContainer.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Dashboard, DashboardApplication and Tab are each mandatory in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        FormDashboard.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormDashboard.class, "Dashboard"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormDashboard.class, "DashboardApplication"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormDashboard.class, "Tab"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormDashboard.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormDashboard.class, "DashboardApplication"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // VisibleValue is FULL only, as on the other form elements.
    validationRegistry.registerValidator(mdaProperty(
        FormDashboard.class, "VisibleValue"), FormVisibleValueValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormDashboard.class, "RelativeWidth"), RelativeWitdhValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormDashboard.class, "Height"), OptionalStrictlyPositiveIntegerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormDashboard.class, "PosInParent"), FormElementPositionValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // FormDashboard ends at eleven registrations: nine in UI and eleven in FULL. It has no
    // Documentation or UseCustomLabel entry, unlike FormChart.
    validationRegistry.registerValidator(mdaProperty(
        FormDashboard.class, "DashboardApplication"), DashboardNamesValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormDashboardParameter.class, "Name"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormDashboardParameter.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // FormDashboardParameter ends at three registrations, two of them in UI, matching
    // ActionDashboardParameter and FormChartParameter.
    validationRegistry.registerValidator(mdaProperty(
        FormDashboardParameter.class, "Value"), DashboardParameterValidator.class, new Scope[] { Scope.FULL });

    // TableColumn registers the same field checks as FormField, apart from the parent-container
    // reference and the layout entries.
    validationRegistry.registerValidator(mdaProperty(
        FormField.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormField.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormField.class, "ComponentName"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // AbstractFieldReferencesDisplayCard and AbstractFieldOwnsComponentProperties are shared
    // reference names registered separately on FormField and on TableColumn. Both registrations
    // are FULL only, so each field-like class keeps its own pair of entries.
    validationRegistry.registerValidator(mdaReference(
        FormField.class, "AbstractFieldReferencesDisplayCard"), AbstractFieldDisplayCardValidator.class, new Scope[] { Scope.FULL });

    // The parent-container reference is mandatory in both scopes; TableColumn has no such entry.
    validationRegistry.registerValidator(mdaReference(
        FormField.class, "FormFieldReferencesParentFormContainer"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // FieldPropertyValidator on the owned component properties is FULL only, here and on
    // TableColumn.
    validationRegistry.registerValidator(mdaReference(
        FormField.class, "AbstractFieldOwnsComponentProperties"), FieldPropertyValidator.class, new Scope[] { Scope.FULL });

    // ComponentName carries MandatoryPropValidator and FieldComponentValidator, both in both
    // scopes.
    validationRegistry.registerValidator(mdaProperty(
        FormField.class, "ComponentName"), FieldComponentValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Value is SemQL-checked in FULL only and mandatory in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        FormField.class, "Value"), SemQLValidator.class, new Scope[] { Scope.FULL });

    // Value is the second FormField property with a mandatory check in UI, after ComponentName.
    validationRegistry.registerValidator(mdaProperty(
        FormField.class, "Value"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormField.class, "VisibleValue"), FormVisibleValueValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormField.class, "RelativeWidth"), RelativeWitdhValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormField.class, "PosInParent"), FormElementPositionValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormField.class, "Documentation"), FormDocumentationValidator.class, new Scope[] { Scope.FULL });

    // FieldDefaultDataTypeValidator is bound to ValueDataType on FormField and TableColumn only,
    // in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        FormField.class, "ValueDataType"), FieldDefaultDataTypeValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // FormField ends at fifteen registrations: nine in UI and fifteen in FULL.
    validationRegistry.registerValidator(mdaProperty(
        FormField.class, "UseCustomLabel"), UseCustomLabelValidator.class, new Scope[] { Scope.FULL });

    // In a UI run, FormSection2's parent reference gets MandatoryRefValidator only;
    // FormSectionParentValidator joins it in FULL.
    validationRegistry.registerValidator(mdaReference(
        FormSection2.class, "AbstractFormContainerReferencesParentFormContainer"), FormSectionParentValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        FormSection2.class, "AbstractFormContainerReferencesParentFormContainer"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormSection2.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormSection2.class, "Label"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // FormSectionNameValidator is registered only here, beside LogicalObjectNameValidator.
    // FormSection2 has no NameUnicityInOwnerValidator entry.
    validationRegistry.registerValidator(mdaProperty(
        FormSection2.class, "Name"), FormSectionNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormSection2.class, "RelativeWidth"), RelativeWitdhValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormSection2.class, "VisibleValue"), FormVisibleValueValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormSection2.class, "PosInParent"), FormElementPositionValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // FormSection2 ends at nine registrations: six in UI and nine in FULL.
    validationRegistry.registerValidator(mdaProperty(
        FormSection2.class, "Documentation"), FormDocumentationValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormStep.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormStep.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormStep.class, "Label"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // EnabledOnParentCreate is FULL only here, while CollectionStep's matching entry includes UI.
    validationRegistry.registerValidator(mdaProperty(
        FormStep.class, "EnabledOnParentCreate"), StepOnParentCreateOrEditValidator.class, new Scope[] { Scope.FULL });

    // FormStepFormTabOrFormSectionValidator is keyed on the FormTab reference, FULL only.
    validationRegistry.registerValidator(mdaReference(
        FormStep.class, "FormStepReferencesFormTab"), FormStepFormTabOrFormSectionValidator.class, new Scope[] { Scope.FULL });

    // FormStepEnableMasterValuePickingValidator is registered only here. FormStep ends at six
    // registrations, four of them in UI.
    validationRegistry.registerValidator(mdaProperty(
        FormStep.class, "EnableMasterValuePicking"), FormStepEnableMasterValuePickingValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // FormStepValidation has two registrations, both FULL only, so nothing is registered for it
    // under Scope.UI.
    validationRegistry.registerValidator(mdaProperty(
        FormStepValidation.class, "ExecutedOnDataChange"), FormStepValidationOnDataChangeValidator.class, new Scope[] { Scope.FULL });

    // DupsAndUniqueValidationInAuthoringValidator is keyed on Type, FULL only.
    // StepTransitionValidation and StepperFinishValidation register it on Type too.
    validationRegistry.registerValidator(mdaProperty(
        FormStepValidation.class, "Type"), DupsAndUniqueValidationInAuthoringValidator.class, new Scope[] { Scope.FULL });

    // Label uses RecommendedNotNullValidator rather than MandatoryPropValidator.
    validationRegistry.registerValidator(mdaProperty(
        FormTab.class, "Label"), RecommendedNotNullValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormTab.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // FormTabNameValidator is registered only here. FormTab.Name has no
    // NameUnicityInOwnerValidator entry.
    validationRegistry.registerValidator(mdaProperty(
        FormTab.class, "Name"), FormTabNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FormTab.class, "VisibleValue"), FormVisibleValueValidator.class, new Scope[] { Scope.FULL });

    // With IconUrl and PosInParent below, FormTab totals seven registrations, five of them in UI;
    // VisibleValue and Documentation are FULL only.
    validationRegistry.registerValidator(mdaProperty(
        FormTab.class, "Documentation"), FormDocumentationValidator.class, new Scope[] { Scope.FULL });

    // IconUrl uses FormTabIconUrlValidator, not the ImageLibraryUrlValidator used by the other
    // IconUrl properties.
    validationRegistry.registerValidator(mdaProperty(
        FormTab.class, "IconUrl"), FormTabIconUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // PosInParent uses FormTabPositionValidator, not FormElementPositionValidator.
    validationRegistry.registerValidator(mdaProperty(
        FormTab.class, "PosInParent"), FormTabPositionValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Every FunctionArgument entry is FULL only. That includes LogicalObjectNameValidator,
    // MandatoryPropValidator and NameUnicityInOwnerValidator, which other classes register for UI
    // as well.
    validationRegistry.registerValidator(mdaProperty(
        FunctionArgument.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FunctionArgument.class, "Name"), MandatoryPropValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FunctionArgument.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.FULL });

    // FunctionArgument ends at four registrations, none of them in UI. SqlFunction's
    // FunctionArgumentValidator on the owned arguments is FULL only as well.
    validationRegistry.registerValidator(mdaProperty(
        FunctionArgument.class, "Position"), PositionUnicityInOwnerValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FuzzyLookupRule.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FuzzyLookupRule.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FuzzyLookupRule.class, "Label"), RecommendedNotNullValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The referenced Reference is mandatory in both scopes.
    validationRegistry.registerValidator(mdaReference(
        FuzzyLookupRule.class, "FuzzyLookupRuleReferencesReference"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FuzzyLookupRule.class, "SortExpression"), SemQLValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FuzzyLookupRule.class, "BinningCondition"), SemQLValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        FuzzyLookupRule.class, "LookupScoreExpression"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // FuzzyLookupRule ends at eight registrations, all in both scopes, so a UI run and a FULL run
    // apply the same eight validators. Three of them are SemQLValidator.
    validationRegistry.registerValidator(mdaProperty(
        FuzzyLookupRule.class, "LookupScoreExpression"), SemQLValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        GlobalSearchAction.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        GlobalSearchAction.class, "AbstractAppActionReferencesParentFolder"), AppActionParentMandatoryForNonRoot.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        GlobalSearchAction.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        GlobalSearchAction.class, "Icon"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        GlobalSearchAction.class, "Image"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        GlobalSearchAction.class, "UseCustomLabel"), UseCustomLabelValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        GlobalSearchAction.class, "RequiredRole"), PlatformRoleNameValidator.class, new Scope[] { Scope.FULL });

    // GlobalSearchAction ends at eight registrations: five in UI (the Name pair, parent folder,
    // Icon and Image) and eight in FULL.
    validationRegistry.registerValidator(mdaProperty(
        GlobalSearchAction.class, "PosInFolder"), AppActionPositionValidator.class, new Scope[] { Scope.FULL });

    // Name carries three entries, MandatoryPropValidator included.
    validationRegistry.registerValidator(mdaProperty(
        GlobalSearchBoView.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        GlobalSearchBoView.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        GlobalSearchBoView.class, "Name"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The search-type-config reference has GlobalSearchBoViewSearchTypeConfigValidator here and
    // MandatoryRefValidator three entries below, both in both scopes.
    validationRegistry.registerValidator(mdaReference(
        GlobalSearchBoView.class, "GlobalSearchBoViewReferencesSearchTypeConfig"), 	GlobalSearchBoViewSearchTypeConfigValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The business-view reference is mandatory in both scopes, and the validator below adds a
    // GlobalSearchBoView-specific check, also in both.
    validationRegistry.registerValidator(mdaReference(
        GlobalSearchBoView.class, "GlobalSearchBoViewReferencesBusinessObjectView"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        GlobalSearchBoView.class, "GlobalSearchBoViewReferencesBusinessObjectView"), GlobalSearchBoViewValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        GlobalSearchBoView.class, "GlobalSearchBoViewReferencesSearchTypeConfig"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        GlobalSearchBoView.class, "GlobalSearchBoViewReferencesSearchParameter"), GlobalSearchBoViewSearchParameterValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // With MaxResults below, GlobalSearchBoView totals ten registrations, all in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        GlobalSearchBoView.class, "ViewType"), GlobalSearchBoViewViewTypeValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // MaxResults uses StrictlyPositiveIntegerValidator in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        GlobalSearchBoView.class, "MaxResults"), StrictlyPositiveIntegerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        IdSurvivorshipRule.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        IdSurvivorshipRule.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // ConsolidationOrderByExpression is SemQL-checked in FULL only, as on
    // StandardSurvivorshipRule.
    validationRegistry.registerValidator(mdaProperty(
        IdSurvivorshipRule.class, "ConsolidationOrderByExpression"), SemQLValidator.class, new Scope[] { Scope.FULL });

    // SurvivorshipRulePublisherRankingValidator is keyed on the owned publisher rankings, FULL
    // only. StandardSurvivorshipRule registers the same entry.
    validationRegistry.registerValidator(mdaReference(
        IdSurvivorshipRule.class, "AbstractSurvivorshipRuleOwnsPublisherRankings"), SurvivorshipRulePublisherRankingValidator.class, new Scope[] { Scope.FULL });

    // IdSurvivorshipRuleSkipNullValidator is keyed on ConsolidationSkipNulls, FULL only.
    validationRegistry.registerValidator(mdaProperty(
        IdSurvivorshipRule.class, "ConsolidationSkipNulls"), IdSurvivorshipRuleSkipNullValidator.class, new Scope[] { Scope.FULL });

    // IdSurvivorshipRule ends at six registrations: three in UI and six in FULL.
    validationRegistry.registerValidator(mdaProperty(
        IdSurvivorshipRule.class, "Label"), RecommendedNotNullValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ImportAction.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ImportAction.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ImportAction.class, "Label"), ActionLabelValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        ImportAction.class, "AbstractAuthoringActionReferencesStepper"), AuthoringMethodValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ImportAction.class, "IconUrl"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        ImportAction.class, "AbstractAuthoringActionReferencesStepper"), AuthoringActionDependsOnStepperCapabilitiesValidator.class, new Scope[] { Scope.FULL });

    // Name now carries three validators for ImportAction, the third one FULL only.
    validationRegistry.registerValidator(mdaProperty(
        ImportAction.class, "Name"), ActionDependsOnEntityCapabilitiesValidator.class, new Scope[] { Scope.FULL });

    // Same validator pair and scopes as CreateAction.CreatedRecordType, registered here in the
    // opposite order.
    validationRegistry.registerValidator(mdaProperty(
        ImportAction.class, "ImportedRecordType"), ActionAvailableForMasterDataEntityTypeValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ImportAction.class, "ImportedRecordType"), ActionAvailableForMasterDataValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ImportAction.class, "AllowOtherPublishers"), ActionForMasterDataPublisherValidator.class, new Scope[] { Scope.FULL });

    // ImportAction ends at eleven registrations: four in UI and eleven in FULL. It has no
    // Condition or ItemsLimit entry.
    validationRegistry.registerValidator(mdaProperty(
        ImportAction.class, "RequiredRole"), PlatformRoleNameValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ImportDataAppAction.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ImportDataAppAction.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ImportDataAppAction.class, "Icon"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ImportDataAppAction.class, "UseCustomLabel"), UseCustomLabelValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ImportDataAppAction.class, "Image"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // As on CreateDataAppAction, the capabilities validator sits on the reference to the
    // ImportAction.
    validationRegistry.registerValidator(mdaReference(
        ImportDataAppAction.class, "ImportDataAppActionReferencesImportAction"), AuthoringActionDependsOnStepperCapabilitiesValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ImportDataAppAction.class, "RequiredRole"), PlatformRoleNameValidator.class, new Scope[] { Scope.FULL });

    // ImportDataAppAction ends at eight registrations, four of them in UI. It has no parent-folder
    // reference entry.
    validationRegistry.registerValidator(mdaProperty(
        ImportDataAppAction.class, "PosInFolder"), AppActionPositionValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        MyTasksAction.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        MyTasksAction.class, "AbstractAppActionReferencesParentFolder"), AppActionParentMandatoryForNonRoot.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        MyTasksAction.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        MyTasksAction.class, "Icon"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        MyTasksAction.class, "Image"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        MyTasksAction.class, "UseCustomLabel"), UseCustomLabelValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        MyTasksAction.class, "RequiredRole"), PlatformRoleNameValidator.class, new Scope[] { Scope.FULL });

    // MyTasksAction ends at eight registrations: five in UI and eight in FULL.
    validationRegistry.registerValidator(mdaProperty(
        MyTasksAction.class, "PosInFolder"), AppActionPositionValidator.class, new Scope[] { Scope.FULL });

    // The attribute reference is mandatory. UniqueKey registers MandatoryChildrenRefValidator on
    // its owned key attributes, FULL only.
    validationRegistry.registerValidator(mdaReference(
        KeyAttribute.class, "KeyAttributeReferencesAbstractAttribute"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // PosInKey uses PositionUnicityInOwnerValidator.
    validationRegistry.registerValidator(mdaProperty(
        KeyAttribute.class, "PosInKey"), PositionUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        LOVType.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        LOVType.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        LOVType.class, "Label"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // LOVLengthValidator is registered only on LOVType.Length.
    validationRegistry.registerValidator(mdaProperty(
        LOVType.class, "Length"), LOVLengthValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // LOVValueCountValidator and RecommendedNotNullChildrenRefValidator are both keyed on the
    // owned values, in both scopes.
    validationRegistry.registerValidator(mdaReference(
        LOVType.class, "LOVTypeOwnsLOVValues"), LOVValueCountValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // With the referenced-side entry below, LOVType totals seven registrations, all in both
    // scopes.
    validationRegistry.registerValidator(mdaReference(
        LOVType.class, "LOVTypeOwnsLOVValues"), RecommendedNotNullChildrenRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Keyed on the referenced type with the attribute-side reference name, like the entries on
    // ComplexType and UserDefinedType.
    validationRegistry.registerValidator(mdaReference(
        LOVType.class, "AbstractAtomicAttributeReferencesAbstractAtomicType"), ReferencedObjectUsedValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Code carries three entries in both scopes: PropUnicityInOwnerValidator,
    // MandatoryPropValidator and LOVValueCodeLengthValidator.
    validationRegistry.registerValidator(mdaProperty(
        LOVValue.class, "Code"), PropUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        LOVValue.class, "Label"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        LOVValue.class, "Code"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        LOVValue.class, "Code"), LOVValueCodeLengthValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // LOVValue ends at five registrations, all in both scopes. Code's three entries are not
    // contiguous: Label's entry sits between the first two.
    validationRegistry.registerValidator(mdaProperty(
        LOVValue.class, "ImageUrl"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // This is the fourth custom-form binding; ManyToManyPickerSearchTypeConfig has this entry
    // only.
    validationRegistry.registerValidator(mdaReference(
        ManyToManyPickerSearchTypeConfig.class, "AbstractSearchTypeConfigReferencesCustomForm"), AbstractSearchTypeConfigCustomFormValidator.class, new Scope[] { Scope.FULL });

    // MassUpdateAction registers EditAction's entries and adds
    // ActionDependsOnEntityCapabilitiesValidator on Name.
    validationRegistry.registerValidator(mdaProperty(
        MassUpdateAction.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        MassUpdateAction.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        MassUpdateAction.class, "Label"), ActionLabelValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        MassUpdateAction.class, "Condition"), SemQLValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        MassUpdateAction.class, "AvailableForGoldenData"), ActionAvailableForGDOrMDOrSEValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        MassUpdateAction.class, "AbstractAuthoringActionReferencesStepper"), AuthoringMethodValidator.class, new Scope[] { Scope.FULL });

    // This is the third validator on MassUpdateAction.Name, FULL only.
    validationRegistry.registerValidator(mdaProperty(
        MassUpdateAction.class, "Name"), ActionDependsOnEntityCapabilitiesValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        MassUpdateAction.class, "IconUrl"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        MassUpdateAction.class, "AbstractAuthoringActionReferencesStepper"), AuthoringActionDependsOnStepperCapabilitiesValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        MassUpdateAction.class, "AvailableForMasterData"), ActionAvailableForMasterDataValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        MassUpdateAction.class, "AvailableForMasterData"), ActionAvailableForMasterDataEntityTypeValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        MassUpdateAction.class, "RequiredRole"), PlatformRoleNameValidator.class, new Scope[] { Scope.FULL });

    // MassUpdateAction ends at thirteen registrations: five in UI and thirteen in FULL. Apart from
    // the ActionDependsOnEntityCapabilitiesValidator entry, its validators and scopes match
    // EditAction's twelve.
    validationRegistry.registerValidator(mdaProperty(
        MassUpdateAction.class, "ItemsLimit"), NullOrStrictlyPositiveIntegerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        MergeOrSplit.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        MergeOrSplit.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        MergeOrSplit.class, "Label"), ActionLabelValidator.class, new Scope[] { Scope.FULL });

    // MandatoryRefValidator on the dups-manager reference is registered with Scope.FULL only, as
    // it is on ReviewAndConfirm and ReviewSuggestions. Most other MandatoryRefValidator entries in
    // this file include Scope.UI.
    validationRegistry.registerValidator(mdaReference(
        MergeOrSplit.class, "AbstractManageDupsActionReferencesDupsManager"), MandatoryRefValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        MergeOrSplit.class, "IconUrl"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        MergeOrSplit.class, "Condition"), SemQLValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        MergeOrSplit.class, "Name"), ActionDependsOnEntityCapabilitiesValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        MergeOrSplit.class, "RequiredRole"), PlatformRoleNameValidator.class, new Scope[] { Scope.FULL });

    // MergeOrSplit ends at nine registrations: four in UI and nine in FULL.
    validationRegistry.registerValidator(mdaProperty(
        MergeOrSplit.class, "ItemsLimit"), NullOrStrictlyPositiveIntegerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // ModelDefinesEntityValidator is keyed on Model's Name with Scope.FULL only.
    // NextGenModelValidator, at the top of the method, uses an object-level target instead and
    // applies in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        Model.class, "Name"), ModelDefinesEntityValidator.class, new Scope[] { Scope.FULL });

    // The model's retention-policy reference is checked only in FULL scope.
    validationRegistry.registerValidator(mdaReference(
        Model.class, "ModelOwnsRetentionPolicy"), RetentionPolicyRefValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ModelDiagram.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ModelDiagram.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // ModelDiagram ends at three registrations, all in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        ModelDiagram.class, "Label"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ModelEditionVariable.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ModelEditionVariable.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ModelEditionVariable.class, "Type"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ModelEditionVariable.class, "ProviderName"), VariableProviderNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // ModelEditionVariable.Name has three validators, all in both scopes, and
    // ModelEditionVariableNameValidator is registered only here. The class totals five
    // registrations, all in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        ModelEditionVariable.class, "Name"), ModelEditionVariableNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ModelJob.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ModelJob.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ModelJob.class, "JobType"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // JobType and QueueName are both mandatory in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        ModelJob.class, "QueueName"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // With the ordering entry below, ModelJob totals six registrations, five of them in UI.
    validationRegistry.registerValidator(mdaReference(
        ModelJob.class, "ModelJobOwnsModelTasks"), RecommendedNotNullChildrenRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // ModelJobTasksOrderingValidator is FULL only, while RecommendedNotNullChildrenRefValidator on
    // the same reference applies in both scopes.
    validationRegistry.registerValidator(mdaReference(
        ModelJob.class, "ModelJobOwnsModelTasks"), ModelJobTasksOrderingValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ModelJobTask.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // ModelJobTask.Name gets the common pair; with PosInJob and the entity reference below,
    // ModelJobTask totals four registrations, all in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        ModelJobTask.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // PosInJob uses PositionUnicityInOwnerValidator.
    validationRegistry.registerValidator(mdaProperty(
        ModelJobTask.class, "PosInJob"), PositionUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The entity reference is mandatory in both scopes.
    validationRegistry.registerValidator(mdaReference(
        ModelJobTask.class, "ModelJobTaskReferencesEntity"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ModelPrivGrant.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ModelPrivGrant.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Label is recommended, not mandatory, as on the other grant-like classes' labels.
    validationRegistry.registerValidator(mdaProperty(
        ModelPrivGrant.class, "Label"), RecommendedNotNullValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // RoleName carries ModelPrivGrantRoleNameValidator and PropUnicityInOwnerValidator, both in
    // both scopes.
    validationRegistry.registerValidator(mdaProperty(
        ModelPrivGrant.class, "RoleName"), ModelPrivGrantRoleNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // This is the second RoleName entry. With the DataAdminRole entry below, ModelPrivGrant totals
    // six registrations, all in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        ModelPrivGrant.class, "RoleName"), PropUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // ModelPrivGrantConsistencyValidator is keyed on DataAdminRole.
    validationRegistry.registerValidator(mdaProperty(
        ModelPrivGrant.class, "DataAdminRole"), ModelPrivGrantConsistencyValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // NamedQuery.Name's format check; its unicity entry follows after the FULL-only query objects
    // entry.
    validationRegistry.registerValidator(mdaProperty(
        NamedQuery.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // NamedQueryValidator is keyed on the owned query objects, FULL only.
    validationRegistry.registerValidator(mdaReference(
        NamedQuery.class, "NamedQueryOwnsQueryObjects"), NamedQueryValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        NamedQuery.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        NamedQuery.class, "NamedQueryReferencesRootQueryObject"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        NamedQuery.class, "Filter"), SemQLValidator.class, new Scope[] { Scope.FULL });

    // Sort and Filter are each SemQL-checked in FULL only. With DefaultLimit below, NamedQuery
    // totals seven registrations, four of them in UI.
    validationRegistry.registerValidator(mdaProperty(
        NamedQuery.class, "Sort"), SemQLValidator.class, new Scope[] { Scope.FULL });

    // DefaultLimit uses NullOrStrictlyPositiveIntegerValidator, the same validator the actions use
    // for ItemsLimit.
    validationRegistry.registerValidator(mdaProperty(
        NamedQuery.class, "DefaultLimit"), NullOrStrictlyPositiveIntegerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        NavigationGroup.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // NavigationGroup has two registrations, both in both scopes, and no unicity entry on Name.
    validationRegistry.registerValidator(mdaProperty(
        NavigationGroup.class, "Label"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // NavigationItem has this one registration.
    validationRegistry.registerValidator(mdaReference(
        NavigationItem.class, "NavigationItemReferencesAppAction"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ObjectProperty.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // SemQLExpression uses ObjectPropertySemQLValidator, while Sort and Filter use the generic
    // SemQLValidator.
    validationRegistry.registerValidator(mdaProperty(
        ObjectProperty.class, "SemQLExpression"), ObjectPropertySemQLValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ObjectProperty.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The target reference uses ObjectPropertyMandatoryRefValidator rather than
    // MandatoryRefValidator.
    validationRegistry.registerValidator(mdaReference(
        ObjectProperty.class, "ObjectPropertyReferencesTargetObject"), ObjectPropertyMandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ObjectProperty.class, "Sort"), SemQLValidator.class, new Scope[] { Scope.FULL });

    // ObjectProperty ends at six registrations: three in UI (the Name pair and the target
    // reference) and six in FULL.
    validationRegistry.registerValidator(mdaProperty(
        ObjectProperty.class, "Filter"), SemQLValidator.class, new Scope[] { Scope.FULL });

    // Dashboard is mandatory in both scopes; DashboardApplication gets no mandatory entry on this
    // class.
    validationRegistry.registerValidator(mdaProperty(
        OpenDashboardAction.class, "Dashboard"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        OpenDashboardAction.class, "DashboardApplication"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        OpenDashboardAction.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        OpenDashboardAction.class, "AbstractAppActionReferencesParentFolder"), AppActionParentMandatoryForNonRoot.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        OpenDashboardAction.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        OpenDashboardAction.class, "Icon"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        OpenDashboardAction.class, "DashboardApplication"), DashboardNamesValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        OpenDashboardAction.class, "Image"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        OpenDashboardAction.class, "UseCustomLabel"), UseCustomLabelValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        OpenDashboardAction.class, "RequiredRole"), PlatformRoleNameValidator.class, new Scope[] { Scope.FULL });

    // OpenDashboardAction ends at eleven registrations: seven in UI and eleven in FULL.
    validationRegistry.registerValidator(mdaProperty(
        OpenDashboardAction.class, "PosInFolder"), AppActionPositionValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        PKAttribute.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        PKAttribute.class, "Name"), EntityAttributeNSValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        PKAttribute.class, "Name"), SemQLAttributeLogicalValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        PKAttribute.class, "PhysicalColName"), PhysicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        PKAttribute.class, "PhysicalColName"), EntityAttributePhysicalNSValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // TemplateReservedPhysicalValidator is FULL only, as on AtomicAttribute.PhysicalColName.
    validationRegistry.registerValidator(mdaProperty(
        PKAttribute.class, "PhysicalColName"), TemplateReservedPhysicalValidator.class, new Scope[] { Scope.FULL });

    // The four id-generation properties are checked in both scopes. IdExpression is checked in
    // FULL only.
    validationRegistry.registerValidator(mdaProperty(
        PKAttribute.class, "FuzzyMatchedEntityGoldenIdGenerationType"), FuzzyMatchedEntityGoldenIdGenerationTypeValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // IdGenerationTypeValidator is registered only here.
    validationRegistry.registerValidator(mdaProperty(
        PKAttribute.class, "IdGenerationType"), IdGenerationTypeValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        PKAttribute.class, "IdSequenceStartsWith"), IdSequenceStartsWithValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        PKAttribute.class, "IdExpression"), IdExpressionValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        PKAttribute.class, "FuzzyMatchedEntityGoldenIdSequenceStartsWith"), FuzzyMatchedEntityGoldenIdSequenceStartsWithValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The type reference carries MandatoryRefValidator and PKAtomicTypeValidator, both in both
    // scopes.
    validationRegistry.registerValidator(mdaReference(
        PKAttribute.class, "AbstractAtomicAttributeReferencesAbstractAtomicType"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // PKAtomicTypeValidator is registered only here. Both validators on the PKAttribute type
    // reference apply in a UI run as well as a FULL run.
    validationRegistry.registerValidator(mdaReference(
        PKAttribute.class, "AbstractAtomicAttributeReferencesAbstractAtomicType"), PKAtomicTypeValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        PKAttribute.class, "Length"), AttributeLengthValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        PKAttribute.class, "Precision"), AttributePrecisionValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Scale is FULL only.
    validationRegistry.registerValidator(mdaProperty(
        PKAttribute.class, "Scale"), AttributeScaleValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        PKAttribute.class, "Label"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // PKAttribute ends at eighteen registrations: fifteen in UI and eighteen in FULL. The three
    // FULL-only ones are TemplateReservedPhysicalValidator, IdExpressionValidator and
    // AttributeScaleValidator.
    validationRegistry.registerValidator(mdaProperty(
        PKAttribute.class, "PosInParent"), EntityAttributePositionValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        PluginEnricher.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // EnricherNameUnicityValidator is shared with SemQLEnricher.
    validationRegistry.registerValidator(mdaProperty(
        PluginEnricher.class, "Name"), EnricherNameUnicityValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Label is mandatory in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        PluginEnricher.class, "Label"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // PosInEntity uses PositionUnicityInOwnerValidator, as on SemQLEnricher.
    validationRegistry.registerValidator(mdaProperty(
        PluginEnricher.class, "PosInEntity"), PositionUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The owned plugin outputs are checked by MandatoryChildrenRefValidator, FULL only.
    validationRegistry.registerValidator(mdaReference(
        PluginEnricher.class, "PluginEnricherOwnsPluginOutputs"), MandatoryChildrenRefValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        PluginEnricher.class, "PluginID"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // PluginEnricherMetaValidator is registered only here.
    validationRegistry.registerValidator(mdaProperty(
        PluginEnricher.class, "PluginID"), PluginEnricherMetaValidator.class, new Scope[] { Scope.FULL });

    // EnricherConditionValidator is shared with SemQLEnricher.Condition.
    validationRegistry.registerValidator(mdaProperty(
        PluginEnricher.class, "Condition"), EnricherConditionValidator.class, new Scope[] { Scope.FULL });

    // ThreadPoolSize carries two independent validators in both scopes:
    // PluginEnricherThreadPoolSizeValidator and StrictlyPositiveIntegerValidator. PluginValidator
    // has the same pair with its own specific validator.
    validationRegistry.registerValidator(mdaProperty(
        PluginEnricher.class, "ThreadPoolSize"), PluginEnricherThreadPoolSizeValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        PluginEnricher.class, "ThreadPoolSize"), StrictlyPositiveIntegerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // With ProcessingBatchSize below, PluginEnricher totals twelve registrations: nine in UI and
    // twelve in FULL.
    validationRegistry.registerValidator(mdaProperty(
        PluginEnricher.class, "BatchUpdateSize"), OptionalStrictlyPositiveIntegerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // ProcessingBatchSize uses StrictlyPositiveIntegerValidator, while BatchUpdateSize uses
    // OptionalStrictlyPositiveIntegerValidator.
    validationRegistry.registerValidator(mdaProperty(
        PluginEnricher.class, "ProcessingBatchSize"), StrictlyPositiveIntegerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The plugin input, output and parameter children of enricher, matcher and validator plugins
    // each get PropUnicityInOwnerValidator on their key property, in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        PluginEnricherInput.class, "InputName"), PropUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // PluginEnricherOutput keys unicity on AttributeName, not on a name property like the input
    // and parameter classes.
    validationRegistry.registerValidator(mdaProperty(
        PluginEnricherOutput.class, "AttributeName"), PropUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        PluginEnricherParam.class, "ParamName"), PropUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // This is PluginMatcherInput.InputName's unicity check; the class adds two Expression entries
    // below.
    validationRegistry.registerValidator(mdaProperty(
        PluginMatcherInput.class, "InputName"), PropUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // PluginMatcherInput.Expression is mandatory in both scopes and SemQL-checked in FULL.
    // PluginValidatorInput.Expression has only RowCheckConstraintSemQLValidator.
    validationRegistry.registerValidator(mdaProperty(
        PluginMatcherInput.class, "Expression"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // PluginMatcherInput ends at three registrations, two of them in UI.
    validationRegistry.registerValidator(mdaProperty(
        PluginMatcherInput.class, "Expression"), SemQLValidator.class, new Scope[] { Scope.FULL });

    // PluginMatcherParam has this one registration.
    validationRegistry.registerValidator(mdaProperty(
        PluginMatcherParam.class, "ParamName"), PropUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        PluginValidator.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Unicity uses ValidatorNameUnicityValidator, shared with CheckConstraint.Name.
    validationRegistry.registerValidator(mdaProperty(
        PluginValidator.class, "Name"), ValidatorNameUnicityValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        PluginValidator.class, "Label"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        PluginValidator.class, "ValidationScope"), ValidationScopeValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // PluginValidatorMetaValidator on PluginID is FULL only.
    validationRegistry.registerValidator(mdaProperty(
        PluginValidator.class, "PluginID"), PluginValidatorMetaValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        PluginValidator.class, "ThreadPoolSize"), PluginValidatorThreadPoolSizeValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // PluginValidator ends at seven registrations, six of them in UI. It registers no
    // MandatoryPropValidator on PluginID and no Condition entry, unlike PluginEnricher.
    validationRegistry.registerValidator(mdaProperty(
        PluginValidator.class, "ThreadPoolSize"), StrictlyPositiveIntegerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        PluginValidatorInput.class, "InputName"), PropUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // PluginValidatorInput ends at two registrations, one of them in UI.
    validationRegistry.registerValidator(mdaProperty(
        PluginValidatorInput.class, "Expression"), RowCheckConstraintSemQLValidator.class, new Scope[] { Scope.FULL });

    // PluginValidatorParam has this one registration.
    validationRegistry.registerValidator(mdaProperty(
        PluginValidatorParam.class, "ParamName"), PropUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        Publisher.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        Publisher.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Code carries PhysicalObjectNameValidator and PropUnicityInOwnerValidator, both in both
    // scopes.
    validationRegistry.registerValidator(mdaProperty(
        Publisher.class, "Code"), PhysicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        Publisher.class, "Code"), PropUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Publisher ends at five registrations, all in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        Publisher.class, "Label"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        QueryObject.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        QueryObject.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // QueryObject ends at three registrations, all in both scopes.
    validationRegistry.registerValidator(mdaReference(
        QueryObject.class, "QueryObjectReferencesEntity"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // BindingName carries NameUnicityInOwnerValidator and DBObjectNameValidator. Name carries
    // LogicalObjectNameValidator and NameUnicityInOwnerValidator.
    validationRegistry.registerValidator(mdaProperty(
        QueryParameter.class, "BindingName"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        QueryParameter.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        QueryParameter.class, "BindingName"), DBObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // QueryParameter ends at four registrations, all in both scopes. DBObjectNameValidator on
    // BindingName is registered only here.
    validationRegistry.registerValidator(mdaProperty(
        QueryParameter.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        Reference.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        Reference.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The from-entity and to-entity references are each mandatory in both scopes.
    validationRegistry.registerValidator(mdaReference(
        Reference.class, "ReferenceReferencesFromEntity"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        Reference.class, "ReferenceReferencesToEntity"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        Reference.class, "FromRoleName"), EntityAttributeNSValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // FromRoleName gets the same two validators AtomicAttribute registers on Name.
    validationRegistry.registerValidator(mdaProperty(
        Reference.class, "FromRoleName"), SemQLAttributeLogicalValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // ToRoleName gets only LogicalObjectNameValidator, while FromRoleName gets the
    // entity-attribute namespace pair.
    validationRegistry.registerValidator(mdaProperty(
        Reference.class, "ToRoleName"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Label, ToRoleLabel, FromRoleLabel and FromRolePluralLabel are each mandatory in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        Reference.class, "Label"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        Reference.class, "ToRoleLabel"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        Reference.class, "FromRoleLabel"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        Reference.class, "FromRolePluralLabel"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        Reference.class, "ValidationScope"), ValidationScopeValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // PhysicalName gets PhysicalObjectNameValidator here and NameUnicityInOwnerValidator at the
    // end of this group, both in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        Reference.class, "PhysicalName"), PhysicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // ReferenceDeletePropagationValidator is FULL only.
    validationRegistry.registerValidator(mdaProperty(
        Reference.class, "DeletePropagation"), ReferenceDeletePropagationValidator.class, new Scope[] { Scope.FULL });

    // SplitDuplicatePropagation carries two validators with different scopes:
    // ReferenceSplitDuplicatePropagationValidator in both, and the suggest-usage validator in FULL
    // only.
    validationRegistry.registerValidator(mdaProperty(
        Reference.class, "SplitDuplicatePropagation"), ReferenceSplitDuplicatePropagationValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        Reference.class, "SplitDuplicatePropagation"), ReferenceSplitDuplicatePropagationSuggestUsageValidator.class, new Scope[] { Scope.FULL });

    // Reference ends at seventeen registrations: fifteen in UI and seventeen in FULL. Its two
    // FULL-only entries are on DeletePropagation and SplitDuplicatePropagation.
    validationRegistry.registerValidator(mdaProperty(
        Reference.class, "PhysicalName"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // "AdditionnalFilter" is matched as an exact string, so it must keep the spelling of the
    // property name declared in the metaModel.
    validationRegistry.registerValidator(mdaProperty(
        ReferenceAttributeEditionConfig.class, "AdditionnalFilter"), SemQLValidator.class, new Scope[] { Scope.FULL });

    // Both navigation-config references have their own validator, in both scopes.
    validationRegistry.registerValidator(mdaReference(
        ReferenceAttributeNavigationConfig.class, "ReferenceAttributeNavigationConfigReferencesBusinessObjectView"), ReferenceAttributeNavigationConfigBOViewValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // ReferenceAttributeNavigationConfig has two registrations, both in both scopes.
    validationRegistry.registerValidator(mdaReference(
        ReferenceAttributeNavigationConfig.class, "ReferenceAttributeNavigationConfigReferencesForm"), ReferenceAttributeNavigationConfigFormValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The three ReferenceFormFieldConfig references each have their own validator, FULL only.
    validationRegistry.registerValidator(mdaReference(
        ReferenceFormFieldConfig.class, "ReferenceFormFieldConfigReferencesFDNFormField"), ReferenceFormFieldConfigFormFieldValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        ReferenceFormFieldConfig.class, "ReferenceFormFieldConfigReferencesCreateParentStepper"), ReferenceFormFieldConfigCreationStepperValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        ReferenceFormFieldConfig.class, "ReferenceFormFieldConfigReferencesReferencePickerCollectionView"), ReferenceFormFieldConfigCollectionViewValidator.class, new Scope[] { Scope.FULL });

    // ReferenceFormFieldConfig ends at four registrations, none of them in UI.
    validationRegistry.registerValidator(mdaProperty(
        ReferenceFormFieldConfig.class, "ReferenceFilter"), SemQLValidator.class, new Scope[] { Scope.FULL });

    // This is the fifth and last custom-form binding.
    validationRegistry.registerValidator(mdaReference(
        ReferencePickerSearchTypeConfig.class, "AbstractSearchTypeConfigReferencesCustomForm"), AbstractSearchTypeConfigCustomFormValidator.class, new Scope[] { Scope.FULL });

    // RetentionPolicyFullValidator is keyed on the owned EntityRetentions reference with
    // Scope.FULL only. The policy's own durations and units follow with both scopes.
    validationRegistry.registerValidator(mdaReference(
        RetentionPolicy.class, "RetentionPolicyOwnsEntityRetentions"), RetentionPolicyFullValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        RetentionPolicy.class, "SourceDataDuration"), RetentionPolicyDurationValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        RetentionPolicy.class, "SourceDataUnit"), RetentionPolicyUnitValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        RetentionPolicy.class, "SourceErrorsDuration"), RetentionPolicyDurationValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        RetentionPolicy.class, "SourceErrorsUnit"), RetentionPolicyUnitValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        RetentionPolicy.class, "HistoryDuration"), RetentionPolicyDurationValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        RetentionPolicy.class, "HistoryUnit"), RetentionPolicyUnitValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        RetentionPolicy.class, "DeletionsDuration"), RetentionPolicyDurationValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // RetentionPolicy ends at nine registrations: eight in UI and nine in FULL. The FULL-only one
    // is RetentionPolicyFullValidator.
    validationRegistry.registerValidator(mdaProperty(
        RetentionPolicy.class, "DeletionsUnit"), RetentionPolicyUnitValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ReviewAndConfirm.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ReviewAndConfirm.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ReviewAndConfirm.class, "Label"), ActionLabelValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        ReviewAndConfirm.class, "AbstractManageDupsActionReferencesDupsManager"), MandatoryRefValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ReviewAndConfirm.class, "Condition"), SemQLValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ReviewAndConfirm.class, "IconUrl"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ReviewAndConfirm.class, "Name"), ActionDependsOnEntityCapabilitiesValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ReviewAndConfirm.class, "RequiredRole"), PlatformRoleNameValidator.class, new Scope[] { Scope.FULL });

    // ReviewAndConfirm ends at nine registrations: four in UI and nine in FULL.
    validationRegistry.registerValidator(mdaProperty(
        ReviewAndConfirm.class, "ItemsLimit"), NullOrStrictlyPositiveIntegerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ReviewSuggestions.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ReviewSuggestions.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ReviewSuggestions.class, "Label"), ActionLabelValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        ReviewSuggestions.class, "AbstractManageDupsActionReferencesDupsManager"), MandatoryRefValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ReviewSuggestions.class, "IconUrl"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // This Condition includes Scope.UI. The Condition of ReviewAndConfirm, MergeOrSplit and the
    // other record actions is registered with Scope.FULL alone.
    validationRegistry.registerValidator(mdaProperty(
        ReviewSuggestions.class, "Condition"), SemQLValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ReviewSuggestions.class, "Name"), ActionDependsOnEntityCapabilitiesValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ReviewSuggestions.class, "RequiredRole"), PlatformRoleNameValidator.class, new Scope[] { Scope.FULL });

    // ReviewSuggestions ends at nine registrations: five in UI and nine in FULL. Its extra UI
    // entry compared with ReviewAndConfirm is Condition.
    validationRegistry.registerValidator(mdaProperty(
        ReviewSuggestions.class, "ItemsLimit"), NullOrStrictlyPositiveIntegerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        SearchForm.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        SearchForm.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        SearchForm.class, "Label"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // SemQLCondition is mandatory only in FULL scope here. The built-in filter classes register
    // MandatoryPropValidator on their SemQLCondition for both scopes.
    validationRegistry.registerValidator(mdaProperty(
        SearchForm.class, "SemQLCondition"), MandatoryPropValidator.class, new Scope[] { Scope.FULL });

    // Both SemQLCondition entries on SearchForm are FULL only, so a UI run applies nothing to this
    // property. With the search-parameters entry below, SearchForm totals six registrations, three
    // of them in UI.
    validationRegistry.registerValidator(mdaProperty(
        SearchForm.class, "SemQLCondition"), SemQLValidator.class, new Scope[] { Scope.FULL });

    // The owned search parameters are checked by MandatoryChildrenRefValidator, FULL only.
    validationRegistry.registerValidator(mdaReference(
        SearchForm.class, "SearchFormOwnsSearchParameters"), MandatoryChildrenRefValidator.class, new Scope[] { Scope.FULL });

    // Name carries three entries: SearchParameterNameNotConflictingValidator here,
    // LogicalObjectNameValidator next, and NameUnicityInOwnerValidator at the end of this group.
    validationRegistry.registerValidator(mdaProperty(
        SearchParameter.class, "Name"), SearchParameterNameNotConflictingValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        SearchParameter.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // PrimaryTextExpression gets its mandatory validator in both scopes and
    // SearchParameterTextExpressionValidator in FULL. SecondaryTextExpression gets only the
    // FULL-only text expression validator.
    validationRegistry.registerValidator(mdaProperty(
        SearchParameter.class, "PrimaryTextExpression"), SearchParameterPrimaryTextExpressionMandatoryValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        SearchParameter.class, "PrimaryTextExpression"), SearchParameterTextExpressionValidator.class, new Scope[] { Scope.FULL });

    // SecondaryTextExpression has no mandatory entry.
    validationRegistry.registerValidator(mdaProperty(
        SearchParameter.class, "SecondaryTextExpression"), SearchParameterTextExpressionValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        SearchParameter.class, "SortExpression"), SemQLValidator.class, new Scope[] { Scope.FULL });

    // BoundSelectExpression carries two validators: SearchParameterBoundSelectExpressionValidator
    // in FULL here, and SearchParameterBoundSelectExpressionMandatoryValidator in both scopes
    // further down.
    validationRegistry.registerValidator(mdaProperty(
        SearchParameter.class, "BoundSelectExpression"), SearchParameterBoundSelectExpressionValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        SearchParameter.class, "SearchParameterReferencesLookupEntity"), SearchParameterLookupEntityMandatoryValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // FilterExpression is SemQL-checked in FULL only.
    validationRegistry.registerValidator(mdaProperty(
        SearchParameter.class, "FilterExpression"), SemQLValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        SearchParameter.class, "Precision"), SearchParameterPrecisionValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Scale is FULL only, as on the attribute classes.
    validationRegistry.registerValidator(mdaProperty(
        SearchParameter.class, "Scale"), SearchParameterScaleValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        SearchParameter.class, "Length"), SearchParameterLengthValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        SearchParameter.class, "BoundSelectExpression"), SearchParameterBoundSelectExpressionMandatoryValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // BindVariableName carries PropUnicityInOwnerValidator and LogicalObjectNameValidator, both in
    // both scopes.
    validationRegistry.registerValidator(mdaProperty(
        SearchParameter.class, "BindVariableName"), PropUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        SearchParameter.class, "BindVariableName"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The atomic-type reference is mandatory in both scopes.
    validationRegistry.registerValidator(mdaReference(
        SearchParameter.class, "SearchParameterReferencesAbstractAtomicType"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // SearchParameter ends at seventeen registrations: eleven in UI and seventeen in FULL. Its
    // Name carries three validators, all in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        SearchParameter.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        SemQLEnricher.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        SemQLEnricher.class, "Name"), EnricherNameUnicityValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        SemQLEnricher.class, "Label"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        SemQLEnricher.class, "PosInEntity"), PositionUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The owned expressions are checked by MandatoryChildrenRefValidator, FULL only.
    validationRegistry.registerValidator(mdaReference(
        SemQLEnricher.class, "SemQLEnricherOwnsSemQLEnricherExpressions"), MandatoryChildrenRefValidator.class, new Scope[] { Scope.FULL });

    // SemQLEnricher ends at six registrations: four in UI and six in FULL.
    validationRegistry.registerValidator(mdaProperty(
        SemQLEnricher.class, "Condition"), EnricherConditionValidator.class, new Scope[] { Scope.FULL });

    // AttributeName carries PropUnicityInOwnerValidator in both scopes and SemQLValidator in FULL.
    // SurvivorshipRuleAttribute.AttributeName has the same pair, with both entries FULL only.
    validationRegistry.registerValidator(mdaProperty(
        SemQLEnricherExpression.class, "AttributeName"), PropUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        SemQLEnricherExpression.class, "AttributeName"), SemQLValidator.class, new Scope[] { Scope.FULL });

    // With the entry below, SemQLEnricherExpression totals four registrations, two of them in UI.
    validationRegistry.registerValidator(mdaProperty(
        SemQLEnricherExpression.class, "Expression"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Expression uses SemQLEnricherExpressionSemQLValidator, not the generic SemQLValidator.
    validationRegistry.registerValidator(mdaProperty(
        SemQLEnricherExpression.class, "Expression"), SemQLEnricherExpressionSemQLValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        SemQLMatchRule.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        SemQLMatchRule.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        SemQLMatchRule.class, "Label"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        SemQLMatchRule.class, "Condition"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Condition is mandatory in both scopes and SemQL-checked in FULL only.
    validationRegistry.registerValidator(mdaProperty(
        SemQLMatchRule.class, "Condition"), SemQLValidator.class, new Scope[] { Scope.FULL });

    // MatchScore uses MatchScoreValidator in both scopes. MatchOnExpression is checked in FULL
    // only.
    validationRegistry.registerValidator(mdaProperty(
        SemQLMatchRule.class, "MatchScore"), MatchScoreValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        SemQLMatchRule.class, "PosInParent"), PositionUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // SemQLMatchRule ends at eight registrations: six in UI and eight in FULL.
    validationRegistry.registerValidator(mdaProperty(
        SemQLMatchRule.class, "MatchOnExpression"), MatchRuleMatchOnExpressionValidator.class, new Scope[] { Scope.FULL });

    // The binning expression is mandatory in both scopes and SemQL-checked in FULL.
    validationRegistry.registerValidator(mdaProperty(
        SemQLMatchRuleBinningExpression.class, "Expression"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // SemQLMatchRuleBinningExpression has two registrations, one of them in UI.
    validationRegistry.registerValidator(mdaProperty(
        SemQLMatchRuleBinningExpression.class, "Expression"), SemQLValidator.class, new Scope[] { Scope.FULL });

    // Each threshold is a separate property with its own MatchThresholdValidator entry in both
    // scopes. All eight are listed one by one: seven MergeThreshold properties plus
    // AutoConfirmGoldenThreshold. A new threshold property gets no check until it is listed here
    // too.
    validationRegistry.registerValidator(mdaProperty(
        SemQLMatcher.class, "MergeThresholdNewGroup"), MatchThresholdValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        SemQLMatcher.class, "MergeThresholdMergingUnconfirmed"), MatchThresholdValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        SemQLMatcher.class, "MergeThresholdMergingConfirmed"), MatchThresholdValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        SemQLMatcher.class, "MergeThresholdMergingConfirmedWithUnconfirmed"), MatchThresholdValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        SemQLMatcher.class, "MergeThresholdMergingUnconfirmedWithNewMasters"), MatchThresholdValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        SemQLMatcher.class, "MergeThresholdMergingConfirmedWithNewMasters"), MatchThresholdValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        SemQLMatcher.class, "MergeThresholdRemergingPreviouslySplit"), MatchThresholdValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // This match-rules child check sits between the threshold entries and, unlike them, is FULL
    // only.
    validationRegistry.registerValidator(mdaReference(
        SemQLMatcher.class, "SemQLMatcherOwnsMatchRules"), MandatoryChildrenRefValidator.class, new Scope[] { Scope.FULL });

    // AutoConfirmGoldenThreshold is the eighth MatchThresholdValidator entry. SemQLMatcher totals
    // nine registrations: eight in UI and nine in FULL.
    validationRegistry.registerValidator(mdaProperty(
        SemQLMatcher.class, "AutoConfirmGoldenThreshold"), MatchThresholdValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // SqlFunction.Name uses SqlFunctionNameValidator, not LogicalObjectNameValidator.
    validationRegistry.registerValidator(mdaProperty(
        SqlFunction.class, "Name"), SqlFunctionNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // SqlFunctionUniqueNameValidator is FULL only, while SqlFunctionNameValidator applies in both
    // scopes.
    validationRegistry.registerValidator(mdaProperty(
        SqlFunction.class, "Name"), SqlFunctionUniqueNameValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        SqlFunction.class, "Schema"), SqlFunctionSchemaValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // FunctionArgumentValidator is keyed on the owned arguments, FULL only.
    validationRegistry.registerValidator(mdaReference(
        SqlFunction.class, "SqlFunctionOwnsFunctionArguments"), FunctionArgumentValidator.class, new Scope[] { Scope.FULL });

    // SqlFunction ends at five registrations: three in UI and five in FULL.
    validationRegistry.registerValidator(mdaProperty(
        SqlFunction.class, "Categories"), SqlFunctionCategorieValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        StandardSurvivorshipRule.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        StandardSurvivorshipRule.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Label is recommended in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        StandardSurvivorshipRule.class, "Label"), RecommendedNotNullValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        StandardSurvivorshipRule.class, "ConsolidationOrderByExpression"), SemQLValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        StandardSurvivorshipRule.class, "AbstractSurvivorshipRuleOwnsPublisherRankings"), SurvivorshipRulePublisherRankingValidator.class, new Scope[] { Scope.FULL });

    // The consolidation strategy and the owned attributes each have a FULL-only validator.
    validationRegistry.registerValidator(mdaProperty(
        StandardSurvivorshipRule.class, "ConsolidationStrategy"), SurvivorshipRuleConsolidationStrategyValidator.class, new Scope[] { Scope.FULL });

    // StandardSurvivorshipRule ends at seven registrations: three in UI and seven in FULL.
    validationRegistry.registerValidator(mdaReference(
        StandardSurvivorshipRule.class, "StandardSurvivorshipRuleOwnsAttributes"), SurvivorshipRuleAttributesValidator.class, new Scope[] { Scope.FULL });

    // WorkflowName is mandatory and checked by WorkflowNameValidator, both in both scopes.
    // StartEventName gets LogicalObjectNameValidator and WorkflowStartEventNameValidator.
    validationRegistry.registerValidator(mdaProperty(
        StartWorkflowAction.class, "WorkflowName"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // WorkflowNameValidator on WorkflowName applies in both scopes, here and on
    // StartWorkflowEntityAction.
    validationRegistry.registerValidator(mdaProperty(
        StartWorkflowAction.class, "WorkflowName"), WorkflowNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        StartWorkflowAction.class, "StartEventName"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // WorkflowStartEventNameValidator is bound to StartEventName on both StartWorkflowAction and
    // StartWorkflowEntityAction, in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        StartWorkflowAction.class, "StartEventName"), WorkflowStartEventNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        StartWorkflowAction.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        StartWorkflowAction.class, "AbstractAppActionReferencesParentFolder"), AppActionParentMandatoryForNonRoot.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        StartWorkflowAction.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        StartWorkflowAction.class, "Icon"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        StartWorkflowAction.class, "Image"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        StartWorkflowAction.class, "UseCustomLabel"), UseCustomLabelValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        StartWorkflowAction.class, "RequiredRole"), PlatformRoleNameValidator.class, new Scope[] { Scope.FULL });

    // StartWorkflowAction ends at twelve registrations: nine in UI and twelve in FULL.
    validationRegistry.registerValidator(mdaProperty(
        StartWorkflowAction.class, "PosInFolder"), AppActionPositionValidator.class, new Scope[] { Scope.FULL });

    // StartWorkflowEntityAction follows the record-action set (Label, IconUrl).
    // StartWorkflowAction follows the app-action set (Icon, Image, UseCustomLabel, PosInFolder).
    validationRegistry.registerValidator(mdaProperty(
        StartWorkflowEntityAction.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        StartWorkflowEntityAction.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        StartWorkflowEntityAction.class, "Label"), ActionLabelValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        StartWorkflowEntityAction.class, "IconUrl"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        StartWorkflowEntityAction.class, "RequiredRole"), PlatformRoleNameValidator.class, new Scope[] { Scope.FULL });

    // WorkflowName here gets WorkflowNameValidator without the MandatoryPropValidator entry that
    // StartWorkflowAction adds.
    validationRegistry.registerValidator(mdaProperty(
        StartWorkflowEntityAction.class, "WorkflowName"), WorkflowNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // StartEventName here gets WorkflowStartEventNameValidator without LogicalObjectNameValidator.
    // StartWorkflowEntityAction ends at seven registrations, five of them in UI.
    validationRegistry.registerValidator(mdaProperty(
        StartWorkflowEntityAction.class, "StartEventName"), WorkflowStartEventNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        StepEnricherTrigger.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The enricher reference is mandatory in both scopes, with StepEnricherEnricherValidator in
    // FULL only.
    validationRegistry.registerValidator(mdaReference(
        StepEnricherTrigger.class, "StepEnricherTriggerReferencesEnricher"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // StepEnricherEnricherValidator is registered only here.
    validationRegistry.registerValidator(mdaReference(
        StepEnricherTrigger.class, "StepEnricherTriggerReferencesEnricher"), StepEnricherEnricherValidator.class, new Scope[] { Scope.FULL });

    // With the Event entry below, StepEnricherTrigger totals five registrations, three of them in
    // UI.
    validationRegistry.registerValidator(mdaProperty(
        StepEnricherTrigger.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // AbstractStepTriggerEventValidator on Event is FULL only. StepProcedureTrigger registers it
    // the same way.
    validationRegistry.registerValidator(mdaProperty(
        StepEnricherTrigger.class, "Event"), AbstractStepTriggerEventValidator.class, new Scope[] { Scope.FULL });

    // SemQLExpression is mandatory in FULL scope only, plus
    // ProcedureArgumentsInAuthoringValidator. StepperProcedureArgBinding registers the same pair.
    validationRegistry.registerValidator(mdaProperty(
        StepProcedureArgBinding.class, "SemQLExpression"), MandatoryPropValidator.class, new Scope[] { Scope.FULL });

    // StepProcedureArgBinding has two registrations, both FULL only.
    validationRegistry.registerValidator(mdaProperty(
        StepProcedureArgBinding.class, "SemQLExpression"), ProcedureArgumentsInAuthoringValidator.class, new Scope[] { Scope.FULL });

    // StepProcedureTrigger and StepperProcedureTrigger register parallel entries. In each, the SQL
    // function reference is mandatory in both scopes, with SqlFunctionsMustBeProceduresValidator
    // and the argument-binding validator in FULL only.
    validationRegistry.registerValidator(mdaProperty(
        StepProcedureTrigger.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        StepProcedureTrigger.class, "StepProcedureTriggerReferencesSqlFunction"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        StepProcedureTrigger.class, "StepProcedureTriggerReferencesSqlFunction"), SqlFunctionsMustBeProceduresValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        StepProcedureTrigger.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        StepProcedureTrigger.class, "Event"), AbstractStepTriggerEventValidator.class, new Scope[] { Scope.FULL });

    // StepProcedureTrigger ends at six registrations: three in UI and six in FULL.
    validationRegistry.registerValidator(mdaReference(
        StepProcedureTrigger.class, "StepProcedureTriggerOwnsStepProcedureArgBindings"), StepProcedureTriggerArgBindingsValidator.class, new Scope[] { Scope.FULL });

    // StepTransitionValidation has this single FULL-only registration.
    validationRegistry.registerValidator(mdaProperty(
        StepTransitionValidation.class, "Type"), DupsAndUniqueValidationInAuthoringValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        Stepper.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Name unicity uses StepperNameUnicityInModelValidator. StepperRootCollectionValidator on the
    // root collection step is FULL only.
    validationRegistry.registerValidator(mdaProperty(
        Stepper.class, "Name"), StepperNameUnicityInModelValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        Stepper.class, "StepperReferencesRootCollectionStep"), StepperRootCollectionValidator.class, new Scope[] { Scope.FULL });

    // Stepper ends at four registrations: three in UI and four in FULL.
    validationRegistry.registerValidator(mdaProperty(
        Stepper.class, "IconUrl"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // StepperFinishValidation has this single FULL-only registration.
    validationRegistry.registerValidator(mdaProperty(
        StepperFinishValidation.class, "Type"), DupsAndUniqueValidationInAuthoringValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        StepperProcedureArgBinding.class, "SemQLExpression"), MandatoryPropValidator.class, new Scope[] { Scope.FULL });

    // StepperProcedureArgBinding matches StepProcedureArgBinding: two registrations, both FULL
    // only.
    validationRegistry.registerValidator(mdaProperty(
        StepperProcedureArgBinding.class, "SemQLExpression"), ProcedureArgumentsInAuthoringValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        StepperProcedureTrigger.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        StepperProcedureTrigger.class, "StepperProcedureTriggerReferencesSqlFunction"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        StepperProcedureTrigger.class, "StepperProcedureTriggerReferencesSqlFunction"), SqlFunctionsMustBeProceduresValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        StepperProcedureTrigger.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // StepperProcedureTrigger ends at five registrations, three of them in UI. It has no Event
    // entry, unlike StepProcedureTrigger.
    validationRegistry.registerValidator(mdaReference(
        StepperProcedureTrigger.class, "StepperProcedureTriggerOwnsStepperProcedureArgBindings"), StepperProcedureTriggerArgBindingsValidator.class, new Scope[] { Scope.FULL });

    // The attribute reference is mandatory in both scopes, with NoLOBRefValidator in FULL only.
    // PosInName uses PositionUnicityInOwnerValidator.
    validationRegistry.registerValidator(mdaReference(
        SubjectNameAttribute.class, "SubjectNameAttributeReferencesAbstractAttribute"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        SubjectNameAttribute.class, "PosInName"), PositionUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // SubjectNameAttribute ends at three registrations, two of them in UI. NoLOBRefValidator is
    // registered only here.
    validationRegistry.registerValidator(mdaReference(
        SubjectNameAttribute.class, "SubjectNameAttributeReferencesAbstractAttribute"), NoLOBRefValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        SurvivorshipRuleAttribute.class, "AttributeName"), PropUnicityInOwnerValidator.class, new Scope[] { Scope.FULL });

    // SurvivorshipRuleAttribute has two registrations, both FULL only, so nothing is registered
    // for it under Scope.UI.
    validationRegistry.registerValidator(mdaProperty(
        SurvivorshipRuleAttribute.class, "AttributeName"), SemQLValidator.class, new Scope[] { Scope.FULL });

    // TableAttribute has this one registration, FULL only.
    validationRegistry.registerValidator(mdaProperty(
        TableAttribute.class, "UseCustomLabel"), UseCustomLabelValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        TableColumn.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        TableColumn.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // FieldPropertyValidator is FULL only, as on FormField.
    validationRegistry.registerValidator(mdaReference(
        TableColumn.class, "AbstractFieldOwnsComponentProperties"), FieldPropertyValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        TableColumn.class, "AbstractFieldReferencesDisplayCard"), AbstractFieldDisplayCardValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        TableColumn.class, "ComponentName"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        TableColumn.class, "ComponentName"), FieldComponentValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Value on TableColumn gets the same two entries as FormField.Value: the SemQL check in FULL
    // and the mandatory check in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        TableColumn.class, "Value"), SemQLValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        TableColumn.class, "Value"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // PosInParent uses PositionUnicityInOwnerValidator rather than FormElementPositionValidator.
    validationRegistry.registerValidator(mdaProperty(
        TableColumn.class, "PosInParent"), PositionUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        TableColumn.class, "ValueDataType"), FieldDefaultDataTypeValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // TableColumn ends at eleven registrations: seven in UI and eleven in FULL.
    validationRegistry.registerValidator(mdaProperty(
        TableColumn.class, "UseCustomLabel"), UseCustomLabelValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        UniqueKey.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        UniqueKey.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The owned key attributes are checked by MandatoryChildrenRefValidator, FULL only.
    validationRegistry.registerValidator(mdaReference(
        UniqueKey.class, "UniqueKeyOwnsKeyAttributes"), MandatoryChildrenRefValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        UniqueKey.class, "Label"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // UniqueKey ends at five registrations: four in UI and five in FULL.
    validationRegistry.registerValidator(mdaProperty(
        UniqueKey.class, "ValidationScope"), ValidationScopeValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        UrlAction.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        UrlAction.class, "AbstractAppActionReferencesParentFolder"), AppActionParentMandatoryForNonRoot.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        UrlAction.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Url is mandatory in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        UrlAction.class, "Url"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        UrlAction.class, "Icon"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        UrlAction.class, "UseCustomLabel"), UseCustomLabelValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        UrlAction.class, "Image"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        UrlAction.class, "RequiredRole"), PlatformRoleNameValidator.class, new Scope[] { Scope.FULL });

    // UrlAction ends at nine registrations: six in UI (the Name pair, parent folder, Url, Icon and
    // Image) and nine in FULL.
    validationRegistry.registerValidator(mdaProperty(
        UrlAction.class, "PosInFolder"), AppActionPositionValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        UserDefinedType.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        UserDefinedType.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The built-in type reference is mandatory. Length and Precision use the UDT validators in
    // both scopes, and Scale in FULL only.
    validationRegistry.registerValidator(mdaReference(
        UserDefinedType.class, "UserDefinedTypeReferencesBuiltInType"), MandatoryRefValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        UserDefinedType.class, "Length"), UDTLengthValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        UserDefinedType.class, "Precision"), UDTPrecisionValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        UserDefinedType.class, "Scale"), UDTScaleValidator.class, new Scope[] { Scope.FULL });

    // With the referenced-side entry below, UserDefinedType totals eight registrations, seven of
    // them in UI.
    validationRegistry.registerValidator(mdaProperty(
        UserDefinedType.class, "Label"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Keyed on the referenced type with the attribute-side reference name, like the entries on
    // ComplexType and LOVType.
    validationRegistry.registerValidator(mdaReference(
        UserDefinedType.class, "AbstractAtomicAttributeReferencesAbstractAtomicType"), ReferencedObjectUsedValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ViewProfileAction.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        ViewProfileAction.class, "AbstractAppActionReferencesParentFolder"), AppActionParentMandatoryForNonRoot.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ViewProfileAction.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ViewProfileAction.class, "Image"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ViewProfileAction.class, "Icon"), ImageLibraryUrlValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ViewProfileAction.class, "UseCustomLabel"), UseCustomLabelValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        ViewProfileAction.class, "RequiredRole"), PlatformRoleNameValidator.class, new Scope[] { Scope.FULL });

    // ViewProfileAction ends at eight registrations: five in UI and eight in FULL.
    validationRegistry.registerValidator(mdaProperty(
        ViewProfileAction.class, "PosInFolder"), AppActionPositionValidator.class, new Scope[] { Scope.FULL });

    // WorkflowConsistencyValidator is keyed on Name with Scope.FULL only. It sits beside the name
    // format and unicity checks, which also run in UI scope.
    validationRegistry.registerValidator(mdaProperty(
        Workflow.class, "Name"), WorkflowConsistencyValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        Workflow.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        Workflow.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // With the startup-task entry below, Workflow totals five registrations, three of them in UI.
    validationRegistry.registerValidator(mdaProperty(
        Workflow.class, "Label"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The startup-task reference is mandatory in FULL scope only. Name and Label checks on
    // Workflow include UI.
    validationRegistry.registerValidator(mdaReference(
        Workflow.class, "WorkflowReferencesStartupTask"), MandatoryRefValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        WorkflowTask.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        WorkflowTask.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Label uses WorkflowTaskLabelValidator rather than MandatoryPropValidator. The task-entity
    // and authoring-stepper references each have their own validator in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        WorkflowTask.class, "Label"), WorkflowTaskLabelValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        WorkflowTask.class, "WorkflowTaskReferencesTaskEntity"), WorkflowTaskEntityValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // WorkflowTaskStepperValidator is registered only here. With AssignedToRole below,
    // WorkflowTask totals six registrations, all in both scopes.
    validationRegistry.registerValidator(mdaReference(
        WorkflowTask.class, "WorkflowTaskReferencesAuthoringStepper"), WorkflowTaskStepperValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // WorkflowRoleNameValidator applies in both scopes, unlike PlatformRoleNameValidator, which is
    // FULL only everywhere.
    validationRegistry.registerValidator(mdaProperty(
        WorkflowTask.class, "AssignedToRole"), WorkflowRoleNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        WorkflowTaskNotification.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // WorkflowTaskNotification has two registrations, both in both scopes.
    validationRegistry.registerValidator(mdaProperty(
        WorkflowTaskNotification.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        WorkflowTransition.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        WorkflowTransition.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // Label uses WorkflowTransitionLabelValidator in both scopes. The remaining transition checks
    // are FULL only.
    validationRegistry.registerValidator(mdaProperty(
        WorkflowTransition.class, "Label"), WorkflowTransitionLabelValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // The candidate-assignee lookup task reference carries two FULL-only validators, registered on
    // either side of the lookup-variable entry.
    validationRegistry.registerValidator(mdaReference(
        WorkflowTransition.class, "WorkflowTransitionReferencesCandidateAssigneeLookupTask"), WorkflowTransitionSelectedTaskValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        WorkflowTransition.class, "CandidateAssigneeLookupVariable"), WorkflowTransitionAssigneeLookupVariableValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaReference(
        WorkflowTransition.class, "WorkflowTransitionReferencesCandidateAssigneeLookupTask"), WorkflowTransitionCandidateAssigneeLookupTaskValidator.class, new Scope[] { Scope.FULL });

    // WorkflowTransition ends at seven registrations: three in UI and seven in FULL.
    validationRegistry.registerValidator(mdaProperty(
        WorkflowTransition.class, "AddToTaskRoleToCandidates"), WorkflowTransitionAddToTaskRoleToCandidatesValidator.class, new Scope[] { Scope.FULL });

    validationRegistry.registerValidator(mdaProperty(
        WorkflowTransitionNotification.class, "Name"), LogicalObjectNameValidator.class, new Scope[] { Scope.UI, Scope.FULL });

    // WorkflowTransitionNotification has the same two Name registrations as
    // WorkflowTaskNotification, both in both scopes. This is the last registration before the
    // registry is returned.
    validationRegistry.registerValidator(mdaProperty(
        WorkflowTransitionNotification.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.UI, Scope.FULL });


    // The registry is returned with every registration above already in place; this class
    // registers nothing later.
    return validationRegistry;
  }
}
