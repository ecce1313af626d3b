package com.drarara.mdm.appbuilder.backend.core.computed

// marks the package holding the implementations of [ComputedValueSupplier]
class ComputedValuePackageMarker
