/*
 * Loads a data location's message bundle into the registry it exposes.
 */
package com.drarara.mdm.dataui.infra.i18n;

import com.drarara.mdm.core.domain.DataLocationName;

public interface MessageBundleLoader {

	void loadMessageBundle(DataLocationName dloc);

	MessageBundleRegistry getRegistry();

}
