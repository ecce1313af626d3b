/*
 * Database task definition adding nothing beyond SQL, connection and close flag.
 */
package com.drarara.platform.engine.domain;

public interface IDBDDLTaskDefinition extends IDBTaskDefinition {
}
