package com.drarara.mdm.api.rest.platform.appbuilder;

import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.api.rest.platform.AbstractMdaManager;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;

import lombok.SneakyThrows;

/**
 * Manages exactly one MDA object per data location. There is no create or delete, so getMdaObject
 * must return an existing, non-null object.
 */
@ParametersAndReturnValuesAreNonnullByDefault
abstract class AbstractDataLocationSingletonManager<METADATA_OBJECT, MDA_OBJECT extends IDomainSubject> extends AbstractMdaManager {

    private final MdaRepositoryDao<DataLocation> repositoryDataLocationDao;
    private final Class<MDA_OBJECT> clazz;

    AbstractDataLocationSingletonManager(IRepositoryConfiguredMDAProvider mdaProvider, Class<MDA_OBJECT> clazz) {
        super(checkNotNull(mdaProvider));
        this.clazz = checkNotNull(clazz);
        this.repositoryDataLocationDao = repositoryDao(DataLocation.class);
    }

    abstract METADATA_OBJECT fromMdaObject(MDA_OBJECT mda);

    abstract void toMdaObject(METADATA_OBJECT metadata, MDA_OBJECT mda);

    abstract MDA_OBJECT getMdaObject(DataLocation dataLocation);

    /**
     * Returns the (singleton) object from the given data location
     *
     * @param dataLocation Data location for which the object is requested
     *
     * @return The object for the data location
     */
    @SneakyThrows
    METADATA_OBJECT get(final DataLocation dataLocation) {
        checkNotNull(dataLocation);
        try (final IWorkUnit wu = repositoryWorkUnit()) {
            final DataLocation attached = repositoryDataLocationDao.attach(wu, dataLocation);
            // Conversion happens before the work unit closes, so fromMdaObject may still navigate
            // the attached object.
            return fromMdaObject(getMdaObject(attached));
        }
    }

    /**
     * Upates the object on the given data location
     *
     * @param dataLocation Data location for which the object gets updated
     * @param object The object containing the updated values.
     */
    @SneakyThrows
    void put(final DataLocation dataLocation, METADATA_OBJECT object) {
        checkNotNull(dataLocation);
        checkNotNull(object);
        try (final IWorkUnit wu = repositoryWorkUnit()) {
            final DataLocation attached = repositoryDataLocationDao.attach(wu, dataLocation);
            // The singleton is edited in place and committed by persist in the same work unit.
            // Unlike the resource manager, no hooks run here.
            MDA_OBJECT mda = getMdaObject(attached);
            toMdaObject(object, mda);
            wu.persist();
        }
    }

}
