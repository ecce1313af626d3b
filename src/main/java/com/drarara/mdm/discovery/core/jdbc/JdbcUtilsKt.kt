package com.drarara.mdm.discovery.core.jdbc

import java.sql.ResultSet

/**
 * Extension: an iterator for the result set. Iterator's next() returns the passed ResultSet.
 */
fun ResultSet.iterator(): Iterator<ResultSet> {
    return object : Iterator<ResultSet> {
        /**
         * Advances the cursor, so every hasNext() call consumes a row; calling it twice without
         * next() skips one.
         */
        override fun hasNext(): Boolean =
            this@iterator.next()

        override fun next(): ResultSet =
            this@iterator

    }
}

inline fun <T : AutoCloseable?, R> T.use(block: (T) -> R): R {
    try {
        return block(this)
    } finally {
        this?.close()
    }
}
