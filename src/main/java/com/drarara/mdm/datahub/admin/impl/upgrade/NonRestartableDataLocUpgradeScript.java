package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;

/**
 * An upgrade script that runs its changes directly. A failed run cannot be resumed.
 */
public interface NonRestartableDataLocUpgradeScript extends DataLocUpgradeScript {

	void upgrade(NonRestartableDataLocUpgradeContext upgradeContext) throws DataLocationUpgradeException;
}
