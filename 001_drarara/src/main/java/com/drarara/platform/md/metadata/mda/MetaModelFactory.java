package com.drarara.platform.md.metadata.mda;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.platform.md.domain.model.ApplicationSortStrategy;
import com.drarara.platform.md.domain.model.AttributeAccessType;
import com.drarara.platform.md.domain.model.AttributeDisplayType;
import com.drarara.platform.md.domain.model.AuthoringRecordType;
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
    pMetaModel.addTypeDef("UdtBoolean", Boolean.class, 0);
    // String types with close meanings differ only in this value, for example UdtDBName 30,
    // UdtPhysName 25, UdtPhysNameExtended 256, so choosing a key here decides which value applies.
    pMetaModel.addTypeDef("UdtDBName", String.class, 30);
    pMetaModel.addTypeDef("UdtGenericEnum", String.class, 0);
    pMetaModel.addTypeDef("UdtInteger", Integer.class, 0);
    pMetaModel.addTypeDef("UdtKey", String.class, 1000);
    pMetaModel.addTypeDef("UdtLabelString", String.class, 128);
    pMetaModel.addTypeDef("UdtLocale", Locale.class, 0);
    pMetaModel.addTypeDef("UdtLongInteger", Long.class, 0);
    pMetaModel.addTypeDef("UdtLongString", String.class, 4000);
    pMetaModel.addTypeDef("UdtNameExtended", String.class, 500);
    pMetaModel.addTypeDef("UdtNameString", String.class, 128);
    // The only Object-typed entry and the only non-String one with a non-zero value (4000, the
    // same as UdtLongString).
    pMetaModel.addTypeDef("UdtObjectValue", Object.class, 4000);
    pMetaModel.addTypeDef("UdtPhysName", String.class, 25);
    pMetaModel.addTypeDef("UdtPhysNameExtended", String.class, 256);
    // The smallest value in the table, 3, against 8 for UdtPrefix; the two keys are separate
    // entries and are not derived from each other.
    pMetaModel.addTypeDef("UdtPhysPrefix", String.class, 3);
    pMetaModel.addTypeDef("UdtPrefix", String.class, 8);
    // Kept apart from UdtBoolean, UdtInteger and UdtLongInteger: the boxed classes can hold null,
    // while boolean, int and long cannot, so a key picks nullability as well as type.
    pMetaModel.addTypeDef("UdtPrimitiveBoolean", boolean.class, 0);
    pMetaModel.addTypeDef("UdtPrimitiveInteger", int.class, 0);
    pMetaModel.addTypeDef("UdtPrimitiveLongInteger", long.class, 0);
    pMetaModel.addTypeDef("UdtTimestamp", Date.class, 0);
    pMetaModel.addTypeDef("UdtUUID", UUID.class, 0);
    pMetaModel.addTypeDef("UdtUnlimitedString", String.class, 0);
    // From here on each entry binds a domain model class with 0. Both blocks are in alphabetical
    // key order; a new key goes in its block at its sorted place.
    pMetaModel.addTypeDef("UdtApplicationSortStrategy", ApplicationSortStrategy.class, 0);
    pMetaModel.addTypeDef("UdtAttrDisplayType", AttributeDisplayType.class, 0);
    pMetaModel.addTypeDef("UdtAttributeAccessType", AttributeAccessType.class, 0);
    pMetaModel.addTypeDef("UdtAuthoringRecordType", AuthoringRecordType.class, 0);
    pMetaModel.addTypeDef("UdtBuiltInNodeType", BuiltInNodeType.class, 0);
    pMetaModel.addTypeDef("UdtCandidateAssigneeLookupType", CandidateAssigneeLookupType.class, 0);
    pMetaModel.addTypeDef("UdtCollectionDisplayType", CollectionDisplayType.class, 0);
    pMetaModel.addTypeDef("UdtConsolidationStrategyType", ConsolidationStrategy.class, 0);
    pMetaModel.addTypeDef("UdtDEWorkflowTaskTrigger", DEWorkflowTaskTrigger.class, 0);
    pMetaModel.addTypeDef("UdtDashboardScope", DashboardScope.class, 0);
    pMetaModel.addTypeDef("UdtDataType", DataType.class, 0);
    pMetaModel.addTypeDef("UdtDatabaseType", DatabaseType.class, 0);
    pMetaModel.addTypeDef("UdtDeletePropagationType", DeletePropagationType.class, 0);
    pMetaModel.addTypeDef("UdtDeleteType", DeleteType.class, 0);
    pMetaModel.addTypeDef("UdtDiagElemNameFormatType", DiagElemNameFormatType.class, 0);
    pMetaModel.addTypeDef("UdtDisplayAttributeType", DisplayAttributeType.class, 0);
    pMetaModel.addTypeDef("UdtDisplayRecordCount", DisplayRecordCount.class, 0);
    pMetaModel.addTypeDef("UdtEmbeddedMode", EmbeddedMode.class, 0);
    pMetaModel.addTypeDef("UdtEnricherScope", EnricherScope.class, 0);
    pMetaModel.addTypeDef("UdtEntityRetentionType", EntityRetentionType.class, 0);
    pMetaModel.addTypeDef("UdtEntityType", EntityType.class, 0);
    pMetaModel.addTypeDef("UdtFieldDisplayType", FieldDisplayType.class, 0);
    pMetaModel.addTypeDef("UdtFormFieldsMode", FormFieldsMode.class, 0);
    pMetaModel.addTypeDef("UdtFormTabDisplay", FormTabDisplay.class, 0);
    pMetaModel.addTypeDef("UdtGridTextPosition", GridTextPosition.class, 0);
    pMetaModel.addTypeDef("UdtHelpContent", HelpContent.class, 0);
    pMetaModel.addTypeDef("UdtIdGenerationType", IdGenerationType.class, 0);
    pMetaModel.addTypeDef("UdtImageAlign", ImageAlign.class, 0);
    pMetaModel.addTypeDef("UdtImageMode", ImageMode.class, 0);
    pMetaModel.addTypeDef("UdtImageSourceType", ImageSourceType.class, 0);
    pMetaModel.addTypeDef("UdtImportMode", ImportMode.class, 0);
    pMetaModel.addTypeDef("UdtLabelAlignment", LabelAlignment.class, 0);
    pMetaModel.addTypeDef("UdtLabelPosition", LabelPosition.class, 0);
    pMetaModel.addTypeDef("UdtLayoutDirection", LayoutDirection.class, 0);
    pMetaModel.addTypeDef("UdtLayoutType", LayoutType.class, 0);
    pMetaModel.addTypeDef("UdtLovDisplayMode", LovDisplayMode.class, 0);
    pMetaModel.addTypeDef("UdtLovSortMode", LovSortMode.class, 0);
    pMetaModel.addTypeDef("UdtModelJobType", ModelJobType.class, 0);
    pMetaModel.addTypeDef("UdtMultiRecordStepperStartAction", MultiRecordStepperStartAction.class, 0);
    pMetaModel.addTypeDef("UdtNavigationMode", NavigationMode.class, 0);
    pMetaModel.addTypeDef("UdtObjectPropertyType", ObjectPropertyType.class, 0);
    // UdtOldLayoutType and UdtLayoutType are distinct keys bound to distinct classes; registering
    // one does not cover the other.
    pMetaModel.addTypeDef("UdtOldLayoutType", OldLayoutType.class, 0);
    pMetaModel.addTypeDef("UdtOverrideDecayTimeUnitType", OverrideDecayTimeUnit.class, 0);
    pMetaModel.addTypeDef("UdtOverrideStrategyType", OverrideStrategy.class, 0);
    pMetaModel.addTypeDef("UdtPluginOnErrorBehavior", PluginOnErrorBehavior.class, 0);
    pMetaModel.addTypeDef("UdtPropertyValueInterpreter", PropertyValueInterpreter.class, 0);
    pMetaModel.addTypeDef("UdtReferencePickerType", ReferencePickerType.class, 0);
    pMetaModel.addTypeDef("UdtRetentionTimeUnit", RetentionTimeUnit.class, 0);
    pMetaModel.addTypeDef("UdtRetentionType", RetentionType.class, 0);
    pMetaModel.addTypeDef("UdtRuntimeDataType", RuntimeDataType.class, 0);
    pMetaModel.addTypeDef("UdtSearchDisplayType", SearchDisplayType.class, 0);
    pMetaModel.addTypeDef("UdtSearchType", SearchType.class, 0);
    pMetaModel.addTypeDef("UdtSectionNavigatorBehavior", SectionNavigatorBehavior.class, 0);
    pMetaModel.addTypeDef("UdtSectionNavigatorPosition", SectionNavigatorPosition.class, 0);
    pMetaModel.addTypeDef("UdtSortByCount", SortByCount.class, 0);
    pMetaModel.addTypeDef("UdtSplitDuplicatePropagationType", SplitDuplicatePropagationType.class, 0);
    pMetaModel.addTypeDef("UdtStepTriggerType", StepTriggerType.class, 0);
    pMetaModel.addTypeDef("UdtStepperMode", StepperMode.class, 0);
    pMetaModel.addTypeDef("UdtStepperTriggerType", StepperTriggerType.class, 0);
    pMetaModel.addTypeDef("UdtTextAlign", TextAlign.class, 0);
    pMetaModel.addTypeDef("UdtTitlePlacement", TitlePlacement.class, 0);
    pMetaModel.addTypeDef("UdtTransitionTriggerType", TransitionTriggerType.class, 0);
    pMetaModel.addTypeDef("UdtTransitionType", TransitionType.class, 0);
    pMetaModel.addTypeDef("UdtUrlActionTarget", UrlActionTarget.class, 0);
    pMetaModel.addTypeDef("UdtValidationBehavior", ValidationBehavior.class, 0);
    pMetaModel.addTypeDef("UdtValidationScopeType", ValidationScopeType.class, 0);
    pMetaModel.addTypeDef("UdtValidationType", ValidationType.class, 0);
    pMetaModel.addTypeDef("UdtViewType", ViewType.class, 0);
    pMetaModel.addTypeDef("UdtVisibility", Visibility.class, 0);
    pMetaModel.addTypeDef("UdtWorkflowTaskType", WorkflowTaskType.class, 0);

  }

}
