package com.drarara.mdm.runtime.model.logical;

/**
 * The link from a sub-entity to its super entity on a model diagram.
 */
public interface IExtensionLink extends ILink {
}
