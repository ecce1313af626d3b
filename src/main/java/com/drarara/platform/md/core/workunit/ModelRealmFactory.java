/*
 * Creates ModelRealm instances for the model design domain, where a realm qualifier is a model
 * edition UUID string. doCreateRealm parses the qualifier, loads the edition through an internal
 * repository work unit, and builds a realm with a status provider bound to that UUID. The
 * createRealm overloads build the RealmID from the edition's internal ID, and getModelEditionUUID
 * reverses that mapping.
 */
package com.drarara.platform.md.core.workunit;

import com.drarara.commons.mda.core.CachedRealmFactory;
import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.core.IMDARealm;
import com.drarara.commons.mda.core.InvalidRealmQualifierException;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.persistence.IPersistenceStatusProvider;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.util.UUID;

import javax.sql.DataSource;

public class ModelRealmFactory extends CachedRealmFactory {
    private DataSource mDataSource;
    private IMDADomainMetadata mMetadata;
    private RepositoryRealm mRepositoryRealm;

    public ModelRealmFactory(DataSource pDataSource, IMDADomainMetadata pMetadata,
            RepositoryRealm pRepositoryRealm) {
        mDataSource = pDataSource;
        mMetadata = pMetadata;
        mRepositoryRealm = pRepositoryRealm;
    }

    public IMDADomainMetadata getDomainMetadata() {
        return mMetadata;
    }

    @Override
    protected IMDARealm doCreateRealm(String pRealmQualifier) {
        // A null or unparsable qualifier both produce InvalidRealmQualifierException naming the
        // domain; "abc" fails, while "123e4567-e89b-12d3-a456-426614174000" parses.
        if (pRealmQualifier == null) {
            throw new InvalidRealmQualifierException("com.drarara.mda.domain.modeldesign", pRealmQualifier);
        } else {
            UUID modelEditionUuid = null;
            try {
                modelEditionUuid = UUID.fromString(pRealmQualifier);
            } catch (IllegalArgumentException e) {
                throw new InvalidRealmQualifierException("com.drarara.mda.domain.modeldesign", pRealmQualifier);
            }

            IWorkUnit wu = mRepositoryRealm.createWorkUnit("INTERNAL", null);

            // The edition is read once here for the realm's data, while the status provider reads
            // it again on each status or lock query.
            ModelEdition me = mRepositoryRealm.getModelEditionByID(wu, modelEditionUuid);

            ModelEditionPersistenceStatusProvider persStatus = new ModelEditionPersistenceStatusProvider(
                    mRepositoryRealm, modelEditionUuid);

            return createRealm(me, persStatus);
        }
    }
    
    /**
     * Inverse of the RealmID built in createRealm; a RealmID from another domain throws, and a
     * qualifier that is not a UUID makes UUID.fromString throw IllegalArgumentException.
     */
    public static UUID getModelEditionUUID(RealmID pModelRealmID) {
        if (!pModelRealmID.getDomainID().equals("com.drarara.mda.domain.modeldesign")) {
            throw new RuntimeException("Invalid Domain ID");
        } else {
            return UUID.fromString(pModelRealmID.getRealmQualifier());
        }
    }

    /**
     * Lets callers supply their own status provider; the qualifier is the edition's internal ID as
     * a string, the same form doCreateRealm parses.
     */
    public IMDARealm createRealm(ModelEdition me, IPersistenceStatusProvider persStatus) {
        RealmID realmID = new RealmID("com.drarara.mda.domain.modeldesign", me.getInternalID()
                .toString());
        return new ModelRealm(mMetadata, mDataSource, persStatus, realmID,
                me);
    }

    /**
     * Like the other overload, but with a ModelEditionPersistenceStatusProvider bound to the
     * edition's internal ID.
     */
    public IMDARealm createRealm(ModelEdition me) {
        RealmID realmID = new RealmID("com.drarara.mda.domain.modeldesign", me.getInternalID()
                .toString());
        return new ModelRealm(mMetadata, mDataSource, new ModelEditionPersistenceStatusProvider(
                mRepositoryRealm, me.getInternalID()), realmID, me);
    }

    @Override
    public DataSource getDataSource() {
        return mDataSource;
    }
}
