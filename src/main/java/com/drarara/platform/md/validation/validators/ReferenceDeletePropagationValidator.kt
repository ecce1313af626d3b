/*
 * Inspects one reference per call and collects messages into a fresh report. That report stays
 * empty when the object is not a Reference or no rule is broken. The checks branch on the delete
 * propagation type, and types other than cascade and nullify add nothing. The checks in the
 * nullify branch are independent, so one reference can collect several messages.
 */
package com.drarara.platform.md.validation.validators

import com.drarara.commons.mda.validation.AbstractPropDefValidator
import com.drarara.commons.validation.IValidationContext
import com.drarara.commons.validation.ValidationReport
import com.drarara.platform.md.domain.model.DeletePropagationType
import com.drarara.platform.md.domain.model.OverrideStrategy
import com.drarara.platform.md.domain.model.Reference
import com.drarara.platform.md.validation.messages.ModelValidationMessage

/**
 * Validate references delete propagation :
 * 1. Cascade propagation requires delete to be enabled on the referencing entity.
 * 2. Nullify propagation is forbidden when:
 *    a). the reference is mandatory
 *    b). the referencing entity is a multi pub entity with survivorship rules using
 *        OverrideStrategy NO_OVERRIDE or UNTIL_CONSOLIDATED_VAL_CHANGE
 */
class ReferenceDeletePropagationValidator : AbstractPropDefValidator() {

    override fun validate(obj: Any, context: IValidationContext): ValidationReport {
        val report = ValidationReport()
        if (obj is Reference) {
            if (obj.deletePropagation === DeletePropagationType.CASCADE) {
                if (!obj.fromEntity.isEnableDelete) {
                    report.addMessage(
                        ModelValidationMessage.referenceDeletePropagationCascadeNotPossible(
                            obj
                        )
                    )
                }
            } else if (obj.deletePropagation === DeletePropagationType.NULLIFY) {
                // The mandatory-reference message is raised when the reference is one-to-many.
                if (obj.isOneToMany) {
                    report.addMessage(
                        ModelValidationMessage.referenceDeletePropagationNullifyButReferenceMandatory(
                            obj
                        )
                    )
                }
                if (obj.fromEntity.isMultiPub) {
                    // Both flags are assigned in each branch below before they are read.
                    var hasNoOverrideRules: Boolean
                    var hasOverrideUntilConsolidatedValChange: Boolean
                    // Rules are looked up by the foreign attribute's name, and the result may be
                    // null.
                    val rules = obj.fromEntity.getMatchingSurvivorshipRules(obj.foreignAttribute.name)
                    // If at least one rule is found, validate all rule override policies.
                    // A single rule with OverridePolicy#OverrideUntilConsolidatedValChange is an error.
                    // Same for OverridePolicy#NoOverride.
                    if (rules != null && rules.size > 0) {
                        // With several rules both flags can be true. For example, one NO_OVERRIDE
                        // rule and one UNTIL_CONSOLIDATED_VAL_CHANGE rule yield both messages.
                        hasNoOverrideRules = rules.any { it.overrideStrategy ===  OverrideStrategy.NO_OVERRIDE }
                        hasOverrideUntilConsolidatedValChange = rules.any { it.overrideStrategy === OverrideStrategy.UNTIL_CONSOLIDATED_VAL_CHANGE }
                    } else {
                        // Without matching rules, the entity's default rule decides. A null
                        // default leaves both flags false through the safe call, and a single rule
                        // can set at most one flag.
                        val rule = obj.fromEntity.defaultSurvivorhipRule
                        hasNoOverrideRules = rule?.overrideStrategy === OverrideStrategy.NO_OVERRIDE
                        hasOverrideUntilConsolidatedValChange = rule?.overrideStrategy === OverrideStrategy.UNTIL_CONSOLIDATED_VAL_CHANGE
                    }
                    if (hasNoOverrideRules) {
                        report.addMessage(
                            ModelValidationMessage.referenceDeletePropagationNullifyFromMultiPubEntityWithNoOverride(
                                obj
                            )
                        )
                    }
                    if (hasOverrideUntilConsolidatedValChange) {
                        report.addMessage(
                            ModelValidationMessage.referenceDeletePropagationNullifyFromMultiPubEntityWithOverrideUntilConsolidatedValueChange(
                                obj
                            )
                        )
                    }
                }
            }
        }
        return report
    }
}
