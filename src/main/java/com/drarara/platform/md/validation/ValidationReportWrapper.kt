/*
 * Wraps a validation report to pick out the workflow builder link attached to its messages.
 */
package com.drarara.platform.md.validation

import com.drarara.commons.validation.ValidationLink
import com.drarara.commons.validation.ValidationReport
import java.util.Optional

class ValidationReportWrapper(private val report: ValidationReport) {

    companion object {
        const val APP_BUILDER_VALIDATION_LINK_NAME = "Workflow Definitions"
        const val APP_BUILDER_VALIDATION_LINK_LABEL_KEY = "ValidationLink.WorkflowBuilder"
    }

    /**
     * Returns the first message object that is a ValidationLink with the matching name, or an
     * empty Optional when there is none.
     */
    fun nextGenAppBuilderValidationLink(): Optional<ValidationLink> =
        Optional.ofNullable(report.messages
            .map { it.`object` }
            .filterIsInstance<ValidationLink>()
            .filter { it.name == APP_BUILDER_VALIDATION_LINK_NAME }
            .firstOrNull())
}
