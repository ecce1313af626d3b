/*
 * Pairs an option's value with its displayed label.
 */
package com.drarara.mdm.dataui.restapi.searchdesc

data class SearchOptionData(val value: String, val label: String)
