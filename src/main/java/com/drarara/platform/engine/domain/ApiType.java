/*
 * Kinds of API a row transformer plugin is reached through, per plugin index.
 */
package com.drarara.platform.engine.domain;

public enum ApiType {
    JAVA_PLUGIN,
    REST_CLIENT
}
