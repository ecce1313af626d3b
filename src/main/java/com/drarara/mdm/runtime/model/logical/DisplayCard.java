/*
 * An immutable AutoValue record for how a record of an entity is shown as a card: a primary image
 * with a fallback image, an avatar image, and primary, secondary and supporting text expressions.
 * Instances are made only through builder(entity, name), because the entity and name setters are
 * package-private. Every other property is nullable and stays null if it is never set. The unique
 * name joins the entity's unique name and the card name with a dot, and the prefixed form puts
 * "DisplayCard." in front of it.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;
import javax.annotation.Nullable;

@AutoValue
public abstract class DisplayCard implements IUniquelyNamed {

  public abstract IEntity getEntity();
  public abstract String getName();
  /**
   * Each image has an alignment, a mode, a source type, and a value with its interpreter. The
   * primary image also has a fallback source type, value and interpreter.
   */
  public abstract @Nullable ImageAlign getPrimaryImageAlign();
  public abstract @Nullable ImageSourceType getPrimaryImageFallbackSourceType();
  public abstract @Nullable String getPrimaryImageFallbackValue();
  public abstract @Nullable PropertyValueInterpreter getPrimaryImageFallbackValueInterpreter();
  public abstract @Nullable ImageMode getPrimaryImageMode();
  public abstract @Nullable ImageSourceType getPrimaryImageSourceType();
  public abstract @Nullable String getPrimaryImageValue();
  public abstract @Nullable PropertyValueInterpreter getPrimaryImageValueInterpreter();
  public abstract @Nullable String getPrimaryTextExpression();
  public abstract @Nullable String getSecondaryTextExpression();
  public abstract @Nullable String getSupportingTextExpression();
  public abstract @Nullable ImageAlign getAvatarImageAlign();
  public abstract @Nullable ImageMode getAvatarImageMode();
  public abstract @Nullable ImageSourceType getAvatarImageSourceType();
  public abstract @Nullable String getAvatarImageValue();
  public abstract @Nullable PropertyValueInterpreter getAvatarImageValueInterpreter();

  /**
   * Presets the two required properties. AutoValue's build() throws IllegalStateException if a
   * non-nullable property such as entity or name is unset.
   */
  public static Builder builder(final IEntity entity, final String name) {
    return new AutoValue_DisplayCard.Builder().entity(entity).name(name);
  }

  @Override
  public String getUniqueName() {
    // For example, an entity whose unique name is "Customer" and a card named "Main" give
    // "Customer.Main".
    return getEntity().getUniqueName() + "." + getName();
  }

  @Override
  public String getPrefixedUniqueName() {
    // Continuing the example, this gives "DisplayCard.Customer.Main".
    return "DisplayCard." + getUniqueName();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    /**
     * Package-private, so code outside this package can set entity and name only through
     * builder(entity, name).
     */
    abstract Builder entity(IEntity entity);
    abstract Builder name(String name);
    public abstract Builder primaryImageAlign(@Nullable ImageAlign primaryImageAlign);
    public abstract Builder primaryImageFallbackSourceType(@Nullable ImageSourceType primaryImageFallbackSourceType);
    public abstract Builder primaryImageFallbackValue(@Nullable String primaryImageFallbackValue);
    public abstract Builder primaryImageFallbackValueInterpreter(@Nullable PropertyValueInterpreter primaryImageFallbackValueInterpreter);
    public abstract Builder primaryImageMode(@Nullable ImageMode primaryImageMode);
    public abstract Builder primaryImageSourceType(@Nullable ImageSourceType primaryImageSourceType);
    public abstract Builder primaryImageValue(@Nullable String primaryImageValue);
    public abstract Builder primaryImageValueInterpreter(@Nullable PropertyValueInterpreter primaryImageValueInterpreter);
    public abstract Builder primaryTextExpression(@Nullable String primaryTextExpression);
    public abstract Builder secondaryTextExpression(@Nullable String secondaryTextExpression);
    public abstract Builder supportingTextExpression(@Nullable String supportingTextExpression);
    public abstract Builder avatarImageAlign(@Nullable ImageAlign avatarImageAlign);
    public abstract Builder avatarImageMode(@Nullable ImageMode avatarImageMode);
    public abstract Builder avatarImageSourceType(@Nullable ImageSourceType avatarImageSourceType);
    public abstract Builder avatarImageValue(@Nullable String avatarImageValue);
    public abstract Builder avatarImageValueInterpreter(@Nullable PropertyValueInterpreter avatarImageValueInterpreter);
    public abstract DisplayCard build();
  }
}
