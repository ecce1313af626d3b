/*
 * Adds a B_COPIEDFROM column to the SA table of every entity in the most recent physical
 * information, whatever its entity type. The new column takes the type of the entity's primary-key
 * attribute and is rendered for the data location's database type, which is looked up once.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;
import com.drarara.mdm.runtime.model.logical.IEntity;

@ParametersAndReturnValuesAreNonnullByDefault
public class DataLocUpgradeTo4_2_5 implements RestartableDataLocUpgradeScript {

    @Override
    public Version getToVersion() {
        return Version.parseVersion("4.2.5");
    }

    @Override
    public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext)
            throws DataLocationUpgradeException {

        DataLocationUpgradePlanBuilder plan = upgradeContext.planBuilder();

        DBType dbType = DBMeta.getMeta(upgradeContext.getDataLocationDataSource()).getDBType();

        // No filter is applied here, so every listed entity must already have an SA table or its
        // ALTER statement will fail.
        upgradeContext.getMostRecentPhysicalInformations().stream().forEach(physInfo -> {
            addCopiedFromAttributeInSaTable(plan, dbType, physInfo);
        });

        return plan.buildPlan();
    }

    /**
     * The type comes from the primary-key attribute. The mandatory flag is not set.
     */
    private Column copiedFromColumn(IEntity entity) {
        return Column.builder().columnName("B_COPIEDFROM")
                .columnTypeFromColumnAttribute(entity.getPKAttribute()).build();
    }

    /**
     * For an entity whose physical name is CUSTOMER, this produces "alter table SA_CUSTOMER add"
     * followed by the B_COPIEDFROM column DDL.
     */
    private void addCopiedFromAttributeInSaTable(final DataLocationUpgradePlanBuilder plan, final DBType dbType,
            DataLocUpgradeContext.PhysicalInformation multipubPhysInfo) {

        final String tableName = "SA_"
                + multipubPhysInfo.getEntityPhysicalName();
        final IEntity entity = multipubPhysInfo.getEntity();

        //@formatter::off
        final String alterSaTableSql = "alter table " + tableName + " \n"
                + "  add " + copiedFromColumn(entity).toDdl(dbType);
        //@formatter::on

        plan.ddl(alterSaTableSql);

    }

}
