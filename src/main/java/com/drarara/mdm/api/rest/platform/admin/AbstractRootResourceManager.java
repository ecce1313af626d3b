/*
 * Gives admin REST resources shared read and write access to repository domain objects, converting
 * between a metadata form and a repository object through two abstract mappings that subclasses
 * supply. Reads go through a repository DAO keyed by an identifying property and map each object
 * with fromMdaObject. Writes open a repository work unit, apply toMdaObject and call persist as
 * the last step. put updates the object with the same name or creates one, while putAll replaces
 * the whole set.
 */
package com.drarara.mdm.api.rest.platform.admin;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableList;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.api.rest.platform.AbstractMdaManager;
import com.drarara.mdm.api.rest.platform.NamedMetadata;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;

import java.util.Collection;
import java.util.Optional;

@ParametersAndReturnValuesAreNonnullByDefault
public abstract class AbstractRootResourceManager<METADATA_OBJECT extends NamedMetadata, MDA_OBJECT extends IDomainSubject> extends AbstractMdaManager {
    
    private final MdaRepositoryDao<MDA_OBJECT> repositoryDao;

    /**
     * Defaults the identifying property to "Name", so name lookups match that property.
     */
    AbstractRootResourceManager(IRepositoryConfiguredMDAProvider mdaProvider, Class<MDA_OBJECT> clazz) {
        this(mdaProvider, clazz,"Name");
    }

    AbstractRootResourceManager(IRepositoryConfiguredMDAProvider mdaProvider, Class<MDA_OBJECT> clazz,String identifyingPropertyName) {
        super(mdaProvider);
        repositoryDao = repositoryDao(clazz,identifyingPropertyName);
    }

    /**
     * Turns a repository object into its metadata form; getAll and get both use it.
     */
    abstract METADATA_OBJECT fromMdaObject(MDA_OBJECT mdaObject);

    /**
     * Copies metadata fields onto an existing repository object in place. put calls it on a found
     * or newly created object, and putAll calls it on each new object.
     */
    abstract void toMdaObject(METADATA_OBJECT metadataObject, MDA_OBJECT mdaObject);

    Collection<METADATA_OBJECT> getAll() {
        return repositoryDao.getAll().stream().map(this::fromMdaObject).collect(toImmutableList());
    }

    Collection<String> getAllNames() {
        // Display names are read straight from the repository objects, so no fromMdaObject mapping
        // runs here.
        return repositoryDao.getAll().stream().map(IDomainSubject::getDisplayName).collect(toImmutableList());
    }

    Optional<METADATA_OBJECT> get(String name) {
        checkNotNull(name);
        // An unknown name gives an empty Optional rather than an exception.
        return repositoryDao.get(name).map(this::fromMdaObject);
    }

    void delete(String name) throws MdaObjectNotFoundException, MdaObjectDeleteException {
        checkNotNull(name);
        repositoryDao.delete(name);
    }

    void put(METADATA_OBJECT metadataObject) {
        checkNotNull(metadataObject);
        try (IWorkUnit wu = repositoryWorkUnit()) {
            // The lookup runs in the same work unit as the later create and persist, so the object
            // found here is the one that gets modified. A null name fails here before anything is
            // changed.
            final Optional<MDA_OBJECT> optionalMdaObject = repositoryDao.get(wu, checkNotNull(metadataObject.name()));
            // orElseGet creates an object only when no match exists, which makes put an upsert.
            final MDA_OBJECT mdaObject = optionalMdaObject.orElseGet(() -> repositoryDao.create(wu));
            toMdaObject(metadataObject, mdaObject);
            // persist is the last step, so an exception from toMdaObject skips it.
            wu.persist();
        }
    }

    void putAll(Collection<METADATA_OBJECT> metadataObjects) throws MdaObjectDeleteException {
        checkNotNull(metadataObjects);
        try (IWorkUnit wu = repositoryWorkUnit()) {
            // Every existing object is deleted first, so objects missing from the input are
            // removed. An empty collection leaves the repository empty.
            repositoryDao.deleteAll(wu);
            metadataObjects.forEach(metadataObject -> repositoryDao.create(wu, mdaObject -> toMdaObject(metadataObject, mdaObject)));
            wu.persist();
        }
    }
}
