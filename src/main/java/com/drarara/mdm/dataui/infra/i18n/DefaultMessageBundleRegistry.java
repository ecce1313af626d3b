/*
 * Keeps one message bundle per data location in a concurrent map. Registering replaces any
 * previous bundle for the same location, while reading or removing a location with no bundle fails
 * with IllegalArgumentException instead of returning null or doing nothing.
 */
package com.drarara.mdm.dataui.infra.i18n;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.mdm.core.domain.DataLocationName;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultMessageBundleRegistry implements MessageBundleRegistry {

	private final Map<DataLocationName, MessageBundle> messageBundles = new ConcurrentHashMap<>();

	@Override
	public MessageBundle getMessageBundle(DataLocationName dloc) {
		checkNotNull(dloc);
		throwIllegalArgumentExceptionIfUnknownDataLocation(dloc);
		return messageBundles.get(dloc);
	}

	@Override
	public boolean containsMessageBundle(DataLocationName dloc) {
		checkNotNull(dloc);
		return messageBundles.containsKey(dloc);
	}

	@Override
	public void registerMessageBundle(DataLocationName dloc, MessageBundle messageBundle) {
		checkNotNull(dloc);
		checkNotNull(messageBundle);

		// put overwrites without complaint, which is how a reloaded bundle for the same data
		// location takes effect.
		messageBundles.put(dloc, messageBundle);
	}

	@Override
	public void removeMessageBundle(DataLocationName dloc) {
		checkNotNull(dloc);
		throwIllegalArgumentExceptionIfUnknownDataLocation(dloc);

		messageBundles.remove(dloc);
	}

	/**
	 * Shared guard for get and remove; contains and register never call it.
	 */
	private void throwIllegalArgumentExceptionIfUnknownDataLocation(DataLocationName dloc) {
		checkArgument(
				messageBundles.containsKey(dloc),
				"No message bundle registered for data location '" + dloc + "'");
	}

}
