/*
 * Describes the golden-record node as an immutable value that holds a display card source, a
 * record ID source, a detail form and that form's name. The nested Builder gathers the four values
 * one setter at a time and refuses null in each setter. build() will not construct anything until
 * all four are set, and then passes them to the private constructor. Because no null can reach the
 * constructor, the accessors, equals, hashCode and toString use the fields directly without null
 * checks.
 */
package com.drarara.mdm.dataui.domain.appmodel.explain.dups;

import com.drarara.mdm.dataui.domain.appmodel.explain.dups.ExplainDupsDescriptor.ExplainMatchesGoldenNodeDescriptor;

import com.drarara.mdm.dataui.domain.appmodel.boview.FormContainer;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;
import com.drarara.mdm.dataui.domain.valuesources.RecordIDValueSource;

/**
 * Immutable description of the golden-record node: its display card source, its record ID source,
 * and the detail form with its name. All four are required and none is null once built.
 */
final class AutoValue_ExplainDupsDescriptor_ExplainMatchesGoldenNodeDescriptor extends ExplainDupsDescriptor.ExplainMatchesGoldenNodeDescriptor {

  /**
   * All four fields are final and set once by the constructor. Their declaration order is also the
   * order used by equals, hashCode, toString and the missing-property message.
   */
  private final DisplayCardValueSource displayCardValueSource;

  private final RecordIDValueSource recordIdValueSource;

  /**
   * The name is held apart from detailForm; the two are set by separate builder calls and compared
   * independently in equals.
   */
  private final String detailFormName;

  private final FormContainer detailForm;

  /**
   * Private, so the Builder is the only way to create an instance; the constructor does no checks
   * of its own and relies on build() having already checked every argument.
   */
  private AutoValue_ExplainDupsDescriptor_ExplainMatchesGoldenNodeDescriptor(
      DisplayCardValueSource displayCardValueSource,
      RecordIDValueSource recordIdValueSource,
      String detailFormName,
      FormContainer detailForm) {
    this.displayCardValueSource = displayCardValueSource;
    this.recordIdValueSource = recordIdValueSource;
    this.detailFormName = detailFormName;
    this.detailForm = detailForm;
  }

  @Override
  public DisplayCardValueSource getDisplayCardValueSource() {
    return displayCardValueSource;
  }

  @Override
  public RecordIDValueSource getRecordIdValueSource() {
    return recordIdValueSource;
  }

  @Override
  public String getDetailFormName() {
    return detailFormName;
  }

  @Override
  public FormContainer getDetailForm() {
    return detailForm;
  }

  @Override
  public String toString() {
    // Prints each field through its own toString in declaration order, giving a string of the form
    // ExplainMatchesGoldenNodeDescriptor{displayCardValueSource=..., recordIdValueSource=...,
    // detailFormName=..., detailForm=...}.
    return "ExplainMatchesGoldenNodeDescriptor{"
        + "displayCardValueSource=" + displayCardValueSource + ", "
        + "recordIdValueSource=" + recordIdValueSource + ", "
        + "detailFormName=" + detailFormName + ", "
        + "detailForm=" + detailForm
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The instanceof check ties equality to ExplainMatchesGoldenNodeDescriptor. The master node
    // descriptor has the same four fields but is matched by its own type check, not this one.
    if (o instanceof ExplainMatchesGoldenNodeDescriptor) {
      ExplainMatchesGoldenNodeDescriptor that = (ExplainMatchesGoldenNodeDescriptor) o;
      // Fields are compared in declaration order, and the && chain stops at the first mismatch, so
      // later fields are not compared once one differs.
      return this.displayCardValueSource.equals(that.getDisplayCardValueSource())
          && this.recordIdValueSource.equals(that.getRecordIdValueSource())
          && this.detailFormName.equals(that.getDetailFormName())
          && this.detailForm.equals(that.getDetailForm());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same scheme as the parent descriptor: multiply by 1000003, then XOR in the next field's
    // hash, following declaration order. Equal objects therefore hash alike.
    int h$ = 1;
    // With field hashes a, b, c and d the result is (((1000003 ^ a) * 1000003 ^ b) * 1000003 ^ c)
    // * 1000003 ^ d, computed in int arithmetic that wraps on overflow.
    h$ *= 1000003;
    h$ ^= displayCardValueSource.hashCode();
    h$ *= 1000003;
    h$ ^= recordIdValueSource.hashCode();
    h$ *= 1000003;
    h$ ^= detailFormName.hashCode();
    h$ *= 1000003;
    h$ ^= detailForm.hashCode();
    return h$;
  }

  /**
   * Mutable working state. Each field stays null until its setter is called, and calling a setter
   * again replaces the earlier value before build().
   */
  static final class Builder extends ExplainDupsDescriptor.ExplainMatchesGoldenNodeDescriptor.Builder {
    private DisplayCardValueSource displayCardValueSource;
    private RecordIDValueSource recordIdValueSource;
    private String detailFormName;
    private FormContainer detailForm;
    /**
     * Package-private, so only code in this package can create a builder directly.
     */
    Builder() {
    }
    @Override
    public ExplainDupsDescriptor.ExplainMatchesGoldenNodeDescriptor.Builder displayCardValueSource(DisplayCardValueSource displayCardValueSource) {
      if (displayCardValueSource == null) {
        throw new NullPointerException("Null displayCardValueSource");
      }
      this.displayCardValueSource = displayCardValueSource;
      // Returns this builder so the setters can be chained in any order before build().
      return this;
    }
    @Override
    public ExplainDupsDescriptor.ExplainMatchesGoldenNodeDescriptor.Builder recordIdValueSource(RecordIDValueSource recordIdValueSource) {
      if (recordIdValueSource == null) {
        throw new NullPointerException("Null recordIdValueSource");
      }
      this.recordIdValueSource = recordIdValueSource;
      return this;
    }
    @Override
    public ExplainDupsDescriptor.ExplainMatchesGoldenNodeDescriptor.Builder detailFormName(String detailFormName) {
      // Only null is refused. An empty form name passes and is stored unchanged.
      if (detailFormName == null) {
        throw new NullPointerException("Null detailFormName");
      }
      this.detailFormName = detailFormName;
      return this;
    }
    @Override
    public ExplainDupsDescriptor.ExplainMatchesGoldenNodeDescriptor.Builder detailForm(FormContainer detailForm) {
      if (detailForm == null) {
        throw new NullPointerException("Null detailForm");
      }
      this.detailForm = detailForm;
      return this;
    }
    @Override
    public ExplainDupsDescriptor.ExplainMatchesGoldenNodeDescriptor build() {
      // Missing properties are listed in declaration order before throwing. For example, "Missing
      // required properties: recordIdValueSource detailForm".
      if (displayCardValueSource == null
          || recordIdValueSource == null
          || detailFormName == null
          || detailForm == null) {
        // The message is only assembled on the failure path, so a fully populated builder never
        // builds it.
        StringBuilder missing = new StringBuilder();
        if (displayCardValueSource == null) {
          missing.append(" displayCardValueSource");
        }
        if (recordIdValueSource == null) {
          missing.append(" recordIdValueSource");
        }
        if (detailFormName == null) {
          missing.append(" detailFormName");
        }
        if (detailForm == null) {
          missing.append(" detailForm");
        }
        // Each missing name carries its own leading space, so with only detailForm unset the
        // message reads "Missing required properties: detailForm".
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder keeps its values after build(), so calling build() again returns another
      // descriptor that is equal to this one.
      return new AutoValue_ExplainDupsDescriptor_ExplainMatchesGoldenNodeDescriptor(
          displayCardValueSource,
          recordIdValueSource,
          detailFormName,
          detailForm);
    }
  }

}
