package com.drarara.mdm.api.rest.data;

import com.google.common.base.Preconditions;
import com.drarara.mdm.api.rest.errors.RestApiDataLocationNotReady;
import com.drarara.mdm.api.rest.errors.RestApiMissingPayload;
import com.drarara.mdm.api.rest.errors.RestApiNoSuchDataLocation;
import com.drarara.mdm.api.rest.errors.RestApiPlatformNotReady;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.admin.DataLocationAdminService;
import com.drarara.platform.infra.config.SystemProps;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.setup.IPlatformManager;
import com.drarara.platform.setup.PlatformStatus;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;

import java.util.List;
import java.util.Locale;
import java.util.Locale.LanguageRange;
import java.util.Objects;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract class for all data REST API controllers.
 */
@Produces({ MediaType.APPLICATION_JSON })
@Consumes({ MediaType.APPLICATION_JSON })
public abstract class AbstractDataController {

	private final static Logger logger = LoggerFactory.getLogger(AbstractDataController.class);

	// Zero-length array passed to toArray only to set the element type; toArray then allocates an
	// array of the exact size.
	private static final DataLocationName[] DATA_LOCATION_NAMES = new DataLocationName[] {};

	private final IPlatformManager platformManager;

	private final DataLocationAdminService dataLocationAdminService;

	/**
	 * <code>true</code> to use the Data Location statuses cache, <code>false</code> to perform a fresh data check every
	 * time. Note that this is only used for the purpose of sending a REST error for an unknown data location, but it is
	 * performance intensive.
	 */
	private final boolean useDataLocationStatusCache = SystemProps
			.getBooleanValue(SystemProps.Prop.REST_API_USE_DATA_LOCATION_STATUS_CACHE);

	/**
	 * Constructor.
	 * 
	 * @param platformManager
	 *            The platform manager.
	 * @param dataLocationAdminService
	 *            The Data Location admin service. Must not be {@code null}.
	 */
	protected AbstractDataController(IPlatformManager platformManager, DataLocationAdminService dataLocationAdminService) {
		// Fails at construction rather than at the first request if a dependency is missing.
		this.platformManager = Preconditions.checkNotNull(platformManager);
		this.dataLocationAdminService = Preconditions.checkNotNull(dataLocationAdminService);
	}

	/**
	 * Checks if the platform is ready.
	 * 
	 * @throws RestApiPlatformNotReady
	 *             If the platform is not ready.
	 */
	protected void checkPlatformReady() {
		final PlatformStatus status = platformManager.getPlatformStatus();
		if (status != PlatformStatus.PLATFORM_READY) {
			throw new RestApiPlatformNotReady(status);
		}
	}

	/**
	 * Checks if the specified Data Location is ready.
	 * 
	 * @param dataLocationName
	 *            The Data Location name.
	 * @throws RestApiDataLocationNotReady
	 *             If the Data Location is not ready.
	 * @throws RestApiNoSuchDataLocation
	 *             If no Data Location exists with the specified name.
	 * @throws NullPointerException
	 *             if {@code dataLocationName} is {@code null}.
	 */
	protected void checkDataLocationReady(DataLocationName dataLocationName) {
		Objects.requireNonNull(dataLocationName);

		final DataLocationStatus status;
		try {
			// The cache setting is inverted here: when the cache is disabled, a fresh check is
			// requested on every call.
			status = dataLocationAdminService.getDataLocationStatus(dataLocationName, !useDataLocationStatusCache);
		} catch (final RuntimeException e) {
			// Any failure is classified against the current name list. A known name rethrows the
			// original exception unchanged. An unknown name becomes RestApiNoSuchDataLocation,
			// listing the existing names.
			final List<DataLocationName> dataLocationNames = dataLocationAdminService.getDataLocationNames();
			throw dataLocationNames.contains(dataLocationName) ? e
					: new RestApiNoSuchDataLocation(dataLocationName, dataLocationNames.toArray(DATA_LOCATION_NAMES));
		}

		// Every status other than DL_READY is rejected, and the actual status is carried in the
		// error.
		if (status != DataLocationStatus.DL_READY) {
			throw new RestApiDataLocationNotReady(dataLocationName, status);
		}
	}

	/**
	 * Checks if the payload is present. This is not checked by JAX-RS for
	 * application/json. Missing required payloads will cause an unclear internal server
	 * error otherwise. You can perform this check to send a meaningful REST API error.
	 * 
	 * @param payload
	 *            The request payload.
	 * @throws RestApiMissingPayload
	 *             If {@code payload} is {@code null}.
	 */
	protected void checkRequiredPayload(@Nullable Object payload) {
		if (payload == null) {
			throw new RestApiMissingPayload();
		}
	}

	/**
	 * Gets a {@link Locale} computed from the HTTP request "Accept-Language" header.
	 * 
	 * @param acceptLanguageHeader
	 *            The "Accept-Language" HTTP request header value, that may be injected using the
	 *            {@code @HeaderParam} JAX-RS annotation.
	 * @return The locale of the first language range, or {@link Locale#ROOT} if none can be determined.
	 */
	protected Locale locale(@Nullable String acceptLanguageHeader) {
		if (acceptLanguageHeader == null) {
			return Locale.ROOT;
		}

		final List<LanguageRange> languageRanges;
		try {
			// The parsed list is ordered by descending weight, so its first entry is the client's
			// preferred range.
			languageRanges = LanguageRange.parse(acceptLanguageHeader);
		} catch (final IllegalArgumentException e) {
			// A malformed header is logged and falls back to Locale.ROOT instead of failing the
			// request.
			logger.error("Unable to parse Accept-Language header {}", acceptLanguageHeader, e);
			return Locale.ROOT;
		}
		// Guards the first-element access below.
		if (languageRanges.isEmpty()) {
			return Locale.ROOT;
		}

		// Keep it simple: if more than one Accept-Language tag is sent, we take only the first one.
		return Locale.forLanguageTag(languageRanges.iterator().next().getRange());
	}
}
