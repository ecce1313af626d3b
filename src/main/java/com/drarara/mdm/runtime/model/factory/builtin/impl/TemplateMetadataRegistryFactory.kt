/*
 * Builds a built-in metadata registry by loading the XML template through BuiltInTemplateLoader
 * and passing it, with a label bundle resolved through this class's class loader, to
 * BuiltInTemplateInterpreter; nothing is cached, so every call reparses the template.
 */
package com.drarara.mdm.runtime.model.factory.builtin.impl

import com.drarara.commons.util.i18n.LocalizationSupport
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry
import com.drarara.mdm.runtime.model.factory.BuiltInMetadataRegistryFactory

class TemplateMetadataRegistryFactory : BuiltInMetadataRegistryFactory {
    override fun createBuiltinMetadataRegistry(): IBuiltInMetadataRegistry {
        val template = BuiltInTemplateLoader.loadTemplate()
        val builtinLabelLocalizationSupport = LocalizationSupport(
                "com.drarara.mdm.runtime.model.factory.builtin.impl.labels.builtInMetadataRegistryTemplate",
                this::class.java.classLoader
        )
        return BuiltInTemplateInterpreter(template, builtinLabelLocalizationSupport).createBuiltInMetadataRegistry()
    }

}
