/*
 * Runs a row-transformer executor as JavaPluginExecutor does. When that executor is a
 * RowTransformerExecutor, its type enforcement is switched off for the length of each transform
 * call. Any other executor is delegated to unchanged.
 */
package com.drarara.platform.engine.core.impl.plugin;

import com.drarara.engine.extensionpoint.IRowTransformerExecutor;
import com.drarara.engine.extensionpoint.RowTransformerExecutor;

import java.util.List;
import java.util.Map;

public class ChainedJavaPluginExecutor extends JavaPluginExecutor {

    private final RowTransformerExecutor exec;

    public ChainedJavaPluginExecutor(IRowTransformerExecutor executor) {
        super(executor);
        if (executor instanceof RowTransformerExecutor) {
            this.exec = (RowTransformerExecutor) executor;
        } else {
            this.exec = null;
        }
    }

    @Override
    public List<Map<String, Object>> transform(List<Map<String, Object>> dataRowsBatch)
            throws ApiInvocationException {
        if (this.exec != null) {
            boolean enforceType = this.exec.isEnforceTypeDisabled();
            // The previous setting is restored in finally, so it is put back even when the batch
            // throws.
            try {
                this.exec.setEnforceTypeDisabled(true);
                return super.transform(dataRowsBatch);
            } finally {
                this.exec.setEnforceTypeDisabled(enforceType);
            }
        } else {
            return super.transform(dataRowsBatch);
        }
    }



}
