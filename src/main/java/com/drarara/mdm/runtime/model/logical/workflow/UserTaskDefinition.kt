/*
 * Abstract base for the type held in UserTask.type.
 */
package com.drarara.mdm.runtime.model.logical.workflow

abstract class UserTaskDefinition
