package com.drarara.commons.util.lang

import org.springframework.transaction.TransactionStatus
import org.springframework.transaction.support.TransactionTemplate

/**
 * Runs [action] in a transaction of this template and returns its result, which must not be null.
 */
fun <T> TransactionTemplate.executeNonNull(action: (TransactionStatus) -> T): T =
        execute { status -> action(status) } ?: throw IllegalStateException("The transaction returned no result")
