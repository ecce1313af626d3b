/*
 * Base class giving services lookups of application models and a check on whether the current user
 * may open an application. Models are fetched by data location and application name through the
 * injected provider. The check reads the current user's roles from the security context, asks the
 * authorization provider whether those roles make the user a data admin at that location, and only
 * then consults the application model.
 */
package com.drarara.mdm.dataui.services.support;

import com.google.common.base.Preconditions;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.security.ModelAuthorizationsProvider;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModel;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;

import java.util.Set;

public class ApplicationServiceSupport {
	private final ApplicationModelProvider applicationModelProvider;
	private final ModelAuthorizationsProvider logicalModelAuthorization;

	protected ApplicationServiceSupport(final ApplicationModelProvider applicationModelProvider,
			final ModelAuthorizationsProvider logicalModelAuthorization) {
		this.applicationModelProvider = Preconditions.checkNotNull(applicationModelProvider,
				"applicationModelProvider must not be null");
		this.logicalModelAuthorization = Preconditions.checkNotNull(logicalModelAuthorization);
	}
	

	/**
	 * Converts both strings with valueOf before calling the provider, so the name types decide how
	 * bad input is handled.
	 */
	protected ApplicationModel getApplicationModel(final String dlocName, final String appName) {
		Preconditions.checkNotNull(dlocName, "dlocName must not be null");
		Preconditions.checkNotNull(appName, "appName must not be null");

		return applicationModelProvider.getApplicationModel(DataLocationName.valueOf(dlocName), ApplicationName.valueOf(appName));
	}
	
	protected ApplicationModel getApplicationModel(final DataLocationName dlocName, final ApplicationName appName) {
		Preconditions.checkNotNull(dlocName, "dlocName must not be null");
		Preconditions.checkNotNull(appName, "appName must not be null");

		return applicationModelProvider.getApplicationModel(dlocName, appName);
	}

	/**
	 * Hands out the same provider instance held in the field.
	 */
	protected ApplicationModelProvider getApplicationModelRegistry() {
		return applicationModelProvider;
	}
	
	/**
	 * Example: roles {A}, not a data admin, application requires B, so the result is false; with
	 * no required role it is true.
	 */
	protected boolean isAuthorizedApplication(final DataLocationName dloc, final ApplicationName app) {
		Preconditions.checkNotNull(dloc, "dloc must not be null");
		Preconditions.checkNotNull(app, "app must not be null");
		
		final UserAuth auth = SecurityContextHolder.getSecurityContext().getUserAuth();
		final Set<String> roles = auth.roles();
		
		// Data admins may open any application; others need the application's required role, if it has one
		if(! logicalModelAuthorization.getLogicalModelAuthorizations(dloc, roles).isDataAdmin()){
			// Loaded only for non-admins, so admins never trigger a model lookup.
			final ApplicationModel appModel = getApplicationModel(dloc, app);
			if( appModel.hasApplicationRequiredRoleName() ){
				return roles.contains(appModel.getApplicationRequiredRoleName());
			}
		}
		
		return true;
	}
	
}
