/*
 * Adds a list of SemQL expressions to an enricher declared on an entity, with the name and
 * execution scope passed on to EnricherImpl.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricher;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricherExpression;

import java.util.List;

public class SemQLEnricherImpl extends EnricherImpl implements ISemQLEnricher {

  private List<ISemQLEnricherExpression> mExpressions;

  public SemQLEnricherImpl(IEntity pDeclaringEntity, String pName,
      IEnricher.IntegrationJobEnricherConfig enricherExecutionScope) {
    super(pDeclaringEntity, pName, enricherExecutionScope);
  }

  @Override
  public List<ISemQLEnricherExpression> getExpressions() {
    // Null until setExpressions is called; the list passed in is kept as given, not copied.
    return mExpressions;
  }

  public void setExpressions(List<ISemQLEnricherExpression> pExpressions) {
    mExpressions = pExpressions;
  }

  @Override
  public String getPrefixedUniqueName() {
    // Prepends Enricher. to the unique name inherited from EnricherImpl.
    return "Enricher." + getUniqueName();
  }

}
