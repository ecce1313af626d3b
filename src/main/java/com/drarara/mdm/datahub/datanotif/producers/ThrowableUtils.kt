package com.drarara.mdm.datahub.datanotif.producers

/**
 * Whether this throwable or any throwable in its cause chain is an instance of one of the given classes.
 */
fun Throwable.hasCause(vararg causeClasses: Class<out Throwable>): Boolean {
    causeClasses.forEach {
        var e: Throwable? = this
        while (e != null) {
            // isAssignableFrom also matches subclasses. The walk ends at the first null cause.
            if (it.isAssignableFrom(e.javaClass)) return true
            e = e.cause
        }
    }
    return false
}
