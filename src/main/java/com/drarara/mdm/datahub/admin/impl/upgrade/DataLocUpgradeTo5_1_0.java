/*
 * An upgrade step to version 5.1.0 that changes nothing. After a null check on the context, it
 * returns the plan built from the context's builder with no statements added.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;

@ParametersAndReturnValuesAreNonnullByDefault
public class DataLocUpgradeTo5_1_0 implements RestartableDataLocUpgradeScript {
   
   
   @Override
   public Version getToVersion() {
       return Version.parseVersion("5.1.0");
   }
   
   @Override
   public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext)
       throws DataLocationUpgradeException {
       
       // A null context throws NullPointerException here, before the builder is requested.
       Preconditions.checkNotNull(upgradeContext);
       
       final DataLocationUpgradePlanBuilder upgradePlanBuilder = upgradeContext.planBuilder();

       return upgradePlanBuilder.buildPlan();
   }
}
