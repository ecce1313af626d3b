/*
 * Makes every FormCollection serialize through FormCollectionConverter, so its JSON comes from
 * FormCollectionDTO.
 */
package com.drarara.mdm.dataui.restapi.json.views;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormCollection;

@JsonSerialize(converter = FormCollectionConverter.class)
abstract class FormCollectionMixin extends FormCollection {

}
