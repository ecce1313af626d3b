package com.drarara.mdm.datahub.sqlgen.match;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.datahub.sqlgen.id.RecordIdSelectMetadata;

import java.util.Map;

/**
 * Select query for searching potential matching records between a {@code FROM DUAL} query and a
 * existing record.
 *
 */
@AutoValue
public abstract class FromDualPotentialMatchQuery {

  /** Select query. */
  public abstract String select();

  /** @return meta-data for constructing a {@link RecordID} from a row of the result set. */
  public abstract RecordIdSelectMetadata potentialMatchRecordIdMetadata();

  /**
   * Map of string keys to string values, kept as passed in; null is rejected at creation.
   */
  public abstract Map<String, String> boundExpressions();

  /**
   * A null argument makes construction throw NullPointerException.
   */
  public static FromDualPotentialMatchQuery create(final String select,
      final RecordIdSelectMetadata potentialMatchRecordIdMetadata,
      final Map<String, String> boundExpressions) {
    return new AutoValue_FromDualPotentialMatchQuery(select, potentialMatchRecordIdMetadata,
        boundExpressions);
  }
}
