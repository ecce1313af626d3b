/*
 * Holds one issue of a stepper validation report as an immutable value: a severity and issue type,
 * a required primary and secondary text, optional label, entity, record, display-card and extra
 * data, and a list of action representations. Instances come only from the nested Builder, whose
 * setters reject null for the required properties and whose build method checks that all five
 * required ones are set before calling the private constructor. After that the getters return the
 * stored values unchanged. Equality and hashing use every property, and a null on both sides
 * counts as a match.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import com.google.common.collect.ImmutableList;
import com.drarara.commons.rest.Representation;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.stepper.SimpleStepperValidationReport;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Final, with all fields final and set once in the constructor, so an instance never changes after
 * build returns.
 */
final class AutoValue_StepperValidationReportResource_StepperValidationIssueResource extends StepperValidationReportResource.StepperValidationIssueResource {

  private final SimpleStepperValidationReport.ValidationIssueSeverity level;

  private final SimpleStepperValidationReport.ValidationIssueType issueType;

  private final String issuePrimaryText;

  private final String issueSecondaryText;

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

  @Nullable
  private final Object extraData;

  /**
   * Non-null in every instance, because build rejects a missing actions list; it is the Guava copy
   * made in the builder's actions setter, not the caller's list.
   */
  private final ImmutableList<Representation> actions;

  /**
   * Private and without null checks of its own; the non-null guarantees for level, issueType, both
   * texts and actions rest on Builder.build, the only caller.
   */
  private AutoValue_StepperValidationReportResource_StepperValidationIssueResource(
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
      ImmutableList<Representation> actions) {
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
    this.actions = actions;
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
  public ImmutableList<Representation> getActions() {
    return actions;
  }

  @Override
  public String toString() {
    // Prints every property in declaration order, and unset optional ones appear as "null", e.g.
    // "issueLabel=null".
    return "StepperValidationIssueResource{"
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
        + "actions=" + actions
        + "}";
  }

  /**
   * Accepts any StepperValidationIssueResource, not only this class, and reads the other side
   * through its getters. Two objects built with the same values are therefore equal even if one of
   * them is another implementation.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StepperValidationReportResource.StepperValidationIssueResource) {
      StepperValidationReportResource.StepperValidationIssueResource that = (StepperValidationReportResource.StepperValidationIssueResource) o;
      // The required fields are dereferenced directly because build guarantees they are non-null;
      // each optional field takes the null-safe branch, so null equals only null.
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
          && this.actions.equals(that.getActions());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each property in declaration order, multiplies by 1000003 and XORs in
    // that property's hash, with null optionals adding 0. For example, after the first two steps
    // h$ is 1000003 XOR level.hashCode(). Int overflow simply wraps. The property list matches
    // equals, so equal objects get equal hashes.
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
    h$ ^= this.actions.hashCode();
    return h$;
  }

  /**
   * Mutable and unsynchronized collector of property values. Every setter returns this so calls
   * can be chained, and build can be called more than once, each time creating a new instance from
   * the current values. Setting a property again overwrites the earlier value.
   */
  static final class Builder extends StepperValidationReportResource.StepperValidationIssueResource.Builder {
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
    private ImmutableList<Representation> actions;
    Builder() {
    }
    @Override
    StepperValidationReportResource.StepperValidationIssueResource.Builder level(SimpleStepperValidationReport.ValidationIssueSeverity level) {
      // The required setters throw NullPointerException at the call that passes null, so a bad
      // value is reported where it is supplied rather than later in build.
      if (level == null) {
        throw new NullPointerException("Null level");
      }
      this.level = level;
      return this;
    }
    @Override
    StepperValidationReportResource.StepperValidationIssueResource.Builder issueType(SimpleStepperValidationReport.ValidationIssueType issueType) {
      if (issueType == null) {
        throw new NullPointerException("Null issueType");
      }
      this.issueType = issueType;
      return this;
    }
    @Override
    StepperValidationReportResource.StepperValidationIssueResource.Builder issuePrimaryText(String issuePrimaryText) {
      if (issuePrimaryText == null) {
        throw new NullPointerException("Null issuePrimaryText");
      }
      this.issuePrimaryText = issuePrimaryText;
      return this;
    }
    @Override
    StepperValidationReportResource.StepperValidationIssueResource.Builder issueSecondaryText(String issueSecondaryText) {
      if (issueSecondaryText == null) {
        throw new NullPointerException("Null issueSecondaryText");
      }
      this.issueSecondaryText = issueSecondaryText;
      return this;
    }
    @Override
    StepperValidationReportResource.StepperValidationIssueResource.Builder issueLabel(String issueLabel) {
      // The optional setters accept null, and passing null clears a value set earlier.
      this.issueLabel = issueLabel;
      return this;
    }
    @Override
    StepperValidationReportResource.StepperValidationIssueResource.Builder entityName(String entityName) {
      this.entityName = entityName;
      return this;
    }
    @Override
    StepperValidationReportResource.StepperValidationIssueResource.Builder entityLabel(String entityLabel) {
      this.entityLabel = entityLabel;
      return this;
    }
    @Override
    StepperValidationReportResource.StepperValidationIssueResource.Builder recordId(RecordID recordId) {
      this.recordId = recordId;
      return this;
    }
    @Override
    StepperValidationReportResource.StepperValidationIssueResource.Builder recordDisplayCardValueSource(DisplayCardValueSource recordDisplayCardValueSource) {
      this.recordDisplayCardValueSource = recordDisplayCardValueSource;
      return this;
    }
    @Override
    StepperValidationReportResource.StepperValidationIssueResource.Builder recordDisplayCardDataMap(DataMap recordDisplayCardDataMap) {
      this.recordDisplayCardDataMap = recordDisplayCardDataMap;
      return this;
    }
    @Override
    StepperValidationReportResource.StepperValidationIssueResource.Builder extraData(@Nullable Object extraData) {
      this.extraData = extraData;
      return this;
    }
    @Override
    StepperValidationReportResource.StepperValidationIssueResource.Builder actions(List<Representation> actions) {
      // Guava's copyOf throws NullPointerException for a null list or a null element. The copy is
      // taken now, so later changes to the caller's list never reach the built value.
      this.actions = ImmutableList.copyOf(actions);
      return this;
    }
    @Override
    StepperValidationReportResource.StepperValidationIssueResource build() {
      // Required properties left unset (never set, because their setters reject null) are
      // collected by name, each with a leading space. For example, with level and actions unset
      // the message reads "Missing required properties: level actions".
      if (this.level == null
          || this.issueType == null
          || this.issuePrimaryText == null
          || this.issueSecondaryText == null
          || this.actions == null) {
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
        if (this.actions == null) {
          missing.append(" actions");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Optional properties that were never set are passed as null; the actions list is shared
      // as-is, which is fine because it is immutable.
      return new AutoValue_StepperValidationReportResource_StepperValidationIssueResource(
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
          this.actions);
    }
  }
}
