/*
 * Supplies the 4.2.6 target version and a plan with no statements: prepareUpgrade asks the context
 * for a builder and builds it straight away, reading no entity information.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;

/**
 * Builds an empty plan. No statements run for 4.2.6; the class only supplies the target version.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DataLocUpgradeTo4_2_6 implements RestartableDataLocUpgradeScript {

    @Override
    public Version getToVersion() {
        return Version.parseVersion("4.2.6");
    }

    @Override
    public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext)
            throws DataLocationUpgradeException {

        // The builder comes from the context, as in the other scripts, and nothing is added to it
        // before buildPlan.
        DataLocationUpgradePlanBuilder plan = upgradeContext.planBuilder();
        return plan.buildPlan();
    }

}
