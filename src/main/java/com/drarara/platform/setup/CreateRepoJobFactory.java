/*
 * Builds the job that installs the repository schema as one JobDefinition whose tasks run in
 * order: create MTA_REPOSITORY, insert its status row as INSTALLING, create every other table of
 * the schema with a progress update after each statement, then mark the row READY with the
 * expected version. A single AtomicInteger counter runs through createCreateRepositoryJobInstance
 * and addDDLTask, so each task gets a distinct index used both in its ID and in the PROGRESS
 * value. The returned JobInstance carries the four parameters that the SQL refers to by name.
 */
package com.drarara.platform.setup;

import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.commons.util.lang.UUIDUtil;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchema;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchemaLoader;
import com.drarara.mdm.runtime.model.dbschema.ddl.DBSchemaDDLFactory;
import com.drarara.mdm.runtime.model.dbschema.ddl.DDLStatement;
import com.drarara.platform.engine.domain.CommitMode;
import com.drarara.platform.engine.jobdefimpl.JobDefinition;
import com.drarara.platform.engine.joblogimpl.JobInstance;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class CreateRepoJobFactory {

    private static final String REPOSITORY_XML_RESOURCE = "xml/repository.xml";
    private static final String REPO_TABLE_NAME = "MTA_REPOSITORY";
    /** The function that creates a load (MTA_INTEG_LOAD) with a new load ID and returns the ID. */
    private static final String GET_NEW_LOADID_RESOURCE = "xml/get_new_loadid.postgresql.sql";
    /**
     * Schema whose tables the job creates; it is set at construction and read by each
     * createCreateRepositoryJobInstance call.
     */
    private IDBSchema mSchema;
    
    public CreateRepoJobFactory() {
        // Reads and parses the bundled schema resource again on every construction.
        this(repositoryDBSchema());
    }

    public static IDBSchema repositoryDBSchema() {
        // The resource path has no leading slash, so it is resolved relative to this class's
        // package.
        return DBSchemaLoader.fromXML(IOUtil.getResourceAsBytes(CreateRepoJobFactory.class, REPOSITORY_XML_RESOURCE));
    }

    
    private CreateRepoJobFactory(IDBSchema pSchema){
        mSchema = pSchema;
    }
    
    public JobInstance createCreateRepositoryJobInstance(final RepositoryType pRepoType, final String repositoryName, final String pUsername, DBMeta pDBMeta) {
        // The target is the last entry of RepoVersions' list, so the job name, and every task ID
        // derived from it, changes whenever a version is added.
        final String repoVersion = RepoVersions.getVersionExpectedByWar().toString();
        final String jobDefName = "Install Repository Version " + repoVersion;
        final JobDefinition jobDefinition = new JobDefinition(jobDefName, UUIDUtil.nameUUIDFromString(jobDefName));
        
        DBSchemaDDLFactory factory = DBSchemaDDLFactory.forDbType(pDBMeta.getDBType());

        // These names must match the :REPO_TYPE, :REPO_NAME, :REPO_VERSION and :V_USERNAME
        // placeholders in the SQL below and the values set on the instance at the end.
        jobDefinition.addJobParamName("REPO_TYPE");
        jobDefinition.addJobParamName("REPO_NAME");
        jobDefinition.addJobParamName("REPO_VERSION");
        jobDefinition.addJobParamName("V_USERNAME");
                
        
        // create MTA_REPOSITORY tables first
        final IDBTable repoTable = mSchema.getTable(REPO_TABLE_NAME);
        // One counter is shared by every task. If the repository table yields two DDL statements
        // they take 0 and 1, the insert takes 2, and the first addDDLTask call takes 3.
        AtomicInteger progress = new AtomicInteger(0);
        // MTA_REPOSITORY is created before anything else because the insert and every later
        // progress update write to it.
        for (DDLStatement ddlStatement : factory.buildCreateWholeTableDDL(repoTable)) {
            jobDefinition.addDDLTask(ddlStatement.getLabel(), taskID(jobDefName, progress.getAndIncrement()))
                .setSQL(ddlStatement.getSql());
        }

        // insert in repo table
        jobDefinition.addUpdateTask("init repository table status", taskID(jobDefName, progress.getAndIncrement()))
        .setSQL("insert into "+REPO_TABLE_NAME+" (UUID, REVISION, CREDATE, CREATOR, CLASSNAME, " +
        		"PROGRESS, REPOTYPE, REPONAME, REPOVERSION, STATUS) values ("
                + pDBMeta.getDialect().newUUIDFunction() + ", 0, " + pDBMeta.getDialect().currentTimestampFunction() + ", :V_USERNAME, 'Repository', '0', :REPO_TYPE, :REPO_NAME, '00.00.00', 'INSTALLING')");

        // Now create all of the other tables for this product
        DBSchema modifiedSchema = new DBSchema(mSchema);
        // The table is removed from a new DBSchema built from mSchema, so buildCreateSchemaDDL
        // does not create MTA_REPOSITORY a second time.
        modifiedSchema.removeTable(REPO_TABLE_NAME);
        List<DDLStatement> createSchema = factory.buildCreateSchemaDDL(modifiedSchema);
        for (DDLStatement ddlStatement : createSchema) {
            addDDLTask(jobDefinition, ddlStatement.getLabel(), ddlStatement.getSql(), progress, pDBMeta);
        }
        // Only PostgreSQL gets the GET_NEW_LOADID function, added as one more DDL task after all
        // the tables.
        if (pDBMeta.getDBType() == DBType.POSTGRESQL) {
            addDDLTask(jobDefinition, "create function GET_NEW_LOADID",
                    IOUtil.getResourceAsString(CreateRepoJobFactory.class, GET_NEW_LOADID_RESOURCE), progress, pDBMeta);
        }

        // This last task clears PROGRESS, sets STATUS to READY and stores the target version,
        // which are the three things RepositorySetupInfo.isUpToDateAndReady checks.
        jobDefinition.addUpdateTask("update status to READY", taskID(jobDefName, progress.getAndIncrement()))
        .setSQL(
                "update "+REPO_TABLE_NAME+" set PROGRESS=null"
                + ", STATUS='READY'"
                + ", REPOVERSION=:REPO_VERSION"
                + ", UPDDATE=" + pDBMeta.getDialect().currentTimestampFunction()
        )
        .setCommitMode(CommitMode.MANUAL)
        ;
        
        // The instance reuses the definition's UUID as its own ID.
        JobInstance jobInstance = new JobInstance(jobDefinition, jobDefinition.getJobDefUUID());
        
        // set Parameters
        jobInstance.getJobParams().setParamValue("REPO_TYPE", pRepoType.toString());
        jobInstance.getJobParams().setParamValue("REPO_NAME", repositoryName);
        jobInstance.getJobParams().setParamValue("REPO_VERSION", repoVersion);
        jobInstance.getJobParams().setParamValue("V_USERNAME", pUsername);
        
        return jobInstance;
    }
    
    /**
     * Builds the ID input from the base name plus the index, e.g. 'Install Repository Version
     * 3.1.18_2' for the insert task, so the same job and index always give the same input string.
     */
    private UUID taskID(String pBaseName, int pProgress) {
        return UUIDUtil.nameUUIDFromString(pBaseName + "_" + pProgress);
    }
    
    /**
     * Adds a DDL task followed by a task that writes the counter into PROGRESS. The _DDL and _PROG
     * suffixes keep both input strings apart from those of taskID calls made directly with the job
     * name.
     */
    private void addDDLTask(JobDefinition pJobDefinition, String pTaskName, String pDDL, AtomicInteger pProgress, DBMeta pDBMeta) {
        // Tasks with UID based on the progress
        UUID uuid = taskID(pJobDefinition.getName() + "_DDL", pProgress.getAndIncrement());
        
        // The counter was already incremented, so the label shows one more than the ID index:
        // index 3 gives the label '(4) ...', the progress ID input '..._PROG_4' and PROGRESS='4'.
        pJobDefinition.addDDLTask("(" + pProgress.get() + ") " + pTaskName, uuid).setSQL(pDDL);
        
        UUID progressUUID = taskID(pJobDefinition.getName() + "_PROG", pProgress.get());
        
        pJobDefinition.addUpdateTask("(" + pProgress.get() + ") update Progress", progressUUID)
            .setCommitMode(CommitMode.MANUAL)
            .setSQL("update "+REPO_TABLE_NAME+" set PROGRESS='" + pProgress+ "', UPDDATE=" + pDBMeta.getDialect().currentTimestampFunction());
    }

    /**
     * Returns the full schema the job builds from, including MTA_REPOSITORY.
     */
    public IDBSchema getSchema() {
        return mSchema;
    }
    
}
