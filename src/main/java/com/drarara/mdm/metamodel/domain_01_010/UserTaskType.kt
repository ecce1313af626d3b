/*
 * Lists the kinds of user task; only data authoring is defined.
 */
package com.drarara.mdm.metamodel.domain_01_010

enum class UserTaskType { DATA_AUTHORING }
