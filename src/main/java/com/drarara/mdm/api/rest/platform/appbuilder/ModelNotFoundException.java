/*
 * Checked exception for a root model or model edition lookup that comes up empty. It is built only
 * through two factories that format the message: one from the missing name and all known names,
 * the other from the model name and edition key.
 */
package com.drarara.mdm.api.rest.platform.appbuilder;

import com.drarara.mdm.api.rest.errors.RestApiExceptionMessageSupport;
import com.drarara.mdm.api.rest.platform.appbuilder.metadata.ModelEditionKey;

import java.util.Collection;

public class ModelNotFoundException extends Exception {
	public static ModelNotFoundException rootModelNotFound(final String name, final Collection<String> allNames) {
		return new ModelNotFoundException(RestApiExceptionMessageSupport.missingResource(name,
				RestApiExceptionMessageSupport.ResourceType.MODEL, allNames));
	}

	public static ModelNotFoundException modelEditionNotFound(final String modelName, final ModelEditionKey key) {
		return new ModelNotFoundException(RestApiExceptionMessageSupport.missingModelEdition(modelName, key));
	}

	private ModelNotFoundException(String message) {
		super(message);
	}
}
