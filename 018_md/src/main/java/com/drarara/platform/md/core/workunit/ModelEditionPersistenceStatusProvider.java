/*
 * Reports the persistence status and lock of one model edition, found by its UUID in the
 * repository realm. Each call to getPersistenceStatus or getPersistenceLock opens a new internal
 * work unit through getModelEdition and reads the edition again, so the answer reflects the
 * repository at call time. A UUID with no matching edition makes both calls throw a
 * RuntimeException.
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
        mRepositoryRealm = pRepositoryRealm;
        mModelEditionUUID = pModelEditionUUID;
    }

    @Override
    public PersistenceStatus getPersistenceStatus() {
        return modelEditionToPersistenceEditionStatus(getModelEdition().getStatus());
    }

    private ModelEdition getModelEdition() {
        // The lookup runs under the user name "INTERNAL" with no authorized lock, and the work
        // unit is dropped once the edition is returned.
        WorkUnit wu = mRepositoryRealm.createWorkUnit("INTERNAL", null);
        ModelEdition modelEdition = mRepositoryRealm.getModelEditionByID(wu, mModelEditionUUID);
        if (modelEdition == null) {
            throw new RuntimeException("ModelEdition with UUID " + mModelEditionUUID + " does not exist");
        } else {
            return modelEdition;
        }
    }
    
    public PersistenceLock getPersistenceLock() {
        ModelEdition me = getModelEdition();
        
        // Only a LOCKED edition yields a lock, carrying the edition's lock UUID; OPEN and CLOSED
        // editions return null, which callers must handle.
        if(me.getStatus() == ModelEditionStatus.LOCKED) {
            return new PersistenceLock(me.getLockUUID());
        } else {
            return null;
        }
    }

    /**
     * OPEN becomes WRITABLE and CLOSED and LOCKED keep their names; any other status reaches the
     * default and throws, and a null argument fails in the switch itself.
     */
    public static PersistenceStatus modelEditionToPersistenceEditionStatus(ModelEditionStatus pModelEditionStatus) {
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
