/*
 * Contract for the pulse component, which takes its collaborators through the bind methods: the
 * execution engine, the MDA provider, data sources and the platform manager. It creates the
 * warehouse and configuration with progress monitors, reports status, licensing and creation
 * state, and offers start, stop and scheduling.
 */
package com.drarara.platform.setup.pulse;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.platform.engine.core.IExecutionEngine;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.management.monitoring.ComponentStatus;
import com.drarara.platform.repository.domain.repository.PulseConfiguration;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;
import com.drarara.platform.setup.IPlatformManager;

import java.util.concurrent.Future;

public interface PulseService {


  void bindExecutionEngine(IExecutionEngine executionEngine);

  void bindRepositoryMDAProvider(IRepositoryConfiguredMDAProvider repositoryMDAProvider);

  void bindDataSourceProvider(IPlatformDataSourceProvider dataSourceProvider);

  void bindPlatformManager(IPlatformManager platformManager);

  void createPulseWarehouse(ISemProgressMonitor monitor, boolean dropIfExists);

  ComponentStatus getStatus();

  void startSchedule();

  /**
   * Returns a Future that completes with the load's job log; a refused submission throws
   * PulseLoadException, whose Reason names the cause.
   */
  Future<IJobLog> submitLoad() throws PulseLoadException;

  void stop();

  void start();

  boolean isPulseWarehouseCreated();

  /**
   * Is Pulse Enabled by the license.
   */
  boolean isPulseLicenseEnabled();

  boolean isPulseConfigurationCreated();

  void createPulseConfiguration(ISemProgressMonitor monitor, String trtwebService);

  PulseConfiguration getPulseConfiguration();

}
