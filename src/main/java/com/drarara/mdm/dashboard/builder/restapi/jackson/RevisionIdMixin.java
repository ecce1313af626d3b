/*
 * Jackson mixin that makes a RevisionId serialize as the bare number returned by longValue().
 */
package com.drarara.mdm.dashboard.builder.restapi.jackson;

import com.fasterxml.jackson.annotation.JsonValue;
import com.drarara.mdm.dashboard.core.RevisionId;

abstract class RevisionIdMixin extends RevisionId {

	@Override
	@JsonValue
	public abstract long longValue();

}
