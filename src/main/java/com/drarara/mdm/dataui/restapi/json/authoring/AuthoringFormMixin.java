/*
 * Jackson mixin that keeps AuthoringForm's set of form field names out of its JSON, while the
 * getter itself still delegates to the superclass.
 */
package com.drarara.mdm.dataui.restapi.json.authoring;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.dataui.domain.appmodel.stepper.AuthoringForm;

public abstract class AuthoringFormMixin
	extends AuthoringForm
{

	@Override
	@JsonIgnore
	public ImmutableSet<String> getFormFieldNames()
	{
		return super.getFormFieldNames();
	}
}
