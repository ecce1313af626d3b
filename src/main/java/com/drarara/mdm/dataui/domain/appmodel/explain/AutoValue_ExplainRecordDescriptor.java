/*
 * Holds the immutable settings for an explain record screen: its name, the value sources for the
 * record id and the header display card, the title message key, the duplicates descriptor and a
 * flag about transitive match scores. Instances come only from the nested Builder's build(), which
 * checks that each of the five object properties is non-null and that the boolean was set.
 * ExplainRecordDescriptor.builder() presets the boolean to false, so callers of that factory only
 * have to supply the five objects. equals and hashCode cover all six properties.
 */
package com.drarara.mdm.dataui.domain.appmodel.explain;

import com.drarara.mdm.dataui.domain.appmodel.explain.dups.ExplainDupsDescriptor;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;
import com.drarara.mdm.dataui.domain.valuesources.RecordIDValueSource;

final class AutoValue_ExplainRecordDescriptor extends ExplainRecordDescriptor {

  private final ExplainRecordName name;

  private final RecordIDValueSource recordIdValueSource;

  private final MessageKey explainTitle;

  private final DisplayCardValueSource recordHeaderDisplayCardValueSource;

  private final ExplainDupsDescriptor explainDupsDescriptor;

  /**
   * A primitive, so unlike the other fields it cannot be null; whether it was ever supplied is
   * tracked by set$0 in the Builder instead.
   */
  private final boolean entityMatcherUsesTransitiveMatchScore;

  /**
   * Private and does no checking: the null checks live in the Builder setters and in build(),
   * which is its only caller.
   */
  private AutoValue_ExplainRecordDescriptor(
      ExplainRecordName name,
      RecordIDValueSource recordIdValueSource,
      MessageKey explainTitle,
      DisplayCardValueSource recordHeaderDisplayCardValueSource,
      ExplainDupsDescriptor explainDupsDescriptor,
      boolean entityMatcherUsesTransitiveMatchScore) {
    this.name = name;
    this.recordIdValueSource = recordIdValueSource;
    this.explainTitle = explainTitle;
    this.recordHeaderDisplayCardValueSource = recordHeaderDisplayCardValueSource;
    this.explainDupsDescriptor = explainDupsDescriptor;
    this.entityMatcherUsesTransitiveMatchScore = entityMatcherUsesTransitiveMatchScore;
  }

  @Override
  public ExplainRecordName getName() {
    return name;
  }

  @Override
  public RecordIDValueSource getRecordIdValueSource() {
    return recordIdValueSource;
  }

  @Override
  public MessageKey getExplainTitle() {
    return explainTitle;
  }

  @Override
  public DisplayCardValueSource getRecordHeaderDisplayCardValueSource() {
    return recordHeaderDisplayCardValueSource;
  }

  @Override
  public ExplainDupsDescriptor getExplainDupsDescriptor() {
    return explainDupsDescriptor;
  }

  @Override
  public boolean isEntityMatcherUsesTransitiveMatchScore() {
    return entityMatcherUsesTransitiveMatchScore;
  }

  @Override
  public String toString() {
    return "ExplainRecordDescriptor{"
        + "name=" + name + ", "
        + "recordIdValueSource=" + recordIdValueSource + ", "
        + "explainTitle=" + explainTitle + ", "
        + "recordHeaderDisplayCardValueSource=" + recordHeaderDisplayCardValueSource + ", "
        + "explainDupsDescriptor=" + explainDupsDescriptor + ", "
        + "entityMatcherUsesTransitiveMatchScore=" + entityMatcherUsesTransitiveMatchScore
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any ExplainRecordDescriptor, comparing the five objects with equals and the boolean
    // with ==; the fields are known to be non-null, so no null guards are needed.
    if (o instanceof ExplainRecordDescriptor) {
      ExplainRecordDescriptor that = (ExplainRecordDescriptor) o;
      return this.name.equals(that.getName())
          && this.recordIdValueSource.equals(that.getRecordIdValueSource())
          && this.explainTitle.equals(that.getExplainTitle())
          && this.recordHeaderDisplayCardValueSource.equals(that.getRecordHeaderDisplayCardValueSource())
          && this.explainDupsDescriptor.equals(that.getExplainDupsDescriptor())
          && this.entityMatcherUsesTransitiveMatchScore == that.isEntityMatcherUsesTransitiveMatchScore();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each property in declaration order, multiplies by 1000003 and XORs in
    // that property's hash, so the same values in a different order would generally hash
    // differently.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.recordIdValueSource.hashCode();
    h$ *= 1000003;
    h$ ^= this.explainTitle.hashCode();
    h$ *= 1000003;
    h$ ^= this.recordHeaderDisplayCardValueSource.hashCode();
    h$ *= 1000003;
    h$ ^= this.explainDupsDescriptor.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so the boolean
    // contributes the same as its boxed form would.
    h$ ^= this.entityMatcherUsesTransitiveMatchScore ? 1231 : 1237;
    return h$;
  }

  static final class Builder extends ExplainRecordDescriptor.Builder {
    private ExplainRecordName name;
    private RecordIDValueSource recordIdValueSource;
    private MessageKey explainTitle;
    private DisplayCardValueSource recordHeaderDisplayCardValueSource;
    private ExplainDupsDescriptor explainDupsDescriptor;
    private boolean entityMatcherUsesTransitiveMatchScore;
    /**
     * Bit flags for primitive properties that have been set; bit 1 marks
     * entityMatcherUsesTransitiveMatchScore, the only primitive here.
     */
    private byte set$0;
    /**
     * Package-private; code outside the package reaches it through
     * ExplainRecordDescriptor.builder(), which also supplies the boolean default.
     */
    Builder() {
    }
    @Override
    public ExplainRecordDescriptor.Builder name(ExplainRecordName name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public ExplainRecordDescriptor.Builder recordIdValueSource(RecordIDValueSource recordIdValueSource) {
      if (recordIdValueSource == null) {
        throw new NullPointerException("Null recordIdValueSource");
      }
      this.recordIdValueSource = recordIdValueSource;
      return this;
    }
    @Override
    public ExplainRecordDescriptor.Builder explainTitle(MessageKey explainTitle) {
      if (explainTitle == null) {
        throw new NullPointerException("Null explainTitle");
      }
      this.explainTitle = explainTitle;
      return this;
    }
    @Override
    public ExplainRecordDescriptor.Builder recordHeaderDisplayCardValueSource(DisplayCardValueSource recordHeaderDisplayCardValueSource) {
      if (recordHeaderDisplayCardValueSource == null) {
        throw new NullPointerException("Null recordHeaderDisplayCardValueSource");
      }
      this.recordHeaderDisplayCardValueSource = recordHeaderDisplayCardValueSource;
      return this;
    }
    @Override
    public ExplainRecordDescriptor.Builder explainDupsDescriptor(ExplainDupsDescriptor explainDupsDescriptor) {
      if (explainDupsDescriptor == null) {
        throw new NullPointerException("Null explainDupsDescriptor");
      }
      this.explainDupsDescriptor = explainDupsDescriptor;
      return this;
    }
    /**
     * A boolean cannot be checked for null, so the call records itself in set$0 instead; calling
     * it again overwrites the value and leaves the bit set.
     */
    @Override
    public ExplainRecordDescriptor.Builder entityMatcherUsesTransitiveMatchScore(boolean entityMatcherUsesTransitiveMatchScore) {
      this.entityMatcherUsesTransitiveMatchScore = entityMatcherUsesTransitiveMatchScore;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public ExplainRecordDescriptor build() {
      // set$0 != 1 holds exactly when the boolean's bit is clear, since bit 1 is the only one ever
      // set; a Builder from ExplainRecordDescriptor.builder() never fails on this part.
      if (set$0 != 1
          || this.name == null
          || this.recordIdValueSource == null
          || this.explainTitle == null
          || this.recordHeaderDisplayCardValueSource == null
          || this.explainDupsDescriptor == null) {
        // Every missing property is listed in declaration order with a leading space; for example,
        // a builder from ExplainRecordDescriptor.builder() with only name set reports "Missing
        // required properties: recordIdValueSource explainTitle recordHeaderDisplayCardValueSource
        // explainDupsDescriptor".
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.recordIdValueSource == null) {
          missing.append(" recordIdValueSource");
        }
        if (this.explainTitle == null) {
          missing.append(" explainTitle");
        }
        if (this.recordHeaderDisplayCardValueSource == null) {
          missing.append(" recordHeaderDisplayCardValueSource");
        }
        if (this.explainDupsDescriptor == null) {
          missing.append(" explainDupsDescriptor");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" entityMatcherUsesTransitiveMatchScore");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ExplainRecordDescriptor(
          this.name,
          this.recordIdValueSource,
          this.explainTitle,
          this.recordHeaderDisplayCardValueSource,
          this.explainDupsDescriptor,
          this.entityMatcherUsesTransitiveMatchScore);
    }
  }

}
