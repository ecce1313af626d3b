/*
 * Sends every ReferenceValueSource through ReferenceValueSourceConverter, so the converter's
 * content replaces the bean's own properties.
 */
package com.drarara.mdm.dataui.restapi.json.vs;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.drarara.mdm.dataui.domain.valuesources.ReferenceValueSource;

@JsonSerialize(converter=ReferenceValueSourceConverter.class)
abstract class ReferenceValueSourceMixin extends ReferenceValueSource {

}
