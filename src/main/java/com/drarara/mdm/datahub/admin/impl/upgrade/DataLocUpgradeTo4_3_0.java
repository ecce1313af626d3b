/*
 * Builds one plan of ALTER ... MODIFY statements that set columns to CHAR(1 CHAR). Each entity
 * from the context goes through prepareUpgradeForEntity, which adds statements only for
 * multi-publisher entities and more for fuzzy-matched ones, each string built by ddl from a table
 * prefix and the entity's physical name. The DL_ tables are altered once after the loop, whatever
 * the entity list holds, even when it is empty.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;
import com.drarara.mdm.runtime.model.logical.IEntity;

/**
 * Changes flag columns to CHAR(1 CHAR) on multi-publisher entity tables and on three fixed DL_
 * tables.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DataLocUpgradeTo4_3_0 implements RestartableDataLocUpgradeScript {

    @Override
    public Version getToVersion() {
        return Version.parseVersion("4.3.0");
    }

    @Override
    public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext)
            throws DataLocationUpgradeException {
        // A null context fails here with NullPointerException instead of at the planBuilder call.
        Preconditions.checkNotNull(upgradeContext);
        final DataLocationUpgradePlanBuilder plan = upgradeContext.planBuilder();

        // Statements follow entity order: a multi-publisher entity adds 3 statements, and a
        // fuzzy-matched one adds 10.
        upgradeContext.getMostRecentPhysicalInformations().stream()
                .forEach(multipub -> prepareUpgradeForEntity(plan, multipub));
        // Runs after the entity loop, so the DL_ statements come last in the plan.
        prepareUpgradeForStaticTables(plan);
        return plan.buildPlan();
    }

    private void prepareUpgradeForEntity(DataLocationUpgradePlanBuilder plan, DataLocUpgradeContext.PhysicalInformation multipubPhysicalInformation) {
        final IEntity entity = multipubPhysicalInformation.getEntity();

        // Entities that are not multi-publisher get no change here. The fixed tables are still
        // altered once after the loop.
        if (entity.isMultiPub()) {

            // B_UDOVERRIDE
            String fieldName = "B_UDOVERRIDE";
            // The same column is changed on both the GA_ and MI_ tables of the entity.
            plan.ddl(ddl(multipubPhysicalInformation, "GA", fieldName));
            plan.ddl(ddl(multipubPhysicalInformation, "MI", fieldName));

            // B_HASOVERRIDE
            fieldName = "B_HASOVERRIDE";
            // Only the GD_ table gets B_HASOVERRIDE.
            plan.ddl(ddl(multipubPhysicalInformation, "GD", fieldName));

            // B_ISCONFIRMED and B_HASSUGGMERGE are altered only for fuzzy-matched entities.
            if (multipubPhysicalInformation.isFuzzy()) {

                // B_ISCONFIRMED
                fieldName = "B_ISCONFIRMED";
                plan.ddl(ddl(multipubPhysicalInformation, "GI", fieldName));
                plan.ddl(ddl(multipubPhysicalInformation, "GD", fieldName));

                // B_HASSUGGMERGE
                fieldName = "B_HASSUGGMERGE";
                // B_HASSUGGMERGE is changed on five tables: MI_, MD_, GI_, GD_ and UM_.
                plan.ddl(ddl(multipubPhysicalInformation, "MI", fieldName));
                plan.ddl(ddl(multipubPhysicalInformation, "MD", fieldName));
                plan.ddl(ddl(multipubPhysicalInformation, "GI", fieldName));
                plan.ddl(ddl(multipubPhysicalInformation, "GD", fieldName));
                plan.ddl(ddl(multipubPhysicalInformation, "UM", fieldName));
            }
        }
    }

    private void prepareUpgradeForStaticTables(DataLocationUpgradePlanBuilder plan) {
        // These table and column names are fixed and come from no entity.
        plan.ddl("alter table DL_FILTER modify IS_SHARED CHAR(1 CHAR)");
        plan.ddl("alter table DL_IMPORT modify WITH_HEADERS CHAR(1 CHAR)");
        plan.ddl("alter table DL_IMPORT modify RESTRICT_TO_UPDATE CHAR(1 CHAR)");
    }

    /**
     * For example, tableType "GA" with entity physical name CUSTOMER gives "alter table
     * GA_CUSTOMER modify B_UDOVERRIDE CHAR(1 CHAR)".
     */
    private String ddl(DataLocUpgradeContext.PhysicalInformation physicalInformation, String tableType, String columnName) {
        // Only the type is given, so in Oracle the MODIFY leaves the column's nullability as it
        // was.
        return "alter table " + tableType + "_" + physicalInformation.getEntityPhysicalName() + " modify " + columnName
                + " CHAR(1 CHAR)";
    }
}
