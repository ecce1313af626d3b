/*
 * Immutable holder of two expression sets, one for read and one for write authorization, with
 * value-based equals and hashCode built from both. Instances come only from the nested Builder
 * through the private constructor; the builder refuses null for either set and refuses to build
 * while either set is unset.
 */
package com.drarara.mdm.datahub.security;

import com.drarara.mdm.datahub.dataaccess.ExpressionSet;

/**
 * Final and with a private constructor, so the nested Builder is the only way to create instances.
 */
final class AutoValue_AuthorizationQueryOptions extends AuthorizationQueryOptions {

  private final ExpressionSet expressionsForReadAuthorizations;

  private final ExpressionSet attributesForWriteAuthorizations;

  private AutoValue_AuthorizationQueryOptions(
      ExpressionSet expressionsForReadAuthorizations,
      ExpressionSet attributesForWriteAuthorizations) {
    this.expressionsForReadAuthorizations = expressionsForReadAuthorizations;
    this.attributesForWriteAuthorizations = attributesForWriteAuthorizations;
  }

  @Override
  public ExpressionSet expressionsForReadAuthorizations() {
    return expressionsForReadAuthorizations;
  }

  @Override
  public ExpressionSet attributesForWriteAuthorizations() {
    return attributesForWriteAuthorizations;
  }

  @Override
  public String toString() {
    // Prints both sets using their own toString, in declaration order.
    return "AuthorizationQueryOptions{"
        + "expressionsForReadAuthorizations=" + expressionsForReadAuthorizations
        + ", "
        + "attributesForWriteAuthorizations=" + attributesForWriteAuthorizations
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any AuthorizationQueryOptions, not only this class, and compares its values through
    // the accessors.
    if (o instanceof AuthorizationQueryOptions) {
      AuthorizationQueryOptions that = (AuthorizationQueryOptions) o;
      return this.expressionsForReadAuthorizations.equals(that.expressionsForReadAuthorizations())
          && this.attributesForWriteAuthorizations.equals(that.attributesForWriteAuthorizations());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in order, multiplies by 1000003 and then XORs in the field's
    // hash, so the two fields contribute in different positions.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= expressionsForReadAuthorizations.hashCode();
    h$ *= 1000003;
    h$ ^= attributesForWriteAuthorizations.hashCode();
    return h$;
  }

  static final class Builder extends AuthorizationQueryOptions.Builder {
    private ExpressionSet expressionsForReadAuthorizations;
    private ExpressionSet attributesForWriteAuthorizations;
    Builder() {
    }
    @Override
    public AuthorizationQueryOptions.Builder expressionsForReadAuthorizations(ExpressionSet expressionsForReadAuthorizations) {
      // Rejecting null in each setter reports the problem where the bad value is passed, not later
      // at build time.
      if (expressionsForReadAuthorizations == null) {
        throw new NullPointerException("Null expressionsForReadAuthorizations");
      }
      this.expressionsForReadAuthorizations = expressionsForReadAuthorizations;
      return this;
    }
    @Override
    public AuthorizationQueryOptions.Builder attributesForWriteAuthorizations(ExpressionSet attributesForWriteAuthorizations) {
      if (attributesForWriteAuthorizations == null) {
        throw new NullPointerException("Null attributesForWriteAuthorizations");
      }
      this.attributesForWriteAuthorizations = attributesForWriteAuthorizations;
      return this;
    }
    @Override
    public AuthorizationQueryOptions build() {
      // The fields start as null, so an unset property is caught here. The message names every
      // missing property, for example "Missing required properties:
      // attributesForWriteAuthorizations" when only the write set was never set.
      if (this.expressionsForReadAuthorizations == null
          || this.attributesForWriteAuthorizations == null) {
        StringBuilder missing = new StringBuilder();
        if (this.expressionsForReadAuthorizations == null) {
          missing.append(" expressionsForReadAuthorizations");
        }
        if (this.attributesForWriteAuthorizations == null) {
          missing.append(" attributesForWriteAuthorizations");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AuthorizationQueryOptions(
          this.expressionsForReadAuthorizations,
          this.attributesForWriteAuthorizations);
    }
  }

}
