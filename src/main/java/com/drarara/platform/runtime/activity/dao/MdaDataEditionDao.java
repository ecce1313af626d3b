/*
 * Fetches a DataEdition by location name, branch number and edition number through a short-lived
 * repository work unit.
 */
package com.drarara.platform.runtime.activity.dao;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.IWorkUnitFactory;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataEdition;

public class MdaDataEditionDao implements DataEditionDao {

    private final IWorkUnitFactory workUnitFactory;

    public MdaDataEditionDao(final IWorkUnitFactory workUnitFactory) {
        this.workUnitFactory = workUnitFactory;
    }

    @Override
    public DataEdition getDataEdition(final DataEditionID dataEditionID) {
        // Each call opens its own work unit, created with a null argument. The finally block
        // closes it whether the lookup returns or throws.
        IWorkUnit wu = workUnitFactory.createWorkUnit(null);
        try {
            DataEdition dataEdition =
                    RepositoryRealm.getDataEditionByFunctionalID(wu,
                            dataEditionID.getDataLocationName(),
                            dataEditionID.getBranchNumber(),
                            dataEditionID.getEditionNumber());
            return dataEdition;
        } finally {
            wu.close();
        }
    }

}
