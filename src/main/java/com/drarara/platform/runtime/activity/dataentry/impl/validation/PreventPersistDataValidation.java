package com.drarara.platform.runtime.activity.dataentry.impl.validation;

import com.drarara.mdm.runtime.model.logical.IDataValidation;

/**
 * This kind of {@link IDataValidation} will prevent persisting a workset to the database if detected in a workset.
 */
public interface PreventPersistDataValidation extends IDataValidation
{

}
