/*
 * Base JAX-RS sub-resource for the content of one dashboard app, identified by appName. The GET
 * and PATCH endpoints run the authorization checks first and then delegate to subclasses through
 * doGetDashboardAppContentHalRepresentation and doUpdateDashboardAppContent. Subclasses build
 * their HAL response with createDashboardAppContentRepresentation. It bundles the app info, data
 * sources, queries, charts and dashboards, takes its self URI from the current request, and adds
 * navigation links.
 */
package com.drarara.mdm.dashboard.builder.restapi.resources;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.rest.Link;
import com.drarara.commons.rest.Representation;
import com.drarara.commons.rest.jaxrs.meta.Endpoint;
import com.drarara.mdm.dashboard.builder.core.AppInfo;
import com.drarara.mdm.dashboard.builder.core.Chart;
import com.drarara.mdm.dashboard.builder.core.Dashboard;
import com.drarara.mdm.dashboard.builder.core.DataSource;
import com.drarara.mdm.dashboard.builder.core.Query;
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.PATCH;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class AbstractDashboardAppContentResource extends AbstractDashboardAppResource {
	
	private final String appName;
	AbstractDashboardAppContentResource(PlatformAuthorizationsProvider authorizationsProvider, String appName) {
		super(authorizationsProvider);
		// A null name is rejected at construction, so appName() never returns null.
		this.appName = Preconditions.checkNotNull(appName);
	}
	
	String appName() { return appName; }

	/**
	 * The path of the current request relative to the base URI, as this resource is reached through
	 * a sub-resource locator and has no path of its own.
	 */
	private String guessResourceUri() {
		return getUriInfo().getPath();
	}

	
	//
	// factory methods for the representation
	//
	
	Representation createDashboardAppContentRepresentation(AppInfo appInfo, Set<DataSource> dataSources, Set<Query> queries,
			Set<Chart> charts, Set<Dashboard> dashboards) {
		// The self URI is the base URI followed by the current request path. The links come next.
		// There is one user-prefs link per ApiObjectType except APPLICATIONS, each named by its
		// API name, so N types yield N-1 such links. Three fixed links follow: to the app itself,
		// to platform databases and to platform roles.
		return new Representation(
				ImmutableMap.builder()
					.put("appInfo", appInfo)
					.put("dataSources", dataSources)
					.put("queries", queries)
					.put("charts", charts)
					.put("dashboards", dashboards)
					.build(),
				getUriInfo().getBaseUriBuilder().path(guessResourceUri()).toTemplate()
		)
			.addLinks(
					Arrays.stream(DashboardObjectUserPrefsResource.ApiObjectType.values())
							.filter(apiObjectType -> apiObjectType != DashboardObjectUserPrefsResource.ApiObjectType.APPLICATIONS)
							.map(apiObjectType -> linkTo(Endpoint.of(DashboardObjectUserPrefsResource.class, "getUserPrefs"), ImmutableMap.of("type", apiObjectType.getApiName()))
									.withRel("user-prefs")
									.withName(apiObjectType.getApiName()))
							.collect(Collectors.toList()))
			.addLinks(new Link[] {
					// Link to the dashboard app
					linkTo(Endpoint.of(DashboardAppsResource.class, "getDashboardAppHalRepresentation"), ImmutableMap.of("appName", appName)).withRel("describes"),
					// Link to platform databases
					linkTo(Endpoint.of(PlatformDatabasesResource.class, "getPlatformDatabasesRepresentation")).withRel("platform-databases"),
					// Link to platform roles
					linkTo(Endpoint.of(PlatformRolesResource.class, "getPlatformRolesRepresentation")).withRel("platform-roles")
			});
	}
	
	//
	// resource endpoints
	//

	@GET
	@Produces("application/hal+json")
	public Representation getDashboardAppContentHalRepresentation() {
		// Reading content requires design permission.
		assertDashboardDesignAuthorized();
		return doGetDashboardAppContentHalRepresentation();
	}

	@PATCH
	@Consumes(MediaType.APPLICATION_JSON)
	public Response updateDashboardAppContent(ModifyDashboardAppCommands changes) {
		// Every patch needs design permission. Patches that touch data sources or queries also
		// need management permission. A patch with only chart, dashboard or app-info commands
		// passes with design permission alone.
		assertDashboardDesignAuthorized();
		if (!changes.dataSourceCmds().isEmpty() || !changes.queryCmds().isEmpty()) {
			assertDashboardManagementAuthorized();
		}
		// Both checks run before delegation, so a rejected request never reaches
		// doUpdateDashboardAppContent.
		return doUpdateDashboardAppContent(changes);
	}
	
	//
	// to be implemented
	//
	
	abstract Representation doGetDashboardAppContentHalRepresentation();
	/**
	 * Called only after the authorization checks in updateDashboardAppContent have passed.
	 */
	abstract Response doUpdateDashboardAppContent(ModifyDashboardAppCommands changes);
	
}
