/*
 * Replaces each FormCollection with a FormCollectionDTO during serialization, so Jackson writes
 * the DTO's getters instead of FormCollection's own properties.
 */
package com.drarara.mdm.dataui.restapi.json.views;

import com.fasterxml.jackson.databind.util.StdConverter;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormCollection;

class FormCollectionConverter extends StdConverter<FormCollection, FormCollectionDTO> {

    @Override
    public FormCollectionDTO convert(final FormCollection value) {
        return new FormCollectionDTO(value);
    }

}
