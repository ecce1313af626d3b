/*
 * Immutable implementation of RestModel. It holds a data location name, a collection of publisher
 * names and an index of named queries keyed by name and view type. Instances are created only
 * through the nested Builder: its setters reject null, and build reports every property still
 * unset before calling the private constructor. Equality and hashing cover all three properties.
 * toBuilder copies the current values into a new builder, so a changed copy can be made without
 * touching this instance.
 */
package com.drarara.mdm.api.domain;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.namedquery.NamedQuery;

import java.util.Collection;

final class AutoValue_RestModel extends RestModel {

  private final DataLocationName dataLocationName;
  private final Collection<String> publisherNames;
  private final ImmutableMap<NamedQueryKey, NamedQuery> namedQueryIndex;

  /**
   * The constructor does no null checks of its own because its only caller is Builder.build, which
   * has already rejected unset properties.
   */
  private AutoValue_RestModel(
      DataLocationName dataLocationName,
      Collection<String> publisherNames,
      ImmutableMap<NamedQueryKey, NamedQuery> namedQueryIndex) {
    this.dataLocationName = dataLocationName;
    // Stores the given collection reference without copying it, so changes the caller later makes
    // to that collection show through publisherNames, equals and hashCode.
    this.publisherNames = publisherNames;
    this.namedQueryIndex = namedQueryIndex;
  }

  @Override
  public DataLocationName dataLocationName() {
    return dataLocationName;
  }

  @Override
  public Collection<String> publisherNames() {
    return publisherNames;
  }

  @Override
  ImmutableMap<NamedQueryKey, NamedQuery> namedQueryIndex() {
    return namedQueryIndex;
  }

  @Override
  public String toString() {
    return "RestModel{"
        + "dataLocationName=" + dataLocationName() + ", "
        + "publisherNames=" + publisherNames() + ", "
        + "namedQueryIndex=" + namedQueryIndex()
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any RestModel, not just this class, and reads the other side through its accessors.
    if (o instanceof RestModel) {
      RestModel that = (RestModel) o;
      return this.dataLocationName.equals(that.dataLocationName())
          && this.publisherNames.equals(that.publisherNames())
          && this.namedQueryIndex.equals(that.namedQueryIndex());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds each property hash in turn by multiplying the running value by 1000003 and then
    // XOR-ing the next hash. Starting from 1, the first step gives 1000003 ^
    // hash(dataLocationName). The field order therefore changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.dataLocationName.hashCode();
    h$ *= 1000003;
    h$ ^= this.publisherNames.hashCode();
    h$ *= 1000003;
    h$ ^= this.namedQueryIndex.hashCode();
    return h$;
  }

  @Override
  public RestModel.Builder toBuilder() {
    return new AutoValue_RestModel.Builder(this);
  }

  /**
   * Mutable builder whose fields stay null until set; build treats null as the sign of a missing
   * property.
   */
  static final class Builder extends RestModel.Builder {
    private DataLocationName dataLocationName;
    private Collection<String> publisherNames;
    private ImmutableMap<NamedQueryKey, NamedQuery> namedQueryIndex;
    Builder() {
    }
    /**
     * Used by toBuilder; it copies all three values through the source's accessors, so the new
     * builder starts fully populated.
     */
    private Builder(RestModel source) {
      this.dataLocationName = source.dataLocationName();
      this.publisherNames = source.publisherNames();
      this.namedQueryIndex = source.namedQueryIndex();
    }
    @Override
    public RestModel.Builder dataLocationName(DataLocationName dataLocationName) {
      if (dataLocationName == null) {
        throw new NullPointerException("Null dataLocationName");
      }
      this.dataLocationName = dataLocationName;
      return this;
    }
    @Override
    public RestModel.Builder publisherNames(Collection<String> publisherNames) {
      if (publisherNames == null) {
        throw new NullPointerException("Null publisherNames");
      }
      this.publisherNames = publisherNames;
      return this;
    }
    @Override
    RestModel.Builder namedQueryIndex(ImmutableMap<NamedQueryKey, NamedQuery> namedQueryIndex) {
      if (namedQueryIndex == null) {
        throw new NullPointerException("Null namedQueryIndex");
      }
      this.namedQueryIndex = namedQueryIndex;
      return this;
    }
    @Override
    public RestModel build() {
      // Collects every missing name before throwing. For example, with only dataLocationName set,
      // the message reads "Missing required properties: publisherNames namedQueryIndex".
      if (this.dataLocationName == null
          || this.publisherNames == null
          || this.namedQueryIndex == null) {
        StringBuilder missing = new StringBuilder();
        if (this.dataLocationName == null) {
          missing.append(" dataLocationName");
        }
        if (this.publisherNames == null) {
          missing.append(" publisherNames");
        }
        if (this.namedQueryIndex == null) {
          missing.append(" namedQueryIndex");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_RestModel(
          this.dataLocationName,
          this.publisherNames,
          this.namedQueryIndex);
    }
  }

}
