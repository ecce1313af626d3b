/*
 * Immutable options bundle for the data-access parser: two resolve flags, a set of query-local
 * variable names and an exposed-attributes strategy. The builder requires all four before build.
 * The two booleans are tracked in a bitmask because a primitive has no unset value, while the two
 * object properties count as missing while they are still null. The name set is held as an
 * ImmutableSet, so equals and hashCode compare it by content.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrExpressionProvider;

import java.util.Set;

final class AutoValue_IDataAccessParser_ParseOptions extends IDataAccessParser.ParseOptions {

  private final boolean resolveVariables;

  private final boolean resolveFunctions;

  private final ImmutableSet<String> queryLocalVariableNames;

  private final SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy exposedAttributesStrategy;

  private AutoValue_IDataAccessParser_ParseOptions(
      boolean resolveVariables,
      boolean resolveFunctions,
      ImmutableSet<String> queryLocalVariableNames,
      SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy exposedAttributesStrategy) {
    this.resolveVariables = resolveVariables;
    this.resolveFunctions = resolveFunctions;
    this.queryLocalVariableNames = queryLocalVariableNames;
    this.exposedAttributesStrategy = exposedAttributesStrategy;
  }

  @Override
  public boolean resolveVariables() {
    return resolveVariables;
  }

  @Override
  public boolean resolveFunctions() {
    return resolveFunctions;
  }

  @Override
  public ImmutableSet<String> queryLocalVariableNames() {
    return queryLocalVariableNames;
  }

  @Override
  public SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy exposedAttributesStrategy() {
    return exposedAttributesStrategy;
  }

  @Override
  public String toString() {
    return "ParseOptions{"
        + "resolveVariables=" + resolveVariables + ", "
        + "resolveFunctions=" + resolveFunctions + ", "
        + "queryLocalVariableNames=" + queryLocalVariableNames + ", "
        + "exposedAttributesStrategy=" + exposedAttributesStrategy
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the ParseOptions accessors, so values match any implementation of that
    // type; the two object fields are never null here because build rejects a null for either.
    if (o instanceof IDataAccessParser.ParseOptions) {
      IDataAccessParser.ParseOptions that = (IDataAccessParser.ParseOptions) o;
      return this.resolveVariables == that.resolveVariables()
          && this.resolveFunctions == that.resolveFunctions()
          && this.queryLocalVariableNames.equals(that.queryLocalVariableNames())
          && this.exposedAttributesStrategy.equals(that.exposedAttributesStrategy());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes each property in declaration order; the object fields use their own hashCode, which
    // for the ImmutableSet depends only on its elements.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= resolveVariables ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= resolveFunctions ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= queryLocalVariableNames.hashCode();
    h$ *= 1000003;
    h$ ^= exposedAttributesStrategy.hashCode();
    return h$;
  }

  static final class Builder extends IDataAccessParser.ParseOptions.Builder {
    private boolean resolveVariables;
    private boolean resolveFunctions;
    private ImmutableSet<String> queryLocalVariableNames;
    private SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy exposedAttributesStrategy;
    /**
     * Bit 1 marks resolveVariables as set and bit 2 marks resolveFunctions; both set gives 3,
     * which build requires.
     */
    private byte set$0;
    @Override
    public IDataAccessParser.ParseOptions.Builder resolveVariables(boolean resolveVariables) {
      this.resolveVariables = resolveVariables;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public IDataAccessParser.ParseOptions.Builder resolveFunctions(boolean resolveFunctions) {
      this.resolveFunctions = resolveFunctions;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public IDataAccessParser.ParseOptions.Builder queryLocalVariableNames(Set<String> queryLocalVariableNames) {
      // Both overloads store an ImmutableSet, so duplicate names collapse (for example a, b, a
      // becomes a, b), and later changes to the caller's collection do not reach the options.
      this.queryLocalVariableNames = ImmutableSet.copyOf(queryLocalVariableNames);
      return this;
    }
    @Override
    public IDataAccessParser.ParseOptions.Builder queryLocalVariableNames(String... queryLocalVariableNames) {
      this.queryLocalVariableNames = ImmutableSet.copyOf(queryLocalVariableNames);
      return this;
    }
    @Override
    public IDataAccessParser.ParseOptions.Builder exposedAttributesStrategy(SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy exposedAttributesStrategy) {
      // A null strategy is rejected here immediately, rather than at build, and the exception
      // names the property.
      if (exposedAttributesStrategy == null) {
        throw new NullPointerException("Null exposedAttributesStrategy");
      }
      this.exposedAttributesStrategy = exposedAttributesStrategy;
      return this;
    }
    @Override
    public IDataAccessParser.ParseOptions build() {
      // Example: a builder given only resolveFunctions and a strategy has set$0 = 2 and a null
      // name set, so the message reads "Missing required properties: resolveVariables
      // queryLocalVariableNames".
      if (set$0 != 3
          || this.queryLocalVariableNames == null
          || this.exposedAttributesStrategy == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" resolveVariables");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" resolveFunctions");
        }
        if (this.queryLocalVariableNames == null) {
          missing.append(" queryLocalVariableNames");
        }
        if (this.exposedAttributesStrategy == null) {
          missing.append(" exposedAttributesStrategy");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_IDataAccessParser_ParseOptions(
          this.resolveVariables,
          this.resolveFunctions,
          this.queryLocalVariableNames,
          this.exposedAttributesStrategy);
    }
  }

}
