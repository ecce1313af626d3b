package com.drarara.mdm.dataui.domain.appmodel.attributes;

import com.google.auto.value.AutoValue;
import com.google.auto.value.extension.memoized.Memoized;
import com.google.common.base.Preconditions;
import com.google.common.collect.Interner;
import com.google.common.collect.Interners;
import com.drarara.commons.util.lang.SystemProperties;

import javax.annotation.Nullable;

/**
 * Represents a MDM attribute definition.
 */
@AutoValue
public abstract class AttributeDefinition {

  /**
   * Holds canonical instances weakly, so a definition no other object references can be
   * garbage-collected. Interning depends on equals and hashCode covering every field.
   */
  private static Interner<AttributeDefinition> interner = Interners.newWeakInterner();

  public static Builder builder() {
    return new $AutoValue_AttributeDefinition.Builder();
  }

  protected AttributeDefinition() {}

  /**
   * Returns attribute name.
   *
   * @return the attribute name.
   */
  public abstract String getAttributeName();

  /**
   * Tells whether or not this attribute is the identifier of the entity or relationship it belongs to.
   *
   * @return <code>true</code> if this attribute is the identifier of the entity or relationship it belongs to.
   */
  public abstract boolean isIdentifierAttribute();

  /**
   * Tells whether the attribute is mandatory, or not.
   *
   * @return <code>true</code> if this attribute is a mandatory attribute.
   */
  public abstract boolean isMandatoryAttribute();

  /**
   * Tells whether this attribute belongs to a Base Entity.
   *
   * @return <code>true</code> if this attribute belongs to a Base Entity.
   */
  public abstract boolean isBasicEntityAttribute();

  /**
   * Returns the name of the identifier sequence for the identifier attribute.
   * Only an identifier attribute may define a sequence name.
   *
   * @return the identifier sequence name, or <code>null</code> if none is defined.
   */
  public abstract @Nullable String getIdentifierSequenceName();

  /**
   * Tells whether this attribute is a built-in attribute.
   *
   * @return <code>true</code> if this attribute is a builtin attribute, <code>false</code> otherwise.
   */
  public abstract boolean isBuiltInAttribute();

  /**
   * Returns the attribute type definition.
   *
   * @return the attribute type definition.
   */
  public abstract TypeDefinition getAttributeType();

  /**
   * Returns the survivorship rule defined on the attribute or <code>null</code> if no rule is defined.
   *
   * @return the survivorship rule defined on the attribute or <code>null</code> if no rule is defined.
   */
  public abstract @Nullable SurvivorshipRule getSurvivorshipRule();

  /**
   * Tells whether the attribute has a survivorship rule defined.
   *
   * @return <code>true</code> if the attribute has a survivorship rule defined.
   */
  public boolean hasSurvivorshipRule() {
    return (this.getSurvivorshipRule() != null);
  }

  /**
   * Caching the hash is sound only while the hashes of attributeType and survivorshipRule never
   * change.
   */
  @Memoized
  @Override
  public abstract int hashCode();

  /**
   * Builder for {@link AttributeDefinition} instances.
   */
  @AutoValue.Builder
  public static abstract class Builder {

    Builder() {}

    public abstract Builder attributeName(String attributeName);

    public abstract Builder identifierAttribute(boolean identifierAttribute);

    public abstract Builder identifierSequenceName(@Nullable String identifierSequenceName);

    public abstract Builder mandatoryAttribute(boolean mandatoryAttribute);

    public abstract Builder builtInAttribute(boolean builtInAttribute);

    public abstract Builder basicEntityAttribute(boolean basicEntityAttribute);

    public abstract Builder attributeType(TypeDefinition attributeType);

    public abstract Builder survivorshipRule(SurvivorshipRule survivorshipRule);

    abstract AttributeDefinition autoBuild();

    /**
     * May return an existing equal instance rather than the one just built. Callers must not rely
     * on getting a fresh object.
     */
    public AttributeDefinition build() {
      // autoBuild runs first, so missing-property errors are reported before the cross-field rules
      // below are checked.
      final AttributeDefinition attr = this.autoBuild();

      // A sequence name is allowed only on an identifier attribute.
      if (!attr.isIdentifierAttribute()) {
        Preconditions.checkState(attr.getIdentifierSequenceName() == null, "Could not define sequence name, if not identifier attribute");
      }

      // A survivorship rule is allowed only when the attribute is not an identifier, basic entity
      // or built-in attribute.
      if (attr.isIdentifierAttribute() || attr.isBasicEntityAttribute() || attr.isBuiltInAttribute()) {
        Preconditions.checkState(attr.getSurvivorshipRule() == null, "Could not define survivorship rule for ID, built-in, or basic entity attribute");
      }
      // Share equal instances unless disabled by system property
      if (SystemProperties.booleanProp("com.drarara.mdm.mdm.dataui.domain.appmodel.attributes.AttributeDefinition.useInterner", true)) {
        // When the property is false, equal definitions may be distinct objects. Compare them with
        // equals, not ==.
        return interner.intern(attr);
      }
      return attr;
    }
  }
}
