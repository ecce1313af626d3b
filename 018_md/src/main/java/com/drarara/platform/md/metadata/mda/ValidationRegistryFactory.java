/*
 * Builds one ValidationRegistry for a given MetaModel and fills it with a fixed table of validator
 * bindings for the metadata domain classes. The constructor creates the registry and runs init
 * right away, so every binding is in place before getValidationRegistry can be called. init is one
 * straight run of calls with no branching. Each call names a validator class, a domain class, the
 * string name of one of that class's properties or relations, and the scopes the binding applies
 * in. Property bindings go through registerPropDefValidator; relation bindings, including
 * owned-children relations, go through registerRefDefValidator.
 */
package com.drarara.platform.md.metadata.mda;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.validation.Scope;
import com.drarara.commons.mda.validation.ValidationRegistry;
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
import com.drarara.platform.md.domain.model.AppFolder;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.AttributePrivGrant;
import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.platform.md.domain.model.BOTransition;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.CheckConstraint;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.ComplexType;
import com.drarara.platform.md.domain.model.ComplexTypeSubjectName;
import com.drarara.platform.md.domain.model.Consolidator;
import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.DETransition;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.platform.md.domain.model.DisplayProperty;
import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityPrivGrant;
import com.drarara.platform.md.domain.model.EntityRetention;
import com.drarara.platform.md.domain.model.FLCPublisherRanking;
import com.drarara.platform.md.domain.model.ForeignAttribute;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.platform.md.domain.model.FormView;
import com.drarara.platform.md.domain.model.HumanTask;
import com.drarara.platform.md.domain.model.HumanTaskTransition;
import com.drarara.platform.md.domain.model.KeyAttribute;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.LOVValue;
import com.drarara.platform.md.domain.model.MatcherBinningExpression;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.platform.md.domain.model.ModelEditionVariable;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.platform.md.domain.model.ModelJobTask;
import com.drarara.platform.md.domain.model.ModelPrivGrant;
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
import com.drarara.platform.md.domain.model.RLCPublisherRanking;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.domain.model.ReferenceAttributeEditionConfig;
import com.drarara.platform.md.domain.model.ReferenceAttributeNavigationConfig;
import com.drarara.platform.md.domain.model.RetentionPolicy;
import com.drarara.platform.md.domain.model.SemQLEnricher;
import com.drarara.platform.md.domain.model.SemQLEnricherExpression;
import com.drarara.platform.md.domain.model.SemQLMatcher;
import com.drarara.platform.md.domain.model.SubjectName;
import com.drarara.platform.md.domain.model.SubjectNameAttribute;
import com.drarara.platform.md.domain.model.TableAttribute;
import com.drarara.platform.md.domain.model.TableView;
import com.drarara.platform.md.domain.model.UniqueKey;
import com.drarara.platform.md.domain.model.UserDefinedType;
import com.drarara.platform.md.validation.validators.AttributeI18nedValidator;
import com.drarara.platform.md.validation.validators.AttributeLengthValidator;
import com.drarara.platform.md.validation.validators.AttributePrecisionValidator;
import com.drarara.platform.md.validation.validators.AttributeScaleValidator;
import com.drarara.platform.md.validation.validators.AttributeValueSeparatorValidator;
import com.drarara.platform.md.validation.validators.BOEntityEntityValidator;
import com.drarara.platform.md.validation.validators.BusinessObjectValidator;
import com.drarara.platform.md.validation.validators.BusinessObjectViewValidator;
import com.drarara.platform.md.validation.validators.ConsoAttrCustomRankingValidator;
import com.drarara.platform.md.validation.validators.ConsoAttrLOBConsolidationTypeCustomValidator;
import com.drarara.platform.md.validation.validators.ConsoAttributeMandatoryPropCustomValidator;
import com.drarara.platform.md.validation.validators.ConsoAttributePropUnicityInOwnerCustomValidator;
import com.drarara.platform.md.validation.validators.ConsoAttributeSemQLCustomValidator;
import com.drarara.platform.md.validation.validators.ConsoCustomRankingValidator;
import com.drarara.platform.md.validation.validators.ConsolidateAllAttributesValidator;
import com.drarara.platform.md.validation.validators.ConsolidatorRefValidator;
import com.drarara.platform.md.validation.validators.DEMandatoryBOViewsOnWorkflowValidator;
import com.drarara.platform.md.validation.validators.DETaskEnrichmentAndValidationValidator;
import com.drarara.platform.md.validation.validators.DETransitionEnrichmentAndValidationValidator;
import com.drarara.platform.md.validation.validators.DataEntryWorkflowJobValidator;
import com.drarara.platform.md.validation.validators.DisplayAttributeReferencedEntityValidator;
import com.drarara.platform.md.validation.validators.DisplayAttributeTypeValidator;
import com.drarara.platform.md.validation.validators.DisplayPropertyValidator;
import com.drarara.platform.md.validation.validators.DupsWorkflowEntityValidator;
import com.drarara.platform.md.validation.validators.DupsWorkflowJobValidator;
import com.drarara.platform.md.validation.validators.EditConfigAttrRefValidator;
import com.drarara.platform.md.validation.validators.EnricherNameUnicityValidator;
import com.drarara.platform.md.validation.validators.EntityAttributeNSValidator;
import com.drarara.platform.md.validation.validators.EntityAttributePhysicalNSValidator;
import com.drarara.platform.md.validation.validators.EntityAttributePositionValidator;
import com.drarara.platform.md.validation.validators.EntityPKAttributeValidator;
import com.drarara.platform.md.validation.validators.EntityParentEntityCircularRefValidator;
import com.drarara.platform.md.validation.validators.EntityPhysicalNameUnicityValidator;
import com.drarara.platform.md.validation.validators.EntityRetentionDurationValidator;
import com.drarara.platform.md.validation.validators.EntityRetentionUnitValidator;
import com.drarara.platform.md.validation.validators.FLCPublishersRankingValidator;
import com.drarara.platform.md.validation.validators.FieldDisplayTypeValidator;
import com.drarara.platform.md.validation.validators.FlcMandatoryRankRefCustomValidator;
import com.drarara.platform.md.validation.validators.FlcRankUnicityInOwnerCustomValidator;
import com.drarara.platform.md.validation.validators.FlowMaxAttrValueWidthValidator;
import com.drarara.platform.md.validation.validators.FlowMinAttrValueWidthValidator;
import com.drarara.platform.md.validation.validators.FolderNameValidator;
import com.drarara.platform.md.validation.validators.FormAndTableAttributeSemQLValidator;
import com.drarara.platform.md.validation.validators.FormAttrFlowHeightMustBePostive;
import com.drarara.platform.md.validation.validators.FormAttributeDontOverlapValidator;
import com.drarara.platform.md.validation.validators.FormAttributeGridHeightGreaterEqualsToOneValidator;
import com.drarara.platform.md.validation.validators.FormAttributeGridWidthRangeValidator;
import com.drarara.platform.md.validation.validators.FormAttributeLabelWidthRangeValidator;
import com.drarara.platform.md.validation.validators.FormAttributeXRangeValidator;
import com.drarara.platform.md.validation.validators.FormAttributeYGreaterEqualsToOneValidator;
import com.drarara.platform.md.validation.validators.FormSectionDontOverlapValidator;
import com.drarara.platform.md.validation.validators.FormSectionGridHeightGreaterEqualsToOneValidator;
import com.drarara.platform.md.validation.validators.FormSectionGridWidthRangeValidator;
import com.drarara.platform.md.validation.validators.FormSectionLabelNotNullInFlowValidator;
import com.drarara.platform.md.validation.validators.FormSectionPositionUnicityInFlowValidator;
import com.drarara.platform.md.validation.validators.FormSectionXRangeValidator;
import com.drarara.platform.md.validation.validators.FormSectionYGreaterEqualsToOneValidator;
import com.drarara.platform.md.validation.validators.FormViewEmptyGridLayoutValidator;
import com.drarara.platform.md.validation.validators.HumanTaskTransitionNameValidator;
import com.drarara.platform.md.validation.validators.IDGeneratorTypeValidator;
import com.drarara.platform.md.validation.validators.LOVLengthValidator;
import com.drarara.platform.md.validation.validators.LOVValueCodeLengthValidator;
import com.drarara.platform.md.validation.validators.LOVValueCountValidator;
import com.drarara.platform.md.validation.validators.MandatoryBOVIewsValidator;
import com.drarara.platform.md.validation.validators.MatcherRefValidator;
import com.drarara.platform.md.validation.validators.MatchingBehaviorValidator;
import com.drarara.platform.md.validation.validators.ModelDefinesEntityValidator;
import com.drarara.platform.md.validation.validators.ModelEditionVariableNameValidator;
import com.drarara.platform.md.validation.validators.ModelJobTasksOrderingValidator;
import com.drarara.platform.md.validation.validators.ModelPrivGrantConsistencyValidator;
import com.drarara.platform.md.validation.validators.ModelPrivGrantRoleNameValidator;
import com.drarara.platform.md.validation.validators.ModelTaskEntityValidator;
import com.drarara.platform.md.validation.validators.NavConfigAttrRefValidator;
import com.drarara.platform.md.validation.validators.NoLOBRefValidator;
import com.drarara.platform.md.validation.validators.PKAtomicTypeValidator;
import com.drarara.platform.md.validation.validators.PhysicalObjectNameValidator;
import com.drarara.platform.md.validation.validators.PhysicalPrefixValidator;
import com.drarara.platform.md.validation.validators.PluginEnricherMetaValidator;
import com.drarara.platform.md.validation.validators.PluginEnricherThreadPoolSizeValidator;
import com.drarara.platform.md.validation.validators.PluginValidatorMetaValidator;
import com.drarara.platform.md.validation.validators.PluginValidatorThreadPoolSizeValidator;
import com.drarara.platform.md.validation.validators.RLCPublisherRankingValidator;
import com.drarara.platform.md.validation.validators.RecommendedBOTransitionNotNullLabel;
import com.drarara.platform.md.validation.validators.RecommendedBOViewEntityNotNullDisplayName;
import com.drarara.platform.md.validation.validators.RecommendedBOViewEntityNotNullSort;
import com.drarara.platform.md.validation.validators.RecommendedFormAttrNotNullDisplayName;
import com.drarara.platform.md.validation.validators.RecommendedFormOrTableAttributeNotNullLabel;
import com.drarara.platform.md.validation.validators.RecommendedFormViewNotNullAutoSwitchWidth;
import com.drarara.platform.md.validation.validators.RefEditDisplayNameSemQLValidator;
import com.drarara.platform.md.validation.validators.RetentionPolicyDurationValidator;
import com.drarara.platform.md.validation.validators.RetentionPolicyFullValidator;
import com.drarara.platform.md.validation.validators.RetentionPolicyRefValidator;
import com.drarara.platform.md.validation.validators.RetentionPolicyUnitValidator;
import com.drarara.platform.md.validation.validators.RlcMandatoryRankRefCustomValidator;
import com.drarara.platform.md.validation.validators.RlcRankUnicityInOwnerCustomValidator;
import com.drarara.platform.md.validation.validators.RowCheckConstraintSemQLValidator;
import com.drarara.platform.md.validation.validators.SemQLAttributeLogicalValidator;
import com.drarara.platform.md.validation.validators.SemQLValidator;
import com.drarara.platform.md.validation.validators.SequenceStartsWithValidator;
import com.drarara.platform.md.validation.validators.StrictlyPositiveIntegerValidator;
import com.drarara.platform.md.validation.validators.SubjectNameRecommendedValidator;
import com.drarara.platform.md.validation.validators.TemplateReservedPhysicalValidator;
import com.drarara.platform.md.validation.validators.UDTLengthValidator;
import com.drarara.platform.md.validation.validators.UDTPrecisionValidator;
import com.drarara.platform.md.validation.validators.UDTScaleValidator;
import com.drarara.platform.md.validation.validators.ValidationScopePREIgnoredValidator;
import com.drarara.platform.md.validation.validators.ValidatorNameUnicityValidator;
import com.drarara.platform.md.validation.validators.VariableProviderNameValidator;
import com.drarara.platform.md.validation.validators.WorkflowConsistencyValidator;
import com.drarara.platform.md.validation.validators.WorkflowRoleNameValidator;

/**
 * Factory pour fabriquer et pré-initialiser un {@link ValidationRegistry}
 * avec toutes ses définitions de validations pré-enregistrées.
 *
 */
public class ValidationRegistryFactory {

  /**
   * The one registry this factory builds. The constructor assigns it once and init fills it, and
   * the getter hands out this same reference. Nothing else in the class assigns it, so one factory
   * instance always stands for one registry.
   */
  private ValidationRegistry mValidationRegistry;

  /**
   * Order matters here. The registry must be created before init runs, because every statement in
   * init dereferences mValidationRegistry; reversing the two lines would fail on the first
   * registration call. The metamodel is passed straight to the ValidationRegistry constructor and
   * not kept by this class.
   */
  public ValidationRegistryFactory(MetaModel pMetaModel) {
    // A new registry per factory. Two factories built from the same MetaModel get two separate
    // registries, each filled by its own init run.
    mValidationRegistry = new ValidationRegistry(pMetaModel);
    // init is private and is called only from here, so the registration table runs exactly once
    // per factory.
    init();
  }

  /**
   * Returns the stored reference itself, not a copy. Every caller of this method on one factory
   * shares the same registry object, already filled by the constructor.
   */
  public ValidationRegistry getValidationRegistry() {
    // No lazy building is needed, because init has already run by the time any caller can reach
    // this getter.
    return mValidationRegistry;
  }

  /**
   * Registrations are grouped by domain class in roughly alphabetical order, and the French
   * headings mark each group. A property or relation can carry several validators; they are
   * registered in the order written. Validators are passed as class literals, so this method
   * creates no validator instance itself. The property and relation names are plain strings. The
   * compiler does not check them against the domain classes or the metamodel, so a rename in the
   * model must be mirrored here by hand. Scope arrays hold either UI and FULL, or FULL alone.
   */
  private void init() {
    
    // Propriétés de [AppFolder]
    mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class, 	AppFolder.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // AppFolder Name is bound twice, first to the generic LogicalObjectNameValidator and then to
    // the folder-specific FolderNameValidator. Both bindings share the same scopes, so both apply
    // wherever either one does.
    mValidationRegistry.registerPropDefValidator( FolderNameValidator.class, 	AppFolder.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Label here uses RecommendedNotNullValidator, while many other classes below, such as
    // AtomicAttribute and Entity, bind Label to MandatoryPropValidator. The class chosen decides
    // which check the Label gets, so swapping one for the other changes the rule for that domain
    // class only.
    mValidationRegistry.registerPropDefValidator( RecommendedNotNullValidator.class, 	AppFolder.class, "Label", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [Application]
    mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class, 	Application.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Application uses the same Label validator as AppFolder.
    mValidationRegistry.registerPropDefValidator( RecommendedNotNullValidator.class, 	Application.class, "Label", new Scope[]{Scope.UI, Scope.FULL});
    // Application Name ends up with two bindings, LogicalObjectNameValidator above and
    // NameUnicityInOwnerValidator here. AppFolder has no unicity binding on its Name.
    mValidationRegistry.registerPropDefValidator( NameUnicityInOwnerValidator.class, 	Application.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [AtomicAttribute]
    mValidationRegistry.registerPropDefValidator( EntityAttributeNSValidator.class, 	AtomicAttribute.class,         "Name", new Scope[]{Scope.UI, Scope.FULL});
    // AtomicAttribute Name gets EntityAttributeNSValidator and SemQLAttributeLogicalValidator, but
    // no LogicalObjectNameValidator. PKAttribute, further down, adds LogicalObjectNameValidator to
    // the same pair.
    mValidationRegistry.registerPropDefValidator( SemQLAttributeLogicalValidator.class, 	AtomicAttribute.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // The physical column name gets its own validators, separate from the logical Name ones above.
    mValidationRegistry.registerPropDefValidator( PhysicalObjectNameValidator.class, 	AtomicAttribute.class,         "PhysicalColName", new Scope[]{Scope.UI, Scope.FULL});
    // Second binding on PhysicalColName, with the same UI and FULL scopes as the first.
    mValidationRegistry.registerPropDefValidator( EntityAttributePhysicalNSValidator.class, 	AtomicAttribute.class, "PhysicalColName", new Scope[]{Scope.UI, Scope.FULL});
    // Third binding on PhysicalColName, limited to FULL scope. It is the only one of the three
    // that does not apply in UI scope; ComplexAttribute, ForeignAttribute and PKAttribute bind
    // TemplateReservedPhysicalValidator FULL-only in the same way.
    mValidationRegistry.registerPropDefValidator( TemplateReservedPhysicalValidator.class, AtomicAttribute.class, "PhysicalColName", new Scope[]{Scope.FULL});
    // Références des [AtomicAttribute]
    mValidationRegistry.registerRefDefValidator(  MandatoryRefValidator.class,    	AtomicAttribute.class, "AbstractAtomicAttributeReferencesAbstractAtomicType", new Scope[]{Scope.UI, Scope.FULL});
    // Length, Precision, Scale and I18ned form a block that DefinitionAttribute repeats exactly.
    // PKAttribute repeats only Length, Precision and Scale.
    mValidationRegistry.registerPropDefValidator( AttributeLengthValidator.class,   AtomicAttribute.class, "Length", new Scope[]{Scope.UI, Scope.FULL});
    // Precision is bound to AttributePrecisionValidator, one of the attribute-level classes, not
    // the UDT ones that UserDefinedType uses.
    mValidationRegistry.registerPropDefValidator( AttributePrecisionValidator.class,   AtomicAttribute.class, "Precision", new Scope[]{Scope.UI, Scope.FULL});
    // Scale is bound the same way as Precision, for both UI and FULL.
    mValidationRegistry.registerPropDefValidator( AttributeScaleValidator.class,   AtomicAttribute.class, "Scale", new Scope[]{Scope.UI, Scope.FULL});
    // I18ned is the one property of the four that PKAttribute does not bind.
    mValidationRegistry.registerPropDefValidator( AttributeI18nedValidator.class,   AtomicAttribute.class, "I18ned", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [AtomicAttribute]
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class, AtomicAttribute.class, "Label", new Scope[]{Scope.UI, Scope.FULL});
    // LOVValidationScope is bound to MandatoryPropValidator here, on AtomicAttribute only.
    // DefinitionAttribute and PKAttribute have no binding for it.
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class, AtomicAttribute.class, "LOVValidationScope", new Scope[]{Scope.UI, Scope.FULL});
    // AtomicAttribute, ComplexAttribute, ForeignAttribute and PKAttribute bind PosInParent to
    // EntityAttributePositionValidator. DefinitionAttribute and TableAttribute bind their
    // PosInParent to PositionUnicityInOwnerValidator instead.
    mValidationRegistry.registerPropDefValidator( EntityAttributePositionValidator.class, AtomicAttribute.class, "PosInParent", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [AtomicAttribute]
    mValidationRegistry.registerPropDefValidator( AttributeValueSeparatorValidator.class, AtomicAttribute.class, "ValueSeparator", new Scope[]{Scope.UI, Scope.FULL});
    // Références des [AttributePrivGrant]
    mValidationRegistry.registerRefDefValidator( RefUnicityInOwnerValidator.class, 	AttributePrivGrant.class, "AttributePrivGrantReferencesAttribute", new Scope[]{Scope.UI, Scope.FULL,});
    // Références des [BOEntity]
    mValidationRegistry.registerRefDefValidator( MandatoryRefValidator.class,    	BOEntity.class, "BOEntityReferencesEntity", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [BOEntity]
    mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class, BOEntity.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // This is registered through the relation method on the same relation name as the
    // MandatoryRefValidator binding above, not on a property.
    mValidationRegistry.registerRefDefValidator(  BOEntityEntityValidator.class,    	BOEntity.class, "BOEntityReferencesEntity", new Scope[]{Scope.UI, Scope.FULL});
    // BOEntity Name, like most named domain classes here, is paired with both
    // LogicalObjectNameValidator and NameUnicityInOwnerValidator.
    mValidationRegistry.registerPropDefValidator( NameUnicityInOwnerValidator.class, 	BOEntity.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Références des [BOTransition]
    mValidationRegistry.registerRefDefValidator( MandatoryRefValidator.class,   BOTransition.class, "BOTransitionReferencesReference", new Scope[]{Scope.UI, Scope.FULL});
    // Bound with the same UI and FULL scopes as the Reference relation above.
    mValidationRegistry.registerRefDefValidator( MandatoryRefValidator.class,   BOTransition.class, "BOTransitionReferencesTargetBOEntity", new Scope[]{Scope.UI, Scope.FULL});
    // Name is bound to the usual logical-name and unicity pair.
    mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class, 	BOTransition.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Second binding on Name, completing the pair with LogicalObjectNameValidator.
    mValidationRegistry.registerPropDefValidator( NameUnicityInOwnerValidator.class, 	BOTransition.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Label uses a BOTransition-specific class, RecommendedBOTransitionNotNullLabel, not the
    // shared RecommendedNotNullValidator.
    mValidationRegistry.registerPropDefValidator( RecommendedBOTransitionNotNullLabel.class, 	BOTransition.class, "Label", new Scope[]{Scope.UI, Scope.FULL});
    // PosInParent here uses PositionUnicityInOwnerValidator, so positions are tied to the owner,
    // not to the entity-attribute position class.
    mValidationRegistry.registerPropDefValidator( PositionUnicityInOwnerValidator.class, 	BOTransition.class, "PosInParent", new Scope[]{Scope.UI, Scope.FULL});
    // Every SemQLValidator binding in this method is FULL-only, except the one on EntityPrivGrant
    // Filter, which also applies in UI scope.
    mValidationRegistry.registerPropDefValidator( SemQLValidator.class, 	BOTransition.class, "Filter", new Scope[]{Scope.FULL});
    // Propriétés de [BOViewEntity]
    mValidationRegistry.registerPropDefValidator( RecommendedBOViewEntityNotNullSort.class, BOViewEntity.class, "SortExpression", new Scope[]{Scope.UI, Scope.FULL});
    // Added to the same SortExpression property as the binding above, but FULL-only.
    mValidationRegistry.registerPropDefValidator( SemQLValidator.class, BOViewEntity.class, "SortExpression", new Scope[]{Scope.FULL});
    // DisplayNameExpression follows the same two-step pattern as SortExpression: a class-specific
    // binding for UI and FULL, then SemQLValidator for FULL alone.
    mValidationRegistry.registerPropDefValidator( RecommendedBOViewEntityNotNullDisplayName.class, BOViewEntity.class, "DisplayNameExpression", new Scope[]{Scope.UI, Scope.FULL});
    // FULL-only second binding on DisplayNameExpression.
    mValidationRegistry.registerPropDefValidator( SemQLValidator.class, BOViewEntity.class, "DisplayNameExpression", new Scope[]{Scope.FULL});
    // Références des [BOViewEntity]
    mValidationRegistry.registerRefDefValidator( MandatoryRefValidator.class,       	BOViewEntity.class, "BOViewEntityReferencesFormView", new Scope[]{Scope.UI, Scope.FULL});
    // Second of the three mandatory relations of BOViewEntity.
    mValidationRegistry.registerRefDefValidator( MandatoryRefValidator.class,       	BOViewEntity.class, "BOViewEntityReferencesBOEntity", new Scope[]{Scope.UI, Scope.FULL});
    // Third mandatory relation, bound the same way as the other two.
    mValidationRegistry.registerRefDefValidator( MandatoryRefValidator.class,       	BOViewEntity.class, "BOViewEntityReferencesTableView", new Scope[]{Scope.UI, Scope.FULL});
    // Références des [BOViewTransition]
    mValidationRegistry.registerRefDefValidator( MandatoryRefValidator.class,   BOViewTransition.class, "BOViewTransitionReferencesBOTransition", new Scope[]{Scope.UI, Scope.FULL});
    // Références des [BusinessObject]
    mValidationRegistry.registerRefDefValidator( MandatoryRefValidator.class,       BusinessObject.class, "BusinessObjectReferencesRootBOEntity", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [BusinessObject]
    mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class, BusinessObject.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // BusinessObject Name gets the usual name pair.
    mValidationRegistry.registerPropDefValidator( NameUnicityInOwnerValidator.class, BusinessObject.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Label uses RecommendedNotNullValidator, as AppFolder and Application do.
    mValidationRegistry.registerPropDefValidator( RecommendedNotNullValidator.class, BusinessObject.class, "Label", new Scope[]{Scope.UI, Scope.FULL});
    // BusinessObject Filter is checked only in FULL scope, like most SemQLValidator bindings here.
    mValidationRegistry.registerPropDefValidator( SemQLValidator.class, BusinessObject.class, "Filter", new Scope[]{Scope.FULL});
    // Enfants de [BusinessObject]
    mValidationRegistry.registerRefDefValidator( BusinessObjectValidator.class, BusinessObject.class, "BusinessObjectOwnsBOEntities", new Scope[]{Scope.FULL});

	// BusinessObjectView has no heading comment. Its five bindings start here and run to the
	// CheckConstraint group.
	mValidationRegistry.registerPropDefValidator( NameUnicityInOwnerValidator.class, BusinessObjectView.class, "Name", new Scope[] {Scope.UI, Scope.FULL});
	// Name gets the logical-name binding after the unicity one. The order is reversed compared
	// with most classes.
	mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class, BusinessObjectView.class, "Name", new Scope[] {Scope.UI, Scope.FULL});
	// Label uses RecommendedNotNullValidator.
	mValidationRegistry.registerPropDefValidator( RecommendedNotNullValidator.class, BusinessObjectView.class, "Label", new Scope[] {Scope.UI, Scope.FULL});
	// The BusinessObject relation gets MandatoryRefValidator for UI and FULL, and
	// BusinessObjectViewValidator just below for FULL only.
	mValidationRegistry.registerRefDefValidator(  MandatoryRefValidator.class, BusinessObjectView.class, "BusinessObjectViewReferencesBusinessObject", new Scope[] {Scope.UI, Scope.FULL});
	// Same relation name as the binding above, limited to FULL.
	mValidationRegistry.registerRefDefValidator(  BusinessObjectViewValidator.class, BusinessObjectView.class, "BusinessObjectViewReferencesBusinessObject", new Scope[] {Scope.FULL});
    // Propriétés de [CheckConstraint]
    mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class, CheckConstraint.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // CheckConstraint Name uses ValidatorNameUnicityValidator, not NameUnicityInOwnerValidator.
    // PluginValidator Name shares this class, so CheckConstraint and PluginValidator names are
    // checked by the same unicity class.
    mValidationRegistry.registerPropDefValidator( ValidatorNameUnicityValidator.class, CheckConstraint.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Label, ValidationScope and Condition are each bound to MandatoryPropValidator.
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class, CheckConstraint.class, "Label", new Scope[]{Scope.UI, Scope.FULL});
    // ValidationScope gets a mandatory binding here. UniqueKey and PluginValidator bind their
    // ValidationScope the same way.
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class, CheckConstraint.class, "ValidationScope", new Scope[]{Scope.UI, Scope.FULL});
    // The scope array lists FULL before UI, while its neighbours list UI first. Both arrays
    // contain the same two scopes.
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class, CheckConstraint.class, "Condition", new Scope[]{Scope.FULL, Scope.UI});
    // Condition gets a second, FULL-only binding to RowCheckConstraintSemQLValidator, on top of
    // its mandatory binding. It does not use the general SemQLValidator.
    mValidationRegistry.registerPropDefValidator( RowCheckConstraintSemQLValidator.class, CheckConstraint.class, "Condition", new Scope[]{Scope.FULL});
    // Propriétés de [ComplexAttribute]
    mValidationRegistry.registerPropDefValidator( EntityAttributeNSValidator.class, ComplexAttribute.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // A ComplexAttribute has a PhysicalPrefix instead of a PhysicalColName. The physical-name
    // validators are bound to that prefix property.
    mValidationRegistry.registerPropDefValidator( PhysicalPrefixValidator.class,  	ComplexAttribute.class, "PhysicalPrefix", new Scope[]{Scope.UI, Scope.FULL});
    // Second binding on PhysicalPrefix. TemplateReservedPhysicalValidator adds a third, FULL-only
    // one below.
    mValidationRegistry.registerPropDefValidator( EntityAttributePhysicalNSValidator.class,  	ComplexAttribute.class, "PhysicalPrefix", new Scope[]{Scope.UI, Scope.FULL});
    // Références des [ComplexAttribute]
    mValidationRegistry.registerRefDefValidator( MandatoryRefValidator.class,  	ComplexAttribute.class, "ComplexAttributeReferencesComplexType", new Scope[]{Scope.UI, Scope.FULL});
    // Label is bound to MandatoryPropValidator, as on the other entity attribute classes.
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class,   ComplexAttribute.class, "Label", new Scope[]{Scope.UI, Scope.FULL});
    // PosInParent uses the same EntityAttributePositionValidator as AtomicAttribute.
    mValidationRegistry.registerPropDefValidator( EntityAttributePositionValidator.class,  	ComplexAttribute.class, "PosInParent", new Scope[]{Scope.UI, Scope.FULL});
    // Name also gets SemQLAttributeLogicalValidator. It is registered after the reference and
    // position bindings but still belongs to the same property.
    mValidationRegistry.registerPropDefValidator( SemQLAttributeLogicalValidator.class,  	ComplexAttribute.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // FULL-only, like the other TemplateReservedPhysicalValidator bindings.
    mValidationRegistry.registerPropDefValidator( TemplateReservedPhysicalValidator.class,  	ComplexAttribute.class, "PhysicalPrefix", new Scope[]{Scope.FULL});
    // Propriétés de [ComplexType]
    mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class, ComplexType.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // ComplexType Name gets the usual pair.
    mValidationRegistry.registerPropDefValidator( NameUnicityInOwnerValidator.class, ComplexType.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Enfants de [ComplexType]
    mValidationRegistry.registerRefDefValidator(  RecommendedNotNullChildrenRefValidator.class, ComplexType.class, "ComplexTypeOwnsDefinitionAttributes", new Scope[]{Scope.UI, Scope.FULL});
    // The Label binding sits between two children bindings. Its place in the call sequence does
    // not tie it to either one.
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class,   ComplexType.class, "Label", new Scope[]{Scope.UI, Scope.FULL});
    // Enfants de [ComplexType]
    mValidationRegistry.registerRefDefValidator(   RecommendedNotNullChildrenRefValidator.class, ComplexType.class, "ComplexTypeOwnsSubjectName", new Scope[]{Scope.UI, Scope.FULL});
    // Utilisation de [ComplexType] par les [ComplexAttribute]
    mValidationRegistry.registerRefDefValidator( ReferencedObjectUsedValidator.class, ComplexType.class, "ComplexAttributeReferencesComplexType", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [ComplexTypeSubjectName]
    mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class, ComplexTypeSubjectName.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    
    // This relation name is shared with SubjectName. Here it applies in UI and FULL scope, while
    // the SubjectName binding is FULL-only.
    mValidationRegistry.registerRefDefValidator(  RecommendedNotNullChildrenRefValidator.class, ComplexTypeSubjectName.class, "AbstractSubjectNameOwnsSubjectNameAttributes", new Scope[] {Scope.UI, Scope.FULL});
    
    // Enfants de [Consolidator]
    mValidationRegistry.registerRefDefValidator( FLCPublishersRankingValidator.class, Consolidator.class, "ConsolidatorAttributeOwnsPublishersRanking", new Scope[]{Scope.FULL});
    // Consolidator bindings are nearly all FULL-only. The exception is ConsolidatorType, which is
    // mandatory in UI scope too. The FLC ranking binding just above uses a relation name that
    // begins with ConsolidatorAttribute, while the RLC ranking binding below uses
    // ConsolidatorOwnsPublishersRanking.
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class,   	Consolidator.class, "ConsolidatorType", new Scope[]{Scope.UI, Scope.FULL});
    // CustomRankingExpression uses a Consolidator-level ranking class. ConsolidatorAttribute has
    // its own class for a property of the same name.
    mValidationRegistry.registerPropDefValidator( ConsoCustomRankingValidator.class,   	Consolidator.class, "CustomRankingExpression", new Scope[]{Scope.FULL});
    // OrderByExpression is checked with SemQLValidator only in FULL scope.
    mValidationRegistry.registerPropDefValidator( SemQLValidator.class, Consolidator.class, "OrderByExpression", new Scope[]{Scope.FULL});
    // Bound to the children relation holding the ConsolidatorAttribute objects, so this check is
    // attached to the Consolidator, not to each attribute.
    mValidationRegistry.registerRefDefValidator( ConsolidateAllAttributesValidator.class, Consolidator.class, "ConsolidatorOwnsConsolidatorAttributes", new Scope[]{Scope.FULL});
    // RLC ranking is attached here to the Consolidator's own ranking relation.
    mValidationRegistry.registerRefDefValidator( RLCPublisherRankingValidator.class, Consolidator.class, "ConsolidatorOwnsPublishersRanking", new Scope[]{Scope.FULL});
    // Propriétés de [ConsolidatorAttribute]
    mValidationRegistry.registerPropDefValidator( ConsoAttributeMandatoryPropCustomValidator.class, 	ConsolidatorAttribute.class, "FLCType", new Scope[]{Scope.UI, Scope.FULL});
    // AttributeName gets a custom unicity binding for UI and FULL and a custom SemQL binding for
    // FULL only.
    mValidationRegistry.registerPropDefValidator( ConsoAttributePropUnicityInOwnerCustomValidator.class, 	ConsolidatorAttribute.class, "AttributeName", new Scope[]{Scope.UI, Scope.FULL});
    // FULL-only second binding on AttributeName.
    mValidationRegistry.registerPropDefValidator( ConsoAttributeSemQLCustomValidator.class, 	ConsolidatorAttribute.class, "AttributeName", new Scope[]{Scope.FULL});
    // Attribute-level custom ranking, FULL-only.
    mValidationRegistry.registerPropDefValidator( ConsoAttrCustomRankingValidator.class,	ConsolidatorAttribute.class, "CustomRankingExpression", new Scope[]{Scope.FULL});
    // Second FLCType binding, with the same scopes as the first.
    mValidationRegistry.registerPropDefValidator( ConsoAttrLOBConsolidationTypeCustomValidator.class,	ConsolidatorAttribute.class, "FLCType", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [DETask]
    mValidationRegistry.registerPropDefValidator( NameUnicityInOwnerValidator.class, 	DETask.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Logical-name binding for DETask.
    mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class,    	DETask.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // The BO views children relation and the enrichment children relation are each bound to a
    // DETask-specific class, both FULL-only.
    mValidationRegistry.registerRefDefValidator( MandatoryBOVIewsValidator.class,   	DETask.class, "DETaskOwnsBOViews", new Scope[]{Scope.FULL});
    // Second FULL-only children binding on DETask.
    mValidationRegistry.registerRefDefValidator( DETaskEnrichmentAndValidationValidator.class,   	DETask.class, "DETaskOwnsDETaskEnrichment", new Scope[]{Scope.FULL});
    // Label uses RecommendedNotNullValidator.
    mValidationRegistry.registerPropDefValidator( RecommendedNotNullValidator.class, DETask.class, "Label", new Scope[]{Scope.UI, Scope.FULL});
    // AssignedToRoleName uses WorkflowRoleNameValidator, the class also bound to the workflow
    // InitiatorRoleName and AdminRoleName properties and to HumanTask AssignedToRoleName.
    mValidationRegistry.registerPropDefValidator( WorkflowRoleNameValidator.class,   	DETask.class, "AssignedToRoleName", new Scope[]{Scope.UI, Scope.FULL});
    // Références des [DETransition]
    mValidationRegistry.registerRefDefValidator( MandatoryRefValidator.class,   DETransition.class, "AbstractTransitionReferencesFromNode", new Scope[]{Scope.UI, Scope.FULL});
    // Second mandatory transition end.
    mValidationRegistry.registerRefDefValidator( MandatoryRefValidator.class,   DETransition.class, "AbstractTransitionReferencesToNode", new Scope[]{Scope.UI, Scope.FULL});
    // DETransition Name gets only HumanTaskTransitionNameValidator. HumanTaskTransition also adds
    // LogicalObjectNameValidator on its Name.
    mValidationRegistry.registerPropDefValidator( HumanTaskTransitionNameValidator.class, 	DETransition.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Enfants de [DETransition]
    mValidationRegistry.registerRefDefValidator( DETransitionEnrichmentAndValidationValidator.class,   	DETransition.class, "DETransitionOwnsDETransitionEnrichment", new Scope[]{Scope.FULL});
    // Propriétés de [DataEntryWorkflow]
    mValidationRegistry.registerRefDefValidator( DataEntryWorkflowJobValidator.class,   	DataEntryWorkflow.class, "AbstractHumanWorkflowReferencesOnSubmitJob", new Scope[]{Scope.UI, Scope.FULL});
    // The on-submit job relation bound just above is bound a second time, to
    // MandatoryRefValidator, in the references group below. Both bindings stay registered.
    mValidationRegistry.registerPropDefValidator( NameUnicityInOwnerValidator.class, 	DataEntryWorkflow.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Logical-name binding for the workflow name.
    mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class,    	DataEntryWorkflow.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Label uses RecommendedNotNullValidator.
    mValidationRegistry.registerPropDefValidator( RecommendedNotNullValidator.class, DataEntryWorkflow.class, "Label", new Scope[]{Scope.UI, Scope.FULL});
    // References des objet avec des objets de type [DataEntryWorkflow]
    mValidationRegistry.registerRefDefValidator( MandatoryRefValidator.class, DataEntryWorkflow.class, "DataEntryWorkflowReferencesDataEntryPublisher",  new Scope[]{Scope.UI, Scope.FULL});
    // Same relation name as the DataEntryWorkflowJobValidator binding registered earlier for this
    // class. DupsWorkflow repeats this pairing with its own job validator class.
    mValidationRegistry.registerRefDefValidator( MandatoryRefValidator.class, DataEntryWorkflow.class, "AbstractHumanWorkflowReferencesOnSubmitJob",  new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés et enfants de [DataEntryWorkflow]
    mValidationRegistry.registerPropDefValidator( WorkflowRoleNameValidator.class,   	DataEntryWorkflow.class, "InitiatorRoleName", new Scope[]{Scope.UI, Scope.FULL});
    // Admin role binding, same class and scopes as the initiator one.
    mValidationRegistry.registerPropDefValidator( WorkflowRoleNameValidator.class,   	DataEntryWorkflow.class, "AdminRoleName", new Scope[]{Scope.UI, Scope.FULL});
    // WorkflowConsistencyValidator is attached to the Name property in FULL scope, next to the two
    // name validators. DupsWorkflow binds the same class to its Name.
    mValidationRegistry.registerPropDefValidator( WorkflowConsistencyValidator.class,   	DataEntryWorkflow.class, "Name", new Scope[]{Scope.FULL});
    // FULL-only children binding on the workflow BO views relation.
    mValidationRegistry.registerRefDefValidator(   DEMandatoryBOViewsOnWorkflowValidator.class,   DataEntryWorkflow.class, "DataEntryWorkflowOwnsBOViews", new Scope[]{Scope.FULL});
    // Propriétés de [DefinitionAttribute]
    mValidationRegistry.registerPropDefValidator( NameUnicityInOwnerValidator.class, 	DefinitionAttribute.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // SemQLAttributeLogicalValidator is shared with the other attribute classes.
    mValidationRegistry.registerPropDefValidator( SemQLAttributeLogicalValidator.class, 	DefinitionAttribute.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // PhysicalColName gets PropUnicityInOwnerValidator here. AtomicAttribute instead uses
    // EntityAttributePhysicalNSValidator and TemplateReservedPhysicalValidator.
    mValidationRegistry.registerPropDefValidator( PropUnicityInOwnerValidator.class, 	DefinitionAttribute.class, "PhysicalColName", new Scope[]{Scope.UI, Scope.FULL});
    // Second PhysicalColName binding, the common physical-name class.
    mValidationRegistry.registerPropDefValidator( PhysicalObjectNameValidator.class, 	DefinitionAttribute.class, "PhysicalColName", new Scope[]{Scope.UI, Scope.FULL});
    // Références des [DefinitionAttribute]
    mValidationRegistry.registerRefDefValidator(  MandatoryRefValidator.class,    	DefinitionAttribute.class, "AbstractAtomicAttributeReferencesAbstractAtomicType", new Scope[]{Scope.UI, Scope.FULL});
    // Starts the Length, Precision, Scale and I18ned block that copies the AtomicAttribute one.
    mValidationRegistry.registerPropDefValidator( AttributeLengthValidator.class,   DefinitionAttribute.class, "Length", new Scope[]{Scope.UI, Scope.FULL});
    // Precision binding, same class as on AtomicAttribute.
    mValidationRegistry.registerPropDefValidator( AttributePrecisionValidator.class,   DefinitionAttribute.class, "Precision", new Scope[]{Scope.UI, Scope.FULL});
    // Scale binding, same class as on AtomicAttribute.
    mValidationRegistry.registerPropDefValidator( AttributeScaleValidator.class,   DefinitionAttribute.class, "Scale", new Scope[]{Scope.UI, Scope.FULL});
    // I18ned binding, same class as on AtomicAttribute.
    mValidationRegistry.registerPropDefValidator( AttributeI18nedValidator.class,   DefinitionAttribute.class, "I18ned", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [DefinitionAttribute]
	mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class, DefinitionAttribute.class, "Label", new Scope[]{Scope.UI, Scope.FULL});
    // Uses owner position unicity, not EntityAttributePositionValidator.
    mValidationRegistry.registerPropDefValidator( PositionUnicityInOwnerValidator.class, DefinitionAttribute.class, "PosInParent", new Scope[]{Scope.UI, Scope.FULL});
    // ValueSeparator uses the same class as on AtomicAttribute.
    mValidationRegistry.registerPropDefValidator( AttributeValueSeparatorValidator.class, DefinitionAttribute.class, "ValueSeparator", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [DisplayProperty]
    mValidationRegistry.registerPropDefValidator( DisplayPropertyValidator.class, 	DisplayProperty.class, "Value", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [DupsWorkflow]
    mValidationRegistry.registerRefDefValidator( DupsWorkflowJobValidator.class,   	DupsWorkflow.class, "AbstractHumanWorkflowReferencesOnSubmitJob", new Scope[]{Scope.UI, Scope.FULL});
    // DupsWorkflow Name gets unicity, logical-name and WorkflowConsistencyValidator, the same
    // three that DataEntryWorkflow binds on its Name.
    mValidationRegistry.registerPropDefValidator( NameUnicityInOwnerValidator.class, 	DupsWorkflow.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Logical-name binding for DupsWorkflow.
    mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class,    	DupsWorkflow.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // FULL-only consistency binding on Name.
    mValidationRegistry.registerPropDefValidator( WorkflowConsistencyValidator.class,   	DupsWorkflow.class, "Name", new Scope[]{Scope.FULL});
    // Label uses RecommendedNotNullValidator.
    mValidationRegistry.registerPropDefValidator( RecommendedNotNullValidator.class, DupsWorkflow.class, "Label", new Scope[]{Scope.UI, Scope.FULL});
    // References des objet avec des objets de type [DupsWorkflow]
    mValidationRegistry.registerRefDefValidator( MandatoryRefValidator.class, DupsWorkflow.class, "AbstractHumanWorkflowReferencesOnSubmitJob",  new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés et références de [DupsWorkflow]
    mValidationRegistry.registerPropDefValidator( WorkflowRoleNameValidator.class,   	DupsWorkflow.class, "InitiatorRoleName", new Scope[]{Scope.UI, Scope.FULL});
    // Admin role binding; the initiator binding just above uses the same class.
    mValidationRegistry.registerPropDefValidator( WorkflowRoleNameValidator.class,   	DupsWorkflow.class, "AdminRoleName", new Scope[]{Scope.UI, Scope.FULL});
    // Managed entity relation is bound to a DupsWorkflow-specific class in UI and FULL.
    mValidationRegistry.registerRefDefValidator( DupsWorkflowEntityValidator.class,   	DupsWorkflow.class, "DupsWorkflowReferencesManagedEntity", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [Entity]
    mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class, Entity.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Entity Name gets the usual pair.
    mValidationRegistry.registerPropDefValidator( NameUnicityInOwnerValidator.class, Entity.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // PhysicalTableName gets the common physical-name class and
    // EntityPhysicalNameUnicityValidator, not the owner-level unicity class.
    mValidationRegistry.registerPropDefValidator( PhysicalObjectNameValidator.class, Entity.class, "PhysicalTableName", new Scope[]{Scope.UI, Scope.FULL});
    // Second binding on PhysicalTableName.
    mValidationRegistry.registerPropDefValidator( EntityPhysicalNameUnicityValidator.class, Entity.class, "PhysicalTableName", new Scope[]{Scope.UI, Scope.FULL});
    // Enfants de [Entity]
    mValidationRegistry.registerRefDefValidator(  EntityPKAttributeValidator.class,    	Entity.class, "EntityOwnsPKAttributes", new Scope[]{Scope.FULL});
    // Propriétés de [Entity]
    mValidationRegistry.registerPropDefValidator( MatchingBehaviorValidator.class, 	Entity.class, "MatchingBehavior", new Scope[]{Scope.UI, Scope.FULL});
    // Références des [Entity]
    mValidationRegistry.registerRefDefValidator( EntityParentEntityCircularRefValidator.class,    	Entity.class, "EntityReferencesParentEntity", new Scope[]{Scope.UI, Scope.FULL});
    
    // Label and PluralLabel are both mandatory.
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class, Entity.class, "Label", new Scope[]{Scope.UI, Scope.FULL});
    // PluralLabel binding.
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class, Entity.class, "PluralLabel", new Scope[]{Scope.UI, Scope.FULL});
    // Enfants de [Entity]
    mValidationRegistry.registerRefDefValidator( SubjectNameRecommendedValidator.class,    	Entity.class, "EntityOwnsSubjectName", new Scope[]{Scope.UI, Scope.FULL});
    // Consolidator and matcher children are checked only in FULL scope, while the subject name
    // binding just above applies in UI scope too.
    mValidationRegistry.registerRefDefValidator( ConsolidatorRefValidator.class, Entity.class, "EntityOwnsConsolidator", new Scope[]{Scope.FULL});
    // FULL-only matcher children binding.
    mValidationRegistry.registerRefDefValidator( MatcherRefValidator.class, Entity.class, "EntityOwnsMatcher", new Scope[]{Scope.FULL});
    // Propriétés de [EntityPrivGrant]
    mValidationRegistry.registerPropDefValidator( NameUnicityInOwnerValidator.class, 	EntityPrivGrant.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // References des objet avec des objets de type [EntityPrivGrant]
    mValidationRegistry.registerRefDefValidator( MandatoryRefValidator.class, EntityPrivGrant.class, "EntityPrivGrantReferencesEntity",  new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [EntityPrivGrant]
    mValidationRegistry.registerPropDefValidator( SemQLValidator.class, EntityPrivGrant.class, "Filter", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [EntityRetention]
    mValidationRegistry.registerPropDefValidator( EntityRetentionUnitValidator.class, 	EntityRetention.class, "Unit", new Scope[]{Scope.UI, Scope.FULL});
    // Unit and Duration each use an EntityRetention-specific class. RetentionPolicy binds its own
    // Unit and Duration classes.
    mValidationRegistry.registerPropDefValidator( EntityRetentionDurationValidator.class, 	EntityRetention.class, "Duration", new Scope[]{Scope.UI, Scope.FULL});
    // References des objet avec des objets de type [EntityRetention]
    mValidationRegistry.registerRefDefValidator( MandatoryRefValidator.class, EntityRetention.class, "EntityRetentionReferencesEntity",  new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [FLCPublisherRanking]
    mValidationRegistry.registerPropDefValidator( FlcRankUnicityInOwnerCustomValidator.class, 	FLCPublisherRanking.class, "Rank", new Scope[]{Scope.UI, Scope.FULL});
    // References des [FLCPublisherRanking]
    mValidationRegistry.registerRefDefValidator( FlcMandatoryRankRefCustomValidator.class,    	FLCPublisherRanking.class, "AbstractPublisherRankingReferencesPublisher", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [ForeignAttribute]
    mValidationRegistry.registerPropDefValidator( EntityAttributeNSValidator.class, 	ForeignAttribute.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // ForeignAttribute names its physical property PhysicalName, not PhysicalColName. The three
    // physical validators below are bound under that name.
    mValidationRegistry.registerPropDefValidator( SemQLAttributeLogicalValidator.class, 	ForeignAttribute.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // First of the three PhysicalName bindings.
    mValidationRegistry.registerPropDefValidator( PhysicalObjectNameValidator.class,    	ForeignAttribute.class, "PhysicalName", new Scope[]{Scope.UI, Scope.FULL});
    // Second PhysicalName binding.
    mValidationRegistry.registerPropDefValidator( EntityAttributePhysicalNSValidator.class,    	ForeignAttribute.class, "PhysicalName", new Scope[]{Scope.UI, Scope.FULL});
    // FULL-only third PhysicalName binding.
    mValidationRegistry.registerPropDefValidator( TemplateReservedPhysicalValidator.class, ForeignAttribute.class, "PhysicalName", new Scope[]{Scope.FULL});
    // Label is mandatory.
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class,   	ForeignAttribute.class, "Label", new Scope[]{Scope.UI, Scope.FULL});
    // Références des [ForeignAttribute]
    mValidationRegistry.registerRefDefValidator(  MandatoryRefValidator.class,    	ForeignAttribute.class, "ForeignAttributeReferencesEntity", new Scope[]{Scope.UI, Scope.FULL});
    // Position uses EntityAttributePositionValidator, as on AtomicAttribute.
    mValidationRegistry.registerPropDefValidator( EntityAttributePositionValidator.class,    	ForeignAttribute.class, "PosInParent", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [FormAttribute]
    mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class, FormAttribute.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // FormAttribute Name gets the usual pair.
    mValidationRegistry.registerPropDefValidator( NameUnicityInOwnerValidator.class, FormAttribute.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [FormAttribute]
    mValidationRegistry.registerPropDefValidator( RecommendedFormOrTableAttributeNotNullLabel.class, FormAttribute.class, "Label", new Scope[]{Scope.UI, Scope.FULL});
    // AttributeType is checked only in FULL. TableAttribute binds the same class the same way.
    mValidationRegistry.registerPropDefValidator( DisplayAttributeTypeValidator.class, FormAttribute.class, "AttributeType", new Scope[]{Scope.FULL});
    // Références des [FormAttribute]
    mValidationRegistry.registerRefDefValidator( DisplayAttributeReferencedEntityValidator.class,   	FormAttribute.class, "AbstractDisplayAttributeReferencesReferencedEntity", new Scope[]{Scope.FULL});
    // Propriétés de [FormAttribute]
    mValidationRegistry.registerPropDefValidator( RefEditDisplayNameSemQLValidator.class, FormAttribute.class, "ReferencedDisplayNameExpression", new Scope[]{Scope.FULL});
    // ReferencedDisplayNameExpression has two bindings: a FULL-only SemQL-style class just above
    // and a recommendation class here for UI and FULL.
    mValidationRegistry.registerPropDefValidator( RecommendedFormAttrNotNullDisplayName.class, FormAttribute.class, "ReferencedDisplayNameExpression", new Scope[]{Scope.UI, Scope.FULL});
    // GridLabelWidth range binding.
    mValidationRegistry.registerPropDefValidator( FormAttributeLabelWidthRangeValidator.class, FormAttribute.class, "GridLabelWidth", new Scope[]{Scope.UI, Scope.FULL});
    // SemQLExpression ends up with three bindings: SemQLValidator here,
    // FormAndTableAttributeSemQLValidator (FULL), and MandatoryPropValidator (UI and FULL). In UI
    // scope only the mandatory one applies.
    mValidationRegistry.registerPropDefValidator( SemQLValidator.class, FormAttribute.class, "SemQLExpression", new Scope[]{Scope.FULL});
    // FormAttributeDontOverlapValidator is attached to GridWidth, in FULL only. GridWidth also
    // gets a range class below that applies in UI too.
    mValidationRegistry.registerPropDefValidator( FormAttributeDontOverlapValidator.class, FormAttribute.class, "GridWidth", new Scope[]{Scope.FULL});
    // FlowPosition uses owner position unicity. FormSection uses its own flow-position class.
    mValidationRegistry.registerPropDefValidator( PositionUnicityInOwnerValidator.class, FormAttribute.class, "FlowPosition", new Scope[]{Scope.UI, Scope.FULL});
    // Second SemQLExpression binding, FULL-only.
    mValidationRegistry.registerPropDefValidator( FormAndTableAttributeSemQLValidator.class, FormAttribute.class, "SemQLExpression", new Scope[]{Scope.FULL});
    // FlowHeight binding for UI and FULL.
    mValidationRegistry.registerPropDefValidator( FormAttrFlowHeightMustBePostive.class, FormAttribute.class, "FlowHeight", new Scope[]{Scope.UI, Scope.FULL});
    // Mandatory binding on SemQLExpression, the only one of its three that also applies in UI
    // scope.
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class, FormAttribute.class, "SemQLExpression", new Scope[]{Scope.UI, Scope.FULL});
    // FieldDisplayType is checked only in FULL.
    mValidationRegistry.registerPropDefValidator( FieldDisplayTypeValidator.class, FormAttribute.class, "FieldDisplayType", new Scope[]{Scope.FULL});
    // GridX, GridHeight, GridWidth and GridY each get a FormAttribute-specific bound class, all
    // for UI and FULL.
    mValidationRegistry.registerPropDefValidator( FormAttributeXRangeValidator.class, FormAttribute.class, "GridX", new Scope[]{Scope.UI, Scope.FULL});
    // GridHeight binding.
    mValidationRegistry.registerPropDefValidator( FormAttributeGridHeightGreaterEqualsToOneValidator.class, FormAttribute.class, "GridHeight", new Scope[]{Scope.UI, Scope.FULL});
    // Second GridWidth binding, after the FULL-only overlap one.
    mValidationRegistry.registerPropDefValidator( FormAttributeGridWidthRangeValidator.class, FormAttribute.class, "GridWidth", new Scope[]{Scope.UI, Scope.FULL});
    // GridY binding.
    mValidationRegistry.registerPropDefValidator( FormAttributeYGreaterEqualsToOneValidator.class, FormAttribute.class, "GridY", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [FormSection]
    mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class, FormSection.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // FormSection Name gets the usual pair.
    mValidationRegistry.registerPropDefValidator( NameUnicityInOwnerValidator.class, FormSection.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // FlowPosition uses a FormSection-specific flow class, not owner position unicity.
    mValidationRegistry.registerPropDefValidator( FormSectionPositionUnicityInFlowValidator.class, FormSection.class, "FlowPosition", new Scope[]{Scope.UI, Scope.FULL});
    // Label uses a FormSection-specific flow class, not the shared recommended or mandatory
    // classes.
    mValidationRegistry.registerPropDefValidator( FormSectionLabelNotNullInFlowValidator.class, FormSection.class, "Label", new Scope[]{Scope.UI, Scope.FULL});
    // Enfants de [FormSection]
    mValidationRegistry.registerRefDefValidator(  RecommendedNotNullChildrenRefValidator.class, FormSection.class, "FormSectionOwnsAttributes", new Scope[]{Scope.FULL});
    // Propriétés de [FormSection]
    mValidationRegistry.registerPropDefValidator( FormSectionGridHeightGreaterEqualsToOneValidator.class, FormSection.class, "GridHeight", new Scope[]{Scope.UI, Scope.FULL});
    // GridX binding for UI and FULL.
    mValidationRegistry.registerPropDefValidator( FormSectionXRangeValidator.class, FormSection.class, "GridX", new Scope[]{Scope.UI, Scope.FULL});
    // The overlap check for sections is attached to GridHeight, while the one for attributes is
    // attached to GridWidth. Both are FULL-only.
    mValidationRegistry.registerPropDefValidator( FormSectionDontOverlapValidator.class, FormSection.class, "GridHeight", new Scope[]{Scope.FULL});
    // GridY binding for UI and FULL.
    mValidationRegistry.registerPropDefValidator( FormSectionYGreaterEqualsToOneValidator.class, FormSection.class, "GridY", new Scope[]{Scope.UI, Scope.FULL});
    // GridWidth binding for UI and FULL.
    mValidationRegistry.registerPropDefValidator( FormSectionGridWidthRangeValidator.class, FormSection.class, "GridWidth", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [FormView]
	mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class, FormView.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // AutoLayoutSwitchWidth uses a FormView-specific recommendation class.
    mValidationRegistry.registerPropDefValidator( RecommendedFormViewNotNullAutoSwitchWidth.class, FormView.class, "AutoLayoutSwitchWidth", new Scope[]{Scope.UI, Scope.FULL});
    // The minimum and maximum flow widths each have their own class.
    mValidationRegistry.registerPropDefValidator( FlowMinAttrValueWidthValidator.class, FormView.class, "FlowMinAttributeValueWidth", new Scope[]{Scope.UI, Scope.FULL});
    // Maximum flow width binding.
    mValidationRegistry.registerPropDefValidator( FlowMaxAttrValueWidthValidator.class, FormView.class, "FlowMaxAttributeValueWidth", new Scope[]{Scope.UI, Scope.FULL});
    // FormViewEmptyGridLayoutValidator is attached to AllowUserLayoutSwitch, FULL-only.
    mValidationRegistry.registerPropDefValidator( FormViewEmptyGridLayoutValidator.class, FormView.class, "AllowUserLayoutSwitch", new Scope[]{Scope.FULL});
    // Enfants de [FormView]
    mValidationRegistry.registerRefDefValidator(  RecommendedNotNullChildrenRefValidator.class, FormView.class, "FormViewOwnsFormSections", new Scope[]{Scope.FULL});
    // Name unicity is registered after the sections children binding. It still joins the
    // LogicalObjectNameValidator binding on Name.
    mValidationRegistry.registerPropDefValidator( NameUnicityInOwnerValidator.class, FormView.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [HumanTask]
    mValidationRegistry.registerPropDefValidator( NameUnicityInOwnerValidator.class, 	HumanTask.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // HumanTask repeats the DETask name, label and role bindings, but has none of the DETask
    // children bindings.
    mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class,    	HumanTask.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Label uses RecommendedNotNullValidator.
    mValidationRegistry.registerPropDefValidator( RecommendedNotNullValidator.class, HumanTask.class, "Label", new Scope[]{Scope.UI, Scope.FULL});
    // Role binding, same class as on DETask.
    mValidationRegistry.registerPropDefValidator( WorkflowRoleNameValidator.class,   	HumanTask.class, "AssignedToRoleName", new Scope[]{Scope.UI, Scope.FULL});
    // Références des [HumanTaskTransition]
    mValidationRegistry.registerRefDefValidator( MandatoryRefValidator.class,   HumanTaskTransition.class, "AbstractTransitionReferencesFromNode", new Scope[]{Scope.UI, Scope.FULL});
    // The name bindings sit between the two mandatory transition-end bindings. Name gets
    // LogicalObjectNameValidator here and HumanTaskTransitionNameValidator below.
    mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class, 	HumanTaskTransition.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Second mandatory transition end.
    mValidationRegistry.registerRefDefValidator( MandatoryRefValidator.class,   HumanTaskTransition.class, "AbstractTransitionReferencesToNode", new Scope[]{Scope.UI, Scope.FULL});
    // Second Name binding.
    mValidationRegistry.registerPropDefValidator( HumanTaskTransitionNameValidator.class, 	HumanTaskTransition.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
	// Propriétés de [KeyAttribute]
    mValidationRegistry.registerRefDefValidator(  MandatoryRefValidator.class,        KeyAttribute.class, "KeyAttributeReferencesAbstractAttribute", new Scope[]{Scope.UI, Scope.FULL});
    // PosInKey is kept unique within the owner. The key's attribute relation just above is
    // mandatory.
    mValidationRegistry.registerPropDefValidator( PositionUnicityInOwnerValidator.class, 	KeyAttribute.class, "PosInKey", new Scope[]{Scope.UI, Scope.FULL});
	// Propriétés de [LOVType]
    mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class,        LOVType.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // LOVType Name gets the usual pair.
    mValidationRegistry.registerPropDefValidator( NameUnicityInOwnerValidator.class,        LOVType.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Label is mandatory.
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class,        LOVType.class, "Label", new Scope[]{Scope.UI, Scope.FULL});
    // Length uses an LOV-specific class, not the attribute-level AttributeLengthValidator.
    mValidationRegistry.registerPropDefValidator( LOVLengthValidator.class,        LOVType.class, "Length", new Scope[]{Scope.UI, Scope.FULL});
    // Enfants de [LOVType]
    mValidationRegistry.registerRefDefValidator( LOVValueCountValidator.class, LOVType.class, "LOVTypeOwnsLOVValues", new Scope[]{Scope.UI, Scope.FULL});
	// References des [LOVType]
    mValidationRegistry.registerRefDefValidator(  ReferencedObjectUsedValidator.class,    	LOVType.class, "AbstractAtomicAttributeReferencesAbstractAtomicType", new Scope[]{Scope.UI, Scope.FULL});
	// Propriétés de [LOVValue]
  	mValidationRegistry.registerPropDefValidator(LOVValueCodeLengthValidator.class,   	LOVValue.class,"Code", new Scope[]{Scope.UI, Scope.FULL});
  	// LOVValue Code gets two bindings, an LOV code-length class and owner-level property unicity.
  	mValidationRegistry.registerPropDefValidator(PropUnicityInOwnerValidator.class,   	LOVValue.class,"Code", new Scope[]{Scope.UI, Scope.FULL});
  	// Label is mandatory.
  	mValidationRegistry.registerPropDefValidator(MandatoryPropValidator.class, LOVValue.class,"Label", new Scope[]{Scope.UI, Scope.FULL});
	// Propriétés de [MatcherBinningExpression]
  	mValidationRegistry.registerPropDefValidator(MandatoryPropValidator.class, MatcherBinningExpression.class,"Expression", new Scope[]{Scope.UI, Scope.FULL});
    // Expression is mandatory in UI and FULL, and is additionally checked with SemQLValidator in
    // FULL only.
    mValidationRegistry.registerPropDefValidator( SemQLValidator.class, MatcherBinningExpression.class,"Expression", new Scope[]{Scope.FULL});
    // Validation Auto des [Model]s
    mValidationRegistry.registerPropDefValidator( ModelDefinesEntityValidator.class, Model.class, "Name", new Scope[]{Scope.FULL});
    // Enfants de [Model]
    mValidationRegistry.registerRefDefValidator( RetentionPolicyRefValidator.class, Model.class, "ModelOwnsRetentionPolicy", new Scope[]{Scope.FULL});
	// Propriétés de [ModelDiagram]
  	mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class, ModelDiagram.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
  	// ModelDiagram Name gets the usual pair.
  	mValidationRegistry.registerPropDefValidator( NameUnicityInOwnerValidator.class, ModelDiagram.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
  	// Propriétés de [ModelEditionVariable]
    mValidationRegistry.registerPropDefValidator(NameUnicityInOwnerValidator.class, ModelEditionVariable.class,"Name", new Scope[]{Scope.UI, Scope.FULL});
  	// Type is mandatory.
  	mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class, ModelEditionVariable.class,"Type", new Scope[]{Scope.UI, Scope.FULL});
    // ModelEditionVariable Name has three bindings: unicity, logical-name, and
    // ModelEditionVariableNameValidator two calls below.
    mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class, ModelEditionVariable.class,"Name", new Scope[]{Scope.UI, Scope.FULL});
 	// ProviderName uses VariableProviderNameValidator.
 	mValidationRegistry.registerPropDefValidator( VariableProviderNameValidator.class, ModelEditionVariable.class,"ProviderName", new Scope[]{Scope.UI, Scope.FULL});
 	// Third Name binding.
 	mValidationRegistry.registerPropDefValidator( ModelEditionVariableNameValidator.class, ModelEditionVariable.class,"Name", new Scope[]{Scope.UI, Scope.FULL});
 	// Propriétés de [ModelJob]
    mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class, ModelJob.class,"Name", new Scope[]{Scope.UI, Scope.FULL});
    // ModelJob Name gets the usual pair.
    mValidationRegistry.registerPropDefValidator( NameUnicityInOwnerValidator.class, ModelJob.class,"Name", new Scope[]{Scope.UI, Scope.FULL});
  	// JobType and QueueName are both mandatory.
  	mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class, ModelJob.class,"JobType", new Scope[]{Scope.UI, Scope.FULL});
  	// QueueName binding.
  	mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class, ModelJob.class,"QueueName", new Scope[]{Scope.UI, Scope.FULL});
    // The tasks children relation gets a recommendation binding for UI and FULL here and an
    // ordering binding for FULL only next.
    mValidationRegistry.registerRefDefValidator( RecommendedNotNullChildrenRefValidator.class, ModelJob.class,"ModelJobOwnsModelTasks", new Scope[]{Scope.UI, Scope.FULL});
    // FULL-only ordering binding on the same relation.
    mValidationRegistry.registerRefDefValidator( ModelJobTasksOrderingValidator.class, ModelJob.class,"ModelJobOwnsModelTasks", new Scope[]{Scope.FULL});
    // Propriétés de [ModelJobTask]
    mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class, 	ModelJobTask.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // ModelJobTask Name gets the usual pair.
    mValidationRegistry.registerPropDefValidator( NameUnicityInOwnerValidator.class, 	ModelJobTask.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // PosInJob is bound to owner position unicity.
    mValidationRegistry.registerPropDefValidator( PositionUnicityInOwnerValidator.class, 	ModelJobTask.class, "PosInJob", new Scope[]{Scope.UI, Scope.FULL});
    // Références des [ModelJobTask]
    mValidationRegistry.registerRefDefValidator( MandatoryRefValidator.class,    	ModelJobTask.class, "ModelJobTaskReferencesEntity", new Scope[]{Scope.UI, Scope.FULL});
    // The entity relation is mandatory and is also bound to ModelTaskEntityValidator. Both apply
    // in UI and FULL.
    mValidationRegistry.registerRefDefValidator( ModelTaskEntityValidator.class,    	ModelJobTask.class, "ModelJobTaskReferencesEntity", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [ModelPrivGrant]
    mValidationRegistry.registerPropDefValidator(LogicalObjectNameValidator.class, 	ModelPrivGrant.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // ModelPrivGrant Name gets the usual pair.
    mValidationRegistry.registerPropDefValidator(NameUnicityInOwnerValidator.class, 	ModelPrivGrant.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [ModelPrivGrant]
    mValidationRegistry.registerPropDefValidator(RecommendedNotNullValidator.class, ModelPrivGrant.class, "Label", new Scope[]{Scope.UI, Scope.FULL});
    // RoleName gets ModelPrivGrantRoleNameValidator here and owner-level property unicity in the
    // next group.
    mValidationRegistry.registerPropDefValidator(ModelPrivGrantRoleNameValidator.class, ModelPrivGrant.class, "RoleName", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [ModelPrivGrant]
    mValidationRegistry.registerPropDefValidator(PropUnicityInOwnerValidator.class, ModelPrivGrant.class, "RoleName", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [ModelPrivGrant]
    mValidationRegistry.registerPropDefValidator(ModelPrivGrantConsistencyValidator.class, ModelPrivGrant.class, "DataAdminRole", new Scope[]{Scope.UI, Scope.FULL});

    // Propriétés de [PKAttribute]
    mValidationRegistry.registerPropDefValidator(LogicalObjectNameValidator.class, PKAttribute.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // PKAttribute Name has three bindings: LogicalObjectNameValidator above, then
    // EntityAttributeNSValidator and SemQLAttributeLogicalValidator. AtomicAttribute has only the
    // last two.
    mValidationRegistry.registerPropDefValidator( EntityAttributeNSValidator.class, PKAttribute.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Third Name binding.
    mValidationRegistry.registerPropDefValidator( SemQLAttributeLogicalValidator.class, 	PKAttribute.class,        "Name", new Scope[]{Scope.UI, Scope.FULL});
    // PhysicalColName gets the same three bindings as on AtomicAttribute.
    mValidationRegistry.registerPropDefValidator( PhysicalObjectNameValidator.class, 	PKAttribute.class,        "PhysicalColName", new Scope[]{Scope.UI, Scope.FULL});
    // Second PhysicalColName binding.
    mValidationRegistry.registerPropDefValidator( EntityAttributePhysicalNSValidator.class, 	PKAttribute.class,        "PhysicalColName", new Scope[]{Scope.UI, Scope.FULL});
    // FULL-only third PhysicalColName binding.
    mValidationRegistry.registerPropDefValidator( TemplateReservedPhysicalValidator.class, 	PKAttribute.class, "PhysicalColName", new Scope[]{Scope.FULL});
    // IDGeneratorType and SequenceStartsWith are bound on PKAttribute only.
    mValidationRegistry.registerPropDefValidator( IDGeneratorTypeValidator.class, 	PKAttribute.class, "IDGeneratorType", new Scope[]{Scope.UI, Scope.FULL});
    // SequenceStartsWith binding.
    mValidationRegistry.registerPropDefValidator( SequenceStartsWithValidator.class, 	PKAttribute.class, "SequenceStartsWith", new Scope[]{Scope.UI, Scope.FULL});
    // Références des [PKAttribute]
    mValidationRegistry.registerRefDefValidator(  MandatoryRefValidator.class,    	PKAttribute.class, "AbstractAtomicAttributeReferencesAbstractAtomicType", new Scope[]{Scope.UI, Scope.FULL});
    // The atomic type relation is mandatory and is also bound to PKAtomicTypeValidator.
    mValidationRegistry.registerRefDefValidator(  PKAtomicTypeValidator.class,    	PKAttribute.class, "AbstractAtomicAttributeReferencesAbstractAtomicType", new Scope[]{Scope.UI, Scope.FULL});
    // Length, Precision and Scale copy the AtomicAttribute block, without I18ned.
    mValidationRegistry.registerPropDefValidator( AttributeLengthValidator.class,   PKAttribute.class, "Length", new Scope[]{Scope.UI, Scope.FULL});
    // Precision binding.
    mValidationRegistry.registerPropDefValidator( AttributePrecisionValidator.class,   PKAttribute.class, "Precision", new Scope[]{Scope.UI, Scope.FULL});
    // Scale binding.
    mValidationRegistry.registerPropDefValidator( AttributeScaleValidator.class,   PKAttribute.class, "Scale", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [PKAttribute]
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class,   PKAttribute.class, "Label", new Scope[]{Scope.UI, Scope.FULL});
    // Position uses EntityAttributePositionValidator.
    mValidationRegistry.registerPropDefValidator( EntityAttributePositionValidator.class,  	PKAttribute.class, "PosInParent", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [PluginEnricher]
    mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class,    	PluginEnricher.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Enricher names use EnricherNameUnicityValidator, which SemQLEnricher shares, not
    // NameUnicityInOwnerValidator.
    mValidationRegistry.registerPropDefValidator( EnricherNameUnicityValidator.class, 	PluginEnricher.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Label is mandatory.
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class,   	PluginEnricher.class, "Label", new Scope[]{Scope.UI, Scope.FULL});
    // PosInEntity uses owner position unicity. SemQLEnricher binds the same.
    mValidationRegistry.registerPropDefValidator( PositionUnicityInOwnerValidator.class,   	PluginEnricher.class, "PosInEntity", new Scope[]{Scope.UI, Scope.FULL});
    // ThreadPoolSize gets two bindings, this enricher-specific class and
    // StrictlyPositiveIntegerValidator two calls below. Both apply in UI and FULL.
    mValidationRegistry.registerPropDefValidator( PluginEnricherThreadPoolSizeValidator.class,   PluginEnricher.class, "ThreadPoolSize", new Scope[]{Scope.UI, Scope.FULL});
    // Condition is checked with SemQLValidator, FULL-only.
    mValidationRegistry.registerPropDefValidator( SemQLValidator.class, 	PluginEnricher.class, "Condition", new Scope[]{Scope.FULL});
    // Second ThreadPoolSize binding. PluginValidator uses the same pair of classes on its
    // ThreadPoolSize.
    mValidationRegistry.registerPropDefValidator( StrictlyPositiveIntegerValidator.class, 	PluginEnricher.class,"ThreadPoolSize", new Scope[]{Scope.UI, Scope.FULL});
    // PluginID is checked only in FULL.
    mValidationRegistry.registerPropDefValidator( PluginEnricherMetaValidator.class, 	PluginEnricher.class,"PluginID", new Scope[]{Scope.FULL});
    // Pointing to PluginEnricherOutput from PluginEnricher
    mValidationRegistry.registerRefDefValidator( MandatoryChildrenRefValidator.class, PluginEnricher.class, "PluginEnricherOwnsPluginOutputs", new Scope[]{Scope.FULL});

    // The plugin input, output and param classes have no heading. Each gets one owner-level
    // property unicity binding on its name-like property.
    mValidationRegistry.registerPropDefValidator( PropUnicityInOwnerValidator.class, PluginEnricherInput.class, "InputName", new Scope[]{Scope.UI, Scope.FULL});
    // Output classes are keyed on AttributeName, not InputName.
    mValidationRegistry.registerPropDefValidator( PropUnicityInOwnerValidator.class, PluginEnricherOutput.class, "AttributeName", new Scope[]{Scope.UI, Scope.FULL});
    // Param classes are keyed on ParamName.
    mValidationRegistry.registerPropDefValidator( PropUnicityInOwnerValidator.class, PluginEnricherParam.class, "ParamName", new Scope[]{Scope.UI, Scope.FULL});
    // Matcher input gets the same InputName unicity as the enricher input.
    mValidationRegistry.registerPropDefValidator( PropUnicityInOwnerValidator.class, PluginMatcherInput.class, "InputName", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [PluginMatcherInput]
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class, PluginMatcherInput.class,"Expression", new Scope[]{Scope.UI, Scope.FULL});
    // Matcher input Expression is mandatory in UI and FULL, with a FULL-only SemQLValidator
    // binding.
    mValidationRegistry.registerPropDefValidator( SemQLValidator.class, PluginMatcherInput.class,"Expression", new Scope[]{Scope.FULL});
    // Matcher params use the same ParamName unicity binding as enricher params.
    mValidationRegistry.registerPropDefValidator( PropUnicityInOwnerValidator.class, PluginMatcherParam.class, "ParamName", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [PluginValidator]
    mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class,    	PluginValidator.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Shares ValidatorNameUnicityValidator with CheckConstraint.
    mValidationRegistry.registerPropDefValidator( ValidatorNameUnicityValidator.class, 	PluginValidator.class,"Name", new Scope[]{Scope.UI, Scope.FULL});
    // Label is mandatory.
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class,   	PluginValidator.class, "Label", new Scope[]{Scope.UI, Scope.FULL});
    // ThreadPoolSize gets StrictlyPositiveIntegerValidator here and
    // PluginValidatorThreadPoolSizeValidator below.
    mValidationRegistry.registerPropDefValidator( StrictlyPositiveIntegerValidator.class,   	PluginValidator.class, "ThreadPoolSize", new Scope[]{Scope.UI, Scope.FULL});
    // ValidationScope is mandatory, as on CheckConstraint and UniqueKey.
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class,   	PluginValidator.class, "ValidationScope", new Scope[]{Scope.UI, Scope.FULL});
    // Second ThreadPoolSize binding.
    mValidationRegistry.registerPropDefValidator( PluginValidatorThreadPoolSizeValidator.class,   	PluginValidator.class, "ThreadPoolSize", new Scope[]{Scope.UI, Scope.FULL});
    // PluginID is checked only in FULL.
    mValidationRegistry.registerPropDefValidator( PluginValidatorMetaValidator.class,    	PluginValidator.class,"PluginID", new Scope[]{Scope.FULL});
    // PluginValidator inputs and params get the same owner-level unicity bindings as the enricher
    // ones.
    mValidationRegistry.registerPropDefValidator( PropUnicityInOwnerValidator.class, PluginValidatorInput.class, "InputName", new Scope[]{Scope.UI, Scope.FULL});
    // Param unicity binding.
    mValidationRegistry.registerPropDefValidator( PropUnicityInOwnerValidator.class, PluginValidatorParam.class, "ParamName", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [Publisher]
    mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class,    	Publisher.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Publisher Name gets the usual pair.
    mValidationRegistry.registerPropDefValidator( NameUnicityInOwnerValidator.class, 	Publisher.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Code gets the physical-name class and owner-level property unicity.
    mValidationRegistry.registerPropDefValidator( PhysicalObjectNameValidator.class, 	Publisher.class, "Code", new Scope[]{Scope.UI, Scope.FULL});
    // Second Code binding.
    mValidationRegistry.registerPropDefValidator( PropUnicityInOwnerValidator.class, 	Publisher.class, "Code", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [Publisher]
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class,   	Publisher.class, "Label", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [RLCPublisherRanking]
    mValidationRegistry.registerPropDefValidator( RlcRankUnicityInOwnerCustomValidator.class, 	RLCPublisherRanking.class, "Rank", new Scope[]{Scope.UI, Scope.FULL});
    // Références de [RLCPublisherRanking]
    mValidationRegistry.registerRefDefValidator( RlcMandatoryRankRefCustomValidator.class,    	RLCPublisherRanking.class, "AbstractPublisherRankingReferencesPublisher", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [Reference]
    mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class,    	Reference.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Reference Name gets the usual pair.
    mValidationRegistry.registerPropDefValidator( NameUnicityInOwnerValidator.class, 	        Reference.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Références de [Reference]
    mValidationRegistry.registerRefDefValidator(  MandatoryRefValidator.class,    		Reference.class, "ReferenceReferencesFromEntity", new Scope[]{Scope.UI, Scope.FULL});
    // Both ends of a Reference, from-entity and to-entity, are mandatory.
    mValidationRegistry.registerRefDefValidator(  MandatoryRefValidator.class,    		Reference.class, "ReferenceReferencesToEntity", new Scope[]{Scope.UI, Scope.FULL});
    // FromRoleName gets the attribute-style name classes, EntityAttributeNSValidator and
    // SemQLAttributeLogicalValidator.
    mValidationRegistry.registerPropDefValidator( EntityAttributeNSValidator.class,           	Reference.class, "FromRoleName", new Scope[]{Scope.UI, Scope.FULL});
    // Second FromRoleName binding.
    mValidationRegistry.registerPropDefValidator( SemQLAttributeLogicalValidator.class,           	Reference.class, "FromRoleName", new Scope[]{Scope.UI, Scope.FULL});
    // ToRoleName gets only LogicalObjectNameValidator.
    mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class, 	Reference.class, "ToRoleName", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [Reference]
    mValidationRegistry.registerPropDefValidator( PhysicalObjectNameValidator.class,    	Reference.class, "ToRolePhysicalName", new Scope[]{Scope.UI, Scope.FULL});
    // Label, ToRoleLabel, FromRoleLabel and FromRolePluralLabel are each mandatory. There is no
    // binding for a to-role plural label.
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class,    	Reference.class, "Label", new Scope[]{Scope.UI, Scope.FULL});
    // ToRoleLabel binding.
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class, 	Reference.class, "ToRoleLabel", new Scope[]{Scope.UI, Scope.FULL});
    // FromRoleLabel binding.
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class, 	Reference.class, "FromRoleLabel", new Scope[]{Scope.UI, Scope.FULL});
    // FromRolePluralLabel binding.
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class, 	Reference.class, "FromRolePluralLabel", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [Reference]
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class,    	Reference.class, "ValidationScope", new Scope[]{Scope.UI, Scope.FULL});
    // PhysicalName gets the physical-name class.
    mValidationRegistry.registerPropDefValidator( PhysicalObjectNameValidator.class,    	Reference.class, "PhysicalName", new Scope[]{Scope.UI, Scope.FULL});
    // NameUnicityInOwnerValidator is bound to PhysicalName here, not to Name. Reference therefore
    // has this class on both Name and PhysicalName.
    mValidationRegistry.registerPropDefValidator( NameUnicityInOwnerValidator.class,    	Reference.class, "PhysicalName", new Scope[]{Scope.UI, Scope.FULL});
    // Références de [ReferenceAttributeEditionConfig]
    mValidationRegistry.registerRefDefValidator( EditConfigAttrRefValidator.class,    	ReferenceAttributeEditionConfig.class, "ReferenceAttributeEditionConfigReferencesFormAttribute", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [ReferenceAttributeEditionConfig]
    mValidationRegistry.registerPropDefValidator( SemQLValidator.class,    	ReferenceAttributeEditionConfig.class, "AdditionnalFilter", new Scope[]{Scope.FULL});
    // Références de [ReferenceAttributeNavigationConfig]
    mValidationRegistry.registerRefDefValidator( NavConfigAttrRefValidator.class,    	ReferenceAttributeNavigationConfig.class, "ReferenceAttributeNavigationConfigReferencesBusinessObjectView", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [RetentionPolicy]
    mValidationRegistry.registerPropDefValidator( RetentionPolicyDurationValidator.class, 	RetentionPolicy.class, "Duration", new Scope[]{Scope.UI, Scope.FULL});
    // Enfants de [RetentionPolicy]
    mValidationRegistry.registerRefDefValidator( RetentionPolicyFullValidator.class,    	RetentionPolicy.class, "RetentionPolicyOwnsEntityRetentions", new Scope[]{Scope.FULL});
    // Unit binding, registered after the FULL-only children binding. It joins the Duration binding
    // above.
    mValidationRegistry.registerPropDefValidator( RetentionPolicyUnitValidator.class, 	RetentionPolicy.class, "Unit", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [SemQLEnricher]
    mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class,    	SemQLEnricher.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Shares EnricherNameUnicityValidator with PluginEnricher.
    mValidationRegistry.registerPropDefValidator( EnricherNameUnicityValidator.class, 	SemQLEnricher.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Label is mandatory.
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class,   	SemQLEnricher.class, "Label", new Scope[]{Scope.UI, Scope.FULL});
    // PosInEntity uses owner position unicity, as on PluginEnricher.
    mValidationRegistry.registerPropDefValidator( PositionUnicityInOwnerValidator.class,   	SemQLEnricher.class, "PosInEntity", new Scope[]{Scope.UI, Scope.FULL});
    // Condition is checked with SemQLValidator, FULL-only.
    mValidationRegistry.registerPropDefValidator( SemQLValidator.class, 	SemQLEnricher.class, "Condition", new Scope[]{Scope.FULL});
    // Pointing to SemQLEnricherExpression from SemQLEnricher
    mValidationRegistry.registerRefDefValidator( MandatoryChildrenRefValidator.class, SemQLEnricher.class, "SemQLEnricherOwnsSemQLEnricherExpressions", new Scope[]{Scope.FULL});
    // Propriétés de [SemQLEnricherExpression]
    mValidationRegistry.registerPropDefValidator( PropUnicityInOwnerValidator.class, 	SemQLEnricherExpression.class, "AttributeName", new Scope[]{Scope.UI, Scope.FULL});
    // AttributeName gets SemQLValidator in FULL, on top of owner-level property unicity in UI and
    // FULL.
    mValidationRegistry.registerPropDefValidator( SemQLValidator.class, 	SemQLEnricherExpression.class, "AttributeName", new Scope[]{Scope.FULL});
    // Expression is mandatory in UI and FULL.
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class, 	SemQLEnricherExpression.class, "Expression", new Scope[]{Scope.UI, Scope.FULL});
    // FULL-only SemQLValidator binding on Expression.
    mValidationRegistry.registerPropDefValidator( SemQLValidator.class, 	SemQLEnricherExpression.class, "Expression", new Scope[]{Scope.FULL});
    // Propriétés de [SemQLMatcher]
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class, SemQLMatcher.class, "Expression", new Scope[]{Scope.FULL});
    // SemQLMatcher Expression is mandatory only in FULL, while MatcherBinningExpression and
    // PluginMatcherInput bind the same mandatory class for UI too.
    mValidationRegistry.registerPropDefValidator( SemQLValidator.class, SemQLMatcher.class, "Expression", new Scope[]{Scope.FULL});
    // Propriétés de [SubjectName]
    mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class, SubjectName.class, "Name", new Scope[]{Scope.FULL});
    // Enfants de [SubjectName]
    mValidationRegistry.registerRefDefValidator( RecommendedNotNullChildrenRefValidator.class, SubjectName.class, "AbstractSubjectNameOwnsSubjectNameAttributes", new Scope[]{Scope.FULL});
    // Références de [SubjectNameAttribute]
    mValidationRegistry.registerRefDefValidator( MandatoryRefValidator.class, SubjectNameAttribute.class, "SubjectNameAttributeReferencesAbstractAttribute", new Scope[]{Scope.UI, Scope.FULL});
    // The attribute relation is mandatory in UI and FULL, and also bound to NoLOBRefValidator in
    // FULL only.
    mValidationRegistry.registerRefDefValidator( NoLOBRefValidator.class, SubjectNameAttribute.class, "SubjectNameAttributeReferencesAbstractAttribute", new Scope[]{Scope.FULL});
    // Propriétés de [SubjectNameAttribute]
    mValidationRegistry.registerPropDefValidator( PositionUnicityInOwnerValidator.class, 	SubjectNameAttribute.class, "PosInName", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [TableAttribute]
	mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class, TableAttribute.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
	// TableAttribute Name gets the usual pair.
	mValidationRegistry.registerPropDefValidator( NameUnicityInOwnerValidator.class, TableAttribute.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [TableAttribute]
	mValidationRegistry.registerPropDefValidator( RecommendedFormOrTableAttributeNotNullLabel.class, TableAttribute.class, "Label", new Scope[]{Scope.UI, Scope.FULL});
    // AttributeType uses the same FULL-only class as FormAttribute.
    mValidationRegistry.registerPropDefValidator( DisplayAttributeTypeValidator.class, TableAttribute.class, "AttributeType", new Scope[]{Scope.FULL});
    // Références des [TableAttribute]
    mValidationRegistry.registerRefDefValidator( DisplayAttributeReferencedEntityValidator.class, TableAttribute.class, "AbstractDisplayAttributeReferencesReferencedEntity", new Scope[]{Scope.FULL});
    // Propriétés de [TableAttribute]
    mValidationRegistry.registerPropDefValidator( PositionUnicityInOwnerValidator.class, TableAttribute.class, "PosInParent", new Scope[]{Scope.UI, Scope.FULL});
    // SemQLExpression is mandatory in UI and FULL, and gets FormAndTableAttributeSemQLValidator in
    // FULL below. It has no plain SemQLValidator binding, unlike FormAttribute.
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class, TableAttribute.class, "SemQLExpression", new Scope[]{Scope.UI, Scope.FULL});
    // FieldDisplayType is checked only in FULL.
    mValidationRegistry.registerPropDefValidator( FieldDisplayTypeValidator.class, TableAttribute.class, "FieldDisplayType", new Scope[]{Scope.FULL});
    // FULL-only SemQLExpression binding.
    mValidationRegistry.registerPropDefValidator( FormAndTableAttributeSemQLValidator.class, TableAttribute.class, "SemQLExpression", new Scope[]{Scope.FULL});
    // Propriétés de [TableView]
    mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class,  	TableView.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Enfants de [TableView]
    mValidationRegistry.registerRefDefValidator( RecommendedNotNullChildrenRefValidator.class, TableView.class, "TableViewOwnsAttributes", new Scope[]{Scope.FULL});
    // Name unicity is registered after the attributes children binding.
    mValidationRegistry.registerPropDefValidator( NameUnicityInOwnerValidator.class, TableView.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [UniqueKey]
    mValidationRegistry.registerPropDefValidator( LogicalObjectNameValidator.class, UniqueKey.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // UniqueKey Name gets the usual pair.
    mValidationRegistry.registerPropDefValidator( NameUnicityInOwnerValidator.class, UniqueKey.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Enfants de [UniqueKey]
    mValidationRegistry.registerRefDefValidator(  MandatoryChildrenRefValidator.class,       UniqueKey.class, "UniqueKeyOwnsKeyAttributes", new Scope[]{Scope.FULL});
    // Label is mandatory.
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class,   UniqueKey.class, "Label", new Scope[]{Scope.UI, Scope.FULL});
    // ValidationScope gets MandatoryPropValidator here and ValidationScopePREIgnoredValidator
    // next, both in UI and FULL.
    mValidationRegistry.registerPropDefValidator( MandatoryPropValidator.class, UniqueKey.class,"ValidationScope", new Scope[]{Scope.UI, Scope.FULL});
    // Second ValidationScope binding.
    mValidationRegistry.registerPropDefValidator( ValidationScopePREIgnoredValidator.class, UniqueKey.class,"ValidationScope", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [UserDefinedType]
    mValidationRegistry.registerPropDefValidator(LogicalObjectNameValidator.class, UserDefinedType.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // UserDefinedType Name gets the usual pair.
    mValidationRegistry.registerPropDefValidator(NameUnicityInOwnerValidator.class, UserDefinedType.class, "Name", new Scope[]{Scope.UI, Scope.FULL});
    // Références des [UserDefinedType]
    mValidationRegistry.registerRefDefValidator(MandatoryRefValidator.class, UserDefinedType.class, "UserDefinedTypeReferencesBuiltInType", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [UserDefinedType]
    mValidationRegistry.registerPropDefValidator(UDTLengthValidator.class, UserDefinedType.class, "Length", new Scope[]{Scope.UI, Scope.FULL});
    // Precision and Scale, like Length, use UDT-specific classes, not the attribute-level ones.
    mValidationRegistry.registerPropDefValidator(UDTPrecisionValidator.class, UserDefinedType.class, "Precision", new Scope[]{Scope.UI, Scope.FULL});
    // Scale binding.
    mValidationRegistry.registerPropDefValidator(UDTScaleValidator.class, UserDefinedType.class, "Scale", new Scope[]{Scope.UI, Scope.FULL});
    // Propriétés de [UserDefinedType]
    mValidationRegistry.registerPropDefValidator(MandatoryPropValidator.class, UserDefinedType.class, "Label", new Scope[]{Scope.UI, Scope.FULL});
    // Références des [UserDefinedType]
    mValidationRegistry.registerRefDefValidator(ReferencedObjectUsedValidator.class, UserDefinedType.class, "AbstractAtomicAttributeReferencesAbstractAtomicType", new Scope[]{Scope.UI, Scope.FULL});
  }
}
