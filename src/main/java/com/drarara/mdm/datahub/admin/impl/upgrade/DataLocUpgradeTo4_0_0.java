/*
 * Upgrades to 4.0.0 as a restartable script: instead of running SQL itself, it queues DDL
 * statements on the plan builder taken from the context and returns the built plan, leaving
 * execution to whoever runs that plan. The statements create DL_FILTER with a primary key on
 * FILTER_ID and an index on entity, view type and owner, then DL_SELECTED_FILTER with its own
 * primary key on FILTER_ID, an index on USER_NAME and a foreign key to DL_FILTER, and finally the
 * DL_SEQ_FILTER sequence.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataLocUpgradeTo4_0_0 implements RestartableDataLocUpgradeScript {
    protected final Logger logger = LoggerFactory.getLogger(getClass());


    @Override
    public Version getToVersion() {
        return Version.parseVersion("4.0.0");
    }

    @Override
    public DataLocationUpgradePlan prepareUpgrade(final RestartableDataLocUpgradeContext upgradeContext) throws DataLocationUpgradeException {
        final DataLocationUpgradePlanBuilder upgradPlanBuilder = upgradeContext.planBuilder();

        // IS_SHARED is the only nullable column of DL_FILTER.
        upgradPlanBuilder.ddl("  create table DL_FILTER (\n" +
            "      FILTER_ID NUMBER(38, 0) NOT NULL,\n" +
            "      ENTITY_NAME VARCHAR2(128 CHAR) NOT NULL,\n" +
            "      VIEW_TYPE VARCHAR2(128 CHAR) NOT NULL,\n" +
            "      FILTER_NAME VARCHAR2(128 CHAR) NOT NULL,\n" +
            "      OWNER_NAME VARCHAR2(128 CHAR) NOT NULL,\n" +
            "      FILTER_DEFINITION CLOB NOT NULL,\n" +
            "      FILTER_DEF_FORMAT_VERSION VARCHAR2(128 CHAR) NOT NULL,\n" +
            "      IS_SHARED VARCHAR2(1 CHAR)\n" +
            "  )\n");

        upgradPlanBuilder.ddl("    alter table DL_FILTER\n" +
            "      add constraint PKDL_FILTER\n" +
            "        primary key (FILTER_ID)\n");

        upgradPlanBuilder.ddl("    create index I1DL_FILTER\n" +
            "      on DL_FILTER (ENTITY_NAME,VIEW_TYPE,OWNER_NAME)\n");

        upgradPlanBuilder.ddl("    create table DL_SELECTED_FILTER (\n" +
            "      FILTER_ID NUMBER(38, 0) NOT NULL,\n" +
            "      USER_NAME VARCHAR2(128 CHAR) NOT NULL\n" +
            "    )\n");

        // With FILTER_ID as the whole primary key, a filter can appear only once in
        // DL_SELECTED_FILTER, whichever user selected it.
        upgradPlanBuilder.ddl("    alter table DL_SELECTED_FILTER\n" +
            "      add constraint PKDL_SELECTED_FILTER\n" +
            "        primary key (FILTER_ID)\n");

        upgradPlanBuilder.ddl("    create index I1DL_SELECTED_FILTER\n" +
            "      on DL_SELECTED_FILTER (USER_NAME)\n");

        // The foreign key references DL_FILTER's primary key, so it must run after PKDL_FILTER has
        // been added.
        upgradPlanBuilder.ddl("    alter table DL_SELECTED_FILTER\n" +
            "      add constraint FKDL_FILTER\n" +
            "        foreign key (FILTER_ID) references DL_FILTER (FILTER_ID)\n");

        upgradPlanBuilder.ddl("create sequence DL_SEQ_FILTER start with 1 increment by 1");

        return upgradPlanBuilder.buildPlan();
    }
}
