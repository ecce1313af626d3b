package com.drarara.mdm.dataui.infra.i18n;

import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.mdm.core.domain.DataLocationName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Template for loaders: subclasses only build the bundle in doLoadMessageBundle, and this class
 * registers it, so every loader registers the same way.
 */
public abstract class AbstractMessageBundleLoader implements MessageBundleLoader {

	protected final Logger logger = LoggerFactory.getLogger(getClass());
	private final MessageBundleRegistry messageBundleRegistry;

	public AbstractMessageBundleLoader(MessageBundleRegistry messageBundleRegistry) {
		this.messageBundleRegistry = checkNotNull(messageBundleRegistry);
	}

	@Override
	public MessageBundleRegistry getRegistry() {
		return messageBundleRegistry;
	}

	@Override
	public void loadMessageBundle(DataLocationName dloc) {
		if (logger.isDebugEnabled()) {
			logger.debug("Loading message bundle for data location '{}'", dloc);
		}

		final MessageBundle bundle = doLoadMessageBundle(dloc);
		// The trace output prints every message of every locale, so it can be large.
		if (logger.isTraceEnabled()) {
			logger.trace("Loaded bundle content: {}", bundle);
		}

		// Registering replaces any bundle already held for this location. With
		// DefaultMessageBundleRegistry, a null bundle fails here with NullPointerException.
		messageBundleRegistry.registerMessageBundle(dloc, bundle);
		if (logger.isDebugEnabled()) {
			logger.debug("Message bundle for data location '{}' loaded and registered", dloc);
		}

	}

	/**
	 * This method should load the message bundle and return it. It does not need to register the bundle
	 * into the {@link #getRegistry() registry}.
	 * <p>
	 * This registration will be performed by {@link #loadMessageBundle(DataLocationName)}.
	 * </p>
	 *
	 * @param dloc
	 *            The data location for which the message bundle should be loaded.
	 *
	 * @return The loaded message bundle. Should never return {@code null}.
	 */
	protected abstract MessageBundle doLoadMessageBundle(DataLocationName dloc);

}
