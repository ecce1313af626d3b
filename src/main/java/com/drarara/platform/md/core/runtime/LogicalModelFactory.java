/*
 * Turns a design-time Model into a runtime ModelImpl by creating runtime counterparts for its
 * LOVs, complex types, entities, references, forms, collections, steppers, workflows, applications
 * and other elements. buildModel runs the create steps in a fixed order, because later steps look
 * up earlier results by name in the ModelImpl under construction, and the BuildType decides which
 * steps run at all. Labels, descriptions and other texts are copied at the root locale into the
 * model's label provider through setTranslations. The registry service, dashboard service and
 * workflow factory are optional; a step that needs a missing one throws IllegalStateException.
 */
package com.drarara.platform.md.core.runtime;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.dashboard.DashboardDomainService;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelVariable;
import com.drarara.mdm.runtime.model.logical.ISearchTypeConfig;
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed;
import com.drarara.mdm.runtime.model.logical.impl.DefaultLabelProviderImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelIDImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.impl.SearchTypeConfigImpl;
import com.drarara.platform.md.core.metadata.NextGenModelAccessService;
import com.drarara.platform.md.domain.model.AbstractAtomicType;
import com.drarara.platform.md.domain.model.AbstractLink;
import com.drarara.platform.md.domain.model.AbstractSearchTypeConfig;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.platform.md.domain.model.BuiltInType;
import com.drarara.platform.md.domain.model.DisplayCard;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelEditionVariable;
import com.drarara.platform.md.domain.model.PhysicalBuiltInType;
import com.drarara.platform.md.domain.model.PropertyValueInterpreter;
import com.drarara.platform.md.domain.model.UserDefinedType;
import com.drarara.platform.md.domain.model.WorkflowTransitionProcedure;
import com.drarara.platform.md.domain.model.WorkflowTransitionProcedureArgBinding;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.logical.ActionSet;
import com.drarara.mdm.runtime.model.logical.DisplayRecordCount;
import com.drarara.mdm.runtime.model.logical.FormCollection;
import com.drarara.mdm.runtime.model.logical.FormCollectionConfig;
import com.drarara.mdm.runtime.model.logical.FormField;
import com.drarara.mdm.runtime.model.logical.FormTabDisplay;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.LDatabaseView;
import com.drarara.mdm.runtime.model.logical.ReferenceBrowsingConfig;
import com.drarara.mdm.runtime.model.logical.SearchDisplayType;
import com.drarara.mdm.runtime.model.logical.TransitionType;
import com.drarara.mdm.runtime.model.logical.impl.BOViewEntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.BOViewTransitionImpl;
import com.drarara.mdm.runtime.model.logical.impl.BusinessObjectViewImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.SearchFormImpl;
import com.drarara.mdm.runtime.model.logical.impl.SqlFunctionImpl;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.DatabaseViewColumn;
import com.drarara.platform.md.domain.model.EmbeddedCollectionNavigation;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Form;
import com.drarara.platform.md.domain.model.FunctionArgument;
import com.drarara.platform.md.domain.model.NavigationMode;
import com.drarara.platform.md.domain.model.ReferenceAttributeNavigationConfig;
import com.drarara.platform.md.domain.model.SearchForm;
import com.drarara.platform.md.domain.model.SearchParameter;
import com.drarara.platform.md.domain.model.SqlFunction;
import java.util.Objects;
import com.google.common.collect.Collections2;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.logical.AbstractNavigationGroup;
import com.drarara.mdm.runtime.model.logical.AppAction;
import com.drarara.mdm.runtime.model.logical.ApplicationSortStrategy;
import com.drarara.mdm.runtime.model.logical.BrowseBusinessViewAction;
import com.drarara.mdm.runtime.model.logical.DashboardScope;
import com.drarara.mdm.runtime.model.logical.DataType;
import com.drarara.mdm.runtime.model.logical.DocumentationConfig;
import com.drarara.mdm.runtime.model.logical.FieldDisplayDescriptor;
import com.drarara.mdm.runtime.model.logical.FolderAction;
import com.drarara.mdm.runtime.model.logical.FormContainer;
import com.drarara.mdm.runtime.model.logical.FormElement;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IGlobalSearchBoView;
import com.drarara.mdm.runtime.model.logical.IModelDiagram;
import com.drarara.mdm.runtime.model.logical.ISearchForm;
import com.drarara.mdm.runtime.model.logical.ISearchParameter;
import com.drarara.mdm.runtime.model.logical.impl.ApplicationImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityShapeImpl;
import com.drarara.mdm.runtime.model.logical.impl.GlobalSearchConfigImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelDiagramImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelVariableImpl;
import com.drarara.platform.md.domain.model.AbstractAppAction;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.BrowseEntitiesFolderAction;
import com.drarara.platform.md.domain.model.BusinessEntitySearchTypeConfig;
import com.drarara.platform.md.domain.model.CreateDataAppAction;
import com.drarara.platform.md.domain.model.DocumentationConfigDiagram;
import com.drarara.platform.md.domain.model.EntityShape;
import com.drarara.platform.md.domain.model.ExtensionLink;
import com.drarara.platform.md.domain.model.GlobalSearchAction;
import com.drarara.platform.md.domain.model.GlobalSearchBoView;
import com.drarara.platform.md.domain.model.GlobalSearchConfig;
import com.drarara.platform.md.domain.model.ImportDataAppAction;
import com.drarara.platform.md.domain.model.LovDisplayMode;
import com.drarara.platform.md.domain.model.LovSortMode;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.platform.md.domain.model.MyTasksAction;
import com.drarara.platform.md.domain.model.NavigationConfig;
import com.drarara.platform.md.domain.model.OpenDashboardAction;
import com.drarara.platform.md.domain.model.OpenDocumentationAction;
import com.drarara.platform.md.domain.model.ReferenceLink;
import com.drarara.platform.md.domain.model.StartWorkflowAction;
import com.drarara.platform.md.domain.model.UrlAction;
import com.drarara.platform.md.domain.model.ViewProfileAction;
import com.drarara.platform.md.domain.model.Visibility;
import javax.annotation.Nonnull;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.runtime.model.logical.BrowseEntitiesFolderAppAction;
import com.drarara.mdm.runtime.model.logical.CheckoutConfig;
import com.drarara.mdm.runtime.model.logical.CollectionDisplayType;
import com.drarara.mdm.runtime.model.logical.CollectionStep;
import com.drarara.mdm.runtime.model.logical.DashboardParameter;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.ImageAlign;
import com.drarara.mdm.runtime.model.logical.ImageMode;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchModelJobException;
import com.drarara.mdm.runtime.model.logical.workflow.ManualStartupContextDefinition;
import com.drarara.mdm.runtime.model.logical.workflow.StartupContextDefinition;
import com.drarara.mdm.runtime.model.logical.workflow.Step;
import com.drarara.mdm.runtime.model.logical.workflow.Workflow;
import com.drarara.mdm.runtime.model.logical.workflow.WorkflowStartEvent;
import com.drarara.platform.md.domain.model.ActionDashboardParameter;
import com.drarara.platform.md.domain.model.CreateAction;
import com.drarara.platform.md.domain.model.DupsManager;
import com.drarara.platform.md.domain.model.ImportAction;
import com.drarara.platform.md.domain.model.Stepper;
import java.util.Optional;
import com.drarara.commons.util.lang.Pair;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.runtime.model.logical.AbstractStep;
import com.drarara.mdm.runtime.model.logical.AbstractStepTrigger;
import com.drarara.mdm.runtime.model.logical.FormFieldsMode;
import com.drarara.mdm.runtime.model.logical.ImportMode;
import com.drarara.mdm.runtime.model.logical.PickerConfig;
import com.drarara.mdm.runtime.model.logical.ReferenceFormFieldConfig;
import com.drarara.mdm.runtime.model.logical.StepTransitionValidation;
import com.drarara.mdm.runtime.model.logical.StepTriggerType;
import com.drarara.mdm.runtime.model.logical.StepperFinishValidation;
import com.drarara.mdm.runtime.model.logical.StepperProcedureArgBinding;
import com.drarara.mdm.runtime.model.logical.StepperProcedureTrigger;
import com.drarara.mdm.runtime.model.logical.StepperTriggerType;
import com.drarara.mdm.runtime.model.logical.ValidationBehavior;
import com.drarara.platform.md.domain.model.AbstractStepperTrigger;
import com.drarara.platform.md.domain.model.FormStep;
import com.drarara.platform.md.domain.model.StepEnricherTrigger;
import com.drarara.platform.md.domain.model.StepProcedureTrigger;
import com.drarara.platform.md.util.wflow.DTValidation;
import com.google.common.base.Strings;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.mdm.core.domain.ValidationId;
import com.drarara.mdm.runtime.model.logical.EmbeddedMode;
import com.drarara.mdm.runtime.model.logical.FormSection;
import com.drarara.mdm.runtime.model.logical.FormStepEnricher;
import com.drarara.mdm.runtime.model.logical.FormStepValidation;
import com.drarara.mdm.runtime.model.logical.FormTab;
import com.drarara.mdm.runtime.model.logical.GridListInfo;
import com.drarara.mdm.runtime.model.logical.GridTextPosition;
import com.drarara.mdm.runtime.model.logical.LayoutDirection;
import com.drarara.mdm.runtime.model.logical.ListInfo;
import com.drarara.mdm.runtime.model.logical.StepProcedureArgBinding;
import com.drarara.mdm.runtime.model.logical.TableColumn;
import com.drarara.mdm.runtime.model.logical.TableInfo;
import com.drarara.mdm.runtime.model.logical.TextAlign;
import com.drarara.mdm.runtime.model.logical.TitlePlacement;
import com.drarara.mdm.runtime.model.logical.impl.ShapeImpl;
import com.drarara.platform.md.domain.model.AbstractEnricher;
import com.drarara.platform.md.domain.model.AbstractFormContainer;
import com.drarara.platform.md.domain.model.AbstractShape;
import com.drarara.platform.md.domain.model.FormChart;
import com.drarara.platform.md.domain.model.FormChartParameter;
import com.drarara.platform.md.domain.model.FormDashboard;
import com.drarara.platform.md.domain.model.FormSection2;
import com.drarara.mdm.backend.field.registry.RegistryProperties;
import com.drarara.mdm.backend.field.registry.RegistryProperty;
import com.drarara.mdm.runtime.model.logical.AbstractField;
import com.drarara.mdm.runtime.model.logical.AttributeAccessType;
import com.drarara.mdm.runtime.model.logical.BuiltInFilter;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.logical.IEntityPrivGrant;
import com.drarara.mdm.runtime.model.logical.IModelPrivGrant;
import com.drarara.mdm.runtime.model.logical.impl.ComplexTypeImpl;
import com.drarara.mdm.runtime.model.logical.impl.DefinitionAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityPrivGrantImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelPrivGrantImpl;
import com.drarara.platform.md.domain.model.AbstractBuiltInFilter;
import com.drarara.platform.md.domain.model.AttributePrivGrant;
import com.drarara.platform.md.domain.model.ComplexType;
import com.drarara.platform.md.domain.model.ComplexTypeSubjectName;
import com.drarara.platform.md.domain.model.ComponentProperty;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.platform.md.domain.model.EntityPrivGrant;
import com.drarara.platform.md.domain.model.FormDashboardParameter;
import com.drarara.platform.md.domain.model.ModelPrivGrant;
import com.drarara.platform.md.domain.model.RuntimeDataType;
import com.drarara.platform.md.domain.model.SubjectNameAttribute;
import com.drarara.platform.md.util.view.FieldConfigurer;
import java.util.HashSet;
import java.util.Set;
import com.google.common.collect.Lists;
import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.runtime.model.logical.EntityRetentionType;
import com.drarara.mdm.runtime.model.logical.ICheckConstraint;
import com.drarara.mdm.runtime.model.logical.IPluginInput;
import com.drarara.mdm.runtime.model.logical.IPluginParam;
import com.drarara.mdm.runtime.model.logical.IPluginValidator;
import com.drarara.mdm.runtime.model.logical.IRuntimeRetentionPolicy;
import com.drarara.mdm.runtime.model.logical.IUniqueKey;
import com.drarara.mdm.runtime.model.logical.LNamedQuery;
import com.drarara.mdm.runtime.model.logical.OnErrorBehavior;
import com.drarara.mdm.runtime.model.logical.RetentionTimeUnit;
import com.drarara.mdm.runtime.model.logical.RetentionType;
import com.drarara.mdm.runtime.model.logical.impl.CheckConstraintImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityRetentionImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginValidatorImpl;
import com.drarara.mdm.runtime.model.logical.impl.RetentionPolicyImpl;
import com.drarara.mdm.runtime.model.logical.impl.RuntimeEntityRetentionImpl;
import com.drarara.mdm.runtime.model.logical.impl.RuntimeRetentionPolicyImpl;
import com.drarara.mdm.runtime.model.logical.impl.UniqueKeyImpl;
import com.drarara.platform.md.domain.model.AbstractRowCheckConstraint;
import com.drarara.platform.md.domain.model.CheckConstraint;
import com.drarara.platform.md.domain.model.EntityRetention;
import com.drarara.platform.md.domain.model.PluginValidator;
import com.drarara.platform.md.domain.model.RetentionPolicy;
import com.drarara.platform.md.domain.model.UniqueKey;
import com.drarara.mdm.core.domain.SurvivorshipRuleName;
import com.drarara.mdm.runtime.model.logical.DeletePropagationType;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.IdGenerationDescriptor;
import com.drarara.mdm.runtime.model.logical.SplitDuplicatePropagationType;
import com.drarara.mdm.runtime.model.logical.impl.AtomicAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.ColumnAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.ComplexAttributeImpl;
import com.drarara.mdm.runtime.model.dataaccess.EntityComparator;
import com.drarara.mdm.runtime.model.logical.impl.ForeignAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.PKAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.ReferenceImpl;
import com.drarara.mdm.runtime.model.logical.survivorship.ConsolidationRule;
import com.drarara.mdm.runtime.model.logical.survivorship.IdSurvivorshipRule;
import com.drarara.mdm.runtime.model.logical.survivorship.OverrideRule;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRule;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRuleScope;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRuleSet;
import com.drarara.platform.md.domain.model.AbstractAtomicAttribute;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.ForeignAttribute;
import com.drarara.platform.md.domain.model.NamedQuery;
import com.drarara.platform.md.domain.model.ObjectProperty;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.platform.md.domain.model.QueryObject;
import com.drarara.platform.md.domain.model.QueryParameter;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.mdm.runtime.model.logical.AutoConfirmPolicy;
import com.drarara.mdm.runtime.model.logical.CacheConfiguration;
import com.drarara.mdm.runtime.model.logical.EnricherType;
import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.ILovValue;
import com.drarara.mdm.runtime.model.logical.IPluginEnricherOutput;
import com.drarara.mdm.runtime.model.logical.IPublisher;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricherExpression;
import com.drarara.mdm.runtime.model.logical.ImageSourceType;
import com.drarara.mdm.runtime.model.logical.MergePolicy;
import com.drarara.mdm.runtime.model.logical.SemQLMatchRule;
import com.drarara.mdm.runtime.model.logical.SemQLMatcher;
import com.drarara.mdm.runtime.model.logical.impl.FuzzyLookupRule;
import com.drarara.mdm.runtime.model.logical.impl.LovImpl;
import com.drarara.mdm.runtime.model.logical.impl.LovValueImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginEnricherImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginEnricherOutputImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginInputImpl;
import com.drarara.mdm.runtime.model.logical.impl.PublisherImpl;
import com.drarara.mdm.runtime.model.logical.impl.SemQLEnricherExpressionImpl;
import com.drarara.mdm.runtime.model.logical.impl.SemQLEnricherImpl;
import com.drarara.platform.md.domain.model.LOVValue;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.Publisher;
import com.drarara.platform.md.domain.model.SemQLEnricher;
import com.drarara.platform.md.domain.model.SemQLEnricherExpression;
import com.drarara.platform.md.domain.model.SemQLMatchRuleBinningExpression;
import java.util.Collections;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflow;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflowTask;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflowTaskNotification;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflowTransition;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflowTransitionNotification;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflowTransitionProcedure;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflowTransitionValidation;
import com.drarara.platform.md.domain.model.AbstractValidationConfiguration;
import com.drarara.platform.md.domain.model.AbstractWorkflowNotification;
import com.drarara.platform.md.domain.model.AbstractWorkflowTransitionTrigger;
import com.drarara.platform.md.domain.model.WorkflowTask;
import com.drarara.platform.md.domain.model.WorkflowTaskNotification;
import com.drarara.platform.md.domain.model.WorkflowTaskType;
import com.drarara.platform.md.domain.model.WorkflowTransition;
import com.drarara.platform.md.domain.model.WorkflowTransitionNotification;
import com.drarara.platform.md.domain.model.WorkflowTransitionValidation;
import com.google.common.base.Function;
import com.drarara.mdm.runtime.model.logical.DefaultNavigationGroup;
import com.drarara.mdm.runtime.model.logical.impl.PluginParamImpl;
import com.drarara.platform.md.domain.model.AbstractInputExpression;
import com.drarara.platform.md.domain.model.AbstractParam;
import com.drarara.platform.md.domain.model.FolderNavigationGroup;
import com.drarara.platform.md.domain.model.NavigationGroup;
import com.drarara.platform.md.domain.model.NavigationItem;
import com.drarara.platform.md.domain.model.PluginEnricherOutput;
import java.io.Serializable;

/**
 * The factory keeps no per-build fields of its own: everything built for one model is passed
 * between the private create methods through the ModelImpl argument and local maps, while the
 * instance fields are only the final collaborators set at construction.
 */
@SuppressWarnings("boxing")
public class LogicalModelFactory {

	/**
	 * Used only for debug messages, for start workflow actions that are skipped and for multi-pub
	 * entities that fall back to a placeholder survivorship rule set.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(LogicalModelFactory.class);
	private static final String NAME_PROP = "name";
	/**
	 * Maps the name of a design built-in type to its logical data type. It is filled once in the
	 * static block below and read by atomTypeToLogicalDataType; a name missing from the map yields
	 * null rather than an error, so a new built-in type needs an entry here.
	 */
	private static final Map<String, LogicalDataType> sDTToRTLogicalType = new HashMap<>();
	private static final String MISSING_DASHBOARD_DOMAIN_SERVICE = "No dashboardDomainService has been provided";
	/**
	 * Orders search type configs by ascending position in their parent. Business view entities,
	 * form collections and the picker configs from createSearchTypeConfigs use it, so runtime
	 * search types follow the design order; stream sorting keeps configs with equal positions in
	 * their source order.
	 */
	private static final Comparator<AbstractSearchTypeConfig> SORT_SEARCH_TYPES_BY_POS_IN_PARENT = Comparator.comparingInt(AbstractSearchTypeConfig::getPosInParent);

	static {
		// Keys must equal BuiltInType.getName() exactly, case included: a built-in type named
		// "LongInteger" maps to LONG_INTEGER, while "longinteger" would map to nothing.
		sDTToRTLogicalType.put("Binary", LogicalDataType.BINARY);
		sDTToRTLogicalType.put("Boolean", LogicalDataType.BOOLEAN);
		sDTToRTLogicalType.put("Timestamp", LogicalDataType.TIMESTAMP);
		sDTToRTLogicalType.put("Date", LogicalDataType.DATE);

		sDTToRTLogicalType.put("LongText", LogicalDataType.LONG_TEXT);
		sDTToRTLogicalType.put("String", LogicalDataType.STRING);
		sDTToRTLogicalType.put("UUID", LogicalDataType.UUID);

		sDTToRTLogicalType.put("Decimal", LogicalDataType.DECIMAL);

		sDTToRTLogicalType.put("LongInteger", LogicalDataType.LONG_INTEGER);
		sDTToRTLogicalType.put("Integer", LogicalDataType.INTEGER);
		sDTToRTLogicalType.put("ShortInteger", LogicalDataType.SHORT_INTEGER);
		sDTToRTLogicalType.put("ByteInteger", LogicalDataType.BYTE_INTEGER);

	}

	/**
	 * Default input expressions for the fuzzy lookup plugin enricher, keyed by input name.
	 * createPluginEnricher adds an entry for each of these inputs the enricher does not define,
	 * and ToFuzzyLookUpRTPluginInput replaces the expression of a defined input whose name is a
	 * key here, so for that enricher these five inputs end up with exactly these expressions.
	 * Map.of makes the map immutable and rejects null keys or values.
	 */
	private static final Map<String, String> FUZZY_LOOKUP_ENRICHER_INPUTS = Map.of(
			"IN_USERNAME", ":V_USERNAME",
			"IN_USER_ROLES", ":V_USER_ROLES",
			"IN_DATA_LOCATION", ":V_DATALOCATION",
			"IN_VIEW_TYPE", "ViewType",
			"IN_LOAD_ID", ":V_LOADID");

	/**
	 * Needed only by configureAbstractField, which reads component properties for form fields and
	 * table columns; that method checks it and throws IllegalStateException when it is null.
	 */
	@Nullable
	private final DesignTimeComponentRegistryService componentRegistryService;
	/**
	 * Needed by dashboard app actions, form charts and form dashboards to look up parameter data
	 * types; each of those paths checks that it is set before using it.
	 */
	@Nullable
	private final DashboardDomainService dashboardDomainService;
	/**
	 * Present only when a NextGenModelAccessService was given; buildModel checks it for FULL
	 * builds before creating steppers and workflows.
	 */
	@Nullable
	private final LogicalModelWorkflowFactory logicalModelWorkflowFactory;
	/**
	 * One instance, also handed to logicalActionSetFactory, so user-defined jobs, default dups,
	 * stepper and workflow jobs and the jobs used by action sets are all handled through the same
	 * factory object.
	 */
	private final LogicalModelJobFactory logicalModelJobFactory;
	/**
	 * Creates survivorship rule sets for multi-pub entities in createEntitiesAndReferences.
	 */
	private final SurvivorshipRuleFactory survivorshipRuleFactory;
	/**
	 * Builds entity action sets, which business view entities and import or create app actions
	 * later look up by name.
	 */
	private final LogicalActionSetFactory logicalActionSetFactory;

	/**
	 * Private, so instances come only from completeFactory or lightFactory, which decide which
	 * optional collaborators are present.
	 */
	private LogicalModelFactory(
			@Nullable DesignTimeComponentRegistryService componentRegistryService,
			@Nullable DashboardDomainService dashboardDomainService,
			NextGenModelAccessService nextGenModelAccessService) {
		this.componentRegistryService = componentRegistryService;
		this.dashboardDomainService = dashboardDomainService;
		// The workflow factory is derived from the access service, so a null service leaves no way
		// to build workflows.
		this.logicalModelWorkflowFactory = nextGenModelAccessService == null ? null :
				new LogicalModelWorkflowFactory(nextGenModelAccessService);

		this.logicalModelJobFactory = new LogicalModelJobFactory();
		this.survivorshipRuleFactory = new SurvivorshipRuleFactory();
		// Must come after logicalModelJobFactory is assigned, because the action set factory
		// receives that instance.
		this.logicalActionSetFactory = new LogicalActionSetFactory(this.logicalModelJobFactory);
	}

	/**
	 * Passes the three services through without checks; a null argument behaves as in lightFactory
	 * for the steps that need that service.
	 */
	public static LogicalModelFactory completeFactory(
			DesignTimeComponentRegistryService componentRegistryService,
			DashboardDomainService dashboardDomainService,
			NextGenModelAccessService nextGenModelAccessService) {

		return new LogicalModelFactory(componentRegistryService, dashboardDomainService, nextGenModelAccessService);
	}

	/**
	 * Factory without registry, dashboard or workflow support. SEMQL_VALIDATION and WELCOME_PAGE
	 * builds never reach the service checks; a FULL build fails with IllegalStateException as soon
	 * as a step needs a missing service, at the latest at the workflow factory check.
	 */
	public static LogicalModelFactory lightFactory() {
		return new LogicalModelFactory(null, null, null);
	}

	/**
	 * Resolves the built-in type behind a design atomic type and looks its name up in
	 * sDTToRTLogicalType. A UserDefinedType is reduced to its underlying built-in type, so one
	 * based on "Decimal" yields DECIMAL, and any LOV type yields STRING. A null or other type
	 * falls through to the IllegalArgumentException, and a built-in name not in the map returns
	 * null.
	 */
	public static LogicalDataType atomTypeToLogicalDataType(final AbstractAtomicType atoType) {
		final BuiltInType type;
		if (atoType instanceof BuiltInType) {
			type = (BuiltInType) atoType;
		} else if (atoType instanceof UserDefinedType) {
			type = ((UserDefinedType) atoType).getBuiltInType();
		} else if (atoType instanceof LOVType) {
			return LogicalDataType.STRING;
		} else {
			throw new IllegalArgumentException("Type not supported " + atoType);
		}

		final LogicalDataType logicalDataType = sDTToRTLogicalType.get(type.getName());

		return logicalDataType;
	}

	/**
	 * Picks the icon of a business view transition from the first non-null source in this order:
	 * the transition's own icon, the literal avatar of the target view entity's display card, of
	 * its collection's display card, of the entity's default display card, the entity icon, and
	 * finally a fixed default icon. A display card whose avatar is not literal is passed over,
	 * because getDisplayCardImageUrl returns null for it.
	 */
	public static String findTransitionIconUrl(final BOViewTransition transition) {
		String iconUrl;
		iconUrl = transition.getIconUrl();
		if (iconUrl != null) {
			return iconUrl;
		}
		iconUrl = getDisplayCardImageUrl(transition.getTargetBOViewEntity().getDisplayCard());
		if (iconUrl != null) {
			return iconUrl;
		}
		iconUrl = getDisplayCardImageUrl(transition.getTargetBOViewEntity().getCollection().getDisplayCard());
		if (iconUrl != null) {
			return iconUrl;
		}
		iconUrl = getDisplayCardImageUrl(transition.getTargetBOViewEntity().getEntity().getDefaultDisplayCard());
		if (iconUrl != null) {
			return iconUrl;
		}
		iconUrl = transition.getTargetBOViewEntity().getEntity().getIconUrl();
		if (iconUrl != null) {
			return iconUrl;
		}
		// Fixed fallback, so every transition gets an icon URL.
		return "images://mdi/book.svg";
	}

	/**
	 * Returns the avatar image value only when it is interpreted as a literal; a null card or any
	 * other interpreter gives null so the caller tries its next source. A literal card whose value
	 * is null has the same effect.
	 */
	@Nullable
	private static String getDisplayCardImageUrl(final @Nullable DisplayCard displayCard) {
		if (displayCard != null) {
			if (displayCard.getAvatarImageValueInterpreter() == PropertyValueInterpreter.LITERAL) {
				return displayCard.getAvatarImageValue();
			}
		}
		return null;
	}

	/**
	 * Converts design search type configs, in position order, into runtime configs that keep each
	 * enabled flag. CUSTOM_FORM looks up the search form by name on referencedEntity, so
	 * createSearchForms must have run for that entity first; an unknown search type aborts the
	 * build with UnsupportedOperationException. Used for dups manager checkout, many-to-many
	 * pickers and reference pickers, whose builders copy the returned list into an ImmutableList.
	 */
	private static List<ISearchTypeConfig> createSearchTypeConfigs(
			Collection<? extends AbstractSearchTypeConfig> referencePickerSearchTypeConfigs,
			IEntity referencedEntity) {

		final List<ISearchTypeConfig> searchTypes = new LinkedList<>();

		referencePickerSearchTypeConfigs
				.stream()
				.sorted(SORT_SEARCH_TYPES_BY_POS_IN_PARENT)
				.forEach(stc -> {
					switch (stc.getSearchType()) {
						case BY_FORM:
							searchTypes.add(SearchTypeConfigImpl.builtInByFormSearchConfig(stc.isEnabled()));
							break;
						case ADVANCED:
							searchTypes.add(SearchTypeConfigImpl.builtInAdvancedSearchConfig(stc.isEnabled()));
							break;
						case SEMQL:
							searchTypes.add(SearchTypeConfigImpl.builtInSemQLSearchConfig(stc.isEnabled()));
							break;
						case CUSTOM_FORM:
							searchTypes.add(SearchTypeConfigImpl.customSearchConfig(
									stc.isEnabled(),
									referencedEntity.getSearchForm(stc.getCustomForm().getName())));
							break;
						case TEXT:
							searchTypes.add(SearchTypeConfigImpl.builtInTextSearchConfig(stc.isEnabled()));
							break;
						default:
							throw new UnsupportedOperationException(stc.getSearchType() + ": unexpected search type");
					}
				});

		return searchTypes;
	}

	/**
	 * Flattens each bend point i into one array {x1, y1, x2, y2}; a link with two bend points
	 * gives two four-element arrays, and a link without bend points gives an empty list.
	 */
	public static List<int[]> getBendPoints(AbstractLink link) {
		List<int[]> bendPoints = new ArrayList<>(link.getBendPointsSize());
		for (int i = 0; i < link.getBendPointsSize(); i++) {
			bendPoints.add(new int[]{link.getX1(i), link.getY1(i), link.getX2(i), link.getY2(i)});
		}
		return bendPoints;
	}

	/**
	 * Builds a procedure call of the form qualifiedName(expr1,expr2,...) with the argument
	 * expressions ordered by argument position. For example bindings "b" at position 2 and "a" at
	 * position 1 on function S.F give "S.F(a,b)", and a trigger without bindings gives "S.F()".
	 */
	private static String toProcedureSemQLExpression(WorkflowTransitionProcedure trigger) {
		String expr = trigger.getSqlFunction().getQualifiedName() + "(";
		// Sorting a new list leaves the order of the design model's own binding collection
		// untouched.
		List<WorkflowTransitionProcedureArgBinding> args = new ArrayList<>(trigger.getWorkflowTransitionProcedureArgBinding());
		args.sort(Comparator.comparingInt(a -> a.getArgument().getPosition()));
		expr += Joiner.on(',').join(args.stream().map(WorkflowTransitionProcedureArgBinding::getSemQLExpression).collect(Collectors.toList()));
		expr += ")";
		return expr;
	}

	/**
	 * Overload for the usual case where the runtime key and the design property share a name, such
	 * as "Label" or "Description".
	 */
	public static void setTranslations(DefaultLabelProviderImpl pLabelProviderImpl, IUniquelyNamed pRTObject, Object pDesignObject, String... pPropNames) {
		setTranslations(pLabelProviderImpl, pRTObject, pDesignObject, pPropNames, pPropNames);
	}

	/**
	 * For each index, reads the design property named in pDesignProps, plain or computed, through
	 * InvocationUtils, and stores it as the root-locale translation under the runtime name at the
	 * same index. pDesignProps must be at least as long as pRTPropNames, and each property read
	 * must be a String or null or the cast fails.
	 */
	public static void setTranslations(DefaultLabelProviderImpl pLabelProviderImpl, IUniquelyNamed pRTObject,
									   Object pDesignObject, String[] pRTPropNames, String[] pDesignProps) {
		for (int i = 0; i < pRTPropNames.length; i++) {
			String rtPropName = pRTPropNames[i];
			String designPropName = pDesignProps[i];
			String rootValue = (String) InvocationUtils.getSimpleOrComputedProperty(pDesignObject, designPropName);
			// A missing value is stored as an empty string, so every requested key gets a root
			// translation.
			if (rootValue == null) {
				rootValue = "";
			}
			pLabelProviderImpl.setTranslation(pRTObject, Locale.ROOT, rtPropName, rootValue);
		}
	}

	/**
	 * Maps a design atomic type to the runtime physical type by enum name: built-in and
	 * user-defined types use their PhysicalBuiltInType, LOV types are stored as VARCHAR.
	 * PhysicalDataType.valueOf needs a constant with the same name as each PhysicalBuiltInType, or
	 * it throws IllegalArgumentException.
	 */
	private PhysicalDataType atomTypeToPhysicalDataType(final AbstractAtomicType atoType) {
		final PhysicalBuiltInType type;
		if (atoType instanceof BuiltInType) {
			type = ((BuiltInType) atoType).getPhysicalBuiltInType();
		} else if (atoType instanceof UserDefinedType) {
			type = ((UserDefinedType) atoType).getBuiltInType().getPhysicalBuiltInType();
		} else if (atoType instanceof LOVType) {
			type = PhysicalBuiltInType.VARCHAR; // LOV is String
		} else {
			// Null gets its own message so the case can be told apart from an unknown type.
			if (atoType == null) {
				throw new GenerateRuntimeModelException("Cannot convert null type to runtime type");
			}
			throw new GenerateRuntimeModelException("Type not supported");
		}
		return PhysicalDataType.valueOf(type.name());
	}

	/**
	 * Entry point for a complete model; the same as the four-argument overload with
	 * BuildType.FULL.
	 */
	public IModel buildModel(
			final Model pModel,
			long pModelBranchID,
			long pModelEdtionID) {
		return buildModel(pModel, BuildType.FULL, pModelBranchID, pModelEdtionID);
	}


	/**
	 * Creates the runtime model step by step. Every build type gets LOVs, complex types, entities
	 * with references, and model variables; SEMQL_VALIDATION adds search forms and SQL functions,
	 * WELCOME_PAGE adds privilege grants and applications without their actions, and FULL runs all
	 * steps. Steps are ordered so that each name lookup finds an object made by an earlier step.
	 */
	public ModelImpl buildModel(
			final Model pModel,
			final BuildType pBuildType,
			long pModelBranchID,
			long pModelEditionID) throws GenerateRuntimeModelException {
		try {
			// The runtime ID combines the design model's internal ID with the branch and edition
			// given by the caller.
			final ModelIDImpl mid = new ModelIDImpl(pModel.getInternalID(), pModelBranchID, pModelEditionID);
			// The database type is matched by enum name, so DBType needs a constant with the same
			// name as the model configuration's type.
			final ModelImpl modelImpl = new ModelImpl(pModel.getName(), mid, DBType.valueOf(pModel.getModelConfiguration().getType().name()));

			setTranslations(modelImpl.getLabelProvider(), modelImpl, pModel, "Label", "Description");

			// Publishers are built only for FULL runtime models.
			if (pBuildType == BuildType.FULL) {
				createPublishers(
						modelImpl,
						pModel.getPublishers());
			}

			// LOVs come first because initLOV and LOV-typed search parameters look them up by type
			// name; LOV translations are skipped outside FULL builds.
			createLOVs(modelImpl, pModel.getLOVTypes(), pBuildType);
			// Complex types must exist before entities, whose complex attributes look them up by
			// name.
			createComplexTypes(modelImpl, pModel.getComplexTypes());
			// Creates entities, attributes and references; every later step resolves entities and
			// references by name against what this call registers.
			createEntitiesAndReferences(
					modelImpl,
					pModel,
					pBuildType);

			// Search forms need the entities and must exist before forms, steppers, dups managers
			// and business views, which resolve custom search forms by name.
			if (pBuildType == BuildType.FULL || pBuildType == BuildType.SEMQL_VALIDATION) {
				createSearchForms(modelImpl, pModel);
				createSqlFunctions(modelImpl, pModel);
			}

			// Order within a FULL build matters: user-defined jobs must exist before steppers and
			// dups managers fetch them, collections before the forms and business views that
			// reference collection views, and diagrams before applications whose documentation
			// lists them.
			if (pBuildType == BuildType.FULL) {
				createDatabaseViews(modelImpl, pModel);
				createNamedQueries(modelImpl, pModel);
				createDesignRetentionPolicy(modelImpl, pModel);
				this.logicalModelJobFactory.addUserDefinedModelJobs(modelImpl, pModel);
				createCollections(modelImpl, pModel);
				createForms(modelImpl, pModel);
				createModelDiagrams(modelImpl, pModel);
			}

			if (pBuildType == BuildType.FULL) {
				// The workflow factory is required only here, so a lightFactory instance cannot
				// complete a FULL build.
				Preconditions.checkState(this.logicalModelWorkflowFactory != null, "No logicalModelWorkflowFactory has been provided");
				// Steppers come before legacy workflows, whose tasks look up their authoring
				// stepper; workflows and action sets come before business views and applications,
				// which resolve start events, action sets and views by name.
				createSteppers(modelImpl, pModel);
				createDupsManager(modelImpl, pModel);
				logicalModelWorkflowFactory.createWorkflows(modelImpl);
				createLegacyWorkflows(modelImpl, pModel);
				logicalActionSetFactory.createActionSets(modelImpl, pModel);
				createBusinessViews(modelImpl, pModel);
			}

			// WELCOME_PAGE builds also need grants and applications, but createApplications stops
			// each application before the parts that depend on FULL-only steps.
			if (pBuildType == BuildType.FULL ||
					pBuildType == BuildType.WELCOME_PAGE) {
				createModelPrivGrants(modelImpl, pModel);
				createApplications(modelImpl, pModel, pBuildType);
			}

			// Model variables are built for every build type, each with its root-locale
			// description.
			final List<IModelVariable> rtVariables = new ArrayList<>();
			for (final ModelEditionVariable modelVariable : pModel.getModelEditionVariables()) {
				final IModelVariable rtVariable = this.createModelVariable(modelVariable);
				setTranslations(modelImpl.getLabelProvider(), rtVariable, modelVariable, "Description");
				rtVariables.add(rtVariable);
			}
			modelImpl.setVariables(rtVariables);
			return modelImpl;
		} catch (GenerateRuntimeModelException ex) {

			// Only GenerateRuntimeModelException is caught, and it is rethrown as a new exception
			// of the same type built from the caught one; other runtime exceptions leave the
			// method unchanged.
			throw new GenerateRuntimeModelException(ex);
		}
	}



    /**
     * Builds each business view, in name order, on its entity in two passes. The first pass
     * creates every view entity with its form, collection view, display cards, navigation configs,
     * action set, search types and built-in filters; the second adds transitions, which may point
     * at any view entity of the same view and so need the complete entityMap.
     */
    private void createBusinessViews(final ModelImpl modelImpl, final Model pModel) {
        for (final BusinessObjectView boView : ListUtil.sortedCopy(pModel.getBusinessViews(), ObjectUtils.propertyComparator("name"))) {
            // The view is attached to the runtime entity found by the design entity's name; the
            // cast relies on entities being EntityImpl instances.
            final BusinessObjectViewImpl rtBoView =
                    ((EntityImpl) modelImpl.getEntity(boView.getEntity().getEntityName())).addBOView(boView.getName(), boView.getIconUrl());
            rtBoView.setFilter(boView.getFilter());
            rtBoView.setVisible(boView.isVisible());
            setTranslations(modelImpl.getLabelProvider(), rtBoView, boView, "Label", "Description", "RootLabel", "RootPluralLabel", "RootDescription");
            rtBoView.setRequiredRoleName(boView.getRequiredRoleName());
    
            // Keyed by the design view entity, so the root lookup and the transition pass can find
            // the runtime object made for it.
            final Map<BOViewEntity, BOViewEntityImpl> entityMap = new HashMap<>();
            
            List<BOViewEntity> sortedBOViewEntities = boView.getSortedBOViewEntities();
        
            for(BOViewEntity boViewEntity: sortedBOViewEntities) {
                final IEntity entity = modelImpl.getEntity(boViewEntity.getEntity().getName());
                final Form form = boViewEntity.getForm();

                // Form and collection are both required; a view entity missing either aborts the
                // build with a message naming it.
                if (form == null) {
                    throw new GenerateRuntimeModelException("No Form defined on BoViewEntity " + boViewEntity);
                }

                // The form is looked up on the view entity's own runtime entity, where createForms
                // has built it.
                final com.drarara.mdm.runtime.model.logical.Form rtForm = entity.getForm(form.getName());

                final CollectionView collectionView = boViewEntity.getCollection();
                if (collectionView == null) {
                    throw new GenerateRuntimeModelException("No Collection defined on BoViewEntity " + boViewEntity);
                }
                final com.drarara.mdm.runtime.model.logical.CollectionView rtCollectionView = entity.getCollectionView(collectionView.getName());
    
                // Form fields are collected by name from every tab, descending into containers
                // through findFormFields, so a reference navigation config can find its field
                // anywhere in the form; with two fields of the same name the later one wins.
                Map<FormField, ReferenceBrowsingConfig> referenceBrowsingConfigs = new HashMap<>();
                Map<String, FormField> formFields = new HashMap<>();
                rtForm.getFormTabs().forEach(formTab -> formTab.getChildElements().forEach(formElement -> findFormFields(formElement, formFields)));
                
                // Each reference attribute navigation config becomes a browsing config keyed by
                // the runtime form field it belongs to.
                for (ReferenceAttributeNavigationConfig refNavConfig : boViewEntity.getReferenceAttributeNavigationConfigs()) {
                    FormField formAttr = formFields.get(refNavConfig.getFormField().getName());
                    ReferenceBrowsingConfig browsingConfig = createReferenceBrowsingConfig(modelImpl, refNavConfig);
                    referenceBrowsingConfigs.put(formAttr, browsingConfig);
                }
                Map<FormCollection, FormCollectionConfig> formCollectionNavigationConfigs = new HashMap<>();
                for (EmbeddedCollectionNavigation nav : boViewEntity.getEmbeddedCollectionNavigations()) {
                    // Collections absent from the runtime form are skipped and get no navigation
                    // config at all.
                    FormCollection formCollection = rtForm.getFormCollection(nav.getFormCollection().getName());
                    if (formCollection != null) {
                        // A business object view or a modal form gives browsing; any other
                        // mode gives no browsing.
                        //
                        switch (nav.getBrowsingTarget()) {
                            case BUSINESS_OBJECT_VIEW:
                                formCollectionNavigationConfigs.put(formCollection, FormCollectionConfig.businessViewBrowsing(nav.getBusinessObjectView().getName()));
                                break;
                            case MODAL_FORM:
                                formCollectionNavigationConfigs.put(formCollection, FormCollectionConfig.formBrowsing(modelImpl.getEntity(nav.getForm().getEntity().getName()).getForm(nav.getForm().getName())));
                                break;
                            default:
                                formCollectionNavigationConfigs.put(formCollection, FormCollectionConfig.noBrowsing());
                                break;
                        }
                    }
                }
                // The record node card falls back to the view entity's display card, which is
                // itself null when none is set.
                final com.drarara.mdm.runtime.model.logical.DisplayCard displayCard = boViewEntity.getDisplayCard() != null ? entity.getDisplayCard(boViewEntity.getDisplayCard().getName()) : null;
                final com.drarara.mdm.runtime.model.logical.DisplayCard recordDisplayCard = boViewEntity.getRecordNodeDisplayCard() != null ? entity.getDisplayCard(boViewEntity.getRecordNodeDisplayCard().getName()) : displayCard;
                ActionSet actionSet = null;
                // The action set is resolved on the entity of the view entity's collection, which
                // createActionSets has filled earlier in the FULL build.
                if( boViewEntity.getActionSet()!=null ) {
                    IEntity dtEntity = modelImpl.getEntity(boViewEntity.getCollection().getEntity().getName());
                    actionSet = dtEntity.getActionSet(boViewEntity.getActionSet().getName());
                }
                final BOViewEntityImpl rtBoViewEntity = rtBoView.addBOViewEntity(boViewEntity.getName(),
                                                                                 rtForm,
                                                                                 rtCollectionView,
                                                                                 DisplayRecordCount.valueOf(boViewEntity.getDisplayRecordCount().name()),
                                                                                 displayCard,
                                                                                 boViewEntity.isEnableUserDefinedSort(),
                                                                                 boViewEntity.isOverrideDefaultSort(),
                                                                                 boViewEntity.getSortExpression(),
                                                                                 referenceBrowsingConfigs, entity, formCollectionNavigationConfigs, actionSet, recordDisplayCard);
                rtBoViewEntity.setGridAllowed(boViewEntity.isGridAllowed());
                rtBoViewEntity.setTableAllowed(boViewEntity.isTableAllowed());
                rtBoViewEntity.setListAllowed(boViewEntity.isListAllowed());
                rtBoViewEntity.setOutlineVisible(boViewEntity.isOutlineVisible());
                // Search types are added in design position order, so the runtime list keeps the
                // order shown in the design.
                boViewEntity.getByPositionSearchTypeConfigs().stream()
                        .sorted(SORT_SEARCH_TYPES_BY_POS_IN_PARENT)
                        .forEach(stc -> {
                            // One case per search type.
                            // A type not covered here aborts the whole model build.
                            switch (stc.getSearchType()) {
                                case BY_FORM:
                                    rtBoViewEntity.addBuiltInByFormSearchConfig(stc.isEnabled());
                                    break;
                                case ADVANCED:
                                    rtBoViewEntity.addBuiltInAdvancedSearchConfig(stc.isEnabled());
                                    break;
                                case SEMQL:
                                    rtBoViewEntity.addBuiltInSemQLSearchConfig(stc.isEnabled());
                                    break;
                                case TEXT:
                                    rtBoViewEntity.addBuiltInTextSearchConfig(stc.isEnabled());
                                    break;
                                case CUSTOM_FORM:
                                    rtBoViewEntity.addCustomSearchConfig(stc.isEnabled(), entity.getSearchForm(stc.getCustomForm().getName()));
                                    break;
                                default:
                                    throw new IllegalStateException("Not Supported " + stc.getSearchType());
                            }
                        });

                // Built-in filters are owned by the view entity's unique name and come back sorted
                // by name from createBuiltInFilters.
                rtBoViewEntity.setBuiltInFilters(createBuiltInFilters(modelImpl, rtBoViewEntity.getUniqueName(), boViewEntity.getBusinessEntityBuiltInFilters()));
                entityMap.put(boViewEntity, rtBoViewEntity);
            }
            // Set the root entity of the view.
            rtBoView.setRootBOViewEntity(entityMap.get(boView.getRootBOViewEntity()));
            rtBoView.setEnableHierarchyView(boView.isEnableHierarchyView());
            rtBoView.setUseHierarchyOnOpen(boView.isUseHierarchyOnOpen());
            rtBoView.setDisplayRootNodeAs( FormTabDisplay.valueOf(boView.getDisplayRootNodeAs().name()) );
 
            /* Transitions are created in a second pass, once every view entity
               they may target is in entityMap.
             */

            for (final BOViewEntity boViewEntity : boView.getBOViewEntities()) {
                final BOViewEntityImpl rtBoViewEntity = entityMap.get(boViewEntity);
                for (final BOViewTransition trans : boViewEntity.getSortedTransitions()) {
                    final BOViewTransitionImpl transitionImpl = rtBoViewEntity.addTransition(trans.getName());
                    transitionImpl.setUseCustomLabel(trans.isUseCustomLabel());
            		// Label, plural label and description translations are stored only for
            		// transitions that use a custom label.
            		if (trans.isUseCustomLabel()) {
            			setTranslations(modelImpl.getLabelProvider(), transitionImpl, trans, "Label", "PluralLabel", "Description");
            		}

                    transitionImpl.setTransitionType(TransitionType.valueOf(trans.getTransitionType().name()));
                    // Resolving the target here works because the first pass put every view entity
                    // of this view into entityMap.
                    transitionImpl.setTargetBOViewEntity(entityMap.get(trans.getTargetBOViewEntity()));
                    transitionImpl.setDisplayFormTabAs( FormTabDisplay.valueOf(trans.getDisplayFormTabAs().name()) );
                    transitionImpl.setIconUrl(findTransitionIconUrl(trans));
                    transitionImpl.setVisibleAsFormTabCondition(trans.getVisibleInFormTabCondition());
                    transitionImpl.setEnableHierarchyInterpreter( com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf( trans.getEnableHierarchyInterpreter().name() ) );
                    transitionImpl.setTransitionVisibleInterpreter( com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf( trans.getTransitionVisibleInterpreter().name() ) );

                    // Fully qualified transitions carry their own filter and path; other
                    // transitions refer to a form collection by name.
                    if (com.drarara.platform.md.domain.model.TransitionType.FULLY_QUALIFIED == trans.getTransitionType()) {
                        transitionImpl.setFilter(trans.getFilter());
                        transitionImpl.setTransitionPath(trans.getTransitionPath());
                    } else {
                        transitionImpl.setFormCollection(trans.getFormCollection().getName());
                    }

                    // With a LITERAL interpreter the value "1" means true and anything else, null
                    // included, means false; with SEMQL the expression is kept for evaluation at
                    // runtime; any other interpreter leaves the flag unset.
                    switch (trans.getEnableHierarchyInterpreter()) {
                        case LITERAL:
                            transitionImpl.setEnableHierarchy("1".equals(trans.getEnableHierarchy()));
                            break;
                        case SEMQL:
                            transitionImpl.setEnableHierarchy(trans.getEnableHierarchy());
                            break;
                        default: break; // Do nothing
                    }

                    // Same rule as for the hierarchy flag: "1" is true for LITERAL, and the raw
                    // expression is kept for SEMQL.
                    switch (trans.getTransitionVisibleInterpreter()) {
                        case LITERAL:
                            transitionImpl.setTransitionVisible( "1".equals( trans.getTransitionVisible() ) );
                            break;
                        case SEMQL:
                            transitionImpl.setTransitionVisible( trans.getTransitionVisible() );
                            break;
                        default: break; // Do nothing
                    }

                    transitionImpl.setExpandHierarchyByDefault( trans.isExpandHierarchyByDefault() );
                    transitionImpl.setDisplayTransitionNodeAs( FormTabDisplay.valueOf(trans.getDisplayTransitionNodeAs().name()) );
                }
            }
        }
    }

    /**
     * Resolves how a reference field navigates. No config, no mode or NOT_NAVIGABLE gives not
     * navigable; MODAL_FORM opens the configured form, else the referenced entity's default form,
     * else nothing; BUSINESS_OBJECT_VIEW opens the named view when one is set. A mode without a
     * branch here throws IllegalArgumentException.
     */
    private ReferenceBrowsingConfig createReferenceBrowsingConfig(ModelImpl modelImpl, ReferenceAttributeNavigationConfig refNavConfig) {
        if (refNavConfig == null || refNavConfig.getNavigationMode() == null || refNavConfig.getNavigationMode() == NavigationMode.NOT_NAVIGABLE) {
            return ReferenceBrowsingConfig.notNavigable();
        } else if (refNavConfig.getNavigationMode() == NavigationMode.MODAL_FORM) {
            if (refNavConfig.getForm() != null) {
                String targetFormName = refNavConfig.getForm().getName();
                // The target form is looked up on the entity that owns the form, which may differ
                // from the field's referenced entity.
                com.drarara.mdm.runtime.model.logical.Form targetForm = modelImpl.getEntity(refNavConfig.getForm().getEntity().getName()).getForm(targetFormName);
                return ReferenceBrowsingConfig.modalForm(targetForm);
            } else {
                // Without an explicit form the referenced entity's default form is used; no
                // referenced entity or no default form leaves the reference not navigable.
                Entity targetEntity = refNavConfig.getFormField().getReferencedEntity();
                if (targetEntity != null && targetEntity.getDefaultForm() != null) {
                    String targetFormName = targetEntity.getDefaultForm().getName();
                    com.drarara.mdm.runtime.model.logical.Form targetForm = modelImpl.getEntity(targetEntity.getName()).getForm(targetFormName);
                    return ReferenceBrowsingConfig.modalForm(targetForm);
                } else {
                    return ReferenceBrowsingConfig.notNavigable();
                }
            }
        } else if (refNavConfig.getNavigationMode() == NavigationMode.BUSINESS_OBJECT_VIEW) {
            if (refNavConfig.getBusinessObjectView() != null) {
                return ReferenceBrowsingConfig.boView(refNavConfig.getBusinessObjectView().getName());
            } else {
                return ReferenceBrowsingConfig.notNavigable();
            }
        } else {
            throw new IllegalArgumentException("Unsupported NavigationMode" + refNavConfig.getNavigationMode());
        }
    }

    /**
     * Copies each database view with its columns sorted by position in parent; the view type is
     * matched by enum name and the entity is kept only by name.
     */
    private void createDatabaseViews(ModelImpl runtimeModel, Model designModel) {
        designModel.getDatabaseViews().forEach(databaseView ->
                runtimeModel.addDatabaseView(LDatabaseView.builder()
                        .name(databaseView.getName())
                        .physicalName(databaseView.getPhysicalName())
                        .viewType(LDatabaseView.ViewType.valueOf(databaseView.getViewType().name()))
                        .entityName(databaseView.getEntity().getName())
                        .filterExpression(databaseView.getFilter())
                        .columns(databaseView.getDatabaseViewColumns().stream()
                                .sorted(Comparator.comparing(DatabaseViewColumn::getPosInParent))
                                .map(column -> LDatabaseView.Column.builder()
                                        .alias(column.getAlias())
                                        .semQLExpression(column.getSemQLExpression())
                                        .build())
                                .collect(Collectors.toList()))
                        .build()));
    }

    /**
     * Registers each SQL function or procedure with its arguments in the design's sorted order and
     * its root-locale description.
     */
    private void createSqlFunctions(ModelImpl modelImpl, Model pModel) {
        final DefaultLabelProviderImpl labelProvImpl = modelImpl.getLabelProvider();
        for (final SqlFunction s : pModel.getSqlFunctions()) {
            final SqlFunctionImpl impl = modelImpl.addSqlFunction(s.getQualifiedName(), s.getCategories(), s.isAggregateFunction(), s.isProcedure());
            for (final FunctionArgument arg : s.getSortedFunctionArguments()) {
                impl.addFunctionArgument(arg.getName(), arg.isMandatory(), arg.isArray());
            }
            setTranslations(labelProvImpl, impl, s, "Description");
        }
    }

    /**
     * Creates, for each entity, its search forms with parameters in posInForm order. Each
     * parameter gets a DataTypeInfo, carrying the LOV for LOV-typed parameters, and a property map
     * that depends on its display type: LOV display and sort modes for drop-downs, lookup settings
     * for value pickers, nothing for other types.
     */
    private void createSearchForms(ModelImpl modelImpl, Model pModel) {
        final DefaultLabelProviderImpl labelProvImpl = modelImpl.getLabelProvider();
        for (Entity e : pModel.getEntities()) {
            for (SearchForm sf : e.getSearchForms()) {
                // Search forms are attached to the runtime entities that
                // createEntitiesAndReferences registered under the same name.
                SearchFormImpl searchForm = ((EntityImpl) modelImpl.getEntity(e.getName())).addSearchForm(sf.getName(), sf.getSemQLCondition());
                List<SearchParameter> orderedParams = new ArrayList<>(sf.getSearchParameters());
                orderedParams.sort(Comparator.comparingInt(SearchParameter::getPosInForm));
                for (SearchParameter sp : orderedParams) {
                    DataTypeInfo dtInfo;
                    if (sp.getAbstractAtomicType() instanceof LOVType) {
                        // LOV-typed parameters reference the LOV built by createLOVs, looked up by
                        // the LOV type's name.
                        ILov lov = modelImpl.getLov(sp.getAbstractAtomicType().getName());
                        dtInfo = new DataTypeInfo(atomTypeToLogicalDataType(sp.getAbstractAtomicType()), sp.getLength(), sp.getPrecision(), sp.getScale(), lov, false, null);
                    } else {
                        dtInfo = new DataTypeInfo(atomTypeToLogicalDataType(sp.getAbstractAtomicType()), sp.getLength(), sp.getPrecision(), sp.getScale());
                    }
                    final SearchDisplayType displayType = translateSearchDisplayType(sp.getDisplayType());
                    Map<String, Object> displayProperties = new HashMap<>();
                    // A parameter without a display type fails here with NullPointerException,
                    // since translateSearchDisplayType passes null through.
                    switch (Objects.requireNonNull(displayType)) {
                        case DROP_DOWN:
                            // LOV display and sort modes apply only to LOV-typed parameters; a
                            // drop-down on another type gets an empty property map.
                            if (dtInfo.getLov() != null) {
                                displayProperties.put("lovDisplayMode", translateLovDisplayMode(sp.getLovDisplayMode()));
                                displayProperties.put("lovSortMode", translateLovSortMode(sp.getLovSortMode()));
                            }
                            break;
                        case VALUE_PICKER:
                            displayProperties.put("boundSelectExpression", sp.getBoundSelectExpression());
                            if (sp.getLookupEntity() != null) {
                                displayProperties.put("dataLookupEntity", sp.getLookupEntity().getName());
                            }
                            displayProperties.put("dataLookupFilter", sp.getFilterExpression());
                            displayProperties.put("dataLookupPrimaryTextExpression", sp.getPrimaryTextExpression());
                            displayProperties.put("dataLookupSecondaryTextExpression", sp.getSecondaryTextExpression());

                            displayProperties.put("dataLookupUsesDistinct",sp.isUseDistinct());
                            // With distinct values the lookup may show counts and sort by count;
                            // without distinct it uses the sort expression instead, so a parameter
                            // gets one of the two sort settings, not both.
                            if(sp.isUseDistinct()){
                                displayProperties.put("dataLoookupDisplaysCount",sp.isDisplayCount());
                                // ASCENDING gives TRUE, DESCENDING gives FALSE, and anything else stores
                                // an explicit null under the key, which HashMap allows.
                                switch (sp.getSortByCount()){
                                    case ASCENDING:   displayProperties.put("dataLookupSortByCount",Boolean.TRUE); break;
                                    case DESCENDING:  displayProperties.put("dataLookupSortByCount",Boolean.FALSE); break;
                                    default: displayProperties.put("dataLookupSortByCount",null); break;
                                }
                                break;
                            }else{
                                displayProperties.put("dataLookupSortExpression", sp.getSortExpression());
                            }
                            break;
                        default:
                            break;
                    }
                    // The parameter is added first and its description and label are then keyed on
                    // the runtime object returned by addSearchParameter.
                    setTranslations(labelProvImpl,
                            searchForm.addSearchParameter(sp.getName(),
                                    sp.getBindVariableName(),
                                    dtInfo,
                                    displayType,
                                    displayProperties),
                            sp, "Description", "Label");
                }
                // Form-level description, label and search tip are translated after all parameters
                // are added.
                setTranslations(labelProvImpl, searchForm, sf, "Description", "Label", "SearchTip");
            }
        }
    }

    /**
     * Matches the runtime enum constant by name; null stays null, and a name without a runtime
     * counterpart throws IllegalArgumentException.
     */
    private SearchDisplayType translateSearchDisplayType(com.drarara.platform.md.domain.model.SearchDisplayType displayType) {
        if (displayType == null) {
            return null;
        }
        return Enum.valueOf(SearchDisplayType.class, displayType.name());
    }




    /**
     * Same by-name translation for LOV display modes; null in gives null out.
     */
    private FieldDisplayDescriptor.LovDisplayMode translateLovDisplayMode(LovDisplayMode lovDisplayMode) {
        if (lovDisplayMode == null) {
            return null;
        }

        return FieldDisplayDescriptor.LovDisplayMode.valueOf((FieldDisplayDescriptor.LovDisplayMode.class), lovDisplayMode.name());
    }

    /**
     * Same by-name translation for LOV sort modes; null in gives null out.
     */
    private FieldDisplayDescriptor.LovSortMode translateLovSortMode(LovSortMode lovSortMode) {
        if (lovSortMode == null) {
            return null;
        }

        return FieldDisplayDescriptor.LovSortMode.valueOf(FieldDisplayDescriptor.LovSortMode.class, lovSortMode.name());
    }

    /**
     * Builds every model diagram with its display flags, entity shapes, reference links and
     * extension links. Shapes are built first and kept in shapeMap so links can resolve their end
     * shapes; a link whose end shape is not among this diagram's shapes gets null for that end.
     * The complete list replaces the model's diagrams at the end.
     */
    private void createModelDiagrams(ModelImpl pModelImpl, Model pModel) {
        final List<IModelDiagram> rtDiags = new ArrayList<>();

        for (final ModelDiagram diag : pModel.getModelDiagrams()) {
            final ModelDiagramImpl rtDiag = new ModelDiagramImpl(diag.getName());
            rtDiag.setIconUrl(diag.getIconUrl());
            rtDiag.setShowForeignAttr(diag.isShowForeignAttr());
            rtDiag.setShowDataType(diag.isShowDataType());
            rtDiag.setShowInheritedAttr(diag.isShowInheritedAttr());
            rtDiag.setShowInheritLinkName(diag.isShowInheritLinkName());
            rtDiag.setShowReferenceCardinality(diag.isShowReferenceCardinality());
            rtDiag.setShowReferenceName(diag.isShowReferenceName());
            rtDiag.setShowReferenceRoles(diag.isShowReferenceRoles());

            setTranslations(pModelImpl.getLabelProvider(), rtDiag, diag, "Label", "Description");
            rtDiags.add(rtDiag);

            final Map<EntityShape, EntityShapeImpl> shapeMap = new HashMap<>();

            for (final EntityShape entityShape : diag.getEntityShapes()) {

                // Each shape refers to the runtime entity of the same name; position and size come
                // from copyShapeInfo.
                final EntityShapeImpl rtEntityShape = rtDiag
                        .addEntityShape(pModelImpl.getEntity(entityShape.getEntity().getName()));
                copyShapeInfo(entityShape, rtEntityShape);
                rtEntityShape.setFontTitleColor(entityShape.getFontTitleColor());
                rtEntityShape.setBorderColor(entityShape.getBorderColor());
                shapeMap.put(entityShape, rtEntityShape);
            }

            for (final ReferenceLink refLink : diag.getReferenceLinks()) {
                final EntityShapeImpl fromShape = shapeMap.get(refLink.getFromShape());
                final EntityShapeImpl toShape = shapeMap.get(refLink.getToShape());

                // The runtime reference is looked up by name, so createEntitiesAndReferences must
                // have registered it.
                rtDiag.addReferenceLink(pModelImpl.getReference(refLink.getReference().getName()), fromShape, toShape,
                        getBendPoints(refLink), refLink.getWidth(), refLink.isAbsoluteBendPoints());
            }

            for (final ExtensionLink link : diag.getExtensionLinks()) {
                final EntityShapeImpl fromShape = shapeMap.get(link.getFromShape());
                final EntityShapeImpl toShape = shapeMap.get(link.getToShape());

                rtDiag.addExtensionLink(fromShape, toShape, getBendPoints(link), link.getWidth(),
                        link.isAbsoluteBendPoints());
            }
        }

        pModelImpl.setModelDiagrams(rtDiags);
    }

    /**
     * Builds a single variable; the type is matched to DataType by enum name and the on-error
     * value is taken in its typed form.
     */
    public IModelVariable createModelVariable(ModelEditionVariable pModelVariable) {

        DataType rtType = DataType.valueOf(pModelVariable.getType().name());

        ModelVariableImpl rtVariable = new ModelVariableImpl(pModelVariable.getName(), rtType);
        rtVariable.setProviderName(pModelVariable.getProviderName());
        rtVariable.setQueryString(pModelVariable.getQueryString());
        rtVariable.setOnErrorValue(pModelVariable.getTypedOnErrorValue());
        return rtVariable;
    }

    /**
     * Walks a form element tree depth first: containers contribute their children, fields are put
     * in the map under their name, and other elements such as charts are ignored.
     */
    private void findFormFields(FormElement element, final Map<String, FormField> allFormFields) {
        if (element instanceof FormContainer) {
            FormContainer container = (FormContainer) element;
            container.getChildElements().forEach(childElement -> findFormFields(childElement, allFormFields));
        } else if (element instanceof FormField) {
            allFormFields.put(((FormField) element).getName(), (FormField) element);
        }
    }

    /**
     * Builds each non-disabled application, in name order, with display settings, colors,
     * documentation and translations. FULL builds go on to create the folder action tree,
     * navigation groups and global search configuration, which need business views, action sets
     * and workflows that only FULL builds create.
     */
    private void createApplications(final ModelImpl pModelImpl, final Model pModel, final BuildType pBuildType) {
        for (final Application application : ListUtil.sortedCopy(
                Collections2.filter(pModel.getApplications(), candidate -> isApplicationVisible(candidate)),
                ObjectUtils.propertyComparator(new String[]{"name"}))) {

            // LABEL is used when the design leaves the sort strategy unset; otherwise the strategy
            // is matched by its string form.
            ApplicationSortStrategy sortStrategy = ApplicationSortStrategy.LABEL;

            if (application.getSortStrategy() != null) {
                sortStrategy = ApplicationSortStrategy.valueOf(application.getSortStrategy().toString());
            }

            DashboardScope dashboardScope = DashboardScope.valueOf(application.getDashboardScope().name());

            // The visible flag is true only for Visibility.VISIBLE; disabled applications were
            // filtered out above.
            final ApplicationImpl applicationImpl = pModelImpl.addApplication(application.getName(), sortStrategy, dashboardScope, Visibility.VISIBLE == application.getVisibility());

            applicationImpl.setApplicationTitle(application.getApplicationTitle());
            applicationImpl.setApplicationTitlecolor(application.getTitleColor());
            applicationImpl.setAvatarImageUrl(application.getAvatarImageUrl());
            applicationImpl.setCoverImageUrl(application.getCoverImageUrl());
            applicationImpl.setLogoUrl(application.getLogoUrl());
            applicationImpl.setFavIcon(application.getFavIcon());
            applicationImpl.setEntitiesListEnabled(application.isEntitiesListEnabled());
            applicationImpl.setActivitiesSectionEnabled(application.isActivitiesSectionEnabled());
            applicationImpl.setHomeSectionEnabled(application.isHomeSectionEnabled());
            applicationImpl.setRequiredRoleName(application.getRequiredRoleName());
            applicationImpl.setEntitiesListRequiredRoleName(application.getEntitiesListRequiredRoleName());

            applicationImpl.setCertificationQueueEnabled(application.isCertificationQueueEnabled());
            applicationImpl.setCertificationQueueRoleName(application.getCertificationQueueRequiredRoleName());
            applicationImpl.setDashboardEnabled(application.isDashboardEnabled());
            applicationImpl.setDashboardRequiredRoleName(application.getDashboardRequiredRoleName());
            applicationImpl.setLineageEnabled(application.isLineageEnabled());
            applicationImpl.setLineageRequiredRoleName(application.getLineageRequiredRoleName());
            applicationImpl.setErrorsNavigationEnabled(application.isErrorsNavigationEnabled());
            applicationImpl.setErrorsNavigationRoleName(application.getErrorsNavigationRequiredRoleName());

            applicationImpl.setTitleBarDefaultColor(application.getTitleBarDefaultColor());
            applicationImpl.setTitleBarDefaultContrastColor(application.getTitleBarDefaultContrastColor());
            applicationImpl.setTitleBarErrorColor(application.getTitleBarErrorColor());
            applicationImpl.setTitleBarErrorContrastColor(application.getTitleBarErrorContrastColor());
            applicationImpl.setTitleBarAuthoringColor(application.getTitleBarAuthoringColor());
            applicationImpl.setTitleBarAuthoringContrastColor(application.getTitleBarAuthoringContrastColor());

            applicationImpl.setTitleNavBarDefaultColor(application.getTitleNavBarDefaultColor());
            applicationImpl.setTitleNavBarDefaultContrastColor(application.getTitleNavBarDefaultContrastColor());
            applicationImpl.setTitleNavBarErrorColor(application.getTitleNavBarErrorColor());
            applicationImpl.setTitleNavBarErrorContrastColor(application.getTitleNavBarErrorContrastColor());
            applicationImpl.setTitleNavBarAuthoringColor(application.getTitleNavBarAuthoringColor());
            applicationImpl.setTitleNavBarAuthoringContrastColor(application.getTitleNavBarAuthoringContrastColor());

            applicationImpl.setPrimaryColor(application.getPrimaryColor());
            applicationImpl.setSecondaryColor(application.getSecondaryColor());
            applicationImpl.setErrorColor(application.getErrorColor());

            applicationImpl.setDocumentationConfig(buildDocumentationConfig(pModelImpl, application));

            setTranslations(pModelImpl.getLabelProvider(), applicationImpl, application, "Label", "Description", "ApplicationTitle");

            // Actions, navigation and global search are only built for full builds
            if (pBuildType != BuildType.FULL) {
                continue;
            }

            // Builds the whole action tree from the root folder; start workflow actions whose
            // workflow or start event is missing are dropped inside it.
            final FolderAction rootFolderAction = createFolderAction(pModelImpl.getLabelProvider(), applicationImpl.getUniqueName(), application.getRootFolderAction(), pModelImpl);
            applicationImpl.initApplicationActions(rootFolderAction, application.getDefaultAction().getName());
            // Navigation groups find actions by name in an index of every action in the tree;
            // Maps.uniqueIndex throws IllegalArgumentException if two actions share a name.
            applicationImpl.setNavigationGroups(createNavigationGroups(application.getNavigationConfig(), Maps.uniqueIndex(rootFolderAction.actionWithAllContainedActions(), AppAction::name), pModelImpl.getLabelProvider()));


            // Map Global search config
            final GlobalSearchConfig mdaGSConfig = application.getGlobalSearchConfig();
            final GlobalSearchConfigImpl rtGSConfig = new GlobalSearchConfigImpl(mdaGSConfig.isDisplaySearchForDropdown(), mdaGSConfig.isSortBOViewsAlphabetically());

            // Global search views are processed in position order, so the runtime config keeps
            // that order.
            for (final GlobalSearchBoView mdaGSBoView : Ordering.natural().onResultOf(GlobalSearchBoView::getPosition).sortedCopy(mdaGSConfig.getGlobalSearchBoViews())) {
                final BusinessObjectView mdaBoView = mdaGSBoView.getBusinessObjectView();
                final IBusinessObjectView rtBoView = pModelImpl.getEntity(mdaBoView.getEntity().getEntityName()).getBOView(mdaBoView.getName());
                final BusinessEntitySearchTypeConfig mdaSearchType = mdaGSBoView.getSearchTypeConfig();

                ISearchParameter rtSearchParameter =  null;
                // Finds the runtime search type of the view's root entity that matches the design
                // config; Iterables.find throws NoSuchElementException when the root entity has no
                // such search type.
                final ISearchTypeConfig rtSearchType = Iterables.find(rtBoView.getRootBOViewEntity().getSearchTypeConfigs(), typeConfig -> matchesSearchTypeConfig(mdaSearchType, typeConfig));
                // Only a custom search form has parameters, so only then is the named parameter
                // looked up; for built-in search types it stays null.
                if(rtSearchType.isCustomSearch()){
                    final ISearchForm rtSearchForm = rtBoView.getRootBOViewEntity().getEntity().getSearchForm(mdaSearchType.getCustomForm().getName());
                    rtSearchParameter = Iterables.find(rtSearchForm.getSearchParameters(), param -> hasSearchParameterNamed(mdaGSBoView, param));
                }
                final IGlobalSearchBoView gsbov = rtGSConfig.addGlobalSearchBoView(mdaGSBoView.getName(), mdaGSBoView.getPosition(), rtBoView, BrowseBusinessViewAction.ViewType.valueOf(mdaGSBoView.getViewType().name()), rtSearchType, rtSearchParameter, mdaGSBoView.getMaxResults());
                setTranslations(pModelImpl.getLabelProvider(), gsbov, mdaGSBoView, "Label");
            }
            applicationImpl.setGlobalSearchConfig(rtGSConfig);

            applicationImpl.setHistoryBrowsingEnabled(application.isHistoryBrowsingEnabled());
            applicationImpl.setHistoryBrowsingRequiredRole(application.getHistoryBrowsingRequiredRole());
        }
    }

    /**
     * Resolves the diagrams listed in the application's documentation config, in position order,
     * against the diagrams already on the model, matching by name; a missing one aborts with
     * IllegalStateException. The documentation text defaults to empty when unset.
     */
    @Nonnull
    private DocumentationConfig buildDocumentationConfig(final ModelImpl pModelImpl, final Application application) {
        final ImmutableList<IModelDiagram> modelDiagrams = application.getDocumentationConfig()
                .getDocumentationConfigDiagrams()
                .stream()
                .sorted(Comparator.comparingInt(DocumentationConfigDiagram::getPosition))
                .map(diagramRef -> pModelImpl.getModelDiagrams().stream()
                        .filter(diagram -> diagramRef.getModelDiagram().getName().equals(diagram.getName()))
                        .findFirst().orElseThrow(
                                () -> new IllegalStateException(
                                        "Diagram " + diagramRef.getModelDiagram().getName() + " not found in model under construction")))
                .collect(GuavaCollectors.toImmutableList());

        final DocumentationConfig rtConfig = DocumentationConfig.builder(application.getName())
                .documentation(StringUtils.nullToEmpty(application.getDocumentationConfig().getDocumentation()))
                .modelDiagrams(modelDiagrams)
                .build();
        // The documentation text is also stored as a root translation keyed on the config built
        // for this application.
        setTranslations(pModelImpl.getLabelProvider(), rtConfig, application.getDocumentationConfig(), "Documentation");
        return rtConfig;
    }

    /**
     * Converts navigation groups in position order; each group resolves its actions through
     * actionsByName.
     */
    private ImmutableList<AbstractNavigationGroup> createNavigationGroups(NavigationConfig navigationConfig,
                                                                          final ImmutableMap<String, AppAction> actionsByName, final DefaultLabelProviderImpl labelProvider) {

        final ImmutableList<com.drarara.platform.md.domain.model.AbstractNavigationGroup> sortedDtGroups = Ordering.natural()
                .onResultOf(com.drarara.platform.md.domain.model.AbstractNavigationGroup::getPosition)
                .immutableSortedCopy(navigationConfig.getNavigationGroups());

        return FluentIterable.from(sortedDtGroups)
                .transform(group -> toNavigationGroup(actionsByName, navigationConfig, labelProvider, group))
                .toList();
    }

    /**
     * Recursively builds a folder action. Its children are sorted by position in folder and
     * converted by concrete type, sub-folders by calling this method again; a start workflow
     * action that cannot be created is left out, and an action type without a branch aborts with
     * IllegalArgumentException. The folder itself gets the shared properties, its folder path and
     * the built children.
     */
    private FolderAction createFolderAction(final DefaultLabelProviderImpl labelProvider, final String applicationUniqueName, final com.drarara.platform.md.domain.model.FolderAction designTimeFolderAction, final ModelImpl model) {
        final ImmutableList.Builder<AppAction> childActions = new ImmutableList.Builder<>();

        final List<AbstractAppAction> sortedDesignTimeChildActions = Ordering.natural().onResultOf(AbstractAppAction::getPosInFolder).sortedCopy(designTimeFolderAction.getChildActions());

        for (final AbstractAppAction designTimeAppAction : sortedDesignTimeChildActions) {
            if (designTimeAppAction instanceof com.drarara.platform.md.domain.model.FolderAction) {
                childActions.add(createFolderAction(labelProvider, applicationUniqueName, (com.drarara.platform.md.domain.model.FolderAction) designTimeAppAction, model));
            } else if (designTimeAppAction instanceof com.drarara.platform.md.domain.model.BrowseBusinessViewAction) {
                childActions.add(createBrowseBusinessViewAction(labelProvider, applicationUniqueName, (com.drarara.platform.md.domain.model.BrowseBusinessViewAction) designTimeAppAction, model));
            } else if (designTimeAppAction instanceof GlobalSearchAction) {
                childActions.add(createGlobalSearchAction(labelProvider, applicationUniqueName, (GlobalSearchAction) designTimeAppAction));
            } else if (designTimeAppAction instanceof MyTasksAction) {
                childActions.add(createMyTasksAction(labelProvider, applicationUniqueName, (MyTasksAction) designTimeAppAction));
            } else if (designTimeAppAction instanceof UrlAction) {
                childActions.add(createUrlAction(labelProvider, applicationUniqueName, (UrlAction) designTimeAppAction));
            } else if (designTimeAppAction instanceof ViewProfileAction) {
                childActions.add(createViewProfileAction(labelProvider, applicationUniqueName, (ViewProfileAction) designTimeAppAction));
            } else if (designTimeAppAction instanceof ImportDataAppAction) {
                childActions.add(createImportDataAppAction(labelProvider, applicationUniqueName, (ImportDataAppAction) designTimeAppAction, model));
            } else if (designTimeAppAction instanceof CreateDataAppAction) {
                childActions.add(createCreateDataAppAction(labelProvider, applicationUniqueName, (CreateDataAppAction) designTimeAppAction, model));
            } else if (designTimeAppAction instanceof BrowseEntitiesFolderAction) {
                childActions.add(createBrowseEntitiesAppAction(labelProvider, applicationUniqueName, (BrowseEntitiesFolderAction) designTimeAppAction));
            } else if (designTimeAppAction instanceof OpenDashboardAction) {
                childActions.add(createOpenDashboardAppAction(labelProvider, applicationUniqueName, (OpenDashboardAction) designTimeAppAction));
            } else if (designTimeAppAction instanceof OpenDocumentationAction) {
                childActions.add(createOpenDocumentationAppAction(labelProvider, applicationUniqueName, (OpenDocumentationAction) designTimeAppAction));
            } else if (designTimeAppAction instanceof StartWorkflowAction) {
                // May return null when the workflow or start event is missing; nothing is added
                // then.
                final com.drarara.mdm.runtime.model.logical.StartWorkflowAction startWorkflowAction = maybeCreateStartWorkflowAction(labelProvider,
                        applicationUniqueName, (StartWorkflowAction) designTimeAppAction, model);
                if (startWorkflowAction != null) {
                    childActions.add(startWorkflowAction);
                }
            } else {
                throw new IllegalArgumentException("Unhandled action type: " + designTimeAppAction);
            }
        }

        final FolderAction.Builder actionBuilder = FolderAction.builder();
        buildSharedActionProperties(actionBuilder, designTimeFolderAction);

        final FolderAction folderAction = actionBuilder
                .applicationName(applicationUniqueName)
                .folderPath(designTimeFolderAction.getFolderPath())
                .childActions(childActions.build())
                .build();

        // Folders translate label and description unconditionally, while the other actions do so
        // only when they use a custom label.
        setTranslations(labelProvider, folderAction,
                designTimeFolderAction, "Label",
                "Description");
        return folderAction;
    }


    /**
     * Builds the view-profile action, which has nothing beyond the shared properties and the
     * application name.
     */
    private com.drarara.mdm.runtime.model.logical.ViewProfileAction createViewProfileAction(DefaultLabelProviderImpl labelProvider,
                                                                                             String applicationUniqueName, com.drarara.platform.md.domain.model.ViewProfileAction designTimeAppAction) {
        com.drarara.mdm.runtime.model.logical.ViewProfileAction.Builder actionBuilder = com.drarara.mdm.runtime.model.logical.ViewProfileAction.builder();
        buildSharedActionProperties(actionBuilder, designTimeAppAction);

        final com.drarara.mdm.runtime.model.logical.ViewProfileAction action = actionBuilder
                .applicationName(applicationUniqueName)
                .build();

        // Without a custom label no label translation is stored for the action.
        if (action.useCustomLabel()) {
            setTranslations(labelProvider, action, designTimeAppAction, "Label", "Description");
        }
        return action;
    }

    
    /**
     * URL actions add the URL and the link target, matched by enum name.
     */
    private com.drarara.mdm.runtime.model.logical.UrlAction createUrlAction(DefaultLabelProviderImpl labelProvider, String applicationUniqueName, UrlAction designTimeAppAction) {
        final com.drarara.mdm.runtime.model.logical.UrlAction.Builder actionBuilder = com.drarara.mdm.runtime.model.logical.UrlAction.builder();
        buildSharedActionProperties(actionBuilder, designTimeAppAction);
        final com.drarara.mdm.runtime.model.logical.UrlAction action = actionBuilder
            .applicationName(applicationUniqueName)
            .url(designTimeAppAction.getUrl())
            .target(com.drarara.mdm.runtime.model.logical.UrlAction.UrlActionTarget.valueOf(designTimeAppAction.getTarget().name()))
            .build();
        
        if (action.useCustomLabel()) {
            setTranslations(labelProvider, action, designTimeAppAction, "Label", "Description");
        }
        return action;
    }
    
    /**
     * The import action is found through its action set: entity by name, action set on that entity
     * by name, then the action by name, cast to ImportAction. createActionSets must have built the
     * set, and an action of another kind fails with ClassCastException.
     */
    private com.drarara.mdm.runtime.model.logical.ImportDataAppAction createImportDataAppAction(DefaultLabelProviderImpl labelProvider, String applicationUniqueName, ImportDataAppAction designTimeAppAction, IModel model) {
        final com.drarara.mdm.runtime.model.logical.ImportDataAppAction.Builder actionBuilder = com.drarara.mdm.runtime.model.logical.ImportDataAppAction.builder();
        buildSharedActionProperties(actionBuilder, designTimeAppAction);
        
        final ImportAction dtAction = designTimeAppAction.getImportAction();
        final com.drarara.platform.md.domain.model.ActionSet dtActionSet = dtAction.getActionSet();
        
        final IEntity entity = model.getEntity(dtActionSet.getEntity().getName());
        final ActionSet actionSet = entity.getActionSet(dtActionSet.getName());
        
        final com.drarara.mdm.runtime.model.logical.ImportDataAppAction action = actionBuilder
                .applicationName(applicationUniqueName)
                .importAction((com.drarara.mdm.runtime.model.logical.ImportAction)(actionSet.getEntityAction(dtAction.getName())))
                .build();
        if (action.useCustomLabel()) {
            setTranslations(labelProvider, action, designTimeAppAction, "Label", "Description");
        }
        return action;
    }
    
    /**
     * Same lookup chain as for import actions, ending in a cast to CreateAction.
     */
    private com.drarara.mdm.runtime.model.logical.CreateDataAppAction createCreateDataAppAction(DefaultLabelProviderImpl labelProvider, String applicationUniqueName, CreateDataAppAction designTimeAppAction, IModel model) {
        final com.drarara.mdm.runtime.model.logical.CreateDataAppAction.Builder actionBuilder = com.drarara.mdm.runtime.model.logical.CreateDataAppAction.builder();
        buildSharedActionProperties(actionBuilder, designTimeAppAction);
        
        final CreateAction dtAction = designTimeAppAction.getCreateAction();
        final com.drarara.platform.md.domain.model.ActionSet dtActionSet = dtAction.getActionSet();
        
        final IEntity entity = model.getEntity(dtActionSet.getEntity().getName());
        final ActionSet actionSet = entity.getActionSet(dtActionSet.getName());
        final com.drarara.mdm.runtime.model.logical.CreateAction entityAction = (com.drarara.mdm.runtime.model.logical.CreateAction)(actionSet.getEntityAction(dtAction.getName()));
        
        final com.drarara.mdm.runtime.model.logical.CreateDataAppAction action = actionBuilder
                 .applicationName(applicationUniqueName)
                 .createAction(entityAction)
                 .build();
        if (action.useCustomLabel()) {
            setTranslations(labelProvider, action, designTimeAppAction, "Label", "Description");
        }
        return action;
    }
    
    /**
     * The parent path is the folder path of the design action's parent folder.
     */
    private BrowseEntitiesFolderAppAction createBrowseEntitiesAppAction(DefaultLabelProviderImpl labelProvider, String applicationUniqueName, BrowseEntitiesFolderAction designTimeAppAction) {
        final BrowseEntitiesFolderAppAction.Builder actionBuilder = BrowseEntitiesFolderAppAction.builder();
        buildSharedActionProperties(actionBuilder, designTimeAppAction);
        final BrowseEntitiesFolderAppAction action = actionBuilder
                .applicationName(applicationUniqueName)
                .parentPath(designTimeAppAction.getParentFolder().getFolderPath())
                .lineageEnabled(designTimeAppAction.isLineageEnabled())
                .build();
        if (action.useCustomLabel()) {
            setTranslations(labelProvider, action, designTimeAppAction, "Label", "Description");
        }
        return action;
    }
    
    /**
     * Resolves the business view through its entity and name, and the optional applied filter
     * among the built-in filters of the view's root entity. Each label override is flagged on the
     * action and translated separately when present.
     */
    private BrowseBusinessViewAction createBrowseBusinessViewAction(DefaultLabelProviderImpl labelProvider, String applicationUniqueName, com.drarara.platform.md.domain.model.BrowseBusinessViewAction designTimeAppAction, IModel model) {
        final BrowseBusinessViewAction.Builder actionBuilder = BrowseBusinessViewAction.builder();
        buildSharedActionProperties(actionBuilder, designTimeAppAction);
        
        final IBusinessObjectView rtBoView = model.getEntity(designTimeAppAction.getBusinessObjectView().getEntity().getEntityName()).getBOView(designTimeAppAction.getBusinessObjectView().getName());
        final BrowseBusinessViewAction action = actionBuilder
                .applicationName(applicationUniqueName)
                .businessView(rtBoView)
                .viewType(BrowseBusinessViewAction.ViewType.valueOf(designTimeAppAction.getViewType().name()))
                .searchOnOpen(designTimeAppAction.isUseSearchOnOpen())
                .appliedFilter(designTimeAppAction.getAppliedFilter() == null ? null : rtBoView.getRootBOViewEntity().getBuiltInFilter(designTimeAppAction.getAppliedFilter().getName()))
                .businessViewIconUrlOverride(designTimeAppAction.getBusinessViewIconOverride())
                .overrideBusinessViewLabel(designTimeAppAction.getBusinessViewLabelOverride() != null)
                .overrideBusinessViewRootLabel(designTimeAppAction.getBusinessViewRootLabelOverride() != null)
                .overrideBusinessViewRootPluralLabel(designTimeAppAction.getBusinessViewRootPluralLabelOverride() != null)
                .recordsCountBadgeVisible(designTimeAppAction.isNbRecordsBadgeVisible())
                .recordsCountBadgeBackgroundColor(designTimeAppAction.getNbRecordsBadgeBackgroundColor())
                .build(); 
        
        // Overrides are translated independently of useCustomLabel, each only when its design
        // value is set.
        if (designTimeAppAction.getBusinessViewLabelOverride() != null) {
            setTranslations(labelProvider, action, designTimeAppAction, "BusinessViewLabelOverride");
        }
        if (designTimeAppAction.getBusinessViewRootLabelOverride() != null) {
            setTranslations(labelProvider, action, designTimeAppAction, "BusinessViewRootLabelOverride");
        }
        if (designTimeAppAction.getBusinessViewRootPluralLabelOverride() != null) {
            setTranslations(labelProvider, action, designTimeAppAction, "BusinessViewRootPluralLabelOverride");
        }
        
        
        if (action.useCustomLabel()) {
            setTranslations(labelProvider, action, designTimeAppAction, "Label", "Description");
        }
        return action;
    }
    
    /**
     * Requires the dashboard service to find each parameter's data type in the target dashboard;
     * the type name must match a LogicalDataType constant. Parameters go into an ImmutableSet, so
     * equal parameters collapse into one.
     */
    private com.drarara.mdm.runtime.model.logical.OpenDashboardAction createOpenDashboardAppAction(DefaultLabelProviderImpl labelProvider, String applicationUniqueName, OpenDashboardAction designTimeAppAction) {
    	Preconditions.checkState(dashboardDomainService != null, "No dashboardDomainService has been provided");
    	final com.drarara.mdm.runtime.model.logical.OpenDashboardAction.Builder actionBuilder = com.drarara.mdm.runtime.model.logical.OpenDashboardAction.builder();
        buildSharedActionProperties(actionBuilder, designTimeAppAction);
        ImmutableSet.Builder<DashboardParameter> paramBuilder = ImmutableSet.builder();
        for(ActionDashboardParameter param : designTimeAppAction.getParameters()) {
        	final String dataType = dashboardDomainService.getDashboardParameterValueDataType(designTimeAppAction.getDashboardApplication(), designTimeAppAction.getDashboard(), param.getName()).name();
        	paramBuilder.add(DashboardParameter.create(
        			param.getName(), 
        			param.getValue(), 
        			com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf(param.getValueInterpreter().name()),
        			LogicalDataType.valueOf(dataType)
        	));
        }
        final com.drarara.mdm.runtime.model.logical.OpenDashboardAction action = actionBuilder
                .applicationName(applicationUniqueName)
                .dashboardApplication(designTimeAppAction.getDashboardApplication())
                .dashboard(designTimeAppAction.getDashboard())
                .parameters(paramBuilder.build())
                .build();
        if (action.useCustomLabel()) {
            setTranslations(labelProvider, action, designTimeAppAction, "Label", "Description");
        }
        return action;
    }
    
    /**
     * Documentation actions carry only the shared properties and the application name.
     */
    private com.drarara.mdm.runtime.model.logical.OpenDocumentationAction createOpenDocumentationAppAction(DefaultLabelProviderImpl labelProvider, String applicationUniqueName, OpenDocumentationAction designTimeAppAction) {
        final com.drarara.mdm.runtime.model.logical.OpenDocumentationAction.Builder actionBuilder = com.drarara.mdm.runtime.model.logical.OpenDocumentationAction.builder();
        buildSharedActionProperties(actionBuilder, designTimeAppAction);
        final com.drarara.mdm.runtime.model.logical.OpenDocumentationAction action = actionBuilder
                .applicationName(applicationUniqueName)
                .build();
        if (action.useCustomLabel()) {
            setTranslations(labelProvider, action, designTimeAppAction, "Label", "Description");
        }
        return action;
    }

    /**
     * Adds the tasks-count badge settings to the shared properties.
     */
    private com.drarara.mdm.runtime.model.logical.MyTasksAction createMyTasksAction(DefaultLabelProviderImpl labelProvider, String applicationUniqueName, MyTasksAction designTimeAppAction) {
        final com.drarara.mdm.runtime.model.logical.MyTasksAction.Builder actionBuilder = com.drarara.mdm.runtime.model.logical.MyTasksAction.builder();
        buildSharedActionProperties(actionBuilder, designTimeAppAction);
        final com.drarara.mdm.runtime.model.logical.MyTasksAction action = actionBuilder
                .applicationName(applicationUniqueName)
                .tasksCountBadgeVisible(designTimeAppAction.isBadgeVisible())
                .tasksCountBadgeBackgroundColor(designTimeAppAction.getBadgeBackgroundColor())
                .build();
        if (action.useCustomLabel()) {
            setTranslations(labelProvider, action, designTimeAppAction, "Label", "Description");
        }
        return action;
    }
    
    /**
     * Global search actions carry only the shared properties and the application name.
     */
    private com.drarara.mdm.runtime.model.logical.GlobalSearchAction createGlobalSearchAction(DefaultLabelProviderImpl labelProvider, String applicationUniqueName, GlobalSearchAction designTimeAppAction) {
        final com.drarara.mdm.runtime.model.logical.GlobalSearchAction.Builder actionBuilder = com.drarara.mdm.runtime.model.logical.GlobalSearchAction.builder();
        buildSharedActionProperties(actionBuilder, designTimeAppAction);
        final com.drarara.mdm.runtime.model.logical.GlobalSearchAction action = actionBuilder
                .applicationName(applicationUniqueName)
                .build();
        if (action.useCustomLabel()) {
            setTranslations(labelProvider, action, designTimeAppAction, "Label", "Description");
        }
        return action;
    }

    /**
     * Creates a start workflow action only when the named workflow exists in the model and has a
     * start event of that name. Missing either logs at debug level and returns null so the action
     * is dropped; a start event whose startup context is not manual aborts with
     * IllegalArgumentException.
     */
    @Nullable
    private com.drarara.mdm.runtime.model.logical.StartWorkflowAction maybeCreateStartWorkflowAction(DefaultLabelProviderImpl labelProvider, String applicationUniqueName, StartWorkflowAction designTimeAppAction, final ModelImpl model) {
        // Workflows come from logicalModelWorkflowFactory earlier in the FULL build, so the lookup
        // can see them.
        final Workflow workflow = model.getWorkflow(designTimeAppAction.getWorkflowName());
        if(workflow == null) {
            // Skip the App Action, only a debug message is logged.
            LOGGER.debug("Workflow '{}' not found", designTimeAppAction.getWorkflowName());
            return null;
        }
        
        // The step must match both the name and the WorkflowStartEvent type; another kind of step
        // with that name is not accepted.
        final Optional<Step> startEventStep = workflow.getSteps().stream().filter(step -> designTimeAppAction.getStartEventName().equals(step.getName()) && (step instanceof WorkflowStartEvent)).findFirst();
        if(startEventStep.isEmpty()) {
            // Skip the App Action, only a debug message is logged.
            LOGGER.debug("StartEvent '{}' not found in Workflow '{}'", designTimeAppAction.getStartEventName(), designTimeAppAction.getWorkflowName());
            return null;
        }
        
        final WorkflowStartEvent startEvent = (WorkflowStartEvent) startEventStep.get();
        final StartupContextDefinition startupContextDefinition = startEvent.getStartupContextDefinition();
        if(startupContextDefinition instanceof ManualStartupContextDefinition) {
            final ManualStartupContextDefinition manualStartupContextDefinition = (ManualStartupContextDefinition) startupContextDefinition;
            final com.drarara.mdm.runtime.model.logical.StartWorkflowAction.Builder builder = com.drarara.mdm.runtime.model.logical.StartWorkflowAction.builder();
            buildSharedActionProperties(builder, designTimeAppAction);
            // requiredRole is set after buildSharedActionProperties, so the initiator role of the
            // manual start event replaces the role of the design action.
            final com.drarara.mdm.runtime.model.logical.StartWorkflowAction action = builder
                    .requiredRole(manualStartupContextDefinition.getInitiatorRequiredRole())
                    .name(designTimeAppAction.getName())
                    .workflowName(designTimeAppAction.getWorkflowName())
                    .startEventName(designTimeAppAction.getStartEventName())
                    .applicationName(applicationUniqueName)
                    .build();
            if (action.useCustomLabel()) {
                setTranslations(labelProvider, action, designTimeAppAction, "Label", "Description");
            }
            return action;
        } else {
            throw new IllegalArgumentException("Invalid StartupContextDefinition for start workflow action '" + designTimeAppAction.getName() + "\"");
        }
    }
    
    /**
     * Copies the properties every app action has; image alignment and mode are matched by enum
     * name, so a null value for either fails with NullPointerException.
     */
    private <B extends AppAction.AppActionBuilder<B, A>, A extends AppAction> void buildSharedActionProperties(AppAction.AppActionBuilder<B, A> actionBuilder, AbstractAppAction designTimeAppAction) {
        actionBuilder.name(designTimeAppAction.getName())
        .icon(findAppActionIcon(designTimeAppAction))
        .iconColor(designTimeAppAction.getIconColor())
        .image(designTimeAppAction.getImage())
        .imageAlign(ImageAlign.valueOf(designTimeAppAction.getImageAlign().name()))
        .imageMode(ImageMode.valueOf(designTimeAppAction.getImageMode().name()))
        .labelColor(designTimeAppAction.getLabelColor())
        .useCustomLabel(designTimeAppAction.isUseCustomLabel())
        .requiredRole(designTimeAppAction.getRequiredRole());
    }

    
    /**
     * The design icon is used as is.
     */
    private String findAppActionIcon(AbstractAppAction action) {
        return action.getIcon();
    }
    
    /**
     * Adds each entity's dups managers. The job is the one named on the manager, or else the
     * entity's default dups management job, created on first need and reused by later managers of
     * the same entity. Each manager gets a checkout config, display card, form tab and optional
     * table view collection, all looked up by name on the runtime entity.
     */
    private void createDupsManager(final ModelImpl modelImpl, final Model model) {
        for (final Entity entity: model.getEntities()) {
            final EntityImpl rtEntity = (EntityImpl) modelImpl.getEntity(entity.getName());
            
            for (final DupsManager dtDupsManager: entity.getDupsManagers()) {
                IModelJob modelJob;
                if(dtDupsManager.getModelJob() != null) {
                    modelJob = modelImpl.getModelJob(dtDupsManager.getModelJob().getName());
                } else {
                    // getModelJob throws NoSuchModelJobException while the default job does not
                    // exist yet; the catch then creates it.
                    try {
                        modelJob = modelImpl.getModelJob(IModelJob.dupsMgmtJobName(rtEntity.getName()));
                    } catch (NoSuchModelJobException e) {
                        modelJob = logicalModelJobFactory.addDupsMgmtJob(modelImpl, entity);
                    }
                }
                final CheckoutConfig config = CheckoutConfig.builder()
                .collectionView(rtEntity.getCollectionView(dtDupsManager.getCollectionView().getName()))
                .customSort(dtDupsManager.isCheckoutCustomSortEnabled())
                .sortExpression(dtDupsManager.getCheckoutSortExpression())
                .userSortAllowed(dtDupsManager.isCheckoutUserDefinedSortEnabled())
                .tableAllowed(dtDupsManager.isCheckoutDisplayTableAllowed())
                .listAllowed(dtDupsManager.isCheckoutDisplayListAllowed())
                .gridAllowed(dtDupsManager.isCheckoutDisplayGridAllowed())
                .defaultDisplayType(CollectionDisplayType.valueOf(dtDupsManager.getCheckoutDefaultDisplayType().name()))
                .searchTypeConfigs(ImmutableList.copyOf(createSearchTypeConfigs(dtDupsManager.getByPositionCheckoutSearchTypeConfigs(), rtEntity)))
                .build();
                
                com.drarara.mdm.runtime.model.logical.CollectionView tableViewCollection = null;
                if(dtDupsManager.getTableViewCollection() != null) {
                    tableViewCollection = rtEntity.getCollectionView(dtDupsManager.getTableViewCollection().getName());
                }
                
                
                final com.drarara.mdm.runtime.model.logical.DupsManager rtDups = rtEntity.addDupsManager(dtDupsManager.getName(),
                        dtDupsManager.isEnableMasterValuePicking(),
                        modelJob,
                        rtEntity.getDisplayCard(dtDupsManager.getDisplayCard().getName()),
                        dtDupsManager.getFormTab().getForm().getName(),
                        rtEntity.getForm(dtDupsManager.getFormTab().getForm().getName()).getFormTab(dtDupsManager.getFormTab().getName()),
                        tableViewCollection,
                        config);
                setTranslations(modelImpl.getLabelProvider(), rtDups, dtDupsManager, "Label", "Description");
            }
        }
    }

    /**
     * Adds each entity's steppers. The finish job is the named one or a default direct-authoring
     * job created for the stepper; the root collection step is built recursively, followed by
     * triggers and finish validations.
     */
    private void createSteppers(ModelImpl modelImpl, Model model) {
        for (final Entity entity: model.getEntities()) {
            final EntityImpl stepperRtEntity = (EntityImpl) modelImpl.getEntity(entity.getName());
            for (final Stepper stepper: entity.getSteppers()) {
                // The stepper is identified by its entity's unique name and its own name.
                final com.drarara.mdm.runtime.model.logical.Stepper.Builder rtStepperBuilder = com.drarara.mdm.runtime.model.logical.Stepper.builder(stepperRtEntity.getUniqueName(), stepper.getName());
                if(stepper.getModelJob() == null) {
                    IModelJob modelJob = logicalModelJobFactory.addDirectAuthoringDefaultJob(modelImpl, stepper);
                    rtStepperBuilder.onFinishJob(modelJob);
                } else {
                    rtStepperBuilder.onFinishJob(modelImpl.getModelJob(stepper.getModelJob().getName()));
                }
                rtStepperBuilder.iconUrl(stepper.getIconUrl());
                // Converting the root collection step
                final CollectionStep rootCollectionStep = createCollectionStep(stepper.getRootCollectionStep(), modelImpl);
                rtStepperBuilder.rootCollectionStep(rootCollectionStep);
                
                rtStepperBuilder.triggers(createStepperTriggers(stepper, modelImpl.getLabelProvider()).build());
                rtStepperBuilder.validations(createStepperFinishValidations(stepper).build());
                
                final com.drarara.mdm.runtime.model.logical.Stepper rtStepper = rtStepperBuilder.build();
               
                
                setTranslations(modelImpl.getLabelProvider(), rtStepper, stepper, "Label", "Description");
                stepperRtEntity.addStepper(rtStepper);
            }
        }
        
    }



    /**
     * Lists the validations run when the stepper finishes: the design's own validations without
     * those marked for removal, then the validations to add, each with SKIP behavior and an ID
     * built from the model configuration. removeAll is applied to the collection returned by
     * getStepperFinishValidations.
     */
    private ImmutableList.Builder<StepperFinishValidation> createStepperFinishValidations(final Stepper dtStepper) {
        final var lmValidations = new ImmutableList.Builder<StepperFinishValidation>();

        // Design validations without the removed ones, then the added ones, which default to SKIP
        Collection<com.drarara.platform.md.domain.model.StepperFinishValidation> designValidations = dtStepper.getStepperFinishValidations();
        Pair<List<DTValidation>, List<com.drarara.platform.md.domain.model.StepperFinishValidation>> addAndRemove = dtStepper.toAddAndRemoveValidationLists();
        designValidations.removeAll(addAndRemove.getRight());

        designValidations.forEach(dtValidation -> {
            final var lmValidationBuilder = StepperFinishValidation.builder()
                    .entityName(EntityName.valueOf(dtValidation.getEntity().getName()))
                    .onStepperFinish(ValidationBehavior.valueOf(dtValidation.getOnStepperFinish().name()))
                    .validationId(dtValidation.getValidationId());
            lmValidations.add(lmValidationBuilder.build());
        });

        addAndRemove.getLeft().forEach(validationtoAdd -> {
            final var lmValidationBuilder = StepperFinishValidation.builder()
                    .entityName(EntityName.valueOf(validationtoAdd.getEntity().getName()))
                    .onStepperFinish(ValidationBehavior.SKIP)
                    .validationId(createValidationIdFromModelConfiguration(validationtoAdd));
            lmValidations.add(lmValidationBuilder.build());
        });

        return lmValidations;
    }

    /**
     * Turns stepper triggers into procedure triggers ordered by position in parent; each trigger
     * is cast to StepperProcedureTrigger, so another kind fails with ClassCastException. Each
     * procedure is called by qualified name with its argument bindings and gets a root-locale
     * description.
     */
    private ImmutableList.Builder<StepperProcedureTrigger> createStepperTriggers(final Stepper dtStepper,
            final DefaultLabelProviderImpl labelProvider) {
        final var lmTriggers = new ImmutableList.Builder<StepperProcedureTrigger>();
        dtStepper.getTriggers().stream()
        .map(com.drarara.platform.md.domain.model.StepperProcedureTrigger.class::cast)
        .sorted(Ordering.natural().onResultOf(dtAt -> ((AbstractStepperTrigger) dtAt).getPosInParent()))
        .forEach(dtTrigger -> {
            final var rtTriggerBuilder = StepperProcedureTrigger.builder(dtStepper.getName(), dtTrigger.getName())
                    .event(StepperTriggerType.valueOf(dtTrigger.getEvent().name()))
                    .procedure(dtTrigger.getSqlFunction().getQualifiedName())
                    .bindings(createStepperProcedureArgBindings(dtTrigger).build());
            StepperProcedureTrigger rTrigger = rtTriggerBuilder.build();
            setTranslations(labelProvider, rTrigger, dtTrigger, "Description");
            lmTriggers.add(rTrigger);
        });
        return lmTriggers;
    }

    /**
     * Keeps only the SemQL expression of each binding, in the order the design returns them.
     */
    private ImmutableList.Builder<StepperProcedureArgBinding> createStepperProcedureArgBindings(
            final com.drarara.platform.md.domain.model.StepperProcedureTrigger dtProcedureTrigger) {
        final var bindings = new ImmutableList.Builder<StepperProcedureArgBinding>();
        dtProcedureTrigger.getStepperProcedureArgBindings().forEach(dtBinding -> {
            final var rtBindingbuilder = StepperProcedureArgBinding.builder().semQLExpression(dtBinding.getSemQLExpression());
            bindings.add(rtBindingbuilder.build());
        });
        return bindings;
    }

    /**
     * Builds a collection step and, depth first, all its child steps sorted by position, so the
     * children list is complete before the parent is built. The step copies its display, sort and
     * child-editing options, the optional one-to-many reference and many-to-many picker, its
     * sub-level display card, transition validations and triggers.
     */
    private CollectionStep createCollectionStep(final com.drarara.platform.md.domain.model.CollectionStep dtCollectionStep,
            final ModelImpl modelImpl) {
        final var childSteps = new ImmutableList.Builder<AbstractStep>();
        if (!dtCollectionStep.getChildSteps().isEmpty()) {
            final List<com.drarara.platform.md.domain.model.AbstractStep> sortedDesignTimeChildSteps = Ordering.natural()
                    .onResultOf(dtAt -> ((com.drarara.platform.md.domain.model.AbstractStep) dtAt).getPosInParent())
                    .sortedCopy(dtCollectionStep.getChildSteps());
            for (final com.drarara.platform.md.domain.model.AbstractStep dtAbstractStep : sortedDesignTimeChildSteps) {
                if (dtAbstractStep instanceof com.drarara.platform.md.domain.model.CollectionStep) {
                    childSteps.add(createCollectionStep((com.drarara.platform.md.domain.model.CollectionStep) dtAbstractStep, modelImpl));
                } else if (dtAbstractStep instanceof FormStep) {
                    childSteps.add(createFormStep((FormStep) dtAbstractStep, modelImpl));
                } else {
                    // Only collection steps and form steps are accepted under a collection step.
                    throw new IllegalArgumentException("Unhandled stepper step type: " + dtAbstractStep);
                }
            }
        }

        final var collectionEntity = modelImpl.getEntity(dtCollectionStep.getCollectionEntity().getName());
        final var collStepBuilder = CollectionStep.builder(dtCollectionStep.getStepper().getName(), dtCollectionStep.getName());

        // The root step has no level entity, so only nested steps set one.
        if (!dtCollectionStep.isRoot()) {
            collStepBuilder.levelEntity(modelImpl.getEntity(dtCollectionStep.getLevelEntity().getName()));
        }
        final com.drarara.mdm.runtime.model.logical.CollectionView collectionView = collectionEntity.getCollectionView(dtCollectionStep.getCollectionView().getName());
        collStepBuilder.collectionEntity(collectionEntity)
        .canFinishSubLevel(dtCollectionStep.isCanFinishSubLevel())
        .enabledOnParentCreate(dtCollectionStep.isEnabledOnParentCreate())
        .enabledOnParentEdit(dtCollectionStep.isEnabledOnParentEdit())
        .formFieldsMode(FormFieldsMode.valueOf(dtCollectionStep.getFormFieldsMode().name()))
        .childSteps(childSteps.build())
        .linear(dtCollectionStep.isLinear())
        .filter(dtCollectionStep.getFilter())
        .customSortEnabled(dtCollectionStep.isCustomSortEnabled())
        .sortExpression(dtCollectionStep.getSortExpression())
        .userDefinedSortEnabled(dtCollectionStep.isUserDefinedSortEnabled())
        .displayListAllowed(dtCollectionStep.isDisplayListAllowed())
        .displayTableAllowed(dtCollectionStep.isDisplayTableAllowed())
        .displayGridAllowed(dtCollectionStep.isDisplayGridAllowed())
        .useCustomCollectionLabel(dtCollectionStep.isUseCustomCollectionLabel())
        .customCollectionLabel(dtCollectionStep.getCustomCollectionLabel())
        .skipToChildCreationOnParentCreate(dtCollectionStep.isSkipToChildCreationOnParentCreate())
        .enableChildCreationOnParentCreate(dtCollectionStep.isEnableChildCreationOnParentCreate())
        .enableChildEditOnParentCreate(dtCollectionStep.isEnableChildEditOnParentCreate())
        .enableChildCopyOnParentCreate(dtCollectionStep.isEnableChildCopyOnParentCreate())
        .enableChildImportOnParentCreate(dtCollectionStep.isEnableChildImportOnParentCreate())
        .enableChildRemoveOnParentCreate(dtCollectionStep.isEnableChildRemoveOnParentCreate())
        .skipToChildEditingOnParentEdit(dtCollectionStep.isSkipToChildEditingOnParentEdit())
        .enableChildCreationOnParentEdit(dtCollectionStep.isEnableChildCreationOnParentEdit())
        .enableChildEditOnParentEdit(dtCollectionStep.isEnableChildEditOnParentEdit())
        .enableChildCopyOnParentEdit(dtCollectionStep.isEnableChildCopyOnParentEdit())
        .enableChildImportOnParentEdit(dtCollectionStep.isEnableChildImportOnParentEdit())
        .childImportModeOnParentEdit(ImportMode.valueOf(dtCollectionStep.getChildImportModeOnParentEdit().name()))
        .enableChildRemoveOnParentEdit(dtCollectionStep.isEnableChildRemoveOnParentEdit())
        .enableChildDeleteOnParentEdit(dtCollectionStep.isEnableChildDeleteOnParentEdit())
        .createChildUsingManyToManyPicker(dtCollectionStep.isCreateChildUsingManyToManyPicker())
        .enableChildExport(dtCollectionStep.isEnableChildExport())
        .collectionView(collectionView)
        .defaultDisplayType(CollectionDisplayType.valueOf(dtCollectionStep.getDefaultDisplayType().name()))
        .deleteType(dtCollectionStep.getChildDeleteType().name());

        // A many-to-many picker is configured only for steps with a one-to-many reference and the
        // picker option on; its collection view and search types come from the entity referenced
        // by the FDN attribute.
        if (dtCollectionStep.getOneToManyReference() != null) {
            final var oneToManyReference = modelImpl.getReference(dtCollectionStep.getOneToManyReference().getName());
            collStepBuilder.oneToManyReference(oneToManyReference);
            if (dtCollectionStep.isCreateChildUsingManyToManyPicker()) {
                final IEntity fdnEntity = modelImpl.getEntity(dtCollectionStep.getManyToManyFDNAttribute().getReferencedEntity().getName());
                PickerConfig pickerConfig = PickerConfig.builder()
                .collectionView(fdnEntity.getCollectionView(dtCollectionStep.getManyToManyPickerCollectionView().getName()))
                .fdnAttribute(dtCollectionStep.getManyToManyFDNAttribute().getName())
                .customSort(dtCollectionStep.isManyToManyCustomSortEnabled())
                .sortExpression(dtCollectionStep.getManyToManySortExpression())
                .userSortAllowed(dtCollectionStep.isManyToManyUserDefinedSortEnabled())
                .tableAllowed(dtCollectionStep.isManyToManyDisplayTableAllowed())
                .listAllowed(dtCollectionStep.isManyToManyDisplayListAllowed())
                .gridAllowed(dtCollectionStep.isManyToManyDisplayGridAllowed())
                .defaultDisplayType(CollectionDisplayType.valueOf(dtCollectionStep.getManyToManyDefaultDisplayType().name()))
                .filter(dtCollectionStep.getManyToManyPickerFilter())
                .searchTypeConfigs(ImmutableList.copyOf(createSearchTypeConfigs(dtCollectionStep.getManyToManyPickerSearchTypeConfigs(), fdnEntity)))
                .build();
                collStepBuilder.manyToManyPickerConfig(pickerConfig);
            }
        }

        // Display card: the step's own, else the collection view's, else the entity's default
        if (dtCollectionStep.getDisplayCard() != null) {
            final DisplayCard card = dtCollectionStep.getDisplayCard();
            final IEntity cardEntity = modelImpl.getEntity(card.getEntity().getName());
            collStepBuilder.subLevelDisplayCard(cardEntity.getDisplayCard(card.getName()));
        } else if (collectionView != null && collectionView.getDisplayCard() != null) {
            collStepBuilder.subLevelDisplayCard(collectionView.getDisplayCard());
        } else {
            collStepBuilder.subLevelDisplayCard(collectionEntity.getDefaultDisplayCard());
        }

        collStepBuilder.transitionValidations(createStepTransitionValidations(dtCollectionStep).build());
        collStepBuilder.triggers(createStepTriggers(dtCollectionStep, modelImpl.getLabelProvider()));

        final CollectionStep collectionStep = collStepBuilder.build();

        setTranslations(modelImpl.getLabelProvider(), collectionStep, dtCollectionStep, "Label", "Description");
        // The custom collection label is translated as an extra key only when enabled.
        if (collectionStep.isUseCustomCollectionLabel()) {
            setTranslations(modelImpl.getLabelProvider(), collectionStep, dtCollectionStep, "CustomCollectionLabel");
        }
        return collectionStep;
    }

    /**
     * Builds a form step on its level entity. It may show a form tab and a form section, both
     * looked up by name on the entity's forms, carries a reference config per FDN form field, and
     * lists form enrichers, form validations, transition validations and triggers.
     */
    private com.drarara.mdm.runtime.model.logical.FormStep createFormStep(final FormStep dtFormStep, final ModelImpl modelImpl) {
        final IEntity rtLevelEntity = modelImpl.getEntity(dtFormStep.getLevelEntity().getName());
        // Master value picking needs a multi-pub entity; the design flag alone is not enough.
        final boolean masterValuesPickerEnabled = rtLevelEntity.isMultiPub() && dtFormStep.isEnableMasterValuePicking();
        final var formStepBuilder = com.drarara.mdm.runtime.model.logical.FormStep.builder(dtFormStep.getStepper().getName(), dtFormStep.getName());
        formStepBuilder
        .name(dtFormStep.getName())
        .levelEntity(rtLevelEntity)
        .canFinishSubLevel(dtFormStep.isCanFinishSubLevel())
        .masterValuesPickerEnabled(masterValuesPickerEnabled)
        .enabledOnParentCreate(dtFormStep.isEnabledOnParentCreate())
        .enabledOnParentEdit(dtFormStep.isEnabledOnParentEdit())
        .formFieldsMode(FormFieldsMode.valueOf(dtFormStep.getFormFieldsMode().name()));
        if (dtFormStep.getFormTab() != null) {
            final var form = rtLevelEntity.getForm(dtFormStep.getFormTab().getForm().getName());
            final var formTab = form.getFormTab(dtFormStep.getFormTab().getName());
            formStepBuilder.formTab(formTab);
        }
        // A section is found through its parent tab, so that tab's form must exist on the level
        // entity.
        if (dtFormStep.getFormSection() != null) {
            final var dtParentFormTab = dtFormStep.getFormSection().getParentFormTab();
            final var form = rtLevelEntity.getForm(dtParentFormTab.getForm().getName());
            final var formTab = form.getFormTab(dtParentFormTab.getName());
            formStepBuilder.formSection(formTab.getFormSection(dtFormStep.getFormSection().getName()));
        }
        final var referenceFormFieldConfigs = new ImmutableList.Builder<ReferenceFormFieldConfig>();

        for (final com.drarara.platform.md.domain.model.ReferenceFormFieldConfig dtConfig : dtFormStep.getReferenceFormFieldConfigs()) {
            final var configBuilder = ReferenceFormFieldConfig.builder();
            final var pickerType = com.drarara.mdm.runtime.model.logical.ReferencePickerType.valueOf(dtConfig.getReferencePickerType().name());
            // The fuzzy lookup rule keeps the minimum score configured on this reference field
            // config.
            configBuilder.referenceFilter(dtConfig.getReferenceFilter())
            .enableCreateReference(dtConfig.isEnableCreateReference())
            .referencePickerType(pickerType)
            .fuzzyLookupRule(createFuzzyLookupRule(rtLevelEntity, dtConfig.getFuzzyLookupRule(), dtConfig.getFuzzyLookupRuleMinScore()));
            if (dtConfig.getCreateParentStepper() != null) {
                configBuilder.createParentStepperName(dtConfig.getCreateParentStepper().getName());
            }

            final var fdnFormField = dtConfig.getFDNFormField();
            if (dtFormStep.getFormTab() != null) {
                configBuilder.fdnFormField(fdnFormField.getName());
            }
            if (dtFormStep.getFormSection() != null) {
                configBuilder.fdnFormField(fdnFormField.getName());
            }

            // Picker collection view and search types come from the entity the FDN field
            // references, not from the step's level entity.
            final IEntity refFDNEntity = modelImpl.getEntity(fdnFormField.getReferencedEntity().getName());
            if (dtConfig.getReferencePickerCollectionView() != null) {
                configBuilder.referencePickerCollectionView(refFDNEntity.getCollectionView(dtConfig.getReferencePickerCollectionView().getName()));
            }

            configBuilder.referencePickerSearchTypeConfigs(ImmutableList.copyOf(createSearchTypeConfigs(dtConfig.getByPositionReferencePickerSearchTypeConfigs(), refFDNEntity)));
            configBuilder.enableUserSort(dtConfig.isEnableUserSort())
            .sortExpression(dtConfig.getSortExpression());
            referenceFormFieldConfigs.add(configBuilder.build());
        }
        formStepBuilder.referenceFormFieldConfigs(referenceFormFieldConfigs.build());

        formStepBuilder.formEnrichements(createFormStepEnrichers(dtFormStep, rtLevelEntity).build());
        formStepBuilder.formValidations(createFormStepValidation(dtFormStep).build());
        formStepBuilder.transitionValidations(createStepTransitionValidations(dtFormStep).build());
        formStepBuilder.triggers(createStepTriggers(dtFormStep, modelImpl.getLabelProvider()));
        final var formStep = formStepBuilder.build();
        setTranslations(modelImpl.getLabelProvider(), formStep, dtFormStep, "Label", "Description");
        return formStep;
    }

    /**
     * Builds transition validations run when leaving the step: kept design validations with their
     * own onStepExit, then added ones with SKIP. As in the other validation lists, entries to drop
     * are removed from the collection the getter returns.
     */
    private ImmutableList.Builder<StepTransitionValidation> createStepTransitionValidations(
            final com.drarara.platform.md.domain.model.AbstractStep dtStep) {
        final var lmStepValidations = new ImmutableList.Builder<StepTransitionValidation>();

        // Design validations without the removed ones, then the added ones, which default to SKIP
        Collection<com.drarara.platform.md.domain.model.StepTransitionValidation> designValidations = dtStep.getStepTransitionValidations();
        Pair<List<DTValidation>, List<com.drarara.platform.md.domain.model.StepTransitionValidation>> addAndRemove = dtStep.toAddAndRemoveTransitionValidationLists();
        designValidations.removeAll(addAndRemove.getRight());

        designValidations.forEach(dtValidation -> {
            final var lmStepValidationBuilder = StepTransitionValidation.builder()
                    .validationId(dtValidation.getValidationId())
                    .onStepExit(ValidationBehavior.valueOf(dtValidation.getOnStepExit().name()))
                    .entityName(dtValidation.getEntity().getName());
            lmStepValidations.add(lmStepValidationBuilder.build());
        });

        addAndRemove.getLeft().forEach(validationtoAdd -> {
            final var lmStepValidationBuilder = StepTransitionValidation.builder()
                    .validationId(createValidationIdFromModelConfiguration(validationtoAdd))
                    .onStepExit(ValidationBehavior.SKIP)
                    .entityName(validationtoAdd.getEntity().getName());
            lmStepValidations.add(lmStepValidationBuilder.build());
        });

        return lmStepValidations;
    }

    /**
     * Builds the step's triggers in position order: enricher triggers name their enricher,
     * procedure triggers call a procedure by qualified name with named argument bindings. Each
     * trigger gets a root-locale description.
     */
    private ImmutableList<AbstractStepTrigger> createStepTriggers(final com.drarara.platform.md.domain.model.AbstractStep dtStep,
            final DefaultLabelProviderImpl labelProvider) {
        final List<AbstractStepTrigger> rtTriggers = new ArrayList<>();

        dtStep.getAbstractStepTriggers().stream().sorted(
                Ordering.natural().onResultOf(dtAt -> dtAt.getPosInParent())).forEach(dtTrigger -> {
                    // Set by one of the two branches below, according to the trigger's design
                    // type.
                    AbstractStepTrigger rtTrigger = null;
                    if (dtTrigger instanceof StepEnricherTrigger) {
                        final StepEnricherTrigger dtEnricherTrigger = (StepEnricherTrigger) dtTrigger;
                        final var rtTriggerBuilder = com.drarara.mdm.runtime.model.logical.StepEnricherTrigger.builder(dtStep.getName(), dtTrigger.getName())
                                .event(StepTriggerType.valueOf(dtTrigger.getEvent().name()))
                                .enricher(dtEnricherTrigger.getEnricher().getName());
                        rtTrigger = rtTriggerBuilder.build();
                    } else if (dtTrigger instanceof StepProcedureTrigger) {
                        final StepProcedureTrigger dtProcedureTrigger = (StepProcedureTrigger) dtTrigger;
                        final var rtTriggerBuilder = com.drarara.mdm.runtime.model.logical.StepProcedureTrigger.builder(dtStep.getName(),
                                dtTrigger.getName())
                                .event(StepTriggerType.valueOf(dtTrigger.getEvent().name()))
                                .procedure(dtProcedureTrigger.getSqlFunction().getQualifiedName())
                                .bindings(createStepProcedureArgBindings(dtProcedureTrigger).build());
                        rtTrigger = rtTriggerBuilder.build();
                    }
                    setTranslations(labelProvider, (IUniquelyNamed) rtTrigger, dtTrigger, "Description");
                    rtTriggers.add(rtTrigger);
                });
        return ImmutableList.copyOf(rtTriggers);
    }


	/**
	 * Unlike stepper bindings, step bindings also carry the argument name.
	 */
	private ImmutableList.Builder<StepProcedureArgBinding> createStepProcedureArgBindings(StepProcedureTrigger dtProcedureTrigger) {
		ImmutableList.Builder<StepProcedureArgBinding> bindings = new ImmutableList.Builder<>();
		dtProcedureTrigger.getStepProcedureArgBindings().forEach(dtBinding -> {
			StepProcedureArgBinding.Builder rtBindingbuilder = StepProcedureArgBinding.builder()
					.semQLExpression(dtBinding.getSemQLExpression())
					.argumentName(dtBinding.getArgument().getName());
			bindings.add(rtBindingbuilder.build());
		});
		return bindings;
	}

	/**
	 * Form validations: kept design entries with their own data-change and form-open flags, then
	 * added ones with both flags false.
	 */
	private ImmutableList.Builder<FormStepValidation> createFormStepValidation(FormStep dtFormStep) {
		ImmutableList.Builder<FormStepValidation> lmFormValidations = new ImmutableList.Builder<>();
		Collection<com.drarara.platform.md.domain.model.FormStepValidation> designValidations = dtFormStep.getFormStepValidations();
		Pair<List<DTValidation>, List<com.drarara.platform.md.domain.model.FormStepValidation>> addAndRemove = dtFormStep.toAddAndRemoveFormStepValidationLists();
		// Removing those which needs to be removed
		designValidations.removeAll(addAndRemove.getRight());

		designValidations.forEach(dtValidation -> {
			// The Validation is defined withing the design time model of the step
			FormStepValidation.Builder rtFSValidationBuilder = FormStepValidation.builder()
					.executedOnDataChange(dtValidation.isExecutedOnDataChange())
					.executedOnFormOpen(dtValidation.isExecutedOnFormOpen())
					.validationId(dtValidation.getValidationId())
					.entityName(dtValidation.getEntity().getName());
			lmFormValidations.add(rtFSValidationBuilder.build());
		});

		addAndRemove.getLeft().forEach(validationtoAdd -> {
			// Validation not defined withing the design time model of the step
			// So, they will be built from the model configuration
			FormStepValidation.Builder rtFSValidationBuilder = FormStepValidation.builder()
					.executedOnDataChange(false)
					.executedOnFormOpen(false)
					.validationId(createValidationIdFromModelConfiguration(validationtoAdd))
					.entityName(validationtoAdd.getEntity().getName());
			lmFormValidations.add(rtFSValidationBuilder.build());
		});

		return lmFormValidations;
	}

	/**
	 * Builds a validation ID from the validation's constraint type and name.
	 */
	private ValidationId createValidationIdFromModelConfiguration(DTValidation dtValidation) {
		return ValidationId.create(dtValidation.getValidationType().toConstraintType(),dtValidation.getValidationName());
	}


	/**
	 *
	 * @param lmLevelEntity the logical entity where we can find the enricher used by this LmFormStep
	 */
	private ImmutableList.Builder<FormStepEnricher> createFormStepEnrichers(FormStep dtFormStep, IEntity lmLevelEntity) {
		// Enrichers are resolved by name on the level entity, which createEnrichers filled during
		// createEntitiesAndReferences earlier in the FULL build. Added enrichers run on none of
		// the three events.
		ImmutableList.Builder<FormStepEnricher> lmFormStepEnrichersBuilder = new ImmutableList.Builder<FormStepEnricher>();
		Collection<com.drarara.platform.md.domain.model.FormStepEnricher> designFormStepEnrichers = dtFormStep.getFormStepEnrichers();
		Pair<List<AbstractEnricher>, List<com.drarara.platform.md.domain.model.FormStepEnricher>> addAndRemove = dtFormStep.toAddAndRemoveFormStepEnrichersLists();
		// Removing those which needs to be removed
		designFormStepEnrichers.removeAll(addAndRemove.getRight());

		designFormStepEnrichers.forEach(dtFSEnricher -> {
			FormStepEnricher.Builder formStepBuilder = FormStepEnricher.builder()
					.executedOnButtonClick(dtFSEnricher.isExecutedOnButtonClick())
					.executedOnDataChange(dtFSEnricher.isExecutedOnDataChange())
					.executedOnFormOpen(dtFSEnricher.isExecutedOnFormOpen())
					.enricher(lmLevelEntity.getEnricher(dtFSEnricher.getEnricherName()));
			lmFormStepEnrichersBuilder.add(formStepBuilder.build());
		});


		addAndRemove.getLeft().forEach(toAdd -> {
			FormStepEnricher.Builder formStepBuilder = FormStepEnricher.builder()
					.executedOnButtonClick(false)
					.executedOnDataChange(false)
					.executedOnFormOpen(false)
					.enricher(lmLevelEntity.getEnricher(toAdd.getName()));
			lmFormStepEnrichersBuilder.add(formStepBuilder.build());
		});


		return lmFormStepEnrichersBuilder;

	}


	/**
	 * Copies position and size from a design shape to its runtime shape.
	 */
	private void copyShapeInfo(AbstractShape shape, ShapeImpl taskImpl) {
		taskImpl.setX(shape.getX());
		taskImpl.setY(shape.getY());
		taskImpl.setWidth(shape.getWidth());
		taskImpl.setHeight(shape.getHeight());
	}

	/**
	 * Builds each entity's collection views in sorted order. List, grid and table settings are set
	 * only for the layouts the view allows; table columns get unique names of the form
	 * entity.collection and go through configureAbstractField, which needs the component registry.
	 * The display card column label is translated only when that column is shown.
	 */
	private void createCollections(ModelImpl modelImpl, Model model) {
		for (Entity entity : model.getEntities()) {
			EntityImpl rtEntity = (EntityImpl) modelImpl.getEntity(entity.getName());
			for (CollectionView collectionView : entity.getSortedCollectionViews()) {
				com.drarara.mdm.runtime.model.logical.CollectionView.Builder rtCollectionViewBuilder = com.drarara.mdm.runtime.model.logical.CollectionView.builder(rtEntity.getUniqueName(),
						collectionView.getName());
				if (collectionView.getDisplayCard() != null) {
					rtCollectionViewBuilder.displayCard(rtEntity.getDisplayCard(collectionView.getDisplayCard().getName()));
				}
				if (collectionView.isListAllowed()) {
					rtCollectionViewBuilder.listInfo(ListInfo.builder()
							.listItemLines(collectionView.getListItemLines())
							.showDisplayCardAvatar(collectionView.isListShowDisplayCardAvatar())
							.showDivider(collectionView.isListShowDivider())
							.build());
				}
				if (collectionView.isGridAllowed()) {
					rtCollectionViewBuilder.gridListInfo(GridListInfo.builder()
							.columns(collectionView.getGridColumns())
							.gridTileHeight(collectionView.getGridTileHeight())
							.gridTileLines(collectionView.getGridTileLines())
							.textPosition(GridTextPosition.valueOf(collectionView.getGridTextPosition().name()))
							.build());
				}
				if (collectionView.isTableAllowed()) {
					rtCollectionViewBuilder.tableInfo(TableInfo.builder()
							.showDisplayCard(collectionView.isTableShowDisplayCard())
							.tableRowLines(collectionView.getTableRowLines())
							.displayCardColumnWidth(collectionView.getTableDisplayCardColumnWidth())
							.tableColumns(createTableColumns(modelImpl, rtEntity.getUniqueName() + "." + collectionView.getName(),
									collectionView))
							.build());
				}
				List<String> i18nKeys = new ArrayList<>();
				if (collectionView.isTableShowDisplayCard()) {
					i18nKeys.add("TableDisplayCardColumnLabel");
				}
				i18nKeys.add("Description");
				com.drarara.mdm.runtime.model.logical.CollectionView col = rtCollectionViewBuilder.build();
				setTranslations(modelImpl.getLabelProvider(), col, collectionView, i18nKeys.toArray(new String[0]));
				rtEntity.addCollection(col, collectionView.isDefault());
			}
		}
	}

	/**
	 * Builds each entity's forms, their tabs in sorted order and the tab children, dispatching by
	 * design type to fields, collections, charts, dashboards, sections and containers. Visibility
	 * follows the LITERAL "1" rule used elsewhere; documentation is either translated text or a
	 * SemQL expression.
	 */
	private void createForms(ModelImpl modelImpl, Model model) {
		for (Entity entity : model.getEntities()) {
			EntityImpl rtEntity = (EntityImpl) modelImpl.getEntity(entity.getName());
			for (Form form : entity.getSortedForms()) {
				com.drarara.mdm.runtime.model.logical.Form rtForm = rtEntity.addForm(form.getName(), form.isDefault());
				setTranslations(modelImpl.getLabelProvider(), rtForm, form, "Description", "Documentation");
				for (com.drarara.platform.md.domain.model.FormTab formTab : form.getSortedFormTabs()) {
					FormTab rtFormTab = rtForm.addFormTab(formTab.getName());
					rtFormTab.iconUrl(findFormTabIconUrl(formTab, rtEntity)).displayFormTabAs(FormTabDisplay.valueOf(formTab.getDisplayFormTabAs().name()))
							.visibleValueInterpreter(com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf(formTab.getVisibleValueInterpreter().name()))
							.documentationInterpreter(com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf(formTab.getDocumentationInterpreter().name()))
							.labelWidth(formTab.getLabelWidth());
					switch (rtFormTab.getVisibleValueInterpreter()) {
					case LITERAL:
						rtFormTab.visibleValue("1".equals(formTab.getVisibleValue()));
						break;
					case SEMQL:
						rtFormTab.visibleValue(formTab.getVisibleValue());
						break;
					default:
						break;
					}

					// LITERAL documentation is translated along with label and description; SEMQL
					// documentation becomes an expression and only label and description are
					// translated; any other interpreter stores no translations for the tab.
					switch (rtFormTab.getDocumentationInterpreter()) {
					case LITERAL:
						setTranslations(modelImpl.getLabelProvider(), rtFormTab, formTab, "Label", "Description", "Documentation");
						break;
					case SEMQL:
						rtFormTab.documentationExpression(formTab.getDocumentation());
						setTranslations(modelImpl.getLabelProvider(), rtFormTab, formTab, "Label", "Description");
						break;
					}

					for (IDomainSubject tabChild : formTab.getSortedChildren()) {
						if (tabChild instanceof com.drarara.platform.md.domain.model.FormField) {
							com.drarara.platform.md.domain.model.FormField formField = (com.drarara.platform.md.domain.model.FormField) tabChild;
							FormField rtFormField = rtFormTab.addChildFormField(formField.getName());
							createFormField(modelImpl, rtFormField, formField);
						} else if (tabChild instanceof com.drarara.platform.md.domain.model.FormCollection) {
							com.drarara.platform.md.domain.model.FormCollection formCol = (com.drarara.platform.md.domain.model.FormCollection) tabChild;
							FormCollection rtFormCollection = rtFormTab.addChildCollection(formCol.getName());
							createFormCollection(modelImpl, rtFormCollection, formCol);
						} else if (tabChild instanceof FormChart) {
							FormChart formChart = (FormChart) tabChild;
							com.drarara.mdm.runtime.model.logical.FormChart rtFormChart = rtFormTab.addChildChart(formChart.getName());
							createFormChart(modelImpl, rtFormChart, formChart);
						} else if (tabChild instanceof FormDashboard) {
							FormDashboard formDashboard = (FormDashboard) tabChild;
							com.drarara.mdm.runtime.model.logical.FormDashboard rtFormDashboard = rtFormTab.addChildDashboard(formDashboard.getName());
							createFormDashboard(rtFormDashboard, formDashboard);
						} else if (tabChild instanceof FormSection2) {
							FormSection2 formSection = (FormSection2) tabChild;
							FormSection rtFormSection = rtFormTab.addChildSection(formSection.getName());
							createFormSection(modelImpl, rtEntity, rtFormSection, formSection);
						} else if (tabChild instanceof com.drarara.platform.md.domain.model.FormContainer) {
							// Containers are created without a name; createFormContainer sets
							// their name and layout.
							FormContainer rtFormContainer = rtFormTab.addChildContainer();
							createFormContainer(modelImpl, rtEntity, rtFormContainer, (com.drarara.platform.md.domain.model.FormContainer) tabChild);
						} else {
							// An unknown child type aborts the build.
							throw new GenerateRuntimeModelException("Unsupported " + tabChild);
						}
					}
				}
			}
		}
	}

	/**
	 * By Default, the {@link FormTab} uses the {@link EntityImpl#getIconUrl()} of its entity
	 * if no iconUrl is defined.
	 *
	 * @return the IconUrl of the form tab
	 */
	protected String findFormTabIconUrl(com.drarara.platform.md.domain.model.FormTab formTab,
	                                    EntityImpl rtEntity) {
		String iconUrl = formTab.getIconUrl();
		if (iconUrl == null) {
			iconUrl = rtEntity.getIconUrl();
		}
		return iconUrl;
	}

	/**
	 * Builds table columns in sorted order; the header color is set only for a non-empty label
	 * color, and component properties, label and documentation come from configureAbstractField.
	 */
	private ImmutableList<TableColumn> createTableColumns(ModelImpl modelImpl, String colUniqueName, CollectionView collectionView) {
		ImmutableList.Builder<TableColumn> tableColumsBuilder = ImmutableList.builder();
		for (com.drarara.platform.md.domain.model.TableColumn tableColumn : collectionView.getSortedTableColumns()) {
			TableColumn rtTableColumn = TableColumn.create(colUniqueName, tableColumn.getName());
			rtTableColumn.columnAlign(TextAlign.valueOf(tableColumn.getColumnAlign().name()));
			rtTableColumn.visibleByDefault(tableColumn.isVisibleByDefault());
			rtTableColumn.defaultWidth(tableColumn.getDefaultWidth());
			if (!Strings.isNullOrEmpty(tableColumn.getLabelColor())) {
				rtTableColumn.headerTextColor(tableColumn.getLabelColor());
			}
			configureAbstractField(modelImpl, rtTableColumn, tableColumn);
			tableColumsBuilder.add(rtTableColumn);
		}
		return tableColumsBuilder.build();
	}

	/**
	 * Same child dispatch as for form tabs, applied to sections and containers, so nesting can go
	 * to any depth.
	 */
	private void createFormContainerChild(ModelImpl modelImpl, IEntity rtEntity,
	                                      FormContainer rtFormContainer, AbstractFormContainer formContainer) {
		for (IDomainSubject tabChild : formContainer.getSortedChildren()) {
			if (tabChild instanceof com.drarara.platform.md.domain.model.FormField) {
				com.drarara.platform.md.domain.model.FormField formField = (com.drarara.platform.md.domain.model.FormField) tabChild;
				FormField rtFormField = rtFormContainer.addChildFormField(formField.getName());
				createFormField(modelImpl, rtFormField, formField);
			} else if (tabChild instanceof com.drarara.platform.md.domain.model.FormCollection) {
				com.drarara.platform.md.domain.model.FormCollection formCol = (com.drarara.platform.md.domain.model.FormCollection) tabChild;
				FormCollection rtFormCollection = rtFormContainer.addChildCollection(formCol.getName());
				createFormCollection(modelImpl, rtFormCollection, formCol);
			} else if (tabChild instanceof com.drarara.platform.md.domain.model.FormChart) {
				FormChart formChart = (FormChart) tabChild;
				com.drarara.mdm.runtime.model.logical.FormChart rtFormChart = rtFormContainer.addChildChart(formChart.getName());
				createFormChart(modelImpl, rtFormChart, formChart);
			} else if (tabChild instanceof com.drarara.platform.md.domain.model.FormDashboard) {
				FormDashboard formDashboard = (FormDashboard) tabChild;
				com.drarara.mdm.runtime.model.logical.FormDashboard rtFormDashboard = rtFormContainer.addChildDashboard(formDashboard.getName());
				createFormDashboard(rtFormDashboard, formDashboard);
			} else if (tabChild instanceof FormSection2) {
				FormSection2 formSection = (FormSection2) tabChild;
				FormSection rtFormSection = rtFormContainer.addChildSection(formSection.getName());
				createFormSection(modelImpl, rtEntity, rtFormSection, formSection);
			} else if (tabChild instanceof com.drarara.platform.md.domain.model.FormContainer) {
				FormContainer rtChildContainer = rtFormContainer.addChildContainer();
				createFormContainer(modelImpl, rtEntity, rtChildContainer, (com.drarara.platform.md.domain.model.FormContainer) tabChild);
			} else {
				throw new GenerateRuntimeModelException("Unsupported " + tabChild);
			}
		}
	}

	/**
	 * Sets a container's name, widths and layout direction, then builds its children.
	 */
	private void createFormContainer(ModelImpl modelImpl, IEntity rtEntity, FormContainer rtFormContainer,
	                                 com.drarara.platform.md.domain.model.FormContainer formContainer) {
		rtFormContainer.name(formContainer.getName())
				.relativeWidth(formContainer.getRelativeWidth())
				.labelWidth(formContainer.getLabelWidth())
				.layoutDirection(LayoutDirection.valueOf(formContainer.getLayoutDirection().name()));
		createFormContainerChild(modelImpl, rtEntity, rtFormContainer, formContainer);
	}

	/**
	 * Sets a section's visibility, widths and layout, translates its label, description and
	 * documentation, then builds its children.
	 */
	private void createFormSection(ModelImpl modelImpl, IEntity rtEntity, FormSection rtFormSection, FormSection2 formSection) {
		rtFormSection.visibleValueInterpreter(com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf(formSection.getVisibleValueInterpreter().name()))
				.relativeWidth(formSection.getRelativeWidth())
				.labelWidth(formSection.getLabelWidth())
				.layoutDirection(LayoutDirection.valueOf(formSection.getLayoutDirection().name()));
		switch (rtFormSection.getVisibleValueInterpreter()) {
		case LITERAL:
			rtFormSection.visibleValue("1".equals(formSection.getVisibleValue()));
			break;
		case SEMQL:
			rtFormSection.visibleValue(formSection.getVisibleValue());
			break;
		default:
			break;
		}
		setTranslations(modelImpl.getLabelProvider(), rtFormSection, formSection, "Label", "Description", "Documentation");
		createFormContainerChild(modelImpl, rtEntity, rtFormSection, formSection);
	}

	/**
	 * Builds an embedded chart: layout, chart identity and one parameter per query attribute,
	 * typed through the dashboard service. Label and description are translated only with a custom
	 * label; documentation is translated for LITERAL or kept as an expression for SEMQL.
	 */
	private void createFormChart(ModelImpl modelImpl, com.drarara.mdm.runtime.model.logical.FormChart rtFormCol, FormChart formCollection) {
		Preconditions.checkState(dashboardDomainService != null, "No dashboardDomainService has been provided");
		List<String> i18nProp = new ArrayList<>();
		if (formCollection.isUseCustomLabel()) {
			i18nProp.add("Label");
			i18nProp.add("Description");
		}
		rtFormCol.customLabel(formCollection.isUseCustomLabel())
				.height(formCollection.getHeight())
				.relativeWidth(formCollection.getRelativeWidth())
				.visibleValueInterpreter(com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf(formCollection.getVisibleValueInterpreter().name()))
				.documentationInterpreter(com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf(formCollection.getDocumentationInterpreter().name()))
				.customDocumentation(!Strings.isNullOrEmpty(formCollection.getDocumentation()))
				.setChart(formCollection.getChart())
				.setDashboardApplication(formCollection.getDashboardApplication())
				.setEmbeddeMode(EmbeddedMode.valueOf(formCollection.getEmbeddedMode().name()))
				.setShowDivider(formCollection.isShowDivider())
				.setTitlePlacement(TitlePlacement.valueOf(formCollection.getTitlePlacement().name()));
		for (FormChartParameter param : formCollection.getQueryAttributes()) {
			String datatype = dashboardDomainService.getChartParameterValueDataType(formCollection.getDashboardApplication(),
					formCollection.getChart(), param.getName()).name();
			rtFormCol.addParameter(param.getName(), param.getValue(),
					com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf(param.getValueInterpreter().name()),
					LogicalDataType.valueOf(datatype));
		}
		switch (rtFormCol.getVisibleValueInterpreter()) {
		case LITERAL:
			rtFormCol.visibleValue("1".equals(formCollection.getVisibleValue()));
			break;
		case SEMQL:
			rtFormCol.visibleValue(formCollection.getVisibleValue());
			break;
		}
		switch (rtFormCol.getDocumentationInterpreter()) {
		case LITERAL:
			i18nProp.add("Documentation");
			break;
		case SEMQL:
			rtFormCol.documentationExpression(formCollection.getDocumentation());
			break;
		}
		// Skipped when nothing is to be translated.
		if (!i18nProp.isEmpty())
			setTranslations(modelImpl.getLabelProvider(), rtFormCol, formCollection, i18nProp.toArray(new String[0]));
	}


  /**
   * Builds an embedded dashboard with its layout, dashboard identity and parameters typed through
   * the dashboard service; unlike charts, no texts are translated.
   */
  private void createFormDashboard(final com.drarara.mdm.runtime.model.logical.FormDashboard rtFormCol,
      final FormDashboard formCollection) {
    Preconditions.checkState(this.dashboardDomainService != null, "No dashboardDomainService has been provided");

    rtFormCol //
        .height(formCollection.getHeight()) //
        .relativeWidth(formCollection.getRelativeWidth()) //
        .visibleValueInterpreter(
            com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf(formCollection
                .getVisibleValueInterpreter().name()))
        .setDashboard(formCollection.getDashboard()) //
        .setTab(formCollection.getTab()).setDashboardApplication(formCollection
            .getDashboardApplication());


    for (final FormDashboardParameter param : formCollection.getParameters()) {
      final String datatype = this.dashboardDomainService.getDashboardParameterValueDataType(
          formCollection.getDashboardApplication(), formCollection.getDashboard(), param.getName())
          .name();
      rtFormCol.addParameter(param.getName(), param.getValue(),
          com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter
              .valueOf(param.getValueInterpreter().name()),
          LogicalDataType.valueOf(datatype));

    }



    switch (rtFormCol.getVisibleValueInterpreter()) {
      case LITERAL:
        rtFormCol.visibleValue("1".equals(formCollection.getVisibleValue()));
        break;
      case SEMQL:
        rtFormCol.visibleValue(formCollection.getVisibleValue());
        break;
      default:
    }

  }

  /**
   * Configures an embedded collection: collection view on the target entity, display options,
   * filter, sort, transition path, action set name, built-in filters and search types. A custom
   * label adds label, plural label and description to the translations, and LITERAL documentation
   * adds documentation.
   */
  private void createFormCollection(final ModelImpl modelImpl,
      final FormCollection rtFormCol,
      final com.drarara.platform.md.domain.model.FormCollection formCollection) {

    List<String> i18nProp = new ArrayList<>();

    if (formCollection.isUseCustomLabel()) {
      i18nProp.add("Label");
      i18nProp.add("PluralLabel");
      i18nProp.add("Description");
    }

    final IEntity dtEntity = modelImpl.getEntity(formCollection.getTargetEntity().getName());

    // Only the action set name is passed on; it stays null when the collection has none.
    String actionSet = null;

    if (formCollection.getActionSet() != null) {
      actionSet = formCollection.getActionSet().getName();
    }

    // Built-in filters are owned by the form collection's unique name.
    rtFormCol //
        .collectionView(dtEntity.getCollectionView(formCollection.getCollection().getName()))
        .displayRecordCount(DisplayRecordCount.valueOf(formCollection.getDisplayRecordCount().name()))
        .customLabel(formCollection.isUseCustomLabel()) //
        .allowTable(formCollection.isTableAllowed()) //
        .allowGrid(formCollection.isGridAllowed())//
        .allowList(formCollection.isListAllowed())//
        .height(formCollection.getHeight()) //
        .relativeWidth(formCollection.getRelativeWidth()) //
        .filter(formCollection.getFilter()) //
        .sortExpression(formCollection.getSortExpression()) //
        .allowUserSort(formCollection.isEnableUserDefinedSort())
        .transitionPath(formCollection.getTransitionPath())
        .visibleValueInterpreter(
            com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf(formCollection
                .getVisibleValueInterpreter().name()))
        .documentationInterpreter(
            com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf(formCollection
                .getDocumentationInterpreter().name()))
        .actionSet(actionSet)
        .builtInFilters(createBuiltInFilters(
            modelImpl,
            rtFormCol.getUniqueName(),
            formCollection
                .getFormCollectionBuiltInFilters()))
        .entity(dtEntity);


    switch (rtFormCol.getVisibleValueInterpreter()) {
      case LITERAL:
        rtFormCol.visibleValue("1".equals(formCollection.getVisibleValue()));
        break;
      case SEMQL:
        rtFormCol.visibleValue(formCollection.getVisibleValue());
        break;
      default:
    }

    switch (rtFormCol.getDocumentationInterpreter()) {
      case LITERAL:
        i18nProp.add("Documentation");
        break;
      case SEMQL:
        rtFormCol.documentationExpression(formCollection.getDocumentation());
        break;
      default:
    }

    rtFormCol.limit(formCollection.getLimit());


    formCollection.getByPositionSearchTypeConfigs().stream()
        .sorted(SORT_SEARCH_TYPES_BY_POS_IN_PARENT).forEach(stc -> {
          switch (stc.getSearchType()) {
            case ADVANCED:
              rtFormCol.addBuiltInAdvancedSearchConfig(stc.isEnabled());
              break;
            case BY_FORM:
              rtFormCol.addBuiltInByFormSearchConfig(stc.isEnabled());
              break;
            case CUSTOM_FORM:
              rtFormCol.addCustomSearchConfig(stc.isEnabled(),
                  dtEntity.getSearchForm(stc.getCustomForm().getName()));
              break;
            case SEMQL:
              rtFormCol.addBuiltInSemQLSearchConfig(stc.isEnabled());
              break;
            case TEXT:
              rtFormCol.addBuiltInTextSearchConfig(stc.isEnabled());
              break;

            default:
              throw new IllegalStateException("Not Supported " + stc.getSearchType());
          }
        });

    if (!i18nProp.isEmpty()) {
      setTranslations(modelImpl.getLabelProvider(), rtFormCol, formCollection,
          i18nProp.toArray(new String[i18nProp.size()]));
    }

  }

  /**
   * Creates runtime built-in filters owned by ownerUniqueName, each with a root-locale label, and
   * returns them sorted by name; an empty input gives an empty list.
   */
  private ImmutableList<BuiltInFilter> createBuiltInFilters(
      ModelImpl modelImpl,
      String ownerUniqueName,
      Collection<? extends AbstractBuiltInFilter> builtInFilters) {

    return builtInFilters.stream()
        .map(dtFilter -> {
          BuiltInFilter rtFilter = BuiltInFilter.create(dtFilter.getName(),
              ownerUniqueName,
              dtFilter.getSemQLCondition(),
              dtFilter.isVisible());
          setTranslations(modelImpl.getLabelProvider(), rtFilter, dtFilter, "Label");
          return rtFilter;
        })
        .sorted(Ordering.natural().onResultOf(BuiltInFilter::getName))
        .collect(GuavaCollectors.toImmutableList());
  }

  /**
   * Copies what table columns and form fields share: component, value expression and type, custom
   * label, display card, component properties and documentation. Properties come from the registry
   * entry of the component; a component without a registry entry gets no component properties.
   */
  @SuppressWarnings("deprecation")
  private void configureAbstractField(final ModelImpl modelImpl,
      final AbstractField rtField,
      final com.drarara.platform.md.domain.model.AbstractField field) {

    // Fails with IllegalStateException when the factory was built without the component registry.
    Preconditions.checkState(this.componentRegistryService != null,
        "No componentRegistryService has been provided");

    List<String> i18nProp = new ArrayList<>();

    if (field.isUseCustomLabel()) {
      i18nProp.add("Label");
      i18nProp.add("Description");
    }

    rtField.componentName(field.getComponentName()) //
        .valueExpression(field.getValue())
        .valueDataType(LogicalDataType.valueOf(field.getValueDataType().name()))
        .customLabel(field.isUseCustomLabel());
    if (field.getDisplayCard() != null) {
      final IEntity rtCardEntity = modelImpl.getEntity(field.getDisplayCard().getEntity().getName());
      rtField.displayCard(rtCardEntity.getDisplayCard(field.getDisplayCard().getName()));
    }

    final String componentName = field.getComponentName();
    final RegistryProperties properties =
        this.componentRegistryService.getRegistryProperties(componentName);
    ////////////////////////////////////////////////////////////////////////////////////
    // Component Properties -----
    ////////////////////////////////////////////////////////////////////////////////////
    if (properties != null) {

      // Starts from the property names the registry enables for this kind of field: table-enabled
      // for table columns, form-enabled otherwise.
      final Set<String> propertiesToAdd =
          new HashSet<>(field instanceof com.drarara.platform.md.domain.model.TableColumn ?
              properties.getTableEnabledPropertyNames() :
              properties.getFormEnabledPropertyNames());

      // value is carried by valueExpression, and a form field's isVisible by the visible value
      // that createFormField sets, so neither becomes a component property.
      propertiesToAdd.remove("value");
      if (field instanceof com.drarara.platform.md.domain.model.FormField) {
        propertiesToAdd.remove("isVisible");
      }

      final Set<ComponentProperty> oldPropertiesToRemove =
          new HashSet<>(field.getComponentProperties());

      // A design property counts only if its name is still in the set; removing it there keeps the
      // default pass below from adding it again and makes a second design property with the same
      // name be ignored.
      for (final ComponentProperty componentProperty : field.getComponentProperties()) {
        if (propertiesToAdd.remove(componentProperty.getName())) {
          oldPropertiesToRemove.remove(componentProperty);
          String value = componentProperty.getValue();
          RuntimeDataType runtimeDataType =
              componentProperty.getDataType();
          final RegistryProperty registryProp = properties.getProperty(componentProperty.getName());

          // When the stored data type is not valid for the registry property, the registry's first
          // declared type is used instead.
          if (!FieldConfigurer.isValid(runtimeDataType, registryProp)) {
            runtimeDataType =
                FieldConfigurer
                    .getPropertyType(registryProp.getTypes().iterator().next());
          }

          // An empty design value takes the registry default, converted to a string for the chosen
          // type; a value still null afterwards is not added.
          if (registryProp.isWithDefaultValue()
              && Strings.isNullOrEmpty(componentProperty.getValue())) {
            value = FieldConfigurer.getValueAsString(
                registryProp.getDefaultValue(), runtimeDataType);

          }

          if (value != null) {
            rtField.addComponentProperty(componentProperty.getName(), value,
                LogicalDataType.valueOf(runtimeDataType.name()),
                com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter
                    .valueOf(componentProperty.getValueInterpreter().name()));
          }

        }
      }


      // Registry properties the design did not set are added with their default as LITERAL; those
      // without a default are left out. Example: form-enabled {value, isVisible, color, size with
      // default 10} and a design property color=red give color=red and size=10.
      for (final String propName : propertiesToAdd) {
        final RegistryProperty registryProp = properties.getProperty(propName);
        if (registryProp.isWithDefaultValue()) {

          final RuntimeDataType runtimeDataType =
              FieldConfigurer
                  .getPropertyType(registryProp.getTypes().iterator().next());

          rtField.addComponentProperty(propName,
              FieldConfigurer.getValueAsString(registryProp.getDefaultValue(), runtimeDataType),
              LogicalDataType.valueOf(runtimeDataType.name()),
              com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.LITERAL);

        }
      }

    }

    // Documentation is handled only for fields with a custom label.
    if (field.isUseCustomLabel()) {
      rtField.documentationInterpreter(
          com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter
              .valueOf(field.getDocumentationInterpreter().name()));

      switch (rtField.getDocumentationInterpreter()) {
        case LITERAL:
          i18nProp.add("Documentation");
          break;
        case SEMQL:
          rtField.documentationExpression(field.getDocumentation());
          break;
        default:
      }

    }


    if (!i18nProp.isEmpty()) {
      setTranslations(modelImpl.getLabelProvider(), rtField, field,
          i18nProp.toArray(new String[0]));
    }

  }


  /**
   * Sets the shared field configuration first, then width and visibility with the LITERAL "1"
   * rule.
   */
  private void createFormField(
      final ModelImpl modelImpl,
      final FormField rtFormField,
      final com.drarara.platform.md.domain.model.FormField formField) {


    configureAbstractField(modelImpl, rtFormField, formField);


    rtFormField //
        .relativeWidth(formField.getRelativeWidth()) //
        .visibleValueInterpreter(
            com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf(formField
                .getVisibleValueInterpreter().name()));


    switch (rtFormField.getVisibleValueInterpreter()) {
      case LITERAL:
        rtFormField.visibleValue("1".equals(formField.getVisibleValue()));
        break;
      case SEMQL:
        rtFormField.visibleValue(formField.getVisibleValue());
        break;
      default:
    }

  }


  /**
   * Builds complex types in name order with their definition attributes in design order. Without a
   * subject name the distinguishing name uses the first definition attribute and separator "-";
   * otherwise it uses the subject name's separator and attributes in their sorted order.
   */
  private void createComplexTypes(final ModelImpl pModelImpl,
      final Collection<ComplexType> pComplexTypes) {
    final ArrayList<ComplexType> sortedTypes = new ArrayList<>(pComplexTypes);
    sortedTypes.sort(Comparator.comparing(ComplexType::getName));

    for (final ComplexType complexType : sortedTypes) {
      final ComplexTypeImpl cplxTypeRT = pModelImpl.addComplexType(complexType.getName());
      setTranslations(pModelImpl.getLabelProvider(), cplxTypeRT, complexType, "Label",
          "Description");
      for (final DefinitionAttribute defAttr : complexType.getOrderedDefinitionAttributes()) {
        final DefinitionAttributeImpl rtDefAttr = cplxTypeRT.addDefinitionAttribute(defAttr.getName());
        setTranslationsOnAttribute(pModelImpl, rtDefAttr, defAttr);
        rtDefAttr.setPhysicalName(defAttr.getPhysicalColName());
        rtDefAttr.setI18ned(defAttr.isI18ned());
        rtDefAttr.setSearchable(defAttr.isSearchable());
        rtDefAttr.setMandatory(defAttr.isMandatory());
        rtDefAttr.setLength(defAttr.getLength());
        rtDefAttr.setPrecision(defAttr.getPrecision());
        rtDefAttr.setScale(defAttr.getScale());
        // Physical and logical types come from the same atomic type; LOV-typed attributes also get
        // their LOV, multi-value flag and separator from initLOV.
        rtDefAttr.setPhysicalDataType(atomTypeToPhysicalDataType(defAttr.getAbstractAtomicType()));
        final LogicalDataType logicalDataType =
            LogicalModelFactory.atomTypeToLogicalDataType(defAttr.getAbstractAtomicType());
        rtDefAttr.setLogicalType(logicalDataType);
        if (defAttr.getAbstractAtomicType() instanceof LOVType) {
          initLOV(pModelImpl, defAttr, rtDefAttr);
        }

      }
      final ComplexTypeSubjectName cplxSubjectName = complexType.getSubjectName();
      if (cplxSubjectName == null) {
        cplxTypeRT.setDNSeparator("-");
        if (!cplxTypeRT.getDefinitionAttributes().isEmpty()) {
          cplxTypeRT.addDNAttribute(cplxTypeRT.getDefinitionAttributes().get(0).getName());
        }
      } else {
        cplxTypeRT.setDNSeparator(cplxSubjectName.getSeparator());

        for (final SubjectNameAttribute subjectNameAttr : complexType.getSubjectName()
            .getSortedSubjectNameAttributes()) {
          cplxTypeRT.addDNAttribute(subjectNameAttr.getAbstractAttribute().getName());
        }
      }
    }

  }

  /**
   * Model grants are sorted by name before building. Entity grants keep the
   * order of the source collection. Each referenced entity and attribute must already exist in
   * pModelImpl.
   */
  private void createModelPrivGrants(ModelImpl pModelImpl, Model pModel) {
    List<IModelPrivGrant> modelPrivGrantImpls = new ArrayList<>();
    ArrayList<ModelPrivGrant> modelPrivGrants = new ArrayList<>(pModel.getModelPrivGrants());
    modelPrivGrants.sort(ObjectUtils.propertyComparator("name"));

    for (ModelPrivGrant modelPrivGrant : modelPrivGrants) {
      ModelPrivGrantImpl modelPrivGrantImpl =
          new ModelPrivGrantImpl(pModelImpl, modelPrivGrant.getName(), modelPrivGrant.getRoleName());
      modelPrivGrantImpl.setDataAdmin(modelPrivGrant.isDataAdminRole());
      modelPrivGrantImpl.setIntegrationWebServiceAuthorized(modelPrivGrant.isIntegrationWsRole());
      modelPrivGrantImpl.setAllowApiPublishingAsUser(modelPrivGrant.isAllowApiPublishingAsUser());
      modelPrivGrantImpl.setAllowEnrichmentDocumentation(modelPrivGrant.isAllowEnrichmentDocumentation());
      modelPrivGrantImpl.setAllowDataQualityDocumentation(modelPrivGrant.isAllowDataQualityDocumentation());
      setTranslations(pModelImpl.getLabelProvider(), modelPrivGrantImpl, modelPrivGrant, "Label",
          "Description");
      List<IEntityPrivGrant> entityPrivGrantImpls = new ArrayList<>();
      List<EntityPrivGrant> entityPrivGrants = new ArrayList<>(modelPrivGrant.getEntityPrivGrants());
      // Each entity grant is linked to the runtime entity by name; its attribute grants look up
      // attributes among that entity's declared attributes.
      for (EntityPrivGrant entityPrivGrant : entityPrivGrants) {
        IEntity rtEntity = pModelImpl.getEntity(entityPrivGrant.getEntity().getName());
        EntityPrivGrantImpl entityPrivGrantImpl = new EntityPrivGrantImpl(modelPrivGrantImpl,
            entityPrivGrant.getName(), rtEntity);
        setTranslations(pModelImpl.getLabelProvider(), entityPrivGrantImpl, entityPrivGrant,
            "Description");
        entityPrivGrantImpl.setCreateAllowed(entityPrivGrant.isCreateAllowed());
        entityPrivGrantImpl.setCheckoutAllowed(entityPrivGrant.isCheckoutAllowed());
        entityPrivGrantImpl.setExportAllowed(entityPrivGrant.isExportAllowed());
        entityPrivGrantImpl.setRemoveAllowed(entityPrivGrant.isRemoveAllowed());
        entityPrivGrantImpl.setDeleteAllowed(entityPrivGrant.isDeleteAllowed());
        // Access types are matched to the runtime enum by name.
        entityPrivGrantImpl.setDefaultAccessType(rtAccessType(entityPrivGrant.getDefaultAccessType()));
        entityPrivGrantImpl.setFilter(entityPrivGrant.getFilter());
        entityPrivGrantImpls.add(entityPrivGrantImpl);
        for (AttributePrivGrant pAttrPrivGrant : entityPrivGrant.getAttributePrivGrants()) {
          IEntityAttribute rtAttr =
              rtEntity.getDeclaredAttribute(pAttrPrivGrant.getAttribute().getName());
          entityPrivGrantImpl.setAccessType(rtAttr, rtAccessType(pAttrPrivGrant.getAccessType()));
        }
      }
      modelPrivGrantImpl.setEntityPrivGrants(entityPrivGrantImpls);
      modelPrivGrantImpls.add(modelPrivGrantImpl);
    }
    pModelImpl.setModelPrivGrants(modelPrivGrantImpls);
  }

  private AttributeAccessType rtAccessType(
      com.drarara.platform.md.domain.model.AttributeAccessType pDefaultAccessType) {
    return AttributeAccessType.valueOf(pDefaultAccessType.name());
  }


  /**
   * Computes an entity's unique keys, check constraints and plugin validators once, using a null
   * unique key list as the not-yet-done marker. The super entity is handled first so its lists can
   * be copied; the result is the inherited entries followed by the entity's own in the design's
   * alphabetical order. Entities in cyclic hierarchies have no super entity, so the recursion
   * ends.
   */
  private void createUKsChecksAndValidators(EntityImpl rtEntity, Map<String, Entity> pNameEntityMap,
          DefaultLabelProviderImpl pLabelProvImpl) {

    if (null == rtEntity.getUniqueKeys()) {
      if (null != rtEntity.getSuperEntity()) {
        createUKsChecksAndValidators((EntityImpl) rtEntity.getSuperEntity(), pNameEntityMap, pLabelProvImpl);
      }

      ArrayList<IUniqueKey> uks = new ArrayList<IUniqueKey>();
      if (null != rtEntity.getSuperEntity()) {
        uks.addAll(rtEntity.getSuperEntity().getUniqueKeys());
      }

      UniqueKeyImpl trgUk;
      for (UniqueKey srcUk : pNameEntityMap.get(rtEntity.getName()).getAlphaSortedUniqueKeys()) {
        trgUk = new UniqueKeyImpl(rtEntity, srcUk.getName());
        setTranslations(pLabelProvImpl, trgUk, srcUk, "Label", "Description", "ValidationLabel");
        trgUk.setAttributes(srcUk.getSortedAttributes().stream()
                .map(pElement -> rtEntity.getAttribute(pElement.getAbstractAttribute().getName()))
                .collect(Collectors.toList()));

        trgUk.setValidationScope(srcUk.getValidationScope()
                .toIntegrationJobValidationConfig(srcUk.getEntity().getEntityType()));
        uks.add(trgUk);
      }

      // Setting the unique keys marks this entity as done for later calls.
      rtEntity.setUniqueKeys(uks);
      ArrayList<ICheckConstraint> trgChecks = new ArrayList<>();
      if (null != rtEntity.getSuperEntity()) {
        trgChecks.addAll(rtEntity.getSuperEntity().getCheckConstraints());
      }
      ArrayList<IPluginValidator> trgValidators = new ArrayList<>();
      if (null != rtEntity.getSuperEntity()) {
        trgValidators.addAll(rtEntity.getSuperEntity().getPluginValidators());
      }

      CheckConstraintImpl trgCheck;
      Collection<AbstractRowCheckConstraint> srcChecks = pNameEntityMap.get(rtEntity.getName())
              .getAlphaSortedAbstractRowCheckConstraints();
      for (AbstractRowCheckConstraint srcRowCheck : srcChecks) {
        // Row checks are either check constraints with a condition or plugin validators; other row
        // check types are ignored.
        if (srcRowCheck instanceof CheckConstraint) {
          CheckConstraint srcCheck = (CheckConstraint) srcRowCheck;
          trgCheck = new CheckConstraintImpl(rtEntity, srcCheck.getName());
          setTranslations(pLabelProvImpl, trgCheck, srcRowCheck, "Label", "Description", "ValidationLabel");
          trgCheck.setCondition(srcCheck.getCondition());
          trgCheck.setValidationScope(srcCheck.getValidationScope().toIntegrationJobValidationConfig(srcCheck.getEntity().getEntityType()));

          trgChecks.add(trgCheck);

        } else if (srcRowCheck instanceof PluginValidator) {
          PluginValidator srcValidator = ((PluginValidator) srcRowCheck);
          PluginValidatorImpl trg = new PluginValidatorImpl(rtEntity, srcValidator.getName());
          setTranslations(pLabelProvImpl, trg, srcRowCheck, "Label", "Description", "ValidationLabel");

          // Inputs and params are mapped to runtime objects and sorted by name.
          trg.setInputs(
                  sortedPluginInputs(Lists.transform(srcValidator.getPluginInputs().stream().toList(), new ToRTPluginInput())));
          trg.setParams(
                  sortedPluginParams(Lists.transform(srcValidator.getPluginParams().stream().toList(), new ToRTPluginParam())));
          // Plugin validators default to FAIL_JOB when no error behavior is set.
          if (srcValidator.getOnErrorBehavior() != null) {
            trg.setOnErrorBehavior(srcValidator.getOnErrorBehavior().name());
          } else {
            trg.setOnErrorBehavior(OnErrorBehavior.FAIL_JOB.name());
          }
          trg.setErrorMaxRetry(srcValidator.getNumberOfRetry());
          trg.setThreadPoolSize(srcValidator.getThreadPoolSize());
          trg.setPluginID(srcValidator.getPluginID());
          trg.setValidationScope(
                  srcValidator.getValidationScope().toIntegrationJobValidationConfig(srcValidator.getEntity().getEntityType()));

          trgValidators.add(trg);
        }
      }

      rtEntity.setCheckConstraints(trgChecks);
      rtEntity.setPluginValidators(trgValidators);

    }
  }

  /**
   * Sorted copy by parameter name.
   */
  private List<IPluginParam> sortedPluginParams(List<IPluginParam> params) {
    return ListUtil.sortedCopy(params, (o1, o2) -> ObjectUtils.defaultCompare(o1.getName(), o2.getName()));
  }

  /**
   * Sorted copy by input name.
   */
  private List<IPluginInput> sortedPluginInputs(List<IPluginInput> inputs) {
    return ListUtil.sortedCopy(inputs, (o1, o2) -> ObjectUtils.defaultCompare(o1.getInputName(), o2.getInputName()));
  }

  /**
   * Builds the runtime retention policy: the model-level defaults are read once, with duration and
   * unit only for PERIOD types, and every runtime entity then gets a resolved retention from
   * createRuntimeEntityRetention.
   */
  private IRuntimeRetentionPolicy createRuntimeRetentionPolicy(ModelImpl pModelImpl, Model pModel) {

    com.drarara.platform.md.domain.model.RetentionPolicy retPol = pModel.getRetentionPolicy();

    RuntimeRetentionPolicyImpl retentionPolicy = new RuntimeRetentionPolicyImpl(pModelImpl.getTargetDatabaseType());

    RetentionType defaultSourceDataType = RetentionType.valueOf(retPol.getSourceDataType()
            .toString());
    Integer defaultSourceDataDuration = null;
    RetentionTimeUnit defaultSourceDataUnit = null;
    if (RetentionType.PERIOD == defaultSourceDataType) {
      defaultSourceDataDuration = retPol.getSourceDataDuration();
      defaultSourceDataUnit = RetentionTimeUnit.valueOf(retPol.getSourceDataUnit()
              .toString());
    }

    RetentionType defaultSourceErrorsType = RetentionType.valueOf(retPol.getSourceErrorsType()
            .toString());
    Integer defaultSourceErrorsDuration = null;
    RetentionTimeUnit defaultSourceErrorsUnit = null;
    if (RetentionType.PERIOD == defaultSourceErrorsType) {
      defaultSourceErrorsDuration = retPol.getSourceErrorsDuration();
      defaultSourceErrorsUnit = RetentionTimeUnit.valueOf(retPol.getSourceErrorsUnit()
              .toString());
    }

    RetentionType defaultHistoryType = RetentionType.valueOf(retPol.getHistoryType()
            .toString());
    Integer defaultHistoryDuration = null;
    RetentionTimeUnit defaultHistoryUnit = null;
    if (RetentionType.PERIOD == defaultHistoryType) {
      defaultHistoryDuration = retPol.getHistoryDuration();
      defaultHistoryUnit = RetentionTimeUnit.valueOf(retPol.getHistoryUnit()
              .toString());
    }

    RetentionType defaultDeletionsType = RetentionType.valueOf(retPol.getDeletionsType()
            .toString());
    Integer defaultDeletionsDuration = null;
    RetentionTimeUnit defaultDeletionsUnit = null;
    if (RetentionType.PERIOD == defaultDeletionsType) {
      defaultDeletionsDuration = retPol.getDeletionsDuration();
      defaultDeletionsUnit = RetentionTimeUnit.valueOf(retPol.getDeletionsUnit()
              .toString());
    }

    RuntimeEntityRetentionImpl retentionImpl;
    for (IEntity entity : pModelImpl.getEntities()) {
      retentionImpl = createRuntimeEntityRetention(
              retPol,
              defaultSourceDataType, defaultSourceDataDuration, defaultSourceDataUnit,
              defaultSourceErrorsType, defaultSourceErrorsDuration, defaultSourceErrorsUnit,
              defaultHistoryType, defaultHistoryDuration, defaultHistoryUnit,
              defaultDeletionsType, defaultDeletionsDuration, defaultDeletionsUnit,
              entity);

      retentionPolicy.addEntityRetention(retentionImpl);
    }

    return retentionPolicy;
  }

  /**
   * Resolves one entity's four retention kinds. Without an entity retention all four take the
   * model defaults; otherwise each kind set to DEFAULT takes the model default and each PERIOD
   * takes the entity's own duration and unit. Example: model history PERIOD 6 in unit U with
   * entity history DEFAULT gives PERIOD 6 U; entity history PERIOD 2 in unit V gives 2 V.
   */
  private RuntimeEntityRetentionImpl createRuntimeEntityRetention(com.drarara.platform.md.domain.model.RetentionPolicy retPol,
          RetentionType defaultSourceDataType, Integer defaultSourceDataDuration, RetentionTimeUnit defaultSourceDataUnit,
          RetentionType defaultSourceErrorsType, Integer defaultSourceErrorsDuration, RetentionTimeUnit defaultSourceErrorsUnit,
          RetentionType defaultHistoryType, Integer defaultHistoryDuration, RetentionTimeUnit defaultHistoryUnit,
          RetentionType defaultDeletionsType, Integer defaultDeletionsDuration, RetentionTimeUnit defaultDeletionsUnit,
          IEntity entity) {
    EntityRetentionType sourceDataType;
    Integer sourceDataDuration = null;
    RetentionTimeUnit sourceDataUnit = null;

    EntityRetentionType sourceErrorsType;
    Integer sourceErrorsDuration = null;
    RetentionTimeUnit sourceErrorsUnit = null;

    EntityRetentionType historyType;
    Integer historyDuration = null;
    RetentionTimeUnit historyUnit = null;

    EntityRetentionType deletionsType;
    Integer deletionsDuration = null;
    RetentionTimeUnit deletionsUnit = null;
    EntityRetention retention = retPol.getEntityRetention(entity.getName());

    if (null == retention) {
      // Model-level types are converted by name, so each RetentionType constant used must also
      // exist in EntityRetentionType.
      sourceDataType = EntityRetentionType.valueOf(defaultSourceDataType.toString());
      sourceDataDuration = defaultSourceDataDuration;
      sourceDataUnit = defaultSourceDataUnit;

      sourceErrorsType = EntityRetentionType.valueOf(defaultSourceErrorsType.toString());
      sourceErrorsDuration = defaultSourceErrorsDuration;
      sourceErrorsUnit = defaultSourceErrorsUnit;

      historyType = EntityRetentionType.valueOf(defaultHistoryType.toString());
      historyDuration = defaultHistoryDuration;
      historyUnit = defaultHistoryUnit;

      deletionsType = EntityRetentionType.valueOf(defaultDeletionsType.toString());
      deletionsDuration = defaultDeletionsDuration;
      deletionsUnit = defaultDeletionsUnit;
    } else {

      sourceDataType = EntityRetentionType.valueOf(retention.getSourceDataType()
              .toString());
      if (EntityRetentionType.DEFAULT == sourceDataType) {
        sourceDataType = EntityRetentionType.valueOf(defaultSourceDataType.toString());
        sourceDataDuration = defaultSourceDataDuration;
        sourceDataUnit = defaultSourceDataUnit;
      } else if (EntityRetentionType.PERIOD == sourceDataType) {
        sourceDataDuration = retention.getSourceDataDuration();
        sourceDataUnit = RetentionTimeUnit.valueOf(retention.getSourceDataUnit()
                .toString());
      }

      sourceErrorsType = EntityRetentionType.valueOf(retention.getSourceErrorsType()
              .toString());
      if (EntityRetentionType.DEFAULT == sourceErrorsType) {
        sourceErrorsType = EntityRetentionType.valueOf(defaultSourceErrorsType.toString());
        sourceErrorsDuration = defaultSourceErrorsDuration;
        sourceErrorsUnit = defaultSourceErrorsUnit;
      } else if (EntityRetentionType.PERIOD == sourceErrorsType) {
        sourceErrorsDuration = retention.getSourceErrorsDuration();
        sourceErrorsUnit = RetentionTimeUnit.valueOf(retention.getSourceErrorsUnit()
                .toString());
      }

      historyType = EntityRetentionType.valueOf(retention.getHistoryType()
              .toString());
      if (EntityRetentionType.DEFAULT == historyType) {
        historyType = EntityRetentionType.valueOf(defaultHistoryType.toString());
        historyDuration = defaultHistoryDuration;
        historyUnit = defaultHistoryUnit;
      } else if (EntityRetentionType.PERIOD == historyType) {
        historyDuration = retention.getHistoryDuration();
        historyUnit = RetentionTimeUnit.valueOf(retention.getHistoryUnit()
                .toString());
      }

      deletionsType = EntityRetentionType.valueOf(retention.getDeletionsType()
              .toString());
      if (EntityRetentionType.DEFAULT == deletionsType) {
        deletionsType = EntityRetentionType.valueOf(defaultDeletionsType.toString());
        deletionsDuration = defaultDeletionsDuration;
        deletionsUnit = defaultDeletionsUnit;
      } else if (EntityRetentionType.PERIOD == deletionsType) {
        deletionsDuration = retention.getDeletionsDuration();
        deletionsUnit = RetentionTimeUnit.valueOf(retention.getDeletionsUnit()
                .toString());
      }
    }

    return createRuntimeEntityRetention(entity,
            sourceDataType, sourceDataDuration, sourceDataUnit,
            sourceErrorsType, sourceErrorsDuration, sourceErrorsUnit,
            historyType, historyDuration, historyUnit,
            deletionsType, deletionsDuration, deletionsUnit);
  }

  /**
   * Duration and unit are stored only for PERIOD kinds; names, entity type and historization flags
   * come from the runtime entity.
   */
  private RuntimeEntityRetentionImpl createRuntimeEntityRetention(IEntity entity,
          EntityRetentionType sourceDataType, Integer sourceDataDuration, RetentionTimeUnit sourceDataUnit,
          EntityRetentionType sourceErrorsType, Integer sourceErrorsDuration, RetentionTimeUnit sourceErrorsUnit,
          EntityRetentionType historyType, Integer historyDuration, RetentionTimeUnit historyUnit,
          EntityRetentionType deletionsType, Integer deletionsDuration, RetentionTimeUnit deletionsUnit) {
    RuntimeEntityRetentionImpl retentionImpl = new RuntimeEntityRetentionImpl(
            sourceDataType, sourceErrorsType, historyType, deletionsType,
            entity.getName(), entity.getPhysicalName(), EntityType.valueOf(entity.getEntityType()
                    .name()),
            entity.getPKAttribute()
                    .getPhysicalName(),
            entity.isEnableDelete(), entity.isHistorizeGolden(), entity.isHistorizeMaster());

    if (EntityRetentionType.PERIOD == sourceDataType) {
      retentionImpl.setSourceDataDuration(sourceDataDuration);
      retentionImpl.setSourceDataUnit(sourceDataUnit);
    }
    if (EntityRetentionType.PERIOD == sourceErrorsType) {
      retentionImpl.setSourceErrorsDuration(sourceErrorsDuration);
      retentionImpl.setSourceErrorsUnit(sourceErrorsUnit);
    }
    if (EntityRetentionType.PERIOD == historyType) {
      retentionImpl.setHistoryDuration(historyDuration);
      retentionImpl.setHistoryUnit(historyUnit);
    }
    if (EntityRetentionType.PERIOD == deletionsType) {
      retentionImpl.setDeletionsDuration(deletionsDuration);
      retentionImpl.setDeletionsUnit(deletionsUnit);
    }
    return retentionImpl;
  }

  /**
   * Builds the design-side retention policy as configured, with DEFAULT entity entries left
   * unresolved, and attaches the resolved runtime policy built from the same data. Entity
   * retentions are linked to runtime entities by name, so the entities must exist.
   */
  private void createDesignRetentionPolicy(ModelImpl pModelImpl, Model pModel) {
    com.drarara.platform.md.domain.model.RetentionPolicy retPol = pModel.getRetentionPolicy();

    RetentionType defaultSourceDataType = RetentionType.valueOf(retPol.getSourceDataType()
            .toString());

    RetentionType defaultSourceErrorsType = RetentionType.valueOf(retPol.getSourceErrorsType()
            .toString());

    RetentionType defaultHistoryType = RetentionType.valueOf(retPol.getHistoryType()
            .toString());

    RetentionType defaultDeletionsType = RetentionType.valueOf(retPol.getDeletionsType()
            .toString());

    RetentionPolicyImpl retentionPolicy = new RetentionPolicyImpl(
            defaultSourceDataType, defaultSourceErrorsType, defaultHistoryType, defaultDeletionsType, pModelImpl);

    // The policy is registered on the model before it is filled.
    pModelImpl.setRetentionPolicy(retentionPolicy);
    retentionPolicy.setDescription(retPol.getDescription());
    setTranslations(pModelImpl.getLabelProvider(), retentionPolicy, retPol, "Description");

    if (RetentionType.PERIOD == defaultSourceDataType) {
      retentionPolicy.setSourceDataDuration(retPol.getSourceDataDuration());
      retentionPolicy.setSourceDataUnit(RetentionTimeUnit.valueOf(retPol.getSourceDataUnit()
              .toString()));
    }
    if (RetentionType.PERIOD == defaultSourceErrorsType) {
      retentionPolicy.setSourceErrorsDuration(retPol.getSourceErrorsDuration());
      retentionPolicy.setSourceErrorsUnit(RetentionTimeUnit.valueOf(retPol.getSourceErrorsUnit()
              .toString()));
    }
    if (RetentionType.PERIOD == defaultHistoryType) {
      retentionPolicy.setHistoryDuration(retPol.getHistoryDuration());
      retentionPolicy.setHistoryUnit(RetentionTimeUnit.valueOf(retPol.getHistoryUnit()
              .toString()));
    }
    if (RetentionType.PERIOD == defaultDeletionsType) {
      retentionPolicy.setDeletionsDuration(retPol.getDeletionsDuration());
      retentionPolicy.setDeletionsUnit(RetentionTimeUnit.valueOf(retPol.getDeletionsUnit()
              .toString()));
    }

    EntityRetentionImpl retentionImpl;
    for (EntityRetention retention : retPol.getEntityRetentions()) {
      EntityRetentionType sourceDataType = EntityRetentionType.valueOf(retention.getSourceDataType()
              .toString());

      EntityRetentionType sourceErrorsType = EntityRetentionType.valueOf(retention.getSourceErrorsType()
              .toString());

      EntityRetentionType historyType = EntityRetentionType.valueOf(retention.getHistoryType()
              .toString());

      EntityRetentionType deletionsType = EntityRetentionType.valueOf(retention.getDeletionsType()
              .toString());

      retentionImpl = new EntityRetentionImpl(pModelImpl.getEntity(retention.getEntity()
              .getName()),
              sourceDataType, sourceErrorsType, historyType, deletionsType);

      if (EntityRetentionType.PERIOD == sourceDataType) {
        retentionImpl.setSourceDataDuration(retention.getSourceDataDuration());
        retentionImpl.setSourceDataUnit(RetentionTimeUnit.valueOf(retention.getSourceDataUnit()
                .toString()));
      }
      if (EntityRetentionType.PERIOD == sourceErrorsType) {
        retentionImpl.setSourceErrorsDuration(retention.getSourceErrorsDuration());
        retentionImpl.setSourceErrorsUnit(RetentionTimeUnit.valueOf(retention.getSourceErrorsUnit()
                .toString()));
      }
      if (EntityRetentionType.PERIOD == historyType) {
        retentionImpl.setHistoryDuration(retention.getHistoryDuration());
        retentionImpl.setHistoryUnit(RetentionTimeUnit.valueOf(retention.getHistoryUnit()
                .toString()));
      }
      if (EntityRetentionType.PERIOD == deletionsType) {
        retentionImpl.setDeletionsDuration(retention.getDeletionsDuration());
        retentionImpl.setDeletionsUnit(RetentionTimeUnit.valueOf(retention.getDeletionsUnit()
                .toString()));
      }

      retentionPolicy.getEntityRetentions()
              .add(retentionImpl);

      retentionImpl.setDescription(retention.getDescription());
      setTranslations(pModelImpl.getLabelProvider(), retentionImpl, retention, "Description");

    }

    retentionPolicy.setRuntimeRetentionPolicy(createRuntimeRetentionPolicy(pModelImpl, pModel));
  }

  private LNamedQuery.BindingParam.Type toQueryBindingType(com.drarara.platform.md.domain.model.DataType dataType) {
    LNamedQuery.BindingParam.Type type;
    // unmatched types (STRING) bind as strings
    switch (dataType) {
      case BOOLEAN:
        type = LNamedQuery.BindingParam.Type.BOOLEAN;
        break;
      case DATE:
        type = LNamedQuery.BindingParam.Type.DATE;
        break;
      case NUMBER:
        type = LNamedQuery.BindingParam.Type.NUMBER;
        break;
      case TIMESTAMP:
        type = LNamedQuery.BindingParam.Type.TIMESTAMP;
        break;
      case UUID:
        type = LNamedQuery.BindingParam.Type.UUID;
        break;
      default:
        type = LNamedQuery.BindingParam.Type.STRING;
        break;
    }
    return type;
  }



	/**
	 * Builds every active named query: each reachable query object becomes an entity entry keyed
	 * by its object name, with properties in position order, and parameters are sorted by name.
	 * The default limit is 100 when unset, and the root entity key is the root query object's
	 * name.
	 */
	private void createNamedQueries(final ModelImpl modelImpl, final Model model) {
		final ImmutableList.Builder<LNamedQuery> queriesBuilder = ImmutableList.builder();
		for (final NamedQuery query : model.getActiveQueries()) {
			final ImmutableList.Builder<LNamedQuery.Entity> objBuilder = ImmutableList.builder();
			for (QueryObject object : query.getReachableObjects()) {
				final ImmutableList.Builder<LNamedQuery.Entity.Property> propsBuilder = ImmutableList.builder();
				final ImmutableList<ObjectProperty> orderedObjectProperties = FluentIterable.from(object.getObjectProperties())
						.toSortedList(Ordering.natural().onResultOf(ObjectProperty::getPosInParent));
				for (final ObjectProperty prop : orderedObjectProperties) {
					final LNamedQuery.Entity.Property.Builder logicalPropBuilder = LNamedQuery.Entity.Property
							.builder()
							.name(prop.getName())
							.expression(prop.getSemQLExpression())
							.type(LNamedQuery.Entity.Property.Type.valueOf(prop.getType().name()))
							.filterExpression(prop.getFilter())
							.sortExpression(prop.getSort());

					// Only properties that point at another query object get a target entity key.
					if (prop.getTargetObject() != null) {
						logicalPropBuilder.targetEntityKey(prop.getTargetObject().getName());
					}

					propsBuilder.add(logicalPropBuilder.build());

				}
				objBuilder.add(LNamedQuery.Entity.builder().entityName(object.getEntity().getName()).entityKey(object.getName()).properties(propsBuilder.build()).build());
			}
			final ImmutableList.Builder<LNamedQuery.BindingParam> paramsBuilder = ImmutableList.builder();
			final var orderedParams = FluentIterable.from(query.getQueryParameters()).toSortedList(Ordering.natural().onResultOf(QueryParameter::getName));
			for (QueryParameter modelParam : orderedParams) {
				final LNamedQuery.BindingParam logicalParam = LNamedQuery.BindingParam
						.builder()
						.name(modelParam.getName())
						.bindingName(modelParam.getBindingName())
						.defaultValue(modelParam.getDefaultValue())
						.mandatory(modelParam.isMandatory())
						.type(toQueryBindingType(modelParam.getType()))
						.build();
				paramsBuilder.add(logicalParam);
			}
			final LNamedQuery logicalNamedQuery = LNamedQuery.builder().name(query.getName())
					.filterExpression(query.getFilter()).sortExpression(query.getSort())
					.defaultLimit(query.getDefaultLimit() == null ? 100
							: query.getDefaultLimit())
					.rootEntityKey(query.getRootQueryObject().getName()).withEntities(objBuilder.build()).params(paramsBuilder.build()).build();
			setTranslations(modelImpl.getLabelProvider(), logicalNamedQuery, query, "Description");
			queriesBuilder.add(logicalNamedQuery);
		}

		modelImpl.setNamedQueries(queriesBuilder.build());
	}

	/**
	 * Creates all entities, link them to their attributes, and create references.
	 * @param modelImpl the model instance
	 * @param pModel the model to be converted
	 * @param pBuildType the build type
	 */
	private void createEntitiesAndReferences(final ModelImpl modelImpl, final Model pModel, final BuildType pBuildType) {
		// Runs in phases: create entities with attributes, foreign attributes only in part;
		// register them; link super and sub entities; create references, which complete the
		// foreign attributes; then in FULL builds validators, enrichers, matchers and fuzzy lookup
		// rules; and in every build historization and survivorship.
		final DefaultLabelProviderImpl labelProvImpl = modelImpl.getLabelProvider();
		final Collection<Entity> entities = pModel.getEntities();

		//Create entities and their attributes.
		final Map<String, Entity> nameEntityMap = new HashMap<>();
		List<IEntity> allIEntities = new ArrayList<>();
		List<IEntity> baseIEntities = new ArrayList<>();
		// A foreign attribute needs the referenced entity's primary key, which may not exist yet
		// while entities are being created, so it waits here until the reference phase completes
		// it.
		final Map<ForeignAttribute, ForeignAttributeImpl> partiallyCreatedForeignAttribute = new HashMap<>();
		for (final Entity entity : entities) {
			final com.drarara.mdm.core.domain.EntityType entityType = com.drarara.mdm.core.domain.EntityType.valueOf(entity.getEntityType().name());
			final EntityImpl entityImpl = new EntityImpl(modelImpl, entity.getName(), entity.getPhysicalTableName(),
					entityType, entity.isEnableDelete(), entity.getIconUrl());
			for (DisplayCard modelDisplayCard : entity.getDisplayCards()) {
				createDisplayCard(entityImpl, modelDisplayCard);
			}
			setTranslations(labelProvImpl, entityImpl, entity, "Description", "Documentation", "Label", "PluralLabel");
			nameEntityMap.put(entity.getName(), entity);
			allIEntities.add(entityImpl);
			// Entities without a parent become the model's base entities.
			if (entity.getParentEntity() == null) {
				baseIEntities.add(entityImpl);
			}

			// Create attributes
			final List<AbstractAttribute> declaredAttributes = entity.getDeclaredAttributes();
			for(final AbstractAttribute abstractAttribute : declaredAttributes) {
				// The PK attribute is read through entity.getPKAttribute(); only its searchable
				// flag comes from the loop element.
				if(abstractAttribute instanceof PKAttribute) {
					final PKAttribute attribute = entity.getPKAttribute();
					final AbstractAtomicType atoType = attribute.getAbstractAtomicType();
					final PhysicalDataType physicalDataType = atomTypeToPhysicalDataType(atoType);
					IdGenerationDescriptor idGenerationDescriptor;
					IdGenerationDescriptor fuzzyMatchedSourceIdGenerationDescriptor;
					// A fuzzy-matched entity has two ID schemes, the golden ID from the fuzzy
					// settings and the source ID from the regular settings; other entities use
					// only the regular one.
					if (entity.isFuzzyMatched()) {
						idGenerationDescriptor = createFuzzyMatchedEntityGoldenIdGenerationDescriptor(entity);
						fuzzyMatchedSourceIdGenerationDescriptor = createIdGenerationDescriptor(entity);
					} else {
						idGenerationDescriptor = createIdGenerationDescriptor(entity);
						fuzzyMatchedSourceIdGenerationDescriptor = null;
					}
					final LogicalDataType logicalDataType = atomTypeToLogicalDataType(atoType);


					final PKAttributeImpl pkAttr = new PKAttributeImpl(entityImpl,
							attribute.getName(),
							attribute.getPhysicalColName(),
							idGenerationDescriptor,
							physicalDataType,
							attribute.getLength(),
							attribute.getPrecision(),
							attribute.getScale(),
							logicalDataType,
							fuzzyMatchedSourceIdGenerationDescriptor);

					pkAttr.setSearchable(((PKAttribute) abstractAttribute).isSearchable());
					setTranslationsOnAttribute(modelImpl, pkAttr, attribute);

					entityImpl.addDeclaredAttribute(pkAttr);
				} else if(abstractAttribute instanceof AtomicAttribute atoAttr) {
					final AtomicAttributeImpl atoAttrImpl = new AtomicAttributeImpl(entityImpl, atoAttr.getName(), atoAttr.getPhysicalColName());
					setTranslationsOnAttribute(modelImpl, atoAttrImpl, atoAttr);
					atoAttrImpl.setI18ned(atoAttr.isI18ned());
					atoAttrImpl.setSearchable(atoAttr.isSearchable());

					atoAttrImpl.setMandatory(atoAttr.isMandatory());
					// The mandatory validation scope is set only when the attribute is mandatory.
					if (atoAttr.isMandatory()) {
						atoAttrImpl.setMandatoryValidationScope(atoAttr.getMandatoryValidationScope().toIntegrationJobValidationConfig(entity.getEntityType()));
					}
					atoAttrImpl.setLength(atoAttr.getLength());
					atoAttrImpl.setPrecision(atoAttr.getPrecision());
					atoAttrImpl.setScale(atoAttr.getScale());
					atoAttrImpl.setPhysicalDataType(atomTypeToPhysicalDataType(atoAttr.getAbstractAtomicType()));
					final LogicalDataType logicalDataType = atomTypeToLogicalDataType(atoAttr.getAbstractAtomicType());
					atoAttrImpl.setLogicalDataType(logicalDataType);

					// LOV-typed attributes get their LOV and an LOV validation scope; user-defined
					// types keep their type name.
					if (atoAttr.getAbstractAtomicType() instanceof LOVType) {
						initLOV(modelImpl, atoAttr, atoAttrImpl);
						atoAttrImpl.setLovValidationScope(atoAttr.getLOVValidationScope().toIntegrationJobValidationConfig(entity.getEntityType()));
					} else if (atoAttr.getAbstractAtomicType() instanceof UserDefinedType) {
						atoAttrImpl.setUserDefinedTypeName(atoAttr.getTypeName());
					}

					entityImpl.addDeclaredAttribute(atoAttrImpl);
				} else if (abstractAttribute instanceof ComplexAttribute) {
					final ComplexAttribute cplxAttribute = (ComplexAttribute) abstractAttribute;
					ComplexTypeImpl complexType = (ComplexTypeImpl) modelImpl.getComplexType(cplxAttribute.getComplexType().getName());
					ComplexAttributeImpl cplxAttributeImpl = new ComplexAttributeImpl(entityImpl, cplxAttribute.getName(), cplxAttribute.getPhysicalPrefix(), complexType);
					setTranslations(modelImpl.getLabelProvider(), cplxAttributeImpl, cplxAttribute, "Label","Description","Documentation");
					// LOV and mandatory validation scopes are set only when the complex type
					// contains such attributes.
					if (complexType.hasLov()) {
						cplxAttributeImpl.setLovValidationScope(cplxAttribute.getLOVValidationScope().toIntegrationJobValidationConfig(entity.getEntityType()));
					}
					if (complexType.hasMandatory()) {
						cplxAttributeImpl.setMandatoryValidationScope(cplxAttribute.getMandatoryValidationScope().toIntegrationJobValidationConfig(entity.getEntityType()));
					}
					entityImpl.addDeclaredAttribute(cplxAttributeImpl);
				} else if( abstractAttribute instanceof final ForeignAttribute fAttr) {
					final Reference dtReference = fAttr.getReference();
					// We create the attribute anyway
					// this will be adjusted later on when we create references.
					final ForeignAttributeImpl partialAttr = new ForeignAttributeImpl(entityImpl, dtReference.getToRolePhysicalName(),
							dtReference.getToRoleName());
					partialAttr.setSearchable(fAttr.isSearchable());
					// Keyed by the design foreign attribute, which the reference phase reaches
					// through reference.getForeignAttribute().
					partiallyCreatedForeignAttribute.put(fAttr, partialAttr);
					entityImpl.addDeclaredAttribute(partialAttr);
				}
			}
		}
		// Link super and sub entities
		modelImpl.setEntities(allIEntities, baseIEntities);
		// Entities are registered at this point, so lookups by name work; each entity gets its
		// super entity and its sub entities sorted by EntityComparator.
		for (final Entity entity : entities) {
			@SuppressWarnings("null")
			final EntityImpl iEntity = (EntityImpl) modelImpl.getEntity(entity.getName());
			final Entity parentEntity = entity.getParentEntity();
			// An entity in a cyclic hierarchy gets no super entity, which keeps the recursive
			// walks in createUKsChecksAndValidators and createEnrichers finite.
			if (entity.isHierarchyCyclic()) {
				iEntity.setSuperEntity(null);
			} else if (parentEntity != null) {
				IEntity parentIEntity = modelImpl.getEntity(parentEntity.getName());
				iEntity.setSuperEntity(parentIEntity);
			} else {
				iEntity.setSuperEntity(null);
			}

			Collection<Entity> childrenEntities = entity.getChildrenEntities();
			List<IEntity> subIEntities = new ArrayList<>();
			for (Entity child : childrenEntities) {
				subIEntities.add( modelImpl.getEntity(child.getName()));
			}
			subIEntities.sort(new EntityComparator());
			iEntity.setSubEntities(subIEntities);

		}

		// Create references
		List<IReference> referenceImpls = new ArrayList<>();
		// References are created in name order.
		for(final Reference reference : ListUtil.sortedCopy(pModel.getReferenceRels(), ObjectUtils.propertyComparator("name"))) {
			final String name = reference.getName();
			final ReferenceImpl refImpl = new ReferenceImpl(name, reference.getPhysicalName());
			referenceImpls.add(refImpl);
			setTranslations(labelProvImpl, refImpl, reference,
					"Documentation","Description",
					"Label",
					"FromRoleLabel","FromRolePluralLabel","FromRoleDocumentation",
					"ToRoleLabel","ToRoleDocumentation",
					"MandatoryValidationLabel","BrokenValidationLabel"
			);
			refImpl.setFromRoleName(reference.getFromRoleName());

			final Entity fromEntity = reference.getFromEntity();
			// A reference without a from entity aborts the build, naming the reference.
			if(fromEntity == null) {
				throw new GenerateRuntimeModelException("From Entity not defined on "+reference.getDisplayName());
			}
			final EntityImpl fromEntityImpl = (EntityImpl) modelImpl.getEntity(fromEntity.getName());
			refImpl.setFromEntity(fromEntityImpl);
			final EntityImpl toEntityImpl = (EntityImpl) modelImpl.getEntity(reference.getToEntity().getName());
			refImpl.setToEntity(toEntityImpl);
			refImpl.setToRoleName(reference.getToRoleName());
			// A reference is marked mandatory when isOneToMany is true.
			refImpl.setMandatory(reference.isOneToMany());
			refImpl.setValidationScope(reference.getValidationScope().toIntegrationJobValidationConfig(fromEntity.getEntityType()));

			final IPKAttribute toPkAttribute = toEntityImpl.getPKAttribute();
			// The partial attribute is completed with the target's primary key and the reference,
			// then removed from the map so each is completed once; a reference whose attribute is
			// not in the map aborts the build.
			final ForeignAttributeImpl fAttr = partiallyCreatedForeignAttribute.get(reference.getForeignAttribute());
			if(fAttr == null) {
				throw new GenerateRuntimeModelException("Foreing attribute not initliazed in previous phase");
			}
			partiallyCreatedForeignAttribute.remove(reference.getForeignAttribute());
			fAttr.setReferencedPKAttribute(toPkAttribute);
			fAttr.setReference(refImpl);
			refImpl.setForeignAttribute(fAttr);
			refImpl.setDeletePropagationType(DeletePropagationType.valueOf(reference.getDeletePropagation().name()));
			refImpl.setSplitDuplicatePropagationType(toRt(reference.getSplitDuplicatePropagation()));
			fromEntityImpl.addDeclaredReferencedRef(refImpl);
			toEntityImpl.addDeclaredReferencingRef(refImpl);
		}
		// Any foreign attribute left in the map belongs to no reference, which aborts the build.
		if(!partiallyCreatedForeignAttribute.isEmpty()) {
			throw new GenerateRuntimeModelException("Some Foreign attribute haven't been completed!!!");
		}
		modelImpl.setReferences(referenceImpls);

		// Now that all entities/fks are created, we can create the validators,
		// and the enrichers
		if (pBuildType == BuildType.FULL) {
			// Create UK checks and validators
			for (final IEntity iEntity : allIEntities) {
				// Memoized per entity, so handling a sub entity before its super entity still
				// builds the super entity first.
				createUKsChecksAndValidators((EntityImpl) iEntity, nameEntityMap, labelProvImpl);
			}
			// Create Enrichers
			for (final IEntity iEntity : allIEntities) {
				// Same memoized, super-first processing for enrichers.
				createEnrichers((EntityImpl) iEntity, nameEntityMap, labelProvImpl);
			}
			// Create Matchers
			for (final IEntity iEntity : allIEntities) {
				((EntityImpl) iEntity).setMatcher(createMatcher(nameEntityMap.get(iEntity.getName()), labelProvImpl));
			}
			for (final IEntity iEntity : allIEntities) {
				// Unlike the two loops above, this step does not recurse: a super entity's rules
				// are copied only if that entity was handled earlier in this loop.
				createFuzzyLookupRules((EntityImpl) iEntity, nameEntityMap);
			}
		}

		/*
		 * Determine enabled historizations, for every build type.
		 */
		for (final IEntity iEntity : allIEntities) {
			final EntityImpl entityImpl = (EntityImpl) iEntity;
			final Entity dtEntity = nameEntityMap.get(iEntity.getName());
			entityImpl.setHistorizeGolden(dtEntity.isHistorizeGolden());
			// Master historization needs both the enabled flag and the chosen flag.
			entityImpl.setHistorizeMaster(dtEntity.isHistorizeMasterEnabled() && dtEntity.isHistorizeMaster());

			// Survivorship rules
			final List<IEntityAttribute> attributes = entityImpl.getAttributes();
			// Only multi-pub entities get a survivorship rule set.
			if (dtEntity.isMultiPub()) {
				try {
					final SurvivorshipRuleSet survivorshipRuleSet = survivorshipRuleFactory.createSurvivorShipRuleSet(modelImpl, dtEntity, attributes);
					entityImpl.setSurvivorshipRuleSet(survivorshipRuleSet);
				} catch(GenerateRuntimeModelException e) {
					// A FULL build fails on an invalid rule set; other builds log it and use a
					// placeholder with one ID rule and one default rule, both ranked by source ID,
					// so the rest of the model can still be built.
					if (pBuildType == BuildType.FULL) {
						throw e;
					}
					LOGGER.debug("SurvivorshipRuleSet is not valid using placeholder", e);
					entityImpl.setSurvivorshipRuleSet(SurvivorshipRuleSet.create(
						IdSurvivorshipRule.builder()
						.parentUniqueName(iEntity.getUniqueName())
						.name(SurvivorshipRuleName.valueOf("PlaceholderIdRule"))
						.consolidationRule(ConsolidationRule.rankedBySourceId())
						.build(),
						ImmutableSet.of(
							SurvivorshipRule.builder()
								.consolidationRule(ConsolidationRule.rankedBySourceId())
								.overrideRule(OverrideRule.noOverride())
								.ruleScope(SurvivorshipRuleScope.createDefault())
								.name("PlaceholderRule")
								.parentUniqueName(iEntity.getUniqueName())
								.build()
						), attributes));
				}

			}

		}

	}

	/**
	 * Maps the two design propagation types by value; the switch expression has no default, so a
	 * new design constant does not compile without a case here.
	 */
	private SplitDuplicatePropagationType toRt(com.drarara.platform.md.domain.model.SplitDuplicatePropagationType splitDuplicatePropagation) {
		return switch (splitDuplicatePropagation) {
			case NONE -> SplitDuplicatePropagationType.NONE;
			case RESET_MATCHING -> SplitDuplicatePropagationType.RESET_MATCHING;
		};
	}

	/**
	 * Translates label, description and documentation of a column attribute; atomic and definition
	 * attributes also get their mandatory validation label. Both preconditions throw
	 * IllegalArgumentException when the object is not a ColumnAttributeImpl or not IUniquelyNamed.
	 */
	private void setTranslationsOnAttribute(ModelImpl modelImpl, Object logicalAttribute, AbstractAtomicAttribute modelAttribute) {
		Preconditions.checkArgument(logicalAttribute instanceof ColumnAttributeImpl);
		Preconditions.checkArgument(logicalAttribute instanceof IUniquelyNamed);

		setTranslations(modelImpl.getLabelProvider(), (IUniquelyNamed) logicalAttribute, modelAttribute,
				"Label","Description","Documentation");

		if ((logicalAttribute instanceof AtomicAttributeImpl) || (logicalAttribute instanceof DefinitionAttributeImpl)) {
			setTranslations(modelImpl.getLabelProvider(), (IUniquelyNamed) logicalAttribute, modelAttribute,
					"MandatoryValidationLabel");
		}
	}

	/**
	 * Golden ID generation for a fuzzy-matched entity: SEQUENCE uses a sequence named SEQ_ plus
	 * the physical table name with the fuzzy start value, UUID uses UUIDs, other types abort.
	 * Returns null for entities that are not fuzzy matched; the caller calls it only for
	 * fuzzy-matched ones.
	 */
	private IdGenerationDescriptor createFuzzyMatchedEntityGoldenIdGenerationDescriptor(Entity entity) {
		if (!entity.isFuzzyMatched()) {
			return null;
		}
		return switch (entity.getPKAttribute().getFuzzyMatchedEntityGoldenIdGenerationType()) {
			case SEQUENCE -> IdGenerationDescriptor.sequence(
					"SEQ_" + entity.getPhysicalTableName(),
					entity.getPKAttribute().getFuzzyMatchedEntityGoldenIdSequenceStartsWith());
			case UUID -> IdGenerationDescriptor.uuid();
			default ->
					throw new GenerateRuntimeModelException("Unsupported getFuzzyMatchedEntityGoldenIdGenerationType value: " + entity.getPKAttribute().getFuzzyMatchedEntityGoldenIdGenerationType() + " on " + entity.getName());
		};
	}


	/**
	 * Regular ID generation. For SEQUENCE, a fuzzy-matched entity's source IDs use SSQ_ plus the
	 * table name, leaving SEQ_ to its golden IDs: table CUSTOMER gives SSQ_CUSTOMER and
	 * SEQ_CUSTOMER. A SEMQL type without an expression gets placeholder text as its expression.
	 */
	private IdGenerationDescriptor createIdGenerationDescriptor(Entity entity) {
		PKAttribute attribute = entity.getPKAttribute();
		return switch (attribute.getIdGenerationType()) {
			case MANUAL -> IdGenerationDescriptor.manual();
			case SEMQL -> IdGenerationDescriptor.semql(attribute.getIdExpression() == null ? "<no semql provided>" : attribute.getIdExpression());
			case SEQUENCE -> {
				var sourceIDSequenceName = entity.isFuzzyMatched() ? "SSQ_" + entity.getPhysicalTableName() : "SEQ_" + entity.getPhysicalTableName();
				yield IdGenerationDescriptor.sequence(sourceIDSequenceName, attribute.getIdSequenceStartsWith());
			}
			case UUID -> IdGenerationDescriptor.uuid();
		};
	}

	/**
	 * Links a column attribute to the LOV named like its type, created by createLOVs, and copies
	 * the multi-value flag and separator.
	 */
	protected void initLOV(ModelImpl pModelImpl,
			AbstractAtomicAttribute pAtoAttr,
			ColumnAttributeImpl pColumnAttrImpl) {
		pColumnAttrImpl.setLov(pModelImpl.getLov(pAtoAttr.getAbstractAtomicType().getName()));
		pColumnAttrImpl.setMultiValued(pAtoAttr.isMultiValued());
		pColumnAttrImpl.setValueSeparator(pAtoAttr.getValueSeparator());
	}

	/**
	 * Builds a runtime display card. Enum settings are passed only when set, so the builder's own
	 * defaults apply otherwise, while text and image values are passed even when null. The card is
	 * registered on the entity and flagged as default when the design says so.
	 */
	private void createDisplayCard(EntityImpl entityImpl, final DisplayCard modelDisplayCard) {
		final var logicalDisplayCardBuilder = com.drarara.mdm.runtime.model.logical.DisplayCard.builder(entityImpl, modelDisplayCard.getName());

		if (modelDisplayCard.getAvatarImageAlign() != null) {
			logicalDisplayCardBuilder.avatarImageAlign(com.drarara.mdm.runtime.model.logical.ImageAlign.valueOf(modelDisplayCard.getAvatarImageAlign().name()));
		}
		logicalDisplayCardBuilder.avatarImageValue(modelDisplayCard.getAvatarImageValue());
		if (modelDisplayCard.getAvatarImageMode() != null) {
			logicalDisplayCardBuilder.avatarImageMode(com.drarara.mdm.runtime.model.logical.ImageMode.valueOf(modelDisplayCard.getAvatarImageMode().name()));
		}
		if (modelDisplayCard.getAvatarImageValueInterpreter() != null) {
			logicalDisplayCardBuilder.avatarImageValueInterpreter(com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf(modelDisplayCard.getAvatarImageValueInterpreter().name()));
		}
		if (modelDisplayCard.getAvatarImageSourceType() != null) {
			logicalDisplayCardBuilder.avatarImageSourceType(com.drarara.mdm.runtime.model.logical.ImageSourceType.valueOf(modelDisplayCard.getAvatarImageSourceType().name()));
		}

		if (modelDisplayCard.getPrimaryImageAlign() != null) {
			logicalDisplayCardBuilder.primaryImageAlign(ImageAlign.valueOf(modelDisplayCard.getPrimaryImageAlign().name()));
		}
		logicalDisplayCardBuilder.primaryImageValue(modelDisplayCard.getPrimaryImageValue());
		if (modelDisplayCard.getPrimaryImageMode() != null) {
			logicalDisplayCardBuilder.primaryImageMode(ImageMode.valueOf(modelDisplayCard.getPrimaryImageMode().name()));
		}
		if (modelDisplayCard.getPrimaryImageValueInterpreter() != null) {
			logicalDisplayCardBuilder.primaryImageValueInterpreter(com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf(modelDisplayCard.getPrimaryImageValueInterpreter().name()));
		}
		if (modelDisplayCard.getPrimaryImageSourceType() != null) {
			logicalDisplayCardBuilder.primaryImageSourceType(ImageSourceType.valueOf(modelDisplayCard.getPrimaryImageSourceType().name()));
		}
		logicalDisplayCardBuilder.primaryImageFallbackValue(modelDisplayCard.getPrimaryImageFallbackValue());
		if (modelDisplayCard.getPrimaryImageFallbackValueInterpreter() != null) {
			logicalDisplayCardBuilder.primaryImageFallbackValueInterpreter(com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf(modelDisplayCard.getPrimaryImageFallbackValueInterpreter().name()));
		}
		if (modelDisplayCard.getPrimaryImageFallbackSourceType() != null) {
			logicalDisplayCardBuilder.primaryImageFallbackSourceType(ImageSourceType.valueOf(modelDisplayCard.getPrimaryImageFallbackSourceType().name()));
		}

		logicalDisplayCardBuilder.primaryTextExpression(modelDisplayCard.getPrimaryTextExpression());
		logicalDisplayCardBuilder.secondaryTextExpression(modelDisplayCard.getSecondaryTextExpression());
		logicalDisplayCardBuilder.supportingTextExpression(modelDisplayCard.getSupportingTextExpression());

		var dc = logicalDisplayCardBuilder.build();
		entityImpl.addDisplayCard(dc, modelDisplayCard.isDefault());
	}

	/**
	 * Builds the entity's matcher, or returns null when none is defined. Its i18n unique name is
	 * the entity name, each match rule is named entity.rule, and the merge and auto-confirm
	 * policies copy the design thresholds.
	 */
	private SemQLMatcher createMatcher(Entity entity, DefaultLabelProviderImpl pLabelProvImpl) {
		com.drarara.platform.md.domain.model.SemQLMatcher srcMatcher = (com.drarara.platform.md.domain.model.SemQLMatcher) entity.getMatcher();
		if (srcMatcher != null) {
			String matcherI18nUniqueName = entity.getName();
			List<SemQLMatchRule> matchRules = new ArrayList<>();
			for (com.drarara.platform.md.domain.model.SemQLMatchRule matchRule : srcMatcher.getSortedMatchRules()) {
				matchRules.add(createMatchRule(matchRule, matcherI18nUniqueName, pLabelProvImpl));
			}

			MergePolicy mergePolicy = new MergePolicy(
					srcMatcher.getMergeThresholdNewGroup(),
					srcMatcher.getMergeThresholdMergingUnconfirmed(),
					srcMatcher.getMergeThresholdMergingConfirmed(),
					srcMatcher.getMergeThresholdMergingConfirmedWithUnconfirmed(),
					srcMatcher.getMergeThresholdMergingUnconfirmedWithNewMasters(),
					srcMatcher.getMergeThresholdMergingConfirmedWithNewMasters(),
					srcMatcher.getMergeThresholdRemergingPreviouslySplit()
					);
			AutoConfirmPolicy autoConfirmPolicy = new AutoConfirmPolicy(
					srcMatcher.getAutoConfirmGoldenThreshold(),
					srcMatcher.isAutoConfirmSingletons()
					);

			SemQLMatcher matcher = new SemQLMatcher(matcherI18nUniqueName, srcMatcher.isUseTransitiveMatchScore(), srcMatcher.isUseMultiIterationGrouping(),
					matchRules, mergePolicy, autoConfirmPolicy);
			setTranslations(pLabelProvImpl, matcher, srcMatcher, "Description");
			return matcher;
		}
		return null;
	}

	/**
	 * Binning expressions are sorted alphabetically, and the match-on expression is kept only when
	 * match-on is used. For entity Person and rule R1 the rule's i18n name is Person.R1.
	 */
	private SemQLMatchRule createMatchRule(com.drarara.platform.md.domain.model.SemQLMatchRule dtMatchRule, String matcherI18nUniqueName, DefaultLabelProviderImpl pLabelProvImpl) {
		List<String> binningExpressions = new ArrayList<>();
		for (SemQLMatchRuleBinningExpression dtBinning : dtMatchRule.getBinningExpressions()) {
			binningExpressions.add(dtBinning.getExpression());
		}
		Collections.sort(binningExpressions);

		String ruleName = dtMatchRule.getName();
		String i18nUniqueName = matcherI18nUniqueName + "." + ruleName;
		SemQLMatchRule matchRule = new SemQLMatchRule(ruleName, i18nUniqueName, dtMatchRule.getColor(),
				dtMatchRule.isUsingMatchOn() ? dtMatchRule.getMatchOnExpression() : null,
						binningExpressions, dtMatchRule.getCondition(), dtMatchRule.getMatchScore());
		setTranslations(pLabelProvImpl, matchRule, dtMatchRule, "Label", "Description", "Documentation");
		return matchRule;
	}

	/**
	 * Computes fuzzy lookup rules once per entity, a non-null list meaning done; the super
	 * entity's rules come first when already set, then the entity's own rules, built without a
	 * minimum score.
	 */
	private void createFuzzyLookupRules(EntityImpl pIEntity, Map<String, Entity> pNameEntityMap) {
		if (pIEntity.getFuzzyLookupRules() != null) {
			return;
		}

		ArrayList<FuzzyLookupRule> fuzzyLookupRules = new ArrayList();
		if (pIEntity.getSuperEntity() != null && pIEntity.getSuperEntity().getFuzzyLookupRules() != null) {
			fuzzyLookupRules.addAll(pIEntity.getSuperEntity().getFuzzyLookupRules());
		}

		var srcFuzzyLookupRules = pNameEntityMap.get(pIEntity.getName()).getFuzzyLookupRules();
		fuzzyLookupRules.addAll(srcFuzzyLookupRules.stream()
				.map( it -> createFuzzyLookupRule(pIEntity, it, null))
				.toList()
		);
		pIEntity.setFuzzyLookupRules(fuzzyLookupRules);
	}

	/**
	 * Returns null for a null rule. The lookup target is the entity the rule's reference points
	 * to; the minimum score comes from a form step's reference config, or is null for entity-level
	 * rules.
	 */
	@Nullable
	private static FuzzyLookupRule createFuzzyLookupRule(IEntity entity,
			com.drarara.platform.md.domain.model.FuzzyLookupRule src,
			Integer fuzzyLookupRuleMinScore){
		if(src==null)
			return null;
		return new FuzzyLookupRule(entity.getEntityName(),
				src.getReference().getToEntity().getEntityName(),
				src.getName(),
				src.getSortExpression(),
				src.getBinningCondition(),
				src.getLookupScoreExpression(),
				fuzzyLookupRuleMinScore
		);
	}

	/**
	 * Computes enrichers once per entity: the super entity is handled first and its enrichers come
	 * first, then the entity's own in sorted order. Plugin enrichers go to createPluginEnricher;
	 * every other enricher is built as a SemQL enricher.
	 */
	private void createEnrichers(EntityImpl pIEntity, Map<String, Entity> pNameEntityMap,
			DefaultLabelProviderImpl pLabelProvImpl) {
		if (pIEntity.getEnrichers() != null) {
			return;
		}

		if (pIEntity.getSuperEntity() != null) {
			createEnrichers((EntityImpl) pIEntity.getSuperEntity(), pNameEntityMap, pLabelProvImpl);
		}

		ArrayList<IEnricher> trgEnrichers = new ArrayList();
		if (pIEntity.getSuperEntity() != null) {
			trgEnrichers.addAll(pIEntity.getSuperEntity().getEnrichers());
		}

		List<AbstractEnricher> srcEnrichers = pNameEntityMap.get(pIEntity.getName()).getSortedEnrichers();
		for (AbstractEnricher src : srcEnrichers) {
			final String condition = src.getCondition();
			// The execution scope is converted for the enricher's entity type.
			final IEnricher.IntegrationJobEnricherConfig enricherJobConfig = src.getEnricherExecutionScope().toIntegrationJobEnricherConfig(src.getEntity().getEntityType());
			if (src instanceof  com.drarara.platform.md.domain.model.PluginEnricher srcPl) {
				PluginEnricherImpl trg = createPluginEnricher(pIEntity, pLabelProvImpl, src, srcPl,
						                                      enricherJobConfig, condition);
				trgEnrichers.add(trg);
			} else {
				SemQLEnricherImpl trg = createSemQLEnricher(pIEntity, pLabelProvImpl, src,
						                                    enricherJobConfig, condition);
				trgEnrichers.add(trg);
			}
		}
		pIEntity.setEnrichers(trgEnrichers);
	}

	/**
	 * The condition is stored only when it has text. Expressions are mapped to runtime objects and
	 * sorted by attribute name; an enricher of another type fails at the cast.
	 */
	@Nonnull private static SemQLEnricherImpl createSemQLEnricher(EntityImpl pIEntity,
																  DefaultLabelProviderImpl pLabelProvImpl,
																  AbstractEnricher src,
																  IEnricher.IntegrationJobEnricherConfig enricherJobConfig,
																  String condition) {
		var srcPl = (SemQLEnricher) src;
		SemQLEnricherImpl trg = new SemQLEnricherImpl(pIEntity, src.getName(), enricherJobConfig);
		if (StringUtils.hasText(condition)) {
			trg.setCondition(condition);
		}
		setTranslations(pLabelProvImpl, trg, srcPl, "Label", "Description");

		List<ISemQLEnricherExpression> exprs = Lists
				.<SemQLEnricherExpression, ISemQLEnricherExpression> transform(srcPl.getSemQLEnricherExpressions().stream().toList(),
						pElement -> new SemQLEnricherExpressionImpl(pElement.getAttributeName(), pElement.getExpression()))
				.stream()
				.sorted((pO1, pO2) -> ObjectUtils.defaultCompare(pO1.getAttributeName(), pO2.getAttributeName()))
				.toList();
		trg.setExpressions(exprs);
		return trg;
	}

	/**
	 * Copies cache, condition, error behavior (FAIL_JOB when unset), retries, thread pool and
	 * batch sizes, translations, inputs, params and outputs. Params apply only to JAVA_PLUGIN
	 * enrichers, and outputs are sorted by attribute name.
	 */
	@Nonnull private PluginEnricherImpl createPluginEnricher(EntityImpl pIEntity,
															 DefaultLabelProviderImpl pLabelProvImpl,
															 AbstractEnricher src,
															 com.drarara.platform.md.domain.model.PluginEnricher srcPl,
															 IEnricher.IntegrationJobEnricherConfig enricherJobConfig, String condition) {
		PluginEnricherImpl trg = new PluginEnricherImpl(pIEntity, src.getName(), enricherJobConfig);

		if (srcPl.getEnricherCache() != null) {
			trg.setCacheConfiguration(
					CacheConfiguration.builder()
					.cacheTableBaseName(srcPl.getEnricherCache().getCacheTableName())
					.cacheValidity(srcPl.getEnricherCache().getCacheValidity())
					.build());
		}

		if (StringUtils.hasText(condition)) {
			trg.setCondition(condition);
		}
		if (srcPl.getOnErrorBehavior() != null) {
			trg.setOnErrorBehavior(srcPl.getOnErrorBehavior().name());
		} else {
			trg.setOnErrorBehavior(OnErrorBehavior.FAIL_JOB.name());
		}
		trg.setErrorMaxRetry(srcPl.getNumberOfRetry());
		trg.setThreadPoolSize(srcPl.getDisplayedThreadPoolSize());
		trg.setBatchUpdateSize(srcPl.getDisplayedBatchUpdateSize());
		trg.setProcessingBatchSize(srcPl.getDisplayedProcessingBatchSize());

		setTranslations(pLabelProvImpl, trg, srcPl, "Label", "Description");

		// For a JAVA_PLUGIN enricher with this one plugin ID, FUZZY_LOOKUP_ENRICHER_INPUTS fills
		// in the inputs it does not define, and ToFuzzyLookUpRTPluginInput replaces the
		// expressions of those it does. Example: defined IN_USERNAME=x and IN_OTHER=y give the
		// four other defaults, IN_USERNAME with its default expression and IN_OTHER=y, all sorted
		// by name.
		if (EnricherType.JAVA_PLUGIN == srcPl.getEnricherType() && "Pcom.drarara.engine.plugins.classification.fuzzylookup".equals(srcPl.getPluginID())){

			// Default inputs are added only for the inputs the enricher does not define itself
			List<IPluginInput> inputs = new ArrayList<>();
			FUZZY_LOOKUP_ENRICHER_INPUTS.entrySet().stream()
					.filter( entry -> srcPl.getInputByName(entry.getKey()) == null )
					.forEach( entry -> inputs.add(new PluginInputImpl(entry.getKey(), entry.getValue())));

			inputs.addAll(Lists.transform(srcPl.getPluginInputs().stream().toList(), new ToFuzzyLookUpRTPluginInput()));
			trg.setInputs(sortedPluginInputs(inputs));
		} else {
			// Other enrichers keep their inputs as defined, sorted by input name.
			List<IPluginInput> inputs = Lists.transform(srcPl.getPluginInputs().stream().toList(), new ToRTPluginInput());
			trg.setInputs(sortedPluginInputs(inputs));
		}

		if (EnricherType.JAVA_PLUGIN == srcPl.getEnricherType()) {
			List<IPluginParam> params = Lists.transform(srcPl.getDefinedParams().stream().toList(), new ToRTPluginParam());
			trg.setParams(sortedPluginParams(params));
		} else {
			trg.setParams(Collections.emptyList());
		}

		trg.setApiEnricher(srcPl.getEnricherType(), srcPl.getApiIdentifier());

		List<IPluginEnricherOutput> outputs = Lists.transform(srcPl.getPluginOutputs().stream().toList(),
				pElement -> new PluginEnricherOutputImpl(pElement.getOutputName(), pElement.getAttributeName()));
		outputs = outputs.stream().sorted((pO1, pO2) -> ObjectUtils.defaultCompare(pO1.getAttributeName(), pO2.getAttributeName()))
				.toList();
		trg.setOutputs(outputs);
		return trg;
	}

	/**
	 * Creates every LOV with its length, null image and values. Translations are stored only in
	 * FULL builds, with the null label only when one is customized; values with a null or empty
	 * code are dropped.
	 */
	private void createLOVs(ModelImpl pModelImpl, Collection<LOVType> pLovTypes, BuildType pBuildType) {
		List<ILov> lovs = new ArrayList<>();
		for (LOVType lovType : pLovTypes) {
			LovImpl lovImpl = new LovImpl(pModelImpl, lovType.getName());
			lovImpl.setLength(lovType.getLength());
			lovImpl.setNullImageUrl(lovType.getNullImageUrl());
			lovImpl.setNullLabelCustomized(!Strings.isNullOrEmpty(lovType.getNullLabel()));
			if (pBuildType == BuildType.FULL) {
				if (lovImpl.isNullLabelCustomized()) {
					setTranslations(pModelImpl.getLabelProvider(), lovImpl, lovType, "Label", "Description",
							"ValidationLabel", "NullLabel");
				} else {
					setTranslations(pModelImpl.getLabelProvider(), lovImpl, lovType, "Label", "Description",
							"ValidationLabel");
				}
			}
			Collection<LOVValue> values = lovType.getLOVValues();
			List<ILovValue> valueImpls = new ArrayList<>();
			values = values.stream()
					.filter(pLovValue -> !Strings.isNullOrEmpty(pLovValue.getCode()) && !Strings.isNullOrEmpty(pLovValue.getCode()))
					.toList();
			for (LOVValue lovValue : values) {
				LovValueImpl trgLovValue = new LovValueImpl(lovImpl, lovValue.getCode(), lovValue.getImageUrl());
				if (pBuildType == BuildType.FULL) {
					setTranslations(pModelImpl.getLabelProvider(), trgLovValue, lovValue, "Label", "Description");
				}
				valueImpls.add(trgLovValue);
			}
			lovImpl.setValues(valueImpls);
			lovs.add(lovImpl);
		}
		// Replaces the model's LOV list with the ones just built.
		pModelImpl.setLovs(lovs);
	}

	/**
	 * Creates publishers with their root-locale label and description and stores them sorted by
	 * unique name.
	 */
	private void createPublishers(ModelImpl pModelImpl, Collection<Publisher> pPublishers) {
		List<IPublisher> rtPubs = new ArrayList<>();
		for (Publisher design : pPublishers) {
			PublisherImpl rtImpl = new PublisherImpl(pModelImpl, design.getName(), design.getCode(), design.getColor());
			rtPubs.add(rtImpl);
			setTranslations(pModelImpl.getLabelProvider(), rtImpl, design, "Label", "Description");
		}
		rtPubs.sort(new UniquelyNamedComparator());
		pModelImpl.setPublishers(rtPubs);
	}


	/**
	 * Creates legacy workflows. Built-in tasks and transitions are left out and the rest sorted by
	 * name; submit notifications come from the workflow's built-in submit task, and the submit job
	 * is the named one or a default job created for the workflow.
	 */
	private void createLegacyWorkflows(ModelImpl modelImpl, Model model) {
		for (com.drarara.platform.md.domain.model.Workflow modelWorkflow : model.getWorkflows()) {

			List<WorkflowTask> tasks = new ArrayList<>(Collections2.filter(modelWorkflow.getWorkflowTasks(),
					LogicalModelFactory::isNotBuiltin));
			tasks.sort(Comparator.comparing(WorkflowTask::getName));

			ImmutableList<LegacyWorkflowTask> logicalTasks = createLegacyWorkflowTasks(modelImpl, modelWorkflow, tasks);

			List<WorkflowTransition> transitions = modelWorkflow.getTransitions().stream()
					.filter(it -> !it.isBuiltin()).sorted(Comparator.comparing(WorkflowTransition::getName)).toList();

			ImmutableList<LegacyWorkflowTransition> logicalTransitions = createLegacyWorkflowTransitions(modelImpl,
					modelWorkflow, transitions);

			LegacyWorkflow.Builder logicalWorkflowBldr = LegacyWorkflow.builder()
					.name(modelWorkflow.getName())
					.adminRole(modelWorkflow.getAdminRole())
					.propEditable(modelWorkflow.isIsPropEditable())
					.startupTask(modelWorkflow.getStartupTask().getName())
					.transitions(logicalTransitions)
					.submitTaskNotifications(toLegacyWorkflowTaskNotifications(modelImpl.getLabelProvider(),
							modelWorkflow.getTask(WorkflowTaskType.BUILTIN_SUBMIT)))
					.tasks(logicalTasks);
			if (modelWorkflow.getOnSubmitJob() == null) {
				IModelJob modelJob = logicalModelJobFactory.addWorkflowDefaultJob(modelImpl, modelWorkflow);
				logicalWorkflowBldr.onSubmitJob(modelJob);
			} else {
				logicalWorkflowBldr.onSubmitJob(modelImpl.getModelJob(modelWorkflow.getOnSubmitJob().getName()));
			}
			modelImpl.addLegacyWorkflow(logicalWorkflowBldr.build());
			setTranslations(modelImpl.getLabelProvider(), logicalWorkflowBldr.build(), modelWorkflow, "Label",
					"Description");

		}

	}

	/**
	 * One legacy transition per design transition, with notifications named workflow.transition,
	 * triggers, validations, assignment settings, stepper start settings and root editing options.
	 */
	@Nonnull
	private ImmutableList<LegacyWorkflowTransition> createLegacyWorkflowTransitions(ModelImpl modelImpl,
			com.drarara.platform.md.domain.model.Workflow modelWorkflow, List<WorkflowTransition> transitions) {
		ImmutableList.Builder<LegacyWorkflowTransition> logicalTransitions = ImmutableList.builder();
		for (WorkflowTransition modelTransition : transitions) {
			LegacyWorkflowTransition logicalTransition = LegacyWorkflowTransition.builder(modelWorkflow.getName())
					.fromTask(modelTransition.getFromTask().getName())
					.toTask(modelTransition.getToTask().getName())
					.name(modelTransition.getName())
					.notifications(toLegacyWorkflowTransitionNotification(modelImpl.getLabelProvider(), modelTransition,
							modelWorkflow.getName() + "." + modelTransition.getName()))
					.triggers(toTriggers(modelTransition))
					.validations(toValidation(modelTransition))
					.addToTaskRoleToCandidates(modelTransition.isAddToTaskRoleToCandidates())
					.askForComment(modelTransition.isAskForComment())
					.candidateAssigneeLookupTaskName(modelTransition.getCandidateAssigneeLookupTask() == null ? null
							: modelTransition.getCandidateAssigneeLookupTask().getName())
					.candidateAssigneeLookupType(modelTransition.getCandidateAssigneeLookupType().name())
					.candidateAssigneeLookupVariable(modelTransition.getCandidateAssigneeLookupVariable())
					.icon(modelTransition.getIcon())
					.requiredRole(modelTransition.getRequiredRole())
					.stepperStartMode(toStepperStartMode(modelTransition))
					.stepperMultiRecordStartAction(toMultiRecordStartAction(modelTransition))
					.enableRootCopy(modelTransition.isEnableRootCopy())
					.enableRootCreate(modelTransition.isEnableRootCreate())
					.enableRootEdit(modelTransition.isEnableRootEdit())
					.enableRootExport(modelTransition.isEnableRootExport())
					.enableRootImport(modelTransition.isEnableRootImport())
					.rootImportMode(ImportMode.valueOf(modelTransition.getImportMode().name()))
					.enableRootMassUpdate(modelTransition.isEnableRootMassUpdate())
					.enableRootRemove(modelTransition.isEnableRootRemove())
					.enableRootDelete(modelTransition.isEnableRootDelete())
					.build();
			setTranslations(modelImpl.getLabelProvider(), logicalTransition, modelTransition, "Label", "Description");
			logicalTransitions.add(logicalTransition);
		}
		return logicalTransitions.build();
	}

	/**
	 * One legacy task per design task. An unset duration becomes 0; the authoring stepper and the
	 * task entity are looked up by name, so steppers must already exist.
	 */
	@Nonnull
	private ImmutableList<LegacyWorkflowTask> createLegacyWorkflowTasks(ModelImpl modelImpl,
			com.drarara.platform.md.domain.model.Workflow modelWorkflow, List<WorkflowTask> tasks) {
		ImmutableList.Builder<LegacyWorkflowTask> logicalTasks = ImmutableList.builder();
		for (WorkflowTask modelTask : tasks) {
			// Durations left unset on the task fall back to 0
			long defaultDuration = 0L;
			LegacyWorkflowTask logicalTask = LegacyWorkflowTask.builder(modelWorkflow.getName())
					.assignedToRole(modelTask.getAssignedToRole())
					.assigneeCanReassign(modelTask.isAssigneeCanReassign())
					.assigneeCanUnassign(modelTask.isAssigneeCanUnassign())
					.assignerRole(modelTask.getAssignerRole())
					.pendingMaxDurationMinutes(
							modelTask.getPendingMaxDurationMinutes() == null ? defaultDuration : modelTask.getPendingMaxDurationMinutes())
					.totalMaxDurationMinutes(
							modelTask.getTotalMaxDurationMinutes() == null ? defaultDuration : modelTask.getTotalMaxDurationMinutes())
					.runningMaxDurationMinutes(
							modelTask.getRunningMaxDurationMinutes() == null ? defaultDuration : modelTask.getRunningMaxDurationMinutes())
					.authoringStepper(modelImpl.getStepper(modelTask.getAuthoringStepper().getName()))
					.name(modelTask.getName())
					.taskEntity(modelImpl.getEntity(modelTask.getTaskEntity().getName()))
					.notifications(toLegacyWorkflowTaskNotifications(modelImpl.getLabelProvider(), modelTask))
					.build();
			setTranslations(modelImpl.getLabelProvider(), logicalTask, modelTask, "Label", "Description");
			logicalTasks.add(logicalTask);
		}
		return logicalTasks.build();
	}

	/**
	 * The stepper start action name, or null when unset.
	 */
	private String toMultiRecordStartAction(WorkflowTransition modelTransition) {
		if (modelTransition.getStepperStartAction() == null) {
			return null;
		}
		return modelTransition.getStepperStartAction().name();
	}

	/**
	 * Maps the design stepper mode to the legacy mode string; the switch expression has no
	 * default, so each of the three modes needs its case.
	 */
	private String toStepperStartMode(WorkflowTransition modelTransition) {
		return switch (modelTransition.getStepperMode()) {
		case MULTI_RECORD -> "MULTI_RECORDS";
		case SINGLE_RECORD_CREATE -> "SINGLE_CREATE";
		case SINGLE_RECORD_EDIT -> "SINGLE_EDIT";
		};
	}

	/**
	 * Skipped validations are dropped; the rest, sorted by constraint name, become legacy
	 * validations that block only when the design behavior is BLOCK.
	 */
	private List<LegacyWorkflowTransitionValidation> toValidation(WorkflowTransition modelTransition) {
		List<WorkflowTransitionValidation> validations = new ArrayList<>(Collections2.filter(
				modelTransition.getValidations(), LogicalModelFactory::isNotSkipped));
		validations.sort(Comparator.comparing(AbstractValidationConfiguration::getConstraintName));
		com.google.common.collect.ImmutableList.Builder<LegacyWorkflowTransitionValidation> builder = ImmutableList
				.builder();
		for (WorkflowTransitionValidation modelValidation : validations) {
			builder.add(LegacyWorkflowTransitionValidation.builder()
					.entityName(EntityName.valueOf(modelValidation.getEntity().getName()))
					.blocking(
							com.drarara.platform.md.domain.model.ValidationBehavior.BLOCK == modelValidation.getOnTransitionCompleted())
					.validationId(
							createValidationIdFromModelConfiguration(DTValidation.fromMDAValidationConfig(modelValidation)))
					.build());
		}

		return builder.build();
	}

	/**
	 * Triggers are sorted by position; each is cast to WorkflowTransitionProcedure and turned into
	 * a procedure call string. Only POST_VALIDATION and PRE_VALIDATION get a trigger type string.
	 */
	private List<LegacyWorkflowTransitionProcedure> toTriggers(WorkflowTransition modelTransition) {
		List<AbstractWorkflowTransitionTrigger> triggers = new ArrayList<>(modelTransition.getTriggers());
		triggers.sort(Comparator.comparing(AbstractWorkflowTransitionTrigger::getPosInParent));
		com.google.common.collect.ImmutableList.Builder<LegacyWorkflowTransitionProcedure> builder = ImmutableList
				.builder();
		for (AbstractWorkflowTransitionTrigger modelTrigger : triggers) {
			LegacyWorkflowTransitionProcedure.Builder wtpBuilder = LegacyWorkflowTransitionProcedure.builder()
					.semqlExpression(toProcedureSemQLExpression((WorkflowTransitionProcedure) modelTrigger));
			switch (modelTrigger.getTriggerType()) {
			case POST_VALIDATION:
				wtpBuilder.triggerType("ON_STEPPER_FINISH_POST_VALID");
				break;
			case PRE_VALIDATION:
				wtpBuilder.triggerType("ON_STEPPER_FINISH_PRE_VALID");
				break;
			default:
				break;
			}
			builder.add(wtpBuilder.build());
		}
		return builder.build();
	}

	/**
	 * Transition notifications sorted by name, each under parentName and with root-locale subject
	 * and message.
	 */
	private List<LegacyWorkflowTransitionNotification> toLegacyWorkflowTransitionNotification(
			DefaultLabelProviderImpl labelProvider, WorkflowTransition modelTransition, String parentName) {

		List<WorkflowTransitionNotification> notifs = new ArrayList<>(modelTransition.getNotifications());
		notifs.sort(Comparator.comparing(AbstractWorkflowNotification::getName));

		com.google.common.collect.ImmutableList.Builder<LegacyWorkflowTransitionNotification> resBuilder = ImmutableList
				.builder();

		for (WorkflowTransitionNotification modelWorkflowTransitionNotification : notifs) {
			LegacyWorkflowTransitionNotification logicalTransitionNotif = LegacyWorkflowTransitionNotification
					.builder(parentName)
					.name(modelWorkflowTransitionNotification.getName())
					.customEmails(modelWorkflowTransitionNotification.getCustomEmails())
					.otherTask(modelWorkflowTransitionNotification.getOtherTask() == null ? null
							: modelWorkflowTransitionNotification.getOtherTask().getName())
					.toMembersOfAdminRole(modelWorkflowTransitionNotification.isToMembersOfAdminRole())
					.toMembersOfNextTaskAssignedRole(
							modelWorkflowTransitionNotification.isToMembersOfNextTaskAssignedRole())
					.toMembersOfNextTaskAssignerRole(
							modelWorkflowTransitionNotification.isToMembersOfNextTaskAssignerRole())
					.toMembersOfPreviousTaskAssignedRole(
							modelWorkflowTransitionNotification.isToMembersOfPreviousTaskAssignedRole())
					.toMembersOfPreviousTaskAssignerRole(
							modelWorkflowTransitionNotification.isToMembersOfPreviousTaskAssignerRole())
					.toNextTaskAssignee(modelWorkflowTransitionNotification.isToNextTaskAssignee())
					.toPerformersInWorkflow(modelWorkflowTransitionNotification.isToPerformersInWorkflow())
					.toPerformersOfNextTask(modelWorkflowTransitionNotification.isToPerformersOfNextTask())
					.toPerformersOfPreviousTask(modelWorkflowTransitionNotification.isToPerformersOfPreviousTask())
					.toPreviousTaskAssignee(modelWorkflowTransitionNotification.isToPreviousTaskAssignee())
					.toPerformersOfOtherTask(modelWorkflowTransitionNotification.isToPerformersOfOtherTask())
					.build();
			resBuilder.add(logicalTransitionNotif);
			setTranslations(labelProvider, logicalTransitionNotif, modelWorkflowTransitionNotification, "Subject",
					"Message");
		}
		return resBuilder.build();
	}

	/**
	 * Task notifications sorted by name, each under workflow.task and with root-locale subject and
	 * message.
	 */
	private List<LegacyWorkflowTaskNotification> toLegacyWorkflowTaskNotifications(
			DefaultLabelProviderImpl labelProvider, WorkflowTask modelTask) {
		List<WorkflowTaskNotification> notifs = new ArrayList<>(modelTask.getNotifications());
		notifs.sort(Comparator.comparing(AbstractWorkflowNotification::getName));

		com.google.common.collect.ImmutableList.Builder<LegacyWorkflowTaskNotification> resBuilder = ImmutableList
				.builder();

		for (WorkflowTaskNotification modelWorkflowTaskNotification : notifs) {
			LegacyWorkflowTaskNotification logicalTaskNotif = LegacyWorkflowTaskNotification
					.builder(modelTask.getWorkflow().getName() + "." + modelTask.getName())
					.name(modelWorkflowTaskNotification.getName())
					.customEmails(modelWorkflowTaskNotification.getCustomEmails())
					.otherTask(modelWorkflowTaskNotification.getOtherTask() == null ? null
							: modelWorkflowTaskNotification.getOtherTask().getName())
					.onSubmitPostJob(modelWorkflowTaskNotification.isIsOnSubmitPostJob())
					.onTaskAssign(modelWorkflowTaskNotification.isIsOnTaskAssign())
					.onTaskFinish(modelWorkflowTaskNotification.isIsOnTaskFinish())
					.onTaskPendingMaxReached(modelWorkflowTaskNotification.isIsOnTaskPendingMaxReached())
					.onTaskReassign(modelWorkflowTaskNotification.isIsOnTaskReassign())
					.onTaskRunningMaxReached(modelWorkflowTaskNotification.isIsOnTaskRunningMaxReached())
					.onTaskStart(modelWorkflowTaskNotification.isIsOnTaskStart())
					.onTaskUnassign(modelWorkflowTaskNotification.isIsOnTaskUnassign())
					.onTaskTotalMaxReached(modelWorkflowTaskNotification.isIsOnTaskTotalMaxReached())
					.toAssignedAssignee(modelWorkflowTaskNotification.isToAssignedAssignee())
					.toMembersOfAssignedRole(modelWorkflowTaskNotification.isToMembersOfAssignedRole())
					.toMembersOfAssignerRole(modelWorkflowTaskNotification.isToMembersOfAssignerRole())
					.toPerformersInWorkflow(modelWorkflowTaskNotification.isToPerformersInWorkflow())
					.toPerformersOfTask(modelWorkflowTaskNotification.isToPerformersOfTask())
					.toPerformersOfOtherTasks(modelWorkflowTaskNotification.isToPerformersOfOtherTask())
					.toUnassignedAssignee(modelWorkflowTaskNotification.isToUnassignedAssignee())
					.toMembersOfAdminRole(modelWorkflowTaskNotification.isToMembersOfAdminRole())
					.build();
			resBuilder.add(logicalTaskNotif);
			setTranslations(labelProvider, logicalTaskNotif, modelWorkflowTaskNotification, "Subject", "Message");
		}
		return resBuilder.build();
	}



    /**
     * Any visibility except DISABLED keeps the application.
     */
    private static boolean isApplicationVisible(Application a) {
        return Visibility.DISABLED != a.getVisibility();
    }

    /**
     * Tells whether a runtime search type config matches the design one; custom forms must also
     * match by search form name.
     */
    private static boolean matchesSearchTypeConfig(BusinessEntitySearchTypeConfig config, ISearchTypeConfig cfg) {
        return switch (config.getSearchType()) {
        case BY_FORM -> cfg.isBuiltInByFormSearch();
        case ADVANCED -> cfg.isBuiltInAdvancedSearch();
        case TEXT -> cfg.isBuiltInTextSearch();
        case SEMQL -> cfg.isBuiltInSemQLSearch();
        case CUSTOM_FORM -> cfg.isCustomSearch() && cfg.getSearchForm().getName().equals(config.getCustomForm().getName());
        };
    }

    /**
     * Matches a search parameter by the name configured on the global search view.
     */
    private static boolean hasSearchParameterNamed(GlobalSearchBoView g, ISearchParameter param) {
        return param.getName().equals(g.getSearchParameter().getName());
    }

    /**
     * Converts one design navigation group. A folder group points at the action indexed under the
     * underlying folder's name; a plain group lists its items in position order. Other group types
     * throw IllegalArgumentException.
     */
    private static AbstractNavigationGroup toNavigationGroup(ImmutableMap<String, ?> map, NavigationConfig pConfig,
            DefaultLabelProviderImpl pLabelProviderImpl,
            com.drarara.platform.md.domain.model.AbstractNavigationGroup navGroup) {
        if (navGroup instanceof FolderNavigationGroup folderNavGroup) {
            String folderName = folderNavGroup.getUnderlyingFolder().getName();
            return com.drarara.mdm.runtime.model.logical.FolderNavigationGroup.builder()
                .name(navGroup.getName())
                .labelVisible(navGroup.isLabelVisible())
                .dividerVisible(navGroup.isDividerVisible())
                .folderAction((FolderAction) map.get(folderName))
                .build();
        } else if (navGroup instanceof NavigationGroup normalNavGroup) {
            final ImmutableList<NavigationItem> sortedItems = Ordering.natural().onResultOf((NavigationItem pInput) -> pInput.getPosition()).immutableSortedCopy(normalNavGroup.getNavigationItems());
            // An item whose action was dropped (a start-workflow action without its workflow or
            // start event) is left out. A value of another type fails the AppAction cast.
            final ImmutableList<AppAction> items =
                FluentIterable.from(sortedItems).
                transform((NavigationItem pNavigationItem) -> (AppAction) map.get(pNavigationItem.getAppAction().getName())).filter(Objects::nonNull).toList();
            // The group's unique name is application.group, which also keys its label translation.
            DefaultNavigationGroup navGrp = DefaultNavigationGroup.builder()
                .name(navGroup.getName())
                .uniqueName(pConfig.getApplication().getName() + "." + navGroup.getName())
                .labelVisible(navGroup.isLabelVisible())
                .dividerVisible(navGroup.isDividerVisible())
                .items(items)
                .build();
            AbstractNavigationGroup res = navGrp;
            setTranslations(pLabelProviderImpl, navGrp, navGroup, "Label");
            return res;
        } else {
            throw new IllegalArgumentException("Unexpected nav group " + navGroup);
        }
    }

    /**
     * Maps a design SemQL enricher expression to its runtime form.
     */
    private static ISemQLEnricherExpression toSemQLEnricherExpression(SemQLEnricherExpression pElement) {
        return new SemQLEnricherExpressionImpl(pElement.getAttributeName(), pElement.getExpression());
    }

    /**
     * Maps a design plugin output to its runtime form.
     */
    private static IPluginEnricherOutput toPluginEnricherOutput(PluginEnricherOutput pElement) {
        return new PluginEnricherOutputImpl(pElement.getOutputName(), pElement.getAttributeName());
    }

    /**
     * Filter that keeps legacy workflow tasks that are not built in.
     */
    private static boolean isNotBuiltin(WorkflowTask pTask) {
        return !pTask.isBuiltin();
    }

    /**
     * Filter that keeps transition validations whose behavior is not SKIP.
     */
    private static boolean isNotSkipped(WorkflowTransitionValidation pValidation) {
        return com.drarara.platform.md.domain.model.ValidationBehavior.SKIP != pValidation.getOnTransitionCompleted();
    }

    /**
     * Guava Function used with Lists.transform to map design params to runtime plugin params by
     * name and value.
     */
    private static class ToRTPluginParam implements Function<AbstractParam, IPluginParam> {

        @Override
        public IPluginParam apply(AbstractParam pElement) {
            return new PluginParamImpl(pElement.getParamName(), pElement.getValue());

        }
    }

    /**
     * Maps design input expressions to runtime plugin inputs unchanged.
     */
    private static class ToRTPluginInput implements Function<AbstractInputExpression, IPluginInput> {

        @Override
        public IPluginInput apply(AbstractInputExpression pElement) {
            return new PluginInputImpl(pElement.getInputName(), pElement.getExpression());
        }
    }

    /**
     * Maps fuzzy lookup inputs, replacing the expression with the default from
     * FUZZY_LOOKUP_ENRICHER_INPUTS when the input name is a key there.
     */
    private static class ToFuzzyLookUpRTPluginInput implements Function<AbstractInputExpression, IPluginInput> {

        @Override
        public IPluginInput apply(AbstractInputExpression pElement) {
            IPluginInput res = new PluginInputImpl(pElement.getInputName(),
                    FUZZY_LOOKUP_ENRICHER_INPUTS.getOrDefault(pElement.getInputName(), pElement.getExpression()));
            return res;
        }
    }

    /**
     * Orders uniquely named objects by unique name through ObjectUtils.defaultCompare;
     * createPublishers uses it to sort publishers.
     */
    public static class UniquelyNamedComparator implements Comparator<IUniquelyNamed>, Serializable {
        @Override
        public int compare(IUniquelyNamed pO1, IUniquelyNamed pO2) {
            return ObjectUtils.defaultCompare(pO1.getUniqueName(), pO2.getUniqueName());
        }
    }
    
    /**
     * Describes what kind of logical model is expected
     */
    public enum BuildType {
        /** ONLY LOGICAL MODEL FOR SEMQL VALIDATION */
        SEMQL_VALIDATION, 
        /** LOGICAL MODEL FOR WELCOME PAGE */
        WELCOME_PAGE,
        /** FULL LOGICAL MODEL */
        FULL
        
    }
}
