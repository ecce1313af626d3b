/*
 * Returns the platform loader when DrararaProduct.dmInPlatform() is true, otherwise the legacy
 * one. Each call builds a new loader.
 */
package com.drarara.mdm.api.rest.doc.openapi

import com.drarara.platform.infra.DrararaProduct

public object OpenApiResourceLoaderFactory {

    @JvmStatic
    public fun create() = if (DrararaProduct.dmInPlatform() ) {
        OpenApiResourceLoader.platform()
    } else {
        OpenApiResourceLoader.legacy()
    }
}
