/*
 * Holds an immutable set of display-card settings for one entity. It has a required entity and
 * name, plus optional groups of values: a primary image with a separate fallback image, three text
 * expressions, and an avatar image. The constructor is private, so instances come only from the
 * nested Builder. The Builder collects values through chained setters, and build() refuses to
 * create a card until both required values are set. Getters return the stored references
 * unchanged, and equals, hashCode and toString all cover the same eighteen properties in the same
 * order.
 */
package com.drarara.mdm.runtime.model.logical;

import javax.annotation.Nullable;

final class AutoValue_DisplayCard extends DisplayCard {

  /**
   * Never null in a built card: the builder's setter rejects null and build() fails while it is
   * unset, so equals and hashCode dereference it without a check.
   */
  private final IEntity entity;

  /**
   * Carries the same non-null guarantee as entity and is likewise compared and hashed directly.
   */
  private final String name;

  private final @Nullable ImageAlign primaryImageAlign;

  /**
   * Fallback settings for the primary image are kept apart from the main source type and value
   * below. Any of them may be null independently, and nothing here checks that the group is
   * complete.
   */
  private final @Nullable ImageSourceType primaryImageFallbackSourceType;

  private final @Nullable String primaryImageFallbackValue;

  private final @Nullable PropertyValueInterpreter primaryImageFallbackValueInterpreter;

  private final @Nullable ImageMode primaryImageMode;

  /**
   * The main primary-image source type and value sit beside their interpreter field, and each may
   * be set or left null on its own.
   */
  private final @Nullable ImageSourceType primaryImageSourceType;

  private final @Nullable String primaryImageValue;

  private final @Nullable PropertyValueInterpreter primaryImageValueInterpreter;

  /**
   * The three text expressions are stored as plain strings; nothing in this class parses or
   * validates them.
   */
  private final @Nullable String primaryTextExpression;

  private final @Nullable String secondaryTextExpression;

  private final @Nullable String supportingTextExpression;

  /**
   * Avatar image settings mirror the primary image group but have no fallback fields.
   */
  private final @Nullable ImageAlign avatarImageAlign;

  private final @Nullable ImageMode avatarImageMode;

  private final @Nullable ImageSourceType avatarImageSourceType;

  private final @Nullable String avatarImageValue;

  private final @Nullable PropertyValueInterpreter avatarImageValueInterpreter;

  /**
   * Private, so the nested Builder is the only way to create a card. Arguments are assigned
   * without null checks, relying on build() having already enforced that entity and name are
   * present.
   */
  private AutoValue_DisplayCard(
      IEntity entity,
      String name,
      @Nullable ImageAlign primaryImageAlign,
      @Nullable ImageSourceType primaryImageFallbackSourceType,
      @Nullable String primaryImageFallbackValue,
      @Nullable PropertyValueInterpreter primaryImageFallbackValueInterpreter,
      @Nullable ImageMode primaryImageMode,
      @Nullable ImageSourceType primaryImageSourceType,
      @Nullable String primaryImageValue,
      @Nullable PropertyValueInterpreter primaryImageValueInterpreter,
      @Nullable String primaryTextExpression,
      @Nullable String secondaryTextExpression,
      @Nullable String supportingTextExpression,
      @Nullable ImageAlign avatarImageAlign,
      @Nullable ImageMode avatarImageMode,
      @Nullable ImageSourceType avatarImageSourceType,
      @Nullable String avatarImageValue,
      @Nullable PropertyValueInterpreter avatarImageValueInterpreter) {
    this.entity = entity;
    this.name = name;
    this.primaryImageAlign = primaryImageAlign;
    this.primaryImageFallbackSourceType = primaryImageFallbackSourceType;
    this.primaryImageFallbackValue = primaryImageFallbackValue;
    this.primaryImageFallbackValueInterpreter = primaryImageFallbackValueInterpreter;
    this.primaryImageMode = primaryImageMode;
    this.primaryImageSourceType = primaryImageSourceType;
    this.primaryImageValue = primaryImageValue;
    this.primaryImageValueInterpreter = primaryImageValueInterpreter;
    this.primaryTextExpression = primaryTextExpression;
    this.secondaryTextExpression = secondaryTextExpression;
    this.supportingTextExpression = supportingTextExpression;
    this.avatarImageAlign = avatarImageAlign;
    this.avatarImageMode = avatarImageMode;
    this.avatarImageSourceType = avatarImageSourceType;
    this.avatarImageValue = avatarImageValue;
    this.avatarImageValueInterpreter = avatarImageValueInterpreter;
  }

  /**
   * Getters hand back the stored reference without copying, and an unset optional property comes
   * back as null.
   */
  @Override
  public IEntity getEntity() {
    return entity;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public @Nullable ImageAlign getPrimaryImageAlign() {
    return primaryImageAlign;
  }

  @Override
  public @Nullable ImageSourceType getPrimaryImageFallbackSourceType() {
    return primaryImageFallbackSourceType;
  }

  @Override
  public @Nullable String getPrimaryImageFallbackValue() {
    return primaryImageFallbackValue;
  }

  @Override
  public @Nullable PropertyValueInterpreter getPrimaryImageFallbackValueInterpreter() {
    return primaryImageFallbackValueInterpreter;
  }

  @Override
  public @Nullable ImageMode getPrimaryImageMode() {
    return primaryImageMode;
  }

  @Override
  public @Nullable ImageSourceType getPrimaryImageSourceType() {
    return primaryImageSourceType;
  }

  @Override
  public @Nullable String getPrimaryImageValue() {
    return primaryImageValue;
  }

  @Override
  public @Nullable PropertyValueInterpreter getPrimaryImageValueInterpreter() {
    return primaryImageValueInterpreter;
  }

  @Override
  public @Nullable String getPrimaryTextExpression() {
    return primaryTextExpression;
  }

  @Override
  public @Nullable String getSecondaryTextExpression() {
    return secondaryTextExpression;
  }

  @Override
  public @Nullable String getSupportingTextExpression() {
    return supportingTextExpression;
  }

  @Override
  public @Nullable ImageAlign getAvatarImageAlign() {
    return avatarImageAlign;
  }

  @Override
  public @Nullable ImageMode getAvatarImageMode() {
    return avatarImageMode;
  }

  @Override
  public @Nullable ImageSourceType getAvatarImageSourceType() {
    return avatarImageSourceType;
  }

  @Override
  public @Nullable String getAvatarImageValue() {
    return avatarImageValue;
  }

  @Override
  public @Nullable PropertyValueInterpreter getAvatarImageValueInterpreter() {
    return avatarImageValueInterpreter;
  }

  /**
   * Lists every property in declaration order. Unset optional properties print through string
   * concatenation as the text null, for example "primaryImageAlign=null".
   */
  @Override
  public String toString() {
    return "DisplayCard{"
        + "entity=" + entity + ", "
        + "name=" + name + ", "
        + "primaryImageAlign=" + primaryImageAlign + ", "
        + "primaryImageFallbackSourceType=" + primaryImageFallbackSourceType + ", "
        + "primaryImageFallbackValue=" + primaryImageFallbackValue + ", "
        + "primaryImageFallbackValueInterpreter=" + primaryImageFallbackValueInterpreter + ", "
        + "primaryImageMode=" + primaryImageMode + ", "
        + "primaryImageSourceType=" + primaryImageSourceType + ", "
        + "primaryImageValue=" + primaryImageValue + ", "
        + "primaryImageValueInterpreter=" + primaryImageValueInterpreter + ", "
        + "primaryTextExpression=" + primaryTextExpression + ", "
        + "secondaryTextExpression=" + secondaryTextExpression + ", "
        + "supportingTextExpression=" + supportingTextExpression + ", "
        + "avatarImageAlign=" + avatarImageAlign + ", "
        + "avatarImageMode=" + avatarImageMode + ", "
        + "avatarImageSourceType=" + avatarImageSourceType + ", "
        + "avatarImageValue=" + avatarImageValue + ", "
        + "avatarImageValueInterpreter=" + avatarImageValueInterpreter
        + "}";
  }

  /**
   * Accepts any DisplayCard, not only this class, and reads the other side through its getters. A
   * different DisplayCard subclass holding equal property values therefore also compares equal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DisplayCard) {
      DisplayCard that = (DisplayCard) o;
      // entity and name use a direct equals call because this side can never hold null for them.
      // Each optional property uses a null-safe check in which two nulls match and a null never
      // matches a non-null value. The chain stops at the first mismatch.
      return this.entity.equals(that.getEntity())
          && this.name.equals(that.getName())
          && (this.primaryImageAlign == null ? that.getPrimaryImageAlign() == null : this.primaryImageAlign.equals(that.getPrimaryImageAlign()))
          && (this.primaryImageFallbackSourceType == null ? that.getPrimaryImageFallbackSourceType() == null : this.primaryImageFallbackSourceType.equals(that.getPrimaryImageFallbackSourceType()))
          && (this.primaryImageFallbackValue == null ? that.getPrimaryImageFallbackValue() == null : this.primaryImageFallbackValue.equals(that.getPrimaryImageFallbackValue()))
          && (this.primaryImageFallbackValueInterpreter == null ? that.getPrimaryImageFallbackValueInterpreter() == null : this.primaryImageFallbackValueInterpreter.equals(that.getPrimaryImageFallbackValueInterpreter()))
          && (this.primaryImageMode == null ? that.getPrimaryImageMode() == null : this.primaryImageMode.equals(that.getPrimaryImageMode()))
          && (this.primaryImageSourceType == null ? that.getPrimaryImageSourceType() == null : this.primaryImageSourceType.equals(that.getPrimaryImageSourceType()))
          && (this.primaryImageValue == null ? that.getPrimaryImageValue() == null : this.primaryImageValue.equals(that.getPrimaryImageValue()))
          && (this.primaryImageValueInterpreter == null ? that.getPrimaryImageValueInterpreter() == null : this.primaryImageValueInterpreter.equals(that.getPrimaryImageValueInterpreter()))
          && (this.primaryTextExpression == null ? that.getPrimaryTextExpression() == null : this.primaryTextExpression.equals(that.getPrimaryTextExpression()))
          && (this.secondaryTextExpression == null ? that.getSecondaryTextExpression() == null : this.secondaryTextExpression.equals(that.getSecondaryTextExpression()))
          && (this.supportingTextExpression == null ? that.getSupportingTextExpression() == null : this.supportingTextExpression.equals(that.getSupportingTextExpression()))
          && (this.avatarImageAlign == null ? that.getAvatarImageAlign() == null : this.avatarImageAlign.equals(that.getAvatarImageAlign()))
          && (this.avatarImageMode == null ? that.getAvatarImageMode() == null : this.avatarImageMode.equals(that.getAvatarImageMode()))
          && (this.avatarImageSourceType == null ? that.getAvatarImageSourceType() == null : this.avatarImageSourceType.equals(that.getAvatarImageSourceType()))
          && (this.avatarImageValue == null ? that.getAvatarImageValue() == null : this.avatarImageValue.equals(that.getAvatarImageValue()))
          && (this.avatarImageValueInterpreter == null ? that.getAvatarImageValueInterpreter() == null : this.avatarImageValueInterpreter.equals(that.getAvatarImageValueInterpreter()));
    }
    // Reached for null and for objects that are not a DisplayCard.
    return false;
  }

  /**
   * Folds in each property in the same order as equals: multiply the running value by 1000003,
   * then XOR in the property's hash, with null counting as 0. Int overflow wraps silently.
   * Example: entity hash 5, name hash 7, every optional property null gives 1 * 1000003 = 1000003,
   * XOR 5 = 1000006, then times 1000003 XOR 7, followed by sixteen more multiplications with XOR
   * 0. Reordering these steps changes every hash but keeps it consistent with equals.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.entity.hashCode();
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= (this.primaryImageAlign == null) ? 0 : this.primaryImageAlign.hashCode();
    h$ *= 1000003;
    h$ ^= (this.primaryImageFallbackSourceType == null) ? 0 : this.primaryImageFallbackSourceType.hashCode();
    h$ *= 1000003;
    h$ ^= (this.primaryImageFallbackValue == null) ? 0 : this.primaryImageFallbackValue.hashCode();
    h$ *= 1000003;
    h$ ^= (this.primaryImageFallbackValueInterpreter == null) ? 0 : this.primaryImageFallbackValueInterpreter.hashCode();
    h$ *= 1000003;
    h$ ^= (this.primaryImageMode == null) ? 0 : this.primaryImageMode.hashCode();
    h$ *= 1000003;
    h$ ^= (this.primaryImageSourceType == null) ? 0 : this.primaryImageSourceType.hashCode();
    h$ *= 1000003;
    h$ ^= (this.primaryImageValue == null) ? 0 : this.primaryImageValue.hashCode();
    h$ *= 1000003;
    h$ ^= (this.primaryImageValueInterpreter == null) ? 0 : this.primaryImageValueInterpreter.hashCode();
    h$ *= 1000003;
    h$ ^= (this.primaryTextExpression == null) ? 0 : this.primaryTextExpression.hashCode();
    h$ *= 1000003;
    h$ ^= (this.secondaryTextExpression == null) ? 0 : this.secondaryTextExpression.hashCode();
    h$ *= 1000003;
    h$ ^= (this.supportingTextExpression == null) ? 0 : this.supportingTextExpression.hashCode();
    h$ *= 1000003;
    h$ ^= (this.avatarImageAlign == null) ? 0 : this.avatarImageAlign.hashCode();
    h$ *= 1000003;
    h$ ^= (this.avatarImageMode == null) ? 0 : this.avatarImageMode.hashCode();
    h$ *= 1000003;
    h$ ^= (this.avatarImageSourceType == null) ? 0 : this.avatarImageSourceType.hashCode();
    h$ *= 1000003;
    h$ ^= (this.avatarImageValue == null) ? 0 : this.avatarImageValue.hashCode();
    h$ *= 1000003;
    h$ ^= (this.avatarImageValueInterpreter == null) ? 0 : this.avatarImageValueInterpreter.hashCode();
    return h$;
  }

  /**
   * Collects values before build(), and all fields start null. build() copies the current
   * references into a new card and leaves the builder unchanged. The same builder can therefore
   * produce several cards, and later setter calls do not alter cards already built.
   */
  static final class Builder extends DisplayCard.Builder {
    /**
     * Required values stay null until their setters run; build() relies on that null to detect a
     * missing value.
     */
    private IEntity entity;
    private String name;
    /**
     * Optional values left unset stay null and pass straight into the card.
     */
    private @Nullable ImageAlign primaryImageAlign;
    private @Nullable ImageSourceType primaryImageFallbackSourceType;
    private @Nullable String primaryImageFallbackValue;
    private @Nullable PropertyValueInterpreter primaryImageFallbackValueInterpreter;
    private @Nullable ImageMode primaryImageMode;
    private @Nullable ImageSourceType primaryImageSourceType;
    private @Nullable String primaryImageValue;
    private @Nullable PropertyValueInterpreter primaryImageValueInterpreter;
    private @Nullable String primaryTextExpression;
    private @Nullable String secondaryTextExpression;
    private @Nullable String supportingTextExpression;
    private @Nullable ImageAlign avatarImageAlign;
    private @Nullable ImageMode avatarImageMode;
    private @Nullable ImageSourceType avatarImageSourceType;
    private @Nullable String avatarImageValue;
    private @Nullable PropertyValueInterpreter avatarImageValueInterpreter;
    /**
     * Package-private, so builders can be created only from within this package.
     */
    Builder() {
    }
    /**
     * Package-private, unlike the optional setters, so only code in this package can supply the
     * entity. Null is rejected here at once, with a NullPointerException, rather than later at
     * build().
     */
    @Override
    DisplayCard.Builder entity(IEntity entity) {
      if (entity == null) {
        throw new NullPointerException("Null entity");
      }
      this.entity = entity;
      return this;
    }
    /**
     * Has the same package-only access and immediate null rejection as the entity setter.
     */
    @Override
    DisplayCard.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    /**
     * Optional setters are public, accept null to clear a value set earlier, and return this for
     * chaining.
     */
    @Override
    public DisplayCard.Builder primaryImageAlign(@Nullable ImageAlign primaryImageAlign) {
      this.primaryImageAlign = primaryImageAlign;
      return this;
    }
    @Override
    public DisplayCard.Builder primaryImageFallbackSourceType(@Nullable ImageSourceType primaryImageFallbackSourceType) {
      this.primaryImageFallbackSourceType = primaryImageFallbackSourceType;
      return this;
    }
    @Override
    public DisplayCard.Builder primaryImageFallbackValue(@Nullable String primaryImageFallbackValue) {
      this.primaryImageFallbackValue = primaryImageFallbackValue;
      return this;
    }
    @Override
    public DisplayCard.Builder primaryImageFallbackValueInterpreter(@Nullable PropertyValueInterpreter primaryImageFallbackValueInterpreter) {
      this.primaryImageFallbackValueInterpreter = primaryImageFallbackValueInterpreter;
      return this;
    }
    @Override
    public DisplayCard.Builder primaryImageMode(@Nullable ImageMode primaryImageMode) {
      this.primaryImageMode = primaryImageMode;
      return this;
    }
    @Override
    public DisplayCard.Builder primaryImageSourceType(@Nullable ImageSourceType primaryImageSourceType) {
      this.primaryImageSourceType = primaryImageSourceType;
      return this;
    }
    @Override
    public DisplayCard.Builder primaryImageValue(@Nullable String primaryImageValue) {
      this.primaryImageValue = primaryImageValue;
      return this;
    }
    @Override
    public DisplayCard.Builder primaryImageValueInterpreter(@Nullable PropertyValueInterpreter primaryImageValueInterpreter) {
      this.primaryImageValueInterpreter = primaryImageValueInterpreter;
      return this;
    }
    @Override
    public DisplayCard.Builder primaryTextExpression(@Nullable String primaryTextExpression) {
      this.primaryTextExpression = primaryTextExpression;
      return this;
    }
    @Override
    public DisplayCard.Builder secondaryTextExpression(@Nullable String secondaryTextExpression) {
      this.secondaryTextExpression = secondaryTextExpression;
      return this;
    }
    @Override
    public DisplayCard.Builder supportingTextExpression(@Nullable String supportingTextExpression) {
      this.supportingTextExpression = supportingTextExpression;
      return this;
    }
    @Override
    public DisplayCard.Builder avatarImageAlign(@Nullable ImageAlign avatarImageAlign) {
      this.avatarImageAlign = avatarImageAlign;
      return this;
    }
    @Override
    public DisplayCard.Builder avatarImageMode(@Nullable ImageMode avatarImageMode) {
      this.avatarImageMode = avatarImageMode;
      return this;
    }
    @Override
    public DisplayCard.Builder avatarImageSourceType(@Nullable ImageSourceType avatarImageSourceType) {
      this.avatarImageSourceType = avatarImageSourceType;
      return this;
    }
    @Override
    public DisplayCard.Builder avatarImageValue(@Nullable String avatarImageValue) {
      this.avatarImageValue = avatarImageValue;
      return this;
    }
    @Override
    public DisplayCard.Builder avatarImageValueInterpreter(@Nullable PropertyValueInterpreter avatarImageValueInterpreter) {
      this.avatarImageValueInterpreter = avatarImageValueInterpreter;
      return this;
    }
    /**
     * Both required values are checked before any card is made, so a failed build leaves nothing
     * half-constructed.
     */
    @Override
    public DisplayCard build() {
      if (this.entity == null
          || this.name == null) {
        // Names every missing required property, in field order, before failing. With both unset
        // the message reads "Missing required properties: entity name".
        StringBuilder missing = new StringBuilder();
        if (this.entity == null) {
          missing.append(" entity");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments must follow the constructor's parameter order exactly. Several neighbouring
      // parameters share a type, such as the String values and the ImageSourceType values, so
      // swapping two of them would still compile and silently mix up properties.
      return new AutoValue_DisplayCard(
          this.entity,
          this.name,
          this.primaryImageAlign,
          this.primaryImageFallbackSourceType,
          this.primaryImageFallbackValue,
          this.primaryImageFallbackValueInterpreter,
          this.primaryImageMode,
          this.primaryImageSourceType,
          this.primaryImageValue,
          this.primaryImageValueInterpreter,
          this.primaryTextExpression,
          this.secondaryTextExpression,
          this.supportingTextExpression,
          this.avatarImageAlign,
          this.avatarImageMode,
          this.avatarImageSourceType,
          this.avatarImageValue,
          this.avatarImageValueInterpreter);
    }
  }

}
