package com.drarara.mdm.api.rest.platform.appbuilder;

import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableList;
import static java.util.Objects.requireNonNull;
import static java.util.Optional.ofNullable;

import com.google.common.base.Preconditions;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.api.rest.platform.AbstractMdaManager;
import com.drarara.mdm.api.rest.platform.NamedMetadata;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import lombok.SneakyThrows;

/**
 * Manages a set of named MDA objects per data location, converting between METADATA_OBJECT and
 * MDA_OBJECT. Each operation opens its own repository work unit and closes it before returning.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public abstract class AbstractDataLocationResourceManager<METADATA_OBJECT extends NamedMetadata, MDA_OBJECT extends IDomainSubject> extends AbstractMdaManager {

    private final MdaRepositoryDao<DataLocation> repositoryDataLocationDao;
    private final Class<MDA_OBJECT> clazz;

    AbstractDataLocationResourceManager(IRepositoryConfiguredMDAProvider mdaProvider, Class<MDA_OBJECT> clazz) {
        super(requireNonNull(mdaProvider));
        this.clazz = requireNonNull(clazz);
        this.repositoryDataLocationDao = repositoryDao(DataLocation.class);
    }

    abstract METADATA_OBJECT fromMdaObject(MDA_OBJECT mda);

    abstract void toMdaObject(METADATA_OBJECT metadata, MDA_OBJECT mda);

    /**
     * Only patch calls this. With the default, patch always throws UnsupportedOperationException,
     * so subclasses must override it to support partial updates.
     */
    void mergeToMdaObject(METADATA_OBJECT metadata, MDA_OBJECT mda) {
        throw new UnsupportedOperationException("mergeToMdaObject() must be overridden in subclass");
    }

    abstract Collection<MDA_OBJECT> getMdaObjects(DataLocation dataLocation);

    abstract void removeMdaObject(DataLocation dataLocation, MDA_OBJECT mda);

    abstract MDA_OBJECT createMdaObject(DataLocation dataLocation);

    /**
     * @param mda The MDA object, which is never {@code null}
     * @return The name of the MDA object
     */
    String getMdaObjectName(MDA_OBJECT mda) {
        try {
            // getName is looked up by reflection on clazz, so MDA_OBJECT needs a public no-arg
            // getName. A missing or throwing method surfaces as IllegalArgumentException, and a
            // non-String result as ClassCastException.
            return (String) clazz.getMethod("getName").invoke(mda);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     *
     * @param mda The MDA object that may be deleted
     */
    void executeBeforeDeletion(MDA_OBJECT mda) {
        // do nothing
    }

    void executeAfterCreation(MDA_OBJECT mda) {
        // do nothing
    }

    void executeBeforeUpdate(MDA_OBJECT mda) {
        // do nothing
    }

    void executeAfterUpdate(MDA_OBJECT mda) {
        // do nothing
    }

    /**
     * Returns all the resources associated with the given data location
     *
     * @param dataLocation Data location to use to retrieve resources.
     * @return All the resources associated with the data location.
     */
    @SneakyThrows
    Collection<METADATA_OBJECT> getAll(final DataLocation dataLocation) {
        requireNonNull(dataLocation);
        // @SneakyThrows lets checked exceptions raised in this block propagate without being
        // declared.
        try (final IWorkUnit wu = repositoryWorkUnit()) {
            // The caller's data location is attached to this work unit before navigating its
            // objects. Conversion finishes before the work unit closes.
            final DataLocation attached = repositoryDataLocationDao.attach(wu, dataLocation);
            return getMdaObjects(attached).stream()
                                          .map(this::fromMdaObject)
                                          .collect(toImmutableList());
        }
    }

    /**
     * Returns all the resource names associated with the given data location
     *
     * @param dataLocation Data location to use to retrieve resources.
     * @return All the resource names associated with the data location.
     */
    @SneakyThrows
    Collection<String> getAllNames(final DataLocation dataLocation) {
        requireNonNull(dataLocation);
        try (final IWorkUnit wu = repositoryWorkUnit()) {
            final DataLocation attached = repositoryDataLocationDao.attach(wu, dataLocation);
            return getMdaObjects(attached).stream()
                                          .map(IDomainSubject::getDisplayName)
                                          .collect(toImmutableList());
        }
    }

    /**
     * Replaces all the resources for a data location with the supplied resources.
     *
     * @param dataLocation        Data location to replace the resources with
     * @param metadataObjects Resources that are being loaded for the data location
     */
    @SneakyThrows
    void putAll(DataLocation dataLocation, Collection<METADATA_OBJECT> metadataObjects) {
        requireNonNull(dataLocation);
        requireNonNull(metadataObjects);

        try (final IWorkUnit wu = repositoryWorkUnit()) {
            final DataLocation attached = repositoryDataLocationDao.attach(wu, dataLocation);

            List<MDA_OBJECT> createdList = new LinkedList<>();
            // The objects are copied into a new list first, so removeMdaObject never changes the
            // collection being iterated.
            final List<MDA_OBJECT> toDelete = new LinkedList<>(getMdaObjects(attached));
            // Every existing object is removed, even one whose name reappears in metadataObjects.
            // Replacements are always new objects, so before-deletion hooks fire for all of them.
            for (MDA_OBJECT mda : toDelete) {
                executeBeforeDeletion(mda);
                removeMdaObject(attached, mda);
            }
            for (METADATA_OBJECT metadata : metadataObjects) {
                MDA_OBJECT mda = createMdaObject(attached);
                toMdaObject(metadata, mda);
                createdList.add(mda);
            }
            // Removals and creations are committed together by one persist. After-creation hooks
            // run only once persist has returned. An empty metadataObjects leaves the data
            // location with no objects.
            wu.persist();
            for (MDA_OBJECT mda : createdList) {
                executeAfterCreation(mda);
            }
        }
    }

    /**
     * Returns the named resource object for the data location, if any
     *
     * @param dataLocation Data location for whom the resource is being requested
     * @param name         Name of the resource to request
     * @return If found, the resource matching the supplied name, empty otherwise.
     */
    @SneakyThrows
    Optional<METADATA_OBJECT> get(DataLocation dataLocation, String name) {
        requireNonNull(dataLocation);
        requireNonNull(name);
        try (final IWorkUnit wu = repositoryWorkUnit()) {
            final DataLocation attached = repositoryDataLocationDao.attach(wu, dataLocation);
            // An unknown name gives an empty Optional, whereas delete and patch throw
            // MdaObjectNotFoundException instead.
            return ofNullable(getMdaObject(attached, name)).map(this::fromMdaObject);
        }
    }

    /**
     * Deletes the given named resource from the data location
     *
     * @param dataLocation Data location on which the resource should be deleted
     * @param name         Name of the resource to delete.
     * @throws MdaObjectNotFoundException Thrown if resource was not found.
     */
    @SneakyThrows
    void delete(DataLocation dataLocation, String name) throws MdaObjectNotFoundException {
        requireNonNull(dataLocation);
        requireNonNull(name);
        try (final IWorkUnit wu = repositoryWorkUnit()) {
            final DataLocation attached = repositoryDataLocationDao.attach(wu, dataLocation);
            final MDA_OBJECT mda = requireMdaObject(attached, name);
            // The hook runs before removal and persist, so it can still read the object, or stop
            // the delete by throwing.
            executeBeforeDeletion(mda);
            removeMdaObject(attached, mda);
            wu.persist();
        }
    }

    /**
     * Upserts resource with the same name as the given resource on the data location.
     *
     * @param dataLocation Data location for which the resource should be upserted.
     * @param metadata Resource that must be upserted.
     */
    @SneakyThrows
    void put(DataLocation dataLocation, METADATA_OBJECT metadata) {
        requireNonNull(dataLocation);
        requireNonNull(metadata);
        // The metadata's own name is the upsert key and must not be null.
        final String name = requireNonNull(metadata.name());

        try (final IWorkUnit wu = repositoryWorkUnit()) {
            final DataLocation attached = repositoryDataLocationDao.attach(wu, dataLocation);
            // An existing object with this name is overwritten in place; otherwise a new one is
            // created. Either way, executeAfterCreation runs after persist.
            MDA_OBJECT mda = getMdaObject(attached, name);
            if (mda == null) {
                mda = createMdaObject(attached);
            }
            toMdaObject(metadata, mda);
            wu.persist();
            executeAfterCreation(mda);
        }
    }

    /**
     * Partially updates a resource with the same name as the name supplied.
     *
     * @param dataLocation Data location on which the supplied resource should be updated.
     * @param name         Name of the resource to update.
     * @param metadata     Partially update request for the given resource.
     * @throws MdaObjectNotFoundException Thrown if the given resource does not exist.
     */
    @SneakyThrows
    void patch(DataLocation dataLocation, String name, METADATA_OBJECT metadata)
            throws MdaObjectNotFoundException {
        requireNonNull(dataLocation);
        requireNonNull(name);
        requireNonNull(metadata);
        // A null name in the patch keeps the existing name. A different name is rejected rather
        // than treated as a rename, and this check happens before any work unit is opened.
        if ((metadata.name() != null) && !Objects.equals(name, metadata.name())) {
            throw new IllegalArgumentException("Name (" + name + ") must match name in metadata object (" + metadata.name() + ")");
        }

        try (final IWorkUnit wu = repositoryWorkUnit()) {
            final DataLocation attached = repositoryDataLocationDao.attach(wu, dataLocation);
            final MDA_OBJECT mda = requireMdaObject(attached, name);
            // The before-update hook sees the object before merging. The after-update hook runs
            // only once persist has succeeded.
            executeBeforeUpdate(mda);
            mergeToMdaObject(metadata, mda);
            wu.persist();
            executeAfterUpdate(mda);
        }
    }

    /**
     * Requires the resource with the given name to exist
     *
     * @param dataLocation Data Location for which the resource is looked up.
     * @param name     Name of the resource to retrieve
     * @return The resource with the given name that must exist
     * @throws MdaObjectNotFoundException If the given resource does not exist.
     */
    protected MDA_OBJECT requireMdaObject(final DataLocation dataLocation, final String name)
            throws MdaObjectNotFoundException {
        final MDA_OBJECT mda = getMdaObject(dataLocation, name);
        if (mda == null) {
            throw new MdaObjectNotFoundException("No object of type " + clazz.getSimpleName() + " with name " + name + " found!");
        }
        return mda;
    }

    /**
     * Retrieves the resource with the given name
     *
     * @param dataLocation Data Location for which the resource is looked up.
     * @param name     Name of the resource to retrieve
     * @return The resource with the given name, if found. {@code null} otherwise.
     */
    protected @Nullable MDA_OBJECT getMdaObject(final DataLocation dataLocation, final String name) {
        final List<MDA_OBJECT> mdas = getMdaObjects(dataLocation).stream()
                .filter(mda -> name.equals(getMdaObjectName(mda)))
                .collect(Collectors.toList());
        // Names must be unique within a data location. If two or more objects share the name,
        // checkState throws IllegalStateException. Each lookup scans every object and calls
        // getName reflectively on each one.
        Preconditions.checkState(mdas.size() <= 1, "Found more than one notification policy for data location %s and name %s", dataLocation.getName(), name);
        return mdas.isEmpty() ? null : mdas.get(0);
    }
}
