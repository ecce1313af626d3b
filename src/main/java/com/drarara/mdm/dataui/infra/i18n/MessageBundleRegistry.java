/*
 * Stores message bundles keyed by data location. Get and remove declare IllegalArgumentException,
 * which the default implementation throws when no bundle is registered.
 */
package com.drarara.mdm.dataui.infra.i18n;

import com.drarara.mdm.core.domain.DataLocationName;

public interface MessageBundleRegistry {

	public MessageBundle getMessageBundle(DataLocationName dloc) throws IllegalArgumentException;

	public boolean containsMessageBundle(DataLocationName dloc);

	public void registerMessageBundle(DataLocationName dloc, MessageBundle messageBundle);

	public void removeMessageBundle(DataLocationName dloc) throws IllegalArgumentException;

}
