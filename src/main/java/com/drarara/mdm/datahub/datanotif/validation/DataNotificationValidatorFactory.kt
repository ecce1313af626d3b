/*
 * Holds three providers and passes them, together with a locale, to each new
 * DataNotificationValidator it creates; the internal constructor limits construction to this
 * module.
 */
package com.drarara.mdm.datahub.datanotif.validation

import com.drarara.mdm.datahub.infra.DataAccessModelProvider
import com.drarara.mdm.datahub.infra.DataAccessParserProvider
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider
import java.util.Locale

class DataNotificationValidatorFactory internal constructor(private val dataAccessModelProvider: DataAccessModelProvider,
                                                            private val dataAccessParserProvider: DataAccessParserProvider,
                                                            private val logicalModelProvider: DataLocationLogicalModelProvider) {

    /**
     * Each call builds a new validator, and without an argument the locale is Locale.ROOT, the
     * language-neutral locale.
     */
    fun createValidator(locale: Locale = Locale.ROOT) =
            DataNotificationValidator(dataAccessModelProvider, dataAccessParserProvider, logicalModelProvider, locale)

}
