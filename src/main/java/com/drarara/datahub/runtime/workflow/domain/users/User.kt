/*
 * A user known by name; data class equality compares only the name.
 */
package com.drarara.datahub.runtime.workflow.domain.users

data class User(val userName: String)
