package com.drarara.platform.engine.core.impl.product;

import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.IExecutionMonitor;
import com.drarara.platform.engine.core.IJobQueueCluster;
import com.drarara.platform.engine.core.IRuntimeJobProvider;
import com.drarara.platform.engine.core.JobConfig;
import com.drarara.platform.engine.core.impl.DefaultStandaloneEngineImpl;
import com.drarara.platform.engine.domain.IJobParams;
import com.drarara.platform.management.config.ConfigurationHelper;
import com.drarara.platform.management.config.EngineConfiguration;
import com.drarara.platform.management.monitoring.EngineHelper;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.eclipse.equinox.log.ExtendedLogService;
import org.osgi.service.component.ComponentContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Engine run as an OSGi component. configure brings the running clusters and queues in line with
 * the component configuration.
 */
public class EquinoxEngineImpl extends DefaultStandaloneEngineImpl {
	private static final Logger sLogger = LoggerFactory.getLogger(EquinoxEngineImpl.class);
	/** queue name */
	private static final String SYS_FULL_QUEUE_NAME = "SEM_SYS_CLUSTER.SEM_SYS_QUEUE";
	/** component name */
	private static final String COMPONENT_NAME = "component.name";
	/** component id */
	private static final String COMPONENT_ID = "component.id";
	/** this invocation has been triggered from felix configuration administration */
	private static final String FELIX_CONFIG = "_felix_.cm.newConfiguration";

	/** LogService */
	private ExtendedLogService mLogService = null;
	/** List of platform property that should be filtered from given configuration */
	private Set<String> mPlatformProperties = new HashSet<>();

	public EquinoxEngineImpl() {
		super();
		// filter these platform properties as they are implementation relative and not cluster name
		this.init();
	}

	/**
	 * Initialize etc.
	 */
	private void init() {
		// Keys in this set are skipped by configure, so they are never read as cluster.queue
		// entries. This includes the full system queue key.
		this.mPlatformProperties.add(SYS_FULL_QUEUE_NAME);
		this.mPlatformProperties.add(COMPONENT_NAME);
		this.mPlatformProperties.add(COMPONENT_ID);
		this.mPlatformProperties.add("objectClass");
		this.mPlatformProperties.add("service.pid");
		this.mPlatformProperties.add("SEM_SYS_CLUSTER");
		// manage the configuration admin response
		this.mPlatformProperties.add(FELIX_CONFIG);
	}

	/**
	 * @param pRuntimeJobProvider
	 */
	public EquinoxEngineImpl(IRuntimeJobProvider pRuntimeJobProvider) {
		super(true, pRuntimeJobProvider);
		// filter these platform properties as they are implementation relative and not cluster name
		this.init();
	}

	/**
	 * Bind generic log service
	 * 
	 * @param pService
	 */
	public void bindLogService(ExtendedLogService pService) {
		mLogService = pService;
	}

	/**
	 * Unbind generic log service
	 * 
	 * @param pService
	 */
	public void unbindLogService(ExtendedLogService pService) {
		// Clears the service whichever instance is passed.
		mLogService = null;
	}

	/**
	 * Initialise Equinox logger.
	 * 
	 */
	@Override
	protected IExecutionContext createExecutionContext(IJobParams pParams, JobConfig pJobConfig) {
		// With no log service bound, the job keeps its original monitor. Otherwise the original
		// monitor is wrapped under a logger named from the job's cluster and queue.
		if (mLogService != null) {
			IExecutionMonitor origMonitor = pJobConfig.getExecutionMonitor();
			pJobConfig.setExecutionMonitor(new EquinoxLoggingServiceExecutionMonitor(mLogService.getLogger(EngineHelper
					.getEngineLoggingName(pJobConfig.getJobClusterName(), pJobConfig.getQueueName())),
					origMonitor));
		}
		return super.createExecutionContext(pParams, pJobConfig);
	}

	/**
	 * @see com.drarara.platform.engine.core.impl.DefaultStandaloneEngineImpl#isSuspendOnError(JobConfig)
	 */
	@Override
	protected boolean isSuspendOnError(JobConfig pJobConfig) {
		try {
			return EngineConfiguration.isSuspendOnError(EngineHelper.getQueueName(pJobConfig.getJobClusterName(),
					pJobConfig.getQueueName()));
		} catch (IOException e) {
			// A configuration read failure becomes unchecked and propagates to the caller.
			throw new RuntimeException(e);
		}
	}

	/**
	 * (re)/configure a cluster with engine configuration
	 * 
	 * @param pContext
	 */
	public void configure(ComponentContext pContext) {
		// add all cluster/queues to remove
		// first, existing queue on this engine
		Set<String> toRemoveClusters = new HashSet<>();
		// start with all exiting queue on this engine
		Set<ImmutablePair<String, String>> toRemoveQueues = new HashSet<>();
		// Every current cluster and queue starts out marked for removal, and configuration entries
		// then unmark what they still name. SEM_SYS_QUEUE pairs are never marked, so this method
		// never unregisters that queue.
		for (Map.Entry<String, IJobQueueCluster> engineClust : mClusterJobScheduler.entrySet()) {
			String cluster = engineClust.getKey();
			toRemoveClusters.add(cluster);
			for (String queue : engineClust.getValue().getQueueNames()) {
				toRemoveQueues.add(ImmutablePair.of(cluster, queue));
			}
			toRemoveQueues.remove(ImmutablePair.of(cluster, "SEM_SYS_QUEUE"));
		}
		// don't remove the sys cluster by default, it will be removed if also present in the configuration
		toRemoveClusters.remove("SEM_SYS_CLUSTER");

		Dictionary<String, Object> config = pContext.getProperties();
		// Without this marker key, the stored configuration replaces the component properties. If
		// reading it fails, a warning is logged and the component properties are used as they are.
		if (config.get("71c21adc-1240-4677-9c0f-ed00c74a7601") == null) {
			try {
				config = EngineConfiguration.getAllConfigurations();
			} catch (IOException e) {
				sLogger.warn("cannot retrieve configuration", e);
			}
		}

		Enumeration<String> keys = config.keys();
		while (keys.hasMoreElements()) {
			// keys are expected as <cluster name>.<queue name>
			String key = keys.nextElement();
			if (!mPlatformProperties.contains(key)) {
				int index = key.indexOf('.');
				// Only keys with a non-empty part before the first dot and a Boolean value count,
				// and a false value keeps the queue just like true. For example, "C1.Q1" gives
				// cluster "C1" and queue "Q1", while "C1.a.b" gives queue "a.b".
				if (index > 0 && config.get(key) instanceof Boolean) {
					String cluster = key.substring(0, index);
					String queue = key.substring(index + 1);

					// cluster exists into the configuration => don't remove it at the end
					toRemoveClusters.remove(cluster);
					// A SEM_SYS_QUEUE entry keeps its cluster alive but registers no queue.
					if (!"SEM_SYS_QUEUE".equals(queue)) {
						IJobQueueCluster runtimeCluster = this.safeGetDataLocationJobScheduler(cluster);
						runtimeCluster.registerQueue(queue);
						// don't remove this queue: it re/exists on this engine
						toRemoveQueues.remove(ImmutablePair.of(cluster, queue));
					}
				} else {
					sLogger.debug(
							"Following key should be filtered from given engine configuration, even we ignore it here "
									+ key);
				}
			}
		}
		// complete engine reconfiguration
		// remove clusters & queue not used anymore
		for (String cluster : toRemoveClusters) {
			// Clusters are removed before queues are unregistered, so queue entries of a removed
			// cluster find no cluster below.
			this.mClusterJobScheduler.remove(cluster).shutdown(true);
		}
		for (ImmutablePair<String, String> immutablePair : toRemoveQueues) {
			IJobQueueCluster queueCluster = mClusterJobScheduler.get(immutablePair.getLeft());
			// Null when the cluster was removed in the loop above.
			if (queueCluster != null) {
				queueCluster.unregisterQueue(immutablePair.getRight());
			}
		}
	}
	/**
	 * DS stop
	 */
	public void stop() {
		// Deactivation shuts down with the same flag used for removed clusters.
		shutdown(true);
	}

	@Override
	protected void doPanicShutdown() {
		// A panic stops the whole engine service through the OSGi manager, not just this
		// instance's schedulers.
		ConfigurationHelper.instance().getOsgiManager().stopService("drarara.platform.engine", false);
	}
}
