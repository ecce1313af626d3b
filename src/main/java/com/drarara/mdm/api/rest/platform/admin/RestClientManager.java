/*
 * Provides create, read, replace and delete for REST client definitions stored in the repository,
 * exchanged with callers as RestClientRepresentation objects. Reads go through a DAO keyed by the
 * Name property. Writes run inside a repository work unit and call persist as the last step. put
 * does not update a client in place: it removes any client with the same name and builds a new one
 * from the representation. putAll deletes every client and rebuilds them from the given
 * collection.
 */
package com.drarara.mdm.api.rest.platform.admin;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableList;

import com.drarara.commons.mda.objmgr.exception.ObjMgrVetoedException;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.api.rest.platform.AbstractMdaManager;
import com.drarara.platform.repository.application.representation.RestClientRepresentation;
import com.drarara.platform.repository.domain.repository.RestClient;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;

import java.util.Collection;
import java.util.Optional;

class RestClientManager extends AbstractMdaManager {

    /**
     * Instance field initializers run after super(mdaProvider), so the superclass is already set
     * up when this DAO is built.
     */
    private final MdaRepositoryDao<RestClient> restClientDao = repositoryDao(RestClient.class, "Name");

    public RestClientManager(IRepositoryConfiguredMDAProvider mdaProvider) {
        super(mdaProvider);
    }

    public Collection<RestClientRepresentation> getAll() {
        return restClientDao.getAll().stream().map(RestClientRepresentation::from).collect(toImmutableList());
    }

    public Collection<String> getAllNames() {
        // Names come directly from the DAO, without converting each client to a representation.
        return restClientDao.getAllNames();
    }
    
    public Optional<RestClientRepresentation> get(String name) {
        checkNotNull(name);
        // An unknown name gives an empty Optional.
        return restClientDao.get(name).map(RestClientRepresentation::from);
    }

    public void delete(String name) throws MdaObjectNotFoundException, MdaObjectDeleteException {
        checkNotNull(name);
        restClientDao.delete(name);
    }

    public void put(RestClientRepresentation representation) throws MdaObjectDeleteException {
        checkNotNull(representation);
        try (IWorkUnit wu = repositoryWorkUnit()) {
            final Optional<RestClient> restClient = restClientDao.get(wu, checkNotNull(representation.getName()));
            if (restClient.isPresent()) {
                // A veto from the object manager becomes MdaObjectDeleteException, which skips the
                // persist call below.
                try {
                    wu.getObjMgr().removeObject(restClient.get());
                } catch (ObjMgrVetoedException e) {
                    throw new MdaObjectDeleteException(e.getMessage());
                }
            }
            // The new client is built through the same object manager, in the same work unit as
            // the removal above.
            representation.toRestClient(wu.getObjMgr());
            wu.persist();
        }
    }

    public void putAll(Collection<RestClientRepresentation> representations) throws MdaObjectDeleteException {
        checkNotNull(representations);
        try (IWorkUnit wu = repositoryWorkUnit()) {
            // Every existing client is deleted first, so an empty collection leaves none.
            restClientDao.deleteAll(wu);
            representations.forEach(rep -> rep.toRestClient(wu.getObjMgr()));
            wu.persist();
        }
    }
}
