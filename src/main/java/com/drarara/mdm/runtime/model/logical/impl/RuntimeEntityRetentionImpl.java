/*
 * Describes how retention applies to one entity at runtime. It covers the same four data kinds as
 * the model-level policy (source data, source errors, history and deletions), each with a type,
 * time unit and duration. It also carries the entity's name, physical name, entity type and
 * primary-key physical name, plus three flags for delete support and for golden and master
 * history. Everything except the units and durations is set once in the constructor and cannot
 * change. Units and durations come through setters and stay null until set.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.runtime.model.logical.EntityRetentionType;
import com.drarara.mdm.runtime.model.logical.IRuntimeEntityRetention;
import com.drarara.mdm.runtime.model.logical.RetentionTimeUnit;

public class RuntimeEntityRetentionImpl implements IRuntimeEntityRetention {

  /**
   * The four retention types use EntityRetentionType, not the RetentionType of the model-level
   * policy, and have no setters.
   */
  private EntityRetentionType mSourceDataType;
  private RetentionTimeUnit mSourceDataTimeUnit;
  /**
   * Left null by the constructor; a caller needs to set both the duration and its unit for a data
   * kind, since each has its own setter.
   */
  private Integer mSourceDataDuration;
  private EntityRetentionType mSourceErrorsType;
  private RetentionTimeUnit mSourceErrorsTimeUnit;
  private Integer mSourceErrorsDuration;
  private EntityRetentionType mHistoryType;
  private RetentionTimeUnit mHistoryTimeUnit;
  private Integer mHistoryDuration;
  private EntityRetentionType mDeletionsType;
  private RetentionTimeUnit mDeletionsTimeUnit;
  private Integer mDeletionsDuration;
  /**
   * Entity details are final and assigned straight from constructor arguments with no checks, so
   * null names pass through as given.
   */
  private final String mEntityName;
  private final String mEntityPhysicalName;
  private final EntityType entityType;
  private final String entityPkPhysicalName;
  private final boolean deleteEnabled;
  private final boolean goldenHistorized;
  private final boolean masterHistorized;
  
  
  
  /**
   * Arguments are positional. The four retention types come first in the order source data, source
   * errors, history, deletions. The three booleans at the end map to delete enabled, golden
   * historized and master historized. Swapping two arguments of the same type still compiles but
   * mixes up the settings.
   */
  public RuntimeEntityRetentionImpl(
      EntityRetentionType pSourceDataType,
      EntityRetentionType pSourceErrorsType,
      EntityRetentionType pHistoryType,
      EntityRetentionType pDeletionsType,
      String pEntityName, 
      String pEntityPhysicalName,
      EntityType entityType,
      String entityPkPhysicalName ,
      boolean deleteEnabled,
      boolean goldenHistorized,
      boolean masterHistorized  ) {
    mSourceDataType = pSourceDataType;
    mSourceErrorsType = pSourceErrorsType;
    mHistoryType = pHistoryType;
    mDeletionsType = pDeletionsType;
    mEntityName = pEntityName;
    mEntityPhysicalName = pEntityPhysicalName;
    this.entityType = entityType; 
    this.entityPkPhysicalName = entityPkPhysicalName; 
    this.deleteEnabled= deleteEnabled;  
    this.goldenHistorized = goldenHistorized;  
    this.masterHistorized = masterHistorized;  
  }

  @Override
  public EntityRetentionType getSourceDataType() {
    return mSourceDataType;
  }

  public Integer getSourceDataDuration() {
    return mSourceDataDuration;
  }

  public RetentionTimeUnit getSourceDataUnit() {
    return mSourceDataTimeUnit;
  }

  public void setSourceDataDuration(Integer pSourceDataDuration) {
    mSourceDataDuration = pSourceDataDuration;
  }

  public void setSourceDataUnit(RetentionTimeUnit pSourceDataTimeUnit) {
    mSourceDataTimeUnit = pSourceDataTimeUnit;
  }

  public EntityRetentionType getSourceErrorsType() {
    return mSourceErrorsType;
  }

  public Integer getSourceErrorsDuration() {
    return mSourceErrorsDuration;
  }

  public RetentionTimeUnit getSourceErrorsUnit() {
    return mSourceErrorsTimeUnit;
  }

  public void setSourceErrorsDuration(Integer pSourceErrorsDuration) {
    mSourceErrorsDuration = pSourceErrorsDuration;
  }

  public void setSourceErrorsUnit(RetentionTimeUnit pSourceErrorsTimeUnit) {
    mSourceErrorsTimeUnit = pSourceErrorsTimeUnit;
  }

  public EntityRetentionType getHistoryType() {
    return mHistoryType;
  }

  public Integer getHistoryDuration() {
    return mHistoryDuration;
  }

  public RetentionTimeUnit getHistoryUnit() {
    return mHistoryTimeUnit;
  }

  public void setHistoryDuration(Integer pHistoryDuration) {
    mHistoryDuration = pHistoryDuration;
  }

  public void setHistoryUnit(RetentionTimeUnit pHistoryTimeUnit) {
    mHistoryTimeUnit = pHistoryTimeUnit;
  }

  public EntityRetentionType getDeletionsType() {
    return mDeletionsType;
  }

  public Integer getDeletionsDuration() {
    return mDeletionsDuration;
  }

  public RetentionTimeUnit getDeletionsUnit() {
    return mDeletionsTimeUnit;
  }

  public void setDeletionsDuration(Integer pDeletionsDuration) {
    mDeletionsDuration = pDeletionsDuration;
  }

  public void setDeletionsUnit(RetentionTimeUnit pDeletionsTimeUnit) {
    mDeletionsTimeUnit = pDeletionsTimeUnit;
  }
  
  @Override
  public String getEntityName() {
    return mEntityName;
  }
  @Override
  public String getEntityPhysicalName() {
    return mEntityPhysicalName;
  }
  
  @Override
  public EntityType getEntityType() {
    return entityType;
  }

  @Override
  public String getEntityPkPhysicalName() {
    return entityPkPhysicalName;
  }

  @Override
  public boolean isDeleteEnabled() {
    return deleteEnabled;
  }

  @Override
  public boolean isHistorizeGolden() {
    return goldenHistorized;
  }

  @Override
  public boolean isHistorizeMaster() {
    return masterHistorized;
  }
}
