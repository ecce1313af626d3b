/*
 * AbstractEnricher subclass holding an ordered list of SemQLEnricherExpression entries. The list
 * starts empty, and the getter returns this same list, not a copy.
 */
package com.drarara.mdm.datahub.admin.model;

import java.util.ArrayList;
import java.util.List;

public class SemQLEnricher extends AbstractEnricher 
{

	protected List<SemQLEnricherExpression> semQlEnricherExpressions = new ArrayList<>();

	public SemQLEnricher() {
	}

	public List<SemQLEnricherExpression> getSemQlEnricherExpressions() {
		return semQlEnricherExpressions;
	}

	public void setSemQlEnricherExpressions(List<SemQLEnricherExpression> semQlEnricherExpressions) {
		this.semQlEnricherExpressions = semQlEnricherExpressions;
	}
}
