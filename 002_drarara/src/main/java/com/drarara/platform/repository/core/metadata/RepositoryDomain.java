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
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationJob;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.DataLocationType;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.domain.repository.JobType;
import com.drarara.platform.repository.domain.repository.NotificationServerProperty;
import com.drarara.platform.repository.domain.repository.PluginNotificationServer;
import com.drarara.platform.repository.domain.repository.PurgeScheduler;
import com.drarara.platform.repository.domain.repository.Repository;
import com.drarara.platform.repository.domain.repository.Role;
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

	public static final String DOMAIN_ID = "com.drarara.mda.domain.repository";

	public RepositoryDomain(DataSource pRepositoryDataSource) {
		this(new Metadata(), pRepositoryDataSource);
	}

	private RepositoryDomain(IMDADomainMetadata pMetadata, DataSource pRepositoryDataSource) {
		super(DOMAIN_ID, pMetadata, new IMDARealmFactory() {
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
		private final MetaModel mMetaModel = new MetaModel(null, RepositoryDomain.class.getClassLoader());
		private final ModelMapper mMapper;
		private final ValidationRegistry mRegistry;

		Metadata() {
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
			mMapper = new ModelMapper(mMetaModel);
			for (Class<?> cls : List.of(DataLocation.class, DataLocationJob.class, JobDefinition.class,
					PluginNotificationServer.class, NotificationServerProperty.class, Role.class, Repository.class,
					PurgeScheduler.class)) {
				mMetaModel.addPropDef(cls, "InternalID", "UdtUUID", true);
				mMetaModel.addPropDef(cls, "InternalRevisionID", "UdtLongInteger", false);
				mMetaModel.addPropDef(cls, "InternalCreationDate", "UdtDate", false);
				mMetaModel.addPropDef(cls, "InternalCreationUser", "UdtName", false);
				mMetaModel.addPropDef(cls, "InternalUpdateDate", "UdtDate", false);
				mMetaModel.addPropDef(cls, "InternalUpdateUser", "UdtName", false);
				mMetaModel.addPropDef(cls, "Name", "UdtName", true);
				mMetaModel.setIDPropDefs(cls, "InternalID");
				for (Map.Entry<String, String> column : Map.of("InternalID", "UUID", "InternalRevisionID", "REVISION",
						"InternalCreationDate", "CREDATE", "InternalCreationUser", "CREATOR", "InternalUpdateDate", "UPDDATE",
						"InternalUpdateUser", "UPDATOR").entrySet()) {
					mMapper.addPropDefMapping(cls, column.getKey(), column.getValue());
				}
			}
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
			RefDef owner = mMetaModel.addRefDef("DataLocationOwnsJobs", DataLocationJob.class, DataLocation.class,
					RefDef.RefType.OWNERSHIP_COLL, true);
			RefDef jobDef = mMetaModel.addRefDef("DataLocationJobReferencesJobDefinition", DataLocationJob.class,
					JobDefinition.class, RefDef.RefType.REFERENCE, false);

			mMapper.addClassMapping(DataLocation.class, "MTA_DATA_LOCATION");
			mMapper.addClassMapping(DataLocationJob.class, "MTA_DATA_LOC_JOB");
			mMapper.addClassMapping(JobDefinition.class, "MTA_JOB_DEF");
			mMapper.addClassMapping(Role.class, "MTA_ROLE");
			mMetaModel.addPropDef(Repository.class, "RepositoryType", "UdtRepositoryType", true);
			mMapper.addClassMapping(Repository.class, "MTA_REPOSITORY");
			mMapper.addPropDefMapping(Repository.class, "Name", "REPONAME");
			mMapper.addPropDefMapping(Repository.class, "RepositoryType", "REPOTYPE");
			mMapper.addPropDefMapping(DataLocation.class, "DataSourceName", "DATASOURCE_NAME");
			mMapper.addPropDefMapping(DataLocation.class, "SchemaVersion", "DLOC_VERSION");
			mMapper.addPropDefMapping(DataLocation.class, "DeploymentDate", "DEPLOY_DATE");
			mMapper.addPropDefMapping(DataLocationJob.class, "JobType", "JOBTYPE");
			mMapper.addRefDefMapping(DataLocationJob.class, owner,
					Map.of("O_DATALOCATION", mMetaModel.getPropDef(DataLocation.class, "InternalID")));
			mMapper.addRefDefMapping(DataLocationJob.class, jobDef,
					Map.of("R_JOBDEF", mMetaModel.getPropDef(JobDefinition.class, "InternalID")));
			mMetaModel.addPropDef(PurgeScheduler.class, "CronExpression", "UdtName", false);
			mMetaModel.addPropDef(PurgeScheduler.class, "Active", "UdtBoolean", false);
			mMetaModel.addPropDef(PurgeScheduler.class, "PurgeRepository", "UdtBoolean", false);
			RefDef purgeOwner = mMetaModel.addRefDef("DataLocationOwnsPurgeScheduler", PurgeScheduler.class, DataLocation.class,
					RefDef.RefType.OWNERSHIP_PROP, true);
			mMapper.addClassMapping(PurgeScheduler.class, "MTA_PURGE_SCHED");
			mMapper.addPropDefMapping(PurgeScheduler.class, "PurgeRepository", "PURGE_REPO");
			mMapper.addRefDefMapping(PurgeScheduler.class, purgeOwner,
					Map.of("O_DATALOCATION", mMetaModel.getPropDef(DataLocation.class, "InternalID")));
			mMetaModel.addPropDef(PluginNotificationServer.class, "Label", "UdtLabel", false);
			mMetaModel.addPropDef(PluginNotificationServer.class, "Description", "UdtDescription", false);
			mMetaModel.addPropDef(PluginNotificationServer.class, "ServerPluginID", "UdtName", true);
			mMetaModel.addPropDef(PluginNotificationServer.class, "Default", "UdtBoolean", false);
			mMetaModel.addPropDef(NotificationServerProperty.class, "Value", "UdtDescription", false);
			RefDef serverProps = mMetaModel.addRefDef("PluginNotificationServerOwnsProperties",
					NotificationServerProperty.class, PluginNotificationServer.class, RefDef.RefType.OWNERSHIP_COLL, true);
			mMapper.addClassMapping(PluginNotificationServer.class, "MTA_NOTIF_SERVER");
			mMapper.addClassMapping(NotificationServerProperty.class, "MTA_NOTIF_SERVER_PROP");
			mMapper.addPropDefMapping(PluginNotificationServer.class, "Default", "IS_DEFAULT");
			mMapper.addPropDefMapping(NotificationServerProperty.class, "Value", "PROP_VALUE");
			mMapper.addRefDefMapping(NotificationServerProperty.class, serverProps,
					Map.of("O_NOTIF_SERVER", mMetaModel.getPropDef(PluginNotificationServer.class, "InternalID")));
			mMapper.setDiscriminatorColumn(ModelMapper.DEFAULT_DISCRIMINATOR_COLUMN);
			mMapper.updatePostLoad();
			mRegistry = new ValidationRegistry(mMetaModel);
		}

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
