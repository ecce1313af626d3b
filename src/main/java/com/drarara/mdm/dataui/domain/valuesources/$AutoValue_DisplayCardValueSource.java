/*
 * Immutable set of sixteen optional AtomicValueSource slots named for a display card's images,
 * texts and avatar settings, plus a mutable Builder that fills them. Every slot may be null and no
 * step checks any of them. toBuilder seeds a Builder from an existing card, the Builder's setters
 * overwrite slots one at a time, and autoBuild passes all sixteen to
 * AutoValue_DisplayCardValueSource in constructor order. equals and hashCode treat null as a real
 * value, so two cards that both leave a slot unset match on that slot.
 */
package com.drarara.mdm.dataui.domain.valuesources;

import javax.annotation.Nullable;

abstract class $AutoValue_DisplayCardValueSource extends DisplayCardValueSource {
  /**
   * Each field is final and fixed at construction; null means the slot is unset, and toString,
   * equals and hashCode all handle null without throwing.
   */
  private final @Nullable AtomicValueSource primaryImage;
  private final @Nullable AtomicValueSource primaryImageAlign;
  private final @Nullable AtomicValueSource primaryImageMode;
  private final @Nullable AtomicValueSource primaryImageSourceType;
  private final @Nullable AtomicValueSource primaryImageFallback;
  private final @Nullable AtomicValueSource primaryImageFallbackSourceType;
  private final @Nullable AtomicValueSource avatarImage;
  private final @Nullable AtomicValueSource avatarImageAlign;
  private final @Nullable AtomicValueSource avatarImageMode;
  private final @Nullable AtomicValueSource avatarImageSourceType;
  private final @Nullable AtomicValueSource secondaryText;
  private final @Nullable AtomicValueSource supportingText;
  private final @Nullable AtomicValueSource hideAvatarImage;
  private final @Nullable AtomicValueSource forceAvatar;
  private final @Nullable AtomicValueSource forceAvatarWhenTitlePresent;
  private final @Nullable AtomicValueSource primaryText;

  /**
   * Stores all sixteen slots as given, with no checks. Every parameter has the same type, so two
   * swapped arguments still compile and silently mix slots; callers must keep exactly this order.
   */
  $AutoValue_DisplayCardValueSource(
      @Nullable AtomicValueSource primaryImage,
      @Nullable AtomicValueSource primaryImageAlign,
      @Nullable AtomicValueSource primaryImageMode,
      @Nullable AtomicValueSource primaryImageSourceType,
      @Nullable AtomicValueSource primaryImageFallback,
      @Nullable AtomicValueSource primaryImageFallbackSourceType,
      @Nullable AtomicValueSource avatarImage,
      @Nullable AtomicValueSource avatarImageAlign,
      @Nullable AtomicValueSource avatarImageMode,
      @Nullable AtomicValueSource avatarImageSourceType,
      @Nullable AtomicValueSource secondaryText,
      @Nullable AtomicValueSource supportingText,
      @Nullable AtomicValueSource hideAvatarImage,
      @Nullable AtomicValueSource forceAvatar,
      @Nullable AtomicValueSource forceAvatarWhenTitlePresent,
      @Nullable AtomicValueSource primaryText) {
    this.primaryImage = primaryImage;
    this.primaryImageAlign = primaryImageAlign;
    this.primaryImageMode = primaryImageMode;
    this.primaryImageSourceType = primaryImageSourceType;
    this.primaryImageFallback = primaryImageFallback;
    this.primaryImageFallbackSourceType = primaryImageFallbackSourceType;
    this.avatarImage = avatarImage;
    this.avatarImageAlign = avatarImageAlign;
    this.avatarImageMode = avatarImageMode;
    this.avatarImageSourceType = avatarImageSourceType;
    this.secondaryText = secondaryText;
    this.supportingText = supportingText;
    this.hideAvatarImage = hideAvatarImage;
    this.forceAvatar = forceAvatar;
    this.forceAvatarWhenTitlePresent = forceAvatarWhenTitlePresent;
    this.primaryText = primaryText;
  }

  /**
   * Display Card primary image
   * @return The value of the {@code primaryImage} attribute
   */
  @Override
  public @Nullable AtomicValueSource getPrimaryImage() {
    // Returns the stored reference itself, which may be null, as does each getter below; callers
    // must handle null before using a slot.
    return primaryImage;
  }

  /**
   * Display Card primary image align
   * @return The value of the {@code primaryImageAlign} attribute
   */
  @Override
  public @Nullable AtomicValueSource getPrimaryImageAlign() {
    return primaryImageAlign;
  }

  /**
   * Display Card primary image mode
   * @return The value of the {@code primaryImageMode} attribute
   */
  @Override
  public @Nullable AtomicValueSource getPrimaryImageMode() {
    return primaryImageMode;
  }

  /**
   * Display Card primary image source type
   * @return The value of the {@code primaryImageSourceType} attribute
   */
  @Override
  public @Nullable AtomicValueSource getPrimaryImageSourceType() {
    return primaryImageSourceType;
  }

  /**
   * Display Card primary image fallback
   * @return The value of the {@code primaryImageFallback} attribute
   */
  @Override
  public @Nullable AtomicValueSource getPrimaryImageFallback() {
    return primaryImageFallback;
  }

  /**
   * Display Card primary image fallback sourceType
   * @return The value of the {@code primaryImageFallbackSourceType} attribute
   */
  @Override
  public @Nullable AtomicValueSource getPrimaryImageFallbackSourceType() {
    return primaryImageFallbackSourceType;
  }

  /**
   * Display Card Avatar image
   * @return The value of the {@code avatarImage} attribute
   */
  @Override
  public @Nullable AtomicValueSource getAvatarImage() {
    return avatarImage;
  }

  /**
   * Display Card Avatar image align
   * @return The value of the {@code avatarImageAlign} attribute
   */
  @Override
  public @Nullable AtomicValueSource getAvatarImageAlign() {
    return avatarImageAlign;
  }

  /**
   * Display Card Avatar image mode
   * @return The value of the {@code avatarImageMode} attribute
   */
  @Override
  public @Nullable AtomicValueSource getAvatarImageMode() {
    return avatarImageMode;
  }

  /**
   * Display Card Avatar image source type
   * @return The value of the {@code avatarImageSourceType} attribute
   */
  @Override
  public @Nullable AtomicValueSource getAvatarImageSourceType() {
    return avatarImageSourceType;
  }

  /**
   * Display Card secondary text
   * @return The value of the {@code secondaryText} attribute
   */
  @Override
  public @Nullable AtomicValueSource getSecondaryText() {
    return secondaryText;
  }

  /**
   * Display Card supporting text
   * @return The value of the {@code supportingText} attribute
   */
  @Override
  public @Nullable AtomicValueSource getSupportingText() {
    return supportingText;
  }

  /**
   * Display Card hide avatar image
   * @return The value of the {@code hideAvatarImage} attribute
   */
  @Override
  public @Nullable AtomicValueSource getHideAvatarImage() {
    return hideAvatarImage;
  }

  /**
   * Display Card force avatar
   * @return The value of the {@code forceAvatar} attribute
   */
  @Override
  public @Nullable AtomicValueSource getForceAvatar() {
    return forceAvatar;
  }

  /**
   * Display Card force avatar when title is present
   * @return The value of the {@code forceAvatarWhenTitlePresent} attribute
   */
  @Override
  public @Nullable AtomicValueSource getForceAvatarWhenTitlePresent() {
    return forceAvatarWhenTitlePresent;
  }

  /**
   * Display Card primary text
   * @return The value of the {@code primaryText} attribute
   */
  @Override
  public @Nullable AtomicValueSource getPrimaryText() {
    return primaryText;
  }

  /**
   * Lists every slot in declaration order and prints unset slots as null. For example, a card with
   * only primaryText set starts "DisplayCardValueSource{primaryImage=null,
   * primaryImageAlign=null," and ends with primaryText showing that AtomicValueSource's own
   * toString.
   */
  @Override
  public String toString() {
    return "DisplayCardValueSource{"
        + "primaryImage=" + primaryImage
        + ", primaryImageAlign=" + primaryImageAlign
        + ", primaryImageMode=" + primaryImageMode
        + ", primaryImageSourceType=" + primaryImageSourceType
        + ", primaryImageFallback=" + primaryImageFallback
        + ", primaryImageFallbackSourceType=" + primaryImageFallbackSourceType
        + ", avatarImage=" + avatarImage
        + ", avatarImageAlign=" + avatarImageAlign
        + ", avatarImageMode=" + avatarImageMode
        + ", avatarImageSourceType=" + avatarImageSourceType
        + ", secondaryText=" + secondaryText
        + ", supportingText=" + supportingText
        + ", hideAvatarImage=" + hideAvatarImage
        + ", forceAvatar=" + forceAvatar
        + ", forceAvatarWhenTitlePresent=" + forceAvatarWhenTitlePresent
        + ", primaryText=" + primaryText
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    // Identity shortcut that skips the sixteen slot comparisons when an object is compared with
    // itself.
    if (o == this) return true;
    if (o instanceof DisplayCardValueSource) {
      DisplayCardValueSource that = (DisplayCardValueSource) o;
      // Compares slot by slot through the other object's getters, so any DisplayCardValueSource
      // implementation with the same slots counts as equal. For each slot, null equals only null;
      // otherwise this side's equals decides. The && chain stops at the first mismatch, so the
      // slots after it are not read.
      return (this.primaryImage == null ? that.getPrimaryImage() == null : this.primaryImage.equals(that.getPrimaryImage()))
           && (this.primaryImageAlign == null ? that.getPrimaryImageAlign() == null : this.primaryImageAlign.equals(that.getPrimaryImageAlign()))
           && (this.primaryImageMode == null ? that.getPrimaryImageMode() == null : this.primaryImageMode.equals(that.getPrimaryImageMode()))
           && (this.primaryImageSourceType == null ? that.getPrimaryImageSourceType() == null : this.primaryImageSourceType.equals(that.getPrimaryImageSourceType()))
           && (this.primaryImageFallback == null ? that.getPrimaryImageFallback() == null : this.primaryImageFallback.equals(that.getPrimaryImageFallback()))
           && (this.primaryImageFallbackSourceType == null ? that.getPrimaryImageFallbackSourceType() == null : this.primaryImageFallbackSourceType.equals(that.getPrimaryImageFallbackSourceType()))
           && (this.avatarImage == null ? that.getAvatarImage() == null : this.avatarImage.equals(that.getAvatarImage()))
           && (this.avatarImageAlign == null ? that.getAvatarImageAlign() == null : this.avatarImageAlign.equals(that.getAvatarImageAlign()))
           && (this.avatarImageMode == null ? that.getAvatarImageMode() == null : this.avatarImageMode.equals(that.getAvatarImageMode()))
           && (this.avatarImageSourceType == null ? that.getAvatarImageSourceType() == null : this.avatarImageSourceType.equals(that.getAvatarImageSourceType()))
           && (this.secondaryText == null ? that.getSecondaryText() == null : this.secondaryText.equals(that.getSecondaryText()))
           && (this.supportingText == null ? that.getSupportingText() == null : this.supportingText.equals(that.getSupportingText()))
           && (this.hideAvatarImage == null ? that.getHideAvatarImage() == null : this.hideAvatarImage.equals(that.getHideAvatarImage()))
           && (this.forceAvatar == null ? that.getForceAvatar() == null : this.forceAvatar.equals(that.getForceAvatar()))
           && (this.forceAvatarWhenTitlePresent == null ? that.getForceAvatarWhenTitlePresent() == null : this.forceAvatarWhenTitlePresent.equals(that.getForceAvatarWhenTitlePresent()))
           && (this.primaryText == null ? that.getPrimaryText() == null : this.primaryText.equals(that.getPrimaryText()));
    }
    // Reached for null and for any object that is not a DisplayCardValueSource.
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the slots in declaration order: multiply h by 1000003, then XOR in the slot's hash. A
    // card with every slot null XORs in only zeros, so its hash is 1000003 raised to the sixteenth
    // power, wrapped to int. Because order matters, the same AtomicValueSource in primaryImage or
    // in avatarImage gives different hashes. Keep this order and the null handling in step with
    // equals so that equal cards hash alike.
    int h = 1;
    h *= 1000003;
    // Null adds 0, which matches equals, where two nulls count as equal.
    h ^= primaryImage == null ? 0 : primaryImage.hashCode();
    h *= 1000003;
    h ^= primaryImageAlign == null ? 0 : primaryImageAlign.hashCode();
    h *= 1000003;
    h ^= primaryImageMode == null ? 0 : primaryImageMode.hashCode();
    h *= 1000003;
    h ^= primaryImageSourceType == null ? 0 : primaryImageSourceType.hashCode();
    h *= 1000003;
    h ^= primaryImageFallback == null ? 0 : primaryImageFallback.hashCode();
    h *= 1000003;
    h ^= primaryImageFallbackSourceType == null ? 0 : primaryImageFallbackSourceType.hashCode();
    h *= 1000003;
    h ^= avatarImage == null ? 0 : avatarImage.hashCode();
    h *= 1000003;
    h ^= avatarImageAlign == null ? 0 : avatarImageAlign.hashCode();
    h *= 1000003;
    h ^= avatarImageMode == null ? 0 : avatarImageMode.hashCode();
    h *= 1000003;
    h ^= avatarImageSourceType == null ? 0 : avatarImageSourceType.hashCode();
    h *= 1000003;
    h ^= secondaryText == null ? 0 : secondaryText.hashCode();
    h *= 1000003;
    h ^= supportingText == null ? 0 : supportingText.hashCode();
    h *= 1000003;
    h ^= hideAvatarImage == null ? 0 : hideAvatarImage.hashCode();
    h *= 1000003;
    h ^= forceAvatar == null ? 0 : forceAvatar.hashCode();
    h *= 1000003;
    h ^= forceAvatarWhenTitlePresent == null ? 0 : forceAvatarWhenTitlePresent.hashCode();
    h *= 1000003;
    h ^= primaryText == null ? 0 : primaryText.hashCode();
    return h;
  }

  /**
   * Returns a new Builder preloaded with this card's sixteen slots. This card's fields are final,
   * so changing the builder leaves this card as it is, and building produces a separate instance.
   */
  @Override
  public DisplayCardValueSource.Builder toBuilder() {
    return new $AutoValue_DisplayCardValueSource.Builder(this);
  }

  /**
   * Mutable form of the card: every field starts null, each setter overwrites one field, and
   * autoBuild copies the current values into a new card, so the same builder can be changed and
   * built again.
   */
  static class Builder extends DisplayCardValueSource.Builder {
    private @Nullable AtomicValueSource primaryImage;
    private @Nullable AtomicValueSource primaryImageAlign;
    private @Nullable AtomicValueSource primaryImageMode;
    private @Nullable AtomicValueSource primaryImageSourceType;
    private @Nullable AtomicValueSource primaryImageFallback;
    private @Nullable AtomicValueSource primaryImageFallbackSourceType;
    private @Nullable AtomicValueSource avatarImage;
    private @Nullable AtomicValueSource avatarImageAlign;
    private @Nullable AtomicValueSource avatarImageMode;
    private @Nullable AtomicValueSource avatarImageSourceType;
    private @Nullable AtomicValueSource secondaryText;
    private @Nullable AtomicValueSource supportingText;
    private @Nullable AtomicValueSource hideAvatarImage;
    private @Nullable AtomicValueSource forceAvatar;
    private @Nullable AtomicValueSource forceAvatarWhenTitlePresent;
    private @Nullable AtomicValueSource primaryText;

    /**
     * Starts with all slots null; building without calling any setter gives a card with every slot
     * unset.
     */
    Builder() {
    }

    /**
     * Copies through the getters rather than the fields, so it works for any
     * DisplayCardValueSource implementation; toBuilder is the caller here.
     */
    private Builder(DisplayCardValueSource instance) {
      this.primaryImage = instance.getPrimaryImage();
      this.primaryImageAlign = instance.getPrimaryImageAlign();
      this.primaryImageMode = instance.getPrimaryImageMode();
      this.primaryImageSourceType = instance.getPrimaryImageSourceType();
      this.primaryImageFallback = instance.getPrimaryImageFallback();
      this.primaryImageFallbackSourceType = instance.getPrimaryImageFallbackSourceType();
      this.avatarImage = instance.getAvatarImage();
      this.avatarImageAlign = instance.getAvatarImageAlign();
      this.avatarImageMode = instance.getAvatarImageMode();
      this.avatarImageSourceType = instance.getAvatarImageSourceType();
      this.secondaryText = instance.getSecondaryText();
      this.supportingText = instance.getSupportingText();
      this.hideAvatarImage = instance.getHideAvatarImage();
      this.forceAvatar = instance.getForceAvatar();
      this.forceAvatarWhenTitlePresent = instance.getForceAvatarWhenTitlePresent();
      this.primaryText = instance.getPrimaryText();
    }

    /**
     * Each setter overwrites one slot and returns this for chaining, as in
     * builder.primaryImage(a).primaryText(b). The last call for a slot wins, and passing null
     * clears a value that toBuilder copied in.
     */
    @Override
    public DisplayCardValueSource.Builder primaryImage(@Nullable AtomicValueSource primaryImage) {
      this.primaryImage = primaryImage;
      return this;
    }

    @Override
    public DisplayCardValueSource.Builder primaryImageAlign(@Nullable AtomicValueSource primaryImageAlign) {
      this.primaryImageAlign = primaryImageAlign;
      return this;
    }

    @Override
    public DisplayCardValueSource.Builder primaryImageMode(@Nullable AtomicValueSource primaryImageMode) {
      this.primaryImageMode = primaryImageMode;
      return this;
    }

    @Override
    public DisplayCardValueSource.Builder primaryImageSourceType(@Nullable AtomicValueSource primaryImageSourceType) {
      this.primaryImageSourceType = primaryImageSourceType;
      return this;
    }

    /**
     * Stored apart from primaryImage; nothing here links the two, so a fallback can be set while
     * primaryImage stays null.
     */
    @Override
    public DisplayCardValueSource.Builder primaryImageFallback(@Nullable AtomicValueSource primaryImageFallback) {
      this.primaryImageFallback = primaryImageFallback;
      return this;
    }

    @Override
    public DisplayCardValueSource.Builder primaryImageFallbackSourceType(@Nullable AtomicValueSource primaryImageFallbackSourceType) {
      // Kept separate from primaryImageSourceType; setting one leaves the other unchanged.
      this.primaryImageFallbackSourceType = primaryImageFallbackSourceType;
      return this;
    }

    /**
     * The avatar setters match the first four primary image setters but have no fallback pair.
     */
    @Override
    public DisplayCardValueSource.Builder avatarImage(@Nullable AtomicValueSource avatarImage) {
      this.avatarImage = avatarImage;
      return this;
    }

    @Override
    public DisplayCardValueSource.Builder avatarImageAlign(@Nullable AtomicValueSource avatarImageAlign) {
      this.avatarImageAlign = avatarImageAlign;
      return this;
    }

    @Override
    public DisplayCardValueSource.Builder avatarImageMode(@Nullable AtomicValueSource avatarImageMode) {
      this.avatarImageMode = avatarImageMode;
      return this;
    }

    @Override
    public DisplayCardValueSource.Builder avatarImageSourceType(@Nullable AtomicValueSource avatarImageSourceType) {
      this.avatarImageSourceType = avatarImageSourceType;
      return this;
    }

    @Override
    public DisplayCardValueSource.Builder secondaryText(@Nullable AtomicValueSource secondaryText) {
      this.secondaryText = secondaryText;
      return this;
    }

    @Override
    public DisplayCardValueSource.Builder supportingText(@Nullable AtomicValueSource supportingText) {
      this.supportingText = supportingText;
      return this;
    }

    @Override
    public DisplayCardValueSource.Builder hideAvatarImage(@Nullable AtomicValueSource hideAvatarImage) {
      // hideAvatarImage, forceAvatar and forceAvatarWhenTitlePresent hold AtomicValueSource values
      // rather than booleans, so each can carry whatever value or expression an AtomicValueSource
      // holds. The builder stores them without checking them against each other.
      this.hideAvatarImage = hideAvatarImage;
      return this;
    }

    @Override
    public DisplayCardValueSource.Builder forceAvatar(@Nullable AtomicValueSource forceAvatar) {
      this.forceAvatar = forceAvatar;
      return this;
    }

    @Override
    public DisplayCardValueSource.Builder forceAvatarWhenTitlePresent(@Nullable AtomicValueSource forceAvatarWhenTitlePresent) {
      this.forceAvatarWhenTitlePresent = forceAvatarWhenTitlePresent;
      return this;
    }

    @Override
    public DisplayCardValueSource.Builder primaryText(@Nullable AtomicValueSource primaryText) {
      // primaryText is last in field order, so it is also the final argument in autoBuild and the
      // last term in equals, hashCode and toString.
      this.primaryText = primaryText;
      return this;
    }

    @Override
    DisplayCardValueSource autoBuild() {
      return new AutoValue_DisplayCardValueSource(
          primaryImage,
          primaryImageAlign,
          primaryImageMode,
          primaryImageSourceType,
          primaryImageFallback,
          primaryImageFallbackSourceType,
          avatarImage,
          avatarImageAlign,
          avatarImageMode,
          avatarImageSourceType,
          secondaryText,
          supportingText,
          hideAvatarImage,
          forceAvatar,
          forceAvatarWhenTitlePresent,
          primaryText);
    }
  }
}
