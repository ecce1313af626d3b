/*
 * Immutable holder for the three parts of a statistics-gathering rule, built through
 * CustomStatisticsGatheringRule.create. The constructor rejects a null for any part. Equality,
 * hashing and the string form are all based on the contents of those three parts, in one fixed
 * order.
 */
package com.drarara.mdm.datahub.engine.integjob.config.stats.custom;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.datahub.engine.integjob.config.stats.std.AnalyzeStatsConfigDescriptor;
import com.drarara.mdm.datahub.engine.integjob.config.utils.InsertionPointDescriptor;

final class AutoValue_CustomStatisticsGatheringRule extends CustomStatisticsGatheringRule {

  private final ImmutableList<InsertionPointDescriptor> insertionPointDescriptors;

  private final TableNameResolver tableNameResolver;

  private final AnalyzeStatsConfigDescriptor analyzeConfig;

  AutoValue_CustomStatisticsGatheringRule(
      ImmutableList<InsertionPointDescriptor> insertionPointDescriptors,
      TableNameResolver tableNameResolver,
      AnalyzeStatsConfigDescriptor analyzeConfig) {
    // The checks run in parameter order, so the first null argument sets the exception message.
    // Throwing aborts construction, so an object with some fields assigned is never returned.
    if (insertionPointDescriptors == null) {
      throw new NullPointerException("Null insertionPointDescriptors");
    }
    this.insertionPointDescriptors = insertionPointDescriptors;
    if (tableNameResolver == null) {
      throw new NullPointerException("Null tableNameResolver");
    }
    this.tableNameResolver = tableNameResolver;
    if (analyzeConfig == null) {
      throw new NullPointerException("Null analyzeConfig");
    }
    this.analyzeConfig = analyzeConfig;
  }

  @Override
  public ImmutableList<InsertionPointDescriptor> getInsertionPointDescriptors() {
    return insertionPointDescriptors;
  }

  @Override
  public TableNameResolver getTableNameResolver() {
    return tableNameResolver;
  }

  @Override
  public AnalyzeStatsConfigDescriptor getAnalyzeConfig() {
    return analyzeConfig;
  }

  @Override
  public String toString() {
    // Produces, for example, "CustomStatisticsGatheringRule{insertionPointDescriptors=[...],
    // tableNameResolver=SimpleTableNameResolver [tableName=T], analyzeConfig=...}".
    return "CustomStatisticsGatheringRule{"
        + "insertionPointDescriptors=" + insertionPointDescriptors + ", "
        + "tableNameResolver=" + tableNameResolver + ", "
        + "analyzeConfig=" + analyzeConfig
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any CustomStatisticsGatheringRule and reads it through its getters. Equality then
    // depends on each part's own equals, which for the two shown resolvers compares only their
    // single string.
    if (o instanceof CustomStatisticsGatheringRule) {
      CustomStatisticsGatheringRule that = (CustomStatisticsGatheringRule) o;
      return this.insertionPointDescriptors.equals(that.getInsertionPointDescriptors())
          && this.tableNameResolver.equals(that.getTableNameResolver())
          && this.analyzeConfig.equals(that.getAnalyzeConfig());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the fields in the same order equals compares them. With field hashes a, b and c, the
    // result is ((1000003 ^ a) * 1000003 ^ b) * 1000003 ^ c, and int overflow wraps silently.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= insertionPointDescriptors.hashCode();
    h$ *= 1000003;
    h$ ^= tableNameResolver.hashCode();
    h$ *= 1000003;
    h$ ^= analyzeConfig.hashCode();
    return h$;
  }

}
