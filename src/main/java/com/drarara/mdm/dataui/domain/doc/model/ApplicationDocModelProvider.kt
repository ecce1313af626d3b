package com.drarara.mdm.dataui.domain.doc.model

import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource
import com.drarara.mdm.infra.locale.LocaleContextHolder

/**
 * A documentation metadata provider. This provider can provide the documentation metadata for an application.
 */
interface ApplicationDocModelProvider {
    /**
     * Provides the built documentation metadata for the application designated by [applicationName] in the data
     * location [dataLocationName].
     */
    fun getApplicationDocModel(
        dataLocationName: DataLocationName,
        applicationName: ApplicationName
    ): ApplicationDocModel

    /**
     * Whether the documentation main page has neither diagrams nor documentation text in the current locale.
     */
    fun isDocMainPageEmpty(
        dataLocationName: DataLocationName,
        applicationName: ApplicationName,
        messageSource: MessageSource
    ): Boolean {
        // The model is requested on every call.
        val applicationDocModel = getApplicationDocModel(dataLocationName,applicationName)

        // Any diagram makes the page non-empty without resolving the documentation text.
        if(applicationDocModel.diagrams.isEmpty()){
            // The text is resolved for the current locale, so the answer can differ between
            // locales of the same application.
            val documentation = messageSource.getMessage(
                applicationDocModel.documentation,
                LocaleContextHolder.getLocale()
            )

            // Whitespace-only text counts as empty.
            if(documentation.isBlank()){
                return true;
            }
        }

        return false
    }
}
