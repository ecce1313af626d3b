/*
 * Builds a new SemQLModelSupport for each client data map the SemQL editor sends, passing along
 * the services this factory holds.
 */
package com.drarara.mdm.appbuilder.backend.adapter.restapi.semql

import com.drarara.mdm.appbuilder.backend.infra.HelperRegistry
import com.drarara.mdm.appbuilder.backend.services.ModelAccessService
import com.drarara.mdm.appbuilder.backend.services.ModelReferenceResolver
import com.drarara.platform.idm.service.access.AccessApplicationService
import com.drarara.platform.language.semql.restapi.SemQLEditorResource

/**
 * The service dependencies are held here and shared by every support object this factory creates.
 */
class SemQLModelSupportFactory(
    private val accessApplicationService: AccessApplicationService,
    private val modelAccessService: ModelAccessService,
    private val modelReferenceResolver: ModelReferenceResolver,
    private val helpers: HelperRegistry
) : SemQLEditorResource.SemQLModelSupportFactory {

    /**
     * Invalid clientData surfaces here, because the support object reads and checks every setting
     * in its constructor.
     */
    override fun semQLModelSupport(clientData: Map<String, Any?>): SemQLEditorResource.SemQLModelSupport =
        SemQLModelSupport(
            accessApplicationService,
            modelAccessService,
            modelReferenceResolver,
            helpers,
            clientData
        )
}
