/*
 * Base type for all dashboard artifacts: a fixed application name plus mutable, nullable YAML
 * content, revision, creation and update tags, and a deleted flag. Subclasses add their own name
 * and define equality on it. The static factories turn DAO records into the matching subclass,
 * copying the stored state straight into the fields.
 */
package com.drarara.mdm.dashboard.builder.core;

import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.dashboard.core.AuditingTag;
import com.drarara.mdm.dashboard.core.RevisionId;
import com.drarara.mdm.dashboard.core.YamlContent;
import com.drarara.mdm.dashboard.core.dao.DashboardObjectRecord;

import java.util.Collection;
import java.util.Set;

import javax.annotation.Nullable;

public abstract class DashboardObject {

  /**
   * Non-null and fixed at construction; subclasses build equals and hashCode on it.
   */
  private final String applicationName;

  @Nullable
  private YamlContent yamlContent;

  @Nullable
  private RevisionId revisionId;

  @Nullable
  private AuditingTag creationTag;

  @Nullable
  private AuditingTag updateTag;

  /**
   * False for objects built in code. The record factory copies the stored value, and the zip
   * exporter skips objects with it set.
   */
  private boolean deleted;

  public DashboardObject(String applicationName) {
    this.applicationName = checkNotNull(applicationName);
  }

  @Nullable
  public YamlContent getYamlContent() {
    return yamlContent;
  }

  public void setYamlContent(@Nullable YamlContent yamlContent) {
    this.yamlContent = yamlContent;
  }

  @Nullable
  public RevisionId getRevisionId() {
    return revisionId;
  }

  public void setRevisionId(@Nullable RevisionId revisionId) {
    this.revisionId = revisionId;
  }

  @Nullable
  public AuditingTag getUpdateTag() {
    return updateTag;
  }

  public void setUpdateTag(@Nullable AuditingTag updateTag) {
    this.updateTag = updateTag;
  }

  public String getApplicationName() {
    return applicationName;
  }

  @Nullable
  public AuditingTag getCreationTag() {
    return creationTag;
  }

  public void setCreationTag(@Nullable AuditingTag creationTag) {
    this.creationTag = creationTag;
  }

  public boolean isDeleted() {
    return deleted;
  }

  public void setDeleted(boolean deleted) {
    this.deleted = deleted;
  }

  /**
   * Picks the subclass from the record's object type, then copies stored state into the fields
   * directly, bypassing setters such as AppInfo.setDeleted.
   */
  @SuppressWarnings("unchecked")
  public static <T extends DashboardObject> T fromDashboardObjectRecord(
      DashboardObjectRecord dashboardObjectRecord) {
    DashboardObject object;
    switch (dashboardObjectRecord.getObjectType()) {
      case APP_INFO:
        object = new AppInfo(dashboardObjectRecord.getApplicationName());
        break;
      case QUERY:
        object =
            new Query(dashboardObjectRecord.getApplicationName(), dashboardObjectRecord.getObjectName());
        break;
      case CHART:
        object =
            new Chart(dashboardObjectRecord.getApplicationName(), dashboardObjectRecord.getObjectName());
        break;
      case DASHBOARD:
        object =
            new Dashboard(dashboardObjectRecord.getApplicationName(), dashboardObjectRecord.getObjectName());
        break;
      case DATA_SOURCE:
        object = new DataSource(dashboardObjectRecord.getApplicationName(),
            dashboardObjectRecord.getObjectName());
        break;
      // Any object type without a case above lands here and throws IllegalStateException.
      default:
        throw new IllegalStateException(
            dashboardObjectRecord.getObjectType() + ": unexpected object type");
    }
    // Done after the switch so every branch receives the same state copy. A null application or
    // object name in the record has already thrown in a constructor's checkNotNull.
    object.yamlContent = dashboardObjectRecord.getYamlContent();
    object.deleted = dashboardObjectRecord.getDeleted();
    object.creationTag = dashboardObjectRecord.getCreationTag();
    object.updateTag = dashboardObjectRecord.getUpdateTag();
    object.revisionId = dashboardObjectRecord.getRevisionId();
    // Unchecked: if the caller's T differs from the built class, ClassCastException appears at the
    // caller's assignment, not here.
    return (T) object;
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  public static <T extends DashboardObject> Set<T> fromDashboardObjectRecords(
      Collection<DashboardObjectRecord> dashboardObjectRecords) {
    // Collecting into a set drops objects that are equal, e.g. two chart records with the same
    // application and chart name yield one Chart.
    return (Set) dashboardObjectRecords.stream().map(r -> fromDashboardObjectRecord(r))
        .collect(GuavaCollectors.toImmutableSet());
  }
  
}
