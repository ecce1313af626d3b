/*
 * Holds the eight properties of an attribute definition in final fields and gives
 * AttributeDefinition value-based accessors, equals, hashCode and toString. The nested Builder
 * collects properties through chained setters and records which of the four boolean flags were set
 * in a bitmask. Its autoBuild throws if any required property is absent, otherwise it constructs
 * an AutoValue_AttributeDefinition. AttributeDefinition.Builder.build calls autoBuild, checks the
 * sequence-name and survivorship-rule rules, and by default passes the result through a weak
 * interner that depends on the equals and hashCode defined here.
 */
package com.drarara.mdm.dataui.domain.appmodel.attributes;

import javax.annotation.Nullable;

abstract class $AutoValue_AttributeDefinition extends AttributeDefinition {

  private final String attributeName;

  private final boolean identifierAttribute;

  private final boolean mandatoryAttribute;

  private final boolean basicEntityAttribute;

  /**
   * Optional; AttributeDefinition.Builder.build rejects a non-null value unless
   * identifierAttribute is true.
   */
  private final @Nullable String identifierSequenceName;

  private final boolean builtInAttribute;

  private final TypeDefinition attributeType;

  /**
   * Optional; build rejects a non-null rule on identifier, basic-entity or built-in attributes.
   */
  private final @Nullable SurvivorshipRule survivorshipRule;

  $AutoValue_AttributeDefinition(
      String attributeName,
      boolean identifierAttribute,
      boolean mandatoryAttribute,
      boolean basicEntityAttribute,
      @Nullable String identifierSequenceName,
      boolean builtInAttribute,
      TypeDefinition attributeType,
      @Nullable SurvivorshipRule survivorshipRule) {
    // Only the two required reference properties are null-checked, so an instance never holds a
    // null attributeName or attributeType; the exception aborts construction.
    if (attributeName == null) {
      throw new NullPointerException("Null attributeName");
    }
    this.attributeName = attributeName;
    this.identifierAttribute = identifierAttribute;
    this.mandatoryAttribute = mandatoryAttribute;
    this.basicEntityAttribute = basicEntityAttribute;
    this.identifierSequenceName = identifierSequenceName;
    this.builtInAttribute = builtInAttribute;
    if (attributeType == null) {
      throw new NullPointerException("Null attributeType");
    }
    this.attributeType = attributeType;
    this.survivorshipRule = survivorshipRule;
  }

  @Override
  public String getAttributeName() {
    return attributeName;
  }

  @Override
  public boolean isIdentifierAttribute() {
    return identifierAttribute;
  }

  @Override
  public boolean isMandatoryAttribute() {
    return mandatoryAttribute;
  }

  @Override
  public boolean isBasicEntityAttribute() {
    return basicEntityAttribute;
  }

  @Override
  public @Nullable String getIdentifierSequenceName() {
    return identifierSequenceName;
  }

  @Override
  public boolean isBuiltInAttribute() {
    return builtInAttribute;
  }

  @Override
  public TypeDefinition getAttributeType() {
    return attributeType;
  }

  @Override
  public @Nullable SurvivorshipRule getSurvivorshipRule() {
    return survivorshipRule;
  }

  @Override
  public String toString() {
    return "AttributeDefinition{"
        + "attributeName=" + attributeName + ", "
        + "identifierAttribute=" + identifierAttribute + ", "
        + "mandatoryAttribute=" + mandatoryAttribute + ", "
        + "basicEntityAttribute=" + basicEntityAttribute + ", "
        + "identifierSequenceName=" + identifierSequenceName + ", "
        + "builtInAttribute=" + builtInAttribute + ", "
        + "attributeType=" + attributeType + ", "
        + "survivorshipRule=" + survivorshipRule
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any AttributeDefinition, not only this class, and reads the other side through its
    // getters; nullable fields count as equal when both are null. The weak interner in
    // AttributeDefinition uses this to decide when two built definitions share one instance.
    if (o instanceof AttributeDefinition) {
      AttributeDefinition that = (AttributeDefinition) o;
      return this.attributeName.equals(that.getAttributeName())
          && this.identifierAttribute == that.isIdentifierAttribute()
          && this.mandatoryAttribute == that.isMandatoryAttribute()
          && this.basicEntityAttribute == that.isBasicEntityAttribute()
          && (this.identifierSequenceName == null ? that.getIdentifierSequenceName() == null : this.identifierSequenceName.equals(that.getIdentifierSequenceName()))
          && this.builtInAttribute == that.isBuiltInAttribute()
          && this.attributeType.equals(that.getAttributeType())
          && (this.survivorshipRule == null ? that.getSurvivorshipRule() == null : this.survivorshipRule.equals(that.getSurvivorshipRule()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the fields in declaration order: multiply by 1000003, then XOR in the field's hash,
    // and int overflow wraps silently. Booleans add 1231 or 1237, the values Boolean.hashCode
    // uses, and null optionals add 0. For example, the first step gives 1 * 1000003 = 1000003,
    // which is then XORed with attributeName.hashCode(). Every field that equals compares feeds
    // in, so equal objects hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= attributeName.hashCode();
    h$ *= 1000003;
    h$ ^= identifierAttribute ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= mandatoryAttribute ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= basicEntityAttribute ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (identifierSequenceName == null) ? 0 : identifierSequenceName.hashCode();
    h$ *= 1000003;
    h$ ^= builtInAttribute ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= attributeType.hashCode();
    h$ *= 1000003;
    h$ ^= (survivorshipRule == null) ? 0 : survivorshipRule.hashCode();
    return h$;
  }

  static class Builder extends AttributeDefinition.Builder {
    private String attributeName;
    private boolean identifierAttribute;
    private boolean mandatoryAttribute;
    private boolean basicEntityAttribute;
    private String identifierSequenceName;
    private boolean builtInAttribute;
    private TypeDefinition attributeType;
    private SurvivorshipRule survivorshipRule;
    /**
     * Records which primitive flags were set, since a boolean cannot be null to mean unset:
     * identifierAttribute is bit 1, mandatoryAttribute bit 2, basicEntityAttribute bit 4 and
     * builtInAttribute bit 8.
     */
    private byte set$0;
    @Override
    public AttributeDefinition.Builder attributeName(String attributeName) {
      // A null name fails here, at the setter, so autoBuild only sees a null name when this setter
      // was never called.
      if (attributeName == null) {
        throw new NullPointerException("Null attributeName");
      }
      this.attributeName = attributeName;
      return this;
    }
    @Override
    public AttributeDefinition.Builder identifierAttribute(boolean identifierAttribute) {
      this.identifierAttribute = identifierAttribute;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public AttributeDefinition.Builder mandatoryAttribute(boolean mandatoryAttribute) {
      this.mandatoryAttribute = mandatoryAttribute;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public AttributeDefinition.Builder basicEntityAttribute(boolean basicEntityAttribute) {
      this.basicEntityAttribute = basicEntityAttribute;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public AttributeDefinition.Builder identifierSequenceName(@Nullable String identifierSequenceName) {
      // Neither this setter nor the survivorshipRule setter touches set$0 or checks for null,
      // because both properties are optional.
      this.identifierSequenceName = identifierSequenceName;
      return this;
    }
    @Override
    public AttributeDefinition.Builder builtInAttribute(boolean builtInAttribute) {
      this.builtInAttribute = builtInAttribute;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public AttributeDefinition.Builder attributeType(TypeDefinition attributeType) {
      if (attributeType == null) {
        throw new NullPointerException("Null attributeType");
      }
      this.attributeType = attributeType;
      return this;
    }
    @Override
    public AttributeDefinition.Builder survivorshipRule(SurvivorshipRule survivorshipRule) {
      this.survivorshipRule = survivorshipRule;
      return this;
    }
    @Override
    AttributeDefinition autoBuild() {
      // 15 means all four flag bits are set (1+2+4+8). On any gap, every missing name is appended
      // so that one exception reports them all. For example, setting only identifierAttribute and
      // mandatoryAttribute leaves set$0 = 3 with bits 4 and 8 clear, and the message reads
      // "Missing required properties: basicEntityAttribute builtInAttribute".
      if (set$0 != 15
          || attributeName == null
          || attributeType == null) {
        StringBuilder missing = new StringBuilder();
        if (attributeName == null) {
          missing.append(" attributeName");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" identifierAttribute");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" mandatoryAttribute");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" basicEntityAttribute");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" builtInAttribute");
        }
        if (attributeType == null) {
          missing.append(" attributeType");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder's fields are left unchanged, so calling autoBuild again yields another
      // instance with the same values.
      return new AutoValue_AttributeDefinition(
          attributeName,
          identifierAttribute,
          mandatoryAttribute,
          basicEntityAttribute,
          identifierSequenceName,
          builtInAttribute,
          attributeType,
          survivorshipRule);
    }
  }

}
