/*
 * Immutable value implementation of DataSet holding metadata and an ordered list of rows, with
 * value equality against any DataSet read through its getters. Its Builder collects rows in a
 * lazily created ImmutableList builder. The instance is only assembled in _build, which
 * DataSet.Builder.build wraps with row validation.
 */
package com.drarara.mdm.dashboard.runtime.infra.sql;

import com.google.common.collect.ImmutableList;

import java.util.Map;

final class AutoValue_DataSet extends DataSet {

  private final DataSetMetadata metadata;
  private final ImmutableList<Map<String, Object>> content;

  private AutoValue_DataSet(
      DataSetMetadata metadata,
      ImmutableList<Map<String, Object>> content) {
    this.metadata = metadata;
    this.content = content;
  }

  @Override
  public DataSetMetadata getMetadata() {
    return metadata;
  }

  @Override
  public ImmutableList<Map<String, Object>> getContent() {
    return content;
  }

  @Override
  public String toString() {
    return "DataSet{metadata=" + metadata + ", content=" + content + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Comparing through getters lets equality hold with any DataSet implementation, not only this
    // class.
    if (o instanceof DataSet that) {
      return metadata.equals(that.getMetadata())
          && content.equals(that.getContent());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Combines both fields as ((1 * 1000003) ^ metadataHash) * 1000003 ^ contentHash, using the
    // same two fields equals compares.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= metadata.hashCode();
    h$ *= 1000003;
    h$ ^= content.hashCode();
    return h$;
  }

  static final class Builder extends DataSet.Builder {
    private DataSetMetadata metadata;
    private ImmutableList.Builder<Map<String, Object>> contentBuilder;
    private ImmutableList<Map<String, Object>> content;
    @Override
    public DataSet.Builder setMetadata(DataSetMetadata metadata) {
      if (metadata == null) {
        throw new NullPointerException("Null metadata");
      }
      this.metadata = metadata;
      return this;
    }
    @Override
    ImmutableList.Builder<Map<String, Object>> contentBuilder() {
      // Created on first use, so a builder that never receives rows never allocates one.
      if (contentBuilder == null) {
        contentBuilder = ImmutableList.builder();
      }
      return contentBuilder;
    }
    @Override
    DataSet _build() {
      // Rows added through contentBuilder take precedence. With none added, content defaults to an
      // empty list, so a data set with zero rows is valid.
      if (contentBuilder != null) {
        content = contentBuilder.build();
      } else if (content == null) {
        content = ImmutableList.of();
      }
      // Metadata is the only required property. Its absence throws IllegalStateException naming
      // it.
      String missing = "";
      if (metadata == null) {
        missing += " metadata";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DataSet(
          metadata,
          content);
    }
  }

}
