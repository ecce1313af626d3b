/*
 * Immutable value implementation of AuthoringContext, plus the builder that creates it. The
 * builder checks each setter as it is called: required setters reject null at once, and the
 * authored record list is copied into an ImmutableList. build() then reports every unset required
 * property in one exception before it calls the private constructor. Instances compare and hash on
 * all five fields. parentRecordHandle is the only field that may be null.
 */
package com.drarara.mdm.dataui.domain.authoring;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.stepper.ParentRecordHandle;

import java.util.List;

import javax.annotation.Nullable;

 final class AutoValue_AuthoringContext extends AuthoringContext {

  /**
   * The only optional property, so equals, hashCode and the builder each treat null as a valid
   * value for it.
   */
  @Nullable
  private final ParentRecordHandle parentRecordHandle;
  private final DataAccessContext dataAccessContext;
  private final ApplicationName applicationName;
  private final ImmutableList<RecordID> authoredRecords;
  private final String authorName;

  /**
   * Only Builder.build() calls this, after it has checked that the four required fields are set,
   * so they are non-null from here on.
   */
  private AutoValue_AuthoringContext(
      @Nullable ParentRecordHandle parentRecordHandle,
      DataAccessContext dataAccessContext,
      ApplicationName applicationName,
      ImmutableList<RecordID> authoredRecords,
      String authorName) {
    this.parentRecordHandle = parentRecordHandle;
    this.dataAccessContext = dataAccessContext;
    this.applicationName = applicationName;
    this.authoredRecords = authoredRecords;
    this.authorName = authorName;
  }

  @Nullable
  @Override
  public ParentRecordHandle getParentRecordHandle() {
    return parentRecordHandle;
  }

  @Override
  public DataAccessContext getDataAccessContext() {
    return dataAccessContext;
  }

  @Override
  public ApplicationName getApplicationName() {
    return applicationName;
  }

  @Override
  public ImmutableList<RecordID> getAuthoredRecords() {
    return authoredRecords;
  }

  @Override
  public String getAuthorName() {
    return authorName;
  }

  @Override
  public String toString() {
    return "AuthoringContext{"
        + "parentRecordHandle=" + parentRecordHandle + ", "
        + "dataAccessContext=" + dataAccessContext + ", "
        + "applicationName=" + applicationName + ", "
        + "authoredRecords=" + authoredRecords + ", "
        + "authorName=" + authorName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AuthoringContext) {
      AuthoringContext that = (AuthoringContext) o;
      // A null handle matches only a null handle. The other fields call equals directly because
      // build() ensures they are non-null. Comparing through the getters lets any AuthoringContext
      // implementation be equal to this one.
      return ((this.parentRecordHandle == null) ? (that.getParentRecordHandle() == null) : this.parentRecordHandle.equals(that.getParentRecordHandle()))
           && (this.dataAccessContext.equals(that.getDataAccessContext()))
           && (this.applicationName.equals(that.getApplicationName()))
           && (this.authoredRecords.equals(that.getAuthoredRecords()))
           && (this.authorName.equals(that.getAuthorName()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and then XORs in the next field's hash. For example, with a
    // null handle the value after the first XOR stays 1000003, because null contributes 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (parentRecordHandle == null) ? 0 : parentRecordHandle.hashCode();
    h$ *= 1000003;
    h$ ^= dataAccessContext.hashCode();
    h$ *= 1000003;
    h$ ^= applicationName.hashCode();
    h$ *= 1000003;
    h$ ^= authoredRecords.hashCode();
    h$ *= 1000003;
    h$ ^= authorName.hashCode();
    return h$;
  }

  static final class Builder extends AuthoringContext.Builder {
    /**
     * Every field starts as null, and null means "not set" for the required properties.
     */
    private ParentRecordHandle parentRecordHandle;
    private DataAccessContext dataAccessContext;
    private ApplicationName applicationName;
    private ImmutableList<RecordID> authoredRecords;
    private String authorName;
    @Override
    public AuthoringContext.Builder parentRecordHandle(@Nullable ParentRecordHandle parentRecordHandle) {
      this.parentRecordHandle = parentRecordHandle;
      return this;
    }
    @Override
    public AuthoringContext.Builder dataAccessContext(DataAccessContext dataAccessContext) {
      // Rejects null here so the failure points at the caller's setter, not at build().
      if (dataAccessContext == null) {
        throw new NullPointerException("Null dataAccessContext");
      }
      this.dataAccessContext = dataAccessContext;
      return this;
    }
    @Override
    public AuthoringContext.Builder applicationName(ApplicationName applicationName) {
      if (applicationName == null) {
        throw new NullPointerException("Null applicationName");
      }
      this.applicationName = applicationName;
      return this;
    }
    @Override
    public AuthoringContext.Builder authoredRecords(List<RecordID> authoredRecords) {
      // Copies the list, so later changes to the caller's list do not reach the built context.
      // Guava's copyOf throws NullPointerException on a null list or null elements.
      // AuthoringContext.builder() presets an empty list, so leaving this unset gives no records.
      this.authoredRecords = ImmutableList.copyOf(authoredRecords);
      return this;
    }
    @Override
    public AuthoringContext.Builder authorName(String authorName) {
      if (authorName == null) {
        throw new NullPointerException("Null authorName");
      }
      this.authorName = authorName;
      return this;
    }
    @Override
    public AuthoringContext build() {
      // Collects the names of all unset required properties before failing. For example, if
      // applicationName and authorName are missing, the message is "Missing required properties:
      // applicationName authorName". authoredRecords can only be missing when the builder did not
      // come from AuthoringContext.builder().
      if (this.dataAccessContext == null
          || this.applicationName == null
          || this.authoredRecords == null
          || this.authorName == null) {
        StringBuilder missing = new StringBuilder();
        if (this.dataAccessContext == null) {
          missing.append(" dataAccessContext");
        }
        if (this.applicationName == null) {
          missing.append(" applicationName");
        }
        if (this.authoredRecords == null) {
          missing.append(" authoredRecords");
        }
        if (this.authorName == null) {
          missing.append(" authorName");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AuthoringContext(
          this.parentRecordHandle,
          this.dataAccessContext,
          this.applicationName,
          this.authoredRecords,
          this.authorName);
    }
  }

}
