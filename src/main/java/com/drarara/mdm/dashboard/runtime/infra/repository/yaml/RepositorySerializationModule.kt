/*
 * Groups the repository's custom Jackson bindings into one module, which is registered with the
 * YAML mapper: a mixin that adds annotations to DashboardElement, and a dedicated deserializer for
 * MeasuresLocation.
 */
package com.drarara.mdm.dashboard.runtime.infra.repository.yaml

import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardElement
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.MeasuresLocation
import com.drarara.mdm.dashboard.runtime.infra.repository.yaml.dashboard.DashboardElementMixin
import com.drarara.mdm.dashboard.runtime.infra.repository.yaml.pivotquery.MeasureLocationDeserializer
import com.fasterxml.jackson.databind.module.SimpleModule

class RepositorySerializationModule : SimpleModule("Dashboard Repository module") {

    init {
        // A mixin lets the mapper use extra annotations without touching the domain class itself.
        setMixInAnnotation(DashboardElement::class.java, DashboardElementMixin::class.java)
        addDeserializer(MeasuresLocation::class.java, MeasureLocationDeserializer())
    }

}
