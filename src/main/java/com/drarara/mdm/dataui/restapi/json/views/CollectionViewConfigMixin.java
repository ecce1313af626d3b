/*
 * Shapes CollectionViewConfig JSON: any property whose value is null is left out, and the display
 * mode enum is written through EnumToLowerCaseSerializer rather than Jackson's default enum
 * handling.
 */
package com.drarara.mdm.dataui.restapi.json.views;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfig;
import com.drarara.mdm.dataui.infra.json.EnumToLowerCaseSerializer;

@JsonInclude(value = Include.NON_NULL)
public abstract class CollectionViewConfigMixin extends CollectionViewConfig {

    @Override
    @JsonSerialize(using = EnumToLowerCaseSerializer.class)
    abstract public CollectionView.DisplayMode getDisplayMode();

}
