package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;

/**
 * An upgrade script that only plans its statements. The upgrade service runs them one by one and
 * resumes a failed run at the statement that failed, so the plan must be the same on every call.
 */
public interface RestartableDataLocUpgradeScript extends DataLocUpgradeScript {

	DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext) throws DataLocationUpgradeException;
}
