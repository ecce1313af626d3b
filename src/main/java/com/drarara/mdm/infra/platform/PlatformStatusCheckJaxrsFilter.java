/*
 * Pre-matching JAX-RS filter that blocks REST calls while the platform is not ready. AUTHORIZATION
 * priority makes it run before USER-priority filters such as the locale filter. Each request reads
 * the current platform status. A ready platform passes. An invalid or expired license also passes
 * while license checking is switched off. For any other status a warning is logged, and the four
 * known failure states abort the request with 503 and a vnd.error body. That body carries an error
 * code, a message and the log reference. Other statuses get only the warning and are let through.
 */
package com.drarara.mdm.infra.platform;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.rest.jaxrs.AdditionalMediaTypes;
import com.drarara.commons.rest.vnderror.VndError;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.platform.setup.IPlatformStatusProvider;
import com.drarara.platform.setup.PlatformStatus;

import jakarta.annotation.Priority;
import jakarta.ws.rs.Priorities;
import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerRequestFilter;
import jakarta.ws.rs.container.PreMatching;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.Status;
import jakarta.ws.rs.ext.Provider;

import java.io.IOException;
import java.util.UUID;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ParametersAndReturnValuesAreNonnullByDefault
@Provider
@PreMatching
@Priority(Priorities.AUTHORIZATION)
public class PlatformStatusCheckJaxrsFilter implements ContainerRequestFilter {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	private final IPlatformStatusProvider platformStatusProvider;
	/**
	 * Plain field read on every request, so a change made through the setter relies on ordinary
	 * memory visibility between threads.
	 */
	private boolean licenseCheckEnabled;

	public PlatformStatusCheckJaxrsFilter(IPlatformStatusProvider platformStatusProvider) {
		this.platformStatusProvider = Preconditions.checkNotNull(platformStatusProvider);
		// Defaults to enforcing the license; callers turn enforcement off through the setter.
		setLicenseCheckEnabled(true);
	}

	public void setLicenseCheckEnabled(boolean enabled) {
		licenseCheckEnabled = enabled;
	}

	@Override
	public void filter(ContainerRequestContext requestContext) throws IOException {
		final PlatformStatus platformStatus = platformStatusProvider.getPlatformStatus();
		if (platformStatus == PlatformStatus.PLATFORM_READY) {
			return;
		}
		// With checking off, only the license state is waived; repository and host-config failures
		// still abort.
		if (!licenseCheckEnabled && platformStatus == PlatformStatus.LICENSEKEY_INVALID_OR_EXPIRED) {
			return;
		}
		// Null when warn logging is off, so the error body then has no log reference to match
		// against server logs.
		@Nullable
		final String logref = warnPlatformNotReadyIfEnabled(platformStatus);
		switch (platformStatus) {
		case REPOSITORY_CONNECTIVITY_ERROR:
			requestContext.abortWith(Response.status(Status.SERVICE_UNAVAILABLE).type(AdditionalMediaTypes.APPLICATION_VND_ERROR_TYPE)
					.entity(VndError.getVndErrorRepresentation("RepositoryAccessFailure", "Repository access failure", logref)).build());
			break;
		case REPOSITORY_NOT_READY:
			requestContext.abortWith(Response.status(Status.SERVICE_UNAVAILABLE).type(AdditionalMediaTypes.APPLICATION_VND_ERROR_TYPE)
					.entity(VndError.getVndErrorRepresentation("RepositoryInstallRequired", "Repository install required", logref, ImmutableMap.of("userCanPerformInstall", Boolean.valueOf(SecurityContextHolder.isUserAdmin())))).build());
			break;
		case LICENSEKEY_INVALID_OR_EXPIRED:
			requestContext.abortWith(Response.status(Status.SERVICE_UNAVAILABLE).type(AdditionalMediaTypes.APPLICATION_VND_ERROR_TYPE)
					.entity(VndError.getVndErrorRepresentation("LicenseDisabled", "License is invalid", logref)).build());
			break;
		case UNSUPPORTED_HOST_CONFIG:
			requestContext.abortWith(Response.status(Status.SERVICE_UNAVAILABLE).type(AdditionalMediaTypes.APPLICATION_VND_ERROR_TYPE)
					.entity(VndError.getVndErrorRepresentation("UnsupportedHostConfig", "Unsupported host config", logref)).build());
			break;
		// Reached by any status without a case here; the warning has already been logged, but the
		// request continues.
		default:
			// do nothing
			break;
		}
	}

	@Nullable
	private String warnPlatformNotReadyIfEnabled(final PlatformStatus platformStatus) {
		String logref = null;
		if (logger.isWarnEnabled()) {
			// A fresh random id per rejected request ties the response body to exactly one log
			// line.
			logref = UUID.randomUUID().toString();
			logger.warn("Invalid xDM platform status: '" + platformStatus + "' (logref=" + logref + ")");
		}
		return logref;
	}

}
