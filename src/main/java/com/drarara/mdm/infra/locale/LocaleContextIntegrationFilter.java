/*
 * JAX-RS pre-matching request filter that sets the per-thread locale before any resource is
 * chosen. A stored profile for the caller wins and its language tag decides the locale. Without a
 * profile, the first Accept-Language entry is used. If the header names no language, the profile
 * default tag is used instead. The holder is reset first, so a pooled thread never carries the
 * previous request's locale even if a later step throws.
 */
package com.drarara.mdm.infra.locale;

import com.google.common.base.Preconditions;
import com.drarara.mdm.platform.userprofile.UserProfile;
import com.drarara.mdm.platform.userprofile.UserProfileRepository;

import jakarta.annotation.Priority;
import jakarta.ws.rs.Priorities;
import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerRequestFilter;
import jakarta.ws.rs.container.PreMatching;
import jakarta.ws.rs.ext.Provider;

import java.io.IOException;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Provider
@PreMatching
@Priority(Priorities.USER)
public class LocaleContextIntegrationFilter implements ContainerRequestFilter {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	private final UserProfileRepository userProfileRepository;

	public LocaleContextIntegrationFilter(UserProfileRepository userProfileRepository) {
		this.userProfileRepository = Preconditions.checkNotNull(userProfileRepository, "userProfileRepository must not be null");
	}

	@Override
	public void filter(ContainerRequestContext requestContext) throws IOException {
		LocaleContextHolder.clearLocaleContext();

		// Requires an authenticated principal, because its name is the key used to look up the
		// profile.
		final UserProfile userProfile = userProfileRepository.selectProfile(requestContext.getSecurityContext().getUserPrincipal().getName());
		if (userProfile != null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Set locale context to user profile's language");
			}
			// The profile language is parsed as a BCP 47 tag, so a stored value such as "fr-CA"
			// becomes French (Canada).
			LocaleContextHolder.setLocaleContext(SimpleLocaleContext.createContext(Locale.forLanguageTag(userProfile.getProfileData().getLanguage())));
		} else {
			// An empty list or a leading wildcard entry means the request named no particular language.
			if (requestContext.getAcceptableLanguages().isEmpty()
					|| "*".equals(requestContext.getAcceptableLanguages().get(0).getLanguage())) {
				if (logger.isDebugEnabled()) {
					logger.debug("No user profile defined. Set locale context to default");
				}
				LocaleContextHolder.setLocaleContext(SimpleLocaleContext.createContext(Locale.forLanguageTag(UserProfile.DEFAULT_LANGUAGE_TAG)));
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("No user profile defined. Set locale context to first acceptable-languages");
				}
				// JAX-RS sorts acceptable languages by q-value with the most preferred first, so
				// index 0 is the client's top choice. For example, "de-DE;q=0.9, en;q=0.8" gives
				// de-DE.
				final Locale userLocale = requestContext.getAcceptableLanguages().get(0);
				LocaleContextHolder.setLocaleContext(SimpleLocaleContext.createContext(Locale.forLanguageTag(userLocale.toLanguageTag())));
			}
		}
	}

}
