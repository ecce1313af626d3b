/*
 * Upgrades the physical schema of one data location, step by step, up to the target version of the
 * last registered upgrade script. Progress is recorded on the repository DataLocation object so
 * that an interrupted run can resume. upgradeDataLocation opens a work unit and validates an open
 * model edition. It checks that the logical model targets the same database type as the data
 * source, then runs, in ascending order, every script whose target version is above the recorded
 * schema version. Restartable scripts persist the index of the statement about to run, while
 * non-restartable scripts persist a flag that blocks any retry. A successful run ends with a
 * sanity diff between model and live schema that only logs.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.drarara.platform.md.core.dataedition.DataLocationUsesInvalidModelEdition;
import com.google.common.base.Preconditions;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.IWorkUnitFactory;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.commons.util.version.Version;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.admin.DataLocationAdminException;
import com.drarara.mdm.datahub.admin.impl.DataLocationSchemaSupport;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.ddl.DBSchemaDDLFactory;
import com.drarara.mdm.runtime.model.dbschema.ddl.DDLStatement;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaDiff;
import com.drarara.mdm.runtime.model.dbschema.reveng.SchemaRevengFactory;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.platform.core.modeledition.IModelEditionValidationService;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataLocationSchemaUpgradeService {

  /**
   * Admin-progress value written while a non-restartable script runs; otherwise admin progress
   * holds a decimal statement index for a restartable script, or null when nothing is in flight.
   */
  private static final String NON_RESTARTABLE_FLAG = "UPGRADE_NON_RESTARTABLE";
  /**
   * The minimal expected version to actually be able to be upgraded.
   */
  public static final Version MINIMAL_VERSION = Version.parseVersion("3.0.0");

  public static final Logger LOGGER = LoggerFactory.getLogger(DataLocationSchemaUpgradeService.class);

  /**
   * Built once by the first getAllUpgradeScripts call and reused afterwards; it stays null if the
   * order check there throws, so each later call rebuilds and throws again.
   */
  private static List<DataLocUpgradeScript> dataLocUpgradeScripts = null;

  /**
   * Used only when the schema version is at or above the expected version: then only these
   * statuses make requiresUpgrade return true.
   */
  private static final Set<DataLocationStatus> STATUS_TO_UPGRADE =
      Set.of(DataLocationStatus.UPGRADE_FAILED, DataLocationStatus.UPGRADING);

  /**
   * Used only by the post-upgrade sanity check to diff the logical model against the live schema.
   */
  private final DataLocationSchemaSupport schemaSupport;

  /**
   * Its userName opens the work unit in which the data location is read and its progress
   * persisted.
   */
  private final UserAuth user;
  private final IWorkUnitFactory wuFactory;
  /**
   * The data location's own database: target of every DDL and DML statement, of schema
   * reverse-engineering and of database-type detection.
   */
  private final DataSource dataLocationDataSource;
  private final IModelEditionValidationService modelEditionValidationService;
  private final DataLocationLogicalModelProvider logicalModelProvider;

  public DataLocationSchemaUpgradeService(final UserAuth pPlatformUser, final IWorkUnitFactory pWuFactory, final DataSource pDataLocationDataSource,
      final IModelEditionValidationService modelEditionValidationService, DataLocationLogicalModelProvider logicalModelProvider,
      final DataLocationSchemaSupport schemaSupport) {
    this.logicalModelProvider = logicalModelProvider;
    this.user = pPlatformUser;
    this.wuFactory = pWuFactory;
    this.dataLocationDataSource = pDataLocationDataSource;
    this.modelEditionValidationService = modelEditionValidationService;
    this.schemaSupport = Preconditions.checkNotNull(schemaSupport);
  }

  /**
   * Decision table, traced: null version gives false; a version between 3.0.0 and below the
   * expected one gives true; 2.0.0 gives false because it is under MINIMAL_VERSION; the expected
   * version with no admin progress, or any higher version, depends only on status. The expected
   * version with admin progress set skips the status test and gives true, which is how an
   * interrupted last script is resumed.
   */
  public static boolean requiresUpgrade(final DataLocation pDataLocation) {
    // No schema version recorded yet.
    if (pDataLocation.getSchemaVersion() == null) {
      return false;
    }

    final Version parsedSchemaVersion = Version.parseVersion(pDataLocation.getSchemaVersion());

    // At or beyond the expected version (and not an interrupted upgrade to it): only the status decides.
    if (parsedSchemaVersion.compareTo(getExpectedDataLocationVersion()) >= 0)
      if (!parsedSchemaVersion.equals(getExpectedDataLocationVersion()) || pDataLocation.getAdminProgress() == null) {
        return STATUS_TO_UPGRADE.contains(pDataLocation.getStatus());
      }
    if (parsedSchemaVersion.compareTo(MINIMAL_VERSION) >= 0) {
      return true;
    }

    return false;
  }

  /**
   * True only when no upgrade is in flight and the recorded version equals the last script's
   * target exactly; a higher version is not compatible here.
   */
  public static boolean isCompatibleVersion(DataLocation pDataLocation) {
    if (pDataLocation.getAdminProgress() == null && pDataLocation.getSchemaVersion() != null &&
        Version.parseVersion(pDataLocation.getSchemaVersion()).equals(getExpectedDataLocationVersion()))
      return true;

    return false;
  }

  /**
   * Filters the data locations returned by the work unit through requiresUpgrade and sorts the
   * result by its name property.
   */
  public static List<DataLocation> listDataLocationsToUpgrade(String pUsername, IWorkUnitFactory repoWUFactory) {
    try (IWorkUnit wu = repoWUFactory.createWorkUnit(pUsername)) {
      Collection<DataLocation> dlocs = wu.getObjects(DataLocation.class, null);
      List<DataLocation> list = ListUtil.filter(dlocs, DataLocationSchemaUpgradeService::requiresUpgrade);
      list.sort(ObjectUtils.propertyComparator("name"));
      return list;
    }
  }

  /**
   * Returns without any change when no upgrade is required. Each persisted step lets a failed call
   * be repeated: restartable scripts continue from the failing statement, while a failed
   * non-restartable script makes every later call throw.
   */
  public void upgradeDataLocation(final DataLocationName dataLocationName) throws DataLocationUpgradeException {

    try (IWorkUnit wu = wuFactory.createWorkUnit(user.userName())) {
      LOGGER.info("Upgrading DataLocation [{}] - Preparing Schema Upgrade", dataLocationName);
      // Throws NullPointerException when no data location has that name.
      final DataLocation localDataLocation = Preconditions.checkNotNull(RepositoryRealm.getDataLocationByName(wu, dataLocationName.nameString()));
      if (!requiresUpgrade(localDataLocation)) {
        return;
      }
      if (localDataLocation.getModelEdition() != null) {
        final ModelEdition me = localDataLocation.getModelEdition();
        // Only an OPEN model edition is validated; any error cancels the upgrade before the schema
        // is touched.
        if (me.getStatus() == ModelEditionStatus.OPEN) {
          final ValidationReport report = modelEditionValidationService
              .validateModelEdition(localDataLocation.getModelEdition(), new LazySemProgressMonitor());
          if (report.hasErrors()) {
            LOGGER.warn("Upgrading DataLocation [{}] - Upgrade canceled because datalocation uses invalid modeledition :\n{}", dataLocationName,
                report.formatErrorMessages(20, Locale.getDefault()));
            throw new DataLocationUsesInvalidModelEdition(dataLocationName.nameString(), localDataLocation.getModelEdition().getDisplayName());
          }
        }
      }
      // The admin target DB type should match what target db the logical model is about.
      final IModel logicalModel = logicalModelProvider.getLogicalModel(dataLocationName);
      DBType targetDbType = DBMeta.getMeta(dataLocationDataSource).getDBType();
      // The two database types are different classes, so they are compared by enum constant name;
      // a model built for one database kind against a data source of another is rejected.
      if (!logicalModel.getTargetDatabaseType().name().equals(targetDbType.name())) {
        throw new DataLocationUpgradeException(MessageFormat.format(
            "Error upgrading DataLocation {0}: It uses an {1} model", localDataLocation.getName(), logicalModel.getTargetDatabaseType().name()));
      }

      // Initialize DataLocation if necessary
      initializeDataLocaVersionIfMissing(wu, localDataLocation, logicalModel);

      // Checked again because initialization may have just written a guessed version; every guess
      // is at most 2.0.0, below MINIMAL_VERSION, so such a location returns here without running
      // scripts.
      if (!requiresUpgrade(localDataLocation)) {
        return;
      }

      // Handle resume
      Version currentDataLocVersion = Version.parseVersion(localDataLocation.getSchemaVersion());
      // Non-null admin progress means the previous run stopped inside the script whose target
      // equals the current schema version, so that script is selected again.
      boolean resuming = localDataLocation.getAdminProgress() != null;
      // Compute upgrade scripts to run
      List<DataLocUpgradeScript> upgradeScriptsToApply = computeUpgradeScriptsToApply(currentDataLocVersion, resuming);

      // Run upgrade scripts
      for (DataLocUpgradeScript dataLocUpgradeScript : upgradeScriptsToApply) {
        LOGGER.info("Upgrading DataLocation [{}] - To version [{}]",
            new Object[]{dataLocationName, dataLocUpgradeScript.getToVersion()});

        if (dataLocUpgradeScript instanceof NonRestartableDataLocUpgradeScript) {
          // The flag can only still be set if this same script failed before; the recorded version
          // already equals its target, so resuming selects it first and the retry is refused.
          if (NON_RESTARTABLE_FLAG.equals(localDataLocation.getAdminProgress())) {
            LOGGER.info("Upgrading DataLocation [{}] - Cannot restart previously failed upgrade.", dataLocationName);
            throw new RuntimeException(
                "Upgrading DataLocation [" + dataLocationName + "] - Cannot restart previously failed upgrade.");
          }

          // Update admin progress
          localDataLocation.setSchemaVersion(dataLocUpgradeScript.getToVersion().toString());
          // Version and flag are persisted before the script runs, so a crash leaves a record that
          // this script started and must not run again.
          localDataLocation.setAdminProgress(NON_RESTARTABLE_FLAG);
          wu.persist();

          final NonRestartableDataLocUpgradeContext upgradeContext = new NonRestartableDataLocUpgradeContext(
              localDataLocation, dataLocationDataSource, logicalModel);
          final NonRestartableDataLocUpgradeScript nonRestartableScript = ((NonRestartableDataLocUpgradeScript) dataLocUpgradeScript);

          // Execute upgrade
          nonRestartableScript.upgrade(upgradeContext);

          // Reset admin progress to indicate success
          localDataLocation.setAdminProgress(null);
          // Clearing the flag marks success; the next script then starts with no admin progress.
          wu.persist();

        } else if (dataLocUpgradeScript instanceof RestartableDataLocUpgradeScript) {

          final RestartableDataLocUpgradeContext upgradeContext = new RestartableDataLocUpgradeContext(localDataLocation, dataLocationDataSource,
              logicalModel);
          final RestartableDataLocUpgradeScript restartableScript = ((RestartableDataLocUpgradeScript) dataLocUpgradeScript);

          // Plan upgrade
          DataLocationUpgradePlan plan = restartableScript.prepareUpgrade(upgradeContext);

          // Resume upgrade
          int startFrom = 0;
          if (localDataLocation.getAdminProgress() != null) {
            // Example: a 5-statement plan that failed at the third statement stored "2", so this
            // run logs "Resuming from statement 2 of 5" and restarts at index 2, re-executing it.
            startFrom = Integer.parseInt(localDataLocation.getAdminProgress());
            LOGGER.info("Upgrading DataLocation [{}] - To version [{}] - Resuming from statement {} of {}.",
                new Object[]{dataLocationName, dataLocUpgradeScript.getToVersion(), startFrom, plan.statements().size()});
          }

          // Update current schema version
          localDataLocation.setSchemaVersion(dataLocUpgradeScript.getToVersion().toString());

          // Run upgrade
          for (int i = startFrom; i < plan.statements().size(); i++) {
            DataLocationUpgradePlan.UpgradeStatement statement = plan.statements().get(i);

            // Update current statement.
            LOGGER.info("Upgrading DataLocation [{}] - To version [{}] - Statement [{}/{}]",
                new Object[]{dataLocationName, dataLocUpgradeScript.getToVersion(), i + 1, plan.statements().size()});
            // The index is persisted before executing, so the failing statement itself is retried
            // on resume, not the one after it.
            localDataLocation.setAdminProgress(Integer.toString(i));
            wu.persist();

            // Run statement
            executeUpgradeStatement(dataLocationName, statement);
          }

          // Reset admin progress to indicate success
          localDataLocation.setAdminProgress(null);
          // Cleared after the loop so the following restartable script starts at index 0.
          wu.persist();
        } else {
          throw new DataLocationUpgradeException("Unsupported");
        }
      }
    } catch (RuntimeException e) {
      LOGGER.error("Upgrading DataLocation [{}] - Schema upgrade failed with exception.", dataLocationName, e);
      throw e;
    }
    // Reached only after all scripts ran; the early returns above skip it.
    runSchemaSanityChecks(dataLocationName);
  }

  /**
   * Reloads the logical model and swallows any RuntimeException as a warning, so a sanity failure
   * never fails a completed upgrade.
   */
  private void runSchemaSanityChecks(final DataLocationName dataLocationName) {
    // Sanity checks
    try {
      final IModel logicalModel = logicalModelProvider.getLogicalModel(dataLocationName);
      doSanityCheck(dataLocationName, logicalModel);
    } catch (RuntimeException e) {
      LOGGER.warn("Upgrading DataLocation [{}] - Sanity Check failed to executed", dataLocationName, e);
    }
  }

  /**
   * Differences are converted to DDL only for the log message; nothing is executed against the
   * schema.
   */
  private void doSanityCheck(final DataLocationName dataLocationName, final IModel logicalModel) {
    // Note : the model should match the Database type (already checked in upgrade)
    try {
      DBSchemaDiff diff = schemaSupport.getSchemaDiffForUpdate(logicalModel, dataLocationDataSource);
      if (diff.haveDiffs()) {
        List<DDLStatement> stmts = DBSchemaDDLFactory.forDataSource(dataLocationDataSource).buildModifySchemaDDL(diff);
        String diffAsText = DDLStatement.buildSqlScript(stmts);
        LOGGER.warn("    Upgrading DataLocation [{}] - Schema upgrade completed successfully however DDL differences have been detected between the model definition and the upgraded data location schema. \" +\n" +
                "    This is probably related to db objects manually created in this schema (e.g. custom index/additional tables...). If so please consider using USR_ prefix for custom db objects.\n" +
                "    Differences as DDL:\n" +
                "    {}\n",
            dataLocationName, diffAsText);
      }
    } catch (DataLocationAdminException.ErrorDuringMerge e) {
      LOGGER.warn("Upgrading DataLocation [{}] - Upgrade Sanity Checks failed because of merge problems.", dataLocationName, e);
    }
  }

  /**
   * Example: current 6.0.20 without resuming selects scripts with targets above 6.0.20; when
   * resuming, the script targeting 6.0.20 is also selected. The registry is ascending, so the
   * result keeps execution order.
   */
  private List<DataLocUpgradeScript> computeUpgradeScriptsToApply(Version currentDataLocVersion, boolean resuming) {
    Predicate<? super DataLocUpgradeScript> predicate;
    // Not resuming: Run every scripts that runs after the current version.
    if (!resuming) {
      predicate = script -> currentDataLocVersion.compareTo(script.getToVersion()) < 0;
    }
    // Resuming: Run every scripts that runs after the current version, and the script corresponding to the current version.
    else {
      predicate = script -> currentDataLocVersion.compareTo(script.getToVersion()) <= 0;
    }
    return getAllUpgradeScripts().stream().filter(predicate).collect(Collectors.toList());
  }

  /**
   * Only acts when no version is recorded: reverse-engineers the live schema, guesses its version
   * and persists it immediately.
   */
  private void initializeDataLocaVersionIfMissing(final IWorkUnit wu, final DataLocation localDataLocation, final IModel logicalModel) {
    if (localDataLocation.getSchemaVersion() == null) {
      final IDBSchema reversedSchema = SchemaRevengFactory.reverseSchema(dataLocationDataSource, new LazySemProgressMonitor());
      final Version exactSchemaVersion = guessExactSchemaVersion(logicalModel, reversedSchema);
      localDataLocation.setSchemaVersion(exactSchemaVersion.toString());
      wu.persist();
    }
  }

  /**
   * DDL goes through executeDDL; DML runs as one update with an empty parameter map, and its
   * affected-row count is logged along with the elapsed milliseconds.
   */
  private void executeUpgradeStatement(DataLocationName dataLocationName, DataLocationUpgradePlan.UpgradeStatement statement) {
    long startTime = System.currentTimeMillis();
    LOGGER
        .info("Upgrading DataLocation [{}] - executing {}:\n {}", new Object[]{dataLocationName, statement.type(), statement.sql()});
    switch (statement.type()) {
      case DDL:
        SQLUtils.executeDDL(dataLocationDataSource, statement.sql());
        LOGGER.info("Upgrading DataLocation [{}] - executing DDL took {}ms ", dataLocationName, System.currentTimeMillis() - startTime);
        break;
      case DML:
        int impacted = SQLUtils
            .execute(dataLocationDataSource, connection -> SQLUtils.executeUpdate(connection, statement.sql(), Map.of()));
        LOGGER.info("Upgrading DataLocation [{}] - executing DML took {}ms and impacted {} records", dataLocationName,
            System.currentTimeMillis() - startTime, impacted);
        break;
    }
  }

  /**
   * The registry is checked to be strictly ascending, so the last entry is the highest target
   * version.
   */
  public static Version getExpectedDataLocationVersion() {
    return getAllUpgradeScripts().get(getAllUpgradeScripts().size() - 1).getToVersion();
  }

  /**
   * Scripts must be registered in execution order; the check below enforces it.
   */
  private static List<DataLocUpgradeScript> getAllUpgradeScripts() {
    if (dataLocUpgradeScripts == null) {
      List<DataLocUpgradeScript> list = new ArrayList<>();

      list.add(new DataLocUpgradeTo3_0_0());
      list.add(new DataLocUpgradeTo3_1_0());
      list.add(new DataLocUpgradeTo3_2_0());
      list.add(new DataLocUpgradeTo3_2_1());
      list.add(new DataLocUpgradeTo3_2_2());
      list.add(new DataLocUpgradeTo3_3_0());
      list.add(new DataLocUpgradeTo3_3_1());
      list.add(new DataLocUpgradeTo3_3_2());
      list.add(new DataLocUpgradeTo4_0_0());
      list.add(new DataLocUpgradeTo4_0_1());
      list.add(new DataLocUpgradeTo4_0_2());
      list.add(new DataLocUpgradeTo4_0_3());
      list.add(new DataLocUpgradeTo4_0_4());
      list.add(new DataLocUpgradeTo4_0_5());
      list.add(new DataLocUpgradeTo4_0_6());
      list.add(new DataLocUpgradeTo4_0_7());
      list.add(new DataLocUpgradeTo4_0_8());
      list.add(new DataLocUpgradeTo4_0_9());
      list.add(new DataLocUpgradeTo4_0_10());
      list.add(new DataLocUpgradeTo4_0_11());
      list.add(new DataLocUpgradeTo4_0_12());
      list.add(new DataLocUpgradeTo4_0_13());
      list.add(new DataLocUpgradeTo4_0_14());
      list.add(new DataLocUpgradeTo4_0_15());
      list.add(new DataLocUpgradeTo4_0_16());
      list.add(new DataLocUpgradeTo4_0_17());
      list.add(new DataLocUpgradeTo4_0_18());
      list.add(new DataLocUpgradeTo4_0_19());
      list.add(new DataLocUpgradeTo4_0_20());
      list.add(new DataLocUpgradeTo4_0_21());
      list.add(new DataLocUpgradeTo4_0_22());
      // Skip 4.1
      list.add(new DataLocUpgradeTo4_2_0());
      list.add(new DataLocUpgradeTo4_2_1());
      list.add(new DataLocUpgradeTo4_2_2());
      list.add(new DataLocUpgradeTo4_2_3());
      list.add(new DataLocUpgradeTo4_2_4());
      list.add(new DataLocUpgradeTo4_2_5());
      list.add(new DataLocUpgradeTo4_2_6());
      list.add(new DataLocUpgradeTo4_3_0());
      list.add(new DataLocUpgradeTo4_3_1());
      list.add(new DataLocUpgradeTo4_3_2());
      list.add(new DataLocUpgradeTo4_3_3());
      list.add(new DataLocUpgradeTo4_3_4());
      list.add(new DataLocUpgradeTo4_3_5());
      list.add(new DataLocUpgradeTo4_3_6());
      list.add(new DataLocUpgradeTo4_3_7());
      list.add(new DataLocUpgradeTo4_3_8());
      list.add(new DataLocUpgradeTo4_3_9());
      list.add(new DataLocUpgradeTo4_3_10());
      list.add(new DataLocUpgradeTo4_3_11());
      list.add(new DataLocUpgradeTo4_3_12());
      list.add(new DataLocUpgradeTo4_3_13());
      list.add(new DataLocUpgradeTo4_4_0());
      list.add(new DataLocUpgradeTo4_4_1());
      list.add(new DataLocUpgradeTo4_4_2());
      list.add(new DataLocUpgradeTo4_4_3());
      list.add(new DataLocUpgradeTo4_4_4());
      list.add(new DataLocUpgradeTo4_4_5());
      list.add(new DataLocUpgradeTo5_0_0());
      list.add(new DataLocUpgradeTo5_0_1());
      list.add(new DataLocUpgradeTo5_0_2());
      list.add(new DataLocUpgradeTo5_0_3());
      list.add(new DataLocUpgradeTo5_0_4());
      list.add(new DataLocUpgradeTo5_0_5());
      list.add(new DataLocUpgradeTo5_1_0());
      list.add(new DataLocUpgradeTo5_1_1());
      list.add(new DataLocUpgradeTo5_1_2());
      list.add(new DataLocUpgradeTo5_1_3());
      list.add(new DataLocUpgradeTo5_2_0());
      list.add(new DataLocUpgradeTo5_2_1());
      list.add(new DataLocUpgradeTo5_2_2());
      list.add(new DataLocUpgradeTo5_2_3());
      list.add(new DataLocUpgradeTo5_2_4());
      list.add(new DataLocUpgradeTo5_4_0());
      list.add(new DataLocUpgradeTo5_4_1());
      list.add(new DataLocUpgradeTo5_4_2());
      list.add(new DataLocUpgradeTo6_0_0());
      list.add(new DataLocUpgradeTo6_0_1());
      list.add(new DataLocUpgradeTo6_0_2());
      list.add(new DataLocUpgradeTo6_0_3());
      list.add(new DataLocUpgradeTo6_0_4());
      list.add(new DataLocUpgradeTo6_0_5());
      list.add(new DataLocUpgradeTo6_0_6());
      list.add(new DataLocUpgradeTo6_0_7());
      list.add(new DataLocUpgradeTo6_0_8());
      list.add(new DataLocUpgradeTo6_0_9());
      list.add(new DataLocUpgradeTo6_0_10());
      list.add(new DataLocUpgradeTo6_0_11());
      list.add(new DataLocUpgradeTo6_0_12());
      list.add(new DataLocUpgradeTo6_0_13());
      list.add(new DataLocUpgradeTo6_0_14());
      list.add(new DataLocUpgradeTo6_0_15());
      list.add(new DataLocUpgradeTo6_0_16());
      list.add(new DataLocUpgradeTo6_0_17());
      list.add(new DataLocUpgradeTo6_0_18());
      list.add(new DataLocUpgradeTo6_0_19());
      list.add(new DataLocUpgradeTo6_0_20());
      list.add(new DataLocUpgradeTo6_0_21());
      list.add(new DataLocUpgradeTo6_0_22());
      list.add(new DataLocUpgradeTo6_0_23());
      list.add(new DataLocUpgradeTo6_0_24());
      list.add(new DataLocUpgradeTo6_0_25());
      list.add(new DataLocUpgradeTo6_0_26());
      // Check upgradeScripts order
      for (int i = 1; i < list.size(); i++) {
        Version previous = list.get(i - 1).getToVersion();
        Version v = list.get(i).getToVersion();
        // Equal versions are rejected as well, so a duplicated target also throws.
        if (previous.compareTo(v) >= 0) {
          throw new DataLocationUpgradeException("Invalid upgrade scripts list: " + previous + " >= " + v);
        }
      }
      // Cached only after the order check passes.
      dataLocUpgradeScripts = list;
    }
    return dataLocUpgradeScripts;
  }

  /**
   * Infers a pre-3.0.0 version from schema shape, testing in order: a DL_BATCH table gives 2.0.0,
   * and no fuzzy-matched base entity gives 1.3.0. A UM_ table for the first such entity also gives
   * 1.3.0. The first reference to a fuzzy-matched entity whose MI_ table lacks the F_ column for
   * its role gives 1.1.0; anything else gives 1.2.0.
   */
  Version guessExactSchemaVersion(final IModel logicalModel, final IDBSchema reversedSchema) {
    if (reversedSchema.containsTable("DL_BATCH")) {
      return Version.parseVersion("2.0.0");
    }
    final List<IEntity> sdpkEntities = getSDPKBaseEntities(logicalModel);
    if (sdpkEntities.isEmpty()) {
      return Version.parseVersion("1.3.0");
    }

    // Only the first fuzzy-matched base entity is probed, so model order decides which table is
    // checked.
    final String firstUMTable = "UM_" + sdpkEntities.get(0).getPhysicalName();
    if (reversedSchema.containsTable(firstUMTable)) {
      return Version.parseVersion("1.3.0");
    }
    final List<IReference> toSDPKRefs = getToSDPKReference(logicalModel);
    if (!toSDPKRefs.isEmpty()) {
      final IReference firstRef = toSDPKRefs.get(0);
      final String fromMITable = "MI_" + firstRef.getFromEntity().getPhysicalName();
      final IDBTable miTable = reversedSchema.getTable(fromMITable);
      final String v12ColName = "F_" + firstRef.getForeignAttribute().getToRolePhysicalName();
      if (!miTable.containsColumn(v12ColName)) {
        return Version.parseVersion("1.1.0");
      }
    }
    return Version.parseVersion("1.2.0");
  }

  /**
   * References whose target entity is fuzzy-matched, in model order.
   */
  static List<IReference> getToSDPKReference(IModel model) {
    List<IReference> refs = new ArrayList<>();
    for (IReference ref : model.getReferences()) {
      if (ref.getToEntity().isFuzzyMatched()) {
        refs.add(ref);
      }
    }
    return refs;
  }

  /**
   * Base entities that are fuzzy-matched, in model order; an empty result means the 1.3.0 guess
   * above.
   */
  protected static List<IEntity> getSDPKBaseEntities(final IModel model) {
    final List<IEntity> entities = new ArrayList<>();
    for (final IEntity ent : model.getBaseEntities()) {
      if (ent.isFuzzyMatched()) {
        entities.add(ent);
      }
    }
    return entities;
  }
}
