package com.drarara.mdm.metamodel.domain.extensions

/**
 * Placeholder declaration.
 */
private const val dummy: Int = 0
