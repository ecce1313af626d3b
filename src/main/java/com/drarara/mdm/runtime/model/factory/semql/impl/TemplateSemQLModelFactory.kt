/*
 * Builds a SemQL attribute provider registry for a logical model by running the SemQL attribute
 * template through SemQLModelTemplateInterpreter. The template and the Groovy evaluator are shared
 * by every call on one factory instance, while the data access model, the built-in metadata
 * registry and the interpreter are created anew for each call.
 */
package com.drarara.mdm.runtime.model.factory.semql.impl

import com.drarara.commons.util.groovy.GroovyEvaluatorService
import com.drarara.mdm.runtime.model.factory.BuiltInMetadataRegistryFactory
import com.drarara.mdm.runtime.model.factory.DataAccessModelFactory
import com.drarara.mdm.runtime.model.factory.SemQLModelFactory
import com.drarara.mdm.runtime.model.factory.semql.impl.jaxb.SemQLAttributeTemplate
import com.drarara.mdm.runtime.model.logical.IModel
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry
import org.slf4j.LoggerFactory

class TemplateSemQLModelFactory(private val builtInMetadataRegistryFactory: BuiltInMetadataRegistryFactory,
                                private val dataAccessModelFactory: DataAccessModelFactory) : SemQLModelFactory {
    private val logger = LoggerFactory.getLogger(this::class.java)
    private val groovyEvaluatorService = createGroovyEvaluatorService()
    /**
     * Parsed on the first createSemQLModel call and reused afterwards, so a template loading
     * failure surfaces from that first call.
     */
    private val template: SemQLAttributeTemplate by lazy {
        SemQLAttributeTemplateLoader.loadTemplate()
    }

    companion object {
        private fun createGroovyEvaluatorService(): GroovyEvaluatorService {
            return GroovyEvaluatorService(TemplateSemQLModelFactory::class.java.classLoader, null, GroovyEvaluatorService.Options.HARD_CACHING_AND_EVALUATIONS_NOT_CACHED)
        }
    }

    override fun createSemQLModel(model: IModel): SemQLAttributeProviderRegistry {
        val dataAccessModel = dataAccessModelFactory.createDataAccessModel(model)
        // Timing starts after the data access model is built, so the logged duration covers only
        // the interpreter work.
        val start = System.currentTimeMillis()
        val semqlModel = SemQLModelTemplateInterpreter(
                template,
                builtInMetadataRegistryFactory.createBuiltinMetadataRegistry(),
                groovyEvaluatorService
        )
                .getSemQLModel(model, dataAccessModel)
        logger.debug("Creating SemQLModel [{}] took {}ms", model.name, System.currentTimeMillis() - start)
        return semqlModel
    }
}
