/*
 * Immutable value holding a potential-match select statement, the metadata that turns each row of
 * its result into a RecordID, and a map of bound expressions. All three values are required, and
 * equality and hashing are defined over all three in declaration order.
 */
package com.drarara.mdm.datahub.sqlgen.match;

import com.drarara.mdm.datahub.sqlgen.id.RecordIdSelectMetadata;

import java.util.Map;

final class AutoValue_FromDualPotentialMatchQuery extends FromDualPotentialMatchQuery {

  private final String select;

  private final RecordIdSelectMetadata potentialMatchRecordIdMetadata;

  private final Map<String, String> boundExpressions;

  AutoValue_FromDualPotentialMatchQuery(
      String select,
      RecordIdSelectMetadata potentialMatchRecordIdMetadata,
      Map<String, String> boundExpressions) {
    // Null checks run in field order, so the first null property is the one named in the
    // NullPointerException message.
    if (select == null) {
      throw new NullPointerException("Null select");
    }
    this.select = select;
    if (potentialMatchRecordIdMetadata == null) {
      throw new NullPointerException("Null potentialMatchRecordIdMetadata");
    }
    this.potentialMatchRecordIdMetadata = potentialMatchRecordIdMetadata;
    if (boundExpressions == null) {
      throw new NullPointerException("Null boundExpressions");
    }
    this.boundExpressions = boundExpressions;
  }

  @Override
  public String select() {
    return select;
  }

  @Override
  public RecordIdSelectMetadata potentialMatchRecordIdMetadata() {
    return potentialMatchRecordIdMetadata;
  }

  @Override
  public Map<String, String> boundExpressions() {
    return boundExpressions;
  }

  @Override
  public String toString() {
    return "FromDualPotentialMatchQuery{"
        + "select=" + select + ", "
        + "potentialMatchRecordIdMetadata=" + potentialMatchRecordIdMetadata + ", "
        + "boundExpressions=" + boundExpressions
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FromDualPotentialMatchQuery) {
      FromDualPotentialMatchQuery that = (FromDualPotentialMatchQuery) o;
      return this.select.equals(that.select())
          && this.potentialMatchRecordIdMetadata.equals(that.potentialMatchRecordIdMetadata())
          && this.boundExpressions.equals(that.boundExpressions());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field, multiplies by 1000003 then XORs in the field's hash,
    // letting int overflow wrap silently. For example, if the first two field hashes were 0, the
    // running value after the second multiply would be 1000003 squared, 1000006000009, which wraps
    // to -721379959 before the third step.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= select.hashCode();
    h$ *= 1000003;
    h$ ^= potentialMatchRecordIdMetadata.hashCode();
    h$ *= 1000003;
    h$ ^= boundExpressions.hashCode();
    return h$;
  }

}
