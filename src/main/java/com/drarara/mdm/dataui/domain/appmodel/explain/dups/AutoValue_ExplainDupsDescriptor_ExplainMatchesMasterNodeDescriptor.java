/*
 * Holds the immutable settings for a master node: a display-card value source, a record-ID value
 * source, a detail form name and the detail form itself, all of them required. Values enter only
 * through the nested Builder, whose setters reject null and whose build() refuses to create an
 * instance until all four are set. Equality and hashing use all four fields in declaration order,
 * and ExplainDupsDescriptor's equals and hashCode call these through its master-node field, so a
 * change here changes how those outer values compare.
 */
package com.drarara.mdm.dataui.domain.appmodel.explain.dups;

import com.drarara.mdm.dataui.domain.appmodel.explain.dups.ExplainDupsDescriptor.ExplainMatchesMasterNodeDescriptor;

import com.drarara.mdm.dataui.domain.appmodel.boview.FormContainer;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;
import com.drarara.mdm.dataui.domain.valuesources.RecordIDValueSource;

final class AutoValue_ExplainDupsDescriptor_ExplainMatchesMasterNodeDescriptor extends ExplainDupsDescriptor.ExplainMatchesMasterNodeDescriptor {

  private final DisplayCardValueSource displayCardValueSource;

  private final RecordIDValueSource recordIdValueSource;

  /**
   * Compared with String.equals in equals(), so two descriptors whose form names differ only in
   * case are not equal.
   */
  private final String detailFormName;

  private final FormContainer detailForm;

  /**
   * Reached only from Builder.build(), which has already ensured that no argument is null; equals
   * and hashCode rely on this when they call methods on the fields without checks.
   */
  private AutoValue_ExplainDupsDescriptor_ExplainMatchesMasterNodeDescriptor(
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
    return "ExplainMatchesMasterNodeDescriptor{"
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
    // Matching any ExplainMatchesMasterNodeDescriptor, not just this class, lets another
    // implementation with equal getter values compare as equal; the four checks short-circuit in
    // field order.
    if (o instanceof ExplainMatchesMasterNodeDescriptor) {
      ExplainMatchesMasterNodeDescriptor that = (ExplainMatchesMasterNodeDescriptor) o;
      return this.displayCardValueSource.equals(that.getDisplayCardValueSource())
          && this.recordIdValueSource.equals(that.getRecordIdValueSource())
          && this.detailFormName.equals(that.getDetailFormName())
          && this.detailForm.equals(that.getDetailForm());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The fields are mixed in a fixed order with wrapping int arithmetic; for example, if the
    // display card hashes to 0, h is 1000003 after two steps, and the next multiply, 1000003 *
    // 1000003 = 1000006000009, wraps to -721379959 before the record-ID hash is XOR-ed in.
    int h$ = 1;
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
   * Holds values between setter calls; a setter can be called again to overwrite a value, and each
   * build() call creates a separate instance from the current values.
   */
  static final class Builder extends ExplainDupsDescriptor.ExplainMatchesMasterNodeDescriptor.Builder {
    private DisplayCardValueSource displayCardValueSource;
    private RecordIDValueSource recordIdValueSource;
    private String detailFormName;
    private FormContainer detailForm;
    Builder() {
    }
    @Override
    public ExplainDupsDescriptor.ExplainMatchesMasterNodeDescriptor.Builder displayCardValueSource(DisplayCardValueSource displayCardValueSource) {
      if (displayCardValueSource == null) {
        throw new NullPointerException("Null displayCardValueSource");
      }
      this.displayCardValueSource = displayCardValueSource;
      return this;
    }
    @Override
    public ExplainDupsDescriptor.ExplainMatchesMasterNodeDescriptor.Builder recordIdValueSource(RecordIDValueSource recordIdValueSource) {
      if (recordIdValueSource == null) {
        throw new NullPointerException("Null recordIdValueSource");
      }
      this.recordIdValueSource = recordIdValueSource;
      return this;
    }
    @Override
    public ExplainDupsDescriptor.ExplainMatchesMasterNodeDescriptor.Builder detailFormName(String detailFormName) {
      // Only null is rejected here; any other string is stored exactly as given.
      if (detailFormName == null) {
        throw new NullPointerException("Null detailFormName");
      }
      this.detailFormName = detailFormName;
      return this;
    }
    @Override
    public ExplainDupsDescriptor.ExplainMatchesMasterNodeDescriptor.Builder detailForm(FormContainer detailForm) {
      if (detailForm == null) {
        throw new NullPointerException("Null detailForm");
      }
      this.detailForm = detailForm;
      return this;
    }
    @Override
    public ExplainDupsDescriptor.ExplainMatchesMasterNodeDescriptor build() {
      // All unset properties are gathered into one message rather than failing on the first; if
      // only detailForm was missing, the message is "Missing required properties: detailForm",
      // with one leading space per name.
      if (displayCardValueSource == null
          || recordIdValueSource == null
          || detailFormName == null
          || detailForm == null) {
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
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ExplainDupsDescriptor_ExplainMatchesMasterNodeDescriptor(
          displayCardValueSource,
          recordIdValueSource,
          detailFormName,
          detailForm);
    }
  }

}
