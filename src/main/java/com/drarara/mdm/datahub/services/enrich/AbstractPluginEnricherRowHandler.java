/*
 * Base row callback for Spring JDBC queries that feed each row to an enricher. On the first row it
 * builds the executor that matches the enricher type, either a Java plugin or a REST client. When
 * a cache configuration exists, that executor is wrapped in a cache executor. Every row then goes
 * to the subclass's doProcessRow, which reaches the executor through enricherExecutor. tearDown
 * releases the executor once the rows are done.
 */
package com.drarara.mdm.datahub.services.enrich;

import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.engine.extensionpoint.RowTransformerExecutor;
import com.drarara.mdm.runtime.model.logical.IPluginEnricher;
import com.drarara.mdm.runtime.model.logical.IPluginEnricherOutput;
import com.drarara.mdm.runtime.model.logical.IPluginInput;
import com.drarara.mdm.runtime.model.logical.IPluginParam;
import com.drarara.platform.engine.core.impl.plugin.ApiEnricherCacheExecutor;
import com.drarara.platform.engine.core.impl.plugin.ApiEnricherExecutor;
import com.drarara.platform.engine.core.impl.plugin.JavaPluginExecutor;
import com.drarara.platform.engine.core.impl.plugin.JavaPluginOutputReader;
import com.drarara.platform.engine.core.impl.plugin.RestClientExecutor;
import com.drarara.platform.engine.core.impl.plugin.RestClientOutputReader;
import com.drarara.platform.infra.restclient.RestClientServicesProvider;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.springframework.jdbc.core.RowCallbackHandler;

/**
 * Superclass for row handlers that run a plugin enricher (Java plugin or REST client) on each row.
 */
public abstract class AbstractPluginEnricherRowHandler implements RowCallbackHandler {
	private final IPluginEnricher pluginEnricher;
	private final DataSource dataLocationDataSource;
	private final RestClientServicesProvider restClientServicesProvider;
	private ApiEnricherExecutor transformerExecutor;
	/**
	 * Counts the rows handled; zero means the executor has not been built yet.
	 */
	private int processedCount = 0;

	protected AbstractPluginEnricherRowHandler(IPluginEnricher pluginEnricher, DataSource dataLocationDataSource, RestClientServicesProvider restClientServicesProvider) {
		this.pluginEnricher = pluginEnricher;
		this.dataLocationDataSource = dataLocationDataSource;
		this.restClientServicesProvider = restClientServicesProvider;
	}

	@Override
	public final void processRow(@Nonnull ResultSet rs) throws SQLException {
		if (processedCount == 0) {
			// Initialize the plugin on the first row

			initializePluginInstance(rs.getStatement().getConnection());
		}

		doProcessRow(rs);

		// Incremented only after doProcessRow returns, so if the first row throws, the next call
		// builds the executor again.
		processedCount++;
	}

	/**
	 * Process one row of the {@code ResultSet}, which can contain several attributes.
	 *
	 * @param rs the ResultSet
	 * @throws SQLException if the access to the ResultSet fails.
	 */
	protected abstract void doProcessRow(@Nonnull ResultSet rs) throws SQLException;

	/**
	 * Null until the first row has started processing, and null again after tearDown.
	 */
	protected ApiEnricherExecutor enricherExecutor() {
		return this.transformerExecutor;
	}

	private void initializePluginInstance(Connection connection) {

		// The database type comes from the data source rather than from the connection passed in;
		// the cache and REST executors both receive it.
		final DBType dbType = DBMeta.getDBType(dataLocationDataSource);

		switch (pluginEnricher.getEnricherType()) {
			case JAVA_PLUGIN:
				// Only the input and output names are collected; repeated names collapse in the
				// sets.
				Set<String> mappedInputs = new HashSet<>();
				for (IPluginInput input : pluginEnricher.getInputs()) {
					mappedInputs.add(input.getInputName());
				}
				Set<String> mappedOutputs = new HashSet<>();
				for (IPluginEnricherOutput output : pluginEnricher.getOutputs()) {
					mappedOutputs.add(output.getOutputName());
				}
				RowTransformerExecutor rte = new RowTransformerExecutor(pluginEnricher.getPluginID(), dataLocationDataSource, mappedInputs, mappedOutputs);
				// If a parameter name appears twice, the later value wins.
				Map<String, Object> params = new HashMap<>();
				for (IPluginParam param : pluginEnricher.getParams()) {
					params.put(param.getName(), param.getValue());
				}

				// Pass parameter values to the plugin in the deprecated string form
				rte.setUseDeprecatedStringParameterValue(true);

				rte.setUp(params);
				this.transformerExecutor = new JavaPluginExecutor(rte);
				// With a cache configuration, the plain executor becomes the delegate of a cache
				// executor; expired entries are cleared once at setup, before any row is enriched.
				if (pluginEnricher.getCacheConfiguration() != null) {
					ApiEnricherCacheExecutor ce = new ApiEnricherCacheExecutor(pluginEnricher.getCacheConfiguration().getCacheTableName(), pluginEnricher.getCacheConfiguration().getCacheValidity(),
							connection, dbType, this.transformerExecutor, new JavaPluginOutputReader(pluginEnricher.getPluginID()), pluginEnricher.getBatchUpdateSize());
					ce.clearExpiredCacheEntries();
					this.transformerExecutor = ce;
				}

				break;

			case REST_CLIENT:
				// The REST client's invoker and metadata are both looked up by the enricher's
				// plugin id.
				this.transformerExecutor = new RestClientExecutor(restClientServicesProvider.getRestClientInvoker(pluginEnricher.getPluginID()), restClientServicesProvider.getRestClientMetadata(pluginEnricher.getPluginID()), dbType);
				if (pluginEnricher.getCacheConfiguration() != null) {
					ApiEnricherCacheExecutor ce = new ApiEnricherCacheExecutor(pluginEnricher.getCacheConfiguration().getCacheTableName(), pluginEnricher.getCacheConfiguration().getCacheValidity(),
							connection, dbType, this.transformerExecutor, new RestClientOutputReader(restClientServicesProvider.getRestClientMetadata(pluginEnricher.getPluginID())), pluginEnricher.getBatchUpdateSize());
					ce.clearExpiredCacheEntries();
					this.transformerExecutor = ce;
				}

				break;

			default:
				// Any other enricher type fails when the first row arrives.
				throw new IllegalStateException("not supported " + pluginEnricher.getEnricherType());
		}

	}

	/**
	 * Does nothing when no executor exists, and clears the field so that a second call is a no-op.
	 */
	public void tearDown() {
		if (transformerExecutor != null) {
			transformerExecutor.tearDown();
			transformerExecutor = null;

		}
	}


}
