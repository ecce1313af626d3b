package com.drarara.commons.util.lang

import org.springframework.transaction.support.TransactionTemplate

/** Runs [block] in a transaction of [template]; null when the block yields null. */
fun <T> executeWith(template: TransactionTemplate, block: () -> T): T? = template.execute { block() }

@JvmName("executeWithTemplate")
fun <T> TransactionTemplate.executeWith(block: () -> T): T? = executeWith(this, block)
