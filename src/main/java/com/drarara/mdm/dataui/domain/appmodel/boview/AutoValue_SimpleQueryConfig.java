/*
 * Describes a query setup with four required parts: a multi-record expression, default sort
 * criteria, a data-access context and a global limit. A fifth part, the filter expression, is
 * optional and may be null. The nested builder checks nulls in each required object setter and
 * tracks the primitive global limit in a bit mask. It also offers package-private getters for the
 * default sort and limit that fail if those were not yet set. autoBuild() verifies every required
 * property and constructs the immutable value, and equality and hashing treat a null filter
 * expression as a valid state.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;

import javax.annotation.Nullable;

final class AutoValue_SimpleQueryConfig extends SimpleQueryConfig {

  private final String multiRecordsExpression;

  private final SortCriteria defaultSort;

  private final @Nullable String filterExpression;

  private final DataAccessContext dataAccessContext;

  private final int globalLimit;

  private AutoValue_SimpleQueryConfig(
      String multiRecordsExpression,
      SortCriteria defaultSort,
      @Nullable String filterExpression,
      DataAccessContext dataAccessContext,
      int globalLimit) {
    this.multiRecordsExpression = multiRecordsExpression;
    this.defaultSort = defaultSort;
    this.filterExpression = filterExpression;
    this.dataAccessContext = dataAccessContext;
    this.globalLimit = globalLimit;
  }

  @Override
  public String getMultiRecordsExpression() {
    return multiRecordsExpression;
  }

  @Override
  public SortCriteria getDefaultSort() {
    return defaultSort;
  }

  @Override
  public @Nullable String getFilterExpression() {
    return filterExpression;
  }

  @Override
  public DataAccessContext getDataAccessContext() {
    return dataAccessContext;
  }

  @Override
  public int getGlobalLimit() {
    return globalLimit;
  }

  @Override
  public String toString() {
    return "SimpleQueryConfig{"
        + "multiRecordsExpression=" + multiRecordsExpression + ", "
        + "defaultSort=" + defaultSort + ", "
        + "filterExpression=" + filterExpression + ", "
        + "dataAccessContext=" + dataAccessContext + ", "
        + "globalLimit=" + globalLimit
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SimpleQueryConfig) {
      SimpleQueryConfig that = (SimpleQueryConfig) o;
      return this.multiRecordsExpression.equals(that.getMultiRecordsExpression())
           && ((Object) this.defaultSort).equals(that.getDefaultSort())
           && (this.filterExpression == null ? that.getFilterExpression() == null : this.filterExpression.equals(that.getFilterExpression()))
           && ((Object) this.dataAccessContext).equals(that.getDataAccessContext())
           && this.globalLimit == that.getGlobalLimit();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= multiRecordsExpression.hashCode();
    h *= 1000003;
    h ^= ((Object) defaultSort).hashCode();
    h *= 1000003;
    // A null filter expression contributes 0 to the hash, which matches how equals treats two
    // nulls as equal.
    h ^= (filterExpression == null) ? 0 : filterExpression.hashCode();
    h *= 1000003;
    h ^= ((Object) dataAccessContext).hashCode();
    h *= 1000003;
    h ^= globalLimit;
    return h;
  }

  static final class Builder extends SimpleQueryConfig.Builder {
    private String multiRecordsExpression;
    private SortCriteria defaultSort;
    private String filterExpression;
    private DataAccessContext dataAccessContext;
    private int globalLimit;
    /**
     * Bit 1 marks globalLimit as set; without it, an explicit limit of 0 would look the same as no
     * limit given.
     */
    private byte set$0;
    @Override
    public SimpleQueryConfig.Builder multiRecordsExpression(String multiRecordsExpression) {
      if (multiRecordsExpression == null) {
        throw new NullPointerException("Null multiRecordsExpression");
      }
      this.multiRecordsExpression = multiRecordsExpression;
      return this;
    }
    @Override
    public SimpleQueryConfig.Builder defaultSort(SortCriteria defaultSort) {
      if (defaultSort == null) {
        throw new NullPointerException("Null defaultSort");
      }
      this.defaultSort = defaultSort;
      return this;
    }
    @Override
    SortCriteria getDefaultSort() {
      // Throws IllegalStateException instead of returning null, so code in this package that reads
      // the pending sort learns at once that it was never supplied.
      if (defaultSort == null) {
        throw new IllegalStateException("Property \"defaultSort\" has not been set");
      }
      return defaultSort;
    }
    @Override
    public SimpleQueryConfig.Builder filterExpression(String filterExpression) {
      // No null check here because the filter expression is optional: passing null clears any
      // earlier value, and autoBuild() does not require it.
      this.filterExpression = filterExpression;
      return this;
    }
    @Override
    public SimpleQueryConfig.Builder dataAccessContext(DataAccessContext dataAccessContext) {
      if (dataAccessContext == null) {
        throw new NullPointerException("Null dataAccessContext");
      }
      this.dataAccessContext = dataAccessContext;
      return this;
    }
    @Override
    public SimpleQueryConfig.Builder globalLimit(int globalLimit) {
      this.globalLimit = globalLimit;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    int getGlobalLimit() {
      // Like getDefaultSort(), except the mask, not the value, decides whether a limit exists, so
      // a set limit of 0 is returned normally.
      if ((set$0 & 1) == 0) {
        throw new IllegalStateException("Property \"globalLimit\" has not been set");
      }
      return globalLimit;
    }
    @Override
    SimpleQueryConfig autoBuild() {
      // set$0 has only one bit, so != 1 means globalLimit was never called. The message lists the
      // object properties first and globalLimit last. For example, when only defaultSort and
      // globalLimit are absent, it reads "Missing required properties: defaultSort globalLimit".
      if (set$0 != 1
          || this.multiRecordsExpression == null
          || this.defaultSort == null
          || this.dataAccessContext == null) {
        StringBuilder missing = new StringBuilder();
        if (this.multiRecordsExpression == null) {
          missing.append(" multiRecordsExpression");
        }
        if (this.defaultSort == null) {
          missing.append(" defaultSort");
        }
        if (this.dataAccessContext == null) {
          missing.append(" dataAccessContext");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" globalLimit");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SimpleQueryConfig(
          this.multiRecordsExpression,
          this.defaultSort,
          this.filterExpression,
          this.dataAccessContext,
          this.globalLimit);
    }
  }

}
