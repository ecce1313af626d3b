package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.commons.util.version.Version;

/**
 * Interface definition of a data location upgrade script.
 */
public interface DataLocUpgradeScript {

	/**
	 * @return The {@link Version} this upgrade script will upgrade the data
	 *         location to.
	 */
	Version getToVersion();
}
