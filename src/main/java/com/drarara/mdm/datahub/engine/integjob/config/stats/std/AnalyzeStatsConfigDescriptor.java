/*
 * Contract for turning a table name into a statistics-gathering SQL statement.
 */
package com.drarara.mdm.datahub.engine.integjob.config.stats.std;

public interface AnalyzeStatsConfigDescriptor {
    String buildAnalyzeStatement(String tabname);
}
