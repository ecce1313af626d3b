/*
 * Base class for an OSGi-managed poller that feeds integration batches through an
 * IntegrationLoadDequeuer once the platform is ready. start() loads the configuration and copies
 * the logging, monitoring, execute-when and feedback settings into the dequeuer through
 * configure(). It then recovers stale batches and hands control to the subclass's doStart.
 * updated() swaps in a new configuration dictionary and, when the poller is started, stops,
 * reconfigures and restarts it. The configuration field is shared by these paths and decides
 * whether configure() reloads settings from the configuration helper.
 */
package com.drarara.platform.integration.polling;

import com.google.common.base.Preconditions;
import com.drarara.platform.engine.core.IExecutionEngine;
import com.drarara.platform.engine.core.ILifecycleCallback;
import com.drarara.platform.management.config.ConfigurationHelper;
import com.drarara.platform.management.monitoring.ComponentStatus;
import com.drarara.platform.management.monitoring.IMetatypeConfiguration;
import com.drarara.platform.management.monitoring.impl.AbstractManagedMetatypeServiceImpl;
import com.drarara.platform.setup.IPlatformStatusProvider;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleContext;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;
import org.osgi.service.metatype.MetaTypeInformation;
import org.osgi.service.metatype.MetaTypeService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract service to manage job poller thread pool
 */
public abstract class AbstractIntegrationBatchPoller implements IIntegrationBatchPoller,  ILifecycleCallback, ManagedService {
	private static final Logger sLogger = LoggerFactory.getLogger(AbstractIntegrationBatchPoller.class);

	private static final String PARAM_JOB_LOG_LEVEL = "jobLogLevel";
	private static final String PARAM_EXEC_MONITOR_LEVEL = "executionMonitorLevel";
	private static final String PARAM_ENABLE_EXECUTE_WHEN = "enableExecuteWhen";
	private static final String PARAM_FEEDBACK_TIME = "feedbackTime";

	protected IExecutionEngine mEngine;
	protected IPlatformStatusProvider platformStatusProvider;

	protected int mThreadPoolSize = -1;

	private MetaTypeService mMetaTypeService;
	private ConfigurationAdmin mConfigAdmin;
	private PollerManagedMetatype mMetatypeConfig;

	private final IntegrationLoadDequeuer dequeuer;
	private BundleContext bundleContext;

	protected Dictionary<String, ?> configuration = null;

	protected final ConfigurationHelper configurationHelper;

	protected AbstractIntegrationBatchPoller(
			final IntegrationLoadDequeuer integrationLoadDequeuer,
			final ConfigurationHelper configurationHelper,
			final BundleContext pBundleContext,
			final ConfigurationAdmin pAdmin,
			final MetaTypeService pService,
			final IPlatformStatusProvider pPlatformStatusProvider,
			final IExecutionEngine pEngine){
		// Only the dequeuer and the configuration helper are required; Guava throws
		// NullPointerException if either is null, while the other collaborators may be null.
		this.dequeuer = Preconditions.checkNotNull(integrationLoadDequeuer);
		this.configurationHelper = Preconditions.checkNotNull(configurationHelper);

		this.bundleContext = pBundleContext;
		this.mConfigAdmin = pAdmin;
		this.mMetaTypeService = pService;
		this.platformStatusProvider = pPlatformStatusProvider;

		// With no engine, the poller is not registered as a lifecycle callback.
		if (pEngine != null) {
			setEngine(pEngine);
		}
	}

	private void setEngine(IExecutionEngine pEngine) {
		if (sLogger.isDebugEnabled()) sLogger.debug("bind IExecutionEngine");
		mEngine=pEngine;

		mEngine.addLifecycleCallback(this);
	}

	protected abstract void doStart(Dictionary<String, ?> pProperties);

	protected void configure() {
		// A dictionary that lacks this key is replaced by the stored OSGi properties for PID; a
		// dictionary that has it is used as given.
		if ((configuration == null) || (configuration.get("71c21adc-1240-4677-9c0f-ed00c74a7601") == null)) { // null value at first call, configure() may be invoked by osgi:update
			try {
				this.configuration = configurationHelper.getOsgiConfigurationProperties(PID, false);
			} catch (final IOException e) {
				sLogger.warn("cannot retrieve configuration", e);
				throw new IllegalStateException(e);
			}
		}

		// Update internal arguments
		// Log level
		Object param = this.configuration.get(PARAM_JOB_LOG_LEVEL);
		// Each setting falls back to a default when absent; a present value whose type is not
		// Integer or Boolean fails with ClassCastException.
		int executionLogLevel = 1; // default
		if (param != null) {
			executionLogLevel = ((Integer) param).intValue();
		}
		dequeuer.setExecutionLogLevel(executionLogLevel);

		// Execution monitor level
		param = this.configuration.get(PARAM_EXEC_MONITOR_LEVEL);
		int executionMonitorLevel = 3; // default
		if (param != null) {
			executionMonitorLevel = ((Integer) param).intValue();
		}
		dequeuer.setExecutionMonitorLevel(executionMonitorLevel);

		// Enable ExecuteWhen
		param = this.configuration.get(PARAM_ENABLE_EXECUTE_WHEN);
		boolean enableExecuteWhen = true; // default
		if (param != null) {
			enableExecuteWhen = ((Boolean) param).booleanValue();
		}
		dequeuer.setEnableExecuteWhen(enableExecuteWhen);

		// Feedback time
		param = this.configuration.get(PARAM_FEEDBACK_TIME);
		// With no feedback time, the dequeuer keeps whatever value it already had.
		if (param != null) {
			dequeuer.setFeedbackTimeInSecond(((Integer) param).intValue());
		}
	}

	/**
	 * Start the job poller
	 */
	@Override
	public synchronized void start() {
		// An empty dictionary forces configure() to load the stored properties, since the key it
		// checks is missing.
		if (configuration == null) {
			configuration  = new Hashtable<>();
		}

		if (platformStatusProvider.isPlatformReady()) {
			configure();

			// Stale-batch recovery runs before doStart; only runtime failures are caught, so
			// polling still starts after a failed recovery.
			try {
				dequeuer.dequeueStale();
			} catch (final RuntimeException e) {
				sLogger.error("Stale integration batch recovery failed. Starting the integration batch poller anyway.", e);
			}
			doStart(configuration);
		}
		// Without OSGi (no metatype service), the managed view has no metatype information.
		mMetatypeConfig = new PollerManagedMetatype(mMetaTypeService == null ? null : mMetaTypeService.getMetaTypeInformation(bundleContext.getBundle()), mConfigAdmin, PID);
	}

	protected void dequeue() {
		// Each dequeue checks readiness again, so a poll that fires while the platform is not
		// ready only logs the current status.
		if (platformStatusProvider.isPlatformReady()) {
			dequeuer.dequeue();
		} else {
			sLogger.warn("Skipping dequeue because platform is not ready: PlatformStatus is {}", platformStatusProvider.getPlatformStatus());
		}
	}

	protected abstract ComponentStatus getStatus();

	@Override
	public IMetatypeConfiguration getManagedInterface() {
		return mMetatypeConfig;
	}

	/**
	 * Exposes the concrete poller's getStatus result as the component status of the managed view.
	 */
	private class PollerManagedMetatype extends AbstractManagedMetatypeServiceImpl {

		public PollerManagedMetatype(final MetaTypeInformation pMetatypeInfo, final ConfigurationAdmin pConfigAdmin,
				final String pPid) {
			super(pMetatypeInfo, pConfigAdmin, pPid);
		}

		public ComponentStatus getComponentStatus() {
			return AbstractIntegrationBatchPoller.this.getStatus();
		}
	}

	@Override
	public void panicShutdownOccured() {
		stop();
		if (this.platformStatusProvider != null) {
			this.platformStatusProvider.getPlatformStatus();
		}
	}

	@Override
	@SuppressWarnings("hiding")
	public void updated(final Dictionary<String, ?> pProperties) throws ConfigurationException {
		// The new dictionary is kept even when the poller is not started, so a later start() uses
		// it instead of loading stored properties, unless it lacks the key that configure()
		// checks.
		this.configuration = pProperties;

		if (isStarted()) {
			this.stop();
			configure();
			doStart(configuration);
		}
	}
}
