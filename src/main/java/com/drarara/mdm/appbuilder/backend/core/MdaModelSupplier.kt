/*
 * Yields the domain subject model that MdaCandidateProvider candidate lookups are given.
 */
package com.drarara.mdm.appbuilder.backend.core

import com.drarara.commons.mda.domainsubject.IDomainSubject

interface MdaModelSupplier {
    fun mdaModel(): IDomainSubject
}
