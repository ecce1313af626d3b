/*
 * Lists every WorkflowMetadata constant as a choice entry, keyed by the constant name and labelled
 * through MetaModelI18n in the current locale.
 */
package com.drarara.mdm.appbuilder.backend.core.computed.workflowdefinition

import com.drarara.mdm.appbuilder.backend.core.computed.ComputedValueSupplier
import com.drarara.mdm.appbuilder.backend.i18n.MetaModelI18n
import com.drarara.mdm.infra.locale.LocaleContextHolder
import com.drarara.mdm.metamodel.KeyLabel
import com.drarara.mdm.metamodel.domain.WorkflowMetadata

/**
 * Provides a list of Workflow Metadata names for choice lists.
 */
class WorkflowMetadataNamesSupplier : ComputedValueSupplier() {

    override fun supply(params: List<Any?>): Array<KeyLabel> {
        check(params.isEmpty()) { "No parameter expected" }

        // Entries follow enum declaration order, and the locale is read from LocaleContextHolder
        // for each entry, so labels match the calling context's locale.
        return WorkflowMetadata.entries.map {
            KeyLabel(
                it.name, with(MetaModelI18n) { it.label(
                    LocaleContextHolder.getLocale()
                ) }
            )
        }.toTypedArray()
    }

}
