/*
 * Where an image comes from: stored content or a URL.
 */
package com.drarara.mdm.runtime.model.logical;

public enum ImageSourceType {
    CONTENT, URL
}
