/*
 * Passes the general, output and input SQL of a task through one hint-slot standardizer and
 * ignores the task argument.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.customizers.hints;

import com.drarara.mdm.datahub.engine.integjob.impl.customizers.AbstractSqlCustomizer;
import com.drarara.mdm.datahub.sqlgen.hints.HintsSlotStandardizer;
import com.drarara.platform.repository.domain.repository.AbstractTaskDefinition;

public class SqlHintsSlotCreator extends AbstractSqlCustomizer {
    /**
     * This one standardizer serves all three hooks; the customizer keeps no other state.
     */
    private final HintsSlotStandardizer standardizer = new HintsSlotStandardizer();

    @Override
    protected String customizeSql(AbstractTaskDefinition task, String sql) {
        return standardizer.standardizeHints(sql);
    }

    @Override
    protected String customizeOutputSql(AbstractTaskDefinition rowTransformerTask, String outputSQL) {
        return standardizer.standardizeHints(outputSQL);
    }

    @Override
    protected String customizeInputSql(AbstractTaskDefinition pluginTask, String inputSQL) {
        return standardizer.standardizeHints(inputSQL);
    }
}
