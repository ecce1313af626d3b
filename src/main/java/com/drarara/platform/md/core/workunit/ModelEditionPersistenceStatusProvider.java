/*
 * Reports the persistence status and lock of one model edition, identified by UUID, by reading it
 * from the repository realm. Every call to either public instance method opens a new internal work
 * unit and reloads the edition, so the answer reflects the stored state at call time rather than a
 * cached value. A missing edition raises a RuntimeException.
 */
package com.drarara.platform.md.core.workunit;

import com.drarara.commons.mda.persistence.IPersistenceStatusProvider;
import com.drarara.commons.mda.persistence.PersistenceLock;
import com.drarara.commons.mda.persistence.PersistenceStatus;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;

import java.util.UUID;

public class ModelEditionPersistenceStatusProvider implements IPersistenceStatusProvider {

    private RepositoryRealm mRepositoryRealm;
    private UUID mModelEditionUUID;

    public ModelEditionPersistenceStatusProvider(RepositoryRealm pRepositoryRealm, UUID pModelEditionUUID) {
        super();

        mRepositoryRealm = pRepositoryRealm;
        mModelEditionUUID = pModelEditionUUID;
    }

    @Override
    public PersistenceStatus getPersistenceStatus() {

        return modelEditionToPersistenceEditionStatus(getModelEdition().getStatus());
    }

    private ModelEdition getModelEdition() {
        // The work unit is opened as user "INTERNAL" with no authorized lock, purely for this
        // lookup.
        WorkUnit wu = mRepositoryRealm.createWorkUnit("INTERNAL", null);

        ModelEdition modelEdition = mRepositoryRealm.getModelEditionByID(wu, mModelEditionUUID);

        if (modelEdition == null) {
            throw new RuntimeException("ModelEdition with UUID " + mModelEditionUUID + " does not exist");
        }
        return modelEdition;
    }

    public PersistenceLock getPersistenceLock() {

        ModelEdition me = getModelEdition();

        // Only a LOCKED edition yields a lock, carrying the edition's lock UUID; OPEN and CLOSED
        // editions return null.
        if (me.getStatus() == ModelEditionStatus.LOCKED) {
            return new PersistenceLock(me.getLockUUID());
        }

        return null;
    }

    public static PersistenceStatus modelEditionToPersistenceEditionStatus(ModelEditionStatus pModelEditionStatus) {
        // OPEN maps to WRITABLE, and the two other listed values keep their names; any other
        // status throws, and a null status throws NullPointerException from the enum switch.
        switch (pModelEditionStatus) {
        case CLOSED:
            return PersistenceStatus.CLOSED;
        case LOCKED:
            return PersistenceStatus.LOCKED;
        case OPEN:
            return PersistenceStatus.WRITABLE;
        default:
            throw new RuntimeException("Unsupported Status");
        }
    }

}
