/*
 * Returns platform role references for an absolute selector, and unlike MdaCandidateProvider it
 * takes no model supplier or referencing object.
 */
package com.drarara.mdm.appbuilder.backend.core

import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.ModelObjectSelector
import com.drarara.platform.idm.core.xdmrole.PlatformRole

interface PlatformRoleCandidateProvider {
    fun candidates(selector: ModelObjectSelector.ModelAbsolute): Collection<ModelObjectRef<PlatformRole>>

}
