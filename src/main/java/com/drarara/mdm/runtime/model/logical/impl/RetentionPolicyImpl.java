/*
 * Holds a model's retention settings for four kinds of data: source data, source errors, history
 * and deletions, each with a retention type, a time unit and a duration. The constructor fixes the
 * four types. Units, durations, the description and the linked runtime policy are set afterwards
 * and read back as null until then. Per-entity retentions live in a list with no adder here, so
 * callers add to the list returned by getEntityRetentions. The policy's unique name is taken from
 * the model it belongs to.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IEntityRetention;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IRetentionPolicy;
import com.drarara.mdm.runtime.model.logical.IRuntimeRetentionPolicy;
import com.drarara.mdm.runtime.model.logical.RetentionTimeUnit;
import com.drarara.mdm.runtime.model.logical.RetentionType;

import java.util.ArrayList;
import java.util.List;

public class RetentionPolicyImpl implements IRetentionPolicy{

  private RetentionType mSourceDataType;
  private RetentionTimeUnit mSourceDataTimeUnit;
  /**
   * Duration and unit are set by separate setters, so one can be present while the other is still
   * null.
   */
  private Integer mSourceDataDuration;
  private RetentionType mSourceErrorsType;
  private RetentionTimeUnit mSourceErrorsTimeUnit;
  private Integer mSourceErrorsDuration;
  private RetentionType mHistoryType;
  private RetentionTimeUnit mHistoryTimeUnit;
  private Integer mHistoryDuration;
  private RetentionType mDeletionsType;
  private RetentionTimeUnit mDeletionsTimeUnit;
  private Integer mDeletionsDuration;
  private String mDescription;
  private IRuntimeRetentionPolicy mRuntimeRetentionPolicy;
  /**
   * Starts empty, never null. getEntityRetentions hands out this same list, so changes made by
   * callers land here directly.
   */
  private List<IEntityRetention> mEntityRetentions = new ArrayList<>();
  
  /**
   * Final, and used only by getUniqueName.
   */
  private final IModel mModel;
  
  
  public RetentionPolicyImpl(
      RetentionType pSourceDataType,
      RetentionType pSourceErrorsType,
      RetentionType pHistoryType,
      RetentionType pDeletionsType,
      IModel pModel) {
    mSourceDataType = pSourceDataType;
    mSourceErrorsType = pSourceErrorsType;
    mHistoryType = pHistoryType;
    mDeletionsType = pDeletionsType;
    mModel = pModel;
  }

  @Override
  public RetentionType getSourceDataType() {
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

  public RetentionType getSourceErrorsType() {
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

  public RetentionType getHistoryType() {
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

  public RetentionType getDeletionsType() {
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

  public List<IEntityRetention> getEntityRetentions() {
    return mEntityRetentions;
  }

  public String getDescription() {
    return mDescription;
  }

  public void setDescription(String pDescription) {
    mDescription = pDescription;
  }

  /**
   * Returns the runtime policy attached through setRuntimeRetentionPolicy, or null if none has
   * been attached yet.
   */
  public IRuntimeRetentionPolicy asRuntime() {
    return mRuntimeRetentionPolicy;
  }
  
  public void setRuntimeRetentionPolicy(IRuntimeRetentionPolicy pRetentionPolicy) {
    this.mRuntimeRetentionPolicy = pRetentionPolicy;
  }
  
  @Override
  public String getUniqueName() {
    // Uses the owning model's unique name, so two policies of the same model report the same name.
    return mModel.getUniqueName();
  }
  
  @Override
  public String getPrefixedUniqueName() {
    // Unlike the other model elements here, the prefixed name is the constant RetentionPolicy with
    // no unique name appended.
    return "RetentionPolicy";
  }
}
