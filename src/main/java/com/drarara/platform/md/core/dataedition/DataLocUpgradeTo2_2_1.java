/*
 * Adds B_MASTERSCOUNT, and for fuzzy base entities also B_IS_VALIDATED, to the GI_ and GD_ tables
 * of each entity whose GD_ table exists, then fills the new columns from SQL template resources.
 * The upgrade method reads the table names in the data location schema, sorts base entities into
 * two maps by isFuzzy, and gathers the edition IDs of data branch 0. It then calls
 * upgradeMastersCount and upgradeIsConfirmed for each map entry. Each helper issues its ALTER
 * TABLE statements first and only then opens the transaction that runs the templated updates.
 */
package com.drarara.platform.md.core.dataedition;

import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.repository.domain.repository.DataBranch;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.security.IDrararaPlatformUser;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

public class DataLocUpgradeTo2_2_1 implements DataLocUpgradeScript {

    public DataLocUpgradeTo2_2_1() {
        super();
    }

    @Override
    public Version getToVersion() {
        return Version.parseVersion("2.2.1");
    }

    @Override
    public void upgrade(IDrararaPlatformUser upgradePerformer, List<IRuntimeModelsProvider> installedModels, IDBSchema dataLocationSchema, DataSource dataLocationDataSource, DataSource repositoryDatasource, ISemProgressMonitor progressMonitor,
            DataLocation dataLocation) throws DataLocationUpgradeException {
        final int AMOUNT = 1000;
        // The job is sized at 1000 units and each table reports an equal integer share, so the
        // total can end below 1000: with 3 tables each worked call adds 1000 / 3 = 333, reaching
        // 999 before done().
        progressMonitor.beginJob(DataLocationUpgradeService.upgradeJobName(progressMonitor.getLocale(), getToVersion()), AMOUNT);


        progressMonitor.task("Compute Tables to upgrade");
        Set<String> deployedTableNames = new HashSet<String>();
        for (IDBTable dbTable : dataLocationSchema.getTables()) {
            deployedTableNames.add(dbTable.getTableName());
        }
        Map<String, String> sdpkEntityPhysNames = new HashMap<String, String>();
        Map<String, String> udpkEntityPhysNames = new HashMap<String, String>();

        for (IRuntimeModelsProvider model : installedModels) {
            for (IEntity entity : model.getLogicalModel().getEntities()) {
                IEntity baseEntity = entity.getBaseEntity();
                // Presence is tested with the entity's own physical name, but the maps are keyed
                // by its base entity, so several entities sharing one base collapse into a single
                // entry and that base is upgraded once.
                if (deployedTableNames.contains("GD_" + entity.getPhysicalName())) {
                    if (baseEntity.isFuzzy()) {
                        sdpkEntityPhysNames.put(baseEntity.getPhysicalName(), baseEntity.getPKAttribute().getPhysicalName());
                    } else {
                        udpkEntityPhysNames.put(baseEntity.getPhysicalName(), baseEntity.getPKAttribute().getPhysicalName());
                    }
                }
            }
        }

        // Edition IDs come only from the branch with ID 0 and are sorted ascending, so the
        // per-edition GD_ update runs from the lowest ID upward.
        DataBranch uniqueBranch = dataLocation.getDataBranch(0L);
        List<Long> editionIDs = new ArrayList<Long>();
        for (DataEdition edition : uniqueBranch.getDataEditions()) {
            editionIDs.add(edition.getEditionID());
        }
        Collections.sort(editionIDs);

        // tableCount is only divided by inside the loops, so when it is zero neither loop runs.
        int tableCount = sdpkEntityPhysNames.size() + udpkEntityPhysNames.size();

        // 1) UDPK
        for (Map.Entry<String, String> entry : udpkEntityPhysNames.entrySet()) {
            progressMonitor.task("Upgrade MastersCount for " + entry.getKey());
            upgradeMastersCount(entry.getKey(), entry.getValue(), dataLocationDataSource, editionIDs);
            progressMonitor.worked(AMOUNT / tableCount);
        }

        // 2) SDPK
        for (Map.Entry<String, String> entry : sdpkEntityPhysNames.entrySet()) {
            progressMonitor.task("Upgrade MastersCount for " + entry.getKey());
            upgradeMastersCount(entry.getKey(), entry.getValue(), dataLocationDataSource, editionIDs);
            progressMonitor.task("Upgrade IsConfirmed for " + entry.getKey());
            upgradeIsConfirmed(entry.getKey(), entry.getValue(), dataLocationDataSource, editionIDs);
            progressMonitor.worked(AMOUNT / tableCount);
        }

        progressMonitor.done();

    }

    /**
     * Adds the B_MASTERSCOUNT column to the base entity's GI_ and GD_ tables with two separate DDL
     * calls on the data source, then fills it in one transaction: the GI_ template runs once with
     * no parameters and the GD_ template runs once per edition with V_DATAEDITION bound to that
     * ID.
     */
    private void upgradeMastersCount(final String basePhysName, final String pkAttributePhysName, DataSource pDataLocationDataSource, final List<Long> pEditionIDs) {
        final String ddlMastersCount = "alter table {0} add B_MASTERSCOUNT NUMBER(38, 0)";
        SQLUtils.executeDDL(pDataLocationDataSource, MessageFormat.format(ddlMastersCount, "GI_" + basePhysName));
        SQLUtils.executeDDL(pDataLocationDataSource, MessageFormat.format(ddlMastersCount, "GD_" + basePhysName));

        SQLUtils.execute(pDataLocationDataSource, new ITransactionCallback<Object>() {

            @Override
            public Object doInTransaction(Connection pConnection) {

                String updateGISQL = sqlTpl("DataLocUpgradeTo2_2_1_GI.B_MASTERSCOUNT.sql", basePhysName, pkAttributePhysName);
                SQLUtils.execute(pConnection, updateGISQL, Collections.emptyMap());

                // For editions [1, 2, 5] the GD_ template is loaded from the resource and executed
                // three times, in that order, on the same connection.
                for (Long editionID : pEditionIDs) {
                    String updateGDSQL = sqlTpl("DataLocUpgradeTo2_2_1_GD.B_MASTERSCOUNT.sql", basePhysName, pkAttributePhysName);
                    SQLUtils.execute(pConnection, updateGDSQL, Collections.singletonMap("V_DATAEDITION", editionID));
                }

                return null;
            }
        });


    }

    /**
     * Follows the upgradeMastersCount pattern for a one-character B_IS_VALIDATED column, but both
     * the GI_ and GD_ templates run exactly once with an empty parameter map and no edition ID
     * bound.
     */
    private void upgradeIsConfirmed(final String basePhysName, final String pkAttributePhysName, DataSource pDataLocationDataSource, List<Long> pEditionIDs) {
        final String ddlIsConfirmed = "alter table {0} add B_IS_VALIDATED VARCHAR2(1 CHAR)";
        SQLUtils.executeDDL(pDataLocationDataSource, MessageFormat.format(ddlIsConfirmed, "GI_" + basePhysName));
        SQLUtils.executeDDL(pDataLocationDataSource, MessageFormat.format(ddlIsConfirmed, "GD_" + basePhysName));

        SQLUtils.execute(pDataLocationDataSource, new ITransactionCallback<Object>() {

            @Override
            public Object doInTransaction(Connection pConnection) {

                String updateGISQL = sqlTpl("DataLocUpgradeTo2_2_1_GI.B_IS_VALIDATED.sql", basePhysName, pkAttributePhysName);
                SQLUtils.execute(pConnection, updateGISQL, Collections.emptyMap());
                String updateGDSQL = sqlTpl("DataLocUpgradeTo2_2_1_GD.B_IS_VALIDATED.sql", basePhysName, pkAttributePhysName);
                SQLUtils.execute(pConnection, updateGDSQL, Collections.emptyMap());

                return null;
            }
        });

    }

    /**
     * Loads the named resource relative to this class and replaces every occurrence of the two
     * placeholders with literal text: for base CUSTOMER and key ID, <%=entity.physicalName%>
     * becomes CUSTOMER and <%=entity.PKAttribute.physicalName%> becomes ID, inserted unquoted into
     * the SQL.
     */
    private String sqlTpl(String tplResName, String basePhysName, String pkAttributePhysName) {
        // load SQL
        String tpl = IOUtil.getResourceAsString(getClass(), tplResName);
        // macro replace
        tpl = tpl.replace("<%=entity.physicalName%>", basePhysName);
        tpl = tpl.replace("<%=entity.PKAttribute.physicalName%>", pkAttributePhysName);

        return tpl;
    }

}
