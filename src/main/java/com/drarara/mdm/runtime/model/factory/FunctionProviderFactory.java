/*
 * Contract for getting SemQL function providers: one per model merging built-in and model
 * functions, the built-in provider per database type, and the shared category provider.
 */
package com.drarara.mdm.runtime.model.factory;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.language.semql.parsing.functions.ICategoryProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;

public interface FunctionProviderFactory {

    /**
     * With procedures true, only model functions flagged as procedures are added alongside the
     * built-ins.
     */
    IFunctionProvider createFunctionProvider(IModel pModel, boolean procedures);

    IFunctionProvider getBuiltinFunctionProvider(DBType pDBType);

    ICategoryProvider getCategoryProvider();
}
