/*
 * Builds the frontend validation page URL for a model edition from the server base URL, model
 * name, branch id and edition id, ending in a "-validate" segment.
 */
package com.drarara.mdm.appbuilder.backend.infra

import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import java.net.URL
import kotlin.jvm.JvmStatic

object AppBuilderFrontendUrlProvider {

    @JvmStatic
    fun getValidationReportUrl(
        serverBaseUrl: String,
        modelEditionId: ModelEditionId
    ): URL {
        return URL("${serverBaseUrl}/workflow-builder/${modelEditionId.modelName.value}/${modelEditionId.branchId.value}/${modelEditionId.editionId.value}/-validate")
    }
}
