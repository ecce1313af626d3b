/*
 * Warns about a reference whose split duplicate propagation is RESET_MATCHING; any other mode
 * gives an empty report. If the from or to entity is not fuzzy matched, the setting has no effect
 * and a message says it is ignored. Otherwise the from entity's standard survivorship rules are
 * checked, and any rule with an override strategy adds a single warning that referencing overrides
 * may be lost. Both entities must be set before this runs.
 */
package com.drarara.platform.md.validation.validators;

import com.google.common.collect.ImmutableList;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.OverrideStrategy;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.domain.model.SplitDuplicatePropagationType;
import com.drarara.platform.md.domain.model.StandardSurvivorshipRule;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class ReferenceSplitDuplicatePropagationValidator extends
		AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object object, IValidationContext validationContext) {
		final ValidationReport report = new ValidationReport();
		final Reference ref = (Reference) object;
		if (ref.getSplitDuplicatePropagation()==SplitDuplicatePropagationType.RESET_MATCHING) {
			if (!ref.getFromEntity().isFuzzyMatched() || !ref.getToEntity().isFuzzyMatched()) {
				// no-op for non-matchable table
				report.addMessage(ModelValidationMessage.referenceSplitDuplicatePropagationResetMatchingIgnored(ref));
			} else {
				// Every rule whose strategy is anything but NO_OVERRIDE counts: with three rules
				// of which one overrides, the list holds one name.
				final ImmutableList<String> ruleNamesUsingOverride = ref.getFromEntity().getStandardSurvivorsipRules().stream()
						.filter(r->r.getOverrideStrategy()!=OverrideStrategy.NO_OVERRIDE)
						.map(StandardSurvivorshipRule::getName)
						.collect(GuavaCollectors.toImmutableList());

				// Only emptiness matters, so one overriding rule or ten give the same single
				// message.
				if (!ruleNamesUsingOverride.isEmpty()) {
					report.addMessage(ModelValidationMessage.referenceSplitDuplicatePropagationResetMatchingRisksLoosingReferencingOverrides(ref));
				}
			}

		}
		return report;
	}

}
