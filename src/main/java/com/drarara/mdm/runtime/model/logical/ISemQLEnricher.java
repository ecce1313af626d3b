/*
 * An enricher whose work is given as a list of SemQL expressions.
 */
package com.drarara.mdm.runtime.model.logical;

import java.util.List;

public interface ISemQLEnricher extends IEnricher {

	List<ISemQLEnricherExpression> getExpressions();

}
