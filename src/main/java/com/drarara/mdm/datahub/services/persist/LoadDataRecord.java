/*
 * Holds an entity name with a map of attribute values for one load record, as an AutoValue type.
 * Every instance is built through create, which accepts PublisherID only as a String or absent and
 * wraps the values read-only through a DataRowValueTransformer. Each with/without method copies
 * the current values into a new HashMap, changes the copy and calls create again, so the check and
 * the transformation apply to every derived record. Typed accessors read the publisher and
 * auditing attributes under fixed key names.
 */
package com.drarara.mdm.datahub.services.persist;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static java.util.Collections.unmodifiableMap;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.DataRowValueTransformer;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

@AutoValue
public abstract class LoadDataRecord {
  private static final DataRowValueTransformer VALUE_TRANSFORMER = new DataRowValueTransformer();

  public abstract EntityName entityName();

  public abstract Map<String, Object> recordValues();

  public static LoadDataRecord forEntity(EntityName entityName) {
    return create(entityName, ImmutableMap.of());
  }

  public static LoadDataRecord create(EntityName entityName, Map<String, Object> recordValues) {
    Object pubIdValue = recordValues.get("PublisherID");
    checkArgument(pubIdValue == null || pubIdValue instanceof java.lang.String);
    // Maps.transformValues returns a view backed by the given map, so the transformer is applied
    // on each read rather than once here.
    return new AutoValue_LoadDataRecord(entityName,
        unmodifiableMap(Maps.transformValues(recordValues, VALUE_TRANSFORMER)));
  }

  /**
   * Returns a new record and leaves this one unchanged; putting null for PublisherID still passes
   * create's check.
   */
  public LoadDataRecord withValue(String attributeName, Object value) {
    Map<String, Object> newValues = new HashMap<>(recordValues());
    newValues.put(attributeName, value);
    return create(entityName(), newValues);
  }

  public LoadDataRecord withPublisherId(String publisherId) {
    return withValue("PublisherID", publisherId);
  }

  public LoadDataRecord withValues(Map<String, Object> additionalValues) {
    Map<String, Object> newValues = new HashMap<>(recordValues());
    newValues.putAll(additionalValues);
    return create(entityName(), newValues);
  }

  public String publisherId() {
    return (String) get("PublisherID");
  }

  @Nullable
  public String creator() {
    return (String) get("Creator");
  }

  @Nullable
  public Date createDate() {
    return (Date) get("CreationDate");
  }

  @Nullable
  public String updator() {
    return (String) get("Updator");
  }

  @Nullable
  public Date updateDate() {
    return (Date) get("UpdateDate");
  }

  /**
   * True as soon as any one of the four auditing values (creator, creation date, updator, update
   * date) is present.
   */
  public boolean containsAuditingAttribute() {
    if (creator() == null && createDate() == null && updator() == null && updateDate() == null) {
      return false;
    } else {
      return true;
    }
  }

  @Nullable
  public Object get(String attributeName) {
    checkNotNull(attributeName);
    return recordValues().get(attributeName);
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public <T> T get(String attributeName, @Nullable T defaultValue) {
    checkNotNull(attributeName);
    Object value = get(attributeName);
    return value == null ? defaultValue : (T) value;
  }

  public LoadDataRecord withOperationId(String operationId) {
    return withValue("OperationID", operationId);
  }

  public LoadDataRecord withUpdateInfo(String updator, Date updDate) {
    return withValue("Updator", updator).withValue("UpdateDate", updDate);
  }

  public LoadDataRecord withCreateInfo(String creator, Date creDate) {
    return withValue("Creator", creator).withValue("CreationDate", creDate);
  }

  /**
   * Names missing from the record are ignored by remove.
   */
  public LoadDataRecord withoutAttributes(Set<String> attributeNamesToRemove) {
    Map<String, Object> newValues = new HashMap<>(recordValues());
    for (String attributeName : attributeNamesToRemove) {
      newValues.remove(attributeName);
    }
    return create(entityName(), newValues);
  }

  /**
   * Removes only Creator and Updator; CreationDate and UpdateDate remain.
   */
  public LoadDataRecord withoutAuditingAttributes() {
    return withoutAttributes(ImmutableSet.of("Creator", "Updator"));
  }

}
