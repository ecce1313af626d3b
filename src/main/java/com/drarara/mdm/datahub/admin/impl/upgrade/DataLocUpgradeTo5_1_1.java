/*
 * Creates one index per fuzzy-matched entity table for 5.1.1. The context's most recent physical
 * informations are filtered, mapped to index statements and added to the builder in stream order.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;

import java.util.List;
import java.util.stream.Collectors;

@ParametersAndReturnValuesAreNonnullByDefault
public class DataLocUpgradeTo5_1_1 implements RestartableDataLocUpgradeScript {
   
   
   @Override
   public Version getToVersion() {
       return Version.parseVersion("5.1.1");
   }
   
   @Override
   public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext)
       throws DataLocationUpgradeException {
       
       // A null context fails here with NullPointerException, before any physical information is
       // read.
       Preconditions.checkNotNull(upgradeContext);
       
       final DataLocationUpgradePlanBuilder upgradePlanBuilder = upgradeContext.planBuilder();
       
       // Here we will add all Search Indexes
       final List<DataLocationUpgradePlan.UpgradeStatement> statements =  upgradeContext.getMostRecentPhysicalInformations().stream()
               .filter(physicalInformation -> physicalInformation.getEntity().isFuzzyMatched())
               .map(physInfo -> DataLocationUpgradePlan.UpgradeStatement.ddlCreateTableIndex("MD_"+physInfo.getEntityPhysicalName(), "I2", "B_SUGGMERGEID"))
               .collect(Collectors.toList());
       // The list is empty when no entity is fuzzy matched, and the step then adds no index; for
       // physical name CUSTOMER the table is MD_CUSTOMER.
       upgradePlanBuilder.addAll(statements);

       return upgradePlanBuilder.buildPlan();
   }
}
