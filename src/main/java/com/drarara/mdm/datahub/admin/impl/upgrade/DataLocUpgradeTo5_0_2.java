/*
 * Builds the upgrade plan that changes the FILE_NAME column of DL_IMPORT to a mandatory varchar of
 * 4000 characters. The context supplies the builder and the database type. One change-column
 * statement is added, and the plan is returned.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;

/**
 * Performs additional physical adaptations for the Version 5.0.2.
 */

@ParametersAndReturnValuesAreNonnullByDefault
public class DataLocUpgradeTo5_0_2 implements RestartableDataLocUpgradeScript {

    /**
     * These are the table and the column whose type the script changes.
     */
    private static final String TABLE_NAME  = "DL_IMPORT";
    private static final String COLUMN_NAME = "FILE_NAME";

    @Override
    public Version getToVersion() {
        return Version.parseVersion("5.0.2");
    }

    @Override
    public DataLocationUpgradePlan prepareUpgrade( RestartableDataLocUpgradeContext upgradeContext ) throws DataLocationUpgradeException {
        Preconditions.checkNotNull( upgradeContext );

        final DataLocationUpgradePlanBuilder planBuilder = upgradeContext.planBuilder();

        // The statement receives the complete new column definition: name, 4000-character varchar
        // type and the mandatory flag together. It is built with Column.column and withMandatory
        // rather than with the column builder. The database type is passed along with the table
        // name and the column.
        final DataLocationUpgradePlan.UpgradeStatement upgradeStatement = DataLocationUpgradePlan.UpgradeStatement.ddlChangeColumnType( upgradeContext.getDBType(), TABLE_NAME,
                Column.column( COLUMN_NAME, ColumnTypeDescriptor.varchar( 4000 ) ).withMandatory() );
        planBuilder.add( upgradeStatement );

        return planBuilder.buildPlan();
    }
}
