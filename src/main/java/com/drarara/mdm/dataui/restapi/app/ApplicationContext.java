/*
 * Holds the data-location and application names that together identify one application. JAX-RS can
 * inject them from the dlocName and appName path parameters after the no-argument constructor.
 * They can also be set from names or copied from an ApplicationModel. The pair can be turned back
 * into URI parameters, or resolved through an ApplicationModelProvider, where failed lookups
 * become HTTP 404.
 */
package com.drarara.mdm.dataui.restapi.app;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.collections.MapUtil;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.infra.InvalidDataLocationNameException;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModel;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider;
import com.drarara.mdm.dataui.domain.appmodel.NoSuchApplicationModelException;

import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.PathParam;

import java.util.Map;

public class ApplicationContext {

	public static final String APP_NAME_PARAM = "appName";
	public static final String DLOC_NAME_PARAM = "dlocName";

	@PathParam(APP_NAME_PARAM)
	private ApplicationName applicationName;

	@PathParam(DLOC_NAME_PARAM)
	private DataLocationName dataLocationName;

	public static ApplicationContext from(ApplicationModel appmodel) {
		Preconditions.checkNotNull(appmodel);
		final ApplicationContext ctx = new ApplicationContext();
		ctx.setApplicationName(appmodel.getApplicationName());
		ctx.setDataLocationName(appmodel.getDataLocationName());
		return ctx;
	}

	/**
	 * Both fields stay null until JAX-RS injects them or the setters are called.
	 */
	public ApplicationContext() {
		// required for resource construction
	}

	public ApplicationContext(DataLocationName dataLocationName, ApplicationName applicationName) {
		this.dataLocationName = dataLocationName;
		this.applicationName = applicationName;
	}

	public ApplicationName getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(ApplicationName applicationName) {
		this.applicationName = applicationName;
	}

	public DataLocationName getDataLocationName() {
		return dataLocationName;
	}

	public void setDataLocationName(DataLocationName dataLocationName) {
		this.dataLocationName = dataLocationName;
	}

	/**
	 * For a template such as {dlocName}/{appName}, the returned map supplies both values under the
	 * same keys the path declares.
	 */
	public Map<String, Object> toUriParams() {
		return MapUtil.immutableCopy(MapUtil.toMap(//
				DLOC_NAME_PARAM, getDataLocationName(), //
				APP_NAME_PARAM, getApplicationName() //
		));
	}

	public ApplicationModel getApplicationModel(ApplicationModelProvider appModelProvider) throws NotFoundException {
		Preconditions.checkNotNull(appModelProvider);
		// A data location that does not exist or has no such application is reported as
		// NotFoundException, which keeps the original exception as its cause.
		try {
			return appModelProvider.getApplicationModel(dataLocationName, applicationName);
		} catch (final NoSuchApplicationModelException | InvalidDataLocationNameException e) {
			// the data location is not valid or does not contain the requested
			// application
			throw new NotFoundException("no such application model", e);
		} catch (final RuntimeException e) {
			// Every other runtime exception from the provider propagates unchanged.
			throw e;
		}
	}

}
