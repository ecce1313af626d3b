/*
 * Adds statements to the plan that define three deterministic PL/SQL functions converting a
 * timestamp, a number and a CHAR flag into VARCHAR2 text. Each function is followed by an explicit
 * compile and by a select from dual that calls it once. The statements do not depend on the entity
 * model, so every data location receives the same plan.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;

@ParametersAndReturnValuesAreNonnullByDefault
public class DataLocUpgradeTo4_3_1 implements RestartableDataLocUpgradeScript {

    @Override
    public Version getToVersion() {
        return Version.parseVersion("4.3.1");
    }

    @Override
    public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext)
            throws DataLocationUpgradeException {
        // A null context fails here with an exception before any statement is added.
        Preconditions.checkNotNull(upgradeContext);
        final DataLocationUpgradePlanBuilder plan = upgradeContext.planBuilder();

        // @formatter:off
        plan.ddl(
    "    create or replace function SEM_TIMESTAMP_TO_CHAR (\n" +
    "        ts TIMESTAMP\n" +
    "    ) return VARCHAR2 DETERMINISTIC\n" +
    "    is\n" +
    "    begin\n" +
    "        return TO_CHAR(ts);\n" +
    "    end;\n");

    // For each function the order is create, then compile, then one trial call, so every call
    // comes after the definition it uses.
    plan.ddl("alter function SEM_TIMESTAMP_TO_CHAR compile");

    // The trial select goes through the same ddl method as the definitions, so it runs as an
    // ordinary plan statement.
    plan.ddl("select SEM_TIMESTAMP_TO_CHAR(current_timestamp) from dual");
    
    plan.ddl(
    "    create or replace function SEM_NUMBER_TO_CHAR (\n" +
    "        n NUMBER\n" +
    "    ) return VARCHAR2 DETERMINISTIC\n" +
    "    is\n" +
    "    begin\n" +
    "        return TO_CHAR(n);\n" +
    "    end;\n");
    
    plan.ddl("alter function SEM_NUMBER_TO_CHAR compile");
    
    // The number function is tried with a fractional value, 10.3, so the call passes a non-integer
    // to TO_CHAR.
    plan.ddl("select SEM_NUMBER_TO_CHAR(10.3) from dual");
    
    // Only '1' maps to 'true'. Any other value maps to 'false', including null, because the
    // comparison null = '1' is not true and falls to the else branch.
    plan.ddl(
    "    create or replace function SEM_BOOLEAN_TO_CHAR (\n" +
    "        b CHAR\n" +
    "    ) return VARCHAR2 DETERMINISTIC\n" +
    "    is\n" +
    "    begin\n" +
    "        return case when b = '1' then 'true' else 'false' end;\n" +
    "    end;\n");
    
    plan.ddl("alter function SEM_BOOLEAN_TO_CHAR compile");
        // This trial call uses '1' and so exercises the 'true' branch. It is the last statement
        // before the plan is built.
        plan.ddl("select SEM_BOOLEAN_TO_CHAR('1') from dual");
        
        //@formatter:on
        return plan.buildPlan();
    }

}
