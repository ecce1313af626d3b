/*
 * Builds the Groovy compiler configuration for job definition scripts. It starts from the shared
 * base configuration and star-imports the packages of five model and SQL builder classes, so
 * scripts can use those types unqualified. It also makes every compiled script extend
 * JobDefinitionInterpreterBaseScript, whose helper methods read the "entity" and "model" variables
 * from the script binding.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.interpreter;

import com.drarara.commons.sql.builder.UpsertFromSelectDescriptor;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.groovy.CompilerConfigurationFactory;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.dataaccess.ColumnNames;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRuleSet;

import org.codehaus.groovy.control.CompilerConfiguration;
import org.codehaus.groovy.control.customizers.CompilationCustomizer;
import org.codehaus.groovy.control.customizers.ImportCustomizer;

@ParametersAndReturnValuesAreNonnullByDefault
public final class JobDefinitionGroovyCompilerConfigFactory {

    /**
     * Holds only a static factory method and is never instantiated.
     */
    private JobDefinitionGroovyCompilerConfigFactory() {
    }

    public static CompilerConfiguration createIntegrationJobGroovyCompilerConfig() {
        final ImportCustomizer importCustomizer = new ImportCustomizer();
        // Package names are taken from classes rather than written as strings, so the imports
        // follow those classes if they move.
        importCustomizer.addStarImports(IModel.class.getPackage().getName());
        importCustomizer.addStarImports(IColumnAttribute.class.getPackage().getName());
        importCustomizer.addStarImports(SurvivorshipRuleSet.class.getPackage().getName());
        importCustomizer.addStarImports(ColumnNames.class.getPackage().getName());
        importCustomizer.addStarImports(UpsertFromSelectDescriptor.class.getPackage().getName());

        final CompilerConfiguration compilerConfig = CompilerConfigurationFactory.createBaseCompilerConfig();
        compilerConfig.addCompilationCustomizers(new CompilationCustomizer[]{importCustomizer});
        // Set by class name; compiled scripts then inherit helpers such as table(), tableName()
        // and nullSafeEqualCondition().
        compilerConfig.setScriptBaseClass(JobDefinitionInterpreterBaseScript.class.getName());

        return compilerConfig;
    }
}
