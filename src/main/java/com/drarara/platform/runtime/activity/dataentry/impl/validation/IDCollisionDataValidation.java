package com.drarara.platform.runtime.activity.dataentry.impl.validation;

/**
 * This interface marks data validations for ID collisions. Like any
 * {@link PreventPersistDataValidation}, they prevent persisting the workset.
 */
public interface IDCollisionDataValidation extends PreventPersistDataValidation
{

}
