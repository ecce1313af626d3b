/*
 * Assembles the repository domain for AbstractMDADomain: a metamodel of classes, typed properties
 * and ownership or reference definitions, a ModelMapper tying them to tables and columns, a
 * validation registry, and a realm factory. Metadata builds everything in its constructor in a
 * fixed order: type definitions, the classes declared inline, the helper methods, then the
 * discriminator column, updatePostLoad and the registry. Every reference column maps to the
 * InternalID of the class it points at. Every ownership column name here starts with O_ and every
 * plain reference column with R_.
 */
package com.drarara.platform.repository.core.metadata;

import com.drarara.commons.mda.core.AbstractMDADomain;
import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.core.IMDARealm;
import com.drarara.commons.mda.core.IMDARealmFactory;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;
import com.drarara.commons.mda.validation.ValidationRegistry;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ApiKey;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationJob;
import com.drarara.platform.repository.domain.repository.DataLocationPulseConfig;
import com.drarara.platform.repository.domain.repository.PulseConfiguration;
import com.drarara.platform.repository.domain.repository.PulseJob;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.DataLocationType;
import com.drarara.platform.repository.domain.repository.DataNotification;
import com.drarara.platform.repository.domain.repository.DataNotificationExecutionStatus;
import com.drarara.platform.repository.domain.repository.DataNotificationInstance;
import com.drarara.platform.repository.domain.repository.DataNotificationLog;
import com.drarara.platform.repository.domain.repository.DataNotificationNamedQueryParam;
import com.drarara.platform.repository.domain.repository.DataNotificationNamedQueryParameterType;
import com.drarara.platform.repository.domain.repository.DataNotificationProcessingStatus;
import com.drarara.platform.repository.domain.repository.DataNotificationTargetProperty;
import com.drarara.platform.repository.domain.repository.DataNotificationTargetType;
import com.drarara.platform.repository.domain.repository.DataNotificationTriggerType;
import com.drarara.mdm.datahub.admin.model.ViewType;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.domain.repository.JobType;
import com.drarara.platform.repository.domain.repository.AbstractAtomicTaskDefinition;
import com.drarara.platform.repository.domain.repository.AbstractDBTaskDefinition;
import com.drarara.platform.repository.domain.repository.AbstractTaskDefinition;
import com.drarara.platform.repository.domain.repository.AbstractPluginTaskDefinition;
import com.drarara.platform.repository.domain.repository.ChainedRowTransformerTaskDefinition;
import com.drarara.platform.repository.domain.repository.ChainedTaskDefPlugin;
import com.drarara.platform.repository.domain.repository.PluginOnErrorBehavior;
import com.drarara.platform.repository.domain.repository.RowTransformerTaskDefinition;
import com.drarara.platform.repository.domain.repository.RowValidatorTaskDefinition;
import com.drarara.platform.repository.domain.repository.TaskDefIDColumnName;
import com.drarara.platform.repository.domain.repository.TaskDefInputColumn;
import com.drarara.platform.repository.domain.repository.TaskDefItem;
import com.drarara.platform.repository.domain.repository.TaskDefPluginParam;
import com.drarara.platform.repository.domain.repository.TaskDefVariableColumn;
import com.drarara.platform.repository.domain.repository.CommitMode;
import com.drarara.platform.repository.domain.repository.DBDDLTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBLoadTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBLoopTaskDefinition;
import com.drarara.platform.repository.domain.repository.VarLoopTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBQueryTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBUpdateTaskDefinition;
import com.drarara.platform.repository.domain.repository.DeploymentHistory;
import com.drarara.platform.repository.domain.repository.GroovyTaskDefinition;
import com.drarara.platform.repository.domain.repository.GroupTaskDefinition;
import com.drarara.platform.repository.domain.repository.JavaTaskDefinition;
import com.drarara.platform.repository.domain.repository.JobParam;
import com.drarara.platform.repository.domain.repository.JobParamType;
import com.drarara.platform.repository.domain.repository.DeploymentInstallMode;
import com.drarara.platform.repository.domain.repository.ModelBranch;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelHandle;
import com.drarara.platform.repository.domain.repository.ModelEditionI18n;
import com.drarara.platform.repository.domain.repository.ModelEditionI18nValue;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;
import com.drarara.platform.repository.domain.repository.RootModel;
import com.drarara.platform.repository.domain.repository.NotificationServerProperty;
import com.drarara.platform.repository.domain.repository.PluginNotificationServer;
import com.drarara.platform.repository.domain.repository.PurgeScheduler;
import com.drarara.platform.repository.domain.repository.Repository;
import com.drarara.platform.repository.domain.repository.RestClient;
import com.drarara.platform.repository.domain.repository.Role;
import com.drarara.platform.repository.domain.repository.AbstractTaskLog;
import com.drarara.platform.repository.domain.repository.ContinuousLoad;
import com.drarara.platform.repository.domain.repository.DirectDeleteLoad;
import com.drarara.platform.repository.domain.repository.DirectDupsConfirmLoad;
import com.drarara.platform.repository.domain.repository.DirectDupsManagementLoad;
import com.drarara.platform.repository.domain.repository.IntegrationBatch;
import com.drarara.platform.repository.domain.repository.IntegrationJobNotificationPolicy;
import com.drarara.platform.repository.domain.repository.NotificationMessageProperty;
import com.drarara.platform.repository.domain.repository.IntegrationBatchStatus;
import com.drarara.platform.repository.domain.repository.IntegrationLoad;
import com.drarara.platform.repository.domain.repository.IntegrationLoadStatus;
import com.drarara.platform.repository.domain.repository.JobInstance;
import com.drarara.platform.repository.domain.repository.JobInstanceParam;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.platform.repository.domain.repository.JobLogParam;
import com.drarara.platform.repository.domain.repository.JobLogStatus;
import com.drarara.platform.repository.domain.repository.MainStepperInstance;
import com.drarara.platform.repository.domain.repository.NotificationStatus;
import com.drarara.platform.repository.domain.repository.SubmittableLoad;
import com.drarara.platform.repository.domain.repository.TaskLog;
import com.drarara.platform.repository.domain.repository.VariableValueProvider;
import com.drarara.platform.repository.domain.repository.WorkflowInstance;
import com.drarara.platform.repository.domain.repository.WorkflowSubmitLoad;
import com.drarara.platform.setup.RepositoryType;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

/**
 * The repository domain: the platform's configuration objects, stored in the MTA_* tables of the
 * repository schema (xml/repository.xml). It has one realm, {@link RepositoryRealm#REALM_ID}.
 */
public class RepositoryDomain extends AbstractMDADomain {

	/**
	 * Passed to AbstractMDADomain as this domain's identifier.
	 */
	public static final String DOMAIN_ID = "com.drarara.mda.domain.repository";

	/**
	 * Each call builds a new Metadata, so the full metamodel and mapping are rebuilt for every
	 * domain instance.
	 */
	public RepositoryDomain(DataSource pRepositoryDataSource) {
		this(new Metadata(), pRepositoryDataSource);
	}

	/**
	 * The metadata arrives as a parameter so that one instance reaches both AbstractMDADomain and
	 * the RepositoryRealm created inside the super(...) call, where no local variable could be
	 * declared first.
	 */
	private RepositoryDomain(IMDADomainMetadata pMetadata, DataSource pRepositoryDataSource) {
		super(DOMAIN_ID, pMetadata, new IMDARealmFactory() {
			// Created once with the factory, so every caller of getRealm shares this realm over
			// the repository data source.
			private final RepositoryRealm mRealm = new RepositoryRealm(pMetadata, pRepositoryDataSource);

			@Override
			public IMDARealm getRealm(String pRealmQualifier) {
				return mRealm;
			}

			@Override
			public DataSource getDataSource() {
				return pRepositoryDataSource;
			}
		}, null);
	}

	/** The classes of the domain, their properties and references, and their tables and columns. */
	static final class Metadata implements IMDADomainMetadata {
		/**
		 * The constructor fills this metamodel in place; the mapper and the registry are built
		 * over this same instance.
		 */
		private final MetaModel mMetaModel = new MetaModel(null, RepositoryDomain.class.getClassLoader());
		private final ModelMapper mMapper;
		private final ValidationRegistry mRegistry;

		/**
		 * Order matters throughout. Type definitions come before the properties that name them. A
		 * class's InternalID is declared before any uuid.of that points at it. All mappings come
		 * before updatePostLoad and the registry.
		 */
		Metadata() {
			// Each addPropDef in this class names one of these type names. The third argument is
			// nonzero only for four String types: UdtName 128, UdtLabel 255, UdtDescription 4000
			// and UdtVersion 30. UdtText, also a String, passes 0 like every non-String type.
			// UdtBoolean is the only primitive class; the number and date types use wrapper
			// classes.
			mMetaModel.addTypeDef("UdtUUID", UUID.class, 0);
			mMetaModel.addTypeDef("UdtLongInteger", Long.class, 0);
			mMetaModel.addTypeDef("UdtDate", Date.class, 0);
			mMetaModel.addTypeDef("UdtName", String.class, 128);
			mMetaModel.addTypeDef("UdtLabel", String.class, 255);
			mMetaModel.addTypeDef("UdtDescription", String.class, 4000);
			mMetaModel.addTypeDef("UdtVersion", String.class, 30);
			mMetaModel.addTypeDef("UdtDataLocationStatus", DataLocationStatus.class, 0);
			mMetaModel.addTypeDef("UdtDataLocationType", DataLocationType.class, 0);
			mMetaModel.addTypeDef("UdtJobType", JobType.class, 0);
			mMetaModel.addTypeDef("UdtBoolean", boolean.class, 0);
			mMetaModel.addTypeDef("UdtRepositoryType", RepositoryType.class, 0);
			mMetaModel.addTypeDef("UdtText", String.class, 0);
			mMetaModel.addTypeDef("UdtCommitMode", CommitMode.class, 0);
			mMetaModel.addTypeDef("UdtJobParamType", JobParamType.class, 0);
			mMetaModel.addTypeDef("UdtModelEditionStatus", ModelEditionStatus.class, 0);
			mMetaModel.addTypeDef("UdtDeploymentInstallMode", DeploymentInstallMode.class, 0);
			mMetaModel.addTypeDef("UdtIntegrationLoadStatus", IntegrationLoadStatus.class, 0);
			mMetaModel.addTypeDef("UdtIntegrationBatchStatus", IntegrationBatchStatus.class, 0);
			mMetaModel.addTypeDef("UdtNotificationStatus", NotificationStatus.class, 0);
			mMetaModel.addTypeDef("UdtJobLogStatus", JobLogStatus.class, 0);
			mMetaModel.addTypeDef("UdtInteger", Integer.class, 0);
			mMetaModel.addTypeDef("UdtPluginOnErrorBehavior", PluginOnErrorBehavior.class, 0);
			mMetaModel.addTypeDef("UdtViewType", ViewType.class, 0);
			mMetaModel.addTypeDef("UdtDataNotificationTriggerType", DataNotificationTriggerType.class, 0);
			mMetaModel.addTypeDef("UdtDataNotificationTargetType", DataNotificationTargetType.class, 0);
			mMetaModel.addTypeDef("UdtDataNotificationProcessingStatus", DataNotificationProcessingStatus.class, 0);
			mMetaModel.addTypeDef("UdtDataNotificationExecutionStatus", DataNotificationExecutionStatus.class, 0);
			mMetaModel.addTypeDef("UdtDataNotificationNamedQueryParameterType", DataNotificationNamedQueryParameterType.class, 0);
			// The mapper is created once the type definitions exist and before any class or column
			// mapping.
			mMapper = new ModelMapper(mMetaModel);
			// These seventeen classes get the standard properties inline, with Name's last
			// argument true. addStandardProperties passes false for Name; otherwise the two
			// declare the same properties.
			for (Class<?> cls : List.of(DataLocation.class, DataLocationJob.class, JobDefinition.class,
					PluginNotificationServer.class, NotificationServerProperty.class, Role.class, Repository.class,
					PurgeScheduler.class, RootModel.class, ModelBranch.class, ModelEdition.class, ModelEditionI18n.class,
					ModelEditionI18nValue.class, DeploymentHistory.class, ModelHandle.class, JobParam.class, AbstractTaskDefinition.class)) {
				mMetaModel.addPropDef(cls, "InternalID", "UdtUUID", true);
				mMetaModel.addPropDef(cls, "InternalRevisionID", "UdtLongInteger", false);
				mMetaModel.addPropDef(cls, "InternalCreationDate", "UdtDate", false);
				mMetaModel.addPropDef(cls, "InternalCreationUser", "UdtName", false);
				mMetaModel.addPropDef(cls, "InternalUpdateDate", "UdtDate", false);
				mMetaModel.addPropDef(cls, "InternalUpdateUser", "UdtName", false);
				mMetaModel.addPropDef(cls, "Name", "UdtName", true);
				// InternalID alone identifies objects of these classes, so a lookup by ID, such as
				// the PluginNotificationServer read in JobNotificationHandler, takes its UUID
				// value.
				mMetaModel.setIDPropDefs(cls, "InternalID");
				// Six of the seven properties get explicit columns; Name gets none here, and only
				// Repository maps it below, to REPONAME. Map.of iterates in no fixed order, which
				// does not matter because each entry is mapped on its own.
				for (Map.Entry<String, String> column : Map.of("InternalID", "UUID", "InternalRevisionID", "REVISION",
						"InternalCreationDate", "CREDATE", "InternalCreationUser", "CREATOR", "InternalUpdateDate", "UPDDATE",
						"InternalUpdateUser", "UPDATOR").entrySet()) {
					mMapper.addPropDefMapping(cls, column.getKey(), column.getValue());
				}
			}
			// DataSourceName is DataLocation's only required property in this block. More
			// DataLocation properties follow in addModelEditions.
			mMetaModel.addPropDef(DataLocation.class, "Label", "UdtLabel", false);
			mMetaModel.addPropDef(DataLocation.class, "Description", "UdtDescription", false);
			mMetaModel.addPropDef(DataLocation.class, "DataSourceName", "UdtName", true);
			mMetaModel.addPropDef(DataLocation.class, "LocationType", "UdtDataLocationType", false);
			mMetaModel.addPropDef(DataLocation.class, "Status", "UdtDataLocationStatus", false);
			mMetaModel.addPropDef(DataLocation.class, "SchemaVersion", "UdtVersion", false);
			mMetaModel.addPropDef(DataLocation.class, "DeploymentDate", "UdtDate", false);
			mMetaModel.addPropDef(DataLocation.class, "AdminProgress", "UdtDescription", false);
			mMetaModel.addPropDef(DataLocationJob.class, "JobType", "UdtJobType", false);
			mMetaModel.addPropDef(DataLocationJob.class, "QueueName", "UdtName", false);
			mMetaModel.addPropDef(JobDefinition.class, "Description", "UdtDescription", false);
			mMetaModel.addPropDef(JobDefinition.class, "QueueName", "UdtName", false);
			// A DataLocationJob is owned by one DataLocation as part of a collection, and its job
			// definition is a plain reference. Both RefDefs are kept in locals because their
			// column mappings come later.
			RefDef owner = mMetaModel.addRefDef("DataLocationOwnsJobs", DataLocationJob.class, DataLocation.class,
					RefDef.RefType.OWNERSHIP_COLL, true);
			RefDef jobDef = mMetaModel.addRefDef("DataLocationJobReferencesJobDefinition", DataLocationJob.class,
					JobDefinition.class, RefDef.RefType.REFERENCE, false);

			mMapper.addClassMapping(DataLocation.class, "MTA_DATA_LOCATION");
			mMapper.addClassMapping(DataLocationJob.class, "MTA_DATA_LOC_JOB");
			mMapper.addClassMapping(JobDefinition.class, "MTA_JOB_DEF");
			// Role gets only the standard properties from the loop, plus its table.
			mMapper.addClassMapping(Role.class, "MTA_ROLE");
			// RepositoryType is required, and Repository maps Name and RepositoryType to REPONAME
			// and REPOTYPE.
			mMetaModel.addPropDef(Repository.class, "RepositoryType", "UdtRepositoryType", true);
			mMapper.addClassMapping(Repository.class, "MTA_REPOSITORY");
			mMapper.addPropDefMapping(Repository.class, "Name", "REPONAME");
			mMapper.addPropDefMapping(Repository.class, "RepositoryType", "REPOTYPE");
			mMapper.addPropDefMapping(DataLocation.class, "DataSourceName", "DATASOURCE_NAME");
			mMapper.addPropDefMapping(DataLocation.class, "SchemaVersion", "DLOC_VERSION");
			mMapper.addPropDefMapping(DataLocation.class, "DeploymentDate", "DEPLOY_DATE");
			mMapper.addPropDefMapping(DataLocationJob.class, "JobType", "JOBTYPE");
			// In MTA_DATA_LOC_JOB, O_DATALOCATION holds the InternalID of the owning DataLocation
			// and R_JOBDEF holds that of the referenced JobDefinition. These two maps are written
			// out in full; later ones come from UUIDColumns.of, which builds the same kind of
			// single-entry map.
			mMapper.addRefDefMapping(DataLocationJob.class, owner,
					Map.of("O_DATALOCATION", mMetaModel.getPropDef(DataLocation.class, "InternalID")));
			mMapper.addRefDefMapping(DataLocationJob.class, jobDef,
					Map.of("R_JOBDEF", mMetaModel.getPropDef(JobDefinition.class, "InternalID")));
			mMetaModel.addPropDef(PurgeScheduler.class, "CronExpression", "UdtName", false);
			mMetaModel.addPropDef(PurgeScheduler.class, "Active", "UdtBoolean", false);
			mMetaModel.addPropDef(PurgeScheduler.class, "PurgeRepository", "UdtBoolean", false);
			// This is the only OWNERSHIP_PROP in the domain; every other ownership is
			// OWNERSHIP_COLL. Its column O_DATALOCATION in MTA_PURGE_SCHED reuses the name that
			// the other tables owned by DataLocation use.
			RefDef purgeOwner = mMetaModel.addRefDef("DataLocationOwnsPurgeScheduler", PurgeScheduler.class, DataLocation.class,
					RefDef.RefType.OWNERSHIP_PROP, true);
			mMapper.addClassMapping(PurgeScheduler.class, "MTA_PURGE_SCHED");
			mMapper.addPropDefMapping(PurgeScheduler.class, "PurgeRepository", "PURGE_REPO");
			mMapper.addRefDefMapping(PurgeScheduler.class, purgeOwner,
					Map.of("O_DATALOCATION", mMetaModel.getPropDef(DataLocation.class, "InternalID")));
			// ServerPluginID is required, and JobNotificationHandler passes it to
			// createNotificationMessage. RoleNotification is declared for this class later, in
			// addNotificationPolicies.
			mMetaModel.addPropDef(PluginNotificationServer.class, "Label", "UdtLabel", false);
			mMetaModel.addPropDef(PluginNotificationServer.class, "Description", "UdtDescription", false);
			mMetaModel.addPropDef(PluginNotificationServer.class, "ServerPluginID", "UdtName", true);
			mMetaModel.addPropDef(PluginNotificationServer.class, "Default", "UdtBoolean", false);
			mMetaModel.addPropDef(NotificationServerProperty.class, "Value", "UdtDescription", false);
			RefDef serverProps = mMetaModel.addRefDef("PluginNotificationServerOwnsProperties",
					NotificationServerProperty.class, PluginNotificationServer.class, RefDef.RefType.OWNERSHIP_COLL, true);
			mMapper.addClassMapping(PluginNotificationServer.class, "MTA_NOTIF_SERVER");
			mMapper.addClassMapping(NotificationServerProperty.class, "MTA_NOTIF_SERVER_PROP");
			// Default maps to IS_DEFAULT. The property's Value maps to PROP_VALUE, a column name
			// that NotificationMessageProperty reuses in its own table.
			mMapper.addPropDefMapping(PluginNotificationServer.class, "Default", "IS_DEFAULT");
			mMapper.addPropDefMapping(NotificationServerProperty.class, "Value", "PROP_VALUE");
			mMapper.addRefDefMapping(NotificationServerProperty.class, serverProps,
					Map.of("O_NOTIF_SERVER", mMetaModel.getPropDef(PluginNotificationServer.class, "InternalID")));
			// The helpers run after the blocks above because their uuid.of calls read the
			// InternalID of classes declared there, such as DataLocation, JobDefinition and
			// PluginNotificationServer.
			addModelEditions();
			addTaskDefinitions();
			addJobLogsAndLoads();
			// This is set after all class mappings. Several classes share one table here: the task
			// definitions in MTA_TASK_DEF, the job and task logs in MTA_JOB_LOG, and the load
			// kinds in MTA_INTEG_LOAD.
			mMapper.setDiscriminatorColumn(ModelMapper.DEFAULT_DISCRIMINATOR_COLUMN);
			// Called once, after the last mapping call, including those made in the helper
			// methods.
			mMapper.updatePostLoad();
			// The registry is created last, over the complete metamodel.
			mRegistry = new ValidationRegistry(mMetaModel);
		}

		/** Models, their branches and editions, the editions' translations and deployments. */
		private void addModelEditions() {
			// In this method, BranchID, EditionID and Status are the only required properties;
			// every other property added here passes false.
			mMetaModel.addPropDef(RootModel.class, "Label", "UdtLabel", false);
			mMetaModel.addPropDef(RootModel.class, "Description", "UdtDescription", false);
			mMetaModel.addPropDef(RootModel.class, "TemplateID", "UdtName", false);
			mMetaModel.addPropDef(ModelBranch.class, "BranchID", "UdtLongInteger", true);
			mMetaModel.addPropDef(ModelBranch.class, "Label", "UdtLabel", false);
			mMetaModel.addPropDef(ModelBranch.class, "Description", "UdtDescription", false);
			mMetaModel.addPropDef(ModelEdition.class, "EditionID", "UdtLongInteger", true);
			mMetaModel.addPropDef(ModelEdition.class, "Status", "UdtModelEditionStatus", true);
			mMetaModel.addPropDef(ModelEdition.class, "Description", "UdtDescription", false);
			mMetaModel.addPropDef(ModelEdition.class, "LockUUID", "UdtUUID", false);
			mMetaModel.addPropDef(ModelEditionI18nValue.class, "Value", "UdtDescription", false);
			// DataLocation and DeploymentHistory declare the same two deployment properties. Both
			// map OnDeployModelEditionStatus to ON_DEPLOY_ME_STATUS in their own tables, and
			// neither gives InstallMode an explicit column.
			mMetaModel.addPropDef(DataLocation.class, "OnDeployModelEditionStatus", "UdtModelEditionStatus", false);
			mMetaModel.addPropDef(DataLocation.class, "InstallMode", "UdtDeploymentInstallMode", false);
			mMetaModel.addPropDef(DeploymentHistory.class, "DeploymentDate", "UdtDate", false);
			mMetaModel.addPropDef(DeploymentHistory.class, "OnDeployModelEditionStatus", "UdtModelEditionStatus", false);
			mMetaModel.addPropDef(DeploymentHistory.class, "InstallMode", "UdtDeploymentInstallMode", false);
			// The model graph loops back on itself. A RootModel owns its branches and references
			// one root branch, and a branch references a parent ModelEdition. Editions are in turn
			// owned by branches, and each edition owns its translations, which own their values.
			final RefDef branches = mMetaModel.addRefDef("RootModelOwnsModelBranches", ModelBranch.class, RootModel.class,
					RefDef.RefType.OWNERSHIP_COLL, true);
			final RefDef rootBranch = mMetaModel.addRefDef("RootModelReferencesRootModelBranch", RootModel.class,
					ModelBranch.class, RefDef.RefType.REFERENCE, false);
			final RefDef parentEdition = mMetaModel.addRefDef("ModelBranchReferencesParentModelEdition", ModelBranch.class,
					ModelEdition.class, RefDef.RefType.REFERENCE, false);
			final RefDef editions = mMetaModel.addRefDef("ModelBranchOwnsModelEditions", ModelEdition.class,
					ModelBranch.class, RefDef.RefType.OWNERSHIP_COLL, true);
			final RefDef translations = mMetaModel.addRefDef("ModelEditionOwnsTranslations", ModelEditionI18n.class,
					ModelEdition.class, RefDef.RefType.OWNERSHIP_COLL, true);
			final RefDef values = mMetaModel.addRefDef("ModelEditionI18nOwnsValues", ModelEditionI18nValue.class,
					ModelEditionI18n.class, RefDef.RefType.OWNERSHIP_COLL, true);
			// A DataLocation references the edition deployed on it and owns its deployment
			// history. Each history entry references an edition, and a DataLocationJob can
			// reference a history entry.
			final RefDef deployedEdition = mMetaModel.addRefDef("DataLocationReferencesModelEdition", DataLocation.class,
					ModelEdition.class, RefDef.RefType.REFERENCE, false);
			final RefDef history = mMetaModel.addRefDef("DataLocationOwnsDeploymentHistory", DeploymentHistory.class,
					DataLocation.class, RefDef.RefType.OWNERSHIP_COLL, true);
			final RefDef historyEdition = mMetaModel.addRefDef("DeploymentHistoryReferencesModelEdition",
					DeploymentHistory.class, ModelEdition.class, RefDef.RefType.REFERENCE, false);
			final RefDef jobHistory = mMetaModel.addRefDef("DataLocationJobReferencesDeploymentHistory",
					DataLocationJob.class, DeploymentHistory.class, RefDef.RefType.REFERENCE, false);
			mMapper.addClassMapping(RootModel.class, "MTA_ROOT_MODEL");
			mMapper.addClassMapping(ModelBranch.class, "MTA_MODEL_BRANCH");
			mMapper.addClassMapping(ModelEdition.class, "MTA_MODEL_EDITION");
			mMapper.addClassMapping(ModelEditionI18n.class, "MTA_ME_I18N");
			mMapper.addClassMapping(ModelEditionI18nValue.class, "MTA_ME_I18N_VALUE");
			mMapper.addClassMapping(DeploymentHistory.class, "MTA_DEPLOY_HISTORY");
			mMapper.addPropDefMapping(ModelBranch.class, "BranchID", "BRANCHID");
			mMapper.addPropDefMapping(ModelEdition.class, "EditionID", "EDITIONID");
			mMapper.addPropDefMapping(ModelEdition.class, "LockUUID", "LOCK_UUID");
			mMapper.addPropDefMapping(RootModel.class, "TemplateID", "TEMPLATE_ID");
			mMapper.addPropDefMapping(ModelEditionI18nValue.class, "Value", "I18N_VALUE");
			mMapper.addPropDefMapping(DataLocation.class, "OnDeployModelEditionStatus", "ON_DEPLOY_ME_STATUS");
			mMapper.addPropDefMapping(DeploymentHistory.class, "OnDeployModelEditionStatus", "ON_DEPLOY_ME_STATUS");
			mMapper.addPropDefMapping(DeploymentHistory.class, "DeploymentDate", "DEPLOY_DATE");
			// UUIDColumns holds no state of its own, so a new instance in each method gives the
			// same maps as a shared one.
			final UUIDColumns uuid = new UUIDColumns();
			mMapper.addRefDefMapping(ModelBranch.class, branches, uuid.of("O_ROOTMODEL", RootModel.class));
			// R_ROOTBRANCH in MTA_ROOT_MODEL points at a ModelBranch, whose table holds
			// O_ROOTMODEL pointing back, so the two tables reference each other.
			mMapper.addRefDefMapping(RootModel.class, rootBranch, uuid.of("R_ROOTBRANCH", ModelBranch.class));
			mMapper.addRefDefMapping(ModelBranch.class, parentEdition, uuid.of("R_PARENTME", ModelEdition.class));
			mMapper.addRefDefMapping(ModelEdition.class, editions, uuid.of("O_MODELBRANCH", ModelBranch.class));
			mMapper.addRefDefMapping(ModelEditionI18n.class, translations, uuid.of("O_MODELEDITION", ModelEdition.class));
			mMapper.addRefDefMapping(ModelEditionI18nValue.class, values, uuid.of("O_ME_I18N", ModelEditionI18n.class));
			// R_DEPLOYEDME is a column of both MTA_DATA_LOCATION and MTA_DEPLOY_HISTORY; each
			// entry maps the column of its own class's table.
			mMapper.addRefDefMapping(DataLocation.class, deployedEdition, uuid.of("R_DEPLOYEDME", ModelEdition.class));
			mMapper.addRefDefMapping(DeploymentHistory.class, history, uuid.of("O_DATALOCATION", DataLocation.class));
			mMapper.addRefDefMapping(DeploymentHistory.class, historyEdition, uuid.of("R_DEPLOYEDME", ModelEdition.class));
			mMapper.addRefDefMapping(DataLocationJob.class, jobHistory, uuid.of("R_DEPLOYHIST", DeploymentHistory.class));
			// ModelData is UdtText, the String type whose third argument is 0.
			mMetaModel.addPropDef(ModelHandle.class, "ModelName", "UdtName", false);
			mMetaModel.addPropDef(ModelHandle.class, "ModelData", "UdtText", false);
			// A DataLocation owns all its handles but references only one of them through
			// R_MODEL_HANDLE. DeploymentHistory references one handle through a column of the same
			// name.
			final RefDef handles = mMetaModel.addRefDef("DataLocationOwnsModelHandles", ModelHandle.class, DataLocation.class,
					RefDef.RefType.OWNERSHIP_COLL, true);
			final RefDef handle = mMetaModel.addRefDef("DataLocationReferencesModelHandle", DataLocation.class,
					ModelHandle.class, RefDef.RefType.REFERENCE, false);
			final RefDef historyHandle = mMetaModel.addRefDef("DeploymentHistoryReferencesModelHandle",
					DeploymentHistory.class, ModelHandle.class, RefDef.RefType.REFERENCE, false);
			mMapper.addClassMapping(ModelHandle.class, "MTA_MODEL_HANDLE");
			mMapper.addRefDefMapping(ModelHandle.class, handles, uuid.of("O_DATALOCATION", DataLocation.class));
			mMapper.addRefDefMapping(DataLocation.class, handle, uuid.of("R_MODEL_HANDLE", ModelHandle.class));
			mMapper.addRefDefMapping(DeploymentHistory.class, historyHandle, uuid.of("R_MODEL_HANDLE", ModelHandle.class));
		}

		/** The tasks of job definitions, all in one table, and the job parameters. */
		private void addTaskDefinitions() {
			// ExecuteWhen, PostExecute and SQL use UdtText. Description, like that of the other
			// task definitions, uses UdtDescription.
			mMetaModel.addPropDef(AbstractTaskDefinition.class, "Description", "UdtDescription", false);
			mMetaModel.addPropDef(AbstractTaskDefinition.class, "ExecuteWhen", "UdtText", false);
			mMetaModel.addPropDef(AbstractTaskDefinition.class, "SeqNum", "UdtLongInteger", false);
			mMetaModel.addPropDef(AbstractAtomicTaskDefinition.class, "PostExecute", "UdtText", false);
			mMetaModel.addPropDef(AbstractAtomicTaskDefinition.class, "ErrorOK", "UdtBoolean", false);
			mMetaModel.addPropDef(AbstractDBTaskDefinition.class, "SQL", "UdtText", false);
			mMetaModel.addPropDef(AbstractDBTaskDefinition.class, "CloseConnection", "UdtBoolean", false);
			mMetaModel.addPropDef(DBUpdateTaskDefinition.class, "CommitMode", "UdtCommitMode", false);
			// DBUpdateTaskDefinition gets five boolean flags, InsertCounter through ErrorCounter.
			// DBQueryTaskDefinition gets SelectCounter and FullResultSet below.
			for (String counter : List.of("InsertCounter", "UpdateCounter", "DeleteCounter", "MergeCounter", "ErrorCounter")) {
				mMetaModel.addPropDef(DBUpdateTaskDefinition.class, counter, "UdtBoolean", false);
			}
			mMetaModel.addPropDef(DBQueryTaskDefinition.class, "SelectCounter", "UdtBoolean", false);
			mMetaModel.addPropDef(DBQueryTaskDefinition.class, "FullResultSet", "UdtBoolean", false);
			mMetaModel.addPropDef(JavaTaskDefinition.class, "RunnableKey", "UdtName", false);
			mMetaModel.addPropDef(GroovyTaskDefinition.class, "Code", "UdtText", false);
			// GroupTaskDefinition and DBDDLTaskDefinition are registered as managed classes with
			// no properties of their own here.
			mMetaModel.addManagedClass(GroupTaskDefinition.class);
			mMetaModel.addManagedClass(DBDDLTaskDefinition.class);
			mMetaModel.addPropDef(JobParam.class, "ParamType", "UdtJobParamType", false);
			mMetaModel.addPropDef(JobParam.class, "DefaultValue", "UdtDescription", false);
			// A task definition is owned either by a JobDefinition or by a GroupTaskDefinition, so
			// its table gets two owner columns, O_JOBDEF and O_GROUPTASK. Both of these ownerships
			// pass false as the last argument, while JobParam's ownership passes true.
			final RefDef jobTasks = mMetaModel.addRefDef("JobDefinitionOwnsTaskDefinitions", AbstractTaskDefinition.class,
					JobDefinition.class, RefDef.RefType.OWNERSHIP_COLL, false);
			final RefDef groupTasks = mMetaModel.addRefDef("GroupTaskDefinitionOwnsTaskDefinitions",
					AbstractTaskDefinition.class, GroupTaskDefinition.class, RefDef.RefType.OWNERSHIP_COLL, false);
			final RefDef jobParams = mMetaModel.addRefDef("JobDefinitionOwnsJobParams", JobParam.class, JobDefinition.class,
					RefDef.RefType.OWNERSHIP_COLL, true);
			// MTA_TASK_DEF is mapped for AbstractTaskDefinition only. No concrete task class gets
			// a class mapping of its own in this method or in addPluginTaskDefinitions.
			mMapper.addClassMapping(AbstractTaskDefinition.class, "MTA_TASK_DEF");
			mMapper.addClassMapping(JobParam.class, "MTA_JOB_PARAM");
			// SQL_TEXT and ERROR_OK are the only explicit columns given to task properties in this
			// method.
			mMapper.addPropDefMapping(AbstractDBTaskDefinition.class, "SQL", "SQL_TEXT");
			mMapper.addPropDefMapping(AbstractAtomicTaskDefinition.class, "ErrorOK", "ERROR_OK");
			final UUIDColumns uuid = new UUIDColumns();
			// The ID for O_GROUPTASK is taken from AbstractTaskDefinition, not from
			// GroupTaskDefinition, the owner class of the RefDef.
			mMapper.addRefDefMapping(AbstractTaskDefinition.class, jobTasks, uuid.of("O_JOBDEF", JobDefinition.class));
			mMapper.addRefDefMapping(AbstractTaskDefinition.class, groupTasks,
					uuid.of("O_GROUPTASK", AbstractTaskDefinition.class));
			// O_JOBDEF is the owner column name in both MTA_TASK_DEF and MTA_JOB_PARAM.
			mMapper.addRefDefMapping(JobParam.class, jobParams, uuid.of("O_JOBDEF", JobDefinition.class));
			// Plug-in tasks come after the other task definitions; their ownership columns read
			// AbstractTaskDefinition's InternalID, declared in the constructor loop.
			addPluginTaskDefinitions(uuid);
		}

		/**
		 * The plug-in tasks, in the tasks' table, with their named values (input and ID columns,
		 * parameters, expressions) in one table and the plug-ins of chained tasks in another.
		 */
		private void addPluginTaskDefinitions(UUIDColumns uuid) {
			// Each loop declares the same properties on every class in its list.
			// ChainedRowTransformerTaskDefinition appears in both lists, so it gets the four input
			// settings and the three output settings.
			for (Class<?> cls : List.of(AbstractPluginTaskDefinition.class, ChainedRowTransformerTaskDefinition.class)) {
				mMetaModel.addPropDef(cls, "InputSQL", "UdtText", false);
				mMetaModel.addPropDef(cls, "ThreadPoolSize", "UdtInteger", false);
				mMetaModel.addPropDef(cls, "NumberOfRetry", "UdtInteger", false);
				mMetaModel.addPropDef(cls, "OnErrorBehavior", "UdtPluginOnErrorBehavior", false);
			}
			for (Class<?> cls : List.of(RowTransformerTaskDefinition.class, ChainedRowTransformerTaskDefinition.class)) {
				mMetaModel.addPropDef(cls, "OutputSQL", "UdtText", false);
				mMetaModel.addPropDef(cls, "BatchUpdateSize", "UdtInteger", false);
				mMetaModel.addPropDef(cls, "ProcessingBatchSize", "UdtInteger", false);
			}
			// PluginID is declared on AbstractPluginTaskDefinition. For a chained transformer,
			// each ChainedTaskDefPlugin below carries its own PluginID.
			mMetaModel.addPropDef(AbstractPluginTaskDefinition.class, "PluginID", "UdtName", false);
			mMetaModel.addPropDef(AbstractPluginTaskDefinition.class, "SelectCounter", "UdtBoolean", false);
			mMetaModel.addPropDef(AbstractPluginTaskDefinition.class, "CommitPostExecute", "UdtBoolean", false);
			mMetaModel.addPropDef(RowValidatorTaskDefinition.class, "ErrorSQL", "UdtText", false);
			mMetaModel.addPropDef(RowValidatorTaskDefinition.class, "ErrorCounter", "UdtBoolean", false);
			mMetaModel.addPropDef(RowTransformerTaskDefinition.class, "EnricherType", "UdtName", false);
			mMetaModel.addPropDef(RowTransformerTaskDefinition.class, "CommitMode", "UdtCommitMode", false);
			mMetaModel.addPropDef(RowTransformerTaskDefinition.class, "UpdateCounter", "UdtBoolean", false);
			mMetaModel.addPropDef(RowTransformerTaskDefinition.class, "CacheTableName", "UdtName", false);
			mMetaModel.addPropDef(RowTransformerTaskDefinition.class, "CacheValidity", "UdtInteger", false);
			// CommitPostExecute is declared on three classes here: AbstractPluginTaskDefinition,
			// DBUpdateTaskDefinition and, in the flag loop below, DBLoadTaskDefinition.
			mMetaModel.addPropDef(DBUpdateTaskDefinition.class, "CommitPostExecute", "UdtBoolean", false);
			mMetaModel.addPropDef(DBLoadTaskDefinition.class, "OutputSQL", "UdtText", false);
			mMetaModel.addPropDef(DBLoadTaskDefinition.class, "InputConnectionName", "UdtName", false);
			mMetaModel.addPropDef(DBLoadTaskDefinition.class, "OutputConnectionName", "UdtName", false);
			mMetaModel.addPropDef(DBLoadTaskDefinition.class, "FetchSize", "UdtInteger", false);
			mMetaModel.addPropDef(DBLoadTaskDefinition.class, "BatchSize", "UdtInteger", false);
			for (String flag : List.of("CommitPostExecute", "SelectCounter", "InsertCounter", "UpdateCounter", "MergeCounter",
					"DeleteCounter")) {
				mMetaModel.addPropDef(DBLoadTaskDefinition.class, flag, "UdtBoolean", false);
			}
			// DBLoopTaskDefinition declares its own SQL and maps it to SQL_TEXT, the column name
			// used for AbstractDBTaskDefinition's SQL.
			mMetaModel.addPropDef(DBLoopTaskDefinition.class, "SQL", "UdtText", false);
			mMetaModel.addPropDef(DBLoopTaskDefinition.class, "SelectCounter", "UdtBoolean", false);
			mMapper.addPropDefMapping(DBLoopTaskDefinition.class, "SQL", "SQL_TEXT");
			mMetaModel.addPropDef(VarLoopTaskDefinition.class, "ListVariableName", "UdtName", false);
			mMetaModel.addPropDef(VarLoopTaskDefinition.class, "LoopVariableName", "UdtName", false);
			// Chained plug-ins and task items go through addStandardProperties, so their Name
			// passes false, unlike the task definitions from the constructor loop.
			addStandardProperties(ChainedTaskDefPlugin.class);
			mMetaModel.addPropDef(ChainedTaskDefPlugin.class, "PluginID", "UdtName", false);
			mMetaModel.addPropDef(ChainedTaskDefPlugin.class, "EnricherType", "UdtName", false);
			mMetaModel.addPropDef(ChainedTaskDefPlugin.class, "CacheTableName", "UdtName", false);
			mMetaModel.addPropDef(ChainedTaskDefPlugin.class, "CacheValidity", "UdtInteger", false);
			mMetaModel.addPropDef(ChainedTaskDefPlugin.class, "OrdinalPos", "UdtInteger", false);
			mMetaModel.addPropDef(ChainedTaskDefPlugin.class, "MatchedConditionExpression", "UdtText", false);
			addStandardProperties(TaskDefItem.class);
			mMetaModel.addPropDef(TaskDefItem.class, "Kind", "UdtName", false);
			mMetaModel.addPropDef(TaskDefItem.class, "ItemValue", "UdtText", false);
			mMetaModel.addPropDef(TaskDefItem.class, "SeqNum", "UdtLongInteger", false);
			// The four item kinds are managed classes with no properties or table of their own
			// here. The item properties and MTA_TASK_DEF_ITEM are declared on TaskDefItem.
			for (Class<?> item : List.of(TaskDefInputColumn.class, TaskDefPluginParam.class, TaskDefIDColumnName.class,
					TaskDefVariableColumn.class)) {
				mMetaModel.addManagedClass(item);
			}
			// An item is owned either by a task definition, through O_TASKDEF, or by a chained
			// plug-in, through O_PLUGIN. Both of these ownerships pass false as the last argument,
			// while the plug-ins' ownership by their transformer passes true.
			final RefDef taskItems = mMetaModel.addRefDef("TaskDefinitionOwnsItems", TaskDefItem.class,
					AbstractTaskDefinition.class, RefDef.RefType.OWNERSHIP_COLL, false);
			final RefDef pluginItems = mMetaModel.addRefDef("ChainedTaskDefPluginOwnsItems", TaskDefItem.class,
					ChainedTaskDefPlugin.class, RefDef.RefType.OWNERSHIP_COLL, false);
			final RefDef plugins = mMetaModel.addRefDef("ChainedRowTransformerOwnsPlugins", ChainedTaskDefPlugin.class,
					ChainedRowTransformerTaskDefinition.class, RefDef.RefType.OWNERSHIP_COLL, true);
			mMapper.addClassMapping(TaskDefItem.class, "MTA_TASK_DEF_ITEM");
			mMapper.addClassMapping(ChainedTaskDefPlugin.class, "MTA_TASK_DEF_PLUGIN");
			mMapper.addRefDefMapping(TaskDefItem.class, taskItems, uuid.of("O_TASKDEF", AbstractTaskDefinition.class));
			mMapper.addRefDefMapping(TaskDefItem.class, pluginItems, uuid.of("O_PLUGIN", ChainedTaskDefPlugin.class));
			// O_TASKDEF is a column of both MTA_TASK_DEF_ITEM and MTA_TASK_DEF_PLUGIN, and in both
			// it holds AbstractTaskDefinition's InternalID, although the owner class of this
			// RefDef is ChainedRowTransformerTaskDefinition.
			mMapper.addRefDefMapping(ChainedTaskDefPlugin.class, plugins, uuid.of("O_TASKDEF", AbstractTaskDefinition.class));
		}

		/** Properties of every class, as above, with a name that the rows written by SQL may leave empty. */
		private void addStandardProperties(Class<?> pClass) {
			// Each class that gets its own table outside the constructor loop receives its
			// standard properties here, with InternalID as its sole ID property.
			mMetaModel.addPropDef(pClass, "InternalID", "UdtUUID", true);
			mMetaModel.addPropDef(pClass, "InternalRevisionID", "UdtLongInteger", false);
			mMetaModel.addPropDef(pClass, "InternalCreationDate", "UdtDate", false);
			mMetaModel.addPropDef(pClass, "InternalCreationUser", "UdtName", false);
			mMetaModel.addPropDef(pClass, "InternalUpdateDate", "UdtDate", false);
			mMetaModel.addPropDef(pClass, "InternalUpdateUser", "UdtName", false);
			mMetaModel.addPropDef(pClass, "Name", "UdtName", false);
			mMetaModel.setIDPropDefs(pClass, "InternalID");
			// The six column names repeat those of the constructor loop; changing one set without
			// the other would give the two groups of classes different standard columns.
			for (Map.Entry<String, String> column : Map.of("InternalID", "UUID", "InternalRevisionID", "REVISION",
					"InternalCreationDate", "CREDATE", "InternalCreationUser", "CREATOR", "InternalUpdateDate", "UPDDATE",
					"InternalUpdateUser", "UPDATOR").entrySet()) {
				mMapper.addPropDefMapping(pClass, column.getKey(), column.getValue());
			}
		}

		/**
		 * Job instances with their parameters, job and task logs (one table) with the logged
		 * parameters, loads of every kind (one table) and the integration batches that submit them.
		 */
		private void addJobLogsAndLoads() {
			// Standard properties come first, so that each uuid.of below finds the InternalID of
			// these classes.
			for (Class<?> cls : List.of(JobInstance.class, JobInstanceParam.class, AbstractTaskLog.class, JobLogParam.class,
					SubmittableLoad.class, IntegrationBatch.class)) {
				addStandardProperties(cls);
			}
			final UUIDColumns uuid = new UUIDColumns();
			// Job instance parameters and job log parameters get identical ParamType and
			// ParamValue definitions.
			for (Class<?> param : List.of(JobInstanceParam.class, JobLogParam.class)) {
				mMetaModel.addPropDef(param, "ParamType", "UdtJobParamType", false);
				mMetaModel.addPropDef(param, "ParamValue", "UdtText", false);
			}
			// A JobInstance references its JobDefinition through R_JOBDEF and owns its parameters
			// through O_JOBINSTANCE in MTA_JOB_INST_PARAM.
			final RefDef instanceJobDef = mMetaModel.addRefDef("JobInstanceReferencesJobDefinition", JobInstance.class,
					JobDefinition.class, RefDef.RefType.REFERENCE, false);
			final RefDef instanceParams = mMetaModel.addRefDef("JobInstanceOwnsParams", JobInstanceParam.class,
					JobInstance.class, RefDef.RefType.OWNERSHIP_COLL, true);
			mMapper.addClassMapping(JobInstance.class, "MTA_JOB_INSTANCE");
			mMapper.addClassMapping(JobInstanceParam.class, "MTA_JOB_INST_PARAM");
			mMapper.addRefDefMapping(JobInstance.class, instanceJobDef, uuid.of("R_JOBDEF", JobDefinition.class));
			mMapper.addRefDefMapping(JobInstanceParam.class, instanceParams, uuid.of("O_JOBINSTANCE", JobInstance.class));

			// JobLog and TaskLog are managed classes under the one table mapped for
			// AbstractTaskLog, MTA_JOB_LOG. The properties below are declared on AbstractTaskLog,
			// except ExecutionProgress, which only JobLog has.
			mMetaModel.addManagedClass(JobLog.class);
			mMetaModel.addManagedClass(TaskLog.class);
			mMetaModel.addPropDef(AbstractTaskLog.class, "Status", "UdtJobLogStatus", false);
			mMetaModel.addPropDef(AbstractTaskLog.class, "StartDate", "UdtDate", false);
			mMetaModel.addPropDef(AbstractTaskLog.class, "EndDate", "UdtDate", false);
			mMetaModel.addPropDef(AbstractTaskLog.class, "Message", "UdtText", false);
			// TaskDefinitionID is a plain UdtUUID property mapped to R_TASKDEF. No RefDef to
			// AbstractTaskDefinition is declared for it.
			mMetaModel.addPropDef(AbstractTaskLog.class, "TaskDefinitionID", "UdtUUID", false);
			mMetaModel.addPropDef(AbstractTaskLog.class, "SeqNum", "UdtLongInteger", false);
			mMetaModel.addPropDef(JobLog.class, "ExecutionProgress", "UdtLongInteger", false);
			mMapper.addClassMapping(AbstractTaskLog.class, "MTA_JOB_LOG");
			mMapper.addPropDefMapping(AbstractTaskLog.class, "TaskDefinitionID", "R_TASKDEF");
			mMapper.addPropDefMapping(AbstractTaskLog.class, "SeqNum", "SEQNUM");
			mMapper.addPropDefMapping(JobLog.class, "ExecutionProgress", "EXEC_PROGRESS");
			// Each entry declares a UdtLongInteger counter on AbstractTaskLog and maps it at once,
			// for example SelectCount to SEL_COUNT. The seven entries are independent, so Map.of's
			// iteration order does not matter.
			for (Map.Entry<String, String> counter : Map.of("SelectCount", "SEL_COUNT", "UpdateCount", "UPD_COUNT",
					"InsertCount", "INS_COUNT", "MergeCount", "MRG_COUNT", "DeleteCount", "DEL_COUNT", "ErrorCount",
					"ERR_COUNT", "RowCount", "ROW_COUNT").entrySet()) {
				mMetaModel.addPropDef(AbstractTaskLog.class, counter.getKey(), "UdtLongInteger", false);
				mMapper.addPropDefMapping(AbstractTaskLog.class, counter.getKey(), counter.getValue());
			}
			// A job log references its job instance and owns both its parameters and its task
			// logs. A task log can reference a parent task log, so task logs can nest.
			final RefDef logInstance = mMetaModel.addRefDef("JobLogReferencesJobInstance", JobLog.class, JobInstance.class,
					RefDef.RefType.REFERENCE, false);
			final RefDef logParams = mMetaModel.addRefDef("JobLogOwnsParams", JobLogParam.class, JobLog.class,
					RefDef.RefType.OWNERSHIP_COLL, true);
			final RefDef taskLogs = mMetaModel.addRefDef("JobLogOwnsTaskLogs", TaskLog.class, JobLog.class,
					RefDef.RefType.OWNERSHIP_COLL, true);
			final RefDef parentTaskLog = mMetaModel.addRefDef("TaskLogReferencesParentTaskLog", TaskLog.class,
					TaskLog.class, RefDef.RefType.REFERENCE, false);
			mMapper.addClassMapping(JobLogParam.class, "MTA_JOB_LOG_PARAM");
			mMapper.addRefDefMapping(JobLog.class, logInstance, uuid.of("R_JOBINSTANCE", JobInstance.class));
			// O_JOBLOG takes AbstractTaskLog's InternalID for both JobLogParam rows and TaskLog
			// rows, though each RefDef's owner class is JobLog.
			mMapper.addRefDefMapping(JobLogParam.class, logParams, uuid.of("O_JOBLOG", AbstractTaskLog.class));
			mMapper.addRefDefMapping(TaskLog.class, taskLogs, uuid.of("O_JOBLOG", AbstractTaskLog.class));
			mMapper.addRefDefMapping(TaskLog.class, parentTaskLog, uuid.of("R_PARENT_TASKLOG", AbstractTaskLog.class));

			// LoadID is the load's required number; the ID property is still InternalID, from
			// addStandardProperties.
			mMetaModel.addPropDef(SubmittableLoad.class, "LoadID", "UdtLongInteger", true);
			mMetaModel.addPropDef(SubmittableLoad.class, "Status", "UdtIntegrationLoadStatus", false);
			mMetaModel.addPropDef(SubmittableLoad.class, "ProgramName", "UdtName", false);
			mMetaModel.addPropDef(SubmittableLoad.class, "Description", "UdtDescription", false);
			mMetaModel.addPropDef(SubmittableLoad.class, "Label", "UdtLabel", false);
			mMetaModel.addPropDef(SubmittableLoad.class, "SubmitDate", "UdtDate", false);
			mMetaModel.addPropDef(SubmittableLoad.class, "BatchSubmitter", "UdtName", false);
			// These seven load kinds are managed classes with no properties or table of their own
			// here; MTA_INTEG_LOAD is mapped for SubmittableLoad.
			for (Class<?> load : List.of(IntegrationLoad.class, DirectDeleteLoad.class, DirectDupsConfirmLoad.class,
					DirectDupsManagementLoad.class, MainStepperInstance.class, WorkflowInstance.class, WorkflowSubmitLoad.class)) {
				mMetaModel.addManagedClass(load);
			}
			// ContinuousLoad gets three properties, maps ContinuousLoadName to CL_NAME, and
			// references a DataLocationJob through R_DATALOCJOB.
			mMetaModel.addPropDef(ContinuousLoad.class, "Active", "UdtBoolean", false);
			mMetaModel.addPropDef(ContinuousLoad.class, "SubmitInterval", "UdtLongInteger", false);
			mMetaModel.addPropDef(ContinuousLoad.class, "ContinuousLoadName", "UdtName", false);
			mMapper.addPropDefMapping(ContinuousLoad.class, "ContinuousLoadName", "CL_NAME");
			// A DataLocation owns its loads of every kind through O_DATALOCATION in
			// MTA_INTEG_LOAD.
			final RefDef loadOwner = mMetaModel.addRefDef("DataLocationOwnsIntegrationLoads", SubmittableLoad.class,
					DataLocation.class, RefDef.RefType.OWNERSHIP_COLL, true);
			final RefDef continuousJob = mMetaModel.addRefDef("ContinuousLoadReferencesDataLocationJob",
					ContinuousLoad.class, DataLocationJob.class, RefDef.RefType.REFERENCE, false);
			mMapper.addClassMapping(SubmittableLoad.class, "MTA_INTEG_LOAD");
			mMapper.addPropDefMapping(SubmittableLoad.class, "LoadID", "LOADID");
			mMapper.addPropDefMapping(SubmittableLoad.class, "ProgramName", "PROGNAME");
			mMapper.addRefDefMapping(SubmittableLoad.class, loadOwner, uuid.of("O_DATALOCATION", DataLocation.class));
			mMapper.addRefDefMapping(ContinuousLoad.class, continuousJob, uuid.of("R_DATALOCJOB", DataLocationJob.class));

			// BatchID is the batch's required number. Lookups by ID, as in JobNotificationHandler,
			// use InternalID instead.
			mMetaModel.addPropDef(IntegrationBatch.class, "BatchID", "UdtLongInteger", true);
			mMetaModel.addPropDef(IntegrationBatch.class, "JobName", "UdtName", false);
			mMetaModel.addPropDef(IntegrationBatch.class, "JobQueueName", "UdtName", false);
			mMetaModel.addPropDef(IntegrationBatch.class, "JobNbExec", "UdtLongInteger", false);
			mMetaModel.addPropDef(IntegrationBatch.class, "Status", "UdtIntegrationBatchStatus", false);
			// NotificationStatus, stored in NOTIF_STATUS, is the property that
			// JobNotificationHandler sets to DONE or ERROR.
			mMetaModel.addPropDef(IntegrationBatch.class, "NotificationStatus", "UdtNotificationStatus", false);
			mMetaModel.addPropDef(IntegrationBatch.class, "JobStartDate", "UdtDate", false);
			mMetaModel.addPropDef(IntegrationBatch.class, "CompletionDate", "UdtDate", false);
			mMetaModel.addPropDef(IntegrationBatch.class, "JobMessage", "UdtText", false);
			mMetaModel.addPropDef(IntegrationBatch.class, "CurrentTaskName", "UdtLabel", false);
			mMetaModel.addPropDef(IntegrationBatch.class, "CurrentTaskStartDate", "UdtDate", false);
			// A batch is owned by a DataLocation. It references its load through R_INTEGLOAD,
			// which holds SubmittableLoad's InternalID, and also references its DataLocationJob
			// and its JobInstance.
			final RefDef batchOwner = mMetaModel.addRefDef("DataLocationOwnsIntegrationBatches", IntegrationBatch.class,
					DataLocation.class, RefDef.RefType.OWNERSHIP_COLL, true);
			final RefDef batchLoad = mMetaModel.addRefDef("IntegrationBatchReferencesIntegrationLoad",
					IntegrationBatch.class, SubmittableLoad.class, RefDef.RefType.REFERENCE, false);
			final RefDef batchJob = mMetaModel.addRefDef("IntegrationBatchReferencesDataLocationJob",
					IntegrationBatch.class, DataLocationJob.class, RefDef.RefType.REFERENCE, false);
			final RefDef batchInstance = mMetaModel.addRefDef("IntegrationBatchReferencesJobInstance",
					IntegrationBatch.class, JobInstance.class, RefDef.RefType.REFERENCE, false);
			mMapper.addClassMapping(IntegrationBatch.class, "MTA_INTEG_BATCH");
			mMapper.addPropDefMapping(IntegrationBatch.class, "BatchID", "BATCHID");
			mMapper.addPropDefMapping(IntegrationBatch.class, "NotificationStatus", "NOTIF_STATUS");
			mMapper.addPropDefMapping(IntegrationBatch.class, "CurrentTaskName", "CUR_TASK_NAME");
			mMapper.addPropDefMapping(IntegrationBatch.class, "CurrentTaskStartDate", "CUR_TASK_START_DATE");
			mMapper.addRefDefMapping(IntegrationBatch.class, batchOwner, uuid.of("O_DATALOCATION", DataLocation.class));
			mMapper.addRefDefMapping(IntegrationBatch.class, batchLoad, uuid.of("R_INTEGLOAD", SubmittableLoad.class));
			mMapper.addRefDefMapping(IntegrationBatch.class, batchJob, uuid.of("R_DATALOCJOB", DataLocationJob.class));
			mMapper.addRefDefMapping(IntegrationBatch.class, batchInstance, uuid.of("R_JOBINSTANCE", JobInstance.class));
			// addNotificationPolicies reads DataLocation and PluginNotificationServer, both from
			// the constructor. addDataNotifications reads DataLocation and its own classes.
			addNotificationPolicies(uuid);
			addDataNotifications(uuid);
			// ApiKey has no RefDef. KeyPrefix passes false like the other properties, and no
			// uniqueness is declared for it, so generateNewApiKey in ApiKeyManagementService draws
			// prefixes until find returns none.
			addStandardProperties(ApiKey.class);
			// KeyPrefix must keep this name, since ApiKeyManagementService filters on
			// PropFilter("KeyPrefix", ...). KeyHash holds the Base64 of a 32-byte SHA-256 digest,
			// which is 44 characters with padding.
			for (String text : List.of("KeyPrefix", "KeyHash", "EncodingType", "UserName")) {
				mMetaModel.addPropDef(ApiKey.class, text, "UdtName", false);
			}
			for (String text : List.of("Label", "Description", "AllowedOriginIps", "Roles")) {
				mMetaModel.addPropDef(ApiKey.class, text, "UdtDescription", false);
			}
			// ExpirationDate may stay null; getApiKeyOfToken accepts a key whose date is null.
			mMetaModel.addPropDef(ApiKey.class, "ExpirationDate", "UdtDate", false);
			mMapper.addClassMapping(ApiKey.class, "MTA_API_KEY");
			addPulse(uuid);
			// Definition is UdtText: the JSON text that RestClientRepresentation parses in from
			// and writes in toRestClient.
			addStandardProperties(RestClient.class);
			mMetaModel.addPropDef(RestClient.class, "Description", "UdtDescription", false);
			mMetaModel.addPropDef(RestClient.class, "Definition", "UdtText", false);
			mMapper.addClassMapping(RestClient.class, "MTA_REST_CLIENT");
			// VariableValueProvider gets no RefDef here. Its ProviderPluginID maps to
			// PROVIDER_PLUGIN_ID, and its configuration is UdtText.
			addStandardProperties(VariableValueProvider.class);
			mMetaModel.addPropDef(VariableValueProvider.class, "Label", "UdtLabel", false);
			mMetaModel.addPropDef(VariableValueProvider.class, "Description", "UdtDescription", false);
			mMetaModel.addPropDef(VariableValueProvider.class, "ProviderPluginID", "UdtName", false);
			mMetaModel.addPropDef(VariableValueProvider.class, "VariableProviderConfig", "UdtText", false);
			mMapper.addClassMapping(VariableValueProvider.class, "MTA_VAR_PROVIDER");
			mMapper.addPropDefMapping(VariableValueProvider.class, "ProviderPluginID", "PROVIDER_PLUGIN_ID");
		}

		/** The notification policies of the data locations, with their message properties. */
		private void addNotificationPolicies(UUIDColumns uuid) {
			addStandardProperties(IntegrationJobNotificationPolicy.class);
			addStandardProperties(NotificationMessageProperty.class);
			// RoleNotification belongs to PluginNotificationServer but is declared here, apart
			// from the server's other properties in the constructor.
			mMetaModel.addPropDef(PluginNotificationServer.class, "RoleNotification", "UdtBoolean", false);
			// Unlike the other classes, the policy uses UdtText for Label and Description rather
			// than UdtLabel and UdtDescription.
			for (String text : List.of("Label", "Description", "CriteriaExpression", "JobNamesPattern", "Body")) {
				mMetaModel.addPropDef(IntegrationJobNotificationPolicy.class, text, "UdtText", false);
			}
			for (String flag : List.of("AdvancedCriteria", "NotifySuccess", "NotifyFailure")) {
				mMetaModel.addPropDef(IntegrationJobNotificationPolicy.class, flag, "UdtBoolean", false);
			}
			// Six UdtLongInteger thresholds, one for each counter kind: row, error, insert,
			// update, delete and merge.
			for (String threshold : List.of("NotifyRowCountThreshold", "NotifyErrorCountThreshold",
					"NotifyInsertCountThreshold", "NotifyUpdateCountThreshold", "NotifyDeleteCountThreshold",
					"NotifyMergeCountThreshold")) {
				mMetaModel.addPropDef(IntegrationJobNotificationPolicy.class, threshold, "UdtLongInteger", false);
			}
			mMetaModel.addPropDef(NotificationMessageProperty.class, "Value", "UdtText", false);
			// A policy is owned by a DataLocation, references one PluginNotificationServer through
			// R_NOTIF_SERVER, and owns its message properties through O_NOTIF_POLICY.
			final RefDef policies = mMetaModel.addRefDef("DataLocationOwnsNotificationPolicies",
					IntegrationJobNotificationPolicy.class, DataLocation.class, RefDef.RefType.OWNERSHIP_COLL, true);
			final RefDef server = mMetaModel.addRefDef("IntegrationJobNotificationPolicyReferencesNotificationServer",
					IntegrationJobNotificationPolicy.class, PluginNotificationServer.class, RefDef.RefType.REFERENCE, false);
			final RefDef properties = mMetaModel.addRefDef("IntegrationJobNotificationPolicyOwnsProperties",
					NotificationMessageProperty.class, IntegrationJobNotificationPolicy.class, RefDef.RefType.OWNERSHIP_COLL,
					true);
			mMapper.addClassMapping(IntegrationJobNotificationPolicy.class, "MTA_JOB_NOTIF_POLICY");
			mMapper.addClassMapping(NotificationMessageProperty.class, "MTA_NOTIF_MSG_PROP");
			// PROP_VALUE is also the column of NotificationServerProperty's Value, in
			// MTA_NOTIF_SERVER_PROP.
			mMapper.addPropDefMapping(NotificationMessageProperty.class, "Value", "PROP_VALUE");
			mMapper.addRefDefMapping(IntegrationJobNotificationPolicy.class, policies,
					uuid.of("O_DATALOCATION", DataLocation.class));
			mMapper.addRefDefMapping(IntegrationJobNotificationPolicy.class, server,
					uuid.of("R_NOTIF_SERVER", PluginNotificationServer.class));
			mMapper.addRefDefMapping(NotificationMessageProperty.class, properties,
					uuid.of("O_NOTIF_POLICY", IntegrationJobNotificationPolicy.class));
		}

		/**
		 * The data notifications of the data locations, with their named query parameter values,
		 * target properties, pending instances and run logs.
		 */
		private void addDataNotifications(UUIDColumns uuid) {
			// All five classes go through addStandardProperties, so their Name passes false.
			for (Class<?> cls : List.of(DataNotification.class, DataNotificationNamedQueryParam.class,
					DataNotificationTargetProperty.class, DataNotificationInstance.class, DataNotificationLog.class)) {
				addStandardProperties(cls);
			}
			// The settings for the JMS, Kafka and REST targets sit side by side on
			// DataNotification as UdtDescription properties; TargetType is a separate enum
			// property below.
			for (String text : List.of("Description", "NamedQuery", "RunAsUser", "CronExpression", "ConnectionFactory",
					"JmsTargetDestination", "KafkaTargetTopic", "KafkaTargetKey", "RestTargetRequestUrl")) {
				mMetaModel.addPropDef(DataNotification.class, text, "UdtDescription", false);
			}
			// WatchedEntities and the JMS target credentials are UdtText.
			for (String text : List.of("WatchedEntities", "JmsTargetUsername", "JmsTargetPassword")) {
				mMetaModel.addPropDef(DataNotification.class, text, "UdtText", false);
			}
			for (String number : List.of("RootRecordsLimit", "RecordsPerMessage", "MaxRetries", "RetryInterval",
					"RestTargetHTTPTimeout")) {
				mMetaModel.addPropDef(DataNotification.class, number, "UdtInteger", false);
			}
			// LowBatchID here, and HighBatchID on each instance and log, are UdtLongInteger, the
			// same type as IntegrationBatch's BatchID.
			mMetaModel.addPropDef(DataNotification.class, "LowBatchID", "UdtLongInteger", false);
			mMetaModel.addPropDef(DataNotification.class, "TriggerActive", "UdtBoolean", false);
			mMetaModel.addPropDef(DataNotification.class, "NotifyOnEmptyDataset", "UdtBoolean", false);
			mMetaModel.addPropDef(DataNotification.class, "TriggerType", "UdtDataNotificationTriggerType", false);
			mMetaModel.addPropDef(DataNotification.class, "NamedQueryViewType", "UdtViewType", false);
			mMetaModel.addPropDef(DataNotification.class, "TargetType", "UdtDataNotificationTargetType", false);
			mMetaModel.addPropDef(DataNotification.class, "ProcessingStatus", "UdtDataNotificationProcessingStatus", false);
			mMetaModel.addPropDef(DataNotification.class, "LastExecutionTimestamp", "UdtDate", false);
			mMetaModel.addPropDef(DataNotificationNamedQueryParam.class, "ParamType",
					"UdtDataNotificationNamedQueryParameterType", false);
			mMetaModel.addPropDef(DataNotificationNamedQueryParam.class, "ParamValue", "UdtText", false);
			mMetaModel.addPropDef(DataNotificationTargetProperty.class, "PropertyValue", "UdtText", false);
			mMetaModel.addPropDef(DataNotificationInstance.class, "AttemptNumber", "UdtInteger", false);
			mMetaModel.addPropDef(DataNotificationInstance.class, "HighBatchID", "UdtLongInteger", false);
			mMetaModel.addPropDef(DataNotificationInstance.class, "TriggerTimestamp", "UdtDate", false);
			mMetaModel.addPropDef(DataNotificationInstance.class, "NextExecutionTimestamp", "UdtDate", false);
			mMetaModel.addPropDef(DataNotificationLog.class, "LogID", "UdtLongInteger", false);
			mMetaModel.addPropDef(DataNotificationLog.class, "ExecutionStatus", "UdtDataNotificationExecutionStatus", false);
			for (String number : List.of("AttemptCount", "MessageCount", "RecordCount", "QueryDuration", "SendingDuration")) {
				mMetaModel.addPropDef(DataNotificationLog.class, number, "UdtInteger", false);
			}
			for (String id : List.of("LowBatchID", "HighBatchID")) {
				mMetaModel.addPropDef(DataNotificationLog.class, id, "UdtLongInteger", false);
			}
			// Of the four log dates, only Timestamp gets an explicit column, LOG_TIMESTAMP, below.
			for (String date : List.of("TriggerTimestamp", "LowBatchTimestamp", "HighBatchTimestamp", "Timestamp")) {
				mMetaModel.addPropDef(DataNotificationLog.class, date, "UdtDate", false);
			}
			mMetaModel.addPropDef(DataNotificationLog.class, "ErrorMessage", "UdtText", false);
			// The DataLocation owns each notification. A notification owns its query parameters,
			// target properties, instances and logs, each through O_DATA_NOTIF in its own table,
			// and a log also references an instance through R_DATA_NOTIF_INST.
			final RefDef notifications = mMetaModel.addRefDef("DataLocationOwnsDataNotifications", DataNotification.class,
					DataLocation.class, RefDef.RefType.OWNERSHIP_COLL, true);
			final RefDef params = mMetaModel.addRefDef("DataNotificationOwnsQueryParams",
					DataNotificationNamedQueryParam.class, DataNotification.class, RefDef.RefType.OWNERSHIP_COLL, true);
			final RefDef properties = mMetaModel.addRefDef("DataNotificationOwnsTargetProperties",
					DataNotificationTargetProperty.class, DataNotification.class, RefDef.RefType.OWNERSHIP_COLL, true);
			final RefDef instances = mMetaModel.addRefDef("DataNotificationOwnsInstances", DataNotificationInstance.class,
					DataNotification.class, RefDef.RefType.OWNERSHIP_COLL, true);
			final RefDef logs = mMetaModel.addRefDef("DataNotificationOwnsLogs", DataNotificationLog.class,
					DataNotification.class, RefDef.RefType.OWNERSHIP_COLL, true);
			final RefDef logInstance = mMetaModel.addRefDef("DataNotificationLogReferencesInstance",
					DataNotificationLog.class, DataNotificationInstance.class, RefDef.RefType.REFERENCE, false);
			mMapper.addClassMapping(DataNotification.class, "MTA_DATA_NOTIF");
			mMapper.addClassMapping(DataNotificationNamedQueryParam.class, "MTA_DATA_NOTIF_QPARAM");
			mMapper.addClassMapping(DataNotificationTargetProperty.class, "MTA_DATA_NOTIF_TPROP");
			mMapper.addClassMapping(DataNotificationInstance.class, "MTA_DATA_NOTIF_INST");
			mMapper.addClassMapping(DataNotificationLog.class, "MTA_DATA_NOTIF_LOG");
			mMapper.addPropDefMapping(DataNotificationLog.class, "Timestamp", "LOG_TIMESTAMP");
			mMapper.addRefDefMapping(DataNotification.class, notifications, uuid.of("O_DATALOCATION", DataLocation.class));
			mMapper.addRefDefMapping(DataNotificationNamedQueryParam.class, params,
					uuid.of("O_DATA_NOTIF", DataNotification.class));
			mMapper.addRefDefMapping(DataNotificationTargetProperty.class, properties,
					uuid.of("O_DATA_NOTIF", DataNotification.class));
			mMapper.addRefDefMapping(DataNotificationInstance.class, instances, uuid.of("O_DATA_NOTIF", DataNotification.class));
			mMapper.addRefDefMapping(DataNotificationLog.class, logs, uuid.of("O_DATA_NOTIF", DataNotification.class));
			mMapper.addRefDefMapping(DataNotificationLog.class, logInstance,
					uuid.of("R_DATA_NOTIF_INST", DataNotificationInstance.class));
		}

		/** The Pulse configuration, with its job and the data locations it loads the metrics of. */
		private void addPulse(UUIDColumns uuid) {
			// The Pulse classes get standard properties and refer to classes declared earlier:
			// JobDefinition and DataLocation, both from the constructor loop.
			for (Class<?> cls : List.of(PulseConfiguration.class, PulseJob.class, DataLocationPulseConfig.class)) {
				addStandardProperties(cls);
			}
			mMetaModel.addPropDef(PulseConfiguration.class, "CronExpression", "UdtName", false);
			mMetaModel.addPropDef(PulseConfiguration.class, "ScheduleActive", "UdtBoolean", false);
			mMetaModel.addPropDef(PulseJob.class, "QueueName", "UdtName", false);
			mMetaModel.addPropDef(DataLocationPulseConfig.class, "Active", "UdtBoolean", false);
			// A configuration owns its jobs and its per-location settings, both through
			// O_PULSE_CONFIG in their own tables. Each job references a JobDefinition, and each
			// setting references a DataLocation.
			final RefDef jobs = mMetaModel.addRefDef("PulseConfigurationOwnsPulseJobs", PulseJob.class,
					PulseConfiguration.class, RefDef.RefType.OWNERSHIP_COLL, true);
			final RefDef jobDef = mMetaModel.addRefDef("PulseJobReferencesJobDefinition", PulseJob.class, JobDefinition.class,
					RefDef.RefType.REFERENCE, false);
			final RefDef configs = mMetaModel.addRefDef("PulseConfigurationOwnsDataLocationConfigs",
					DataLocationPulseConfig.class, PulseConfiguration.class, RefDef.RefType.OWNERSHIP_COLL, true);
			final RefDef dataLocation = mMetaModel.addRefDef("DataLocationPulseConfigReferencesDataLocation",
					DataLocationPulseConfig.class, DataLocation.class, RefDef.RefType.REFERENCE, false);
			mMapper.addClassMapping(PulseConfiguration.class, "MTA_PULSE_CONFIG");
			mMapper.addClassMapping(PulseJob.class, "MTA_PULSE_JOB");
			mMapper.addClassMapping(DataLocationPulseConfig.class, "MTA_DLOC_PULSE_CONFIG");
			mMapper.addRefDefMapping(PulseJob.class, jobs, uuid.of("O_PULSE_CONFIG", PulseConfiguration.class));
			mMapper.addRefDefMapping(PulseJob.class, jobDef, uuid.of("R_JOBDEF", JobDefinition.class));
			mMapper.addRefDefMapping(DataLocationPulseConfig.class, configs, uuid.of("O_PULSE_CONFIG", PulseConfiguration.class));
			mMapper.addRefDefMapping(DataLocationPulseConfig.class, dataLocation, uuid.of("R_DATALOCATION", DataLocation.class));
		}

		/** The column of a reference, holding the internal ID of the referenced class. */
		private final class UUIDColumns {
			/**
			 * Returns an immutable single-entry map from the column name to pTo's InternalID
			 * definition, read from the enclosing Metadata's metamodel. Map.of throws
			 * NullPointerException if getPropDef returns null for a class whose InternalID is not
			 * yet declared.
			 */
			Map<String, com.drarara.commons.mda.metadata.PropDef> of(String pColumn, Class<?> pTo) {
				return Map.of(pColumn, mMetaModel.getPropDef(pTo, "InternalID"));
			}
		}

		/**
		 * The three getters return the objects built once in the constructor: the same instances
		 * on every call.
		 */
		@Override
		public MetaModel getMetaModel() {
			return mMetaModel;
		}

		@Override
		public ModelMapper getModelMapper() {
			return mMapper;
		}

		@Override
		public ValidationRegistry getValidationRegistry() {
			return mRegistry;
		}
	}
}
