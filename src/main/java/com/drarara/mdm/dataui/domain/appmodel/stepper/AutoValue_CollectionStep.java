/*
 * Holds the final property values of one stepper step over a collection (labels, the entity and
 * view it shows, filter and sort, an optional child sub-level, actions run on parent create or
 * edit, delete type and an optional mass-update form), together with the builder that assembles
 * it. The builder's setters reject null for required references. Each of the six boolean
 * properties is recorded in a bit mask, because a primitive false cannot be told apart from a
 * value never set. autoBuild checks the mask and the required references together, then either
 * constructs the value class or throws an exception naming every missing property. toBuilder seeds
 * a new builder from an existing step so that a copy can be changed and rebuilt, and equality and
 * hashing cover all twenty-five properties.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.datahub.services.delete.DeleteType;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * Only the builder's autoBuild calls the private constructor, so every instance here has passed
 * the builder's required-property checks before it exists.
 */
final class AutoValue_CollectionStep extends CollectionStep {
  private final String name;
  private final MessageKey labelKey;
  private final MessageKey descriptionKey;
  private final boolean canFinishStepperLevel;
  private final boolean enabledOnCreate;
  private final boolean enabledOnEdit;
  private final Collection<Validation> transitionValidations;
  private final List<StepTrigger> triggers;
  private final MessageKey collectionLabelKey;
  private final CollectionView collectionDescriptor;
  private final EntityName collectionEntityName;
  private final MessageKey collectionEntityLabelKey;
  /**
   * The builder starts both Optional properties at Optional.empty() and wraps supplied values with
   * Optional.of, so for a step built from a fresh builder these hold an empty Optional rather than
   * null when unset.
   */
  private final Optional<String> collectionOneToManyRefExpression;
  private final Optional<ManyToManyCreationPickerConfig> manyToManyCreationPickerConfig;
  private final DisplayCardValueSource subLevelDisplayCardValueSource;
  /**
   * One of the two nullable properties: equals, hashCode and autoBuild all treat a null sub-level
   * as a legal value rather than a missing one.
   */
  @Nullable
  private final StepperLevel<StepperStep> subLevel;
  private final FilterCondition filterCondition;
  private final SortCriteria sortCriteria;
  private final boolean userDefinedSortEnabled;
  private final boolean skipToChildCreationOnParentCreate;
  private final boolean skipToChildEditingOnParentEdit;
  /**
   * The builder fills both action lists through ImmutableList.copyOf, so later changes to the list
   * a caller passed in do not reach this step.
   */
  private final ImmutableList<StepperAction> actionsOnParentCreate;
  private final ImmutableList<StepperAction> actionsOnParentEdit;
  private final DeleteType deleteType;
  /**
   * Nullable like subLevel; autoBuild does not require it, so a step can be built without a
   * mass-update form.
   */
  @Nullable
  private final AuthoringForm massUpdateForm;

  /**
   * Assigns arguments without checking them; the null checks and the set-mask check happen in the
   * builder before this is reached, which is why the constructor is private.
   */
  private AutoValue_CollectionStep(
      String name,
      MessageKey labelKey,
      MessageKey descriptionKey,
      boolean canFinishStepperLevel,
      boolean enabledOnCreate,
      boolean enabledOnEdit,
      Collection<Validation> transitionValidations,
      List<StepTrigger> triggers,
      MessageKey collectionLabelKey,
      CollectionView collectionDescriptor,
      EntityName collectionEntityName,
      MessageKey collectionEntityLabelKey,
      Optional<String> collectionOneToManyRefExpression,
      Optional<ManyToManyCreationPickerConfig> manyToManyCreationPickerConfig,
      DisplayCardValueSource subLevelDisplayCardValueSource,
      @Nullable StepperLevel<StepperStep> subLevel,
      FilterCondition filterCondition,
      SortCriteria sortCriteria,
      boolean userDefinedSortEnabled,
      boolean skipToChildCreationOnParentCreate,
      boolean skipToChildEditingOnParentEdit,
      ImmutableList<StepperAction> actionsOnParentCreate,
      ImmutableList<StepperAction> actionsOnParentEdit,
      DeleteType deleteType,
      @Nullable AuthoringForm massUpdateForm) {
    this.name = name;
    this.labelKey = labelKey;
    this.descriptionKey = descriptionKey;
    this.canFinishStepperLevel = canFinishStepperLevel;
    this.enabledOnCreate = enabledOnCreate;
    this.enabledOnEdit = enabledOnEdit;
    this.transitionValidations = transitionValidations;
    this.triggers = triggers;
    this.collectionLabelKey = collectionLabelKey;
    this.collectionDescriptor = collectionDescriptor;
    this.collectionEntityName = collectionEntityName;
    this.collectionEntityLabelKey = collectionEntityLabelKey;
    this.collectionOneToManyRefExpression = collectionOneToManyRefExpression;
    this.manyToManyCreationPickerConfig = manyToManyCreationPickerConfig;
    this.subLevelDisplayCardValueSource = subLevelDisplayCardValueSource;
    this.subLevel = subLevel;
    this.filterCondition = filterCondition;
    this.sortCriteria = sortCriteria;
    this.userDefinedSortEnabled = userDefinedSortEnabled;
    this.skipToChildCreationOnParentCreate = skipToChildCreationOnParentCreate;
    this.skipToChildEditingOnParentEdit = skipToChildEditingOnParentEdit;
    this.actionsOnParentCreate = actionsOnParentCreate;
    this.actionsOnParentEdit = actionsOnParentEdit;
    this.deleteType = deleteType;
    this.massUpdateForm = massUpdateForm;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public MessageKey getLabelKey() {
    return labelKey;
  }

  @Override
  public MessageKey getDescriptionKey() {
    return descriptionKey;
  }

  @Override
  public boolean isCanFinishStepperLevel() {
    return canFinishStepperLevel;
  }

  @Override
  public boolean isEnabledOnCreate() {
    return enabledOnCreate;
  }

  @Override
  public boolean isEnabledOnEdit() {
    return enabledOnEdit;
  }

  @Override
  public Collection<Validation> getTransitionValidations() {
    return transitionValidations;
  }

  @Override
  public List<StepTrigger> getTriggers() {
    return triggers;
  }

  @Override
  public MessageKey getCollectionLabelKey() {
    return collectionLabelKey;
  }

  @Override
  public CollectionView getCollectionDescriptor() {
    return collectionDescriptor;
  }

  @Override
  public EntityName getCollectionEntityName() {
    return collectionEntityName;
  }

  @Override
  public MessageKey getCollectionEntityLabelKey() {
    return collectionEntityLabelKey;
  }

  /**
   * Empty unless the builder's collectionOneToManyRefExpression setter was called, or the value
   * was copied in through toBuilder.
   */
  @Override
  public Optional<String> getCollectionOneToManyRefExpression() {
    return collectionOneToManyRefExpression;
  }

  @Override
  public Optional<ManyToManyCreationPickerConfig> getManyToManyCreationPickerConfig() {
    return manyToManyCreationPickerConfig;
  }

  @Override
  public DisplayCardValueSource getSubLevelDisplayCardValueSource() {
    return subLevelDisplayCardValueSource;
  }

  /**
   * May return null, so callers must check before walking into the sub-level.
   */
  @Nullable
  @Override
  public StepperLevel<StepperStep> getSubLevel() {
    return subLevel;
  }

  @Override
  public FilterCondition getFilterCondition() {
    return filterCondition;
  }

  @Override
  public SortCriteria getSortCriteria() {
    return sortCriteria;
  }

  @Override
  public boolean isUserDefinedSortEnabled() {
    return userDefinedSortEnabled;
  }

  @Override
  public boolean isSkipToChildCreationOnParentCreate() {
    return skipToChildCreationOnParentCreate;
  }

  @Override
  public boolean isSkipToChildEditingOnParentEdit() {
    return skipToChildEditingOnParentEdit;
  }

  /**
   * Returns the ImmutableList made by the builder's copy, so a caller's attempt to add or remove
   * elements throws instead of changing this step.
   */
  @Override
  public ImmutableList<StepperAction> getActionsOnParentCreate() {
    return actionsOnParentCreate;
  }

  @Override
  public ImmutableList<StepperAction> getActionsOnParentEdit() {
    return actionsOnParentEdit;
  }

  @Override
  public DeleteType getDeleteType() {
    return deleteType;
  }

  @Nullable
  @Override
  public AuthoringForm getMassUpdateForm() {
    return massUpdateForm;
  }

  @Override
  public String toString() {
    // Lists every property in declaration order as name=value pairs under the label
    // CollectionStep; nullable properties print as null and Optionals use Optional's own text,
    // such as Optional.empty.
    return "CollectionStep{"
        + "name=" + name + ", "
        + "labelKey=" + labelKey + ", "
        + "descriptionKey=" + descriptionKey + ", "
        + "canFinishStepperLevel=" + canFinishStepperLevel + ", "
        + "enabledOnCreate=" + enabledOnCreate + ", "
        + "enabledOnEdit=" + enabledOnEdit + ", "
        + "transitionValidations=" + transitionValidations + ", "
        + "triggers=" + triggers + ", "
        + "collectionLabelKey=" + collectionLabelKey + ", "
        + "collectionDescriptor=" + collectionDescriptor + ", "
        + "collectionEntityName=" + collectionEntityName + ", "
        + "collectionEntityLabelKey=" + collectionEntityLabelKey + ", "
        + "collectionOneToManyRefExpression=" + collectionOneToManyRefExpression + ", "
        + "manyToManyCreationPickerConfig=" + manyToManyCreationPickerConfig + ", "
        + "subLevelDisplayCardValueSource=" + subLevelDisplayCardValueSource + ", "
        + "subLevel=" + subLevel + ", "
        + "filterCondition=" + filterCondition + ", "
        + "sortCriteria=" + sortCriteria + ", "
        + "userDefinedSortEnabled=" + userDefinedSortEnabled + ", "
        + "skipToChildCreationOnParentCreate=" + skipToChildCreationOnParentCreate + ", "
        + "skipToChildEditingOnParentEdit=" + skipToChildEditingOnParentEdit + ", "
        + "actionsOnParentCreate=" + actionsOnParentCreate + ", "
        + "actionsOnParentEdit=" + actionsOnParentEdit + ", "
        + "deleteType=" + deleteType + ", "
        + "massUpdateForm=" + massUpdateForm
        + "}";
  }

  /**
   * Accepts any CollectionStep, not only this class, and reads the other side through its getters,
   * so a different implementation with the same property values compares equal.
   */
  @Override
  public boolean equals(Object o) {
    // Identity shortcut that skips the twenty-five property comparisons when an object is compared
    // with itself.
    if (o == this) {
      return true;
    }
    if (o instanceof CollectionStep) {
      CollectionStep that = (CollectionStep) o;
      // Required references are compared with equals directly, relying on the builder having
      // rejected nulls. Booleans use ==. subLevel and massUpdateForm use a null-aware comparison,
      // so two steps that both lack a sub-level are equal on that property.
      return this.name.equals(that.getName())
          && this.labelKey.equals(that.getLabelKey())
          && this.descriptionKey.equals(that.getDescriptionKey())
          && this.canFinishStepperLevel == that.isCanFinishStepperLevel()
          && this.enabledOnCreate == that.isEnabledOnCreate()
          && this.enabledOnEdit == that.isEnabledOnEdit()
          && this.transitionValidations.equals(that.getTransitionValidations())
          && this.triggers.equals(that.getTriggers())
          && this.collectionLabelKey.equals(that.getCollectionLabelKey())
          && this.collectionDescriptor.equals(that.getCollectionDescriptor())
          && this.collectionEntityName.equals(that.getCollectionEntityName())
          && this.collectionEntityLabelKey.equals(that.getCollectionEntityLabelKey())
          && this.collectionOneToManyRefExpression.equals(that.getCollectionOneToManyRefExpression())
          && this.manyToManyCreationPickerConfig.equals(that.getManyToManyCreationPickerConfig())
          && this.subLevelDisplayCardValueSource.equals(that.getSubLevelDisplayCardValueSource())
          && (this.subLevel == null ? that.getSubLevel() == null : this.subLevel.equals(that.getSubLevel()))
          && this.filterCondition.equals(that.getFilterCondition())
          && this.sortCriteria.equals(that.getSortCriteria())
          && this.userDefinedSortEnabled == that.isUserDefinedSortEnabled()
          && this.skipToChildCreationOnParentCreate == that.isSkipToChildCreationOnParentCreate()
          && this.skipToChildEditingOnParentEdit == that.isSkipToChildEditingOnParentEdit()
          && this.actionsOnParentCreate.equals(that.getActionsOnParentCreate())
          && this.actionsOnParentEdit.equals(that.getActionsOnParentEdit())
          && this.deleteType.equals(that.getDeleteType())
          && (this.massUpdateForm == null ? that.getMassUpdateForm() == null : this.massUpdateForm.equals(that.getMassUpdateForm()));
    }
    // Anything that is not a CollectionStep, including null, is unequal.
    return false;
  }

  /**
   * Folds each property into the running value in the same order as equals, multiplying by 1000003
   * before each XOR so that a property's position changes its effect. Equal steps therefore
   * produce equal hashes, as the equals contract needs.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= labelKey.hashCode();
    h$ *= 1000003;
    h$ ^= descriptionKey.hashCode();
    h$ *= 1000003;
    // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
    // Because the multiplier is odd, flipping any single flag changes the final result.
    h$ ^= canFinishStepperLevel ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enabledOnCreate ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enabledOnEdit ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= transitionValidations.hashCode();
    h$ *= 1000003;
    h$ ^= triggers.hashCode();
    h$ *= 1000003;
    h$ ^= collectionLabelKey.hashCode();
    h$ *= 1000003;
    h$ ^= collectionDescriptor.hashCode();
    h$ *= 1000003;
    h$ ^= collectionEntityName.hashCode();
    h$ *= 1000003;
    h$ ^= collectionEntityLabelKey.hashCode();
    h$ *= 1000003;
    h$ ^= collectionOneToManyRefExpression.hashCode();
    h$ *= 1000003;
    h$ ^= manyToManyCreationPickerConfig.hashCode();
    h$ *= 1000003;
    h$ ^= subLevelDisplayCardValueSource.hashCode();
    h$ *= 1000003;
    // A null sub-level contributes 0, matching the null-aware branch of equals, so steps without a
    // sub-level still hash alike.
    h$ ^= (subLevel == null) ? 0 : subLevel.hashCode();
    h$ *= 1000003;
    h$ ^= filterCondition.hashCode();
    h$ *= 1000003;
    h$ ^= sortCriteria.hashCode();
    h$ *= 1000003;
    h$ ^= userDefinedSortEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= skipToChildCreationOnParentCreate ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= skipToChildEditingOnParentEdit ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= actionsOnParentCreate.hashCode();
    h$ *= 1000003;
    h$ ^= actionsOnParentEdit.hashCode();
    h$ *= 1000003;
    h$ ^= deleteType.hashCode();
    h$ *= 1000003;
    // massUpdateForm is the last property folded in, with 0 standing for null, so the value after
    // this XOR is returned without a further multiply.
    h$ ^= (massUpdateForm == null) ? 0 : massUpdateForm.hashCode();
    return h$;
  }

  /**
   * Returns a builder already holding every property of this step, so callers can change a few of
   * them and rebuild without supplying the rest again.
   */
  @Override
  public CollectionStep.Builder toBuilder() {
    return new AutoValue_CollectionStep.Builder(this);
  }

  /**
   * Collects property values before construction. Reference fields stay null and flags stay false
   * until set, and autoBuild decides whether the combination is complete. Each setter returns this
   * so calls can be chained.
   */
  static final class Builder extends CollectionStep.Builder {
    private String name;
    private MessageKey labelKey;
    private MessageKey descriptionKey;
    private boolean canFinishStepperLevel;
    private boolean enabledOnCreate;
    private boolean enabledOnEdit;
    private Collection<Validation> transitionValidations;
    private List<StepTrigger> triggers;
    private MessageKey collectionLabelKey;
    private CollectionView collectionDescriptor;
    private EntityName collectionEntityName;
    private MessageKey collectionEntityLabelKey;
    /**
     * Optional properties start empty, which is why autoBuild does not list them as required.
     */
    private Optional<String> collectionOneToManyRefExpression = Optional.empty();
    private Optional<ManyToManyCreationPickerConfig> manyToManyCreationPickerConfig = Optional.empty();
    private DisplayCardValueSource subLevelDisplayCardValueSource;
    /**
     * Neither the setter nor autoBuild checks this for null, so a missing sub-level is allowed.
     */
    private StepperLevel<StepperStep> subLevel;
    private FilterCondition filterCondition;
    private SortCriteria sortCriteria;
    private boolean userDefinedSortEnabled;
    private boolean skipToChildCreationOnParentCreate;
    private boolean skipToChildEditingOnParentEdit;
    private ImmutableList<StepperAction> actionsOnParentCreate;
    private ImmutableList<StepperAction> actionsOnParentEdit;
    private DeleteType deleteType;
    /**
     * Nullable and unchecked, like subLevel.
     */
    private AuthoringForm massUpdateForm;
    /**
     * Bit mask of the boolean properties that were explicitly set, since a primitive field cannot
     * show that it was never set: 1 canFinishStepperLevel, 2 enabledOnCreate, 4 enabledOnEdit, 8
     * userDefinedSortEnabled, 16 skipToChildCreationOnParentCreate, 32
     * skipToChildEditingOnParentEdit. All six together give 63.
     */
    private byte set;
    /**
     * Starts with every property unset and the mask at zero, so each required property must be
     * supplied before autoBuild succeeds.
     */
    Builder() {
    }
    /**
     * Copies every property from an existing step, including the nullable and Optional ones
     * exactly as its getters return them.
     */
    private Builder(CollectionStep source) {
      this.name = source.getName();
      this.labelKey = source.getLabelKey();
      this.descriptionKey = source.getDescriptionKey();
      this.canFinishStepperLevel = source.isCanFinishStepperLevel();
      this.enabledOnCreate = source.isEnabledOnCreate();
      this.enabledOnEdit = source.isEnabledOnEdit();
      this.transitionValidations = source.getTransitionValidations();
      this.triggers = source.getTriggers();
      this.collectionLabelKey = source.getCollectionLabelKey();
      this.collectionDescriptor = source.getCollectionDescriptor();
      this.collectionEntityName = source.getCollectionEntityName();
      this.collectionEntityLabelKey = source.getCollectionEntityLabelKey();
      this.collectionOneToManyRefExpression = source.getCollectionOneToManyRefExpression();
      this.manyToManyCreationPickerConfig = source.getManyToManyCreationPickerConfig();
      this.subLevelDisplayCardValueSource = source.getSubLevelDisplayCardValueSource();
      this.subLevel = source.getSubLevel();
      this.filterCondition = source.getFilterCondition();
      this.sortCriteria = source.getSortCriteria();
      this.userDefinedSortEnabled = source.isUserDefinedSortEnabled();
      this.skipToChildCreationOnParentCreate = source.isSkipToChildCreationOnParentCreate();
      this.skipToChildEditingOnParentEdit = source.isSkipToChildEditingOnParentEdit();
      this.actionsOnParentCreate = source.getActionsOnParentCreate();
      this.actionsOnParentEdit = source.getActionsOnParentEdit();
      this.deleteType = source.getDeleteType();
      this.massUpdateForm = source.getMassUpdateForm();
      // All six booleans were copied, so every mask bit is marked (1+2+4+8+16+32 = 63). Without
      // this, rebuilding an unchanged copy would fail as if the flags were never set.
      this.set = (byte) 63;
    }
    @Override
    public CollectionStep.Builder name(String name) {
      // Rejects null at once, so the failure points at the caller's setter instead of surfacing
      // later in autoBuild. The same guard protects every other required reference setter.
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public CollectionStep.Builder labelKey(MessageKey labelKey) {
      if (labelKey == null) {
        throw new NullPointerException("Null labelKey");
      }
      this.labelKey = labelKey;
      return this;
    }
    @Override
    public CollectionStep.Builder descriptionKey(MessageKey descriptionKey) {
      if (descriptionKey == null) {
        throw new NullPointerException("Null descriptionKey");
      }
      this.descriptionKey = descriptionKey;
      return this;
    }
    @Override
    public CollectionStep.Builder canFinishStepperLevel(boolean canFinishStepperLevel) {
      this.canFinishStepperLevel = canFinishStepperLevel;
      // Marks the flag as supplied even when the value is false; the mask, not the field, is what
      // autoBuild checks.
      set |= 1;
      return this;
    }
    @Override
    public CollectionStep.Builder enabledOnCreate(boolean enabledOnCreate) {
      this.enabledOnCreate = enabledOnCreate;
      set |= 2;
      return this;
    }
    @Override
    public CollectionStep.Builder enabledOnEdit(boolean enabledOnEdit) {
      this.enabledOnEdit = enabledOnEdit;
      set |= 4;
      return this;
    }
    @Override
    public CollectionStep.Builder transitionValidations(Collection<Validation> transitionValidations) {
      if (transitionValidations == null) {
        throw new NullPointerException("Null transitionValidations");
      }
      this.transitionValidations = transitionValidations;
      return this;
    }
    @Override
    public CollectionStep.Builder triggers(List<StepTrigger> triggers) {
      if (triggers == null) {
        throw new NullPointerException("Null triggers");
      }
      this.triggers = triggers;
      return this;
    }
    @Override
    public CollectionStep.Builder collectionLabelKey(MessageKey collectionLabelKey) {
      if (collectionLabelKey == null) {
        throw new NullPointerException("Null collectionLabelKey");
      }
      this.collectionLabelKey = collectionLabelKey;
      return this;
    }
    @Override
    public CollectionStep.Builder collectionDescriptor(CollectionView collectionDescriptor) {
      if (collectionDescriptor == null) {
        throw new NullPointerException("Null collectionDescriptor");
      }
      this.collectionDescriptor = collectionDescriptor;
      return this;
    }
    @Override
    public CollectionStep.Builder collectionEntityName(EntityName collectionEntityName) {
      if (collectionEntityName == null) {
        throw new NullPointerException("Null collectionEntityName");
      }
      this.collectionEntityName = collectionEntityName;
      return this;
    }
    @Override
    public CollectionStep.Builder collectionEntityLabelKey(MessageKey collectionEntityLabelKey) {
      if (collectionEntityLabelKey == null) {
        throw new NullPointerException("Null collectionEntityLabelKey");
      }
      this.collectionEntityLabelKey = collectionEntityLabelKey;
      return this;
    }
    @Override
    public CollectionStep.Builder collectionOneToManyRefExpression(String collectionOneToManyRefExpression) {
      // Optional.of throws NullPointerException on null, so a null argument fails here; the way to
      // leave this property empty is to not call the setter.
      this.collectionOneToManyRefExpression = Optional.of(collectionOneToManyRefExpression);
      return this;
    }
    @Override
    public CollectionStep.Builder manyToManyCreationPickerConfig(ManyToManyCreationPickerConfig manyToManyCreationPickerConfig) {
      // Same rule as the one-to-many setter: a null argument throws, and an unset property stays
      // Optional.empty().
      this.manyToManyCreationPickerConfig = Optional.of(manyToManyCreationPickerConfig);
      return this;
    }
    @Override
    public CollectionStep.Builder subLevelDisplayCardValueSource(DisplayCardValueSource subLevelDisplayCardValueSource) {
      if (subLevelDisplayCardValueSource == null) {
        throw new NullPointerException("Null subLevelDisplayCardValueSource");
      }
      this.subLevelDisplayCardValueSource = subLevelDisplayCardValueSource;
      return this;
    }
    @Override
    public CollectionStep.Builder subLevel(@Nullable StepperLevel<StepperStep> subLevel) {
      // Accepts null, which also clears a sub-level copied in through toBuilder.
      this.subLevel = subLevel;
      return this;
    }
    @Override
    public CollectionStep.Builder filterCondition(FilterCondition filterCondition) {
      if (filterCondition == null) {
        throw new NullPointerException("Null filterCondition");
      }
      this.filterCondition = filterCondition;
      return this;
    }
    @Override
    public CollectionStep.Builder sortCriteria(SortCriteria sortCriteria) {
      if (sortCriteria == null) {
        throw new NullPointerException("Null sortCriteria");
      }
      this.sortCriteria = sortCriteria;
      return this;
    }
    @Override
    public CollectionStep.Builder userDefinedSortEnabled(boolean userDefinedSortEnabled) {
      this.userDefinedSortEnabled = userDefinedSortEnabled;
      // Bit 8 of the mask; userDefinedSortEnabled is the fourth of the six tracked flags.
      set |= 8;
      return this;
    }
    @Override
    public CollectionStep.Builder skipToChildCreationOnParentCreate(boolean skipToChildCreationOnParentCreate) {
      this.skipToChildCreationOnParentCreate = skipToChildCreationOnParentCreate;
      set |= 16;
      return this;
    }
    @Override
    public CollectionStep.Builder skipToChildEditingOnParentEdit(boolean skipToChildEditingOnParentEdit) {
      this.skipToChildEditingOnParentEdit = skipToChildEditingOnParentEdit;
      set |= 32;
      return this;
    }
    @Override
    public CollectionStep.Builder actionsOnParentCreate(List<StepperAction> actionsOnParentCreate) {
      // ImmutableList.copyOf throws NullPointerException for a null list or any null element, and
      // it stores a copy, so the caller's list can change afterwards without affecting the built
      // step.
      this.actionsOnParentCreate = ImmutableList.copyOf(actionsOnParentCreate);
      return this;
    }
    @Override
    public CollectionStep.Builder actionsOnParentEdit(List<StepperAction> actionsOnParentEdit) {
      // Same copy-and-null rules as actionsOnParentCreate.
      this.actionsOnParentEdit = ImmutableList.copyOf(actionsOnParentEdit);
      return this;
    }
    @Override
    public CollectionStep.Builder deleteType(DeleteType deleteType) {
      if (deleteType == null) {
        throw new NullPointerException("Null deleteType");
      }
      this.deleteType = deleteType;
      return this;
    }
    @Override
    public CollectionStep.Builder massUpdateForm(AuthoringForm massUpdateForm) {
      // Unlike the other reference setters this has no null check: null is a valid value here and
      // can also clear a form copied in through toBuilder.
      this.massUpdateForm = massUpdateForm;
      return this;
    }
    /**
     * Returns a new step only when all six mask bits are set and every required reference is
     * non-null. Otherwise it builds a message listing each absent property and throws
     * IllegalStateException. subLevel, massUpdateForm and the two Optionals are never checked
     * here.
     */
    @Override
    CollectionStep autoBuild() {
      // Fast path: a single check over the whole mask and the required references. Only when it
      // fails does the slower per-property diagnosis below run.
      if (set == 63
          && name != null
          && labelKey != null
          && descriptionKey != null
          && transitionValidations != null
          && triggers != null
          && collectionLabelKey != null
          && collectionDescriptor != null
          && collectionEntityName != null
          && collectionEntityLabelKey != null
          && subLevelDisplayCardValueSource != null
          && filterCondition != null
          && sortCriteria != null
          && actionsOnParentCreate != null
          && actionsOnParentEdit != null
          && deleteType != null) {
        // Arguments follow the constructor's parameter order. Neighbours of the same type, such as
        // the three leading MessageKey properties or the boolean flags, would still compile if
        // swapped, but would store the wrong values.
        return new AutoValue_CollectionStep(
            this.name,
            this.labelKey,
            this.descriptionKey,
            this.canFinishStepperLevel,
            this.enabledOnCreate,
            this.enabledOnEdit,
            this.transitionValidations,
            this.triggers,
            this.collectionLabelKey,
            this.collectionDescriptor,
            this.collectionEntityName,
            this.collectionEntityLabelKey,
            this.collectionOneToManyRefExpression,
            this.manyToManyCreationPickerConfig,
            this.subLevelDisplayCardValueSource,
            this.subLevel,
            this.filterCondition,
            this.sortCriteria,
            this.userDefinedSortEnabled,
            this.skipToChildCreationOnParentCreate,
            this.skipToChildEditingOnParentEdit,
            this.actionsOnParentCreate,
            this.actionsOnParentEdit,
            this.deleteType,
            this.massUpdateForm);
      }
      // Each missing property is appended with a leading space, in declaration order. For example,
      // a builder given everything except name and enabledOnEdit yields "Missing required
      // properties: name enabledOnEdit".
      StringBuilder missing = new StringBuilder();
      if (name == null) {
        missing.append(" name");
      }
      if (labelKey == null) {
        missing.append(" labelKey");
      }
      if (descriptionKey == null) {
        missing.append(" descriptionKey");
      }
      // A clear bit means the flag's setter was never called. For example, set = 59 (63 minus 4)
      // reports only enabledOnEdit among the flags.
      if ((set & 1) == 0) {
        missing.append(" canFinishStepperLevel");
      }
      if ((set & 2) == 0) {
        missing.append(" enabledOnCreate");
      }
      if ((set & 4) == 0) {
        missing.append(" enabledOnEdit");
      }
      if (transitionValidations == null) {
        missing.append(" transitionValidations");
      }
      if (triggers == null) {
        missing.append(" triggers");
      }
      if (collectionLabelKey == null) {
        missing.append(" collectionLabelKey");
      }
      if (collectionDescriptor == null) {
        missing.append(" collectionDescriptor");
      }
      if (collectionEntityName == null) {
        missing.append(" collectionEntityName");
      }
      if (collectionEntityLabelKey == null) {
        missing.append(" collectionEntityLabelKey");
      }
      if (subLevelDisplayCardValueSource == null) {
        missing.append(" subLevelDisplayCardValueSource");
      }
      if (filterCondition == null) {
        missing.append(" filterCondition");
      }
      if (sortCriteria == null) {
        missing.append(" sortCriteria");
      }
      // Bits 8, 16 and 32 cover the last three flags and follow the same clear-bit rule as the
      // first three.
      if ((set & 8) == 0) {
        missing.append(" userDefinedSortEnabled");
      }
      if ((set & 16) == 0) {
        missing.append(" skipToChildCreationOnParentCreate");
      }
      if ((set & 32) == 0) {
        missing.append(" skipToChildEditingOnParentEdit");
      }
      if (actionsOnParentCreate == null) {
        missing.append(" actionsOnParentCreate");
      }
      if (actionsOnParentEdit == null) {
        missing.append(" actionsOnParentEdit");
      }
      if (deleteType == null) {
        missing.append(" deleteType");
      }
      // Reached only when the fast path failed. Mask bits only ever come from these six values, so
      // a mask other than 63 leaves some flag bit clear, and the message names at least one
      // property.
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }

}
