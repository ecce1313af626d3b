/*
 * Immutable record of one hint slot found in SQL: the statement keyword it follows, its start
 * offset in the SQL, and its exact text, which is empty when no hint was present. The operation
 * and text are rejected when null, while beginIndex is stored unchecked. equals and hashCode cover
 * all three fields, so two slots at the same offset with different text are distinct map keys even
 * though compareTo orders them as equal.
 */
package com.drarara.mdm.datahub.sqlgen.hints;

final class AutoValue_StatementHintSlot extends StatementHintSlot {

  private final HintableOperation hintedOperation;

  private final int beginIndex;

  private final String text;

  AutoValue_StatementHintSlot(
      HintableOperation hintedOperation,
      int beginIndex,
      String text) {
    if (hintedOperation == null) {
      throw new NullPointerException("Null hintedOperation");
    }
    this.hintedOperation = hintedOperation;
    this.beginIndex = beginIndex;
    if (text == null) {
      throw new NullPointerException("Null text");
    }
    this.text = text;
  }

  @Override
  public HintableOperation hintedOperation() {
    return hintedOperation;
  }

  @Override
  public int beginIndex() {
    return beginIndex;
  }

  @Override
  public String text() {
    return text;
  }

  @Override
  public String toString() {
    return "StatementHintSlot{"
        + "hintedOperation=" + hintedOperation + ", "
        + "beginIndex=" + beginIndex + ", "
        + "text=" + text
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StatementHintSlot) {
      StatementHintSlot that = (StatementHintSlot) o;
      return (this.hintedOperation.equals(that.hintedOperation()))
           && (this.beginIndex == that.beginIndex())
           && (this.text.equals(that.text()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= hintedOperation.hashCode();
    h *= 1000003;
    // The int offset is xored in directly as its own hash, between the operation and the text.
    h ^= beginIndex;
    h *= 1000003;
    h ^= text.hashCode();
    return h;
  }

}
