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


	private static final String SYS_FULL_QUEUE_NAME = "SEM_SYS_CLUSTER.SEM_SYS_QUEUE";

	private static final String COMPONENT_NAME = "component.name";
	private static final String COMPONENT_ID = "component.id";
	private static final String FELIX_CONFIG = "_felix_.cm.newConfiguration";

	private ExtendedLogService mLogService = null;
	private Set<String> mPlatformProperties;

	{
		mPlatformProperties = new HashSet<String>();
		mPlatformProperties.add(SYS_FULL_QUEUE_NAME);
		mPlatformProperties.add(COMPONENT_NAME);
		mPlatformProperties.add(COMPONENT_ID);
		mPlatformProperties.add("objectClass");
		mPlatformProperties.add("service.pid");
		mPlatformProperties.add("SEM_SYS_CLUSTER");
		mPlatformProperties.add(FELIX_CONFIG);
	}

	public EquinoxEngineImpl() {

	}

	public EquinoxEngineImpl(IRuntimeJobProvider pRuntimeJobProvider) {
		super(pRuntimeJobProvider);
	}

	public void bindLogService(ExtendedLogService pService) {
		mLogService = pService;
	}

	public void unbindLogService(ExtendedLogService pService) {
		mLogService = null;
	}

	@Override
	protected IExecutionContext createExecutionContext(IJobParams pParams, JobConfig pJobConfig) {
		// When a log service is bound, the job's monitor is wrapped so messages also go to the
		// engine logger while still reaching the original monitor.
		if (mLogService != null) {
			IExecutionMonitor origMonitor = pJobConfig.getExecutionMonitor();

			pJobConfig.setExecutionMonitor(new EquinoxLoggingServiceExecutionMonitor(
					mLogService.getLogger(EngineHelper.getEngineLoggingName(pJobConfig.getJobClusterName(), pJobConfig.getQueueName())), origMonitor));
		}
		return super.createExecutionContext(pParams, pJobConfig);
	}

	@Override
	protected boolean isSuspendOnError(JobConfig pJobConfig) {
		try {
			return EngineConfiguration.isSuspendOnError(EngineHelper.getQueueName(pJobConfig.getJobClusterName(), pJobConfig.getQueueName()));
		} catch (IOException e) {
			// The override cannot declare IOException, so it is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	public void configure(ComponentContext pContext) {
		// Every known cluster and queue starts out marked for removal, and entries found in the
		// configuration are unmarked below. SEM_SYS_CLUSTER and each cluster's SEM_SYS_QUEUE are
		// never removed.
		Set<String> toRemoveClusters = new HashSet<>();
		Set<ImmutablePair<String, String>> toRemoveQueues = new HashSet<>();
		for (Map.Entry<String, IJobQueueCluster> engineClust : mClusterJobScheduler.entrySet()) {
			String cluster = engineClust.getKey();
			toRemoveClusters.add(cluster);
			for (String queue : engineClust.getValue().getQueueNames()) {
				toRemoveQueues.add(ImmutablePair.of(cluster, queue));
			}
			toRemoveQueues.remove(ImmutablePair.of(cluster, "SEM_SYS_QUEUE"));
		}
		toRemoveClusters.remove("SEM_SYS_CLUSTER");


		Dictionary<String, Object> config = pContext.getProperties();
		// Without this key in the component properties, the full configuration is loaded instead.
		// If loading fails, the component properties are used as they are.
		if(config.get("71c21adc-1240-4677-9c0f-ed00c74a7601")==null) {
			try {
				config = EngineConfiguration.getAllConfigurations();
			} catch (IOException e) {
				sLogger.warn("cannot retrieve configuration",e);
			}
		}
		Enumeration<String> keys = config.keys();

		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			if (!mPlatformProperties.contains(key)) {
				int index = key.indexOf('.');
				// Queue entries are cluster.queue keys with a Boolean value, split at the first
				// dot, so "c1.q.a" gives cluster "c1" and queue "q.a". A key with no dot or a
				// leading dot is only logged.
				if (index > 0 && config.get(key) instanceof Boolean) {
					String cluster = key.substring(0, index);
					String queue = key.substring(index + 1);
					toRemoveClusters.remove(cluster);
					// SEM_SYS_QUEUE is never registered from configuration, but its cluster is
					// still kept.
					if (!"SEM_SYS_QUEUE".equals(queue)) {
						IJobQueueCluster runtimeCluster = safeGetDataLocationJobScheduler(cluster);
						runtimeCluster.registerQueue(queue);
						toRemoveQueues.remove(ImmutablePair.of(cluster, queue));
					}
				} else {
					sLogger.debug(new StringBuilder("Following key should be filtered from given engine configuration, even we ignore it here ").append(key).toString());
				}

			}
		}

		for (String cluster : toRemoveClusters) {
			mClusterJobScheduler.remove(cluster).shutdown(true);
		}

		// A queue is unregistered only if its cluster still exists, so queues of clusters shut
		// down above are skipped.
		for (ImmutablePair<String, String> immutablePair : toRemoveQueues) {
			IJobQueueCluster queueCluster = mClusterJobScheduler.get(immutablePair.getLeft());
			if (queueCluster != null) {
				queueCluster.unregisterQueue(immutablePair.getRight());
			}
		}

	}

	public void stop() {
		shutdown(true);

	}

	@Override
	protected void doPanicShutdown() {
		ConfigurationHelper.instance().getOsgiManager().stopService("drarara.platform.engine", false);

	}

}
