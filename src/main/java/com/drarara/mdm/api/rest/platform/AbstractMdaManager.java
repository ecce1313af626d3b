/*
 * Base for services that read and change MDA repository objects for the current user. It hands out
 * an MdaRepositoryDao per domain subject type and opens work units in the repository realm or in a
 * model edition's realm, always under the user name from SecurityContextHolder. DAO methods either
 * open and close their own work unit (getAll, getAllNames, get by name, delete by name) or act
 * inside a work unit the caller owns (attach, get with a work unit, create, deleteAll). In the
 * second case the caller persists and closes it.
 */
package com.drarara.mdm.api.rest.platform;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.drarara.commons.mda.core.IMDARealm;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.objmgr.exception.ObjMgrVetoedException;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Optional;

import lombok.SneakyThrows;

@ParametersAndReturnValuesAreNonnullByDefault
public abstract class AbstractMdaManager {
  private final IRepositoryConfiguredMDAProvider mdaProvider;

  protected AbstractMdaManager(IRepositoryConfiguredMDAProvider mdaProvider) {
    this.mdaProvider = checkNotNull(mdaProvider);
  }

  /**
   * Looks objects up by their "Name" property; the two-argument form serves types identified by
   * another property.
   */
  protected final <T extends IDomainSubject> MdaRepositoryDao<T> repositoryDao(Class<T> clazz) {
    return new MdaRepositoryDao<>(mdaProvider, clazz);
  }

  protected final <T extends IDomainSubject> MdaRepositoryDao<T> repositoryDao(
      Class<T> clazz, String identifyingPropertyName) {
    return new MdaRepositoryDao<>(mdaProvider, clazz, identifyingPropertyName);
  }

  protected MDADomainManager mdaDomainManager() {
    return mdaProvider.getMDADomainManager();
  }

  /**
   * Returns a new work unit for the current user that the caller must close.
   */
  protected IWorkUnit repositoryWorkUnit() {
    return repositoryWorkUnitFactory().createWorkUnit(userName());
  }

  protected IMDARealm repositoryWorkUnitFactory() {
    return mdaDomainManager().getRealm(RepositoryRealm.REALM_ID);
  }

  /**
   * Each model edition has its own realm, found through ModelDomain.getRealmID.
   */
  protected IWorkUnit modelWorkUnit(ModelEdition modelEdition) {
    return modelWorkUnitFactory(modelEdition).createWorkUnit(userName());
  }

  private IMDARealm modelWorkUnitFactory(ModelEdition modelEdition) {
    return mdaDomainManager().getRealm(ModelDomain.getRealmID(modelEdition));
  }

  protected String userName() {
    return SecurityContextHolder.getUserName();
  }

  /**
   * Throws NullPointerException when the security context has no authenticated user.
   */
  protected UserAuth userAuth() {
    return checkNotNull(SecurityContextHolder.getSecurityContext().getUserAuth());
  }

  /**
   * Typed access to one domain subject class, using identifyingPropertyName for name lookups. The
   * repository realm is resolved once at construction and reused for every work unit this DAO
   * opens.
   */
  public static final class MdaRepositoryDao<T extends IDomainSubject> {
    private final IMDARealm workUnitFactory;
    private final Class<T> clazz;
    private final String identifyingPropertyName;

    private MdaRepositoryDao(
        IRepositoryConfiguredMDAProvider mdaProvider,
        Class<T> clazz,
        String identifyingPropertyName) {
      this.workUnitFactory =
          mdaProvider.getMDADomainManager().getRealm(RepositoryRealm.REALM_ID);
      this.clazz = clazz;
      this.identifyingPropertyName = identifyingPropertyName;
    }

    private MdaRepositoryDao(IRepositoryConfiguredMDAProvider mdaProvider, Class<T> clazz) {
      this(mdaProvider, clazz, "Name");
    }

    /**
     * Re-reads the subject by its ID inside wu, so an object loaded in another work unit can be
     * changed and persisted through wu.
     */
    public T attach(IWorkUnit wu, T subject) {
      checkNotNull(wu);
      checkNotNull(subject);
      return wu.getObjectByID(clazz, subject.getIDValue());
    }

    @SneakyThrows
    public Collection<T> getAll() {
      try (IWorkUnit wu =
          workUnitFactory.createWorkUnit(SecurityContextHolder.getUserName())) {
        return getAll(wu);
      }
    }

    @SneakyThrows
    public Collection<String> getAllNames() {
      try (IWorkUnit wu =
          workUnitFactory.createWorkUnit(SecurityContextHolder.getUserName())) {
        // Names come from display names, not from the identifying property, and are collected into
        // an immutable list.
        return getAll(wu).stream()
            .map(IDomainSubject::getDisplayName)
            .collect(GuavaCollectors.toImmutableList());
      }
    }

    @SneakyThrows
    public Optional<T> get(String name) {
      checkNotNull(name);
      try (IWorkUnit wu =
          workUnitFactory.createWorkUnit(SecurityContextHolder.getUserName())) {
        return get(wu, name);
      }
    }

    private Collection<T> getAll(IWorkUnit wu) {
      checkNotNull(wu);
      return wu.getObjects(clazz, null);
    }

    /**
     * Identifying values are expected to be unique. No match gives an empty Optional and one match
     * is returned. More than one fails checkState with IllegalStateException, e.g. two objects
     * named Sales give "Found multiple (2) objects of type <simple name> for name Sales".
     */
    public Optional<T> get(IWorkUnit wu, String name) {
      checkNotNull(wu);
      checkNotNull(name);
      final Collection<T> objects =
          wu.getObjects(clazz, new PropFilter(identifyingPropertyName, name));
      checkState(
          objects.size() <= 1,
          "Found multiple (%d) objects of type %s for name %s",
          objects.size(),
          clazz.getSimpleName(),
          name);
      return objects.isEmpty() ? Optional.empty() : Optional.of(objects.iterator().next());
    }

    T get(IWorkUnit wu, IDValue id) {
      checkNotNull(wu);
      checkNotNull(id);
      return wu.getObjectByID(clazz, id);
    }

    /**
     * Instantiates clazz reflectively through a public constructor that takes the work unit's
     * ObjMgr, then lets creator fill in its properties; nothing is persisted here. A missing or
     * failing constructor surfaces as a RuntimeException naming the type.
     */
    public T create(IWorkUnit wu, MdaRepositoryCreator<T> creator) {
      checkNotNull(wu);
      checkNotNull(creator);
      try {
        final T object = clazz.getConstructor(ObjMgr.class).newInstance(wu.getObjMgr());
        creator.populate(object);
        return object;
      } catch (InstantiationException
          | IllegalAccessException
          | InvocationTargetException
          | NoSuchMethodException e) {
        throw new RuntimeException("Unable to create object of type " + clazz, e);
      }
    }

    public T create(IWorkUnit wu) {
      checkNotNull(wu);
      try {
        return clazz.getConstructor(ObjMgr.class).newInstance(wu.getObjMgr());
      } catch (InstantiationException
          | IllegalAccessException
          | InvocationTargetException
          | NoSuchMethodException e) {
        throw new RuntimeException("Unable to create object of type " + clazz, e);
      }
    }

    /**
     * Removes every object of the class from wu's object manager without persisting; a veto from
     * the object manager becomes MdaObjectDeleteException with the veto message.
     */
    public void deleteAll(IWorkUnit wu) throws MdaObjectDeleteException {
      checkNotNull(wu);
      try {
          getAll(wu).forEach(it -> wu.getObjMgr().removeObject(it));
      } catch (ObjMgrVetoedException e) {
        throw new MdaObjectDeleteException(e.getMessage());
      }
    }

    /**
     * Deletes exactly one object by name in its own work unit and persists the removal. No match
     * throws MdaObjectNotFoundException, and several matches throw IllegalStateException before
     * anything is removed. A veto becomes MdaObjectDeleteException.
     */
    @SneakyThrows
    public void delete(String name) throws MdaObjectNotFoundException, MdaObjectDeleteException {
      checkNotNull(name);
      try (IWorkUnit wu =
          workUnitFactory.createWorkUnit(SecurityContextHolder.getUserName())) {
        final Collection<T> objects =
            wu.getObjects(clazz, new PropFilter(identifyingPropertyName, name));
        if (objects.size() == 0) {
          throw new MdaObjectNotFoundException("No object of type " + clazz.getSimpleName() + " with name " + name + " found!");
        }
        checkState(
            objects.size() <= 1,
            "Found multiple (%d) objects of type %s for name %s",
            objects.size(),
            clazz.getSimpleName(),
            name);
        objects.forEach(o -> wu.getObjMgr().removeObject(o));
        wu.persist();
      } catch (ObjMgrVetoedException vetoed) {
        throw new MdaObjectDeleteException(vetoed.getMessage());
      }
    }

    /**
     * Callback that sets properties on a freshly constructed object inside create.
     */
    public interface MdaRepositoryCreator<T> {
      void populate(T subject);
    }
  }

  public static class MdaObjectDeleteException extends Exception {
      public MdaObjectDeleteException(String message) {
      super(message);
    }
  }

  public static class MdaObjectNotFoundException extends Exception {
    public MdaObjectNotFoundException(String message) {
      super(message);
    }
  }
}
