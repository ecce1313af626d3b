/*
 * Supplies candidate references to domain subjects for a referencing object. Callers first get an
 * MdaModelSupplier for an edition from newModelSupplier, then pass it to candidates along with the
 * model companion and an absolute selector.
 */
package com.drarara.mdm.appbuilder.backend.core

import com.drarara.commons.mda.domainsubject.IDomainSubject
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectCompanion
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.ModelObjectSelector

interface MdaCandidateProvider {
    fun newModelSupplier(modelEditionId: ModelEditionId): MdaModelSupplier

    fun candidates(modelCompanion: ModelObjectCompanion<*>,
                   referencingObject: ModelObject,
                   mdaModelSupplier: MdaModelSupplier,
                   selector: ModelObjectSelector.ModelAbsolute): Collection<ModelObjectRef<IDomainSubject>>



}
