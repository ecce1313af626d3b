package com.drarara.mdm.dataui.restapi.dloc;

import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dataui.domain.dloc.DataLocationRefreshService;
import com.drarara.mdm.dataui.restapi.core.AbstractDataUIRestResourceController;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.platform.roles.PlatformAccessType;
import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider;

import jakarta.ws.rs.ForbiddenException;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.core.Response;

/**
 * A data location of the data UI: an application designer refreshes the models of its deployed
 * model edition, which the applications then read again.
 */
@Path("/dlocs/{dlocName}")
public class DataLocationController extends AbstractDataUIRestResourceController {

	private final DataLocationRefreshService dataLocationRefreshService;
	private final PlatformAuthorizationsProvider platformAuthorizationsProvider;

	public DataLocationController(DataLocationRefreshService dataLocationRefreshService,
			PlatformAuthorizationsProvider platformAuthorizationsProvider) {
		this.dataLocationRefreshService = checkNotNull(dataLocationRefreshService);
		this.platformAuthorizationsProvider = checkNotNull(platformAuthorizationsProvider);
	}

	// Only a user whose roles give READ_WRITE on APP_DESIGN refreshes; the models are loaded again
	// at once.
	@POST
	@Path("model-refresh")
	public Response refreshModel(@PathParam("dlocName") DataLocationName dataLocationName) {
		if (platformAuthorizationsProvider.getPlatformAuthorizations(SecurityContextHolder.getUserRoles())
				.getAccessType(PlatformPriv.APP_DESIGN) != PlatformAccessType.READ_WRITE) {
			throw new ForbiddenException("refreshing the model of a data location needs the application design privilege");
		}
		dataLocationRefreshService.refreshModel(dataLocationName, true);
		return Response.noContent().build();
	}
}
