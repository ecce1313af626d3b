/*
 * Holds the immutable authorization snapshot for one record within a query context: four privilege
 * results (export, create, checkout, read), plus write results keyed by attribute name and read
 * results keyed by expression. Instances come only from the nested Builder. Its build() takes
 * either a whole supplied map or an incrementally filled map builder for each map, defaults an
 * untouched map to empty, and refuses to build if any of the six single-valued properties was
 * never set. Accessors return the stored references. equals and hashCode use every field, so two
 * snapshots match only when context, record id, all four privileges and both maps are equal.
 */
package com.drarara.mdm.datahub.security;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;

import java.util.Objects;

/**
 * AutoValue: com.drarara.mdm.datahub.security.DataRecordAuthorizations.
 * 
 */
final class AutoValue_DataRecordAuthorizations extends DataRecordAuthorizations {

  private final QueryContext queryContext;
  private final RecordID recordId;
  private final DataRecordAuthorizations.RecordPrivAuthorization export;
  private final DataRecordAuthorizations.RecordPrivAuthorization create;
  private final DataRecordAuthorizations.RecordPrivAuthorization checkout;
  private final DataRecordAuthorizations.RecordPrivAuthorization read;
  /**
   * After build() neither map is ever null; a map nobody touched is an empty ImmutableMap, so
   * callers can look up names without a null check.
   */
  private final ImmutableMap<String, DataRecordAuthorizations.RecordAttributeWriteAuthz> writeAuthorizations;
  private final ImmutableMap<String, DataRecordAuthorizations.RecordExpressionReadAuthz> readAuthorizations;

  /**
   * Private, so build() is the only caller; it passes values that are already non-null, which is
   * why this constructor checks nothing itself.
   */
  private AutoValue_DataRecordAuthorizations(
      QueryContext queryContext,
      RecordID recordId,
      DataRecordAuthorizations.RecordPrivAuthorization export,
      DataRecordAuthorizations.RecordPrivAuthorization create,
      DataRecordAuthorizations.RecordPrivAuthorization checkout,
      DataRecordAuthorizations.RecordPrivAuthorization read,
      ImmutableMap<String, DataRecordAuthorizations.RecordAttributeWriteAuthz> writeAuthorizations,
      ImmutableMap<String, DataRecordAuthorizations.RecordExpressionReadAuthz> readAuthorizations) {
    this.queryContext = queryContext;
    this.recordId = recordId;
    this.export = export;
    this.create = create;
    this.checkout = checkout;
    this.read = read;
    this.writeAuthorizations = writeAuthorizations;
    this.readAuthorizations = readAuthorizations;
  }

  @Override
  public QueryContext queryContext() {
    return queryContext;
  }

  @Override
  public RecordID recordId() {
    return recordId;
  }

  @Override
  public DataRecordAuthorizations.RecordPrivAuthorization export() {
    return export;
  }

  @Override
  public DataRecordAuthorizations.RecordPrivAuthorization create() {
    return create;
  }

  @Override
  public DataRecordAuthorizations.RecordPrivAuthorization checkout() {
    return checkout;
  }

  @Override
  public DataRecordAuthorizations.RecordPrivAuthorization read() {
    return read;
  }

  @Override
  public ImmutableMap<String, DataRecordAuthorizations.RecordAttributeWriteAuthz> writeAuthorizations() {
    return writeAuthorizations;
  }

  @Override
  public ImmutableMap<String, DataRecordAuthorizations.RecordExpressionReadAuthz> readAuthorizations() {
    return readAuthorizations;
  }

  @Override
  public String toString() {
    return "DataRecordAuthorizations{"
        + "queryContext=" + queryContext + ", "
        + "recordId=" + recordId + ", "
        + "export=" + export + ", "
        + "create=" + create + ", "
        + "checkout=" + checkout + ", "
        + "read=" + read + ", "
        + "writeAuthorizations=" + writeAuthorizations + ", "
        + "readAuthorizations=" + readAuthorizations
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any DataRecordAuthorizations implementation, not just this class, and reads the
    // other side through its accessors. The fields here are dereferenced without null checks
    // because build() guarantees all eight are set.
    if (o instanceof DataRecordAuthorizations) {
      DataRecordAuthorizations that = (DataRecordAuthorizations) o;
      return (this.queryContext.equals(that.queryContext()))
           && (this.recordId.equals(that.recordId()))
           && (this.export.equals(that.export()))
           && (this.create.equals(that.create()))
           && (this.checkout.equals(that.checkout()))
           && (this.read.equals(that.read()))
           && (this.writeAuthorizations.equals(that.writeAuthorizations()))
           && (this.readAuthorizations.equals(that.readAuthorizations()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds each field in declaration order: multiply the running value by 1000003, then XOR in
    // the field's hash, with int overflow wrapping silently. For two fields hashing to a and b the
    // result is ((1 * 1000003) ^ a) * 1000003 ^ b. Equal objects therefore always get equal
    // hashes, and reordering these steps changes every hash value.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.queryContext.hashCode();
    h$ *= 1000003;
    h$ ^= this.recordId.hashCode();
    h$ *= 1000003;
    h$ ^= this.export.hashCode();
    h$ *= 1000003;
    h$ ^= this.create.hashCode();
    h$ *= 1000003;
    h$ ^= this.checkout.hashCode();
    h$ *= 1000003;
    h$ ^= this.read.hashCode();
    h$ *= 1000003;
    h$ ^= this.writeAuthorizations.hashCode();
    h$ *= 1000003;
    h$ ^= this.readAuthorizations.hashCode();
    return h$;
  }

  /**
   * Collects properties one at a time. Each single-valued setter throws NullPointerException at
   * once on null, so a property can only be missing at build() time if its setter was never
   * called.
   */
  static final class Builder extends DataRecordAuthorizations.Builder {
    private QueryContext queryContext;
    private RecordID recordId;
    private DataRecordAuthorizations.RecordPrivAuthorization export;
    private DataRecordAuthorizations.RecordPrivAuthorization create;
    private DataRecordAuthorizations.RecordPrivAuthorization checkout;
    private DataRecordAuthorizations.RecordPrivAuthorization read;
    /**
     * For each map, at most one of the pair is in use: the builder field once its builder accessor
     * has been called, otherwise the plain map field.
     */
    private ImmutableMap.Builder<String, DataRecordAuthorizations.RecordAttributeWriteAuthz> writeAuthorizationsBuilder$;
    private ImmutableMap<String, DataRecordAuthorizations.RecordAttributeWriteAuthz> writeAuthorizations;
    private ImmutableMap.Builder<String, DataRecordAuthorizations.RecordExpressionReadAuthz> readAuthorizationsBuilder$;
    private ImmutableMap<String, DataRecordAuthorizations.RecordExpressionReadAuthz> readAuthorizations;

    @Override
    public DataRecordAuthorizations.Builder queryContext(QueryContext queryContext) {
      this.queryContext = Objects.requireNonNull(queryContext, "Null queryContext");
      return this;
    }

    @Override
    public DataRecordAuthorizations.Builder recordId(RecordID recordId) {
      this.recordId = Objects.requireNonNull(recordId, "Null recordId");
      return this;
    }

    @Override
    public DataRecordAuthorizations.Builder export(DataRecordAuthorizations.RecordPrivAuthorization export) {
      this.export = Objects.requireNonNull(export, "Null export");
      return this;
    }

    @Override
    public DataRecordAuthorizations.Builder create(DataRecordAuthorizations.RecordPrivAuthorization create) {
      this.create = Objects.requireNonNull(create, "Null create");
      return this;
    }

    @Override
    public DataRecordAuthorizations.Builder checkout(DataRecordAuthorizations.RecordPrivAuthorization checkout) {
      this.checkout = Objects.requireNonNull(checkout, "Null checkout");
      return this;
    }

    @Override
    public DataRecordAuthorizations.Builder read(DataRecordAuthorizations.RecordPrivAuthorization read) {
      this.read = Objects.requireNonNull(read, "Null read");
      return this;
    }

    @Override
    DataRecordAuthorizations.Builder writeAuthorizations(ImmutableMap<String, DataRecordAuthorizations.RecordAttributeWriteAuthz> writeAuthorizations) {
      Objects.requireNonNull(writeAuthorizations, "Null writeAuthorizations");
      if (this.writeAuthorizationsBuilder$ != null) {
        throw new IllegalStateException("Cannot set writeAuthorizations after calling writeAuthorizationsBuilder()");
      }
      this.writeAuthorizations = writeAuthorizations;
      return this;
    }

    @Override
    ImmutableMap.Builder<String, DataRecordAuthorizations.RecordAttributeWriteAuthz> writeAuthorizationsBuilder() {
      // Created once and then reused, so repeated calls keep adding entries to the same builder.
      if (writeAuthorizationsBuilder$ == null) {
        if (writeAuthorizations == null) {
          writeAuthorizationsBuilder$ = ImmutableMap.builder();
        } else {
          // A map set earlier seeds the new builder, and the map field is cleared so build() reads
          // only the builder. For example, setting {name→A} and then calling
          // writeAuthorizationsBuilder().put("code", B) yields {name→A, code→B}.
          writeAuthorizationsBuilder$ = ImmutableMap.builder();
          writeAuthorizationsBuilder$.putAll(writeAuthorizations);
          writeAuthorizations = null;
        }
      }
      return writeAuthorizationsBuilder$;
    }

    @Override
    DataRecordAuthorizations.Builder readAuthorizations(ImmutableMap<String, DataRecordAuthorizations.RecordExpressionReadAuthz> readAuthorizations) {
      Objects.requireNonNull(readAuthorizations, "Null readAuthorizations");
      if (this.readAuthorizationsBuilder$ != null) {
        throw new IllegalStateException("Cannot set readAuthorizations after calling readAuthorizationsBuilder()");
      }
      this.readAuthorizations = readAuthorizations;
      return this;
    }

    @Override
    ImmutableMap.Builder<String, DataRecordAuthorizations.RecordExpressionReadAuthz> readAuthorizationsBuilder() {
      // Same lazy creation and seeding as writeAuthorizationsBuilder: an earlier map's entries are
      // copied in and that map field is cleared.
      if (readAuthorizationsBuilder$ == null) {
        if (readAuthorizations == null) {
          readAuthorizationsBuilder$ = ImmutableMap.builder();
        } else {
          readAuthorizationsBuilder$ = ImmutableMap.builder();
          readAuthorizationsBuilder$.putAll(readAuthorizations);
          readAuthorizations = null;
        }
      }
      return readAuthorizationsBuilder$;
    }

    @Override
    public DataRecordAuthorizations build() {
      if (writeAuthorizationsBuilder$ != null) {
        // buildOrThrow throws IllegalArgumentException if one key was put twice, for example two
        // entries for the same attribute name. A map set directly is used as given, with no such
        // check.
        writeAuthorizations = writeAuthorizationsBuilder$.buildOrThrow();
      } else if (writeAuthorizations == null) {
        writeAuthorizations = ImmutableMap.of();
      }
      if (readAuthorizationsBuilder$ != null) {
        readAuthorizations = readAuthorizationsBuilder$.buildOrThrow();
      } else if (readAuthorizations == null) {
        readAuthorizations = ImmutableMap.of();
      }
      // Collects every missing name before throwing. For example, with recordId and read unset the
      // message is "Missing required properties: recordId read", each name prefixed by a space.
      if (queryContext == null
          || recordId == null
          || export == null
          || create == null
          || checkout == null
          || read == null) {
        StringBuilder missing = new StringBuilder();
        if (queryContext == null) {
          missing.append(" queryContext");
        }
        if (recordId == null) {
          missing.append(" recordId");
        }
        if (export == null) {
          missing.append(" export");
        }
        if (create == null) {
          missing.append(" create");
        }
        if (checkout == null) {
          missing.append(" checkout");
        }
        if (read == null) {
          missing.append(" read");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder keeps its state after this call, so calling build() again resolves the maps
      // afresh from the same map builder, including any entries added in between.
      return new AutoValue_DataRecordAuthorizations(
          queryContext,
          recordId,
          export,
          create,
          checkout,
          read,
          writeAuthorizations,
          readAuthorizations);
    }
  }

}
