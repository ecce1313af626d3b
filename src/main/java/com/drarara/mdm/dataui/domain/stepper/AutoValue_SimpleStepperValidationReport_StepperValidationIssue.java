/*
 * Represents one validation issue found by the stepper: its severity, type, two required texts, an
 * optional label, optional entity and record details, an opaque extra payload and the validation
 * phase it arose in. Instances are created only through the nested Builder, whose build call
 * checks that the five required properties are present; the private constructor itself checks
 * nothing. toBuilder copies an existing issue's values back into a fresh Builder, so a variant can
 * be built while the original stays unchanged. equals and hashCode cover all twelve properties and
 * treat null in the optional ones as a value of its own.
 */
package com.drarara.mdm.dataui.domain.stepper;

import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;
import com.drarara.mdm.dataui.restapi.authoring.ValidationPhase;

import javax.annotation.Nullable;

final class AutoValue_SimpleStepperValidationReport_StepperValidationIssue extends SimpleStepperValidationReport.StepperValidationIssue {

  private final SimpleStepperValidationReport.ValidationIssueSeverity level;

  private final SimpleStepperValidationReport.ValidationIssueType issueType;

  private final String issuePrimaryText;

  private final String issueSecondaryText;

  /**
   * Fields from here through extraData may be null; equals treats two nulls as equal, and hashCode
   * folds a null in as 0.
   */
  @Nullable
  private final String issueLabel;

  @Nullable
  private final String entityName;

  @Nullable
  private final String entityLabel;

  @Nullable
  private final RecordID recordId;

  @Nullable
  private final DisplayCardValueSource recordDisplayCardValueSource;

  @Nullable
  private final DataMap recordDisplayCardDataMap;

  /**
   * Typed only as Object, so the equality and hashing of an issue depend on whatever equals and
   * hashCode the stored payload provides.
   */
  @Nullable
  private final Object extraData;

  /**
   * Required like level; build fails if it was never set.
   */
  private final ValidationPhase validationPhase;

  /**
   * Private, so the only way to obtain an instance in this code is Builder.build, which has
   * already rejected missing required values.
   */
  private AutoValue_SimpleStepperValidationReport_StepperValidationIssue(
      SimpleStepperValidationReport.ValidationIssueSeverity level,
      SimpleStepperValidationReport.ValidationIssueType issueType,
      String issuePrimaryText,
      String issueSecondaryText,
      @Nullable String issueLabel,
      @Nullable String entityName,
      @Nullable String entityLabel,
      @Nullable RecordID recordId,
      @Nullable DisplayCardValueSource recordDisplayCardValueSource,
      @Nullable DataMap recordDisplayCardDataMap,
      @Nullable Object extraData,
      ValidationPhase validationPhase) {
    this.level = level;
    this.issueType = issueType;
    this.issuePrimaryText = issuePrimaryText;
    this.issueSecondaryText = issueSecondaryText;
    this.issueLabel = issueLabel;
    this.entityName = entityName;
    this.entityLabel = entityLabel;
    this.recordId = recordId;
    this.recordDisplayCardValueSource = recordDisplayCardValueSource;
    this.recordDisplayCardDataMap = recordDisplayCardDataMap;
    this.extraData = extraData;
    this.validationPhase = validationPhase;
  }

  @Override
  public SimpleStepperValidationReport.ValidationIssueSeverity getLevel() {
    return level;
  }

  @Override
  public SimpleStepperValidationReport.ValidationIssueType getIssueType() {
    return issueType;
  }

  @Override
  public String getIssuePrimaryText() {
    return issuePrimaryText;
  }

  @Override
  public String getIssueSecondaryText() {
    return issueSecondaryText;
  }

  @Nullable
  @Override
  public String getIssueLabel() {
    return issueLabel;
  }

  @Nullable
  @Override
  public String getEntityName() {
    return entityName;
  }

  @Nullable
  @Override
  public String getEntityLabel() {
    return entityLabel;
  }

  @Nullable
  @Override
  public RecordID getRecordId() {
    return recordId;
  }

  @Nullable
  @Override
  public DisplayCardValueSource getRecordDisplayCardValueSource() {
    return recordDisplayCardValueSource;
  }

  @Nullable
  @Override
  public DataMap getRecordDisplayCardDataMap() {
    return recordDisplayCardDataMap;
  }

  @Nullable
  @Override
  public Object getExtraData() {
    return extraData;
  }

  @Override
  public ValidationPhase getValidationPhase() {
    return validationPhase;
  }

  @Override
  public String toString() {
    // Null optional fields are printed as the text null by string concatenation rather than
    // causing an error.
    return "StepperValidationIssue{"
        + "level=" + level + ", "
        + "issueType=" + issueType + ", "
        + "issuePrimaryText=" + issuePrimaryText + ", "
        + "issueSecondaryText=" + issueSecondaryText + ", "
        + "issueLabel=" + issueLabel + ", "
        + "entityName=" + entityName + ", "
        + "entityLabel=" + entityLabel + ", "
        + "recordId=" + recordId + ", "
        + "recordDisplayCardValueSource=" + recordDisplayCardValueSource + ", "
        + "recordDisplayCardDataMap=" + recordDisplayCardDataMap + ", "
        + "extraData=" + extraData + ", "
        + "validationPhase=" + validationPhase
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any implementation of StepperValidationIssue is accepted and read through its getters, so
    // equality does not require the same concrete class.
    if (o instanceof SimpleStepperValidationReport.StepperValidationIssue) {
      SimpleStepperValidationReport.StepperValidationIssue that = (SimpleStepperValidationReport.StepperValidationIssue) o;
      // Required fields are compared directly because build guarantees them; each optional field
      // is null-checked first, so an issue with no label equals another with no label but not one
      // whose label is set.
      return this.level.equals(that.getLevel())
          && this.issueType.equals(that.getIssueType())
          && this.issuePrimaryText.equals(that.getIssuePrimaryText())
          && this.issueSecondaryText.equals(that.getIssueSecondaryText())
          && (this.issueLabel == null ? that.getIssueLabel() == null : this.issueLabel.equals(that.getIssueLabel()))
          && (this.entityName == null ? that.getEntityName() == null : this.entityName.equals(that.getEntityName()))
          && (this.entityLabel == null ? that.getEntityLabel() == null : this.entityLabel.equals(that.getEntityLabel()))
          && (this.recordId == null ? that.getRecordId() == null : this.recordId.equals(that.getRecordId()))
          && (this.recordDisplayCardValueSource == null ? that.getRecordDisplayCardValueSource() == null : this.recordDisplayCardValueSource.equals(that.getRecordDisplayCardValueSource()))
          && (this.recordDisplayCardDataMap == null ? that.getRecordDisplayCardDataMap() == null : this.recordDisplayCardDataMap.equals(that.getRecordDisplayCardDataMap()))
          && (this.extraData == null ? that.getExtraData() == null : this.extraData.equals(that.getExtraData()))
          && this.validationPhase.equals(that.getValidationPhase());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running value by 1000003 and XORs in the next field's hash, in the
    // same field order as equals; for example, starting from 1 the first step gives 1000003 before
    // the severity hash is mixed in. Int overflow simply wraps around.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.level.hashCode();
    h$ *= 1000003;
    h$ ^= this.issueType.hashCode();
    h$ *= 1000003;
    h$ ^= this.issuePrimaryText.hashCode();
    h$ *= 1000003;
    h$ ^= this.issueSecondaryText.hashCode();
    h$ *= 1000003;
    h$ ^= (issueLabel == null) ? 0 : this.issueLabel.hashCode();
    h$ *= 1000003;
    h$ ^= (entityName == null) ? 0 : this.entityName.hashCode();
    h$ *= 1000003;
    h$ ^= (entityLabel == null) ? 0 : this.entityLabel.hashCode();
    h$ *= 1000003;
    h$ ^= (recordId == null) ? 0 : this.recordId.hashCode();
    h$ *= 1000003;
    h$ ^= (recordDisplayCardValueSource == null) ? 0 : this.recordDisplayCardValueSource.hashCode();
    h$ *= 1000003;
    h$ ^= (recordDisplayCardDataMap == null) ? 0 : this.recordDisplayCardDataMap.hashCode();
    h$ *= 1000003;
    h$ ^= (extraData == null) ? 0 : this.extraData.hashCode();
    h$ *= 1000003;
    h$ ^= this.validationPhase.hashCode();
    return h$;
  }

  @Override
  SimpleStepperValidationReport.StepperValidationIssue.Builder toBuilder() {
    // The new builder receives this issue's current values, so calling setters and build on it
    // produces a separate instance and never alters this one.
    return new AutoValue_SimpleStepperValidationReport_StepperValidationIssue.Builder(this);
  }

  /**
   * Mutable holder that collects values one setter at a time; each setter returns the same builder
   * so calls can be chained.
   */
  static final class Builder extends SimpleStepperValidationReport.StepperValidationIssue.Builder {
    private SimpleStepperValidationReport.ValidationIssueSeverity level;
    private SimpleStepperValidationReport.ValidationIssueType issueType;
    private String issuePrimaryText;
    private String issueSecondaryText;
    private String issueLabel;
    private String entityName;
    private String entityLabel;
    private RecordID recordId;
    private DisplayCardValueSource recordDisplayCardValueSource;
    private DataMap recordDisplayCardDataMap;
    private Object extraData;
    private ValidationPhase validationPhase;
    /**
     * Starts with every property null, so all five required ones must be set before build
     * succeeds.
     */
    Builder() {
    }
    /**
     * Copies every property, including nulls in the optional ones, straight from the source's
     * getters.
     */
    private Builder(SimpleStepperValidationReport.StepperValidationIssue source) {
      this.level = source.getLevel();
      this.issueType = source.getIssueType();
      this.issuePrimaryText = source.getIssuePrimaryText();
      this.issueSecondaryText = source.getIssueSecondaryText();
      this.issueLabel = source.getIssueLabel();
      this.entityName = source.getEntityName();
      this.entityLabel = source.getEntityLabel();
      this.recordId = source.getRecordId();
      this.recordDisplayCardValueSource = source.getRecordDisplayCardValueSource();
      this.recordDisplayCardDataMap = source.getRecordDisplayCardDataMap();
      this.extraData = source.getExtraData();
      this.validationPhase = source.getValidationPhase();
    }
    @Override
    public SimpleStepperValidationReport.StepperValidationIssue.Builder level(SimpleStepperValidationReport.ValidationIssueSeverity level) {
      // Required setters fail fast with NullPointerException on null, so a bad value is reported
      // at the call that passed it rather than later in build.
      if (level == null) {
        throw new NullPointerException("Null level");
      }
      this.level = level;
      return this;
    }
    @Override
    public SimpleStepperValidationReport.StepperValidationIssue.Builder issueType(SimpleStepperValidationReport.ValidationIssueType issueType) {
      if (issueType == null) {
        throw new NullPointerException("Null issueType");
      }
      this.issueType = issueType;
      return this;
    }
    @Override
    public SimpleStepperValidationReport.StepperValidationIssue.Builder issuePrimaryText(String issuePrimaryText) {
      if (issuePrimaryText == null) {
        throw new NullPointerException("Null issuePrimaryText");
      }
      this.issuePrimaryText = issuePrimaryText;
      return this;
    }
    @Override
    public SimpleStepperValidationReport.StepperValidationIssue.Builder issueSecondaryText(String issueSecondaryText) {
      if (issueSecondaryText == null) {
        throw new NullPointerException("Null issueSecondaryText");
      }
      this.issueSecondaryText = issueSecondaryText;
      return this;
    }
    @Override
    public SimpleStepperValidationReport.StepperValidationIssue.Builder issueLabel(@Nullable String issueLabel) {
      // Optional setters accept null, which also clears a value copied in through toBuilder.
      this.issueLabel = issueLabel;
      return this;
    }
    @Override
    public SimpleStepperValidationReport.StepperValidationIssue.Builder entityName(@Nullable String entityName) {
      this.entityName = entityName;
      return this;
    }
    @Override
    public SimpleStepperValidationReport.StepperValidationIssue.Builder entityLabel(@Nullable String entityLabel) {
      this.entityLabel = entityLabel;
      return this;
    }
    @Override
    public SimpleStepperValidationReport.StepperValidationIssue.Builder recordId(@Nullable RecordID recordId) {
      this.recordId = recordId;
      return this;
    }
    @Override
    public SimpleStepperValidationReport.StepperValidationIssue.Builder recordDisplayCardValueSource(@Nullable DisplayCardValueSource recordDisplayCardValueSource) {
      this.recordDisplayCardValueSource = recordDisplayCardValueSource;
      return this;
    }
    @Override
    public SimpleStepperValidationReport.StepperValidationIssue.Builder recordDisplayCardDataMap(@Nullable DataMap recordDisplayCardDataMap) {
      this.recordDisplayCardDataMap = recordDisplayCardDataMap;
      return this;
    }
    @Override
    public SimpleStepperValidationReport.StepperValidationIssue.Builder extraData(@Nullable Object extraData) {
      // Stored as given with no type check, so readers of getExtraData must know what kind of
      // object to expect.
      this.extraData = extraData;
      return this;
    }
    @Override
    public SimpleStepperValidationReport.StepperValidationIssue.Builder validationPhase(ValidationPhase validationPhase) {
      if (validationPhase == null) {
        throw new NullPointerException("Null validationPhase");
      }
      this.validationPhase = validationPhase;
      return this;
    }
    @Override
    public SimpleStepperValidationReport.StepperValidationIssue build() {
      // build can only meet a required property that was never set, because the setters already
      // refuse null. The message names each missing one after a space; for example, if only level
      // and validationPhase were set it reads Missing required properties: issueType
      // issuePrimaryText issueSecondaryText.
      if (this.level == null
          || this.issueType == null
          || this.issuePrimaryText == null
          || this.issueSecondaryText == null
          || this.validationPhase == null) {
        StringBuilder missing = new StringBuilder();
        if (this.level == null) {
          missing.append(" level");
        }
        if (this.issueType == null) {
          missing.append(" issueType");
        }
        if (this.issuePrimaryText == null) {
          missing.append(" issuePrimaryText");
        }
        if (this.issueSecondaryText == null) {
          missing.append(" issueSecondaryText");
        }
        if (this.validationPhase == null) {
          missing.append(" validationPhase");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Builder fields are not reset, so the builder can be changed and built again; instances
      // already returned keep the values they were given.
      return new AutoValue_SimpleStepperValidationReport_StepperValidationIssue(
          this.level,
          this.issueType,
          this.issuePrimaryText,
          this.issueSecondaryText,
          this.issueLabel,
          this.entityName,
          this.entityLabel,
          this.recordId,
          this.recordDisplayCardValueSource,
          this.recordDisplayCardDataMap,
          this.extraData,
          this.validationPhase);
    }
  }

}
