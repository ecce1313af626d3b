/*
 * Declares a shared sentinel string constant, exposed on the JVM as FirstClassObjectKt.
 */
@file:JvmName("FirstClassObjectKt")

package com.drarara.mdm.dashboard.runtime.domain.firstclass

val NAME_NOT_SET = "@@@NAME_NOT_SET@@@"
