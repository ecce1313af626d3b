/*
 * Gathers runtime entity retentions in insertion order for a target database type fixed at
 * construction.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.runtime.model.logical.IRuntimeEntityRetention;
import com.drarara.mdm.runtime.model.logical.IRuntimeRetentionPolicy;

import java.util.ArrayList;
import java.util.List;

public class RuntimeRetentionPolicyImpl implements IRuntimeRetentionPolicy {
  
  private List<IRuntimeEntityRetention> mEntityRetentions = new ArrayList<>();
  /**
   * Final, so one instance serves a single database type.
   */
  private final DBType targetDBType;
  
  public RuntimeRetentionPolicyImpl(DBType targetDBType) {
	  this.targetDBType = targetDBType;
  }
  
  @Override
  public List<IRuntimeEntityRetention> getEntityRetentions() {
    return mEntityRetentions;
  }
  
  public void addEntityRetention(IRuntimeEntityRetention pRetention) {
    // Appends without checking for duplicates or null. getEntityRetentions returns this same live
    // list, not a copy.
    mEntityRetentions.add(pRetention);
  }

  @Override
  public DBType getTargetDBType() {
	  return targetDBType;
  }
  
}
