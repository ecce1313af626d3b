/*
 * Holds the parts that make up a reference value source: five required parts (single-record
 * expression, record-id, data-access context, foreign-id and display-card sources) and three
 * optional ones (golden-id source, browsing config, colorization expression). Instances are
 * immutable; the constructor rejects null for each required part, and equals and hashCode take all
 * eight parts into account. The nested Builder collects values one setter at a time. toBuilder
 * seeds a Builder from an existing instance, and autoBuild checks the required parts before
 * creating an AutoValue_ReferenceValueSource.
 */
package com.drarara.mdm.dataui.domain.valuesources;

import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.appmodel.boview.BrowsingConfig;

import javax.annotation.Nullable;

/**
 * The class is abstract, so values are created through the subclass
 * AutoValue_ReferenceValueSource, which autoBuild constructs.
 */
abstract class $AutoValue_ReferenceValueSource extends ReferenceValueSource {

  private final String singleRecordExpression;

  private final RecordIDValueSource recordIdValueSource;

  private final DataAccessContext dataAccessContext;

  private final ForeignIdValueSource foreignIdValueSource;

  private final DisplayCardValueSource displayCardValueSource;

  /**
   * The three nullable fields below may stay null; equals treats a null field as equal only to a
   * null field, and hashCode counts it as 0.
   */
  @Nullable
  private final AtomicValueSource goldenIdValueSource;

  @Nullable
  private final BrowsingConfig browsingConfig;

  @Nullable
  private final String colorizationExpression;

  $AutoValue_ReferenceValueSource(
      String singleRecordExpression,
      RecordIDValueSource recordIdValueSource,
      DataAccessContext dataAccessContext,
      ForeignIdValueSource foreignIdValueSource,
      DisplayCardValueSource displayCardValueSource,
      @Nullable AtomicValueSource goldenIdValueSource,
      @Nullable BrowsingConfig browsingConfig,
      @Nullable String colorizationExpression) {
    // Required parts are checked in parameter order, so when several are null the exception names
    // only the first, e.g. "Null singleRecordExpression".
    if (singleRecordExpression == null) {
      throw new NullPointerException("Null singleRecordExpression");
    }
    this.singleRecordExpression = singleRecordExpression;
    if (recordIdValueSource == null) {
      throw new NullPointerException("Null recordIdValueSource");
    }
    this.recordIdValueSource = recordIdValueSource;
    if (dataAccessContext == null) {
      throw new NullPointerException("Null dataAccessContext");
    }
    this.dataAccessContext = dataAccessContext;
    if (foreignIdValueSource == null) {
      throw new NullPointerException("Null foreignIdValueSource");
    }
    this.foreignIdValueSource = foreignIdValueSource;
    if (displayCardValueSource == null) {
      throw new NullPointerException("Null displayCardValueSource");
    }
    this.displayCardValueSource = displayCardValueSource;
    // Optional parts are stored without checks, so null is a legal value for each of them.
    this.goldenIdValueSource = goldenIdValueSource;
    this.browsingConfig = browsingConfig;
    this.colorizationExpression = colorizationExpression;
  }

  @Override
  public String getSingleRecordExpression() {
    return singleRecordExpression;
  }

  @Override
  public RecordIDValueSource getRecordIdValueSource() {
    return recordIdValueSource;
  }

  @Override
  public DataAccessContext getDataAccessContext() {
    return dataAccessContext;
  }

  @Override
  public ForeignIdValueSource getForeignIdValueSource() {
    return foreignIdValueSource;
  }

  @Override
  public DisplayCardValueSource getDisplayCardValueSource() {
    return displayCardValueSource;
  }

  @Nullable
  @Override
  public AtomicValueSource getGoldenIdValueSource() {
    return goldenIdValueSource;
  }

  @Nullable
  @Override
  public BrowsingConfig getBrowsingConfig() {
    return browsingConfig;
  }

  @Nullable
  @Override
  public String getColorizationExpression() {
    return colorizationExpression;
  }

  /**
   * String concatenation prints absent optional parts as "null", so an unset colorization
   * expression shows as "colorizationExpression=null".
   */
  @Override
  public String toString() {
    return "ReferenceValueSource{"
        + "singleRecordExpression=" + singleRecordExpression + ", "
        + "recordIdValueSource=" + recordIdValueSource + ", "
        + "dataAccessContext=" + dataAccessContext + ", "
        + "foreignIdValueSource=" + foreignIdValueSource + ", "
        + "displayCardValueSource=" + displayCardValueSource + ", "
        + "goldenIdValueSource=" + goldenIdValueSource + ", "
        + "browsingConfig=" + browsingConfig + ", "
        + "colorizationExpression=" + colorizationExpression
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any ReferenceValueSource is accepted and read through its getters, so an instance of another
    // subclass holding the same eight values compares equal.
    if (o instanceof ReferenceValueSource) {
      ReferenceValueSource that = (ReferenceValueSource) o;
      // Required fields are never null after construction, so equals is called on them directly;
      // the optional fields use the null-aware ternaries that follow.
      return (this.singleRecordExpression.equals(that.getSingleRecordExpression()))
           && (this.recordIdValueSource.equals(that.getRecordIdValueSource()))
           && (this.dataAccessContext.equals(that.getDataAccessContext()))
           && (this.foreignIdValueSource.equals(that.getForeignIdValueSource()))
           && (this.displayCardValueSource.equals(that.getDisplayCardValueSource()))
           && ((this.goldenIdValueSource == null) ? (that.getGoldenIdValueSource() == null) : this.goldenIdValueSource.equals(that.getGoldenIdValueSource()))
           && ((this.browsingConfig == null) ? (that.getBrowsingConfig() == null) : this.browsingConfig.equals(that.getBrowsingConfig()))
           && ((this.colorizationExpression == null) ? (that.getColorizationExpression() == null) : this.colorizationExpression.equals(that.getColorizationExpression()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in by multiplying the running value by 1000003 and XOR-ing in the
    // field's hash, e.g. after the first field h$ = 1000003 ^ singleRecordExpression.hashCode();
    // int overflow wraps silently, and the field order matters, so swapping two values usually
    // changes the hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= singleRecordExpression.hashCode();
    h$ *= 1000003;
    h$ ^= recordIdValueSource.hashCode();
    h$ *= 1000003;
    h$ ^= dataAccessContext.hashCode();
    h$ *= 1000003;
    h$ ^= foreignIdValueSource.hashCode();
    h$ *= 1000003;
    h$ ^= displayCardValueSource.hashCode();
    h$ *= 1000003;
    h$ ^= (goldenIdValueSource == null) ? 0 : goldenIdValueSource.hashCode();
    h$ *= 1000003;
    h$ ^= (browsingConfig == null) ? 0 : browsingConfig.hashCode();
    h$ *= 1000003;
    h$ ^= (colorizationExpression == null) ? 0 : colorizationExpression.hashCode();
    return h$;
  }

  /**
   * The new Builder holds copies of the current field values, so building from it produces a
   * separate instance and leaves this one unchanged.
   */
  @Override
  public ReferenceValueSource.Builder toBuilder() {
    return new $AutoValue_ReferenceValueSource.Builder(this);
  }

  /**
   * Builder fields start as null; setters for required parts reject null right away, but a
   * required part that was never set is detected only in autoBuild.
   */
  static class Builder extends ReferenceValueSource.Builder {
    private String singleRecordExpression;
    private RecordIDValueSource recordIdValueSource;
    private DataAccessContext dataAccessContext;
    private ForeignIdValueSource foreignIdValueSource;
    private DisplayCardValueSource displayCardValueSource;
    private AtomicValueSource goldenIdValueSource;
    private BrowsingConfig browsingConfig;
    private String colorizationExpression;
    /**
     * Leaves every property unset; all five required setters must be called before autoBuild.
     */
    Builder() {
    }
    /**
     * Reads through the getters, so it can copy any ReferenceValueSource, including the optional
     * parts that are null.
     */
    private Builder(ReferenceValueSource source) {
      this.singleRecordExpression = source.getSingleRecordExpression();
      this.recordIdValueSource = source.getRecordIdValueSource();
      this.dataAccessContext = source.getDataAccessContext();
      this.foreignIdValueSource = source.getForeignIdValueSource();
      this.displayCardValueSource = source.getDisplayCardValueSource();
      this.goldenIdValueSource = source.getGoldenIdValueSource();
      this.browsingConfig = source.getBrowsingConfig();
      this.colorizationExpression = source.getColorizationExpression();
    }
    @Override
    public ReferenceValueSource.Builder singleRecordExpression(String singleRecordExpression) {
      if (singleRecordExpression == null) {
        throw new NullPointerException("Null singleRecordExpression");
      }
      this.singleRecordExpression = singleRecordExpression;
      return this;
    }
    @Override
    public ReferenceValueSource.Builder recordIdValueSource(RecordIDValueSource recordIdValueSource) {
      if (recordIdValueSource == null) {
        throw new NullPointerException("Null recordIdValueSource");
      }
      this.recordIdValueSource = recordIdValueSource;
      return this;
    }
    @Override
    public ReferenceValueSource.Builder dataAccessContext(DataAccessContext dataAccessContext) {
      if (dataAccessContext == null) {
        throw new NullPointerException("Null dataAccessContext");
      }
      this.dataAccessContext = dataAccessContext;
      return this;
    }
    @Override
    public ReferenceValueSource.Builder foreignIdValueSource(ForeignIdValueSource foreignIdValueSource) {
      if (foreignIdValueSource == null) {
        throw new NullPointerException("Null foreignIdValueSource");
      }
      this.foreignIdValueSource = foreignIdValueSource;
      return this;
    }
    @Override
    public ReferenceValueSource.Builder displayCardValueSource(DisplayCardValueSource displayCardValueSource) {
      if (displayCardValueSource == null) {
        throw new NullPointerException("Null displayCardValueSource");
      }
      this.displayCardValueSource = displayCardValueSource;
      return this;
    }
    /**
     * Accepts null, which clears any golden-id source copied in by toBuilder.
     */
    @Override
    public ReferenceValueSource.Builder goldenIdValueSource(AtomicValueSource goldenIdValueSource) {
      this.goldenIdValueSource = goldenIdValueSource;
      return this;
    }
    @Override
    public ReferenceValueSource.Builder browsingConfig(@Nullable BrowsingConfig browsingConfig) {
      this.browsingConfig = browsingConfig;
      return this;
    }
    @Override
    public ReferenceValueSource.Builder colorizationExpression(@Nullable String colorizationExpression) {
      this.colorizationExpression = colorizationExpression;
      return this;
    }
    @Override
    ReferenceValueSource autoBuild() {
      // All five required parts are checked together, so a single exception reports every missing
      // one.
      if (this.singleRecordExpression == null
          || this.recordIdValueSource == null
          || this.dataAccessContext == null
          || this.foreignIdValueSource == null
          || this.displayCardValueSource == null) {
        // Each missing name is appended with a leading space; with only dataAccessContext and
        // displayCardValueSource unset the message is "Missing required properties:
        // dataAccessContext displayCardValueSource".
        StringBuilder missing = new StringBuilder();
        if (this.singleRecordExpression == null) {
          missing.append(" singleRecordExpression");
        }
        if (this.recordIdValueSource == null) {
          missing.append(" recordIdValueSource");
        }
        if (this.dataAccessContext == null) {
          missing.append(" dataAccessContext");
        }
        if (this.foreignIdValueSource == null) {
          missing.append(" foreignIdValueSource");
        }
        if (this.displayCardValueSource == null) {
          missing.append(" displayCardValueSource");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder keeps its values after building, so further setter calls followed by another
      // autoBuild produce a second, independent instance.
      return new AutoValue_ReferenceValueSource(
          this.singleRecordExpression,
          this.recordIdValueSource,
          this.dataAccessContext,
          this.foreignIdValueSource,
          this.displayCardValueSource,
          this.goldenIdValueSource,
          this.browsingConfig,
          this.colorizationExpression);
    }
  }

}
