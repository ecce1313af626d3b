/*
 * Base for model objects that also supply a _specVersion.
 */
package com.drarara.mdm.metamodel

abstract class VersionedModelObject: ModelObject(), Versioned {}
