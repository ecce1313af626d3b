/*
 * Immutable value pairing a potential-match select statement with two RecordIdSelectMetadata
 * values, one for the matched record and one for the potential match. All three are required, and
 * equals and hashCode compare them in the same order. The two metadata fields are distinct, so
 * swapping two different metadata values gives an unequal object.
 */
package com.drarara.mdm.datahub.sqlgen.match;

import com.drarara.mdm.datahub.sqlgen.id.RecordIdSelectMetadata;

final class AutoValue_RecordIdPotentialMatchQuery extends RecordIdPotentialMatchQuery {

  private final String select;

  private final RecordIdSelectMetadata matchedRecordIdMetadata;

  private final RecordIdSelectMetadata potentialMatchRecordIdMetadata;

  AutoValue_RecordIdPotentialMatchQuery(
      String select,
      RecordIdSelectMetadata matchedRecordIdMetadata,
      RecordIdSelectMetadata potentialMatchRecordIdMetadata) {
    // Each property is checked before it is assigned, in parameter order, so a null select is
    // reported even when the metadata arguments are null too.
    if (select == null) {
      throw new NullPointerException("Null select");
    }
    this.select = select;
    if (matchedRecordIdMetadata == null) {
      throw new NullPointerException("Null matchedRecordIdMetadata");
    }
    this.matchedRecordIdMetadata = matchedRecordIdMetadata;
    if (potentialMatchRecordIdMetadata == null) {
      throw new NullPointerException("Null potentialMatchRecordIdMetadata");
    }
    this.potentialMatchRecordIdMetadata = potentialMatchRecordIdMetadata;
  }

  @Override
  public String select() {
    return select;
  }

  @Override
  public RecordIdSelectMetadata matchedRecordIdMetadata() {
    return matchedRecordIdMetadata;
  }

  @Override
  public RecordIdSelectMetadata potentialMatchRecordIdMetadata() {
    return potentialMatchRecordIdMetadata;
  }

  @Override
  public String toString() {
    return "RecordIdPotentialMatchQuery{"
        + "select=" + select + ", "
        + "matchedRecordIdMetadata=" + matchedRecordIdMetadata + ", "
        + "potentialMatchRecordIdMetadata=" + potentialMatchRecordIdMetadata
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the accessors of any RecordIdPotentialMatchQuery. The metadata values are
    // compared with RecordIdSelectMetadata.equals, which checks both the alias map and the type
    // map.
    if (o instanceof RecordIdPotentialMatchQuery) {
      RecordIdPotentialMatchQuery that = (RecordIdPotentialMatchQuery) o;
      return this.select.equals(that.select())
          && this.matchedRecordIdMetadata.equals(that.matchedRecordIdMetadata())
          && this.potentialMatchRecordIdMetadata.equals(that.potentialMatchRecordIdMetadata());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= select.hashCode();
    h$ *= 1000003;
    h$ ^= matchedRecordIdMetadata.hashCode();
    h$ *= 1000003;
    h$ ^= potentialMatchRecordIdMetadata.hashCode();
    return h$;
  }

}
