/*
 * Feeds the base uniqueness check two things: the name of each human-task transition, and, as the
 * objects to compare against, the other human-task transitions leaving the same source node.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.validators.AbstractUnicityValidator;
import com.drarara.platform.md.domain.model.AbstractTransition;
import com.drarara.platform.md.domain.model.HumanTaskTransition;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class HumanTaskTransitionNameValidator extends AbstractUnicityValidator {

	@Override
	protected Object getValueForInvolvedObject(IDomainSubject pInvolvedObject) {
		return ((HumanTaskTransition) pInvolvedObject).getName();
	}

	@Override
	protected Collection<? extends IDomainSubject> getInvolvedObjects(IDomainSubject pSubject, PropDef pPropDef) {
		Set<HumanTaskTransition> transitions = new HashSet<HumanTaskTransition>();
		HumanTaskTransition tt = (HumanTaskTransition) pSubject;

		// A transition without a source node has nothing to clash with, so it gets the empty set.
		if (tt.getFromNode() != null) {
			for (AbstractTransition trans : tt.getFromNode().getOutgoingTransitions()) {
				// Other transition kinds are skipped. The subject itself is excluded so that it is
				// not counted as its own duplicate.
				if (trans instanceof HumanTaskTransition && !trans.equals(pSubject)) {
					transitions.add((HumanTaskTransition) trans);
				}
			}
			return transitions;
		}

		return transitions;
	}
}
