/*
 * Base for JSON platform REST controllers that guards requests with checks on server state,
 * repository presence and type, privileges and roles. Whether this instance is active and which
 * repository type exists are read once in the constructor and kept for the controller's lifetime.
 * Each check method throws a specific RestApi exception when its condition fails and otherwise
 * returns without effect.
 */
package com.drarara.mdm.api.rest.platform;

import static java.util.Objects.requireNonNull;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.api.rest.AbstractController;
import com.drarara.mdm.api.rest.errors.RestApiMissingAdminRole;
import com.drarara.mdm.api.rest.errors.RestApiMissingPrivilege;
import com.drarara.mdm.api.rest.errors.RestApiMissingReadPrivilege;
import com.drarara.mdm.api.rest.errors.RestApiMissingSetupRole;
import com.drarara.mdm.api.rest.errors.RestApiNoRepository;
import com.drarara.mdm.api.rest.errors.RestApiServerNotActive;
import com.drarara.mdm.api.rest.errors.RestApiUnsupportedForRepositoryType;
import com.drarara.platform.idm.core.xdmrole.PrivilegeType;
import com.drarara.platform.idm.service.access.AccessApplicationServiceImpl;
import com.drarara.platform.management.config.ConfigurationHelper;
import com.drarara.platform.setup.IPlatformManager;
import com.drarara.platform.setup.RepositoryInfoDAO;
import com.drarara.platform.setup.RepositoryType;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;

import javax.annotation.Nullable;
import javax.sql.DataSource;

@Produces({MediaType.APPLICATION_JSON})
@Consumes({MediaType.APPLICATION_JSON})
@ParametersAndReturnValuesAreNonnullByDefault
public abstract class AbstractPlatformController extends AbstractController {
  private final boolean isActiveServer;
  private final @Nullable RepositoryType repositoryType;
  private final AccessApplicationServiceImpl accessApplicationService;

  protected AbstractPlatformController(
      DataSource repositoryDataSource,
      IPlatformManager platformManager,
      ConfigurationHelper configurationHelper,
      AccessApplicationServiceImpl accessApplicationService) {
    super(platformManager);
    this.accessApplicationService = requireNonNull(accessApplicationService);
    this.isActiveServer = requireNonNull(configurationHelper).isActiveInstance();
    // Any failure while reading repository info leaves the type null, so construction still
    // succeeds and checkRepositoryExists500 later reports it as no repository.
    RepositoryType repositoryType = null;
    try {
      repositoryType = new RepositoryInfoDAO(repositoryDataSource).getRepositoryInfo().getRepositoryType();
    } catch (Exception e) {
    }
    this.repositoryType = repositoryType;
  }

  // Same as the other constructor, but it takes a ready RepositoryInfoDAO instead of building one
  // from a DataSource.
  protected AbstractPlatformController(
      RepositoryInfoDAO repositoryInfoDAO,
      IPlatformManager platformManager,
      ConfigurationHelper configurationHelper,
      AccessApplicationServiceImpl accessApplicationService) {
    super(platformManager);
    this.accessApplicationService = requireNonNull(accessApplicationService);
    this.isActiveServer = requireNonNull(configurationHelper).isActiveInstance();
    RepositoryType type = null;
    try {
      type = repositoryInfoDAO.getRepositoryInfo().getRepositoryType();
    } catch (Exception e) { }
    this.repositoryType = type;
  }

  protected void checkActiveServer500() {
    if (!isActiveServer) {
      throw new RestApiServerNotActive();
    }
  }

  protected void checkRepositoryExists500() {
    if (repositoryType == null) {
      throw new RestApiNoRepository();
    }
  }

  // Requires a known repository type, so checkRepositoryExists500 goes first; a null type fails
  // here with NullPointerException, not RestApiNoRepository.
  protected void checkRepositoryType500(RepositoryType type) {
    requireNonNull(repositoryType);
    if (repositoryType != type) {
      throw new RestApiUnsupportedForRepositoryType(repositoryType);
    }
  }

  // Passes when any one of the given privileges grants write access, e.g. (A, B) with A read-only
  // and B writable returns at B. With no privileges given the loop never runs and it throws. The
  // repository check runs before the privileges are checked.
  protected void checkPrivilege403(PrivilegeType... privileges) {
    checkRepositoryExists500();
    for (PrivilegeType privilege : privileges) {
      if (accessApplicationService.getAccessMode(privilege).allowsWriteAccess()) {
        return;
      }
    }
    throw new RestApiMissingPrivilege(privileges);
  }

  // Works like checkPrivilege403, but read access to any one privilege is enough.
  protected void checkPrivilegeRead403(PrivilegeType... privileges) {
    checkRepositoryExists500();
    for (PrivilegeType privilege : privileges) {
      if (accessApplicationService.getAccessMode(privilege).allowsReadAccess()) {
        return;
      }
    }
    throw new RestApiMissingReadPrivilege(privileges);
  }

  // Role names are checked as the literal strings drararaAdmin and drararaSetup.
  protected void checkDrararaAdminRole403() {
    if (!accessApplicationService.isInRole("drararaAdmin")) {
      throw new RestApiMissingAdminRole();
    }
  }

  protected void checkDrararaSetupRole403() {
    if (!accessApplicationService.isInRole("drararaSetup")) {
      throw new RestApiMissingSetupRole();
    }
  }
}
