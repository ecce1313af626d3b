/*
 * Holds one immutable configuration of a collection step: the step's name and parent, its child
 * steps, how the collection is filtered, sorted, labelled and displayed, and a set of flags for
 * child actions tied to parent create and parent edit. Values enter only through the nested
 * Builder, whose build() checks that every required property was supplied and then passes all 43
 * values to the private constructor in one fixed order. After that each getter returns its stored
 * field unchanged. equals, hashCode and toString each walk all 43 fields in the same declaration
 * order, handling the ten nullable fields null-safely.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

/**
 * Concrete CollectionStep whose 43 fields are all final and assigned once in the constructor. That
 * makes each instance unchangeable at the field level, so it can be shared and used as a map key
 * as long as the objects it refers to keep stable equals and hashCode.
 */
final class AutoValue_CollectionStep extends CollectionStep {

  /**
   * Required: build() refuses to run while this is null. That is why equals and hashCode call its
   * methods directly without a null test.
   */
  private final String name;

  private final boolean canFinishSubLevel;

  private final boolean enabledOnParentCreate;

  private final boolean enabledOnParentEdit;

  private final FormFieldsMode formFieldsMode;

  /**
   * Nullable list. Null and an empty list are different values here: equals treats null as equal
   * only to null, and hashCode adds 0 for null but 1 for an empty list, following the List hash
   * rule.
   */
  private final @Nullable ImmutableList<StepTransitionValidation> transitionValidations;

  private final @Nullable ImmutableList<AbstractStepTrigger> triggers;

  /**
   * Required like name, but its builder setter has no access modifier. So only code in this
   * package can supply it, and build() fails for any builder that never received it.
   */
  private final String parentUniqueName;

  /**
   * Nested steps of the same abstract type. Because equals and hashCode go through ImmutableList,
   * comparing two collection steps also compares every child step in order with that child's own
   * equals.
   */
  private final @Nullable ImmutableList<AbstractStep> childSteps;

  /**
   * Each required boolean has its own bit in the builder's set$0 mask. For this one it is bit 3,
   * because bits are numbered over the boolean properties only and the reference properties before
   * it take none.
   */
  private final boolean linear;

  private final @Nullable String filter;

  private final boolean customSortEnabled;

  private final @Nullable String sortExpression;

  private final boolean userDefinedSortEnabled;

  private final boolean displayListAllowed;

  private final boolean displayTableAllowed;

  private final boolean displayGridAllowed;

  private final boolean useCustomCollectionLabel;

  private final @Nullable String customCollectionLabel;

  /**
   * First of the six OnParentCreate flags, which use builder bits 10 through 15 in declaration
   * order. The parent-edit group further down has seven flags, including a delete flag that this
   * group lacks.
   */
  private final boolean skipToChildCreationOnParentCreate;

  private final boolean enableChildCreationOnParentCreate;

  private final boolean enableChildEditOnParentCreate;

  private final boolean enableChildCopyOnParentCreate;

  private final boolean enableChildImportOnParentCreate;

  private final boolean enableChildRemoveOnParentCreate;

  /**
   * First of the OnParentEdit flags, using builder bits 16 through 22. The required
   * childImportModeOnParentEdit sits among them but takes no bit because it is a reference checked
   * for null.
   */
  private final boolean skipToChildEditingOnParentEdit;

  private final boolean enableChildCreationOnParentEdit;

  private final boolean enableChildEditOnParentEdit;

  private final boolean enableChildCopyOnParentEdit;

  private final boolean enableChildImportOnParentEdit;

  /**
   * Required enum-typed value. Unlike the boolean flags around it, build() detects a missing value
   * by checking for null rather than through a bit.
   */
  private final ImportMode childImportModeOnParentEdit;

  private final boolean enableChildRemoveOnParentEdit;

  private final boolean enableChildDeleteOnParentEdit;

  /**
   * Last flag of the parent-edit region, tracked by builder bit 23.
   */
  private final boolean enableChildExport;

  private final CollectionView collectionView;

  private final CollectionDisplayType defaultDisplayType;

  private final @Nullable IReference oneToManyReference;

  /**
   * Tracked by bit 24, the highest bit in the mask. build() does not tie this flag to
   * manyToManyPickerConfig, so it accepts true with a null picker config.
   */
  private final boolean createChildUsingManyToManyPicker;

  /**
   * Optional picker settings, stored by reference and compared with PickerConfig's own equals.
   */
  private final @Nullable PickerConfig manyToManyPickerConfig;

  /**
   * Required entity. levelEntity below has the same type but may be null.
   */
  private final IEntity collectionEntity;

  private final @Nullable DisplayCard subLevelDisplayCard;

  /**
   * Required string. build() checks only that it is non-null, so any non-null text is stored
   * without being matched against a fixed set of values.
   */
  private final String deleteType;

  private final @Nullable IEntity levelEntity;

  /**
   * Stores its arguments without validation: it depends on build() to have rejected missing
   * required values first. Many neighbouring parameters are all boolean, so swapping two of them
   * in the call from build() would still compile. The argument order there must stay exactly
   * aligned with this parameter list.
   */
  private AutoValue_CollectionStep(
      String name,
      boolean canFinishSubLevel,
      boolean enabledOnParentCreate,
      boolean enabledOnParentEdit,
      FormFieldsMode formFieldsMode,
      @Nullable ImmutableList<StepTransitionValidation> transitionValidations,
      @Nullable ImmutableList<AbstractStepTrigger> triggers,
      String parentUniqueName,
      @Nullable ImmutableList<AbstractStep> childSteps,
      boolean linear,
      @Nullable String filter,
      boolean customSortEnabled,
      @Nullable String sortExpression,
      boolean userDefinedSortEnabled,
      boolean displayListAllowed,
      boolean displayTableAllowed,
      boolean displayGridAllowed,
      boolean useCustomCollectionLabel,
      @Nullable String customCollectionLabel,
      boolean skipToChildCreationOnParentCreate,
      boolean enableChildCreationOnParentCreate,
      boolean enableChildEditOnParentCreate,
      boolean enableChildCopyOnParentCreate,
      boolean enableChildImportOnParentCreate,
      boolean enableChildRemoveOnParentCreate,
      boolean skipToChildEditingOnParentEdit,
      boolean enableChildCreationOnParentEdit,
      boolean enableChildEditOnParentEdit,
      boolean enableChildCopyOnParentEdit,
      boolean enableChildImportOnParentEdit,
      ImportMode childImportModeOnParentEdit,
      boolean enableChildRemoveOnParentEdit,
      boolean enableChildDeleteOnParentEdit,
      boolean enableChildExport,
      CollectionView collectionView,
      CollectionDisplayType defaultDisplayType,
      @Nullable IReference oneToManyReference,
      boolean createChildUsingManyToManyPicker,
      @Nullable PickerConfig manyToManyPickerConfig,
      IEntity collectionEntity,
      @Nullable DisplayCard subLevelDisplayCard,
      String deleteType,
      @Nullable IEntity levelEntity) {
    // Each field is assigned exactly once here. Since all fields are final, later changes to the
    // builder cannot reach an instance that has already been built.
    this.name = name;
    this.canFinishSubLevel = canFinishSubLevel;
    this.enabledOnParentCreate = enabledOnParentCreate;
    this.enabledOnParentEdit = enabledOnParentEdit;
    this.formFieldsMode = formFieldsMode;
    this.transitionValidations = transitionValidations;
    this.triggers = triggers;
    this.parentUniqueName = parentUniqueName;
    this.childSteps = childSteps;
    this.linear = linear;
    this.filter = filter;
    this.customSortEnabled = customSortEnabled;
    this.sortExpression = sortExpression;
    this.userDefinedSortEnabled = userDefinedSortEnabled;
    this.displayListAllowed = displayListAllowed;
    this.displayTableAllowed = displayTableAllowed;
    this.displayGridAllowed = displayGridAllowed;
    this.useCustomCollectionLabel = useCustomCollectionLabel;
    this.customCollectionLabel = customCollectionLabel;
    this.skipToChildCreationOnParentCreate = skipToChildCreationOnParentCreate;
    this.enableChildCreationOnParentCreate = enableChildCreationOnParentCreate;
    this.enableChildEditOnParentCreate = enableChildEditOnParentCreate;
    this.enableChildCopyOnParentCreate = enableChildCopyOnParentCreate;
    this.enableChildImportOnParentCreate = enableChildImportOnParentCreate;
    this.enableChildRemoveOnParentCreate = enableChildRemoveOnParentCreate;
    this.skipToChildEditingOnParentEdit = skipToChildEditingOnParentEdit;
    this.enableChildCreationOnParentEdit = enableChildCreationOnParentEdit;
    this.enableChildEditOnParentEdit = enableChildEditOnParentEdit;
    this.enableChildCopyOnParentEdit = enableChildCopyOnParentEdit;
    this.enableChildImportOnParentEdit = enableChildImportOnParentEdit;
    this.childImportModeOnParentEdit = childImportModeOnParentEdit;
    this.enableChildRemoveOnParentEdit = enableChildRemoveOnParentEdit;
    this.enableChildDeleteOnParentEdit = enableChildDeleteOnParentEdit;
    this.enableChildExport = enableChildExport;
    this.collectionView = collectionView;
    this.defaultDisplayType = defaultDisplayType;
    this.oneToManyReference = oneToManyReference;
    this.createChildUsingManyToManyPicker = createChildUsingManyToManyPicker;
    this.manyToManyPickerConfig = manyToManyPickerConfig;
    this.collectionEntity = collectionEntity;
    this.subLevelDisplayCard = subLevelDisplayCard;
    this.deleteType = deleteType;
    this.levelEntity = levelEntity;
  }

  /**
   * Every getter in this class returns its stored field unchanged. The list getters can hand out
   * their field directly because an ImmutableList rejects modification.
   */
  @Override
  public String getName() {
    return name;
  }

  @Override
  public boolean isCanFinishSubLevel() {
    return canFinishSubLevel;
  }

  @Override
  public boolean isEnabledOnParentCreate() {
    return enabledOnParentCreate;
  }

  @Override
  public boolean isEnabledOnParentEdit() {
    return enabledOnParentEdit;
  }

  @Override
  public FormFieldsMode getFormFieldsMode() {
    return formFieldsMode;
  }

  /**
   * Returns null, not an empty list, when the builder never received transitionValidations.
   * Callers must test for null before iterating.
   */
  @Override
  public @Nullable ImmutableList<StepTransitionValidation> getTransitionValidations() {
    return transitionValidations;
  }

  @Override
  public @Nullable ImmutableList<AbstractStepTrigger> getTriggers() {
    return triggers;
  }

  @Override
  public String getParentUniqueName() {
    return parentUniqueName;
  }

  /**
   * May be null when no child steps were given. A non-null result is the same immutable list
   * instance that was passed to the builder.
   */
  @Override
  public @Nullable ImmutableList<AbstractStep> getChildSteps() {
    return childSteps;
  }

  @Override
  public boolean isLinear() {
    return linear;
  }

  /**
   * Null when no filter was supplied. The text is stored as given, with no parsing or checking.
   */
  @Override
  public @Nullable String getFilter() {
    return filter;
  }

  @Override
  public boolean isCustomSortEnabled() {
    return customSortEnabled;
  }

  /**
   * Stored independently of isCustomSortEnabled(). build() accepts a sort expression while the
   * flag is false, and a true flag with a null expression.
   */
  @Override
  public @Nullable String getSortExpression() {
    return sortExpression;
  }

  @Override
  public boolean isUserDefinedSortEnabled() {
    return userDefinedSortEnabled;
  }

  @Override
  public boolean isDisplayListAllowed() {
    return displayListAllowed;
  }

  @Override
  public boolean isDisplayTableAllowed() {
    return displayTableAllowed;
  }

  @Override
  public boolean isDisplayGridAllowed() {
    return displayGridAllowed;
  }

  @Override
  public boolean isUseCustomCollectionLabel() {
    return useCustomCollectionLabel;
  }

  /**
   * Not checked against isUseCustomCollectionLabel(). A built step can have the flag true and this
   * label null, so readers of the flag should still handle a null label.
   */
  @Override
  public @Nullable String getCustomCollectionLabel() {
    return customCollectionLabel;
  }

  @Override
  public boolean isSkipToChildCreationOnParentCreate() {
    return skipToChildCreationOnParentCreate;
  }

  @Override
  public boolean isEnableChildCreationOnParentCreate() {
    return enableChildCreationOnParentCreate;
  }

  @Override
  public boolean isEnableChildEditOnParentCreate() {
    return enableChildEditOnParentCreate;
  }

  @Override
  public boolean isEnableChildCopyOnParentCreate() {
    return enableChildCopyOnParentCreate;
  }

  @Override
  public boolean isEnableChildImportOnParentCreate() {
    return enableChildImportOnParentCreate;
  }

  @Override
  public boolean isEnableChildRemoveOnParentCreate() {
    return enableChildRemoveOnParentCreate;
  }

  @Override
  public boolean isSkipToChildEditingOnParentEdit() {
    return skipToChildEditingOnParentEdit;
  }

  @Override
  public boolean isEnableChildCreationOnParentEdit() {
    return enableChildCreationOnParentEdit;
  }

  @Override
  public boolean isEnableChildEditOnParentEdit() {
    return enableChildEditOnParentEdit;
  }

  @Override
  public boolean isEnableChildCopyOnParentEdit() {
    return enableChildCopyOnParentEdit;
  }

  @Override
  public boolean isEnableChildImportOnParentEdit() {
    return enableChildImportOnParentEdit;
  }

  /**
   * Never null on a built instance, because both the setter and build() reject null.
   */
  @Override
  public ImportMode getChildImportModeOnParentEdit() {
    return childImportModeOnParentEdit;
  }

  @Override
  public boolean isEnableChildRemoveOnParentEdit() {
    return enableChildRemoveOnParentEdit;
  }

  @Override
  public boolean isEnableChildDeleteOnParentEdit() {
    return enableChildDeleteOnParentEdit;
  }

  @Override
  public boolean isEnableChildExport() {
    return enableChildExport;
  }

  @Override
  public CollectionView getCollectionView() {
    return collectionView;
  }

  @Override
  public CollectionDisplayType getDefaultDisplayType() {
    return defaultDisplayType;
  }

  @Override
  public @Nullable IReference getOneToManyReference() {
    return oneToManyReference;
  }

  @Override
  public boolean isCreateChildUsingManyToManyPicker() {
    return createChildUsingManyToManyPicker;
  }

  @Override
  public @Nullable PickerConfig getManyToManyPickerConfig() {
    return manyToManyPickerConfig;
  }

  /**
   * Never null on a built instance: the setter throws NullPointerException for null, and build()
   * refuses to run while it is unset.
   */
  @Override
  public IEntity getCollectionEntity() {
    return collectionEntity;
  }

  @Override
  public @Nullable DisplayCard getSubLevelDisplayCard() {
    return subLevelDisplayCard;
  }

  @Override
  public String getDeleteType() {
    return deleteType;
  }

  /**
   * Unlike getCollectionEntity(), this may return null, since neither the setter nor build()
   * requires it.
   */
  @Override
  public @Nullable IEntity getLevelEntity() {
    return levelEntity;
  }

  /**
   * Lists every field in declaration order as name=value pairs. Null fields print as the word
   * null, and the list fields use ImmutableList's bracketed format, so childSteps also prints each
   * child step's own toString.
   */
  @Override
  public String toString() {
    return "CollectionStep{"
        + "name=" + name + ", "
        + "canFinishSubLevel=" + canFinishSubLevel + ", "
        + "enabledOnParentCreate=" + enabledOnParentCreate + ", "
        + "enabledOnParentEdit=" + enabledOnParentEdit + ", "
        + "formFieldsMode=" + formFieldsMode + ", "
        + "transitionValidations=" + transitionValidations + ", "
        + "triggers=" + triggers + ", "
        + "parentUniqueName=" + parentUniqueName + ", "
        + "childSteps=" + childSteps + ", "
        + "linear=" + linear + ", "
        + "filter=" + filter + ", "
        + "customSortEnabled=" + customSortEnabled + ", "
        + "sortExpression=" + sortExpression + ", "
        + "userDefinedSortEnabled=" + userDefinedSortEnabled + ", "
        + "displayListAllowed=" + displayListAllowed + ", "
        + "displayTableAllowed=" + displayTableAllowed + ", "
        + "displayGridAllowed=" + displayGridAllowed + ", "
        + "useCustomCollectionLabel=" + useCustomCollectionLabel + ", "
        + "customCollectionLabel=" + customCollectionLabel + ", "
        + "skipToChildCreationOnParentCreate=" + skipToChildCreationOnParentCreate + ", "
        + "enableChildCreationOnParentCreate=" + enableChildCreationOnParentCreate + ", "
        + "enableChildEditOnParentCreate=" + enableChildEditOnParentCreate + ", "
        + "enableChildCopyOnParentCreate=" + enableChildCopyOnParentCreate + ", "
        + "enableChildImportOnParentCreate=" + enableChildImportOnParentCreate + ", "
        + "enableChildRemoveOnParentCreate=" + enableChildRemoveOnParentCreate + ", "
        + "skipToChildEditingOnParentEdit=" + skipToChildEditingOnParentEdit + ", "
        + "enableChildCreationOnParentEdit=" + enableChildCreationOnParentEdit + ", "
        + "enableChildEditOnParentEdit=" + enableChildEditOnParentEdit + ", "
        + "enableChildCopyOnParentEdit=" + enableChildCopyOnParentEdit + ", "
        + "enableChildImportOnParentEdit=" + enableChildImportOnParentEdit + ", "
        + "childImportModeOnParentEdit=" + childImportModeOnParentEdit + ", "
        + "enableChildRemoveOnParentEdit=" + enableChildRemoveOnParentEdit + ", "
        + "enableChildDeleteOnParentEdit=" + enableChildDeleteOnParentEdit + ", "
        + "enableChildExport=" + enableChildExport + ", "
        + "collectionView=" + collectionView + ", "
        + "defaultDisplayType=" + defaultDisplayType + ", "
        + "oneToManyReference=" + oneToManyReference + ", "
        + "createChildUsingManyToManyPicker=" + createChildUsingManyToManyPicker + ", "
        + "manyToManyPickerConfig=" + manyToManyPickerConfig + ", "
        + "collectionEntity=" + collectionEntity + ", "
        + "subLevelDisplayCard=" + subLevelDisplayCard + ", "
        + "deleteType=" + deleteType + ", "
        + "levelEntity=" + levelEntity
        + "}";
  }

  /**
   * Value equality over all 43 fields, kept in step with hashCode so that equal instances always
   * hash alike.
   */
  @Override
  public boolean equals(Object o) {
    // Identity shortcut that skips the long field comparison when an instance is compared with
    // itself.
    if (o == this) {
      return true;
    }
    // Accepts any CollectionStep, not only this class, and reads the other side only through its
    // getters. Another subclass returning the same values therefore compares equal. A null
    // argument fails instanceof and falls through to false.
    if (o instanceof CollectionStep) {
      CollectionStep that = (CollectionStep) o;
      // The && chain stops at the first differing field. The eight required fields call equals
      // directly because the builder guaranteed they are non-null here. Each nullable field uses
      // the ternary form so that null matches only null. Booleans compare with ==.
      return this.name.equals(that.getName())
          && this.canFinishSubLevel == that.isCanFinishSubLevel()
          && this.enabledOnParentCreate == that.isEnabledOnParentCreate()
          && this.enabledOnParentEdit == that.isEnabledOnParentEdit()
          && this.formFieldsMode.equals(that.getFormFieldsMode())
          && (this.transitionValidations == null ? that.getTransitionValidations() == null : this.transitionValidations.equals(that.getTransitionValidations()))
          && (this.triggers == null ? that.getTriggers() == null : this.triggers.equals(that.getTriggers()))
          && this.parentUniqueName.equals(that.getParentUniqueName())
          && (this.childSteps == null ? that.getChildSteps() == null : this.childSteps.equals(that.getChildSteps()))
          && this.linear == that.isLinear()
          && (this.filter == null ? that.getFilter() == null : this.filter.equals(that.getFilter()))
          && this.customSortEnabled == that.isCustomSortEnabled()
          && (this.sortExpression == null ? that.getSortExpression() == null : this.sortExpression.equals(that.getSortExpression()))
          && this.userDefinedSortEnabled == that.isUserDefinedSortEnabled()
          && this.displayListAllowed == that.isDisplayListAllowed()
          && this.displayTableAllowed == that.isDisplayTableAllowed()
          && this.displayGridAllowed == that.isDisplayGridAllowed()
          && this.useCustomCollectionLabel == that.isUseCustomCollectionLabel()
          && (this.customCollectionLabel == null ? that.getCustomCollectionLabel() == null : this.customCollectionLabel.equals(that.getCustomCollectionLabel()))
          && this.skipToChildCreationOnParentCreate == that.isSkipToChildCreationOnParentCreate()
          && this.enableChildCreationOnParentCreate == that.isEnableChildCreationOnParentCreate()
          && this.enableChildEditOnParentCreate == that.isEnableChildEditOnParentCreate()
          && this.enableChildCopyOnParentCreate == that.isEnableChildCopyOnParentCreate()
          && this.enableChildImportOnParentCreate == that.isEnableChildImportOnParentCreate()
          && this.enableChildRemoveOnParentCreate == that.isEnableChildRemoveOnParentCreate()
          && this.skipToChildEditingOnParentEdit == that.isSkipToChildEditingOnParentEdit()
          && this.enableChildCreationOnParentEdit == that.isEnableChildCreationOnParentEdit()
          && this.enableChildEditOnParentEdit == that.isEnableChildEditOnParentEdit()
          && this.enableChildCopyOnParentEdit == that.isEnableChildCopyOnParentEdit()
          && this.enableChildImportOnParentEdit == that.isEnableChildImportOnParentEdit()
          && this.childImportModeOnParentEdit.equals(that.getChildImportModeOnParentEdit())
          && this.enableChildRemoveOnParentEdit == that.isEnableChildRemoveOnParentEdit()
          && this.enableChildDeleteOnParentEdit == that.isEnableChildDeleteOnParentEdit()
          && this.enableChildExport == that.isEnableChildExport()
          && this.collectionView.equals(that.getCollectionView())
          && this.defaultDisplayType.equals(that.getDefaultDisplayType())
          && (this.oneToManyReference == null ? that.getOneToManyReference() == null : this.oneToManyReference.equals(that.getOneToManyReference()))
          && this.createChildUsingManyToManyPicker == that.isCreateChildUsingManyToManyPicker()
          && (this.manyToManyPickerConfig == null ? that.getManyToManyPickerConfig() == null : this.manyToManyPickerConfig.equals(that.getManyToManyPickerConfig()))
          && this.collectionEntity.equals(that.getCollectionEntity())
          && (this.subLevelDisplayCard == null ? that.getSubLevelDisplayCard() == null : this.subLevelDisplayCard.equals(that.getSubLevelDisplayCard()))
          && this.deleteType.equals(that.getDeleteType())
          && (this.levelEntity == null ? that.getLevelEntity() == null : this.levelEntity.equals(that.getLevelEntity()));
    }
    // Reached for null and for any object that is not a CollectionStep.
    return false;
  }

  /**
   * Folds every field into one int, multiplying by 1000003 before each XOR. The position of a
   * field therefore affects the result, and swapping two equal-typed values usually changes the
   * hash. int arithmetic wraps silently on overflow, which is harmless here.
   */
  @Override
  public int hashCode() {
    // Worked start: h$ is 1 and becomes 1000003 after the first multiply. If name is "a", whose
    // String hash is 97, the XOR gives 1000003 ^ 97 = 999970, and the next multiply already
    // overflows and wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    // Booleans map to 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
    h$ ^= this.canFinishSubLevel ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.enabledOnParentCreate ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.enabledOnParentEdit ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.formFieldsMode.hashCode();
    h$ *= 1000003;
    // A null nullable field adds 0, while an empty ImmutableList adds 1. This matches equals,
    // which keeps null and empty apart.
    h$ ^= (transitionValidations == null) ? 0 : this.transitionValidations.hashCode();
    h$ *= 1000003;
    h$ ^= (triggers == null) ? 0 : this.triggers.hashCode();
    h$ *= 1000003;
    h$ ^= this.parentUniqueName.hashCode();
    h$ *= 1000003;
    h$ ^= (childSteps == null) ? 0 : this.childSteps.hashCode();
    h$ *= 1000003;
    h$ ^= this.linear ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (filter == null) ? 0 : this.filter.hashCode();
    h$ *= 1000003;
    h$ ^= this.customSortEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (sortExpression == null) ? 0 : this.sortExpression.hashCode();
    h$ *= 1000003;
    h$ ^= this.userDefinedSortEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.displayListAllowed ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.displayTableAllowed ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.displayGridAllowed ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.useCustomCollectionLabel ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (customCollectionLabel == null) ? 0 : this.customCollectionLabel.hashCode();
    h$ *= 1000003;
    h$ ^= this.skipToChildCreationOnParentCreate ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.enableChildCreationOnParentCreate ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.enableChildEditOnParentCreate ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.enableChildCopyOnParentCreate ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.enableChildImportOnParentCreate ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.enableChildRemoveOnParentCreate ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.skipToChildEditingOnParentEdit ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.enableChildCreationOnParentEdit ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.enableChildEditOnParentEdit ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.enableChildCopyOnParentEdit ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.enableChildImportOnParentEdit ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.childImportModeOnParentEdit.hashCode();
    h$ *= 1000003;
    h$ ^= this.enableChildRemoveOnParentEdit ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.enableChildDeleteOnParentEdit ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.enableChildExport ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.collectionView.hashCode();
    h$ *= 1000003;
    h$ ^= this.defaultDisplayType.hashCode();
    h$ *= 1000003;
    h$ ^= (oneToManyReference == null) ? 0 : this.oneToManyReference.hashCode();
    h$ *= 1000003;
    h$ ^= this.createChildUsingManyToManyPicker ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (manyToManyPickerConfig == null) ? 0 : this.manyToManyPickerConfig.hashCode();
    h$ *= 1000003;
    h$ ^= this.collectionEntity.hashCode();
    h$ *= 1000003;
    h$ ^= (subLevelDisplayCard == null) ? 0 : this.subLevelDisplayCard.hashCode();
    h$ *= 1000003;
    h$ ^= this.deleteType.hashCode();
    h$ *= 1000003;
    h$ ^= (levelEntity == null) ? 0 : this.levelEntity.hashCode();
    // Computed on every call rather than cached. It is cheap relative to equals, but hashing a
    // step with many nested child steps repeats their hashing each time.
    return h$;
  }

  /**
   * Mutable collector for the 43 values. Setters can be called in any order and repeated, with the
   * last call winning. Only build() turns the collected values into an instance.
   */
  static final class Builder extends CollectionStep.Builder {
    /**
     * Reference fields start as null and booleans as false. A false boolean alone therefore cannot
     * show whether it was supplied, which is why set$0 exists.
     */
    private String name;
    private boolean canFinishSubLevel;
    private boolean enabledOnParentCreate;
    private boolean enabledOnParentEdit;
    private FormFieldsMode formFieldsMode;
    private @Nullable ImmutableList<StepTransitionValidation> transitionValidations;
    private @Nullable ImmutableList<AbstractStepTrigger> triggers;
    private String parentUniqueName;
    private @Nullable ImmutableList<AbstractStep> childSteps;
    private boolean linear;
    private @Nullable String filter;
    private boolean customSortEnabled;
    private @Nullable String sortExpression;
    private boolean userDefinedSortEnabled;
    private boolean displayListAllowed;
    private boolean displayTableAllowed;
    private boolean displayGridAllowed;
    private boolean useCustomCollectionLabel;
    private @Nullable String customCollectionLabel;
    private boolean skipToChildCreationOnParentCreate;
    private boolean enableChildCreationOnParentCreate;
    private boolean enableChildEditOnParentCreate;
    private boolean enableChildCopyOnParentCreate;
    private boolean enableChildImportOnParentCreate;
    private boolean enableChildRemoveOnParentCreate;
    private boolean skipToChildEditingOnParentEdit;
    private boolean enableChildCreationOnParentEdit;
    private boolean enableChildEditOnParentEdit;
    private boolean enableChildCopyOnParentEdit;
    private boolean enableChildImportOnParentEdit;
    private ImportMode childImportModeOnParentEdit;
    private boolean enableChildRemoveOnParentEdit;
    private boolean enableChildDeleteOnParentEdit;
    private boolean enableChildExport;
    private CollectionView collectionView;
    private CollectionDisplayType defaultDisplayType;
    private @Nullable IReference oneToManyReference;
    private boolean createChildUsingManyToManyPicker;
    private @Nullable PickerConfig manyToManyPickerConfig;
    private IEntity collectionEntity;
    private @Nullable DisplayCard subLevelDisplayCard;
    private String deleteType;
    private @Nullable IEntity levelEntity;
    /**
     * Bit mask with one bit per boolean property, bits 0 to 24 in declaration order, 25 in all. A
     * setter ORs its bit in, so calling it twice leaves the mask unchanged. The full mask
     * 0x01FF_FFFF equals 2^25 - 1 = 33554431.
     */
    private int set$0;

    /**
     * Required setters throw NullPointerException with the message "Null " plus the property name
     * before assigning anything, so a value set earlier survives a rejected call.
     */
    @Override
    public CollectionStep.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    /**
     * Bit 0 marks canFinishSubLevel as supplied, whether the value given is true or false.
     */
    @Override
    public CollectionStep.Builder canFinishSubLevel(boolean canFinishSubLevel) {
      this.canFinishSubLevel = canFinishSubLevel;
      set$0 |= (1 << 0);
      return this;
    }

    @Override
    public CollectionStep.Builder enabledOnParentCreate(boolean enabledOnParentCreate) {
      this.enabledOnParentCreate = enabledOnParentCreate;
      set$0 |= (1 << 1);
      return this;
    }

    @Override
    public CollectionStep.Builder enabledOnParentEdit(boolean enabledOnParentEdit) {
      this.enabledOnParentEdit = enabledOnParentEdit;
      set$0 |= (1 << 2);
      return this;
    }

    @Override
    public CollectionStep.Builder formFieldsMode(FormFieldsMode formFieldsMode) {
      if (formFieldsMode == null) {
        throw new NullPointerException("Null formFieldsMode");
      }
      this.formFieldsMode = formFieldsMode;
      return this;
    }

    /**
     * Nullable properties take any value, including null, and set no bit. Calling this with null
     * resets the property to the same state as never calling it.
     */
    @Override
    public CollectionStep.Builder transitionValidations(ImmutableList<StepTransitionValidation> transitionValidations) {
      this.transitionValidations = transitionValidations;
      return this;
    }

    @Override
    public CollectionStep.Builder triggers(ImmutableList<AbstractStepTrigger> triggers) {
      this.triggers = triggers;
      return this;
    }

    /**
     * Package-private override: code outside this package cannot call it. The builder then cannot
     * satisfy build(), which requires this value.
     */
    @Override
    CollectionStep.Builder parentUniqueName(String parentUniqueName) {
      if (parentUniqueName == null) {
        throw new NullPointerException("Null parentUniqueName");
      }
      this.parentUniqueName = parentUniqueName;
      return this;
    }

    @Override
    public CollectionStep.Builder childSteps(ImmutableList<AbstractStep> childSteps) {
      this.childSteps = childSteps;
      return this;
    }

    /**
     * Bit 3 follows bit 2 from enabledOnParentEdit. Bits count only the boolean setters, so the
     * reference setters in between shift no numbers.
     */
    @Override
    public CollectionStep.Builder linear(boolean linear) {
      this.linear = linear;
      set$0 |= (1 << 3);
      return this;
    }

    @Override
    public CollectionStep.Builder filter(String filter) {
      this.filter = filter;
      return this;
    }

    @Override
    public CollectionStep.Builder customSortEnabled(boolean customSortEnabled) {
      this.customSortEnabled = customSortEnabled;
      set$0 |= (1 << 4);
      return this;
    }

    @Override
    public CollectionStep.Builder sortExpression(String sortExpression) {
      this.sortExpression = sortExpression;
      return this;
    }

    @Override
    public CollectionStep.Builder userDefinedSortEnabled(boolean userDefinedSortEnabled) {
      this.userDefinedSortEnabled = userDefinedSortEnabled;
      set$0 |= (1 << 5);
      return this;
    }

    @Override
    public CollectionStep.Builder displayListAllowed(boolean displayListAllowed) {
      this.displayListAllowed = displayListAllowed;
      set$0 |= (1 << 6);
      return this;
    }

    @Override
    public CollectionStep.Builder displayTableAllowed(boolean displayTableAllowed) {
      this.displayTableAllowed = displayTableAllowed;
      set$0 |= (1 << 7);
      return this;
    }

    @Override
    public CollectionStep.Builder displayGridAllowed(boolean displayGridAllowed) {
      this.displayGridAllowed = displayGridAllowed;
      set$0 |= (1 << 8);
      return this;
    }

    @Override
    public CollectionStep.Builder useCustomCollectionLabel(boolean useCustomCollectionLabel) {
      this.useCustomCollectionLabel = useCustomCollectionLabel;
      set$0 |= (1 << 9);
      return this;
    }

    @Override
    public CollectionStep.Builder customCollectionLabel(String customCollectionLabel) {
      this.customCollectionLabel = customCollectionLabel;
      return this;
    }

    @Override
    public CollectionStep.Builder skipToChildCreationOnParentCreate(boolean skipToChildCreationOnParentCreate) {
      this.skipToChildCreationOnParentCreate = skipToChildCreationOnParentCreate;
      set$0 |= (1 << 10);
      return this;
    }

    @Override
    public CollectionStep.Builder enableChildCreationOnParentCreate(boolean enableChildCreationOnParentCreate) {
      this.enableChildCreationOnParentCreate = enableChildCreationOnParentCreate;
      set$0 |= (1 << 11);
      return this;
    }

    @Override
    public CollectionStep.Builder enableChildEditOnParentCreate(boolean enableChildEditOnParentCreate) {
      this.enableChildEditOnParentCreate = enableChildEditOnParentCreate;
      set$0 |= (1 << 12);
      return this;
    }

    @Override
    public CollectionStep.Builder enableChildCopyOnParentCreate(boolean enableChildCopyOnParentCreate) {
      this.enableChildCopyOnParentCreate = enableChildCopyOnParentCreate;
      set$0 |= (1 << 13);
      return this;
    }

    @Override
    public CollectionStep.Builder enableChildImportOnParentCreate(boolean enableChildImportOnParentCreate) {
      this.enableChildImportOnParentCreate = enableChildImportOnParentCreate;
      set$0 |= (1 << 14);
      return this;
    }

    @Override
    public CollectionStep.Builder enableChildRemoveOnParentCreate(boolean enableChildRemoveOnParentCreate) {
      this.enableChildRemoveOnParentCreate = enableChildRemoveOnParentCreate;
      set$0 |= (1 << 15);
      return this;
    }

    @Override
    public CollectionStep.Builder skipToChildEditingOnParentEdit(boolean skipToChildEditingOnParentEdit) {
      this.skipToChildEditingOnParentEdit = skipToChildEditingOnParentEdit;
      set$0 |= (1 << 16);
      return this;
    }

    @Override
    public CollectionStep.Builder enableChildCreationOnParentEdit(boolean enableChildCreationOnParentEdit) {
      this.enableChildCreationOnParentEdit = enableChildCreationOnParentEdit;
      set$0 |= (1 << 17);
      return this;
    }

    @Override
    public CollectionStep.Builder enableChildEditOnParentEdit(boolean enableChildEditOnParentEdit) {
      this.enableChildEditOnParentEdit = enableChildEditOnParentEdit;
      set$0 |= (1 << 18);
      return this;
    }

    @Override
    public CollectionStep.Builder enableChildCopyOnParentEdit(boolean enableChildCopyOnParentEdit) {
      this.enableChildCopyOnParentEdit = enableChildCopyOnParentEdit;
      set$0 |= (1 << 19);
      return this;
    }

    @Override
    public CollectionStep.Builder enableChildImportOnParentEdit(boolean enableChildImportOnParentEdit) {
      this.enableChildImportOnParentEdit = enableChildImportOnParentEdit;
      set$0 |= (1 << 20);
      return this;
    }

    /**
     * Rejects null like the other required reference setters. Leaving it unset instead makes
     * build() list it as missing.
     */
    @Override
    public CollectionStep.Builder childImportModeOnParentEdit(ImportMode childImportModeOnParentEdit) {
      if (childImportModeOnParentEdit == null) {
        throw new NullPointerException("Null childImportModeOnParentEdit");
      }
      this.childImportModeOnParentEdit = childImportModeOnParentEdit;
      return this;
    }

    @Override
    public CollectionStep.Builder enableChildRemoveOnParentEdit(boolean enableChildRemoveOnParentEdit) {
      this.enableChildRemoveOnParentEdit = enableChildRemoveOnParentEdit;
      set$0 |= (1 << 21);
      return this;
    }

    @Override
    public CollectionStep.Builder enableChildDeleteOnParentEdit(boolean enableChildDeleteOnParentEdit) {
      this.enableChildDeleteOnParentEdit = enableChildDeleteOnParentEdit;
      set$0 |= (1 << 22);
      return this;
    }

    @Override
    public CollectionStep.Builder enableChildExport(boolean enableChildExport) {
      this.enableChildExport = enableChildExport;
      set$0 |= (1 << 23);
      return this;
    }

    @Override
    public CollectionStep.Builder collectionView(CollectionView collectionView) {
      if (collectionView == null) {
        throw new NullPointerException("Null collectionView");
      }
      this.collectionView = collectionView;
      return this;
    }

    @Override
    public CollectionStep.Builder defaultDisplayType(CollectionDisplayType defaultDisplayType) {
      if (defaultDisplayType == null) {
        throw new NullPointerException("Null defaultDisplayType");
      }
      this.defaultDisplayType = defaultDisplayType;
      return this;
    }

    @Override
    public CollectionStep.Builder oneToManyReference(IReference oneToManyReference) {
      this.oneToManyReference = oneToManyReference;
      return this;
    }

    /**
     * Sets bit 24, the last bit that build() expects in the full mask.
     */
    @Override
    public CollectionStep.Builder createChildUsingManyToManyPicker(boolean createChildUsingManyToManyPicker) {
      this.createChildUsingManyToManyPicker = createChildUsingManyToManyPicker;
      set$0 |= (1 << 24);
      return this;
    }

    @Override
    public CollectionStep.Builder manyToManyPickerConfig(@Nullable PickerConfig manyToManyPickerConfig) {
      this.manyToManyPickerConfig = manyToManyPickerConfig;
      return this;
    }

    @Override
    public CollectionStep.Builder collectionEntity(IEntity collectionEntity) {
      if (collectionEntity == null) {
        throw new NullPointerException("Null collectionEntity");
      }
      this.collectionEntity = collectionEntity;
      return this;
    }

    @Override
    public CollectionStep.Builder subLevelDisplayCard(DisplayCard subLevelDisplayCard) {
      this.subLevelDisplayCard = subLevelDisplayCard;
      return this;
    }

    @Override
    public CollectionStep.Builder deleteType(String deleteType) {
      if (deleteType == null) {
        throw new NullPointerException("Null deleteType");
      }
      this.deleteType = deleteType;
      return this;
    }

    @Override
    public CollectionStep.Builder levelEntity(IEntity levelEntity) {
      this.levelEntity = levelEntity;
      return this;
    }

    /**
     * Creates a new instance on every call and leaves the builder unchanged. Calling build()
     * again, or again after more setter calls, yields a separate instance and leaves earlier ones
     * unchanged.
     */
    @Override
    public CollectionStep build() {
      // A single combined test handles the common case: the mask must have all 25 bits and the
      // eight required references must be non-null. Only when it fails is the detailed message
      // assembled.
      if (set$0 != 0x01FF_FFFF
          || name == null
          || formFieldsMode == null
          || parentUniqueName == null
          || childImportModeOnParentEdit == null
          || collectionView == null
          || defaultDisplayType == null
          || collectionEntity == null
          || deleteType == null) {
        // Collects every missing property rather than stopping at the first, so one failure
        // reports all omissions. Names are appended in declaration order, each preceded by a
        // space.
        StringBuilder missing = new StringBuilder();
        if (name == null) {
          missing.append(" name");
        }
        if ((set$0 & (1 << 0)) == 0) {
          missing.append(" canFinishSubLevel");
        }
        if ((set$0 & (1 << 1)) == 0) {
          missing.append(" enabledOnParentCreate");
        }
        if ((set$0 & (1 << 2)) == 0) {
          missing.append(" enabledOnParentEdit");
        }
        if (formFieldsMode == null) {
          missing.append(" formFieldsMode");
        }
        if (parentUniqueName == null) {
          missing.append(" parentUniqueName");
        }
        if ((set$0 & (1 << 3)) == 0) {
          missing.append(" linear");
        }
        if ((set$0 & (1 << 4)) == 0) {
          missing.append(" customSortEnabled");
        }
        if ((set$0 & (1 << 5)) == 0) {
          missing.append(" userDefinedSortEnabled");
        }
        if ((set$0 & (1 << 6)) == 0) {
          missing.append(" displayListAllowed");
        }
        if ((set$0 & (1 << 7)) == 0) {
          missing.append(" displayTableAllowed");
        }
        if ((set$0 & (1 << 8)) == 0) {
          missing.append(" displayGridAllowed");
        }
        if ((set$0 & (1 << 9)) == 0) {
          missing.append(" useCustomCollectionLabel");
        }
        if ((set$0 & (1 << 10)) == 0) {
          missing.append(" skipToChildCreationOnParentCreate");
        }
        if ((set$0 & (1 << 11)) == 0) {
          missing.append(" enableChildCreationOnParentCreate");
        }
        if ((set$0 & (1 << 12)) == 0) {
          missing.append(" enableChildEditOnParentCreate");
        }
        if ((set$0 & (1 << 13)) == 0) {
          missing.append(" enableChildCopyOnParentCreate");
        }
        if ((set$0 & (1 << 14)) == 0) {
          missing.append(" enableChildImportOnParentCreate");
        }
        if ((set$0 & (1 << 15)) == 0) {
          missing.append(" enableChildRemoveOnParentCreate");
        }
        if ((set$0 & (1 << 16)) == 0) {
          missing.append(" skipToChildEditingOnParentEdit");
        }
        if ((set$0 & (1 << 17)) == 0) {
          missing.append(" enableChildCreationOnParentEdit");
        }
        if ((set$0 & (1 << 18)) == 0) {
          missing.append(" enableChildEditOnParentEdit");
        }
        if ((set$0 & (1 << 19)) == 0) {
          missing.append(" enableChildCopyOnParentEdit");
        }
        if ((set$0 & (1 << 20)) == 0) {
          missing.append(" enableChildImportOnParentEdit");
        }
        if (childImportModeOnParentEdit == null) {
          missing.append(" childImportModeOnParentEdit");
        }
        if ((set$0 & (1 << 21)) == 0) {
          missing.append(" enableChildRemoveOnParentEdit");
        }
        if ((set$0 & (1 << 22)) == 0) {
          missing.append(" enableChildDeleteOnParentEdit");
        }
        if ((set$0 & (1 << 23)) == 0) {
          missing.append(" enableChildExport");
        }
        if (collectionView == null) {
          missing.append(" collectionView");
        }
        if (defaultDisplayType == null) {
          missing.append(" defaultDisplayType");
        }
        if ((set$0 & (1 << 24)) == 0) {
          missing.append(" createChildUsingManyToManyPicker");
        }
        if (collectionEntity == null) {
          missing.append(" collectionEntity");
        }
        if (deleteType == null) {
          missing.append(" deleteType");
        }
        // Example: a builder that set everything except name and linear fails with "Missing
        // required properties: name linear".
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The arguments follow the constructor's parameter order exactly. Nullable properties never
      // set reach the constructor as null.
      return new AutoValue_CollectionStep(
          name,
          canFinishSubLevel,
          enabledOnParentCreate,
          enabledOnParentEdit,
          formFieldsMode,
          transitionValidations,
          triggers,
          parentUniqueName,
          childSteps,
          linear,
          filter,
          customSortEnabled,
          sortExpression,
          userDefinedSortEnabled,
          displayListAllowed,
          displayTableAllowed,
          displayGridAllowed,
          useCustomCollectionLabel,
          customCollectionLabel,
          skipToChildCreationOnParentCreate,
          enableChildCreationOnParentCreate,
          enableChildEditOnParentCreate,
          enableChildCopyOnParentCreate,
          enableChildImportOnParentCreate,
          enableChildRemoveOnParentCreate,
          skipToChildEditingOnParentEdit,
          enableChildCreationOnParentEdit,
          enableChildEditOnParentEdit,
          enableChildCopyOnParentEdit,
          enableChildImportOnParentEdit,
          childImportModeOnParentEdit,
          enableChildRemoveOnParentEdit,
          enableChildDeleteOnParentEdit,
          enableChildExport,
          collectionView,
          defaultDisplayType,
          oneToManyReference,
          createChildUsingManyToManyPicker,
          manyToManyPickerConfig,
          collectionEntity,
          subLevelDisplayCard,
          deleteType,
          levelEntity);
    }
  }

}
