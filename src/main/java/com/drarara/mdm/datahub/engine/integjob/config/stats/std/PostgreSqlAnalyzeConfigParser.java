/*
 * Turns the analyze-stats job parameter text into an optional PostgreSqlAnalyzeConfig. A boolean
 * value selects STANDARD_ANALYZE or no analysis, and any other text is read as JSON. Blank or
 * unreadable input falls back to the parameter's declared default value, which goes through the
 * same parsing path.
 */
package com.drarara.mdm.datahub.engine.integjob.config.stats.std;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.guava.GuavaModule;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.logical.ModelJobParamDescriptor;

import java.io.IOException;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PostgreSqlAnalyzeConfigParser {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	private final ObjectMapper mapper;

	public PostgreSqlAnalyzeConfigParser() {
		super();
		this.mapper = new ObjectMapper();
		// The Guava module lets a JSON array fill the ImmutableList columns property.
		this.mapper.registerModule(new GuavaModule());
	}

	public Optional<PostgreSqlAnalyzeConfig> parseAnalyzeStatsParameterValue(
			String analyzeStatsParameterValue) {
		return doParse(analyzeStatsParameterValue);
	}

	/**
	 * An empty result means no statistics command should run, which is what a false parameter
	 * value selects.
	 */
	private Optional<PostgreSqlAnalyzeConfig> doParse(String analyzeStatsParameterValue) {
		if (!StringUtils.hasText(analyzeStatsParameterValue)) {
			return defaultAnalyze();
		}

		try {

			final boolean booleanValue = ModelJobParamDescriptor.BooleanModelJobParamDescriptor.parseParamBooleanValue(analyzeStatsParameterValue);
			if (booleanValue) {
				return Optional.of(PostgreSqlAnalyzeConfig.STANDARD_ANALYZE);
			} else {
				return Optional.empty();
			}
			
		} catch (IllegalArgumentException e) {
			// Text the boolean parser rejects is taken as JSON, for example
			// {"useVacuum":true,"columns":["id"]}, with unlisted fields keeping their builder
			// defaults.
			try {
				final PostgreSqlAnalyzeConfig config = mapper.readValue(analyzeStatsParameterValue,
						PostgreSqlAnalyzeConfig.class);
				return Optional.of(config);

			} catch (IOException e1) {
				// The bad value is logged together with the exception, and the job continues with
				// the default instead of failing.
				logger.warn("Invalid {} value {} using default",
						ModelJobParamDescriptor.PARAM_ANALYZE_STATS.getParameterName(),
						analyzeStatsParameterValue, e1);
				return defaultAnalyze();
			}
		}
	}
	

	private Optional<PostgreSqlAnalyzeConfig> defaultAnalyze() {
		return parseAnalyzeStatsParameterValue(ModelJobParamDescriptor.PARAM_ANALYZE_STATS.getDefaultValue());
	}
	
	

}
