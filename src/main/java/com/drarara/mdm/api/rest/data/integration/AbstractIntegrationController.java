package com.drarara.mdm.api.rest.data.integration;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.api.rest.data.AbstractDataController;
import com.drarara.mdm.api.rest.errors.RestApiAuditingAttributesModificationDenied;
import com.drarara.mdm.api.rest.errors.RestApiDataIntegrationUnauthorized;
import com.drarara.mdm.api.rest.errors.RestApiMissingPrivilege;
import com.drarara.mdm.api.rest.errors.RestApiServerNotActive;
import com.drarara.mdm.api.rest.errors.RestApiSubmitAsDenied;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.admin.DataLocationAdminService;
import com.drarara.mdm.datahub.security.ModelAuthorizationsProvider;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.runtime.model.security.LogicalModelAuthorizations;
import com.drarara.platform.idm.core.xdmrole.PrivilegeType;
import com.drarara.platform.idm.service.access.AccessApplicationServiceImpl;
import com.drarara.platform.management.config.ConfigurationHelper;
import com.drarara.platform.setup.IPlatformManager;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

/**
 * Base class for all Data Integration REST API controllers.
 */
@Produces({ MediaType.APPLICATION_JSON })
@Consumes({ MediaType.APPLICATION_JSON })
@ParametersAndReturnValuesAreNonnullByDefault
public class AbstractIntegrationController extends AbstractDataController {

	private final AccessApplicationServiceImpl accessApplicationService;

	private final ModelAuthorizationsProvider modelAuthorizationsProvider;

	private final ConfigurationHelper configurationHelper;

	/**
	 * Constructor.
	 * 
	 * @param platformManager
	 *            The platform manager.
	 * @param dataLocationAdminService
	 *            The Data Location admin service. Must not be {@code null}.
	 * @param accessApplicationService
	 *            The access security service.
	 * @param modelAuthorizationsProvider
	 *            The authorization provider for the logical model.
	 * @param configurationHelper
	 *            Helper class for platform configuration.
	 */
	AbstractIntegrationController(IPlatformManager platformManager,
			DataLocationAdminService dataLocationAdminService, AccessApplicationServiceImpl accessApplicationService,
			ModelAuthorizationsProvider modelAuthorizationsProvider, ConfigurationHelper configurationHelper) {
		super(platformManager, dataLocationAdminService);
		// Null dependencies fail here, after the superclass has already checked its own two.
		this.accessApplicationService = Preconditions.checkNotNull(accessApplicationService);
		this.modelAuthorizationsProvider = Preconditions.checkNotNull(modelAuthorizationsProvider);
		this.configurationHelper = Preconditions.checkNotNull(configurationHelper);
	}

	/**
	 * Checks if the current user has access to the Data Integration Web Service.
	 * 
	 * @param dataLocationName
	 *            The data location name.
	 * @throws RestApiDataIntegrationUnauthorized
	 *             If the user has no access to the Data Integration Web Service.
	 */
	void checkAuthorized(DataLocationName dataLocationName) {
		// Authorizations are resolved again on each call for the given data location and the
		// current user's roles, so nothing is cached between checks.
		if (!authorizations(dataLocationName).isIntegrationWebServiceAuthorized()) {
			throw new RestApiDataIntegrationUnauthorized();
		}
	}

	/**
	 * Checks if the current user has any of the specified privileges.
	 * 
	 * @param privileges
	 *            The authorized privileges.
	 * @throws RestApiMissingPrivilege
	 *             If the user has none of the specified privileges.
	 */
	void checkPrivilege(PrivilegeType... privileges) {
		// Passes as soon as any one privilege grants write access. Read-only access does not
		// satisfy the check. An empty privilege list always ends in RestApiMissingPrivilege.
		for (final PrivilegeType privilege : privileges) {
			if (accessApplicationService.getAccessMode(privilege).allowsWriteAccess()) {
				return;
			}
		}
		// The full requested list is reported, not only the privileges that were tested.
		throw new RestApiMissingPrivilege(privileges);
	}

	/**
	 * Checks if the current user can "submit as another user" to the Data Integration Web Service.
	 * 
	 * @param dataLocationName
	 *            The data location name.
	 * @throws RestApiSubmitAsDenied
	 *             If "submit as another user" is not allowed.
	 */
	void checkCanSubmitAs(DataLocationName dataLocationName) {
		if (!authorizations(dataLocationName).isAllowApiPublishingAsUser()) {
			throw new RestApiSubmitAsDenied();
		}
	}

	/**
	 * Tells if the current user can set or update auditing attributes.
	 * 
	 * @param dataLocationName
	 *            The data location name.
	 * @return {@code true} if the user can set or update auditing attributes.
	 */
	boolean canSetAuditingAttributes(DataLocationName dataLocationName) {
		// This reads the same flag as checkCanSubmitAs. A user who may submit as another user may
		// therefore also set auditing attributes, and the reverse also holds.
		return authorizations(dataLocationName).isAllowApiPublishingAsUser();
	}

	/**
	 * Checks if the current user can set or update auditing attributes.
	 * 
	 * @param dataLocationName
	 *            The data location name.
	 * @throws RestApiAuditingAttributesModificationDenied
	 *             If the current user cannot set or update auditing attributes.
	 */
	void checkCanSetAuditingAttributes(DataLocationName dataLocationName) {
		// Shares the decision with canSetAuditingAttributes, so the boolean answer and this check
		// cannot disagree.
		if (canSetAuditingAttributes(dataLocationName) == false) {
			throw new RestApiAuditingAttributesModificationDenied();
		}
	}

	/**
	 * Checks if this server node is the active one.
	 * 
	 * @throws RestApiServerNotActive
	 *             If this server node is not the active one.
	 */
	void checkActiveInstance() {
		// Rejects the request on any node that the configuration does not report as the active
		// instance.
		if (!configurationHelper.isActiveInstance()) {
			throw new RestApiServerNotActive();
		}
	}

	/**
	 * This is the result of a successful POST request: {@link Response.Status#ACCEPTED 202} + no entity.
	 * 
	 * @return 202 - Accepted.
	 */
	Response accepted() {
		// Callers return this after a successful submission. The body stays empty, so clients must
		// not expect an entity.
		return Response.accepted().build();
	}

	/**
	 * Gets the name of the authenticated user.
	 * 
	 * @return The name of the authenticated user.
	 */
	String currentUser() {
		// The name comes from the security context of the current request.
		return SecurityContextHolder.getUserName();
	}

	private LogicalModelAuthorizations authorizations(DataLocationName dataLocationName) {
		// Roles are read from the security context at call time, so the result reflects the
		// current request's user.
		return modelAuthorizationsProvider.getLogicalModelAuthorizations(dataLocationName,
				SecurityContextHolder.getUserRoles());
	}
}
