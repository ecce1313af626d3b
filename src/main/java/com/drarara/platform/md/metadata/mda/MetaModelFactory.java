/*
 * Fills a MetaModel with a description of the model-definition domain classes and hands it back,
 * built fresh on each call from a resource bundle and this class's loader. The fill is one pass in
 * a fixed order. First come string-keyed type definitions, each binding a key to a Java class and
 * an integer. Next come the domain classes, in one method per initial letter, each with its
 * properties, and every property names one of those keys. Last come named references, each tying
 * two registered classes as an ownership or a plain reference. The private methods share no state
 * beyond the MetaModel passed down, so the order set by init is the only coupling between them.
 */
package com.drarara.platform.md.metadata.mda;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.platform.md.domain.model.AbstractAppAction;
import com.drarara.platform.md.domain.model.AbstractAtomicAttribute;
import com.drarara.platform.md.domain.model.AbstractAtomicType;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.AbstractAuthoringAction;
import com.drarara.platform.md.domain.model.AbstractBuiltInFilter;
import com.drarara.platform.md.domain.model.AbstractDashboardParameter;
import com.drarara.platform.md.domain.model.AbstractDiagramElement;
import com.drarara.platform.md.domain.model.AbstractDisplayAttribute;
import com.drarara.platform.md.domain.model.AbstractEnricher;
import com.drarara.platform.md.domain.model.AbstractEntityAction;
import com.drarara.platform.md.domain.model.AbstractField;
import com.drarara.platform.md.domain.model.AbstractFormContainer;
import com.drarara.platform.md.domain.model.AbstractHumanWorkflow;
import com.drarara.platform.md.domain.model.AbstractInputExpression;
import com.drarara.platform.md.domain.model.AbstractLink;
import com.drarara.platform.md.domain.model.AbstractManageDupsAction;
import com.drarara.platform.md.domain.model.AbstractMatcher;
import com.drarara.platform.md.domain.model.AbstractNavigationGroup;
import com.drarara.platform.md.domain.model.AbstractNode;
import com.drarara.platform.md.domain.model.AbstractParam;
import com.drarara.platform.md.domain.model.AbstractPublisherRanking;
import com.drarara.platform.md.domain.model.AbstractRowCheckConstraint;
import com.drarara.platform.md.domain.model.AbstractSearchTypeConfig;
import com.drarara.platform.md.domain.model.AbstractShape;
import com.drarara.platform.md.domain.model.AbstractStep;
import com.drarara.platform.md.domain.model.AbstractStepTrigger;
import com.drarara.platform.md.domain.model.AbstractStepperTrigger;
import com.drarara.platform.md.domain.model.AbstractSubjectName;
import com.drarara.platform.md.domain.model.AbstractSurvivorshipRule;
import com.drarara.platform.md.domain.model.AbstractTransition;
import com.drarara.platform.md.domain.model.AbstractValidationConfiguration;
import com.drarara.platform.md.domain.model.AbstractWorkflowNotification;
import com.drarara.platform.md.domain.model.AbstractWorkflowTransitionTrigger;
import com.drarara.platform.md.domain.model.ActionDashboardParameter;
import com.drarara.platform.md.domain.model.ActionSet;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.AttrGroupAttribute;
import com.drarara.platform.md.domain.model.AttributeGroup;
import com.drarara.platform.md.domain.model.AttributePrivGrant;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.platform.md.domain.model.BrowseBusinessViewAction;
import com.drarara.platform.md.domain.model.BrowseEntitiesFolderAction;
import com.drarara.platform.md.domain.model.BrowseGraphAction;
import com.drarara.platform.md.domain.model.BuiltInNode;
import com.drarara.platform.md.domain.model.BuiltInTransition;
import com.drarara.platform.md.domain.model.BuiltInType;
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
import com.drarara.platform.md.domain.model.ConsoPublisherRanking;
import com.drarara.platform.md.domain.model.CopyAction;
import com.drarara.platform.md.domain.model.CreateAction;
import com.drarara.platform.md.domain.model.CreateDataAppAction;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.DETaskBOView;
import com.drarara.platform.md.domain.model.DETaskEnrichment;
import com.drarara.platform.md.domain.model.DETaskValidation;
import com.drarara.platform.md.domain.model.DETransition;
import com.drarara.platform.md.domain.model.DETransitionEnrichment;
import com.drarara.platform.md.domain.model.DETransitionValidation;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.DataEntryWorkflowBOView;
import com.drarara.platform.md.domain.model.DatabaseView;
import com.drarara.platform.md.domain.model.DatabaseViewColumn;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.platform.md.domain.model.DeleteAction;
import com.drarara.platform.md.domain.model.DirectConfirmDupsAction;
import com.drarara.platform.md.domain.model.DisplayCard;
import com.drarara.platform.md.domain.model.DisplayProperty;
import com.drarara.platform.md.domain.model.DocumentationConfig;
import com.drarara.platform.md.domain.model.DocumentationConfigDiagram;
import com.drarara.platform.md.domain.model.DupsCheckoutSearchTypeConfig;
import com.drarara.platform.md.domain.model.DupsManager;
import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.platform.md.domain.model.EditAction;
import com.drarara.platform.md.domain.model.EmbeddedCollectionNavigation;
import com.drarara.platform.md.domain.model.EnricherCache;
import com.drarara.platform.md.domain.model.EnricherCacheParam;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityPrivGrant;
import com.drarara.platform.md.domain.model.EntityRetention;
import com.drarara.platform.md.domain.model.EntityShape;
import com.drarara.platform.md.domain.model.ExplainRecordAction;
import com.drarara.platform.md.domain.model.ExportAction;
import com.drarara.platform.md.domain.model.ExtensionLink;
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
import com.drarara.platform.md.domain.model.FormContainerChild;
import com.drarara.platform.md.domain.model.FormDashboard;
import com.drarara.platform.md.domain.model.FormDashboardParameter;
import com.drarara.platform.md.domain.model.FormField;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.platform.md.domain.model.FormSection2;
import com.drarara.platform.md.domain.model.FormStep;
import com.drarara.platform.md.domain.model.FormStepEnricher;
import com.drarara.platform.md.domain.model.FormStepValidation;
import com.drarara.platform.md.domain.model.FormTab;
import com.drarara.platform.md.domain.model.FormTabChild;
import com.drarara.platform.md.domain.model.FormView;
import com.drarara.platform.md.domain.model.FunctionArgument;
import com.drarara.platform.md.domain.model.FuzzyLookupRule;
import com.drarara.platform.md.domain.model.GlobalSearchAction;
import com.drarara.platform.md.domain.model.GlobalSearchBoView;
import com.drarara.platform.md.domain.model.GlobalSearchConfig;
import com.drarara.platform.md.domain.model.HumanTask;
import com.drarara.platform.md.domain.model.HumanTaskTransition;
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
import com.drarara.platform.md.domain.model.ModelConfiguration;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.platform.md.domain.model.ModelEditionVariable;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.platform.md.domain.model.ModelJobParam;
import com.drarara.platform.md.domain.model.ModelJobTask;
import com.drarara.platform.md.domain.model.ModelPrivGrant;
import com.drarara.platform.md.domain.model.MyTasksAction;
import com.drarara.platform.md.domain.model.NamedQuery;
import com.drarara.platform.md.domain.model.NavigationConfig;
import com.drarara.platform.md.domain.model.NavigationGroup;
import com.drarara.platform.md.domain.model.NavigationItem;
import com.drarara.platform.md.domain.model.ObjectProperty;
import com.drarara.platform.md.domain.model.OpenDashboardAction;
import com.drarara.platform.md.domain.model.OpenDocumentationAction;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.PluginEnricherInput;
import com.drarara.platform.md.domain.model.PluginEnricherOutput;
import com.drarara.platform.md.domain.model.PluginEnricherParam;
import com.drarara.platform.md.domain.model.PluginMatcher;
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
import com.drarara.platform.md.domain.model.ReferenceLink;
import com.drarara.platform.md.domain.model.ReferencePickerSearchTypeConfig;
import com.drarara.platform.md.domain.model.RetentionPolicy;
import com.drarara.platform.md.domain.model.ReviewAndConfirm;
import com.drarara.platform.md.domain.model.ReviewSuggestions;
import com.drarara.platform.md.domain.model.SearchForm;
import com.drarara.platform.md.domain.model.SearchParameter;
import com.drarara.platform.md.domain.model.SearchTypeConfigTemp;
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
import com.drarara.platform.md.domain.model.TableView;
import com.drarara.platform.md.domain.model.TaskShape;
import com.drarara.platform.md.domain.model.TaskTransitionLink;
import com.drarara.platform.md.domain.model.UniqueKey;
import com.drarara.platform.md.domain.model.UrlAction;
import com.drarara.platform.md.domain.model.UserDefinedType;
import com.drarara.platform.md.domain.model.ViewProfileAction;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.platform.md.domain.model.WorkflowDiagram;
import com.drarara.platform.md.domain.model.WorkflowDiagram2;
import com.drarara.platform.md.domain.model.WorkflowTask;
import com.drarara.platform.md.domain.model.WorkflowTaskNotification;
import com.drarara.platform.md.domain.model.WorkflowTaskShape;
import com.drarara.platform.md.domain.model.WorkflowTransition;
import com.drarara.platform.md.domain.model.WorkflowTransitionLink;
import com.drarara.platform.md.domain.model.WorkflowTransitionNotification;
import com.drarara.platform.md.domain.model.WorkflowTransitionProcedure;
import com.drarara.platform.md.domain.model.WorkflowTransitionProcedureArgBinding;
import com.drarara.platform.md.domain.model.WorkflowTransitionValidation;
import com.drarara.platform.md.domain.model.ApplicationSortStrategy;
import com.drarara.platform.md.domain.model.AttributeAccessType;
import com.drarara.platform.md.domain.model.AttributeDisplayType;
import com.drarara.mdm.datahub.admin.model.AuthoringRecordType;
import com.drarara.platform.md.domain.model.BuiltInNodeType;
import com.drarara.platform.md.domain.model.CandidateAssigneeLookupType;
import com.drarara.platform.md.domain.model.CollectionDisplayType;
import com.drarara.platform.md.domain.model.ConsolidationStrategy;
import com.drarara.platform.md.domain.model.DEWorkflowTaskTrigger;
import com.drarara.platform.md.domain.model.DashboardScope;
import com.drarara.platform.md.domain.model.DataType;
import com.drarara.platform.md.domain.model.DatabaseType;
import com.drarara.platform.md.domain.model.DeletePropagationType;
import com.drarara.platform.md.domain.model.DeleteType;
import com.drarara.platform.md.domain.model.DiagElemNameFormatType;
import com.drarara.platform.md.domain.model.DisplayAttributeType;
import com.drarara.platform.md.domain.model.DisplayRecordCount;
import com.drarara.platform.md.domain.model.EmbeddedMode;
import com.drarara.platform.md.domain.model.EnricherScope;
import com.drarara.platform.md.domain.model.EntityRetentionType;
import com.drarara.platform.md.domain.model.EntityType;
import com.drarara.platform.md.domain.model.FieldDisplayType;
import com.drarara.platform.md.domain.model.FormFieldsMode;
import com.drarara.platform.md.domain.model.FormTabDisplay;
import com.drarara.platform.md.domain.model.GridTextPosition;
import com.drarara.platform.md.domain.model.HelpContent;
import com.drarara.platform.md.domain.model.IdGenerationType;
import com.drarara.platform.md.domain.model.ImageAlign;
import com.drarara.platform.md.domain.model.ImageMode;
import com.drarara.platform.md.domain.model.ImageSourceType;
import com.drarara.platform.md.domain.model.ImportMode;
import com.drarara.platform.md.domain.model.LabelAlignment;
import com.drarara.platform.md.domain.model.LabelPosition;
import com.drarara.platform.md.domain.model.LayoutDirection;
import com.drarara.platform.md.domain.model.LayoutType;
import com.drarara.platform.md.domain.model.LovDisplayMode;
import com.drarara.platform.md.domain.model.LovSortMode;
import com.drarara.platform.md.domain.model.ModelJobType;
import com.drarara.platform.md.domain.model.MultiRecordStepperStartAction;
import com.drarara.platform.md.domain.model.NavigationMode;
import com.drarara.platform.md.domain.model.ObjectPropertyType;
import com.drarara.platform.md.domain.model.OldLayoutType;
import com.drarara.platform.md.domain.model.OverrideDecayTimeUnit;
import com.drarara.platform.md.domain.model.OverrideStrategy;
import com.drarara.platform.md.domain.model.PluginOnErrorBehavior;
import com.drarara.platform.md.domain.model.PropertyValueInterpreter;
import com.drarara.platform.md.domain.model.ReferencePickerType;
import com.drarara.platform.md.domain.model.RetentionTimeUnit;
import com.drarara.platform.md.domain.model.RetentionType;
import com.drarara.platform.md.domain.model.RuntimeDataType;
import com.drarara.platform.md.domain.model.SearchDisplayType;
import com.drarara.platform.md.domain.model.SearchType;
import com.drarara.platform.md.domain.model.SectionNavigatorBehavior;
import com.drarara.platform.md.domain.model.SectionNavigatorPosition;
import com.drarara.platform.md.domain.model.SortByCount;
import com.drarara.platform.md.domain.model.SplitDuplicatePropagationType;
import com.drarara.platform.md.domain.model.StepTriggerType;
import com.drarara.platform.md.domain.model.StepperMode;
import com.drarara.platform.md.domain.model.StepperTriggerType;
import com.drarara.platform.md.domain.model.TextAlign;
import com.drarara.platform.md.domain.model.TitlePlacement;
import com.drarara.platform.md.domain.model.TransitionTriggerType;
import com.drarara.platform.md.domain.model.TransitionType;
import com.drarara.platform.md.domain.model.UrlActionTarget;
import com.drarara.platform.md.domain.model.ValidationBehavior;
import com.drarara.platform.md.domain.model.ValidationScopeType;
import com.drarara.platform.md.domain.model.ValidationType;
import com.drarara.platform.md.domain.model.ViewType;
import com.drarara.platform.md.domain.model.Visibility;
import com.drarara.platform.md.domain.model.WorkflowTaskType;

import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Builds a MetaModel and registers the user-defined type definitions on it.
 */
public class MetaModelFactory
{
  /**
   * Fully qualified base name under this package; moving or renaming the bundle resources means
   * changing this constant, since nothing else in this class locates them.
   */
  private static final String BUNDLEBASENAME = "com.drarara.platform.md.metadata.mda.res.MetaModelBundle";


  /**
   * Builds a fresh MetaModel on every call; nothing is cached, so each caller gets its own
   * instance and any definitions it adds stay off other instances.
   */
  public MetaModel createMetaModel()
  {
    // The loader passed is the one that loaded this factory, so the bundle named above is resolved
    // against this class's own classpath, not the caller's.
    final MetaModel metaModel = new MetaModel(BUNDLEBASENAME, this.getClass().getClassLoader());
    // Runs before the model is returned, so callers only ever receive a model that init has
    // already populated.
    init(metaModel);
    // The object returned is the one init filled in place. Neither init nor any method it calls
    // returns a value, so every definition reaches the caller only through side effects on this
    // metaModel.
    return metaModel;
  }

  /**
   * Registers each named type definition as a name, a Java class and an integer. The names are
   * plain string keys: several do not match their class name (UdtAttrDisplayType maps to
   * AttributeDisplayType, UdtConsolidationStrategyType to ConsolidationStrategy), so renaming a
   * class leaves its key unchanged, and renaming a key does not follow a class rename.
   */
  private void initTypeDefinition(final MetaModel pMetaModel)
  {
    // The integer is 0 for every non-String class here except UdtObjectValue. Among String types
    // it is 0 only for UdtGenericEnum and UdtUnlimitedString; every other String type carries a
    // positive value.
    pMetaModel.addTypeDef("UdtBinary", byte[].class, 0);
    // Boxed Boolean, unlike UdtPrimitiveBoolean. In this class only HumanTaskTransition's
    // ShowTaskCompletionDialog and UseCustomLabel name this key. Every other boolean property,
    // including the UseCustomLabel of AbstractAppAction, AbstractField, FormChart and the rest,
    // names UdtPrimitiveBoolean, so only those two can hold null.
    pMetaModel.addTypeDef("UdtBoolean", Boolean.class, 0);
    // String types with close meanings differ only in this value, for example UdtDBName 30,
    // UdtPhysName 25, UdtPhysNameExtended 256, so choosing a key here decides which value applies.
    pMetaModel.addTypeDef("UdtDBName", String.class, 30);
    pMetaModel.addTypeDef("UdtGenericEnum", String.class, 0);
    // Boxed Integer, so properties keyed here can be null. Length, Width, Height, ItemsLimit and
    // many PosInParent entries name it. Properties that name UdtPrimitiveInteger instead resolve
    // to int and cannot be null.
    pMetaModel.addTypeDef("UdtInteger", Integer.class, 0);
    // Ranked by the integer, the String entries run from UdtLongString at 4000 down through this
    // key at 1000, UdtNameExtended 500, UdtPhysNameExtended 256, UdtLabelString and UdtNameString
    // 128, UdtDBName 30, UdtPhysName 25, UdtPrefix 8 and UdtPhysPrefix 3. UdtGenericEnum and
    // UdtUnlimitedString sit at 0.
    pMetaModel.addTypeDef("UdtKey", String.class, 1000);
    // Worked through: AbstractAppAction's Label names UdtLabelString, so the MetaModel sees it as
    // a String registered with 128. That is the same integer UdtNameString gives Name, but the two
    // are separate keys, so changing one entry does not move the other.
    pMetaModel.addTypeDef("UdtLabelString", String.class, 128);
    pMetaModel.addTypeDef("UdtLocale", Locale.class, 0);
    // Among the property definitions here, only InternalBranchID, InternalEditionID and
    // InternalRevisionID, all added by initSystemPropDefs, name this key. Each one therefore
    // resolves to a boxed Long that can be null.
    pMetaModel.addTypeDef("UdtLongInteger", Long.class, 0);
    pMetaModel.addTypeDef("UdtLongString", String.class, 4000);
    // Registered with 500, against 128 for UdtNameString. Properties that carry another object's
    // or role's name use this key, among them AdminRoleName, RequiredRoleName, ComponentName,
    // CacheTableName, WorkflowName, FromRoleName and ToRoleName. Each class's own Name uses
    // UdtNameString instead.
    pMetaModel.addTypeDef("UdtNameExtended", String.class, 500);
    // Every property called Name in this class names this key. So do InternalCreationUser and
    // InternalUpdateUser from initSystemPropDefs, so a user name and an object name resolve to the
    // same String entry with 128.
    pMetaModel.addTypeDef("UdtNameString", String.class, 128);
    // The only Object-typed entry and the only non-String one with a non-zero value (4000, the
    // same as UdtLongString).
    pMetaModel.addTypeDef("UdtObjectValue", Object.class, 4000);
    pMetaModel.addTypeDef("UdtPhysName", String.class, 25);
    // PhysicalColName on AbstractAtomicAttribute, PhysicalTableName on Entity, PhysicalName on
    // DatabaseView, ForeignAttribute and Reference, and ToRolePhysicalName on Reference all name
    // this key with 256. None of them names UdtPhysName.
    pMetaModel.addTypeDef("UdtPhysNameExtended", String.class, 256);
    // The smallest value in the table, 3, against 8 for UdtPrefix; the two keys are separate
    // entries and are not derived from each other.
    pMetaModel.addTypeDef("UdtPhysPrefix", String.class, 3);
    // UdtPrefix with 8 and UdtPhysPrefix with 3 are separate keys. ComplexAttribute's
    // PhysicalPrefix names UdtPhysPrefix, so a change here does not touch that property.
    pMetaModel.addTypeDef("UdtPrefix", String.class, 8);
    // Kept apart from UdtBoolean, UdtInteger and UdtLongInteger: the boxed classes can hold null,
    // while boolean, int and long cannot, so a key picks nullability as well as type.
    pMetaModel.addTypeDef("UdtPrimitiveBoolean", boolean.class, 0);
    // Resolves to int, so a property keyed here always has a value. AbstractEntityAction's
    // PosInParent, CollectionView's GridColumns and PKAttribute's IdSequenceStartsWith use it.
    // PosInParent on AbstractAttribute, AbstractField and AbstractStep names UdtInteger instead
    // and can be null.
    pMetaModel.addTypeDef("UdtPrimitiveInteger", int.class, 0);
    pMetaModel.addTypeDef("UdtPrimitiveLongInteger", long.class, 0);
    // java.util.Date. The property definitions here name this key only for InternalCreationDate
    // and InternalUpdateDate, which initSystemPropDefs adds to each root it is given.
    pMetaModel.addTypeDef("UdtTimestamp", Date.class, 0);
    // InternalID is the only property that names this key. initSystemPropDefs then passes
    // InternalID to setIDPropDefs, so the identifier of each class given to that method is a UUID.
    pMetaModel.addTypeDef("UdtUUID", UUID.class, 0);
    // Free-text properties name this key: Description, Documentation, the colour and URL strings,
    // Filter, SortExpression, SemQLExpression, Condition and Value. So does any property that
    // holds a role or reference name as text, such as RequiredRole on AbstractAppAction.
    pMetaModel.addTypeDef("UdtUnlimitedString", String.class, 0);
    // From here on each entry binds a domain model class with 0. Both blocks are in alphabetical
    // key order; a new key goes in its block at its sorted place.
    pMetaModel.addTypeDef("UdtApplicationSortStrategy", ApplicationSortStrategy.class, 0);
    // AbstractDisplayAttribute's DisplayType names this key and so resolves to
    // AttributeDisplayType. The same class keys its AttributeType to UdtDisplayAttributeType and
    // its FieldDisplayType to UdtFieldDisplayType, so the three similar names lead to three
    // different classes.
    pMetaModel.addTypeDef("UdtAttrDisplayType", AttributeDisplayType.class, 0);
    // Two properties name this key. One is AccessType on AttributePrivGrant. The other is
    // DefaultAccessType on EntityPrivGrant, which owns its AttributePrivGrants through
    // EntityPrivGrantOwnsAttributePrivGrants, so the owner and the owned carry the same kind of
    // value.
    pMetaModel.addTypeDef("UdtAttributeAccessType", AttributeAccessType.class, 0);
    // AuthoringRecordType is the one class in this table imported from
    // com.drarara.mdm.datahub.admin.model, not the platform domain model package. CreateAction's
    // CreatedRecordType and ImportAction's ImportedRecordType both name this key.
    pMetaModel.addTypeDef("UdtAuthoringRecordType", AuthoringRecordType.class, 0);
    // Named by BuiltInNode's Type, which is the only property BuiltInNode registers.
    pMetaModel.addTypeDef("UdtBuiltInNodeType", BuiltInNodeType.class, 0);
    // WorkflowTransition's CandidateAssigneeLookupType names this key. It sits next to the string
    // CandidateAssigneeLookupVariable and to the reference
    // WorkflowTransitionReferencesCandidateAssigneeLookupTask, which points at a WorkflowTask.
    pMetaModel.addTypeDef("UdtCandidateAssigneeLookupType", CandidateAssigneeLookupType.class, 0);
    // CollectionStep's DefaultDisplayType and ManyToManyDefaultDisplayType and DupsManager's
    // CheckoutDefaultDisplayType name this key. Each of them appears beside Grid, List and Table
    // allowed flags on the same class.
    pMetaModel.addTypeDef("UdtCollectionDisplayType", CollectionDisplayType.class, 0);
    // AbstractSurvivorshipRule's ConsolidationStrategy names this key. StandardSurvivorshipRule's
    // override settings use the separate keys UdtOverrideStrategyType and
    // UdtOverrideDecayTimeUnitType.
    pMetaModel.addTypeDef("UdtConsolidationStrategyType", ConsolidationStrategy.class, 0);
    // The Trigger property of both DETaskEnrichment and DETaskValidation names this key. DETask
    // owns collections of each.
    pMetaModel.addTypeDef("UdtDEWorkflowTaskTrigger", DEWorkflowTaskTrigger.class, 0);
    // Named by Application's DashboardScope, which is registered beside DashboardEnabled and
    // DashboardRequiredRoleName.
    pMetaModel.addTypeDef("UdtDashboardScope", DashboardScope.class, 0);
    // ModelEditionVariable's Type and QueryParameter's Type name this key. ComponentProperty's
    // DataType and AbstractField's ValueDataType name UdtRuntimeDataType instead, so a property
    // called DataType does not always resolve to DataType.
    pMetaModel.addTypeDef("UdtDataType", DataType.class, 0);
    // ModelConfiguration's Type names this key. Model owns a single ModelConfiguration through the
    // OWNERSHIP_PROP entry ModelOwnsModelConfiguration.
    pMetaModel.addTypeDef("UdtDatabaseType", DatabaseType.class, 0);
    // Named by Reference's DeletePropagation. SplitDuplicatePropagation on the same class uses
    // UdtSplitDuplicatePropagationType.
    pMetaModel.addTypeDef("UdtDeletePropagationType", DeletePropagationType.class, 0);
    // DeleteAction's DeleteType and CollectionStep's ChildDeleteType both name this key.
    pMetaModel.addTypeDef("UdtDeleteType", DeleteType.class, 0);
    // ModelDiagram names this key for four properties: AttrNameFormat, EntityNameFormat,
    // RefRoleNameFormat and ReferenceNameFormat. WorkflowDiagram and WorkflowDiagram2 name it for
    // TaskNameFormat.
    pMetaModel.addTypeDef("UdtDiagElemNameFormatType", DiagElemNameFormatType.class, 0);
    pMetaModel.addTypeDef("UdtDisplayAttributeType", DisplayAttributeType.class, 0);
    // BOViewEntity and FormCollection each register a DisplayRecordCount property under this key.
    pMetaModel.addTypeDef("UdtDisplayRecordCount", DisplayRecordCount.class, 0);
    pMetaModel.addTypeDef("UdtEmbeddedMode", EmbeddedMode.class, 0);
    // AbstractEnricher's EnricherExecutionScope names this key. The property name, the key and the
    // class name all differ.
    pMetaModel.addTypeDef("UdtEnricherScope", EnricherScope.class, 0);
    // EntityRetention's DeletionsType, HistoryType, SourceDataType and SourceErrorsType name this
    // key. RetentionPolicy's properties of the same names name UdtRetentionType instead, although
    // both classes share UdtRetentionTimeUnit for their Unit properties.
    pMetaModel.addTypeDef("UdtEntityRetentionType", EntityRetentionType.class, 0);
    pMetaModel.addTypeDef("UdtEntityType", EntityType.class, 0);
    // Named by AbstractDisplayAttribute's FieldDisplayType.
    pMetaModel.addTypeDef("UdtFieldDisplayType", FieldDisplayType.class, 0);
    // Named by AbstractStep's FormFieldsMode.
    pMetaModel.addTypeDef("UdtFormFieldsMode", FormFieldsMode.class, 0);
    // BOViewTransition's DisplayFormTabAs and DisplayTransitionNodeAs, BusinessObjectView's
    // DisplayRootNodeAs and FormTab's DisplayFormTabAs all name this key.
    pMetaModel.addTypeDef("UdtFormTabDisplay", FormTabDisplay.class, 0);
    pMetaModel.addTypeDef("UdtGridTextPosition", GridTextPosition.class, 0);
    // Named by AbstractDisplayAttribute's HelpContent. The property and the class share the name
    // HelpContent.
    pMetaModel.addTypeDef("UdtHelpContent", HelpContent.class, 0);
    // PKAttribute names this key twice, for IdGenerationType and
    // FuzzyMatchedEntityGoldenIdGenerationType. Each of these is paired with an int StartsWith
    // property keyed to UdtPrimitiveInteger.
    pMetaModel.addTypeDef("UdtIdGenerationType", IdGenerationType.class, 0);
    // ImageAlign with UdtImageMode and UdtImageSourceType describe images on AbstractAppAction,
    // and on DisplayCard for both the Avatar and Primary images.
    pMetaModel.addTypeDef("UdtImageAlign", ImageAlign.class, 0);
    pMetaModel.addTypeDef("UdtImageMode", ImageMode.class, 0);
    pMetaModel.addTypeDef("UdtImageSourceType", ImageSourceType.class, 0);
    // ImportAction's ImportMode, CollectionStep's ChildImportModeOnParentEdit and
    // WorkflowTransition's ImportMode name this key.
    pMetaModel.addTypeDef("UdtImportMode", ImportMode.class, 0);
    // FormView's FlowAttributesLabelAlignment and GridAttributesLabelAlignment name this key.
    pMetaModel.addTypeDef("UdtLabelAlignment", LabelAlignment.class, 0);
    // Named by FormAttribute's GridLabelPosition.
    pMetaModel.addTypeDef("UdtLabelPosition", LabelPosition.class, 0);
    // Named by FormContainer's LayoutDirection.
    pMetaModel.addTypeDef("UdtLayoutDirection", LayoutDirection.class, 0);
    // FormView's DefaultLayout names this key while its Layout names UdtOldLayoutType, so one
    // FormView carries a value of each class.
    pMetaModel.addTypeDef("UdtLayoutType", LayoutType.class, 0);
    // SearchParameter's LovDisplayMode names this key, and its LovSortMode names the next one.
    pMetaModel.addTypeDef("UdtLovDisplayMode", LovDisplayMode.class, 0);
    pMetaModel.addTypeDef("UdtLovSortMode", LovSortMode.class, 0);
    // Named by ModelJob's JobType.
    pMetaModel.addTypeDef("UdtModelJobType", ModelJobType.class, 0);
    // WorkflowTransition's StepperStartAction names this key. The key and the class share a name,
    // but the property does not.
    pMetaModel.addTypeDef("UdtMultiRecordStepperStartAction", MultiRecordStepperStartAction.class, 0);
    // EmbeddedCollectionNavigation's BrowsingTarget and ReferenceAttributeNavigationConfig's
    // NavigationMode both name this key.
    pMetaModel.addTypeDef("UdtNavigationMode", NavigationMode.class, 0);
    // Named by ObjectProperty's Type.
    pMetaModel.addTypeDef("UdtObjectPropertyType", ObjectPropertyType.class, 0);
    // UdtOldLayoutType and UdtLayoutType are distinct keys bound to distinct classes; registering
    // one does not cover the other.
    pMetaModel.addTypeDef("UdtOldLayoutType", OldLayoutType.class, 0);
    // The key adds a Type suffix that the class OverrideDecayTimeUnit lacks.
    // StandardSurvivorshipRule's OverrideDecayTimeUnit names it and is paired with
    // OverrideDecayTimeDuration, an int.
    pMetaModel.addTypeDef("UdtOverrideDecayTimeUnitType", OverrideDecayTimeUnit.class, 0);
    // As with the entry above, the key ends in Type but the class does not.
    // StandardSurvivorshipRule's OverrideStrategy names it.
    pMetaModel.addTypeDef("UdtOverrideStrategyType", OverrideStrategy.class, 0);
    // PluginEnricher and PluginValidator each register OnErrorBehavior under this key, next to an
    // int NumberOfRetry.
    pMetaModel.addTypeDef("UdtPluginOnErrorBehavior", PluginOnErrorBehavior.class, 0);
    // Each property in this class whose name ends in Interpreter names this key. Each one is
    // registered directly after the UdtUnlimitedString property with the same stem: Documentation
    // then DocumentationInterpreter, VisibleValue then VisibleValueInterpreter, Value then
    // ValueInterpreter.
    pMetaModel.addTypeDef("UdtPropertyValueInterpreter", PropertyValueInterpreter.class, 0);
    // Named by ReferenceFormFieldConfig's ReferencePickerType.
    pMetaModel.addTypeDef("UdtReferencePickerType", ReferencePickerType.class, 0);
    // Shared by the Unit properties of EntityRetention and RetentionPolicy (DeletionsUnit,
    // HistoryUnit, SourceDataUnit, SourceErrorsUnit). Each one follows an Integer Duration and a
    // Type.
    pMetaModel.addTypeDef("UdtRetentionTimeUnit", RetentionTimeUnit.class, 0);
    // Named only by RetentionPolicy's four Type properties. EntityRetention's properties use
    // UdtEntityRetentionType.
    pMetaModel.addTypeDef("UdtRetentionType", RetentionType.class, 0);
    // AbstractField's ValueDataType and ComponentProperty's DataType name this key.
    pMetaModel.addTypeDef("UdtRuntimeDataType", RuntimeDataType.class, 0);
    // Named by SearchParameter's DisplayType. AbstractDisplayAttribute's DisplayType uses
    // UdtAttrDisplayType instead.
    pMetaModel.addTypeDef("UdtSearchDisplayType", SearchDisplayType.class, 0);
    // Named by AbstractSearchTypeConfig's SearchType.
    pMetaModel.addTypeDef("UdtSearchType", SearchType.class, 0);
    // FormView names this key and the next one for its FlowSectionNavigatorBehavior and
    // FlowSectionNavigatorPosition, beside the flag FlowSectionNavigatorEnabled.
    pMetaModel.addTypeDef("UdtSectionNavigatorBehavior", SectionNavigatorBehavior.class, 0);
    pMetaModel.addTypeDef("UdtSectionNavigatorPosition", SectionNavigatorPosition.class, 0);
    // Named by SearchParameter's SortByCount.
    pMetaModel.addTypeDef("UdtSortByCount", SortByCount.class, 0);
    // Named by Reference's SplitDuplicatePropagation.
    pMetaModel.addTypeDef("UdtSplitDuplicatePropagationType", SplitDuplicatePropagationType.class, 0);
    // AbstractStepTrigger's Event names this key, while AbstractStepperTrigger's Event names
    // UdtStepperTriggerType. The same property name therefore resolves to different classes on the
    // two triggers.
    pMetaModel.addTypeDef("UdtStepTriggerType", StepTriggerType.class, 0);
    // Named by WorkflowTransition's StepperMode.
    pMetaModel.addTypeDef("UdtStepperMode", StepperMode.class, 0);
    pMetaModel.addTypeDef("UdtStepperTriggerType", StepperTriggerType.class, 0);
    // Named by TableColumn's ColumnAlign.
    pMetaModel.addTypeDef("UdtTextAlign", TextAlign.class, 0);
    // Named by FormChart's TitlePlacement.
    pMetaModel.addTypeDef("UdtTitlePlacement", TitlePlacement.class, 0);
    // Named by AbstractWorkflowTransitionTrigger's TriggerType.
    pMetaModel.addTypeDef("UdtTransitionTriggerType", TransitionTriggerType.class, 0);
    // Named by BOViewTransition's TransitionType.
    pMetaModel.addTypeDef("UdtTransitionType", TransitionType.class, 0);
    // Named by UrlAction's Target, which is registered beside the string Url.
    pMetaModel.addTypeDef("UdtUrlActionTarget", UrlActionTarget.class, 0);
    // Four properties name this key: DETransitionValidation's Behavior, StepTransitionValidation's
    // OnStepExit, StepperFinishValidation's OnStepperFinish and WorkflowTransitionValidation's
    // OnTransitionCompleted.
    pMetaModel.addTypeDef("UdtValidationBehavior", ValidationBehavior.class, 0);
    // Named by ValidationScope on AbstractRowCheckConstraint, Reference and UniqueKey, and by
    // LOVValidationScope and MandatoryValidationScope on AtomicAttribute and ComplexAttribute.
    pMetaModel.addTypeDef("UdtValidationScopeType", ValidationScopeType.class, 0);
    // Named by AbstractValidationConfiguration's Type, the one plain property that class registers
    // besides the system ones.
    pMetaModel.addTypeDef("UdtValidationType", ValidationType.class, 0);
    // BrowseBusinessViewAction, DatabaseView and GlobalSearchBoView each register a ViewType
    // property under this key.
    pMetaModel.addTypeDef("UdtViewType", ViewType.class, 0);
    // Named by Application's Visibility.
    pMetaModel.addTypeDef("UdtVisibility", Visibility.class, 0);
    // Named by WorkflowTask's TaskType.
    pMetaModel.addTypeDef("UdtWorkflowTaskType", WorkflowTaskType.class, 0);

  }

  /**
   * Registers the type definitions first, since every property names one, then the managed
   * classes with their properties, then the references between them.
   */
  private void init(final MetaModel pMetaModel)
  {
    // Type keys are passed to addPropDef as plain String arguments, so a misspelt key in any
    // initClasses method is not caught by the compiler.
    initTypeDefinition(pMetaModel);
    // The letter methods run A to W with none for J, X, Y or Z. A class whose name begins with one
    // of those letters needs a new method and a call here, placed before initReferences.
    initClassesA(pMetaModel);
    initClassesB(pMetaModel);
    initClassesC(pMetaModel);
    initClassesD(pMetaModel);
    initClassesE(pMetaModel);
    initClassesF(pMetaModel);
    initClassesG(pMetaModel);
    initClassesH(pMetaModel);
    initClassesI(pMetaModel);
    initClassesK(pMetaModel);
    initClassesL(pMetaModel);
    initClassesM(pMetaModel);
    initClassesN(pMetaModel);
    initClassesO(pMetaModel);
    initClassesP(pMetaModel);
    initClassesQ(pMetaModel);
    initClassesR(pMetaModel);
    initClassesS(pMetaModel);
    initClassesT(pMetaModel);
    initClassesU(pMetaModel);
    initClassesV(pMetaModel);
    initClassesW(pMetaModel);
    // This call is last, so each class a RefDef names has already been through addManagedClass in
    // one of the letter methods above. Moving it earlier would add references before the classes
    // they link.
    initReferences(pMetaModel);
  }

  /**
   * Managed classes whose name starts with A. A hierarchy root also names its identifying
   * property, which its subclasses inherit.
   */
  private void initClassesA(final MetaModel pMetaModel)
  {
    // AbstractAppAction gets the system properties, so InternalID becomes its identifier.
    // Application owns a collection of these through ApplicationOwnsAbstractAppActions and also
    // points at one through ApplicationReferencesDefaultAction. NavigationItem references one, and
    // each can reference a parent FolderAction.
    pMetaModel.addManagedClass(AbstractAppAction.class);
    initSystemPropDefs(pMetaModel, AbstractAppAction.class);
    // Name, Label and Description come first with UdtNameString, UdtLabelString and
    // UdtUnlimitedString. Entity, Model, Workflow and other named classes open with the same three
    // keys in the same order.
    pMetaModel.addPropDef(AbstractAppAction.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(AbstractAppAction.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(AbstractAppAction.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractAppAction.class, "Icon", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractAppAction.class, "IconColor", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractAppAction.class, "Image", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractAppAction.class, "ImageAlign", "UdtImageAlign", false);
    pMetaModel.addPropDef(AbstractAppAction.class, "ImageMode", "UdtImageMode", false);
    pMetaModel.addPropDef(AbstractAppAction.class, "LabelColor", "UdtUnlimitedString", false);
    // PosInFolder names the boxed UdtInteger, so it can be null. AbstractEntityAction's
    // PosInParent names UdtPrimitiveInteger and cannot.
    pMetaModel.addPropDef(AbstractAppAction.class, "PosInFolder", "UdtInteger", false);
    // RequiredRole here is free text under UdtUnlimitedString, while Application's
    // RequiredRoleName names UdtNameExtended with 500.
    pMetaModel.addPropDef(AbstractAppAction.class, "RequiredRole", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractAppAction.class, "UseCustomLabel", "UdtPrimitiveBoolean", false);
    // AbstractAtomicAttribute is registered without initSystemPropDefs, so no InternalID or audit
    // properties are added for it directly here. It reaches AbstractAtomicType through
    // AbstractAtomicAttributeReferencesAbstractAtomicType.
    pMetaModel.addManagedClass(AbstractAtomicAttribute.class);
    pMetaModel.addPropDef(AbstractAtomicAttribute.class, "GoldenAttribute", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(AbstractAtomicAttribute.class, "I18ned", "UdtPrimitiveBoolean", false);
    // Length, Precision and Scale use boxed UdtInteger, so each can be unset, matching the same
    // three properties on AbstractAtomicType and SearchParameter.
    pMetaModel.addPropDef(AbstractAtomicAttribute.class, "Length", "UdtInteger", false);
    pMetaModel.addPropDef(AbstractAtomicAttribute.class, "Mandatory", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(AbstractAtomicAttribute.class, "MultiValued", "UdtPrimitiveBoolean", false);
    // The physical column name uses UdtPhysNameExtended with 256, the key also used for entity
    // table and reference physical names.
    pMetaModel.addPropDef(AbstractAtomicAttribute.class, "PhysicalColName", "UdtPhysNameExtended", false);
    pMetaModel.addPropDef(AbstractAtomicAttribute.class, "Precision", "UdtInteger", false);
    pMetaModel.addPropDef(AbstractAtomicAttribute.class, "Scale", "UdtInteger", false);
    pMetaModel.addPropDef(AbstractAtomicAttribute.class, "Searchable", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(AbstractAtomicAttribute.class, "ValueSeparator", "UdtUnlimitedString", false);
    // AbstractAtomicType gets system properties. AbstractAtomicAttribute and SearchParameter each
    // reference it. Its Length, Precision and Scale are each followed by a primitive boolean
    // Modifiable flag.
    pMetaModel.addManagedClass(AbstractAtomicType.class);
    initSystemPropDefs(pMetaModel, AbstractAtomicType.class);
    pMetaModel.addPropDef(AbstractAtomicType.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(AbstractAtomicType.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(AbstractAtomicType.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractAtomicType.class, "Length", "UdtInteger", false);
    pMetaModel.addPropDef(AbstractAtomicType.class, "LengthModifiable", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(AbstractAtomicType.class, "Precision", "UdtInteger", false);
    pMetaModel.addPropDef(AbstractAtomicType.class, "PrecisionModifiable", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(AbstractAtomicType.class, "Scale", "UdtInteger", false);
    pMetaModel.addPropDef(AbstractAtomicType.class, "ScaleModifiable", "UdtPrimitiveBoolean", false);
    // AbstractAttribute gets system properties and is the target of five references: from
    // AttrGroupAttribute, AttributePrivGrant, KeyAttribute, SubjectNameAttribute and
    // AbstractValidationConfiguration.
    pMetaModel.addManagedClass(AbstractAttribute.class);
    initSystemPropDefs(pMetaModel, AbstractAttribute.class);
    pMetaModel.addPropDef(AbstractAttribute.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(AbstractAttribute.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(AbstractAttribute.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractAttribute.class, "Documentation", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractAttribute.class, "PosInParent", "UdtInteger", false);
    // AbstractAuthoringAction registers no properties and no system properties here. Its entries
    // in initReferences are two plain references, to Stepper and to Workflow.
    pMetaModel.addManagedClass(AbstractAuthoringAction.class);
    // AbstractBuiltInFilter holds the Name, SemQLCondition and Visible properties.
    // BusinessEntityBuiltInFilter and FormCollectionBuiltInFilter are registered later with no
    // properties of their own; BOViewEntity owns the first and FormCollection the second.
    pMetaModel.addManagedClass(AbstractBuiltInFilter.class);
    initSystemPropDefs(pMetaModel, AbstractBuiltInFilter.class);
    pMetaModel.addPropDef(AbstractBuiltInFilter.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(AbstractBuiltInFilter.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(AbstractBuiltInFilter.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractBuiltInFilter.class, "SemQLCondition", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractBuiltInFilter.class, "Visible", "UdtPrimitiveBoolean", false);
    // AbstractDashboardParameter's Value is paired with ValueInterpreter. ActionDashboardParameter
    // and FormDashboardParameter are registered bare and are owned by OpenDashboardAction and
    // FormDashboard.
    pMetaModel.addManagedClass(AbstractDashboardParameter.class);
    initSystemPropDefs(pMetaModel, AbstractDashboardParameter.class);
    pMetaModel.addPropDef(AbstractDashboardParameter.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(AbstractDashboardParameter.class, "Value", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractDashboardParameter.class, "ValueInterpreter", "UdtPropertyValueInterpreter", false);
    // AbstractDiagramElement registers only the system properties and Width. AbstractShape and
    // AbstractLink are registered without system properties.
    pMetaModel.addManagedClass(AbstractDiagramElement.class);
    initSystemPropDefs(pMetaModel, AbstractDiagramElement.class);
    pMetaModel.addPropDef(AbstractDiagramElement.class, "Width", "UdtInteger", false);
    // AbstractDisplayAttribute owns a collection of DisplayProperty and references a DisplayCard
    // and an Entity. AbstractField has the same shape of references, with ComponentProperty as its
    // owned class.
    pMetaModel.addManagedClass(AbstractDisplayAttribute.class);
    initSystemPropDefs(pMetaModel, AbstractDisplayAttribute.class);
    pMetaModel.addPropDef(AbstractDisplayAttribute.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(AbstractDisplayAttribute.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(AbstractDisplayAttribute.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractDisplayAttribute.class, "AttributeType", "UdtDisplayAttributeType", false);
    pMetaModel.addPropDef(AbstractDisplayAttribute.class, "DisplayType", "UdtAttrDisplayType", false);
    pMetaModel.addPropDef(AbstractDisplayAttribute.class, "FieldDisplayType", "UdtFieldDisplayType", false);
    pMetaModel.addPropDef(AbstractDisplayAttribute.class, "HelpContent", "UdtHelpContent", false);
    // OverrideReferencedDisplayCard is a primitive flag registered beside the reference
    // AbstractDisplayAttributeReferencesDisplayCard.
    pMetaModel.addPropDef(AbstractDisplayAttribute.class, "OverrideReferencedDisplayCard", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(AbstractDisplayAttribute.class, "SemQLExpression", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractDisplayAttribute.class, "UseCustomLabel", "UdtPrimitiveBoolean", false);
    // AbstractEnricher gets system properties. Entity owns a collection of them through
    // EntityOwnsEnrichers. DETaskEnrichment, DETransitionEnrichment, FormStepEnricher and
    // StepEnricherTrigger each reference one.
    pMetaModel.addManagedClass(AbstractEnricher.class);
    initSystemPropDefs(pMetaModel, AbstractEnricher.class);
    pMetaModel.addPropDef(AbstractEnricher.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(AbstractEnricher.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(AbstractEnricher.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractEnricher.class, "Condition", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractEnricher.class, "EnricherExecutionScope", "UdtEnricherScope", false);
    // PosInEntity names boxed UdtInteger, so the position can be null.
    pMetaModel.addPropDef(AbstractEnricher.class, "PosInEntity", "UdtInteger", false);
    // AbstractEntityAction gets system properties. ActionSet owns a collection of them through
    // ActionSetOwnsActions, whose name does not repeat the class name.
    pMetaModel.addManagedClass(AbstractEntityAction.class);
    initSystemPropDefs(pMetaModel, AbstractEntityAction.class);
    pMetaModel.addPropDef(AbstractEntityAction.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(AbstractEntityAction.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(AbstractEntityAction.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractEntityAction.class, "IconUrl", "UdtUnlimitedString", false);
    // PosInParent here is an int under UdtPrimitiveInteger, while AbstractField's and
    // AbstractAttribute's PosInParent use boxed UdtInteger.
    pMetaModel.addPropDef(AbstractEntityAction.class, "PosInParent", "UdtPrimitiveInteger", false);
    pMetaModel.addPropDef(AbstractEntityAction.class, "RequiredRole", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractEntityAction.class, "UseCustomLabel", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(AbstractEntityAction.class, "WaitDialogEnabled", "UdtPrimitiveBoolean", false);
    // AbstractField gets system properties, owns ComponentProperty records through
    // AbstractFieldOwnsComponentProperties, and references a DisplayCard and an Entity.
    pMetaModel.addManagedClass(AbstractField.class);
    initSystemPropDefs(pMetaModel, AbstractField.class);
    pMetaModel.addPropDef(AbstractField.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(AbstractField.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(AbstractField.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractField.class, "ComponentName", "UdtNameExtended", false);
    pMetaModel.addPropDef(AbstractField.class, "Documentation", "UdtUnlimitedString", false);
    // DocumentationInterpreter follows Documentation, the pairing used by every Interpreter
    // property in this class.
    pMetaModel.addPropDef(AbstractField.class, "DocumentationInterpreter", "UdtPropertyValueInterpreter", false);
    pMetaModel.addPropDef(AbstractField.class, "PosInParent", "UdtInteger", false);
    pMetaModel.addPropDef(AbstractField.class, "UseCustomLabel", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(AbstractField.class, "Value", "UdtUnlimitedString", false);
    // ValueDataType names UdtRuntimeDataType, not UdtDataType.
    pMetaModel.addPropDef(AbstractField.class, "ValueDataType", "UdtRuntimeDataType", false);
    // AbstractFormContainer gets system properties and references itself through
    // AbstractFormContainerReferencesParentFormContainer. Form owns a collection of them.
    // FormChart, FormCollection, FormDashboard and FormField each reference one as their parent
    // container.
    pMetaModel.addManagedClass(AbstractFormContainer.class);
    initSystemPropDefs(pMetaModel, AbstractFormContainer.class);
    // LabelWidth is a String under UdtUnlimitedString, while FormAttribute's GridLabelWidth is a
    // boxed Integer.
    pMetaModel.addPropDef(AbstractFormContainer.class, "LabelWidth", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractFormContainer.class, "PosInParent", "UdtInteger", false);
    // AbstractHumanWorkflow is owned by Application through ApplicationOwnsHumanWorkflows. It owns
    // collections of AbstractTransition, AbstractNode and WorkflowDiagram, and references a
    // ModelJob as OnSubmitJob.
    pMetaModel.addManagedClass(AbstractHumanWorkflow.class);
    initSystemPropDefs(pMetaModel, AbstractHumanWorkflow.class);
    pMetaModel.addPropDef(AbstractHumanWorkflow.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(AbstractHumanWorkflow.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(AbstractHumanWorkflow.class, "Description", "UdtUnlimitedString", false);
    // AdminRoleName and InitiatorRoleName name UdtNameExtended, while Workflow's AdminRole is free
    // text under UdtUnlimitedString.
    pMetaModel.addPropDef(AbstractHumanWorkflow.class, "AdminRoleName", "UdtNameExtended", false);
    pMetaModel.addPropDef(AbstractHumanWorkflow.class, "AllowPropertiesEdition", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(AbstractHumanWorkflow.class, "InitiatorRoleName", "UdtNameExtended", false);
    pMetaModel.addPropDef(AbstractHumanWorkflow.class, "PosInParent", "UdtInteger", false);
    pMetaModel.addPropDef(AbstractHumanWorkflow.class, "QuickAction", "UdtPrimitiveBoolean", false);
    // AbstractInputExpression holds an Expression string and the InputName it belongs to, under
    // UdtNameExtended.
    pMetaModel.addManagedClass(AbstractInputExpression.class);
    initSystemPropDefs(pMetaModel, AbstractInputExpression.class);
    pMetaModel.addPropDef(AbstractInputExpression.class, "Expression", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractInputExpression.class, "InputName", "UdtNameExtended", false);
    // AbstractLink is registered without system properties. It has two references to
    // AbstractShape, FromShape and ToShape, that share the same class pair and differ only in
    // name.
    pMetaModel.addManagedClass(AbstractLink.class);
    pMetaModel.addPropDef(AbstractLink.class, "BendPoints", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractLink.class, "LineColor", "UdtUnlimitedString", false);
    // AbstractManageDupsAction gets no system properties here and references a DupsManager through
    // AbstractManageDupsActionReferencesDupsManager.
    pMetaModel.addManagedClass(AbstractManageDupsAction.class);
    pMetaModel.addPropDef(AbstractManageDupsAction.class, "Condition", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractManageDupsAction.class, "EnableEdit", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(AbstractManageDupsAction.class, "ItemsLimit", "UdtInteger", false);
    // AbstractMatcher gets system properties. Entity owns a single one through the OWNERSHIP_PROP
    // entry EntityOwnsMatcher, and AbstractValidationConfiguration references one.
    pMetaModel.addManagedClass(AbstractMatcher.class);
    initSystemPropDefs(pMetaModel, AbstractMatcher.class);
    pMetaModel.addPropDef(AbstractMatcher.class, "Description", "UdtUnlimitedString", false);
    // AbstractNavigationGroup is owned by NavigationConfig. NavigationGroup, registered later,
    // owns NavigationItem records, and FolderNavigationGroup references a FolderAction.
    pMetaModel.addManagedClass(AbstractNavigationGroup.class);
    initSystemPropDefs(pMetaModel, AbstractNavigationGroup.class);
    pMetaModel.addPropDef(AbstractNavigationGroup.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(AbstractNavigationGroup.class, "DividerVisible", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(AbstractNavigationGroup.class, "LabelVisible", "UdtPrimitiveBoolean", false);
    // Position is an int under UdtPrimitiveInteger, as on NavigationItem.
    pMetaModel.addPropDef(AbstractNavigationGroup.class, "Position", "UdtPrimitiveInteger", false);
    // AbstractNode is owned by AbstractHumanWorkflow. AbstractTransition references it twice, as
    // FromNode and ToNode, and TaskShape references it once.
    pMetaModel.addManagedClass(AbstractNode.class);
    initSystemPropDefs(pMetaModel, AbstractNode.class);
    pMetaModel.addPropDef(AbstractNode.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(AbstractNode.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(AbstractNode.class, "Description", "UdtUnlimitedString", false);
    // AbstractParam holds ParamName under UdtNameExtended and Value as free text. The
    // PluginEnricherParam, PluginMatcherParam and PluginValidatorParam classes are registered
    // bare.
    pMetaModel.addManagedClass(AbstractParam.class);
    initSystemPropDefs(pMetaModel, AbstractParam.class);
    pMetaModel.addPropDef(AbstractParam.class, "ParamName", "UdtNameExtended", false);
    pMetaModel.addPropDef(AbstractParam.class, "Value", "UdtUnlimitedString", false);
    // AbstractPublisherRanking carries a boxed Rank and references a Publisher.
    // ConsoPublisherRanking is the class that AbstractSurvivorshipRule owns through
    // AbstractSurvivorshipRuleOwnsPublisherRankings.
    pMetaModel.addManagedClass(AbstractPublisherRanking.class);
    initSystemPropDefs(pMetaModel, AbstractPublisherRanking.class);
    pMetaModel.addPropDef(AbstractPublisherRanking.class, "Rank", "UdtInteger", false);
    // AbstractRowCheckConstraint is owned by Entity through EntityOwnsAbstractRowCheckConstraints
    // and is the target of AbstractValidationConfigurationReferencesValidator. CheckConstraint
    // adds only Condition.
    pMetaModel.addManagedClass(AbstractRowCheckConstraint.class);
    initSystemPropDefs(pMetaModel, AbstractRowCheckConstraint.class);
    pMetaModel.addPropDef(AbstractRowCheckConstraint.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(AbstractRowCheckConstraint.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(AbstractRowCheckConstraint.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractRowCheckConstraint.class, "ValidationLabel", "UdtLabelString", false);
    pMetaModel.addPropDef(AbstractRowCheckConstraint.class, "ValidationScope", "UdtValidationScopeType", false);
    // AbstractSearchTypeConfig references a SearchForm as CustomForm. BOViewEntity owns its
    // BusinessEntity variant, FormCollection its FormCollection variant, DupsManager its
    // DupsCheckout variant, CollectionStep its ManyToManyPicker variant and
    // ReferenceFormFieldConfig its ReferencePicker variant.
    pMetaModel.addManagedClass(AbstractSearchTypeConfig.class);
    initSystemPropDefs(pMetaModel, AbstractSearchTypeConfig.class);
    pMetaModel.addPropDef(AbstractSearchTypeConfig.class, "Enabled", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(AbstractSearchTypeConfig.class, "PosInParent", "UdtPrimitiveInteger", false);
    pMetaModel.addPropDef(AbstractSearchTypeConfig.class, "SearchType", "UdtSearchType", false);
    // AbstractShape is registered without system properties and holds Height, X and Y as boxed
    // integers. Width is not among them; AbstractDiagramElement registers one.
    pMetaModel.addManagedClass(AbstractShape.class);
    pMetaModel.addPropDef(AbstractShape.class, "Height", "UdtInteger", false);
    pMetaModel.addPropDef(AbstractShape.class, "X", "UdtInteger", false);
    pMetaModel.addPropDef(AbstractShape.class, "Y", "UdtInteger", false);
    // AbstractStep is owned by Stepper through StepperOwnsSteps. It owns AbstractStepTrigger and
    // StepTransitionValidation collections and references a parent CollectionStep, while Stepper
    // separately references a root CollectionStep.
    pMetaModel.addManagedClass(AbstractStep.class);
    initSystemPropDefs(pMetaModel, AbstractStep.class);
    pMetaModel.addPropDef(AbstractStep.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(AbstractStep.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(AbstractStep.class, "Description", "UdtUnlimitedString", false);
    // CanFinishSubLevel, EnabledOnParentCreate and EnabledOnParentEdit are primitive flags, so
    // each defaults to false rather than null when unset.
    pMetaModel.addPropDef(AbstractStep.class, "CanFinishSubLevel", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(AbstractStep.class, "EnabledOnParentCreate", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(AbstractStep.class, "EnabledOnParentEdit", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(AbstractStep.class, "FormFieldsMode", "UdtFormFieldsMode", false);
    pMetaModel.addPropDef(AbstractStep.class, "PosInParent", "UdtInteger", false);
    // AbstractStepTrigger is owned by AbstractStep through AbstractStepOwnsAbstractStepTriggers.
    // Its Event names UdtStepTriggerType.
    pMetaModel.addManagedClass(AbstractStepTrigger.class);
    initSystemPropDefs(pMetaModel, AbstractStepTrigger.class);
    pMetaModel.addPropDef(AbstractStepTrigger.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(AbstractStepTrigger.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractStepTrigger.class, "Event", "UdtStepTriggerType", false);
    pMetaModel.addPropDef(AbstractStepTrigger.class, "PosInParent", "UdtPrimitiveInteger", false);
    // AbstractStepperTrigger is owned by Stepper through StepperOwnsTriggers. It has the same four
    // properties as AbstractStepTrigger, but its Event names UdtStepperTriggerType.
    pMetaModel.addManagedClass(AbstractStepperTrigger.class);
    initSystemPropDefs(pMetaModel, AbstractStepperTrigger.class);
    pMetaModel.addPropDef(AbstractStepperTrigger.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(AbstractStepperTrigger.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractStepperTrigger.class, "Event", "UdtStepperTriggerType", false);
    pMetaModel.addPropDef(AbstractStepperTrigger.class, "PosInParent", "UdtPrimitiveInteger", false);
    // AbstractSubjectName owns SubjectNameAttribute records. ComplexType owns a single
    // ComplexTypeSubjectName through the OWNERSHIP_PROP entry ComplexTypeOwnsSubjectName.
    pMetaModel.addManagedClass(AbstractSubjectName.class);
    initSystemPropDefs(pMetaModel, AbstractSubjectName.class);
    pMetaModel.addPropDef(AbstractSubjectName.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(AbstractSubjectName.class, "Separator", "UdtUnlimitedString", false);
    // AbstractSurvivorshipRule is owned by Entity through EntityOwnsSurvivorshipRules and owns
    // ConsoPublisherRanking records.
    pMetaModel.addManagedClass(AbstractSurvivorshipRule.class);
    initSystemPropDefs(pMetaModel, AbstractSurvivorshipRule.class);
    pMetaModel.addPropDef(AbstractSurvivorshipRule.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(AbstractSurvivorshipRule.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(AbstractSurvivorshipRule.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractSurvivorshipRule.class, "ConsolidationOrderByExpression", "UdtUnlimitedString", false);
    // ConsolidationSkipNulls is a primitive flag registered beside the
    // ConsolidationOrderByExpression string and the ConsolidationStrategy enum key.
    pMetaModel.addPropDef(AbstractSurvivorshipRule.class, "ConsolidationSkipNulls", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(AbstractSurvivorshipRule.class, "ConsolidationStrategy", "UdtConsolidationStrategyType", false);
    pMetaModel.addPropDef(AbstractSurvivorshipRule.class, "Documentation", "UdtUnlimitedString", false);
    // AbstractTransition registers only system properties. It is owned by AbstractHumanWorkflow,
    // links a FromNode and a ToNode, and is referenced by TaskTransitionLink.
    pMetaModel.addManagedClass(AbstractTransition.class);
    initSystemPropDefs(pMetaModel, AbstractTransition.class);
    // AbstractValidationConfiguration's Type is its one plain property. initReferences gives it
    // five optional targets: an AbstractAttribute, a DefinitionAttribute, an AbstractMatcher, a
    // UniqueKey and an AbstractRowCheckConstraint.
    pMetaModel.addManagedClass(AbstractValidationConfiguration.class);
    initSystemPropDefs(pMetaModel, AbstractValidationConfiguration.class);
    pMetaModel.addPropDef(AbstractValidationConfiguration.class, "Type", "UdtValidationType", false);
    // AbstractWorkflowNotification references a WorkflowTask as OtherTask, the task named by the
    // flag ToPerformersOfOtherTask. WorkflowTaskNotification and WorkflowTransitionNotification
    // are owned by WorkflowTask and WorkflowTransition.
    pMetaModel.addManagedClass(AbstractWorkflowNotification.class);
    initSystemPropDefs(pMetaModel, AbstractWorkflowNotification.class);
    pMetaModel.addPropDef(AbstractWorkflowNotification.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(AbstractWorkflowNotification.class, "CustomEmails", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractWorkflowNotification.class, "Message", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractWorkflowNotification.class, "Subject", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractWorkflowNotification.class, "ToMembersOfAdminRole", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(AbstractWorkflowNotification.class, "ToPerformersInWorkflow", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(AbstractWorkflowNotification.class, "ToPerformersOfOtherTask", "UdtPrimitiveBoolean", false);
    // AbstractWorkflowTransitionTrigger is owned by WorkflowTransition through
    // WorkflowTransitionOwnsTriggers. Its PosInParent is boxed, unlike the int PosInParent of
    // AbstractStepTrigger.
    pMetaModel.addManagedClass(AbstractWorkflowTransitionTrigger.class);
    initSystemPropDefs(pMetaModel, AbstractWorkflowTransitionTrigger.class);
    pMetaModel.addPropDef(AbstractWorkflowTransitionTrigger.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(AbstractWorkflowTransitionTrigger.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AbstractWorkflowTransitionTrigger.class, "PosInParent", "UdtInteger", false);
    pMetaModel.addPropDef(AbstractWorkflowTransitionTrigger.class, "TriggerType", "UdtTransitionTriggerType", false);
    // ActionDashboardParameter is registered bare and is owned by OpenDashboardAction through
    // OpenDashboardActionOwnsParameters.
    pMetaModel.addManagedClass(ActionDashboardParameter.class);
    // ActionSet is owned by Entity and owns AbstractEntityAction records. BOViewEntity and
    // FormCollection reference it.
    pMetaModel.addManagedClass(ActionSet.class);
    initSystemPropDefs(pMetaModel, ActionSet.class);
    pMetaModel.addPropDef(ActionSet.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(ActionSet.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(ActionSet.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(ActionSet.class, "DefaultActionSet", "UdtPrimitiveBoolean", false);
    // Application is owned by Model through ModelOwnsApplications. It owns one each of
    // DocumentationConfig, GlobalSearchConfig and NavigationConfig as OWNERSHIP_PROP, and
    // collections of AbstractAppAction and AbstractHumanWorkflow.
    pMetaModel.addManagedClass(Application.class);
    initSystemPropDefs(pMetaModel, Application.class);
    pMetaModel.addPropDef(Application.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(Application.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(Application.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Application.class, "ActivitiesSectionEnabled", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(Application.class, "ApplicationTitle", "UdtLabelString", false);
    pMetaModel.addPropDef(Application.class, "AvatarImageUrl", "UdtUnlimitedString", false);
    // Most features are registered as an Enabled primitive flag followed by a RequiredRoleName
    // under UdtNameExtended. History browsing is the exception: its role property is
    // HistoryBrowsingRequiredRole as free text.
    pMetaModel.addPropDef(Application.class, "CertificationQueueEnabled", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(Application.class, "CertificationQueueRequiredRoleName", "UdtNameExtended", false);
    pMetaModel.addPropDef(Application.class, "CoverImageUrl", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Application.class, "DashboardEnabled", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(Application.class, "DashboardRequiredRoleName", "UdtNameExtended", false);
    pMetaModel.addPropDef(Application.class, "DashboardScope", "UdtDashboardScope", false);
    pMetaModel.addPropDef(Application.class, "EntitiesListEnabled", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(Application.class, "EntitiesListRequiredRoleName", "UdtNameExtended", false);
    pMetaModel.addPropDef(Application.class, "ErrorColor", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Application.class, "ErrorsNavigationEnabled", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(Application.class, "ErrorsNavigationRequiredRoleName", "UdtNameExtended", false);
    pMetaModel.addPropDef(Application.class, "FavIcon", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Application.class, "HistoryBrowsingEnabled", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(Application.class, "HistoryBrowsingRequiredRole", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Application.class, "HomeSectionEnabled", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(Application.class, "LineageEnabled", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(Application.class, "LineageRequiredRoleName", "UdtNameExtended", false);
    pMetaModel.addPropDef(Application.class, "LogoUrl", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Application.class, "PrimaryColor", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Application.class, "RequiredRoleName", "UdtNameExtended", false);
    pMetaModel.addPropDef(Application.class, "SecondaryColor", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Application.class, "SortStrategy", "UdtApplicationSortStrategy", false);
    // The TitleBar and TitleNavBar colours each come as Authoring, Default and Error entries, each
    // with a matching Contrast entry, all free-text strings.
    pMetaModel.addPropDef(Application.class, "TitleBarAuthoringColor", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Application.class, "TitleBarAuthoringContrastColor", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Application.class, "TitleBarDefaultColor", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Application.class, "TitleBarDefaultContrastColor", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Application.class, "TitleBarErrorColor", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Application.class, "TitleBarErrorContrastColor", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Application.class, "TitleColor", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Application.class, "TitleNavBarAuthoringColor", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Application.class, "TitleNavBarAuthoringContrastColor", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Application.class, "TitleNavBarDefaultColor", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Application.class, "TitleNavBarDefaultContrastColor", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Application.class, "TitleNavBarErrorColor", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Application.class, "TitleNavBarErrorContrastColor", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Application.class, "Visibility", "UdtVisibility", false);
    // AtomicAttribute is registered without system properties here. Entity owns it through
    // EntityOwnsAtomicAttributes, and its validation scopes name UdtValidationScopeType.
    pMetaModel.addManagedClass(AtomicAttribute.class);
    pMetaModel.addPropDef(AtomicAttribute.class, "LOVValidationScope", "UdtValidationScopeType", false);
    pMetaModel.addPropDef(AtomicAttribute.class, "MandatoryValidationLabel", "UdtLabelString", false);
    pMetaModel.addPropDef(AtomicAttribute.class, "MandatoryValidationScope", "UdtValidationScopeType", false);
    // AttrGroupAttribute is owned by AttributeGroup and references an AbstractAttribute. Its
    // PosInGroup is boxed and can be null.
    pMetaModel.addManagedClass(AttrGroupAttribute.class);
    initSystemPropDefs(pMetaModel, AttrGroupAttribute.class);
    pMetaModel.addPropDef(AttrGroupAttribute.class, "PosInGroup", "UdtInteger", false);
    // AttributeGroup is owned by Entity through EntityOwnsAttributeGroups. Its PosInOwner is
    // boxed.
    pMetaModel.addManagedClass(AttributeGroup.class);
    initSystemPropDefs(pMetaModel, AttributeGroup.class);
    pMetaModel.addPropDef(AttributeGroup.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(AttributeGroup.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(AttributeGroup.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(AttributeGroup.class, "PosInOwner", "UdtInteger", false);
    // AttributePrivGrant is owned by EntityPrivGrant and references an AbstractAttribute. Its
    // AccessType names UdtAttributeAccessType, like EntityPrivGrant's DefaultAccessType.
    pMetaModel.addManagedClass(AttributePrivGrant.class);
    initSystemPropDefs(pMetaModel, AttributePrivGrant.class);
    pMetaModel.addPropDef(AttributePrivGrant.class, "AccessType", "UdtAttributeAccessType", false);
  }

  /**
   * Managed classes whose name starts with B. A hierarchy root also names its identifying
   * property, which its subclasses inherit.
   */
  private void initClassesB(final MetaModel pMetaModel)
  {
    // BOViewEntity is owned by BusinessObjectView through BusinessObjectViewOwnsBOViewEntities. It
    // owns six collections: builtin filters, search configs, embedded collection navigations,
    // reference attribute edition configs, reference attribute navigation configs and
    // BOViewTransition records.
    pMetaModel.addManagedClass(BOViewEntity.class);
    initSystemPropDefs(pMetaModel, BOViewEntity.class);
    pMetaModel.addPropDef(BOViewEntity.class, "Name", "UdtNameString", false);
    // In initReferences this class references FormView twice (DataEntryFormView and FormView) and
    // DisplayCard twice (DisplayCard and RecordNodeDisplayCard), plus ActionSet, CollectionView,
    // Entity, Form and TableView.
    pMetaModel.addPropDef(BOViewEntity.class, "DisplayRecordCount", "UdtDisplayRecordCount", false);
    pMetaModel.addPropDef(BOViewEntity.class, "EnableUserDefinedSort", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(BOViewEntity.class, "GridAllowed", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(BOViewEntity.class, "ListAllowed", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(BOViewEntity.class, "OutlineVisible", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(BOViewEntity.class, "OverrideDefaultSort", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(BOViewEntity.class, "SortExpression", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(BOViewEntity.class, "TableAllowed", "UdtPrimitiveBoolean", false);
    // BOViewTransition is owned by one BOViewEntity and references another as TargetBOViewEntity,
    // so each transition links two BOViewEntity records. It also references a FormCollection.
    pMetaModel.addManagedClass(BOViewTransition.class);
    initSystemPropDefs(pMetaModel, BOViewTransition.class);
    pMetaModel.addPropDef(BOViewTransition.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(BOViewTransition.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(BOViewTransition.class, "PluralLabel", "UdtLabelString", false);
    pMetaModel.addPropDef(BOViewTransition.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(BOViewTransition.class, "DisplayFormTabAs", "UdtFormTabDisplay", false);
    pMetaModel.addPropDef(BOViewTransition.class, "DisplayTransitionNodeAs", "UdtFormTabDisplay", false);
    // EnableHierarchy and TransitionVisible are strings with Interpreter partners, not flags,
    // while ExpandHierarchyByDefault is a primitive boolean.
    pMetaModel.addPropDef(BOViewTransition.class, "EnableHierarchy", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(BOViewTransition.class, "EnableHierarchyInterpreter", "UdtPropertyValueInterpreter", false);
    pMetaModel.addPropDef(BOViewTransition.class, "ExpandHierarchyByDefault", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(BOViewTransition.class, "Filter", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(BOViewTransition.class, "IconUrl", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(BOViewTransition.class, "PosInParent", "UdtInteger", false);
    pMetaModel.addPropDef(BOViewTransition.class, "TransitionPath", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(BOViewTransition.class, "TransitionType", "UdtTransitionType", false);
    pMetaModel.addPropDef(BOViewTransition.class, "TransitionVisible", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(BOViewTransition.class, "TransitionVisibleInterpreter", "UdtPropertyValueInterpreter", false);
    pMetaModel.addPropDef(BOViewTransition.class, "UseCustomLabel", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(BOViewTransition.class, "VisibleInFormTabCondition", "UdtUnlimitedString", false);
    // BrowseBusinessViewAction references a BusinessObjectView and a BusinessEntityBuiltInFilter
    // as AppliedFilter. Its override properties are free text, so an empty override and a missing
    // one both fit the key.
    pMetaModel.addManagedClass(BrowseBusinessViewAction.class);
    pMetaModel.addPropDef(BrowseBusinessViewAction.class, "BusinessViewIconOverride", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(BrowseBusinessViewAction.class, "BusinessViewLabelOverride", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(BrowseBusinessViewAction.class, "BusinessViewRootLabelOverride", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(BrowseBusinessViewAction.class, "BusinessViewRootPluralLabelOverride", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(BrowseBusinessViewAction.class, "NbRecordsBadgeBackgroundColor", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(BrowseBusinessViewAction.class, "NbRecordsBadgeVisible", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(BrowseBusinessViewAction.class, "UseSearchOnOpen", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(BrowseBusinessViewAction.class, "ViewType", "UdtViewType", false);
    // BrowseEntitiesFolderAction registers only LineageEnabled.
    pMetaModel.addManagedClass(BrowseEntitiesFolderAction.class);
    pMetaModel.addPropDef(BrowseEntitiesFolderAction.class, "LineageEnabled", "UdtPrimitiveBoolean", false);
    pMetaModel.addManagedClass(BrowseGraphAction.class);
    // BuiltInNode registers only Type under UdtBuiltInNodeType.
    pMetaModel.addManagedClass(BuiltInNode.class);
    pMetaModel.addPropDef(BuiltInNode.class, "Type", "UdtBuiltInNodeType", false);
    pMetaModel.addManagedClass(BuiltInTransition.class);
    // BuiltInType is registered bare and is the target of UserDefinedTypeReferencesBuiltInType.
    pMetaModel.addManagedClass(BuiltInType.class);
    pMetaModel.addManagedClass(BusinessEntityBuiltInFilter.class);
    // BusinessEntitySearchTypeConfig is registered bare. BOViewEntity owns these, and
    // GlobalSearchBoView references one.
    pMetaModel.addManagedClass(BusinessEntitySearchTypeConfig.class);
    // BusinessObjectView is owned by Entity. It owns BOViewEntity and SearchTypeConfigTemp
    // collections and references one BOViewEntity as its root. BrowseBusinessViewAction,
    // DETaskBOView, DataEntryWorkflowBOView, EmbeddedCollectionNavigation, GlobalSearchBoView and
    // ReferenceAttributeNavigationConfig each reference one.
    pMetaModel.addManagedClass(BusinessObjectView.class);
    initSystemPropDefs(pMetaModel, BusinessObjectView.class);
    pMetaModel.addPropDef(BusinessObjectView.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(BusinessObjectView.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(BusinessObjectView.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(BusinessObjectView.class, "DisplayRootNodeAs", "UdtFormTabDisplay", false);
    pMetaModel.addPropDef(BusinessObjectView.class, "EnableHierarchyView", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(BusinessObjectView.class, "Filter", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(BusinessObjectView.class, "IconUrl", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(BusinessObjectView.class, "RequiredRoleName", "UdtNameExtended", false);
    pMetaModel.addPropDef(BusinessObjectView.class, "RootDescription", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(BusinessObjectView.class, "RootLabel", "UdtLabelString", false);
    pMetaModel.addPropDef(BusinessObjectView.class, "RootPluralLabel", "UdtLabelString", false);
    pMetaModel.addPropDef(BusinessObjectView.class, "UseHierarchyOnOpen", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(BusinessObjectView.class, "Visible", "UdtPrimitiveBoolean", false);
  }

  /**
   * Managed classes whose name starts with C. A hierarchy root also names its identifying
   * property, which its subclasses inherit.
   */
  private void initClassesC(final MetaModel pMetaModel)
  {
    // CheckConstraint registers only Condition and no system properties.
    pMetaModel.addManagedClass(CheckConstraint.class);
    pMetaModel.addPropDef(CheckConstraint.class, "Condition", "UdtUnlimitedString", false);
    // CollectionStep is referenced as parent by AbstractStep and as root by Stepper. It references
    // two CollectionView records, a DisplayCard, a ForeignAttribute and a Reference, and owns
    // ManyToManyPickerSearchTypeConfig records.
    pMetaModel.addManagedClass(CollectionStep.class);
    pMetaModel.addPropDef(CollectionStep.class, "ChildDeleteType", "UdtDeleteType", false);
    pMetaModel.addPropDef(CollectionStep.class, "ChildImportModeOnParentEdit", "UdtImportMode", false);
    pMetaModel.addPropDef(CollectionStep.class, "CreateChildUsingManyToManyPicker", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CollectionStep.class, "CustomCollectionLabel", "UdtLabelString", false);
    pMetaModel.addPropDef(CollectionStep.class, "CustomSortEnabled", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CollectionStep.class, "DefaultDisplayType", "UdtCollectionDisplayType", false);
    pMetaModel.addPropDef(CollectionStep.class, "DisplayGridAllowed", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CollectionStep.class, "DisplayListAllowed", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CollectionStep.class, "DisplayTableAllowed", "UdtPrimitiveBoolean", false);
    // The EnableChild flags come in OnParentCreate and OnParentEdit pairs for Copy, Creation,
    // Edit, Import and Remove. Delete has only OnParentEdit, and Export has neither suffix.
    pMetaModel.addPropDef(CollectionStep.class, "EnableChildCopyOnParentCreate", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CollectionStep.class, "EnableChildCopyOnParentEdit", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CollectionStep.class, "EnableChildCreationOnParentCreate", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CollectionStep.class, "EnableChildCreationOnParentEdit", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CollectionStep.class, "EnableChildDeleteOnParentEdit", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CollectionStep.class, "EnableChildEditOnParentCreate", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CollectionStep.class, "EnableChildEditOnParentEdit", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CollectionStep.class, "EnableChildExport", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CollectionStep.class, "EnableChildImportOnParentCreate", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CollectionStep.class, "EnableChildImportOnParentEdit", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CollectionStep.class, "EnableChildRemoveOnParentCreate", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CollectionStep.class, "EnableChildRemoveOnParentEdit", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CollectionStep.class, "Filter", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(CollectionStep.class, "Linear", "UdtPrimitiveBoolean", false);
    // The ManyToMany properties mirror the unprefixed display settings (CustomSortEnabled,
    // DefaultDisplayType, the three DisplayAllowed flags, SortExpression, UserDefinedSortEnabled)
    // and add PickerFilter.
    pMetaModel.addPropDef(CollectionStep.class, "ManyToManyCustomSortEnabled", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CollectionStep.class, "ManyToManyDefaultDisplayType", "UdtCollectionDisplayType", false);
    pMetaModel.addPropDef(CollectionStep.class, "ManyToManyDisplayGridAllowed", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CollectionStep.class, "ManyToManyDisplayListAllowed", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CollectionStep.class, "ManyToManyDisplayTableAllowed", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CollectionStep.class, "ManyToManyPickerFilter", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(CollectionStep.class, "ManyToManySortExpression", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(CollectionStep.class, "ManyToManyUserDefinedSortEnabled", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CollectionStep.class, "SkipToChildCreationOnParentCreate", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CollectionStep.class, "SkipToChildEditingOnParentEdit", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CollectionStep.class, "SortExpression", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(CollectionStep.class, "UseCustomCollectionLabel", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CollectionStep.class, "UserDefinedSortEnabled", "UdtPrimitiveBoolean", false);
    // CollectionView is owned by Entity, owns TableColumn records and references a DisplayCard.
    // BOViewEntity, CollectionStep (twice), DupsManager (twice), FormCollection and
    // ReferenceFormFieldConfig each reference it.
    pMetaModel.addManagedClass(CollectionView.class);
    initSystemPropDefs(pMetaModel, CollectionView.class);
    pMetaModel.addPropDef(CollectionView.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(CollectionView.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(CollectionView.class, "Default", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CollectionView.class, "GridAllowed", "UdtPrimitiveBoolean", false);
    // GridColumns, GridTileLines, ListItemLines and TableRowLines are int under
    // UdtPrimitiveInteger. TableDisplayCardColumnWidth is a boxed Integer and GridTileHeight is a
    // string.
    pMetaModel.addPropDef(CollectionView.class, "GridColumns", "UdtPrimitiveInteger", false);
    pMetaModel.addPropDef(CollectionView.class, "GridTextPosition", "UdtGridTextPosition", false);
    pMetaModel.addPropDef(CollectionView.class, "GridTileHeight", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(CollectionView.class, "GridTileLines", "UdtPrimitiveInteger", false);
    pMetaModel.addPropDef(CollectionView.class, "ListAllowed", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CollectionView.class, "ListItemLines", "UdtPrimitiveInteger", false);
    pMetaModel.addPropDef(CollectionView.class, "ListShowDisplayCardAvatar", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CollectionView.class, "ListShowDivider", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CollectionView.class, "TableAllowed", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CollectionView.class, "TableDisplayCardColumnLabel", "UdtLabelString", false);
    pMetaModel.addPropDef(CollectionView.class, "TableDisplayCardColumnWidth", "UdtInteger", false);
    pMetaModel.addPropDef(CollectionView.class, "TableRowLines", "UdtPrimitiveInteger", false);
    pMetaModel.addPropDef(CollectionView.class, "TableShowDisplayCard", "UdtPrimitiveBoolean", false);
    // ComplexAttribute is owned by Entity and references a ComplexType. Its PhysicalPrefix is the
    // property in this class that names UdtPhysPrefix.
    pMetaModel.addManagedClass(ComplexAttribute.class);
    pMetaModel.addPropDef(ComplexAttribute.class, "LOVValidationScope", "UdtValidationScopeType", false);
    pMetaModel.addPropDef(ComplexAttribute.class, "MandatoryValidationScope", "UdtValidationScopeType", false);
    pMetaModel.addPropDef(ComplexAttribute.class, "PhysicalPrefix", "UdtPhysPrefix", false);
    // ComplexType is owned by Model. It owns a collection of DefinitionAttribute and a single
    // ComplexTypeSubjectName through OWNERSHIP_PROP.
    pMetaModel.addManagedClass(ComplexType.class);
    initSystemPropDefs(pMetaModel, ComplexType.class);
    pMetaModel.addPropDef(ComplexType.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(ComplexType.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(ComplexType.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addManagedClass(ComplexTypeSubjectName.class);
    // ComponentProperty is owned by AbstractField. It carries a Value with ValueInterpreter and a
    // DataType under UdtRuntimeDataType.
    pMetaModel.addManagedClass(ComponentProperty.class);
    initSystemPropDefs(pMetaModel, ComponentProperty.class);
    pMetaModel.addPropDef(ComponentProperty.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(ComponentProperty.class, "DataType", "UdtRuntimeDataType", false);
    pMetaModel.addPropDef(ComponentProperty.class, "Value", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(ComponentProperty.class, "ValueInterpreter", "UdtPropertyValueInterpreter", false);
    // ConsoPublisherRanking is registered bare and is the class AbstractSurvivorshipRule owns for
    // rankings.
    pMetaModel.addManagedClass(ConsoPublisherRanking.class);
    pMetaModel.addManagedClass(CopyAction.class);
    pMetaModel.addPropDef(CopyAction.class, "Condition", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(CopyAction.class, "ItemsLimit", "UdtInteger", false);
    pMetaModel.addPropDef(CopyAction.class, "MultipleSelectionAllowed", "UdtPrimitiveBoolean", false);
    // CreateAction references a default Publisher. CreateDataAppAction is registered bare and
    // references a CreateAction. ImportAction and ImportDataAppAction repeat this pairing.
    pMetaModel.addManagedClass(CreateAction.class);
    pMetaModel.addPropDef(CreateAction.class, "AllowOtherPublishers", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CreateAction.class, "CreateMultiple", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(CreateAction.class, "CreatedRecordType", "UdtAuthoringRecordType", false);
    pMetaModel.addManagedClass(CreateDataAppAction.class);
  }

  /**
   * Managed classes whose name starts with D. A hierarchy root also names its identifying
   * property, which its subclasses inherit.
   */
  private void initClassesD(final MetaModel pMetaModel)
  {
    // DETask registers only OverrideBOViews here. It owns DETaskBOView, DETaskEnrichment and
    // DETaskValidation collections.
    pMetaModel.addManagedClass(DETask.class);
    pMetaModel.addPropDef(DETask.class, "OverrideBOViews", "UdtPrimitiveBoolean", false);
    // DETaskBOView gets system properties, a boxed PosInParent and a reference to a
    // BusinessObjectView.
    pMetaModel.addManagedClass(DETaskBOView.class);
    initSystemPropDefs(pMetaModel, DETaskBOView.class);
    pMetaModel.addPropDef(DETaskBOView.class, "PosInParent", "UdtInteger", false);
    // DETaskEnrichment references an AbstractEnricher, and its Trigger names
    // UdtDEWorkflowTaskTrigger.
    pMetaModel.addManagedClass(DETaskEnrichment.class);
    initSystemPropDefs(pMetaModel, DETaskEnrichment.class);
    pMetaModel.addPropDef(DETaskEnrichment.class, "Trigger", "UdtDEWorkflowTaskTrigger", false);
    // DETaskValidation is registered without system properties here and carries only Trigger.
    pMetaModel.addManagedClass(DETaskValidation.class);
    pMetaModel.addPropDef(DETaskValidation.class, "Trigger", "UdtDEWorkflowTaskTrigger", false);
    // DETransition is registered bare and owns DETransitionEnrichment and DETransitionValidation
    // collections.
    pMetaModel.addManagedClass(DETransition.class);
    pMetaModel.addManagedClass(DETransitionEnrichment.class);
    initSystemPropDefs(pMetaModel, DETransitionEnrichment.class);
    pMetaModel.addPropDef(DETransitionEnrichment.class, "Execute", "UdtPrimitiveBoolean", false);
    pMetaModel.addManagedClass(DETransitionValidation.class);
    pMetaModel.addPropDef(DETransitionValidation.class, "Behavior", "UdtValidationBehavior", false);
    // DataEntryWorkflow has four primitive flags. It owns DataEntryWorkflowBOView records and
    // references a Publisher as DataEntryPublisher.
    pMetaModel.addManagedClass(DataEntryWorkflow.class);
    pMetaModel.addPropDef(DataEntryWorkflow.class, "AllowNew", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(DataEntryWorkflow.class, "GoldenCheckoutEnabled", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(DataEntryWorkflow.class, "MasterCheckoutEnabled", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(DataEntryWorkflow.class, "RejectsCheckoutEnabled", "UdtPrimitiveBoolean", false);
    pMetaModel.addManagedClass(DataEntryWorkflowBOView.class);
    initSystemPropDefs(pMetaModel, DataEntryWorkflowBOView.class);
    pMetaModel.addPropDef(DataEntryWorkflowBOView.class, "PosInParent", "UdtInteger", false);
    // DatabaseView is owned by Model, owns DatabaseViewColumn records and references an Entity.
    // Its PhysicalName names UdtPhysNameExtended.
    pMetaModel.addManagedClass(DatabaseView.class);
    initSystemPropDefs(pMetaModel, DatabaseView.class);
    pMetaModel.addPropDef(DatabaseView.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(DatabaseView.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(DatabaseView.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(DatabaseView.class, "Filter", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(DatabaseView.class, "PhysicalName", "UdtPhysNameExtended", false);
    pMetaModel.addPropDef(DatabaseView.class, "ViewType", "UdtViewType", false);
    // DatabaseViewColumn's PosInParent is an int under UdtPrimitiveInteger. Alias and
    // SemQLExpression are free text.
    pMetaModel.addManagedClass(DatabaseViewColumn.class);
    initSystemPropDefs(pMetaModel, DatabaseViewColumn.class);
    pMetaModel.addPropDef(DatabaseViewColumn.class, "Alias", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(DatabaseViewColumn.class, "PosInParent", "UdtPrimitiveInteger", false);
    pMetaModel.addPropDef(DatabaseViewColumn.class, "SemQLExpression", "UdtUnlimitedString", false);
    // DefinitionAttribute is owned by ComplexType and is referenced by
    // AbstractValidationConfiguration. It registers only MandatoryValidationLabel.
    pMetaModel.addManagedClass(DefinitionAttribute.class);
    pMetaModel.addPropDef(DefinitionAttribute.class, "MandatoryValidationLabel", "UdtLabelString", false);
    // DeleteAction references a ModelJob. It has AvailableForGoldenData and AvailableForMasterData
    // but no AvailableForErrorData, which EditAction and MassUpdateAction do register.
    pMetaModel.addManagedClass(DeleteAction.class);
    pMetaModel.addPropDef(DeleteAction.class, "AvailableForGoldenData", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(DeleteAction.class, "AvailableForMasterData", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(DeleteAction.class, "Condition", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(DeleteAction.class, "DeleteType", "UdtDeleteType", false);
    pMetaModel.addPropDef(DeleteAction.class, "ItemsLimit", "UdtInteger", false);
    pMetaModel.addPropDef(DeleteAction.class, "MultipleSelectionAllowed", "UdtPrimitiveBoolean", false);
    // DirectConfirmDupsAction references a ModelJob and registers Condition and ItemsLimit.
    pMetaModel.addManagedClass(DirectConfirmDupsAction.class);
    pMetaModel.addPropDef(DirectConfirmDupsAction.class, "Condition", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(DirectConfirmDupsAction.class, "ItemsLimit", "UdtInteger", false);
    // DisplayCard is owned by Entity. AbstractDisplayAttribute, AbstractField, BOViewEntity
    // (twice), CollectionStep, CollectionView, DupsManager and ExplainRecordAction each reference
    // one.
    pMetaModel.addManagedClass(DisplayCard.class);
    initSystemPropDefs(pMetaModel, DisplayCard.class);
    pMetaModel.addPropDef(DisplayCard.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(DisplayCard.class, "Description", "UdtUnlimitedString", false);
    // The avatar image has Align, Mode, SourceType, Value and ValueInterpreter. The primary image
    // has the same five plus Fallback SourceType, Value and ValueInterpreter.
    pMetaModel.addPropDef(DisplayCard.class, "AvatarImageAlign", "UdtImageAlign", false);
    pMetaModel.addPropDef(DisplayCard.class, "AvatarImageMode", "UdtImageMode", false);
    pMetaModel.addPropDef(DisplayCard.class, "AvatarImageSourceType", "UdtImageSourceType", false);
    pMetaModel.addPropDef(DisplayCard.class, "AvatarImageValue", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(DisplayCard.class, "AvatarImageValueInterpreter", "UdtPropertyValueInterpreter", false);
    pMetaModel.addPropDef(DisplayCard.class, "Default", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(DisplayCard.class, "PrimaryImageAlign", "UdtImageAlign", false);
    pMetaModel.addPropDef(DisplayCard.class, "PrimaryImageFallbackSourceType", "UdtImageSourceType", false);
    pMetaModel.addPropDef(DisplayCard.class, "PrimaryImageFallbackValue", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(DisplayCard.class, "PrimaryImageFallbackValueInterpreter", "UdtPropertyValueInterpreter", false);
    pMetaModel.addPropDef(DisplayCard.class, "PrimaryImageMode", "UdtImageMode", false);
    pMetaModel.addPropDef(DisplayCard.class, "PrimaryImageSourceType", "UdtImageSourceType", false);
    pMetaModel.addPropDef(DisplayCard.class, "PrimaryImageValue", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(DisplayCard.class, "PrimaryImageValueInterpreter", "UdtPropertyValueInterpreter", false);
    pMetaModel.addPropDef(DisplayCard.class, "PrimaryTextExpression", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(DisplayCard.class, "SecondaryTextExpression", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(DisplayCard.class, "SupportingTextExpression", "UdtUnlimitedString", false);
    // DisplayProperty is owned by AbstractDisplayAttribute and holds a Name and a free-text Value.
    pMetaModel.addManagedClass(DisplayProperty.class);
    initSystemPropDefs(pMetaModel, DisplayProperty.class);
    pMetaModel.addPropDef(DisplayProperty.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(DisplayProperty.class, "Value", "UdtUnlimitedString", false);
    // DocumentationConfig is owned singly by Application through OWNERSHIP_PROP and owns
    // DocumentationConfigDiagram records.
    pMetaModel.addManagedClass(DocumentationConfig.class);
    initSystemPropDefs(pMetaModel, DocumentationConfig.class);
    pMetaModel.addPropDef(DocumentationConfig.class, "Documentation", "UdtUnlimitedString", false);
    // DocumentationConfigDiagram references a ModelDiagram. Its Position is boxed.
    pMetaModel.addManagedClass(DocumentationConfigDiagram.class);
    initSystemPropDefs(pMetaModel, DocumentationConfigDiagram.class);
    pMetaModel.addPropDef(DocumentationConfigDiagram.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(DocumentationConfigDiagram.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(DocumentationConfigDiagram.class, "Position", "UdtInteger", false);
    // DupsCheckoutSearchTypeConfig is registered bare and is owned by DupsManager.
    pMetaModel.addManagedClass(DupsCheckoutSearchTypeConfig.class);
    // DupsManager is owned by Entity. It references two CollectionView records (CollectionView and
    // TableViewCollection), a DisplayCard, a FormTab and a ModelJob. AbstractManageDupsAction
    // references it.
    pMetaModel.addManagedClass(DupsManager.class);
    initSystemPropDefs(pMetaModel, DupsManager.class);
    pMetaModel.addPropDef(DupsManager.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(DupsManager.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(DupsManager.class, "Description", "UdtUnlimitedString", false);
    // The Checkout properties mirror CollectionStep's display settings: CustomSortEnabled,
    // DefaultDisplayType, the Grid, List and Table allowed flags, SortExpression and
    // UserDefinedSortEnabled.
    pMetaModel.addPropDef(DupsManager.class, "CheckoutCustomSortEnabled", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(DupsManager.class, "CheckoutDefaultDisplayType", "UdtCollectionDisplayType", false);
    pMetaModel.addPropDef(DupsManager.class, "CheckoutDisplayGridAllowed", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(DupsManager.class, "CheckoutDisplayListAllowed", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(DupsManager.class, "CheckoutDisplayTableAllowed", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(DupsManager.class, "CheckoutSortExpression", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(DupsManager.class, "CheckoutUserDefinedSortEnabled", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(DupsManager.class, "EnableMasterValuePicking", "UdtPrimitiveBoolean", false);
    // DupsWorkflow is registered bare and references an Entity as ManagedEntity and a TableView.
    pMetaModel.addManagedClass(DupsWorkflow.class);
  }

  /**
   * Managed classes whose name starts with E. A hierarchy root also names its identifying
   * property, which its subclasses inherit.
   */
  private void initClassesE(final MetaModel pMetaModel)
  {
    // EditAction and MassUpdateAction register the same AvailableFor flags for Error, Golden and
    // Master data.
    pMetaModel.addManagedClass(EditAction.class);
    pMetaModel.addPropDef(EditAction.class, "AvailableForErrorData", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(EditAction.class, "AvailableForGoldenData", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(EditAction.class, "AvailableForMasterData", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(EditAction.class, "Condition", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(EditAction.class, "ItemsLimit", "UdtInteger", false);
    pMetaModel.addPropDef(EditAction.class, "MultipleSelectionAllowed", "UdtPrimitiveBoolean", false);
    // EmbeddedCollectionNavigation is owned by BOViewEntity and references a BusinessObjectView, a
    // Form and a FormCollection. BrowsingTarget names UdtNavigationMode.
    pMetaModel.addManagedClass(EmbeddedCollectionNavigation.class);
    initSystemPropDefs(pMetaModel, EmbeddedCollectionNavigation.class);
    pMetaModel.addPropDef(EmbeddedCollectionNavigation.class, "BrowsingTarget", "UdtNavigationMode", false);
    // EnricherCache is owned by Model, owns EnricherCacheParam records and is referenced by
    // PluginEnricher.
    pMetaModel.addManagedClass(EnricherCache.class);
    initSystemPropDefs(pMetaModel, EnricherCache.class);
    pMetaModel.addPropDef(EnricherCache.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(EnricherCache.class, "BatchUpdateSize", "UdtInteger", false);
    pMetaModel.addPropDef(EnricherCache.class, "CacheTableName", "UdtNameExtended", false);
    // CacheValidity is an int, while BatchUpdateSize is a boxed Integer and can be null.
    pMetaModel.addPropDef(EnricherCache.class, "CacheValidity", "UdtPrimitiveInteger", false);
    pMetaModel.addPropDef(EnricherCache.class, "OutputList", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(EnricherCache.class, "PluginIdOrRestClientName", "UdtNameExtended", false);
    pMetaModel.addManagedClass(EnricherCacheParam.class);
    // Entity is owned by Model through ModelOwnsEntities. Twenty ownership entries name it as
    // owner, and EntityReferencesParentEntity links it to another Entity.
    pMetaModel.addManagedClass(Entity.class);
    initSystemPropDefs(pMetaModel, Entity.class);
    pMetaModel.addPropDef(Entity.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(Entity.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(Entity.class, "PluralLabel", "UdtLabelString", false);
    pMetaModel.addPropDef(Entity.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Entity.class, "DataEntryAllowed", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(Entity.class, "Documentation", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Entity.class, "EnableDelete", "UdtPrimitiveBoolean", false);
    // EntityType names UdtEntityType.
    pMetaModel.addPropDef(Entity.class, "EntityType", "UdtEntityType", false);
    pMetaModel.addPropDef(Entity.class, "HistorizeGolden", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(Entity.class, "HistorizeMaster", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(Entity.class, "IconUrl", "UdtUnlimitedString", false);
    // PhysicalTableName names UdtPhysNameExtended, registered with 256.
    pMetaModel.addPropDef(Entity.class, "PhysicalTableName", "UdtPhysNameExtended", false);
    // EntityPrivGrant is owned by ModelPrivGrant, owns AttributePrivGrant records and references
    // an Entity. Its allowed flags are primitive.
    pMetaModel.addManagedClass(EntityPrivGrant.class);
    initSystemPropDefs(pMetaModel, EntityPrivGrant.class);
    pMetaModel.addPropDef(EntityPrivGrant.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(EntityPrivGrant.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(EntityPrivGrant.class, "CheckoutAllowed", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(EntityPrivGrant.class, "CreateAllowed", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(EntityPrivGrant.class, "DefaultAccessType", "UdtAttributeAccessType", false);
    pMetaModel.addPropDef(EntityPrivGrant.class, "DeleteAllowed", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(EntityPrivGrant.class, "ExportAllowed", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(EntityPrivGrant.class, "Filter", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(EntityPrivGrant.class, "RemoveAllowed", "UdtPrimitiveBoolean", false);
    // EntityRetention is owned by RetentionPolicy and references an Entity. It groups Duration,
    // Type and Unit for Deletions, History, SourceData and SourceErrors, the same groups as
    // RetentionPolicy but with a different Type key.
    pMetaModel.addManagedClass(EntityRetention.class);
    initSystemPropDefs(pMetaModel, EntityRetention.class);
    pMetaModel.addPropDef(EntityRetention.class, "PluralLabel", "UdtLabelString", false);
    pMetaModel.addPropDef(EntityRetention.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(EntityRetention.class, "DeletionsDuration", "UdtInteger", false);
    pMetaModel.addPropDef(EntityRetention.class, "DeletionsType", "UdtEntityRetentionType", false);
    pMetaModel.addPropDef(EntityRetention.class, "DeletionsUnit", "UdtRetentionTimeUnit", false);
    pMetaModel.addPropDef(EntityRetention.class, "HistoryDuration", "UdtInteger", false);
    pMetaModel.addPropDef(EntityRetention.class, "HistoryType", "UdtEntityRetentionType", false);
    pMetaModel.addPropDef(EntityRetention.class, "HistoryUnit", "UdtRetentionTimeUnit", false);
    pMetaModel.addPropDef(EntityRetention.class, "SourceDataDuration", "UdtInteger", false);
    pMetaModel.addPropDef(EntityRetention.class, "SourceDataType", "UdtEntityRetentionType", false);
    pMetaModel.addPropDef(EntityRetention.class, "SourceDataUnit", "UdtRetentionTimeUnit", false);
    pMetaModel.addPropDef(EntityRetention.class, "SourceErrorsDuration", "UdtInteger", false);
    pMetaModel.addPropDef(EntityRetention.class, "SourceErrorsType", "UdtEntityRetentionType", false);
    pMetaModel.addPropDef(EntityRetention.class, "SourceErrorsUnit", "UdtRetentionTimeUnit", false);
    // EntityShape is registered without system properties. It is owned by ModelDiagram and
    // references an Entity.
    pMetaModel.addManagedClass(EntityShape.class);
    pMetaModel.addPropDef(EntityShape.class, "BorderColor", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(EntityShape.class, "FontTitleColor", "UdtUnlimitedString", false);
    // ExplainRecordAction references a DisplayCard and a FormTab and registers Condition.
    pMetaModel.addManagedClass(ExplainRecordAction.class);
    pMetaModel.addPropDef(ExplainRecordAction.class, "Condition", "UdtUnlimitedString", false);
    // ExportAction registers only ItemsLimit as a boxed Integer.
    pMetaModel.addManagedClass(ExportAction.class);
    pMetaModel.addPropDef(ExportAction.class, "ItemsLimit", "UdtInteger", false);
    // ExtensionLink is registered bare. It is owned by ModelDiagram and references an Entity.
    pMetaModel.addManagedClass(ExtensionLink.class);
  }

  /**
   * Managed classes whose name starts with F. A hierarchy root also names its identifying
   * property, which its subclasses inherit.
   */
  private void initClassesF(final MetaModel pMetaModel)
  {
    // FolderAction is registered bare. AbstractAppAction references it as ParentFolder, and
    // FolderNavigationGroup as UnderlyingFolder.
    pMetaModel.addManagedClass(FolderAction.class);
    pMetaModel.addManagedClass(FolderNavigationGroup.class);
    // ForeignAttribute is owned singly by Reference through the OWNERSHIP_PROP entry
    // ReferenceOwnsForeignAttribute. It references an Entity and is the ManyToManyFDNAttribute
    // target of CollectionStep.
    pMetaModel.addManagedClass(ForeignAttribute.class);
    pMetaModel.addPropDef(ForeignAttribute.class, "PhysicalName", "UdtPhysNameExtended", false);
    pMetaModel.addPropDef(ForeignAttribute.class, "Searchable", "UdtPrimitiveBoolean", false);
    // Form is owned by Entity and owns FormChart, FormCollection, AbstractFormContainer,
    // FormDashboard and FormField collections. BOViewEntity, EmbeddedCollectionNavigation and
    // ReferenceAttributeNavigationConfig reference it.
    pMetaModel.addManagedClass(Form.class);
    initSystemPropDefs(pMetaModel, Form.class);
    pMetaModel.addPropDef(Form.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(Form.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Form.class, "Default", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(Form.class, "Documentation", "UdtUnlimitedString", false);
    // FormAttribute is owned by FormSection. It holds Flow and Grid layout values as boxed
    // integers and primitive flags, and ReferenceAttributeEditionConfig and
    // ReferenceAttributeNavigationConfig reference it.
    pMetaModel.addManagedClass(FormAttribute.class);
    pMetaModel.addPropDef(FormAttribute.class, "FlowExpandable", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(FormAttribute.class, "FlowExpanded", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(FormAttribute.class, "FlowHeight", "UdtInteger", false);
    pMetaModel.addPropDef(FormAttribute.class, "FlowPosition", "UdtInteger", false);
    pMetaModel.addPropDef(FormAttribute.class, "ForceReadOnly", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(FormAttribute.class, "GridHeight", "UdtInteger", false);
    pMetaModel.addPropDef(FormAttribute.class, "GridLabelPosition", "UdtLabelPosition", false);
    pMetaModel.addPropDef(FormAttribute.class, "GridLabelWidth", "UdtInteger", false);
    pMetaModel.addPropDef(FormAttribute.class, "GridLabelWrap", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(FormAttribute.class, "GridWidth", "UdtInteger", false);
    pMetaModel.addPropDef(FormAttribute.class, "GridX", "UdtInteger", false);
    pMetaModel.addPropDef(FormAttribute.class, "GridY", "UdtInteger", false);
    pMetaModel.addPropDef(FormAttribute.class, "Height", "UdtInteger", false);
    pMetaModel.addPropDef(FormAttribute.class, "VisibleInFlow", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(FormAttribute.class, "VisibleInGrid", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(FormAttribute.class, "Width", "UdtInteger", false);
    // FormChart is owned by Form. It owns FormChartParameter records through
    // FormChartOwnsQueryAttributes, whose name does not mention FormChartParameter, and references
    // a parent AbstractFormContainer.
    pMetaModel.addManagedClass(FormChart.class);
    initSystemPropDefs(pMetaModel, FormChart.class);
    pMetaModel.addPropDef(FormChart.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(FormChart.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(FormChart.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(FormChart.class, "Chart", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(FormChart.class, "DashboardApplication", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(FormChart.class, "Documentation", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(FormChart.class, "DocumentationInterpreter", "UdtPropertyValueInterpreter", false);
    pMetaModel.addPropDef(FormChart.class, "EmbeddedMode", "UdtEmbeddedMode", false);
    pMetaModel.addPropDef(FormChart.class, "Height", "UdtInteger", false);
    pMetaModel.addPropDef(FormChart.class, "PosInParent", "UdtInteger", false);
    pMetaModel.addPropDef(FormChart.class, "RelativeWidth", "UdtInteger", false);
    pMetaModel.addPropDef(FormChart.class, "ShowDivider", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(FormChart.class, "TitlePlacement", "UdtTitlePlacement", false);
    pMetaModel.addPropDef(FormChart.class, "UseCustomLabel", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(FormChart.class, "VisibleValue", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(FormChart.class, "VisibleValueInterpreter", "UdtPropertyValueInterpreter", false);
    pMetaModel.addManagedClass(FormChartParameter.class);
    // FormCollection is owned by Form. It owns builtin filters and search configs and references
    // an ActionSet, a CollectionView, a parent container and a target Entity. BOViewTransition,
    // EmbeddedCollectionNavigation, FormContainerChild and FormTabChild reference it.
    pMetaModel.addManagedClass(FormCollection.class);
    initSystemPropDefs(pMetaModel, FormCollection.class);
    pMetaModel.addPropDef(FormCollection.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(FormCollection.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(FormCollection.class, "PluralLabel", "UdtLabelString", false);
    pMetaModel.addPropDef(FormCollection.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(FormCollection.class, "DisplayRecordCount", "UdtDisplayRecordCount", false);
    pMetaModel.addPropDef(FormCollection.class, "Documentation", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(FormCollection.class, "DocumentationInterpreter", "UdtPropertyValueInterpreter", false);
    pMetaModel.addPropDef(FormCollection.class, "EnableUserDefinedSort", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(FormCollection.class, "Filter", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(FormCollection.class, "GridAllowed", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(FormCollection.class, "Height", "UdtInteger", false);
    // Limit and Height are boxed integers, so an unset collection limit stays null rather than 0.
    pMetaModel.addPropDef(FormCollection.class, "Limit", "UdtInteger", false);
    pMetaModel.addPropDef(FormCollection.class, "ListAllowed", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(FormCollection.class, "PosInParent", "UdtInteger", false);
    pMetaModel.addPropDef(FormCollection.class, "RelativeWidth", "UdtInteger", false);
    pMetaModel.addPropDef(FormCollection.class, "SortExpression", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(FormCollection.class, "TableAllowed", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(FormCollection.class, "TransitionPath", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(FormCollection.class, "UseCustomLabel", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(FormCollection.class, "VisibleValue", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(FormCollection.class, "VisibleValueInterpreter", "UdtPropertyValueInterpreter", false);
    pMetaModel.addManagedClass(FormCollectionBuiltInFilter.class);
    pMetaModel.addManagedClass(FormCollectionSearchTypeConfig.class);
    // FormContainer is registered without system properties here. It owns FormContainerChild
    // records, and FormContainerChild and FormTabChild reference it.
    pMetaModel.addManagedClass(FormContainer.class);
    pMetaModel.addPropDef(FormContainer.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(FormContainer.class, "LayoutDirection", "UdtLayoutDirection", false);
    pMetaModel.addPropDef(FormContainer.class, "RelativeWidth", "UdtInteger", false);
    // FormContainerChild is owned by a FormContainer and also references a FormContainer under the
    // separate name FormContainerChildReferencesFormContainer. It further references a
    // FormCollection and a FormField.
    pMetaModel.addManagedClass(FormContainerChild.class);
    initSystemPropDefs(pMetaModel, FormContainerChild.class);
    pMetaModel.addPropDef(FormContainerChild.class, "PosInParent", "UdtInteger", false);
    // FormDashboard is owned by Form, owns FormDashboardParameter records and references a parent
    // AbstractFormContainer.
    pMetaModel.addManagedClass(FormDashboard.class);
    initSystemPropDefs(pMetaModel, FormDashboard.class);
    pMetaModel.addPropDef(FormDashboard.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(FormDashboard.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(FormDashboard.class, "Dashboard", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(FormDashboard.class, "DashboardApplication", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(FormDashboard.class, "Height", "UdtInteger", false);
    pMetaModel.addPropDef(FormDashboard.class, "PosInParent", "UdtInteger", false);
    pMetaModel.addPropDef(FormDashboard.class, "RelativeWidth", "UdtInteger", false);
    pMetaModel.addPropDef(FormDashboard.class, "Tab", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(FormDashboard.class, "VisibleValue", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(FormDashboard.class, "VisibleValueInterpreter", "UdtPropertyValueInterpreter", false);
    pMetaModel.addManagedClass(FormDashboardParameter.class);
    // FormField is owned by Form and references a parent container. FormContainerChild,
    // FormTabChild, ReferenceAttributeNavigationConfig and ReferenceFormFieldConfig (as
    // FDNFormField) reference it.
    pMetaModel.addManagedClass(FormField.class);
    pMetaModel.addPropDef(FormField.class, "RelativeWidth", "UdtInteger", false);
    pMetaModel.addPropDef(FormField.class, "VisibleValue", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(FormField.class, "VisibleValueInterpreter", "UdtPropertyValueInterpreter", false);
    // FormSection is owned by FormView and owns FormAttribute records. Its Layout names
    // UdtOldLayoutType.
    pMetaModel.addManagedClass(FormSection.class);
    initSystemPropDefs(pMetaModel, FormSection.class);
    pMetaModel.addPropDef(FormSection.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(FormSection.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(FormSection.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(FormSection.class, "FlowPosition", "UdtInteger", false);
    pMetaModel.addPropDef(FormSection.class, "GridDisplayLabel", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(FormSection.class, "GridHeight", "UdtInteger", false);
    pMetaModel.addPropDef(FormSection.class, "GridWidth", "UdtInteger", false);
    pMetaModel.addPropDef(FormSection.class, "GridX", "UdtInteger", false);
    pMetaModel.addPropDef(FormSection.class, "GridY", "UdtInteger", false);
    pMetaModel.addPropDef(FormSection.class, "Layout", "UdtOldLayoutType", false);
    // FormSection2 has no Name and no system properties registered here. FormStep references it
    // through FormStepReferencesFormSection.
    pMetaModel.addManagedClass(FormSection2.class);
    pMetaModel.addPropDef(FormSection2.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(FormSection2.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(FormSection2.class, "Documentation", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(FormSection2.class, "DocumentationInterpreter", "UdtPropertyValueInterpreter", false);
    pMetaModel.addPropDef(FormSection2.class, "VisibleValue", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(FormSection2.class, "VisibleValueInterpreter", "UdtPropertyValueInterpreter", false);
    // FormStep owns FormStepEnricher, FormStepValidation and ReferenceFormFieldConfig collections
    // and references a FormSection2 and a FormTab.
    pMetaModel.addManagedClass(FormStep.class);
    pMetaModel.addPropDef(FormStep.class, "EnableMasterValuePicking", "UdtPrimitiveBoolean", false);
    // FormStepEnricher references an AbstractEnricher. It has three ExecutedOn flags, while
    // FormStepValidation has only DataChange and FormOpen.
    pMetaModel.addManagedClass(FormStepEnricher.class);
    initSystemPropDefs(pMetaModel, FormStepEnricher.class);
    pMetaModel.addPropDef(FormStepEnricher.class, "ExecutedOnButtonClick", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(FormStepEnricher.class, "ExecutedOnDataChange", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(FormStepEnricher.class, "ExecutedOnFormOpen", "UdtPrimitiveBoolean", false);
    pMetaModel.addManagedClass(FormStepValidation.class);
    pMetaModel.addPropDef(FormStepValidation.class, "ExecutedOnDataChange", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(FormStepValidation.class, "ExecutedOnFormOpen", "UdtPrimitiveBoolean", false);
    // FormTab is registered without system properties here. It owns FormTabChild records, and
    // DupsManager, ExplainRecordAction and FormStep reference it.
    pMetaModel.addManagedClass(FormTab.class);
    pMetaModel.addPropDef(FormTab.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(FormTab.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(FormTab.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(FormTab.class, "DisplayFormTabAs", "UdtFormTabDisplay", false);
    pMetaModel.addPropDef(FormTab.class, "Documentation", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(FormTab.class, "DocumentationInterpreter", "UdtPropertyValueInterpreter", false);
    pMetaModel.addPropDef(FormTab.class, "IconUrl", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(FormTab.class, "VisibleValue", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(FormTab.class, "VisibleValueInterpreter", "UdtPropertyValueInterpreter", false);
    // FormTabChild is owned by FormTab and has the same three references as FormContainerChild: to
    // a FormCollection, a FormContainer and a FormField.
    pMetaModel.addManagedClass(FormTabChild.class);
    initSystemPropDefs(pMetaModel, FormTabChild.class);
    pMetaModel.addPropDef(FormTabChild.class, "PosInParent", "UdtInteger", false);
    // FormView is owned by Entity, owns FormSection records and is referenced twice by
    // BOViewEntity. Layout names UdtOldLayoutType and DefaultLayout names UdtLayoutType.
    pMetaModel.addManagedClass(FormView.class);
    initSystemPropDefs(pMetaModel, FormView.class);
    pMetaModel.addPropDef(FormView.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(FormView.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(FormView.class, "AllowUserLayoutSwitch", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(FormView.class, "AutoLayoutSwitch", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(FormView.class, "AutoLayoutSwitchWidth", "UdtInteger", false);
    pMetaModel.addPropDef(FormView.class, "Default", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(FormView.class, "DefaultLayout", "UdtLayoutType", false);
    pMetaModel.addPropDef(FormView.class, "FlowAttributesLabelAlignment", "UdtLabelAlignment", false);
    pMetaModel.addPropDef(FormView.class, "FlowExpandableSections", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(FormView.class, "FlowMaxAttributeValueWidth", "UdtInteger", false);
    pMetaModel.addPropDef(FormView.class, "FlowMinAttributeValueWidth", "UdtInteger", false);
    pMetaModel.addPropDef(FormView.class, "FlowSectionNavigatorBehavior", "UdtSectionNavigatorBehavior", false);
    pMetaModel.addPropDef(FormView.class, "FlowSectionNavigatorEnabled", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(FormView.class, "FlowSectionNavigatorPosition", "UdtSectionNavigatorPosition", false);
    pMetaModel.addPropDef(FormView.class, "GridAttributesLabelAlignment", "UdtLabelAlignment", false);
    pMetaModel.addPropDef(FormView.class, "Layout", "UdtOldLayoutType", false);
    // FunctionArgument is owned by SqlFunction. StepProcedureArgBinding,
    // StepperProcedureArgBinding and WorkflowTransitionProcedureArgBinding each reference one.
    pMetaModel.addManagedClass(FunctionArgument.class);
    initSystemPropDefs(pMetaModel, FunctionArgument.class);
    pMetaModel.addPropDef(FunctionArgument.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(FunctionArgument.class, "Array", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(FunctionArgument.class, "Mandatory", "UdtPrimitiveBoolean", false);
    // Position here is an int, while DocumentationConfigDiagram's Position is a boxed Integer.
    pMetaModel.addPropDef(FunctionArgument.class, "Position", "UdtPrimitiveInteger", false);
    // FuzzyLookupRule is owned by Entity and references a Reference. ReferenceFormFieldConfig
    // references it, with FuzzyLookupRuleMinScore beside the reference.
    pMetaModel.addManagedClass(FuzzyLookupRule.class);
    initSystemPropDefs(pMetaModel, FuzzyLookupRule.class);
    pMetaModel.addPropDef(FuzzyLookupRule.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(FuzzyLookupRule.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(FuzzyLookupRule.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(FuzzyLookupRule.class, "BinningCondition", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(FuzzyLookupRule.class, "LookupScoreExpression", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(FuzzyLookupRule.class, "SortExpression", "UdtUnlimitedString", false);
  }

  /**
   * Managed classes whose name starts with G. A hierarchy root also names its identifying
   * property, which its subclasses inherit.
   */
  private void initClassesG(final MetaModel pMetaModel)
  {
    // GlobalSearchAction is registered bare.
    pMetaModel.addManagedClass(GlobalSearchAction.class);
    // GlobalSearchBoView is owned by GlobalSearchConfig and references a BusinessObjectView, a
    // SearchParameter and a BusinessEntitySearchTypeConfig.
    pMetaModel.addManagedClass(GlobalSearchBoView.class);
    initSystemPropDefs(pMetaModel, GlobalSearchBoView.class);
    pMetaModel.addPropDef(GlobalSearchBoView.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(GlobalSearchBoView.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(GlobalSearchBoView.class, "MaxResults", "UdtInteger", false);
    pMetaModel.addPropDef(GlobalSearchBoView.class, "Position", "UdtInteger", false);
    pMetaModel.addPropDef(GlobalSearchBoView.class, "ViewType", "UdtViewType", false);
    // GlobalSearchConfig is owned singly by Application through OWNERSHIP_PROP and owns
    // GlobalSearchBoView records.
    pMetaModel.addManagedClass(GlobalSearchConfig.class);
    initSystemPropDefs(pMetaModel, GlobalSearchConfig.class);
    pMetaModel.addPropDef(GlobalSearchConfig.class, "DisplaySearchForDropdown", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(GlobalSearchConfig.class, "SortBOViewsAlphabetically", "UdtPrimitiveBoolean", false);
  }

  /**
   * Managed classes whose name starts with H. A hierarchy root also names its identifying
   * property, which its subclasses inherit.
   */
  private void initClassesH(final MetaModel pMetaModel)
  {
    // HumanTask's AssignedToRoleName names UdtNameExtended, while WorkflowTask's AssignedToRole is
    // free text.
    pMetaModel.addManagedClass(HumanTask.class);
    pMetaModel.addPropDef(HumanTask.class, "AssignedToRoleName", "UdtNameExtended", false);
    // HumanTaskTransition registers Name, Label and Description without system properties, and its
    // two flags name boxed UdtBoolean.
    pMetaModel.addManagedClass(HumanTaskTransition.class);
    pMetaModel.addPropDef(HumanTaskTransition.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(HumanTaskTransition.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(HumanTaskTransition.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(HumanTaskTransition.class, "ShowTaskCompletionDialog", "UdtBoolean", false);
    pMetaModel.addPropDef(HumanTaskTransition.class, "UseCustomLabel", "UdtBoolean", false);
  }

  /**
   * Managed classes whose name starts with I. A hierarchy root also names its identifying
   * property, which its subclasses inherit.
   */
  private void initClassesI(final MetaModel pMetaModel)
  {
    // IdSurvivorshipRule is registered bare.
    pMetaModel.addManagedClass(IdSurvivorshipRule.class);
    // ImportAction references a default Publisher, and ImportDataAppAction references an
    // ImportAction. ImportedRecordType names UdtAuthoringRecordType.
    pMetaModel.addManagedClass(ImportAction.class);
    pMetaModel.addPropDef(ImportAction.class, "AllowOtherPublishers", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(ImportAction.class, "ImportMode", "UdtImportMode", false);
    pMetaModel.addPropDef(ImportAction.class, "ImportedRecordType", "UdtAuthoringRecordType", false);
    pMetaModel.addManagedClass(ImportDataAppAction.class);
  }

  /**
   * Managed classes whose name starts with K. A hierarchy root also names its identifying
   * property, which its subclasses inherit.
   */
  private void initClassesK(final MetaModel pMetaModel)
  {
    // KeyAttribute is owned by UniqueKey and references an AbstractAttribute. PosInKey is boxed.
    pMetaModel.addManagedClass(KeyAttribute.class);
    initSystemPropDefs(pMetaModel, KeyAttribute.class);
    pMetaModel.addPropDef(KeyAttribute.class, "PosInKey", "UdtInteger", false);
  }

  /**
   * Managed classes whose name starts with L. A hierarchy root also names its identifying
   * property, which its subclasses inherit.
   */
  private void initClassesL(final MetaModel pMetaModel)
  {
    // LOVType has no Name or system properties registered here. It is owned by Model and owns
    // LOVValue records.
    pMetaModel.addManagedClass(LOVType.class);
    pMetaModel.addPropDef(LOVType.class, "NullImageUrl", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(LOVType.class, "NullLabel", "UdtLabelString", false);
    pMetaModel.addPropDef(LOVType.class, "ValidationLabel", "UdtLabelString", false);
    // LOVValue gets system properties but no Name. Code, ImageUrl, Label and Description carry the
    // value.
    pMetaModel.addManagedClass(LOVValue.class);
    initSystemPropDefs(pMetaModel, LOVValue.class);
    pMetaModel.addPropDef(LOVValue.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(LOVValue.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(LOVValue.class, "Code", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(LOVValue.class, "ImageUrl", "UdtUnlimitedString", false);
  }

  /**
   * Managed classes whose name starts with M. A hierarchy root also names its identifying
   * property, which its subclasses inherit.
   */
  private void initClassesM(final MetaModel pMetaModel)
  {
    // ManyToManyPickerSearchTypeConfig is registered bare and is owned by CollectionStep.
    pMetaModel.addManagedClass(ManyToManyPickerSearchTypeConfig.class);
    pMetaModel.addManagedClass(MassUpdateAction.class);
    pMetaModel.addPropDef(MassUpdateAction.class, "AvailableForErrorData", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(MassUpdateAction.class, "AvailableForGoldenData", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(MassUpdateAction.class, "AvailableForMasterData", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(MassUpdateAction.class, "Condition", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(MassUpdateAction.class, "ItemsLimit", "UdtInteger", false);
    // MergeOrSplit is registered bare.
    pMetaModel.addManagedClass(MergeOrSplit.class);
    // Model appears in initReferences only as an owner, of eighteen entries. It is never the owned
    // or referring class, so it is the top of every ownership chain that reaches it.
    pMetaModel.addManagedClass(Model.class);
    initSystemPropDefs(pMetaModel, Model.class);
    pMetaModel.addPropDef(Model.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(Model.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(Model.class, "Description", "UdtUnlimitedString", false);
    // ModelConfiguration is owned singly by Model. Its Type names UdtDatabaseType.
    pMetaModel.addManagedClass(ModelConfiguration.class);
    initSystemPropDefs(pMetaModel, ModelConfiguration.class);
    pMetaModel.addPropDef(ModelConfiguration.class, "Type", "UdtDatabaseType", false);
    // ModelDiagram is owned by Model, owns EntityShape, ExtensionLink and ReferenceLink records
    // and is referenced by DocumentationConfigDiagram.
    pMetaModel.addManagedClass(ModelDiagram.class);
    initSystemPropDefs(pMetaModel, ModelDiagram.class);
    pMetaModel.addPropDef(ModelDiagram.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(ModelDiagram.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(ModelDiagram.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(ModelDiagram.class, "AttrNameFormat", "UdtDiagElemNameFormatType", false);
    pMetaModel.addPropDef(ModelDiagram.class, "EntityNameFormat", "UdtDiagElemNameFormatType", false);
    pMetaModel.addPropDef(ModelDiagram.class, "IconUrl", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(ModelDiagram.class, "RefRoleNameFormat", "UdtDiagElemNameFormatType", false);
    pMetaModel.addPropDef(ModelDiagram.class, "ReferenceNameFormat", "UdtDiagElemNameFormatType", false);
    pMetaModel.addPropDef(ModelDiagram.class, "ShowDataType", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(ModelDiagram.class, "ShowForeignAttr", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(ModelDiagram.class, "ShowInheritLinkName", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(ModelDiagram.class, "ShowInheritedAttr", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(ModelDiagram.class, "ShowReferenceCardinality", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(ModelDiagram.class, "ShowReferenceName", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(ModelDiagram.class, "ShowReferenceRoles", "UdtPrimitiveBoolean", false);
    // ModelEditionVariable is owned by Model. Its Type names UdtDataType and ProviderName names
    // UdtNameExtended.
    pMetaModel.addManagedClass(ModelEditionVariable.class);
    initSystemPropDefs(pMetaModel, ModelEditionVariable.class);
    pMetaModel.addPropDef(ModelEditionVariable.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(ModelEditionVariable.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(ModelEditionVariable.class, "OnErrorValue", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(ModelEditionVariable.class, "ProviderName", "UdtNameExtended", false);
    pMetaModel.addPropDef(ModelEditionVariable.class, "QueryString", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(ModelEditionVariable.class, "Type", "UdtDataType", false);
    // ModelJob is owned by Model and owns ModelJobParam and ModelJobTask records.
    // AbstractHumanWorkflow, DeleteAction, DirectConfirmDupsAction, DupsManager, Stepper and
    // Workflow each reference one.
    pMetaModel.addManagedClass(ModelJob.class);
    initSystemPropDefs(pMetaModel, ModelJob.class);
    pMetaModel.addPropDef(ModelJob.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(ModelJob.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(ModelJob.class, "JobType", "UdtModelJobType", false);
    pMetaModel.addPropDef(ModelJob.class, "QueueName", "UdtNameExtended", false);
    // ModelJobParam gets its own system properties and a Name and Value.
    pMetaModel.addManagedClass(ModelJobParam.class);
    initSystemPropDefs(pMetaModel, ModelJobParam.class);
    pMetaModel.addPropDef(ModelJobParam.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(ModelJobParam.class, "Value", "UdtUnlimitedString", false);
    // ModelJobTask is owned by ModelJob and references an Entity. PosInJob is boxed and the
    // processing switches are primitive flags.
    pMetaModel.addManagedClass(ModelJobTask.class);
    initSystemPropDefs(pMetaModel, ModelJobTask.class);
    pMetaModel.addPropDef(ModelJobTask.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(ModelJobTask.class, "ConsolidatedDataEnrichmentEnabled", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(ModelJobTask.class, "ConsolidationEnabled", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(ModelJobTask.class, "MatchEnabled", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(ModelJobTask.class, "PosInJob", "UdtInteger", false);
    pMetaModel.addPropDef(ModelJobTask.class, "PostConsoValidationEnabled", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(ModelJobTask.class, "SourceDataEnrichmentEnabled", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(ModelJobTask.class, "SourceValidationEnabled", "UdtPrimitiveBoolean", false);
    // ModelPrivGrant is owned by Model and owns EntityPrivGrant records. RoleName names
    // UdtNameExtended.
    pMetaModel.addManagedClass(ModelPrivGrant.class);
    initSystemPropDefs(pMetaModel, ModelPrivGrant.class);
    pMetaModel.addPropDef(ModelPrivGrant.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(ModelPrivGrant.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(ModelPrivGrant.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(ModelPrivGrant.class, "AllowApiPublishingAsUser", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(ModelPrivGrant.class, "AllowDataQualityDocumentation", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(ModelPrivGrant.class, "AllowEnrichmentDocumentation", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(ModelPrivGrant.class, "DataAdminRole", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(ModelPrivGrant.class, "IntegrationWsRole", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(ModelPrivGrant.class, "RoleName", "UdtNameExtended", false);
    // MyTasksAction registers only a badge colour string and a badge visibility flag.
    pMetaModel.addManagedClass(MyTasksAction.class);
    pMetaModel.addPropDef(MyTasksAction.class, "BadgeBackgroundColor", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(MyTasksAction.class, "BadgeVisible", "UdtPrimitiveBoolean", false);
  }

  /**
   * Managed classes whose name starts with N. A hierarchy root also names its identifying
   * property, which its subclasses inherit.
   */
  private void initClassesN(final MetaModel pMetaModel)
  {
    // NamedQuery is owned by Model. It owns QueryObject and QueryParameter collections and
    // references one QueryObject as its root.
    pMetaModel.addManagedClass(NamedQuery.class);
    initSystemPropDefs(pMetaModel, NamedQuery.class);
    pMetaModel.addPropDef(NamedQuery.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(NamedQuery.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(NamedQuery.class, "Active", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(NamedQuery.class, "DefaultLimit", "UdtInteger", false);
    pMetaModel.addPropDef(NamedQuery.class, "Filter", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(NamedQuery.class, "Sort", "UdtUnlimitedString", false);
    // NavigationConfig registers only system properties. It is owned singly by Application and
    // owns AbstractNavigationGroup records.
    pMetaModel.addManagedClass(NavigationConfig.class);
    initSystemPropDefs(pMetaModel, NavigationConfig.class);
    // NavigationGroup adds Label and owns NavigationItem records.
    pMetaModel.addManagedClass(NavigationGroup.class);
    pMetaModel.addPropDef(NavigationGroup.class, "Label", "UdtLabelString", false);
    // NavigationItem references an AbstractAppAction. Its Position is an int.
    pMetaModel.addManagedClass(NavigationItem.class);
    initSystemPropDefs(pMetaModel, NavigationItem.class);
    pMetaModel.addPropDef(NavigationItem.class, "Position", "UdtPrimitiveInteger", false);
  }

  /**
   * Managed classes whose name starts with O. A hierarchy root also names its identifying
   * property, which its subclasses inherit.
   */
  private void initClassesO(final MetaModel pMetaModel)
  {
    // ObjectProperty is owned by a QueryObject and also references a QueryObject as TargetObject,
    // under two different names.
    pMetaModel.addManagedClass(ObjectProperty.class);
    initSystemPropDefs(pMetaModel, ObjectProperty.class);
    pMetaModel.addPropDef(ObjectProperty.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(ObjectProperty.class, "Filter", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(ObjectProperty.class, "PosInParent", "UdtPrimitiveInteger", false);
    pMetaModel.addPropDef(ObjectProperty.class, "SemQLExpression", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(ObjectProperty.class, "Sort", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(ObjectProperty.class, "Type", "UdtObjectPropertyType", false);
    // OpenDashboardAction owns ActionDashboardParameter records and holds Dashboard and
    // DashboardApplication as free text.
    pMetaModel.addManagedClass(OpenDashboardAction.class);
    pMetaModel.addPropDef(OpenDashboardAction.class, "Dashboard", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(OpenDashboardAction.class, "DashboardApplication", "UdtUnlimitedString", false);
    // OpenDocumentationAction is registered bare.
    pMetaModel.addManagedClass(OpenDocumentationAction.class);
  }

  /**
   * Managed classes whose name starts with P. A hierarchy root also names its identifying
   * property, which its subclasses inherit.
   */
  private void initClassesP(final MetaModel pMetaModel)
  {
    // PKAttribute is owned by Entity. Its two generation types each pair with an int starting
    // value, and IdExpression is free text.
    pMetaModel.addManagedClass(PKAttribute.class);
    pMetaModel.addPropDef(PKAttribute.class, "FuzzyMatchedEntityGoldenIdGenerationType", "UdtIdGenerationType", false);
    pMetaModel.addPropDef(PKAttribute.class, "FuzzyMatchedEntityGoldenIdSequenceStartsWith", "UdtPrimitiveInteger", false);
    pMetaModel.addPropDef(PKAttribute.class, "IdExpression", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(PKAttribute.class, "IdGenerationType", "UdtIdGenerationType", false);
    pMetaModel.addPropDef(PKAttribute.class, "IdSequenceStartsWith", "UdtPrimitiveInteger", false);
    // PluginEnricher owns input, output and parameter collections and references an EnricherCache.
    // NumberOfRetry, ProcessingBatchSize and ThreadPoolSize are ints, while BatchUpdateSize is
    // boxed.
    pMetaModel.addManagedClass(PluginEnricher.class);
    pMetaModel.addPropDef(PluginEnricher.class, "BatchUpdateSize", "UdtInteger", false);
    pMetaModel.addPropDef(PluginEnricher.class, "NumberOfRetry", "UdtPrimitiveInteger", false);
    pMetaModel.addPropDef(PluginEnricher.class, "OnErrorBehavior", "UdtPluginOnErrorBehavior", false);
    pMetaModel.addPropDef(PluginEnricher.class, "ProcessingBatchSize", "UdtPrimitiveInteger", false);
    pMetaModel.addPropDef(PluginEnricher.class, "ThreadPoolSize", "UdtPrimitiveInteger", false);
    pMetaModel.addPropDef(PluginEnricher.class, "PluginID", "UdtUnlimitedString", false);
    pMetaModel.addManagedClass(PluginEnricherInput.class);
    // PluginEnricherOutput gets system properties and two UdtNameExtended names.
    // PluginEnricherInput, like the plugin inputs of matchers and validators, is registered bare.
    pMetaModel.addManagedClass(PluginEnricherOutput.class);
    initSystemPropDefs(pMetaModel, PluginEnricherOutput.class);
    pMetaModel.addPropDef(PluginEnricherOutput.class, "AttributeName", "UdtNameExtended", false);
    pMetaModel.addPropDef(PluginEnricherOutput.class, "OutputName", "UdtNameExtended", false);
    pMetaModel.addManagedClass(PluginEnricherParam.class);
    // PluginMatcher registers only PluginID and owns input and parameter collections.
    pMetaModel.addManagedClass(PluginMatcher.class);
    pMetaModel.addPropDef(PluginMatcher.class, "PluginID", "UdtUnlimitedString", false);
    pMetaModel.addManagedClass(PluginMatcherInput.class);
    pMetaModel.addManagedClass(PluginMatcherParam.class);
    // PluginValidator has NumberOfRetry, ThreadPoolSize and OnErrorBehavior like PluginEnricher,
    // but no batch sizes. It owns input and parameter collections.
    pMetaModel.addManagedClass(PluginValidator.class);
    pMetaModel.addPropDef(PluginValidator.class, "NumberOfRetry", "UdtPrimitiveInteger", false);
    pMetaModel.addPropDef(PluginValidator.class, "OnErrorBehavior", "UdtPluginOnErrorBehavior", false);
    pMetaModel.addPropDef(PluginValidator.class, "PluginID", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(PluginValidator.class, "ThreadPoolSize", "UdtPrimitiveInteger", false);
    pMetaModel.addManagedClass(PluginValidatorInput.class);
    pMetaModel.addManagedClass(PluginValidatorParam.class);
    // Publisher is owned by Model. AbstractPublisherRanking, CreateAction, DataEntryWorkflow and
    // ImportAction reference it.
    pMetaModel.addManagedClass(Publisher.class);
    initSystemPropDefs(pMetaModel, Publisher.class);
    pMetaModel.addPropDef(Publisher.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(Publisher.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(Publisher.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Publisher.class, "Active", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(Publisher.class, "Code", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Publisher.class, "Color", "UdtUnlimitedString", false);
  }

  /**
   * Managed classes whose name starts with Q. A hierarchy root also names its identifying
   * property, which its subclasses inherit.
   */
  private void initClassesQ(final MetaModel pMetaModel)
  {
    // QueryObject is owned by NamedQuery, owns ObjectProperty records and references an Entity.
    pMetaModel.addManagedClass(QueryObject.class);
    initSystemPropDefs(pMetaModel, QueryObject.class);
    pMetaModel.addPropDef(QueryObject.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(QueryObject.class, "Description", "UdtUnlimitedString", false);
    // QueryParameter is owned by NamedQuery. Its BindingName names UdtDBName, registered with 30,
    // and is the only property here that names that key.
    pMetaModel.addManagedClass(QueryParameter.class);
    initSystemPropDefs(pMetaModel, QueryParameter.class);
    pMetaModel.addPropDef(QueryParameter.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(QueryParameter.class, "BindingName", "UdtDBName", false);
    pMetaModel.addPropDef(QueryParameter.class, "DefaultValue", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(QueryParameter.class, "Mandatory", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(QueryParameter.class, "Type", "UdtDataType", false);
  }

  /**
   * Managed classes whose name starts with R. A hierarchy root also names its identifying
   * property, which its subclasses inherit.
   */
  private void initClassesR(final MetaModel pMetaModel)
  {
    // Reference is owned by Model through ModelOwnsReferenceRels. It references an Entity twice,
    // FromEntity and ToEntity, and owns one ForeignAttribute. CollectionStep, FuzzyLookupRule and
    // ReferenceLink reference it.
    pMetaModel.addManagedClass(Reference.class);
    initSystemPropDefs(pMetaModel, Reference.class);
    pMetaModel.addPropDef(Reference.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(Reference.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(Reference.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Reference.class, "BrokenValidationLabel", "UdtLabelString", false);
    pMetaModel.addPropDef(Reference.class, "DeletePropagation", "UdtDeletePropagationType", false);
    pMetaModel.addPropDef(Reference.class, "Documentation", "UdtUnlimitedString", false);
    // The From and To role properties are not symmetric. From has RolePluralLabel, and To has
    // RolePhysicalName under UdtPhysNameExtended.
    pMetaModel.addPropDef(Reference.class, "FromNavigable", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(Reference.class, "FromRoleDocumentation", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Reference.class, "FromRoleLabel", "UdtLabelString", false);
    pMetaModel.addPropDef(Reference.class, "FromRoleName", "UdtNameExtended", false);
    pMetaModel.addPropDef(Reference.class, "FromRolePluralLabel", "UdtLabelString", false);
    pMetaModel.addPropDef(Reference.class, "MandatoryValidationLabel", "UdtLabelString", false);
    pMetaModel.addPropDef(Reference.class, "OneToMany", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(Reference.class, "PhysicalName", "UdtPhysNameExtended", false);
    pMetaModel.addPropDef(Reference.class, "SplitDuplicatePropagation", "UdtSplitDuplicatePropagationType", false);
    pMetaModel.addPropDef(Reference.class, "ToNavigable", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(Reference.class, "ToRoleDocumentation", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Reference.class, "ToRoleLabel", "UdtLabelString", false);
    pMetaModel.addPropDef(Reference.class, "ToRoleName", "UdtNameExtended", false);
    pMetaModel.addPropDef(Reference.class, "ToRolePhysicalName", "UdtPhysNameExtended", false);
    pMetaModel.addPropDef(Reference.class, "ValidationScope", "UdtValidationScopeType", false);
    // ReferenceAttributeEditionConfig is owned by BOViewEntity and references a FormAttribute. Its
    // property keys must match the spelling shown exactly.
    pMetaModel.addManagedClass(ReferenceAttributeEditionConfig.class);
    initSystemPropDefs(pMetaModel, ReferenceAttributeEditionConfig.class);
    pMetaModel.addPropDef(ReferenceAttributeEditionConfig.class, "AdditionnalFilter", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(ReferenceAttributeEditionConfig.class, "ForeignIDEditable", "UdtPrimitiveBoolean", false);
    // ReferenceAttributeNavigationConfig is owned by BOViewEntity and references a
    // BusinessObjectView, a Form, a FormAttribute and a FormField.
    pMetaModel.addManagedClass(ReferenceAttributeNavigationConfig.class);
    initSystemPropDefs(pMetaModel, ReferenceAttributeNavigationConfig.class);
    pMetaModel.addPropDef(ReferenceAttributeNavigationConfig.class, "NavigationMode", "UdtNavigationMode", false);
    // ReferenceFormFieldConfig is owned by FormStep and owns ReferencePickerSearchTypeConfig
    // records. It references a Stepper, a FormField, a FuzzyLookupRule and a CollectionView.
    pMetaModel.addManagedClass(ReferenceFormFieldConfig.class);
    initSystemPropDefs(pMetaModel, ReferenceFormFieldConfig.class);
    pMetaModel.addPropDef(ReferenceFormFieldConfig.class, "EnableCreateReference", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(ReferenceFormFieldConfig.class, "EnableUserSort", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(ReferenceFormFieldConfig.class, "FuzzyLookupRuleMinScore", "UdtInteger", false);
    pMetaModel.addPropDef(ReferenceFormFieldConfig.class, "ReferenceFilter", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(ReferenceFormFieldConfig.class, "ReferencePickerType", "UdtReferencePickerType", false);
    pMetaModel.addPropDef(ReferenceFormFieldConfig.class, "SortExpression", "UdtUnlimitedString", false);
    // ReferenceLink is registered bare. It is owned by ModelDiagram and references a Reference.
    pMetaModel.addManagedClass(ReferenceLink.class);
    pMetaModel.addManagedClass(ReferencePickerSearchTypeConfig.class);
    // RetentionPolicy is owned singly by Model through OWNERSHIP_PROP and owns EntityRetention
    // records. Its Type properties name UdtRetentionType.
    pMetaModel.addManagedClass(RetentionPolicy.class);
    initSystemPropDefs(pMetaModel, RetentionPolicy.class);
    pMetaModel.addPropDef(RetentionPolicy.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(RetentionPolicy.class, "DeletionsDuration", "UdtInteger", false);
    pMetaModel.addPropDef(RetentionPolicy.class, "DeletionsType", "UdtRetentionType", false);
    pMetaModel.addPropDef(RetentionPolicy.class, "DeletionsUnit", "UdtRetentionTimeUnit", false);
    pMetaModel.addPropDef(RetentionPolicy.class, "HistoryDuration", "UdtInteger", false);
    pMetaModel.addPropDef(RetentionPolicy.class, "HistoryType", "UdtRetentionType", false);
    pMetaModel.addPropDef(RetentionPolicy.class, "HistoryUnit", "UdtRetentionTimeUnit", false);
    pMetaModel.addPropDef(RetentionPolicy.class, "SourceDataDuration", "UdtInteger", false);
    pMetaModel.addPropDef(RetentionPolicy.class, "SourceDataType", "UdtRetentionType", false);
    pMetaModel.addPropDef(RetentionPolicy.class, "SourceDataUnit", "UdtRetentionTimeUnit", false);
    pMetaModel.addPropDef(RetentionPolicy.class, "SourceErrorsDuration", "UdtInteger", false);
    pMetaModel.addPropDef(RetentionPolicy.class, "SourceErrorsType", "UdtRetentionType", false);
    pMetaModel.addPropDef(RetentionPolicy.class, "SourceErrorsUnit", "UdtRetentionTimeUnit", false);
    // ReviewAndConfirm registers only MandateConfirmAll, and ReviewSuggestions two flags.
    pMetaModel.addManagedClass(ReviewAndConfirm.class);
    pMetaModel.addPropDef(ReviewAndConfirm.class, "MandateConfirmAll", "UdtPrimitiveBoolean", false);
    pMetaModel.addManagedClass(ReviewSuggestions.class);
    pMetaModel.addPropDef(ReviewSuggestions.class, "MandateResolveAllSuggestions", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(ReviewSuggestions.class, "OnAcceptPromptGoldenId", "UdtPrimitiveBoolean", false);
  }

  /**
   * Managed classes whose name starts with S. A hierarchy root also names its identifying
   * property, which its subclasses inherit.
   */
  private void initClassesS(final MetaModel pMetaModel)
  {
    // SearchForm is owned by Entity and owns SearchParameter records. AbstractSearchTypeConfig
    // references one as CustomForm.
    pMetaModel.addManagedClass(SearchForm.class);
    initSystemPropDefs(pMetaModel, SearchForm.class);
    pMetaModel.addPropDef(SearchForm.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(SearchForm.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(SearchForm.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(SearchForm.class, "SearchTip", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(SearchForm.class, "SemQLCondition", "UdtUnlimitedString", false);
    // SearchParameter references an AbstractAtomicType, an Entity as LookupEntity and a TableView.
    // GlobalSearchBoView references one, and its Length, Precision and Scale are boxed.
    pMetaModel.addManagedClass(SearchParameter.class);
    initSystemPropDefs(pMetaModel, SearchParameter.class);
    pMetaModel.addPropDef(SearchParameter.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(SearchParameter.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(SearchParameter.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(SearchParameter.class, "BindVariableName", "UdtNameExtended", false);
    pMetaModel.addPropDef(SearchParameter.class, "BoundSelectExpression", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(SearchParameter.class, "DisplayCount", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(SearchParameter.class, "DisplayType", "UdtSearchDisplayType", false);
    pMetaModel.addPropDef(SearchParameter.class, "FilterExpression", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(SearchParameter.class, "Length", "UdtInteger", false);
    pMetaModel.addPropDef(SearchParameter.class, "LovDisplayMode", "UdtLovDisplayMode", false);
    pMetaModel.addPropDef(SearchParameter.class, "LovSortMode", "UdtLovSortMode", false);
    pMetaModel.addPropDef(SearchParameter.class, "PosInForm", "UdtPrimitiveInteger", false);
    pMetaModel.addPropDef(SearchParameter.class, "Precision", "UdtInteger", false);
    pMetaModel.addPropDef(SearchParameter.class, "PrimaryTextExpression", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(SearchParameter.class, "Scale", "UdtInteger", false);
    pMetaModel.addPropDef(SearchParameter.class, "SecondaryTextExpression", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(SearchParameter.class, "SortByCount", "UdtSortByCount", false);
    pMetaModel.addPropDef(SearchParameter.class, "SortExpression", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(SearchParameter.class, "UseDistinct", "UdtPrimitiveBoolean", false);
    // SearchTypeConfigTemp is a separate root with its own system properties. BusinessObjectView
    // owns it, and it registers Enabled and an int PosInBOViewEntity.
    pMetaModel.addManagedClass(SearchTypeConfigTemp.class);
    initSystemPropDefs(pMetaModel, SearchTypeConfigTemp.class);
    pMetaModel.addPropDef(SearchTypeConfigTemp.class, "Enabled", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(SearchTypeConfigTemp.class, "PosInBOViewEntity", "UdtPrimitiveInteger", false);
    // SemQLEnricher is registered bare and owns SemQLEnricherExpression records.
    pMetaModel.addManagedClass(SemQLEnricher.class);
    pMetaModel.addManagedClass(SemQLEnricherExpression.class);
    initSystemPropDefs(pMetaModel, SemQLEnricherExpression.class);
    pMetaModel.addPropDef(SemQLEnricherExpression.class, "AttributeName", "UdtNameExtended", false);
    pMetaModel.addPropDef(SemQLEnricherExpression.class, "Expression", "UdtUnlimitedString", false);
    // SemQLMatchRule is owned by SemQLMatcher and owns SemQLMatchRuleBinningExpression records.
    // MatchScore and PosInParent are boxed.
    pMetaModel.addManagedClass(SemQLMatchRule.class);
    initSystemPropDefs(pMetaModel, SemQLMatchRule.class);
    pMetaModel.addPropDef(SemQLMatchRule.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(SemQLMatchRule.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(SemQLMatchRule.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(SemQLMatchRule.class, "Color", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(SemQLMatchRule.class, "Condition", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(SemQLMatchRule.class, "Documentation", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(SemQLMatchRule.class, "MatchOnExpression", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(SemQLMatchRule.class, "MatchScore", "UdtInteger", false);
    pMetaModel.addPropDef(SemQLMatchRule.class, "PosInParent", "UdtInteger", false);
    pMetaModel.addPropDef(SemQLMatchRule.class, "UsingMatchOn", "UdtPrimitiveBoolean", false);
    pMetaModel.addManagedClass(SemQLMatchRuleBinningExpression.class);
    initSystemPropDefs(pMetaModel, SemQLMatchRuleBinningExpression.class);
    pMetaModel.addPropDef(SemQLMatchRuleBinningExpression.class, "Expression", "UdtUnlimitedString", false);
    // SemQLMatcher's thresholds are all boxed Integer under UdtInteger, so an unset threshold is
    // null rather than 0.
    pMetaModel.addManagedClass(SemQLMatcher.class);
    pMetaModel.addPropDef(SemQLMatcher.class, "AutoConfirmGoldenThreshold", "UdtInteger", false);
    pMetaModel.addPropDef(SemQLMatcher.class, "AutoConfirmSingletons", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(SemQLMatcher.class, "MergeThresholdMergingConfirmed", "UdtInteger", false);
    pMetaModel.addPropDef(SemQLMatcher.class, "MergeThresholdMergingConfirmedWithNewMasters", "UdtInteger", false);
    pMetaModel.addPropDef(SemQLMatcher.class, "MergeThresholdMergingConfirmedWithUnconfirmed", "UdtInteger", false);
    pMetaModel.addPropDef(SemQLMatcher.class, "MergeThresholdMergingUnconfirmed", "UdtInteger", false);
    pMetaModel.addPropDef(SemQLMatcher.class, "MergeThresholdMergingUnconfirmedWithNewMasters", "UdtInteger", false);
    pMetaModel.addPropDef(SemQLMatcher.class, "MergeThresholdNewGroup", "UdtInteger", false);
    pMetaModel.addPropDef(SemQLMatcher.class, "MergeThresholdRemergingPreviouslySplit", "UdtInteger", false);
    pMetaModel.addPropDef(SemQLMatcher.class, "UseMultiIterationGrouping", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(SemQLMatcher.class, "UseTransitiveMatchScore", "UdtPrimitiveBoolean", false);
    // SqlFunction is owned by Model and owns FunctionArgument records. StepProcedureTrigger,
    // StepperProcedureTrigger and WorkflowTransitionProcedure each reference one.
    pMetaModel.addManagedClass(SqlFunction.class);
    initSystemPropDefs(pMetaModel, SqlFunction.class);
    pMetaModel.addPropDef(SqlFunction.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(SqlFunction.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(SqlFunction.class, "AggregateFunction", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(SqlFunction.class, "Categories", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(SqlFunction.class, "Procedure", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(SqlFunction.class, "Schema", "UdtUnlimitedString", false);
    // StandardSurvivorshipRule owns SurvivorshipRuleAttribute records. Its
    // OverrideDecayTimeDuration is an int.
    pMetaModel.addManagedClass(StandardSurvivorshipRule.class);
    pMetaModel.addPropDef(StandardSurvivorshipRule.class, "DefaultRule", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(StandardSurvivorshipRule.class, "OverrideDecayTimeDuration", "UdtPrimitiveInteger", false);
    pMetaModel.addPropDef(StandardSurvivorshipRule.class, "OverrideDecayTimeUnit", "UdtOverrideDecayTimeUnitType", false);
    pMetaModel.addPropDef(StandardSurvivorshipRule.class, "OverrideStrategy", "UdtOverrideStrategyType", false);
    // StartWorkflowAction holds the workflow and event as UdtNameExtended strings, not as a RefDef
    // to Workflow like the one AbstractAuthoringAction has.
    pMetaModel.addManagedClass(StartWorkflowAction.class);
    pMetaModel.addPropDef(StartWorkflowAction.class, "StartEventName", "UdtNameExtended", false);
    pMetaModel.addPropDef(StartWorkflowAction.class, "WorkflowName", "UdtNameExtended", false);
    pMetaModel.addManagedClass(StartWorkflowEntityAction.class);
    pMetaModel.addPropDef(StartWorkflowEntityAction.class, "ItemsLimit", "UdtInteger", false);
    pMetaModel.addPropDef(StartWorkflowEntityAction.class, "StartEventName", "UdtNameExtended", false);
    pMetaModel.addPropDef(StartWorkflowEntityAction.class, "WorkflowName", "UdtNameExtended", false);
    // StepEnricherTrigger is registered bare and references an AbstractEnricher.
    pMetaModel.addManagedClass(StepEnricherTrigger.class);
    // StepProcedureArgBinding is owned by StepProcedureTrigger and references a FunctionArgument.
    // The Stepper and WorkflowTransition binding classes have the same two properties.
    pMetaModel.addManagedClass(StepProcedureArgBinding.class);
    initSystemPropDefs(pMetaModel, StepProcedureArgBinding.class);
    pMetaModel.addPropDef(StepProcedureArgBinding.class, "ArrayArgumentBindingIndex", "UdtPrimitiveInteger", false);
    pMetaModel.addPropDef(StepProcedureArgBinding.class, "SemQLExpression", "UdtUnlimitedString", false);
    pMetaModel.addManagedClass(StepProcedureTrigger.class);
    pMetaModel.addManagedClass(StepTransitionValidation.class);
    pMetaModel.addPropDef(StepTransitionValidation.class, "OnStepExit", "UdtValidationBehavior", false);
    // Stepper is owned by Entity. It owns steps, triggers and finish validations and references a
    // ModelJob and a root CollectionStep. AbstractAuthoringAction, ReferenceFormFieldConfig and
    // WorkflowTask reference it.
    pMetaModel.addManagedClass(Stepper.class);
    initSystemPropDefs(pMetaModel, Stepper.class);
    pMetaModel.addPropDef(Stepper.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(Stepper.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(Stepper.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Stepper.class, "IconUrl", "UdtUnlimitedString", false);
    pMetaModel.addManagedClass(StepperFinishValidation.class);
    pMetaModel.addPropDef(StepperFinishValidation.class, "OnStepperFinish", "UdtValidationBehavior", false);
    pMetaModel.addManagedClass(StepperProcedureArgBinding.class);
    initSystemPropDefs(pMetaModel, StepperProcedureArgBinding.class);
    pMetaModel.addPropDef(StepperProcedureArgBinding.class, "ArrayArgumentBindingIndex", "UdtPrimitiveInteger", false);
    pMetaModel.addPropDef(StepperProcedureArgBinding.class, "SemQLExpression", "UdtUnlimitedString", false);
    pMetaModel.addManagedClass(StepperProcedureTrigger.class);
    // SubjectNameAttribute is owned by AbstractSubjectName and references an AbstractAttribute.
    // PosInName is boxed.
    pMetaModel.addManagedClass(SubjectNameAttribute.class);
    initSystemPropDefs(pMetaModel, SubjectNameAttribute.class);
    pMetaModel.addPropDef(SubjectNameAttribute.class, "PosInName", "UdtInteger", false);
    // SurvivorshipRuleAttribute holds AttributeName as a string and has no RefDef to
    // AbstractAttribute, unlike SubjectNameAttribute.
    pMetaModel.addManagedClass(SurvivorshipRuleAttribute.class);
    initSystemPropDefs(pMetaModel, SurvivorshipRuleAttribute.class);
    pMetaModel.addPropDef(SurvivorshipRuleAttribute.class, "AttributeName", "UdtNameExtended", false);
  }

  /**
   * Managed classes whose name starts with T. A hierarchy root also names its identifying
   * property, which its subclasses inherit.
   */
  private void initClassesT(final MetaModel pMetaModel)
  {
    // TableAttribute is owned by TableView and holds boxed Height, PosInParent and Width.
    pMetaModel.addManagedClass(TableAttribute.class);
    pMetaModel.addPropDef(TableAttribute.class, "Height", "UdtInteger", false);
    pMetaModel.addPropDef(TableAttribute.class, "PosInParent", "UdtInteger", false);
    pMetaModel.addPropDef(TableAttribute.class, "Width", "UdtInteger", false);
    // TableColumn is owned by CollectionView. ColumnAlign names UdtTextAlign.
    pMetaModel.addManagedClass(TableColumn.class);
    pMetaModel.addPropDef(TableColumn.class, "ColumnAlign", "UdtTextAlign", false);
    pMetaModel.addPropDef(TableColumn.class, "DefaultWidth", "UdtInteger", false);
    pMetaModel.addPropDef(TableColumn.class, "LabelColor", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(TableColumn.class, "VisibleByDefault", "UdtPrimitiveBoolean", false);
    // TableView is owned by Entity and owns TableAttribute records. BOViewEntity, DupsWorkflow and
    // SearchParameter reference it.
    pMetaModel.addManagedClass(TableView.class);
    initSystemPropDefs(pMetaModel, TableView.class);
    pMetaModel.addPropDef(TableView.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(TableView.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(TableView.class, "Default", "UdtPrimitiveBoolean", false);
    // TaskShape is owned by WorkflowDiagram and references an AbstractNode. TaskTransitionLink is
    // owned by WorkflowDiagram and references an AbstractTransition.
    pMetaModel.addManagedClass(TaskShape.class);
    pMetaModel.addManagedClass(TaskTransitionLink.class);
  }

  /**
   * Managed classes whose name starts with U. A hierarchy root also names its identifying
   * property, which its subclasses inherit.
   */
  private void initClassesU(final MetaModel pMetaModel)
  {
    // UniqueKey is owned by Entity, owns KeyAttribute records and is referenced by
    // AbstractValidationConfiguration.
    pMetaModel.addManagedClass(UniqueKey.class);
    initSystemPropDefs(pMetaModel, UniqueKey.class);
    pMetaModel.addPropDef(UniqueKey.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(UniqueKey.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(UniqueKey.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(UniqueKey.class, "ValidationLabel", "UdtLabelString", false);
    pMetaModel.addPropDef(UniqueKey.class, "ValidationScope", "UdtValidationScopeType", false);
    // UrlAction registers Target and Url.
    pMetaModel.addManagedClass(UrlAction.class);
    pMetaModel.addPropDef(UrlAction.class, "Target", "UdtUrlActionTarget", false);
    pMetaModel.addPropDef(UrlAction.class, "Url", "UdtUnlimitedString", false);
    // UserDefinedType is registered bare. It is owned by Model and references a BuiltInType.
    pMetaModel.addManagedClass(UserDefinedType.class);
  }

  /**
   * Managed classes whose name starts with V. A hierarchy root also names its identifying
   * property, which its subclasses inherit.
   */
  private void initClassesV(final MetaModel pMetaModel)
  {
    // ViewProfileAction is registered bare.
    pMetaModel.addManagedClass(ViewProfileAction.class);
  }

  /**
   * Managed classes whose name starts with W. A hierarchy root also names its identifying
   * property, which its subclasses inherit.
   */
  private void initClassesW(final MetaModel pMetaModel)
  {
    // Workflow is owned by Model. It owns WorkflowTransition, WorkflowDiagram2 and WorkflowTask
    // collections and references a ModelJob as OnSubmitJob and one WorkflowTask as StartupTask.
    pMetaModel.addManagedClass(Workflow.class);
    initSystemPropDefs(pMetaModel, Workflow.class);
    pMetaModel.addPropDef(Workflow.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(Workflow.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(Workflow.class, "Description", "UdtUnlimitedString", false);
    // AdminRole is free text here, while AbstractHumanWorkflow's AdminRoleName names
    // UdtNameExtended.
    pMetaModel.addPropDef(Workflow.class, "AdminRole", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(Workflow.class, "IsPropEditable", "UdtPrimitiveBoolean", false);
    // WorkflowDiagram is owned by AbstractHumanWorkflow and owns TaskShape and TaskTransitionLink
    // records.
    pMetaModel.addManagedClass(WorkflowDiagram.class);
    initSystemPropDefs(pMetaModel, WorkflowDiagram.class);
    pMetaModel.addPropDef(WorkflowDiagram.class, "ShowTransitionLabel", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowDiagram.class, "TaskNameFormat", "UdtDiagElemNameFormatType", false);
    // WorkflowDiagram2 has the same two properties as WorkflowDiagram. It is owned by Workflow and
    // owns WorkflowTaskShape and WorkflowTransitionLink records.
    pMetaModel.addManagedClass(WorkflowDiagram2.class);
    initSystemPropDefs(pMetaModel, WorkflowDiagram2.class);
    pMetaModel.addPropDef(WorkflowDiagram2.class, "ShowTransitionLabel", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowDiagram2.class, "TaskNameFormat", "UdtDiagElemNameFormatType", false);
    // WorkflowTask is owned by Workflow, owns WorkflowTaskNotification records and references a
    // Stepper and an Entity. Workflow, WorkflowTransition (three times), WorkflowTaskShape and
    // AbstractWorkflowNotification reference it.
    pMetaModel.addManagedClass(WorkflowTask.class);
    initSystemPropDefs(pMetaModel, WorkflowTask.class);
    pMetaModel.addPropDef(WorkflowTask.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(WorkflowTask.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(WorkflowTask.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(WorkflowTask.class, "AssignedToRole", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(WorkflowTask.class, "AssigneeCanReassign", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTask.class, "AssigneeCanUnassign", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTask.class, "AssignerRole", "UdtUnlimitedString", false);
    // The three MaxDurationMinutes values are boxed integers, so a task without a limit keeps null
    // rather than 0.
    pMetaModel.addPropDef(WorkflowTask.class, "PendingMaxDurationMinutes", "UdtInteger", false);
    pMetaModel.addPropDef(WorkflowTask.class, "RunningMaxDurationMinutes", "UdtInteger", false);
    pMetaModel.addPropDef(WorkflowTask.class, "TaskType", "UdtWorkflowTaskType", false);
    pMetaModel.addPropDef(WorkflowTask.class, "TotalMaxDurationMinutes", "UdtInteger", false);
    // WorkflowTaskNotification is registered without system properties here. Its IsOn flags select
    // task events, and its To flags select recipients.
    pMetaModel.addManagedClass(WorkflowTaskNotification.class);
    pMetaModel.addPropDef(WorkflowTaskNotification.class, "IsOnSubmitPostJob", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTaskNotification.class, "IsOnTaskAssign", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTaskNotification.class, "IsOnTaskFinish", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTaskNotification.class, "IsOnTaskPendingMaxReached", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTaskNotification.class, "IsOnTaskReassign", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTaskNotification.class, "IsOnTaskRunningMaxReached", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTaskNotification.class, "IsOnTaskStart", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTaskNotification.class, "IsOnTaskTotalMaxReached", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTaskNotification.class, "IsOnTaskUnassign", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTaskNotification.class, "ToAssignedAssignee", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTaskNotification.class, "ToMembersOfAssignedRole", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTaskNotification.class, "ToMembersOfAssignerRole", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTaskNotification.class, "ToPerformersOfTask", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTaskNotification.class, "ToUnassignedAssignee", "UdtPrimitiveBoolean", false);
    pMetaModel.addManagedClass(WorkflowTaskShape.class);
    // WorkflowTransition is owned by Workflow and owns notifications, triggers and validations. It
    // references three WorkflowTask records: CandidateAssigneeLookupTask, FromTask and ToTask.
    pMetaModel.addManagedClass(WorkflowTransition.class);
    initSystemPropDefs(pMetaModel, WorkflowTransition.class);
    pMetaModel.addPropDef(WorkflowTransition.class, "Name", "UdtNameString", false);
    pMetaModel.addPropDef(WorkflowTransition.class, "Label", "UdtLabelString", false);
    pMetaModel.addPropDef(WorkflowTransition.class, "Description", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(WorkflowTransition.class, "AddToTaskRoleToCandidates", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTransition.class, "AskForComment", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTransition.class, "CandidateAssigneeLookupType", "UdtCandidateAssigneeLookupType", false);
    pMetaModel.addPropDef(WorkflowTransition.class, "CandidateAssigneeLookupVariable", "UdtUnlimitedString", false);
    // Eight EnableRoot flags cover Copy, Create, Delete, Edit, Export, Import, MassUpdate and
    // Remove, each a primitive boolean.
    pMetaModel.addPropDef(WorkflowTransition.class, "EnableRootCopy", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTransition.class, "EnableRootCreate", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTransition.class, "EnableRootDelete", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTransition.class, "EnableRootEdit", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTransition.class, "EnableRootExport", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTransition.class, "EnableRootImport", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTransition.class, "EnableRootMassUpdate", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTransition.class, "EnableRootRemove", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTransition.class, "Icon", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(WorkflowTransition.class, "ImportMode", "UdtImportMode", false);
    pMetaModel.addPropDef(WorkflowTransition.class, "RequiredRole", "UdtUnlimitedString", false);
    pMetaModel.addPropDef(WorkflowTransition.class, "StepperMode", "UdtStepperMode", false);
    pMetaModel.addPropDef(WorkflowTransition.class, "StepperStartAction", "UdtMultiRecordStepperStartAction", false);
    // WorkflowTransitionLink is registered bare. It is owned by WorkflowDiagram2 and references a
    // WorkflowTransition.
    pMetaModel.addManagedClass(WorkflowTransitionLink.class);
    // WorkflowTransitionNotification adds recipient flags split between the next and the previous
    // task.
    pMetaModel.addManagedClass(WorkflowTransitionNotification.class);
    pMetaModel.addPropDef(WorkflowTransitionNotification.class, "ToMembersOfNextTaskAssignedRole", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTransitionNotification.class, "ToMembersOfNextTaskAssignerRole", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTransitionNotification.class, "ToMembersOfPreviousTaskAssignedRole", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTransitionNotification.class, "ToMembersOfPreviousTaskAssignerRole", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTransitionNotification.class, "ToNextTaskAssignee", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTransitionNotification.class, "ToPerformersOfNextTask", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTransitionNotification.class, "ToPerformersOfPreviousTask", "UdtPrimitiveBoolean", false);
    pMetaModel.addPropDef(WorkflowTransitionNotification.class, "ToPreviousTaskAssignee", "UdtPrimitiveBoolean", false);
    // WorkflowTransitionProcedure is registered bare. It references an SqlFunction and owns
    // WorkflowTransitionProcedureArgBinding records.
    pMetaModel.addManagedClass(WorkflowTransitionProcedure.class);
    pMetaModel.addManagedClass(WorkflowTransitionProcedureArgBinding.class);
    initSystemPropDefs(pMetaModel, WorkflowTransitionProcedureArgBinding.class);
    pMetaModel.addPropDef(WorkflowTransitionProcedureArgBinding.class, "ArrayArgumentBindingIndex", "UdtPrimitiveInteger", false);
    pMetaModel.addPropDef(WorkflowTransitionProcedureArgBinding.class, "SemQLExpression", "UdtUnlimitedString", false);
    pMetaModel.addManagedClass(WorkflowTransitionValidation.class);
    pMetaModel.addPropDef(WorkflowTransitionValidation.class, "OnTransitionCompleted", "UdtValidationBehavior", false);
  }

  /**
   * The system properties every persisted object carries: its identifier, which subclasses
   * inherit, the branch and edition that hold it, and its revision and audit values.
   */
  private void initSystemPropDefs(final MetaModel pMetaModel, final Class<?> pRootClass)
  {
    // InternalID is the only addPropDef call in this class passed true; every other property
    // passes false. Each call site runs addManagedClass for the same class on the line before.
    pMetaModel.addPropDef(pRootClass, "InternalID", "UdtUUID", true);
    // Branch, edition and revision IDs all name UdtLongInteger, a boxed Long, so each can be null.
    pMetaModel.addPropDef(pRootClass, "InternalBranchID", "UdtLongInteger", false);
    pMetaModel.addPropDef(pRootClass, "InternalEditionID", "UdtLongInteger", false);
    pMetaModel.addPropDef(pRootClass, "InternalRevisionID", "UdtLongInteger", false);
    pMetaModel.addPropDef(pRootClass, "InternalCreationDate", "UdtTimestamp", false);
    pMetaModel.addPropDef(pRootClass, "InternalUpdateDate", "UdtTimestamp", false);
    pMetaModel.addPropDef(pRootClass, "InternalCreationUser", "UdtNameString", false);
    pMetaModel.addPropDef(pRootClass, "InternalUpdateUser", "UdtNameString", false);
    // setIDPropDefs runs after InternalID is added by the first call, so the identifier it names
    // already exists on the class.
    pMetaModel.setIDPropDefs(pRootClass, "InternalID");
  }

  /**
   * An ownership goes from the owned class to its owner; a plain reference from the class that
   * holds it to the referenced class.
   */
  private void initReferences(final MetaModel pMetaModel)
  {
    // Arguments are name, holding or owned class, target or owner class, kind and a flag. In each
    // REFERENCE entry here the flag is false, and in each OWNERSHIP entry it is true.
    pMetaModel.addRefDef("AbstractAppActionReferencesParentFolder", AbstractAppAction.class, FolderAction.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("AbstractAtomicAttributeReferencesAbstractAtomicType", AbstractAtomicAttribute.class, AbstractAtomicType.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("AbstractAuthoringActionReferencesStepper", AbstractAuthoringAction.class, Stepper.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("AbstractAuthoringActionReferencesWorkflow", AbstractAuthoringAction.class, Workflow.class, RefDef.RefType.REFERENCE, false);
    // The name begins with the owner, AbstractDisplayAttribute, but the owned DisplayProperty is
    // passed first. Reading the name alone inverts the argument order.
    pMetaModel.addRefDef("AbstractDisplayAttributeOwnsDisplayProperties", DisplayProperty.class, AbstractDisplayAttribute.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("AbstractDisplayAttributeReferencesDisplayCard", AbstractDisplayAttribute.class, DisplayCard.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("AbstractDisplayAttributeReferencesReferencedEntity", AbstractDisplayAttribute.class, Entity.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("AbstractFieldOwnsComponentProperties", ComponentProperty.class, AbstractField.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("AbstractFieldReferencesDisplayCard", AbstractField.class, DisplayCard.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("AbstractFieldReferencesReferencedEntity", AbstractField.class, Entity.class, RefDef.RefType.REFERENCE, false);
    // A self-reference: AbstractFormContainer points at another AbstractFormContainer as its
    // parent.
    pMetaModel.addRefDef("AbstractFormContainerReferencesParentFormContainer", AbstractFormContainer.class, AbstractFormContainer.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("AbstractHumanWorkflowOwnsAbstractTransitions", AbstractTransition.class, AbstractHumanWorkflow.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("AbstractHumanWorkflowOwnsNodes", AbstractNode.class, AbstractHumanWorkflow.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("AbstractHumanWorkflowOwnsWorkflowDiagrams", WorkflowDiagram.class, AbstractHumanWorkflow.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("AbstractHumanWorkflowReferencesOnSubmitJob", AbstractHumanWorkflow.class, ModelJob.class, RefDef.RefType.REFERENCE, false);
    // FromShape and ToShape link the same class pair, AbstractLink to AbstractShape; only the name
    // tells them apart.
    pMetaModel.addRefDef("AbstractLinkReferencesFromShape", AbstractLink.class, AbstractShape.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("AbstractLinkReferencesToShape", AbstractLink.class, AbstractShape.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("AbstractManageDupsActionReferencesDupsManager", AbstractManageDupsAction.class, DupsManager.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("AbstractPublisherRankingReferencesPublisher", AbstractPublisherRanking.class, Publisher.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("AbstractSearchTypeConfigReferencesCustomForm", AbstractSearchTypeConfig.class, SearchForm.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("AbstractStepOwnsAbstractStepTriggers", AbstractStepTrigger.class, AbstractStep.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("AbstractStepOwnsStepTransitionValidations", StepTransitionValidation.class, AbstractStep.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("AbstractStepReferencesParentCollectionStep", AbstractStep.class, CollectionStep.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("AbstractSubjectNameOwnsSubjectNameAttributes", SubjectNameAttribute.class, AbstractSubjectName.class, RefDef.RefType.OWNERSHIP_COLL, true);
    // The name says PublisherRankings, but the owned class is ConsoPublisherRanking, not
    // AbstractPublisherRanking.
    pMetaModel.addRefDef("AbstractSurvivorshipRuleOwnsPublisherRankings", ConsoPublisherRanking.class, AbstractSurvivorshipRule.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("AbstractTransitionReferencesFromNode", AbstractTransition.class, AbstractNode.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("AbstractTransitionReferencesToNode", AbstractTransition.class, AbstractNode.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("AbstractValidationConfigurationReferencesAttribute", AbstractValidationConfiguration.class, AbstractAttribute.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("AbstractValidationConfigurationReferencesDefinitionAttribute", AbstractValidationConfiguration.class, DefinitionAttribute.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("AbstractValidationConfigurationReferencesMatcher", AbstractValidationConfiguration.class, AbstractMatcher.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("AbstractValidationConfigurationReferencesUniqueKey", AbstractValidationConfiguration.class, UniqueKey.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("AbstractValidationConfigurationReferencesValidator", AbstractValidationConfiguration.class, AbstractRowCheckConstraint.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("AbstractWorkflowNotificationReferencesOtherTask", AbstractWorkflowNotification.class, WorkflowTask.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("ActionSetOwnsActions", AbstractEntityAction.class, ActionSet.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("ApplicationOwnsAbstractAppActions", AbstractAppAction.class, Application.class, RefDef.RefType.OWNERSHIP_COLL, true);
    // OWNERSHIP_PROP rather than OWNERSHIP_COLL. In this list PROP entries carry singular names,
    // such as DocumentationConfig, Matcher and ForeignAttribute.
    pMetaModel.addRefDef("ApplicationOwnsDocumentationConfig", DocumentationConfig.class, Application.class, RefDef.RefType.OWNERSHIP_PROP, true);
    pMetaModel.addRefDef("ApplicationOwnsGlobalSearchConfig", GlobalSearchConfig.class, Application.class, RefDef.RefType.OWNERSHIP_PROP, true);
    pMetaModel.addRefDef("ApplicationOwnsHumanWorkflows", AbstractHumanWorkflow.class, Application.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("ApplicationOwnsNavigationConfig", NavigationConfig.class, Application.class, RefDef.RefType.OWNERSHIP_PROP, true);
    // Application owns a collection of AbstractAppAction and also references one of them as
    // DefaultAction.
    pMetaModel.addRefDef("ApplicationReferencesDefaultAction", Application.class, AbstractAppAction.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("AttrGroupAttributeReferencesAbstractAttribute", AttrGroupAttribute.class, AbstractAttribute.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("AttributeGroupOwnsAttrGroupAttributes", AttrGroupAttribute.class, AttributeGroup.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("AttributePrivGrantReferencesAttribute", AttributePrivGrant.class, AbstractAttribute.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("BOViewEntityOwnsBusinessEntityBuiltInFilters", BusinessEntityBuiltInFilter.class, BOViewEntity.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("BOViewEntityOwnsBusinessEntitySearchConfigs", BusinessEntitySearchTypeConfig.class, BOViewEntity.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("BOViewEntityOwnsEmbeddedCollectionNavigations", EmbeddedCollectionNavigation.class, BOViewEntity.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("BOViewEntityOwnsReferenceAttributeEditionConfigs", ReferenceAttributeEditionConfig.class, BOViewEntity.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("BOViewEntityOwnsReferenceAttributeNavigationConfigs", ReferenceAttributeNavigationConfig.class, BOViewEntity.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("BOViewEntityOwnsTransitions", BOViewTransition.class, BOViewEntity.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("BOViewEntityReferencesActionSet", BOViewEntity.class, ActionSet.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("BOViewEntityReferencesCollection", BOViewEntity.class, CollectionView.class, RefDef.RefType.REFERENCE, false);
    // BOViewEntity references FormView under two names, DataEntryFormView and FormView.
    pMetaModel.addRefDef("BOViewEntityReferencesDataEntryFormView", BOViewEntity.class, FormView.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("BOViewEntityReferencesDisplayCard", BOViewEntity.class, DisplayCard.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("BOViewEntityReferencesEntity", BOViewEntity.class, Entity.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("BOViewEntityReferencesForm", BOViewEntity.class, Form.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("BOViewEntityReferencesFormView", BOViewEntity.class, FormView.class, RefDef.RefType.REFERENCE, false);
    // A second DisplayCard reference from BOViewEntity, kept apart from
    // BOViewEntityReferencesDisplayCard by name.
    pMetaModel.addRefDef("BOViewEntityReferencesRecordNodeDisplayCard", BOViewEntity.class, DisplayCard.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("BOViewEntityReferencesTableView", BOViewEntity.class, TableView.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("BOViewTransitionReferencesFormCollection", BOViewTransition.class, FormCollection.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("BOViewTransitionReferencesTargetBOViewEntity", BOViewTransition.class, BOViewEntity.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("BrowseBusinessViewActionReferencesAppliedFilter", BrowseBusinessViewAction.class, BusinessEntityBuiltInFilter.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("BrowseBusinessViewActionReferencesBusinessObjectView", BrowseBusinessViewAction.class, BusinessObjectView.class, RefDef.RefType.REFERENCE, false);
    // BusinessObjectView owns its BOViewEntity records and, two entries later, references one of
    // them as RootBOViewEntity.
    pMetaModel.addRefDef("BusinessObjectViewOwnsBOViewEntities", BOViewEntity.class, BusinessObjectView.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("BusinessObjectViewOwnsSearchTypeConfigs", SearchTypeConfigTemp.class, BusinessObjectView.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("BusinessObjectViewReferencesRootBOViewEntity", BusinessObjectView.class, BOViewEntity.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("CollectionStepOwnsManyToManyPickerSearchTypeConfigs", ManyToManyPickerSearchTypeConfig.class, CollectionStep.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("CollectionStepReferencesCollectionView", CollectionStep.class, CollectionView.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("CollectionStepReferencesDisplayCard", CollectionStep.class, DisplayCard.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("CollectionStepReferencesManyToManyFDNAttribute", CollectionStep.class, ForeignAttribute.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("CollectionStepReferencesManyToManyPickerCollectionView", CollectionStep.class, CollectionView.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("CollectionStepReferencesOneToManyReference", CollectionStep.class, Reference.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("CollectionViewOwnsTableColumns", TableColumn.class, CollectionView.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("CollectionViewReferencesDisplayCard", CollectionView.class, DisplayCard.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("ComplexAttributeReferencesComplexType", ComplexAttribute.class, ComplexType.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("ComplexTypeOwnsDefinitionAttributes", DefinitionAttribute.class, ComplexType.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("ComplexTypeOwnsSubjectName", ComplexTypeSubjectName.class, ComplexType.class, RefDef.RefType.OWNERSHIP_PROP, true);
    pMetaModel.addRefDef("CreateActionReferencesDefaultPublisher", CreateAction.class, Publisher.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("CreateDataAppActionReferencesCreateAction", CreateDataAppAction.class, CreateAction.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("DETaskBOViewReferencesBOView", DETaskBOView.class, BusinessObjectView.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("DETaskEnrichmentReferencesEnricher", DETaskEnrichment.class, AbstractEnricher.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("DETaskOwnsBOViews", DETaskBOView.class, DETask.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("DETaskOwnsDETaskEnrichment", DETaskEnrichment.class, DETask.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("DETaskOwnsDETaskValidation", DETaskValidation.class, DETask.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("DETransitionEnrichmentReferencesEnricher", DETransitionEnrichment.class, AbstractEnricher.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("DETransitionOwnsDETransitionEnrichment", DETransitionEnrichment.class, DETransition.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("DETransitionOwnsDETransitionValidation", DETransitionValidation.class, DETransition.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("DataEntryWorkflowBOViewReferencesBOView", DataEntryWorkflowBOView.class, BusinessObjectView.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("DataEntryWorkflowOwnsBOViews", DataEntryWorkflowBOView.class, DataEntryWorkflow.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("DataEntryWorkflowReferencesDataEntryPublisher", DataEntryWorkflow.class, Publisher.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("DatabaseViewOwnsDatabaseViewColumns", DatabaseViewColumn.class, DatabaseView.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("DatabaseViewReferencesEntity", DatabaseView.class, Entity.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("DeleteActionReferencesModelJob", DeleteAction.class, ModelJob.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("DirectConfirmDupsActionReferencesModelJob", DirectConfirmDupsAction.class, ModelJob.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("DocumentationConfigDiagramReferencesModelDiagram", DocumentationConfigDiagram.class, ModelDiagram.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("DocumentationConfigOwnsDocumentationConfigDiagrams", DocumentationConfigDiagram.class, DocumentationConfig.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("DupsManagerOwnsCheckoutSearchConfigs", DupsCheckoutSearchTypeConfig.class, DupsManager.class, RefDef.RefType.OWNERSHIP_COLL, true);
    // DupsManager references CollectionView twice, as CollectionView and as TableViewCollection.
    pMetaModel.addRefDef("DupsManagerReferencesCollectionView", DupsManager.class, CollectionView.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("DupsManagerReferencesDisplayCard", DupsManager.class, DisplayCard.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("DupsManagerReferencesFormTab", DupsManager.class, FormTab.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("DupsManagerReferencesModelJob", DupsManager.class, ModelJob.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("DupsManagerReferencesTableViewCollection", DupsManager.class, CollectionView.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("DupsWorkflowReferencesManagedEntity", DupsWorkflow.class, Entity.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("DupsWorkflowReferencesTableView", DupsWorkflow.class, TableView.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("EmbeddedCollectionNavigationReferencesBusinessObjectView", EmbeddedCollectionNavigation.class, BusinessObjectView.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("EmbeddedCollectionNavigationReferencesForm", EmbeddedCollectionNavigation.class, Form.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("EmbeddedCollectionNavigationReferencesFormCollection", EmbeddedCollectionNavigation.class, FormCollection.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("EnricherCacheOwnsEnricherCacheParams", EnricherCacheParam.class, EnricherCache.class, RefDef.RefType.OWNERSHIP_COLL, true);
    // Twenty entries name Entity as owner, from AbstractRowCheckConstraint through UniqueKey, and
    // only EntityOwnsMatcher among them is OWNERSHIP_PROP.
    pMetaModel.addRefDef("EntityOwnsAbstractRowCheckConstraints", AbstractRowCheckConstraint.class, Entity.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("EntityOwnsActionSets", ActionSet.class, Entity.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("EntityOwnsAtomicAttributes", AtomicAttribute.class, Entity.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("EntityOwnsAttributeGroups", AttributeGroup.class, Entity.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("EntityOwnsBusinessObjectViews", BusinessObjectView.class, Entity.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("EntityOwnsCollections", CollectionView.class, Entity.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("EntityOwnsComplexAttributes", ComplexAttribute.class, Entity.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("EntityOwnsDisplayCards", DisplayCard.class, Entity.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("EntityOwnsDupsManagers", DupsManager.class, Entity.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("EntityOwnsEnrichers", AbstractEnricher.class, Entity.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("EntityOwnsFormViews", FormView.class, Entity.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("EntityOwnsForms", Form.class, Entity.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("EntityOwnsFuzzyLookupRules", FuzzyLookupRule.class, Entity.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("EntityOwnsMatcher", AbstractMatcher.class, Entity.class, RefDef.RefType.OWNERSHIP_PROP, true);
    pMetaModel.addRefDef("EntityOwnsPKAttributes", PKAttribute.class, Entity.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("EntityOwnsSearchForms", SearchForm.class, Entity.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("EntityOwnsSteppers", Stepper.class, Entity.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("EntityOwnsSurvivorshipRules", AbstractSurvivorshipRule.class, Entity.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("EntityOwnsTableViews", TableView.class, Entity.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("EntityOwnsUniqueKeys", UniqueKey.class, Entity.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("EntityPrivGrantOwnsAttributePrivGrants", AttributePrivGrant.class, EntityPrivGrant.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("EntityPrivGrantReferencesEntity", EntityPrivGrant.class, Entity.class, RefDef.RefType.REFERENCE, false);
    // A self-reference from Entity to a parent Entity.
    pMetaModel.addRefDef("EntityReferencesParentEntity", Entity.class, Entity.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("EntityRetentionReferencesEntity", EntityRetention.class, Entity.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("EntityShapeReferencesEntity", EntityShape.class, Entity.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("ExplainRecordActionReferencesDisplayCard", ExplainRecordAction.class, DisplayCard.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("ExplainRecordActionReferencesFormTab", ExplainRecordAction.class, FormTab.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("ExtensionLinkReferencesEntity", ExtensionLink.class, Entity.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("FolderNavigationGroupReferencesUnderlyingFolder", FolderNavigationGroup.class, FolderAction.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("ForeignAttributeReferencesEntity", ForeignAttribute.class, Entity.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("FormChartOwnsQueryAttributes", FormChartParameter.class, FormChart.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("FormChartReferencesParentFormContainer", FormChart.class, AbstractFormContainer.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("FormCollectionOwnsFormCollectionBuiltInFilters", FormCollectionBuiltInFilter.class, FormCollection.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("FormCollectionOwnsFormCollectionSearchConfigs", FormCollectionSearchTypeConfig.class, FormCollection.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("FormCollectionReferencesActionSet", FormCollection.class, ActionSet.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("FormCollectionReferencesCollection", FormCollection.class, CollectionView.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("FormCollectionReferencesParentFormContainer", FormCollection.class, AbstractFormContainer.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("FormCollectionReferencesTargetEntity", FormCollection.class, Entity.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("FormContainerChildReferencesFormCollection", FormContainerChild.class, FormCollection.class, RefDef.RefType.REFERENCE, false);
    // FormContainerChild references FormContainer here and is owned by FormContainer two entries
    // later, under a different name.
    pMetaModel.addRefDef("FormContainerChildReferencesFormContainer", FormContainerChild.class, FormContainer.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("FormContainerChildReferencesFormField", FormContainerChild.class, FormField.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("FormContainerOwnsFormContainerChildren", FormContainerChild.class, FormContainer.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("FormDashboardOwnsParameters", FormDashboardParameter.class, FormDashboard.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("FormDashboardReferencesParentFormContainer", FormDashboard.class, AbstractFormContainer.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("FormFieldReferencesParentFormContainer", FormField.class, AbstractFormContainer.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("FormOwnsFormCharts", FormChart.class, Form.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("FormOwnsFormCollections", FormCollection.class, Form.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("FormOwnsFormContainers", AbstractFormContainer.class, Form.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("FormOwnsFormDashboards", FormDashboard.class, Form.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("FormOwnsFormFields", FormField.class, Form.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("FormSectionOwnsAttributes", FormAttribute.class, FormSection.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("FormStepEnricherReferencesEnricher", FormStepEnricher.class, AbstractEnricher.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("FormStepOwnsFormStepEnrichers", FormStepEnricher.class, FormStep.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("FormStepOwnsFormStepValidations", FormStepValidation.class, FormStep.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("FormStepOwnsReferenceFormFieldConfigs", ReferenceFormFieldConfig.class, FormStep.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("FormStepReferencesFormSection", FormStep.class, FormSection2.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("FormStepReferencesFormTab", FormStep.class, FormTab.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("FormTabChildReferencesFormCollection", FormTabChild.class, FormCollection.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("FormTabChildReferencesFormContainer", FormTabChild.class, FormContainer.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("FormTabChildReferencesFormField", FormTabChild.class, FormField.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("FormTabOwnsFormTabChildren", FormTabChild.class, FormTab.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("FormViewOwnsFormSections", FormSection.class, FormView.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("FuzzyLookupRuleReferencesReference", FuzzyLookupRule.class, Reference.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("GlobalSearchBoViewReferencesBusinessObjectView", GlobalSearchBoView.class, BusinessObjectView.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("GlobalSearchBoViewReferencesSearchParameter", GlobalSearchBoView.class, SearchParameter.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("GlobalSearchBoViewReferencesSearchTypeConfig", GlobalSearchBoView.class, BusinessEntitySearchTypeConfig.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("GlobalSearchConfigOwnsGlobalSearchBoViews", GlobalSearchBoView.class, GlobalSearchConfig.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("ImportActionReferencesDefaultPublisher", ImportAction.class, Publisher.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("ImportDataAppActionReferencesImportAction", ImportDataAppAction.class, ImportAction.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("KeyAttributeReferencesAbstractAttribute", KeyAttribute.class, AbstractAttribute.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("LOVTypeOwnsLOVValues", LOVValue.class, LOVType.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("ModelDiagramOwnsEntityShapes", EntityShape.class, ModelDiagram.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("ModelDiagramOwnsExtensionLinks", ExtensionLink.class, ModelDiagram.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("ModelDiagramOwnsReferenceLinks", ReferenceLink.class, ModelDiagram.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("ModelJobOwnsJobParams", ModelJobParam.class, ModelJob.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("ModelJobOwnsModelTasks", ModelJobTask.class, ModelJob.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("ModelJobTaskReferencesEntity", ModelJobTask.class, Entity.class, RefDef.RefType.REFERENCE, false);
    // Eighteen entries name Model as owner. ModelOwnsModelConfiguration and
    // ModelOwnsRetentionPolicy are the OWNERSHIP_PROP ones.
    pMetaModel.addRefDef("ModelOwnsApplications", Application.class, Model.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("ModelOwnsComplexTypes", ComplexType.class, Model.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("ModelOwnsDatabaseViews", DatabaseView.class, Model.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("ModelOwnsEnricherCaches", EnricherCache.class, Model.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("ModelOwnsEntities", Entity.class, Model.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("ModelOwnsLOVTypes", LOVType.class, Model.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("ModelOwnsModelConfiguration", ModelConfiguration.class, Model.class, RefDef.RefType.OWNERSHIP_PROP, true);
    pMetaModel.addRefDef("ModelOwnsModelDiagrams", ModelDiagram.class, Model.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("ModelOwnsModelEditionVariables", ModelEditionVariable.class, Model.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("ModelOwnsModelJobs", ModelJob.class, Model.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("ModelOwnsModelPrivGrants", ModelPrivGrant.class, Model.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("ModelOwnsNamedQueries", NamedQuery.class, Model.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("ModelOwnsPublishers", Publisher.class, Model.class, RefDef.RefType.OWNERSHIP_COLL, true);
    // The name says ReferenceRels, but the owned class is Reference.
    pMetaModel.addRefDef("ModelOwnsReferenceRels", Reference.class, Model.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("ModelOwnsRetentionPolicy", RetentionPolicy.class, Model.class, RefDef.RefType.OWNERSHIP_PROP, true);
    pMetaModel.addRefDef("ModelOwnsSqlFunctions", SqlFunction.class, Model.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("ModelOwnsUserDefinedTypes", UserDefinedType.class, Model.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("ModelOwnsWorkflows", Workflow.class, Model.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("ModelPrivGrantOwnsEntityPrivGrants", EntityPrivGrant.class, ModelPrivGrant.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("NamedQueryOwnsQueryObjects", QueryObject.class, NamedQuery.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("NamedQueryOwnsQueryParameters", QueryParameter.class, NamedQuery.class, RefDef.RefType.OWNERSHIP_COLL, true);
    // NamedQuery owns its QueryObject records and references one as root.
    pMetaModel.addRefDef("NamedQueryReferencesRootQueryObject", NamedQuery.class, QueryObject.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("NavigationConfigOwnsNavigationGroups", AbstractNavigationGroup.class, NavigationConfig.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("NavigationGroupOwnsNavigationItems", NavigationItem.class, NavigationGroup.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("NavigationItemReferencesAppAction", NavigationItem.class, AbstractAppAction.class, RefDef.RefType.REFERENCE, false);
    // ObjectProperty references a target QueryObject and is owned by a QueryObject through
    // QueryObjectOwnsObjectProperties.
    pMetaModel.addRefDef("ObjectPropertyReferencesTargetObject", ObjectProperty.class, QueryObject.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("OpenDashboardActionOwnsParameters", ActionDashboardParameter.class, OpenDashboardAction.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("PluginEnricherOwnsPluginInputs", PluginEnricherInput.class, PluginEnricher.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("PluginEnricherOwnsPluginOutputs", PluginEnricherOutput.class, PluginEnricher.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("PluginEnricherOwnsPluginParams", PluginEnricherParam.class, PluginEnricher.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("PluginEnricherReferencesEnricherCache", PluginEnricher.class, EnricherCache.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("PluginMatcherOwnsPluginInputs", PluginMatcherInput.class, PluginMatcher.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("PluginMatcherOwnsPluginParams", PluginMatcherParam.class, PluginMatcher.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("PluginValidatorOwnsPluginInputs", PluginValidatorInput.class, PluginValidator.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("PluginValidatorOwnsPluginParams", PluginValidatorParam.class, PluginValidator.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("QueryObjectOwnsObjectProperties", ObjectProperty.class, QueryObject.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("QueryObjectReferencesEntity", QueryObject.class, Entity.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("ReferenceAttributeEditionConfigReferencesFormAttribute", ReferenceAttributeEditionConfig.class, FormAttribute.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("ReferenceAttributeNavigationConfigReferencesBusinessObjectView", ReferenceAttributeNavigationConfig.class, BusinessObjectView.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("ReferenceAttributeNavigationConfigReferencesForm", ReferenceAttributeNavigationConfig.class, Form.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("ReferenceAttributeNavigationConfigReferencesFormAttribute", ReferenceAttributeNavigationConfig.class, FormAttribute.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("ReferenceAttributeNavigationConfigReferencesFormField", ReferenceAttributeNavigationConfig.class, FormField.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("ReferenceFormFieldConfigOwnsReferencePickerSearchTypeConfigs", ReferencePickerSearchTypeConfig.class, ReferenceFormFieldConfig.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("ReferenceFormFieldConfigReferencesCreateParentStepper", ReferenceFormFieldConfig.class, Stepper.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("ReferenceFormFieldConfigReferencesFDNFormField", ReferenceFormFieldConfig.class, FormField.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("ReferenceFormFieldConfigReferencesFuzzyLookupRule", ReferenceFormFieldConfig.class, FuzzyLookupRule.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("ReferenceFormFieldConfigReferencesReferencePickerCollectionView", ReferenceFormFieldConfig.class, CollectionView.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("ReferenceLinkReferencesReference", ReferenceLink.class, Reference.class, RefDef.RefType.REFERENCE, false);
    // Reference owns a single ForeignAttribute as OWNERSHIP_PROP.
    pMetaModel.addRefDef("ReferenceOwnsForeignAttribute", ForeignAttribute.class, Reference.class, RefDef.RefType.OWNERSHIP_PROP, true);
    pMetaModel.addRefDef("ReferenceReferencesFromEntity", Reference.class, Entity.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("ReferenceReferencesToEntity", Reference.class, Entity.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("RetentionPolicyOwnsEntityRetentions", EntityRetention.class, RetentionPolicy.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("SearchFormOwnsSearchParameters", SearchParameter.class, SearchForm.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("SearchParameterReferencesAbstractAtomicType", SearchParameter.class, AbstractAtomicType.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("SearchParameterReferencesLookupEntity", SearchParameter.class, Entity.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("SearchParameterReferencesTableView", SearchParameter.class, TableView.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("SemQLEnricherOwnsSemQLEnricherExpressions", SemQLEnricherExpression.class, SemQLEnricher.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("SemQLMatchRuleOwnsBinningExpressions", SemQLMatchRuleBinningExpression.class, SemQLMatchRule.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("SemQLMatcherOwnsMatchRules", SemQLMatchRule.class, SemQLMatcher.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("SqlFunctionOwnsFunctionArguments", FunctionArgument.class, SqlFunction.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("StandardSurvivorshipRuleOwnsAttributes", SurvivorshipRuleAttribute.class, StandardSurvivorshipRule.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("StepEnricherTriggerReferencesEnricher", StepEnricherTrigger.class, AbstractEnricher.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("StepProcedureArgBindingReferencesArgument", StepProcedureArgBinding.class, FunctionArgument.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("StepProcedureTriggerOwnsStepProcedureArgBindings", StepProcedureArgBinding.class, StepProcedureTrigger.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("StepProcedureTriggerReferencesSqlFunction", StepProcedureTrigger.class, SqlFunction.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("StepperOwnsStepperFinishValidations", StepperFinishValidation.class, Stepper.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("StepperOwnsSteps", AbstractStep.class, Stepper.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("StepperOwnsTriggers", AbstractStepperTrigger.class, Stepper.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("StepperProcedureArgBindingReferencesArgument", StepperProcedureArgBinding.class, FunctionArgument.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("StepperProcedureTriggerOwnsStepperProcedureArgBindings", StepperProcedureArgBinding.class, StepperProcedureTrigger.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("StepperProcedureTriggerReferencesSqlFunction", StepperProcedureTrigger.class, SqlFunction.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("StepperReferencesModelJob", Stepper.class, ModelJob.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("StepperReferencesRootCollectionStep", Stepper.class, CollectionStep.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("SubjectNameAttributeReferencesAbstractAttribute", SubjectNameAttribute.class, AbstractAttribute.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("TableViewOwnsAttributes", TableAttribute.class, TableView.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("TaskShapeReferencesAbstractNode", TaskShape.class, AbstractNode.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("TaskTransitionLinkReferencesAbstractTransition", TaskTransitionLink.class, AbstractTransition.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("UniqueKeyOwnsKeyAttributes", KeyAttribute.class, UniqueKey.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("UserDefinedTypeReferencesBuiltInType", UserDefinedType.class, BuiltInType.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("WorkflowDiagram2OwnsWorkflowTaskShapes", WorkflowTaskShape.class, WorkflowDiagram2.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("WorkflowDiagram2OwnsWorkflowTransitionLinks", WorkflowTransitionLink.class, WorkflowDiagram2.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("WorkflowDiagramOwnsTaskShapes", TaskShape.class, WorkflowDiagram.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("WorkflowDiagramOwnsTaskTransitionLinks", TaskTransitionLink.class, WorkflowDiagram.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("WorkflowOwnsTransitions", WorkflowTransition.class, Workflow.class, RefDef.RefType.OWNERSHIP_COLL, true);
    // The name matches AbstractHumanWorkflowOwnsWorkflowDiagrams, but here the owned class is
    // WorkflowDiagram2, not WorkflowDiagram.
    pMetaModel.addRefDef("WorkflowOwnsWorkflowDiagrams", WorkflowDiagram2.class, Workflow.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("WorkflowOwnsWorkflowTasks", WorkflowTask.class, Workflow.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("WorkflowReferencesOnSubmitJob", Workflow.class, ModelJob.class, RefDef.RefType.REFERENCE, false);
    // Workflow owns its WorkflowTask records and references one as StartupTask.
    pMetaModel.addRefDef("WorkflowReferencesStartupTask", Workflow.class, WorkflowTask.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("WorkflowTaskOwnsNotifications", WorkflowTaskNotification.class, WorkflowTask.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("WorkflowTaskReferencesAuthoringStepper", WorkflowTask.class, Stepper.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("WorkflowTaskReferencesTaskEntity", WorkflowTask.class, Entity.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("WorkflowTaskShapeReferencesWorkflowTask", WorkflowTaskShape.class, WorkflowTask.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("WorkflowTransitionLinkReferencesTransition", WorkflowTransitionLink.class, WorkflowTransition.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("WorkflowTransitionOwnsNotifications", WorkflowTransitionNotification.class, WorkflowTransition.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("WorkflowTransitionOwnsTriggers", AbstractWorkflowTransitionTrigger.class, WorkflowTransition.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("WorkflowTransitionOwnsValidations", WorkflowTransitionValidation.class, WorkflowTransition.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("WorkflowTransitionProcedureArgBindingReferencesArgument", WorkflowTransitionProcedureArgBinding.class, FunctionArgument.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("WorkflowTransitionProcedureOwnsWorkflowTransitionProcedureArgBinding", WorkflowTransitionProcedureArgBinding.class, WorkflowTransitionProcedure.class, RefDef.RefType.OWNERSHIP_COLL, true);
    pMetaModel.addRefDef("WorkflowTransitionProcedureReferencesSqlFunction", WorkflowTransitionProcedure.class, SqlFunction.class, RefDef.RefType.REFERENCE, false);
    // WorkflowTransition references WorkflowTask three times: CandidateAssigneeLookupTask,
    // FromTask and ToTask.
    pMetaModel.addRefDef("WorkflowTransitionReferencesCandidateAssigneeLookupTask", WorkflowTransition.class, WorkflowTask.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("WorkflowTransitionReferencesFromTask", WorkflowTransition.class, WorkflowTask.class, RefDef.RefType.REFERENCE, false);
    pMetaModel.addRefDef("WorkflowTransitionReferencesToTask", WorkflowTransition.class, WorkflowTask.class, RefDef.RefType.REFERENCE, false);
  }

}
