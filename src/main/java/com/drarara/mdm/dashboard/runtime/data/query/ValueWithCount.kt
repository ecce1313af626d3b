/*
 * Pairs one distinct attribute value with the number of rows holding it.
 */
package com.drarara.mdm.dashboard.runtime.data.query

data class ValueWithCount(
  val value: Any?,
  val count: Number
)
