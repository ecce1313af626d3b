/*
 * Immutable pair of a hint's content and its slot name. Both values are rejected with a
 * NullPointerException when null, though either may be empty. Equality and hashing use both
 * fields, and equals accepts any ParsedHint by comparing through its accessors.
 */
package com.drarara.mdm.datahub.sqlgen.hints;

final class AutoValue_ParsedHint extends ParsedHint {

  private final String hintContent;

  private final String slotName;

  AutoValue_ParsedHint(
      String hintContent,
      String slotName) {
    if (hintContent == null) {
      throw new NullPointerException("Null hintContent");
    }
    this.hintContent = hintContent;
    if (slotName == null) {
      throw new NullPointerException("Null slotName");
    }
    this.slotName = slotName;
  }

  @Override
  public String hintContent() {
    return hintContent;
  }

  @Override
  public String slotName() {
    return slotName;
  }

  @Override
  public String toString() {
    return "ParsedHint{"
        + "hintContent=" + hintContent + ", "
        + "slotName=" + slotName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ParsedHint) {
      ParsedHint that = (ParsedHint) o;
      return (this.hintContent.equals(that.hintContent()))
           && (this.slotName.equals(that.slotName()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Each field's hash is folded in by multiply-then-xor, so swapping the two values normally
    // changes the result while equal objects still hash alike.
    h *= 1000003;
    h ^= hintContent.hashCode();
    h *= 1000003;
    h ^= slotName.hashCode();
    return h;
  }

}
