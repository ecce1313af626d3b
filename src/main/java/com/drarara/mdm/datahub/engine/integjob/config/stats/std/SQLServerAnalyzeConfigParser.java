/*
 * Turns the analyze-stats job parameter text into an optional SQLServerAnalyzeConfig. A true value
 * yields a default config, false yields none, and any other text is read as JSON. Blank or
 * unreadable input falls back to the parameter's declared default value, which goes through the
 * same path.
 */
package com.drarara.mdm.datahub.engine.integjob.config.stats.std;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.logical.ModelJobParamDescriptor;

import java.io.IOException;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLServerAnalyzeConfigParser {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	private final ObjectMapper mapper;

	public SQLServerAnalyzeConfigParser() {
		super();
		// No Guava module is registered, since SQLServerAnalyzeConfig has no Guava collection
		// properties.
		this.mapper = new ObjectMapper();
	}

	public Optional<SQLServerAnalyzeConfig> parseAnalyzeStatsParameterValue(
			String analyzeStatsParameterValue) {
		return doParse(analyzeStatsParameterValue);
	}

	private Optional<SQLServerAnalyzeConfig> doParse(String analyzeStatsParameterValue) {
		if (!StringUtils.hasText(analyzeStatsParameterValue)) {
			return defaultAnalyze();
		}

		try {

			final boolean booleanValue = ModelJobParamDescriptor.BooleanModelJobParamDescriptor.parseParamBooleanValue(analyzeStatsParameterValue);
			if (booleanValue) {
				// The builder defaults render as a bare "UPDATE STATISTICS t".
				return Optional.of(SQLServerAnalyzeConfig.builder().build());
			} else {
				return Optional.empty();
			}
			
		} catch (IllegalArgumentException e) {
			// Non-boolean text is read as JSON, for example
			// {"sampleConfig":{"number":10,"unit":"PERCENT"},"maxDop":2}.
			try {
				final SQLServerAnalyzeConfig config = mapper.readValue(analyzeStatsParameterValue,
						SQLServerAnalyzeConfig.class);
				return Optional.of(config);

			} catch (IOException e1) {
				// The bad value is logged with the exception, and the job continues with the
				// default instead of failing.
				logger.warn("Invalid {} value {} using default",
						ModelJobParamDescriptor.PARAM_ANALYZE_STATS.getParameterName(),
						analyzeStatsParameterValue, e1);
				return defaultAnalyze();
			}
		}
	}
	

	private Optional<SQLServerAnalyzeConfig> defaultAnalyze() {
		return parseAnalyzeStatsParameterValue(ModelJobParamDescriptor.PARAM_ANALYZE_STATS.getDefaultValue());
	}
	
	

}
