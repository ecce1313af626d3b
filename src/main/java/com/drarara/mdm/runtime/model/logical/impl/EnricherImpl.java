/*
 * Base class for enrichers declared on an entity, holding the declaring entity, the name, an
 * optional condition and the integration job configuration. That configuration alone decides
 * isActive, and the entity's unique name qualifies the enricher's name.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.IEntity;

public abstract class EnricherImpl implements IEnricher {

  private final IEntity declaringEntity;
  /**
   * The name given to the constructor, returned by getName and toString.
   */
  private final String bame;


  /**
   * Null unless setCondition is called; it is the only field that can change after construction.
   */
  private String mCondition;
  private final IntegrationJobEnricherConfig enricherExecutionScope;

  public EnricherImpl(IEntity pDeclaringEntity, String pName, IntegrationJobEnricherConfig enricherScope) {
    this.declaringEntity = pDeclaringEntity;
    this.bame = pName;
    this.enricherExecutionScope = enricherScope;

  }

  @Override
  public IEntity getDeclaringEntity() {
    return this.declaringEntity;
  }

  @Override
  public String getName() {
    return this.bame;
  }

  @Override
  public IntegrationJobEnricherConfig getIntegrationJobConfig() {
    return enricherExecutionScope;
  }

  @Override
  public boolean isActive() {
    // Active exactly when the job configuration says the enricher is executed in jobs.
    return enricherExecutionScope.isExecutedInJob();
  }

  @Override
  public String toString() {
    return this.bame;
  }

  @Override
  public String getUniqueName() {
    // For example, enricher Normalize on an entity whose unique name is Customer gives
    // Customer.Normalize.
    return getDeclaringEntity().getUniqueName() + "." + getName();
  }

  @Override
  public String getCondition() {
    return mCondition;
  }

  public EnricherImpl setCondition(String pCondition) {
    mCondition = pCondition;
    // Returning this lets calls be chained after construction.
    return this;
  }


}
