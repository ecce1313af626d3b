/*
 * Runs a block with the given class loader as the thread's context loader and restores the
 * previous one afterwards, even when the block throws.
 */
package com.drarara.mdm.datahub.datanotif.producers

object WithClassLoader {

    fun <T> execute(classLoader: ClassLoader, code: () -> T): T {
        val previousClassLoader = Thread.currentThread().contextClassLoader
        try {
            Thread.currentThread().contextClassLoader = classLoader
            return code()
        } finally {
            Thread.currentThread().contextClassLoader = previousClassLoader
        }
    }
}
