/*
 * Shapes CollectionView JSON: the grid list, list and table infos are renamed to ...Descriptor,
 * those three and the display card value source are dropped when null or empty, and the default
 * display mode is never written.
 */
package com.drarara.mdm.dataui.restapi.json.views;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.boview.GridListInfo;
import com.drarara.mdm.dataui.domain.appmodel.boview.ListInfo;
import com.drarara.mdm.dataui.domain.appmodel.boview.TableInfo;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;

abstract class CollectionViewMixin extends CollectionView {

    /**
     * For bean-typed values Jackson's NON_EMPTY test drops only null unless the value's serializer
     * defines emptiness, so an info object with no entries can still appear.
     */
    @Override
    @JsonInclude(value = Include.NON_EMPTY)
    @JsonProperty(value = "gridListDescriptor")
    abstract public GridListInfo getGridListInfo();

    @Override
    @JsonInclude(value = Include.NON_EMPTY)
    @JsonProperty(value = "listDescriptor")
    abstract public ListInfo getListInfo();

    @Override
    @JsonProperty(value = "tableDescriptor")
    @JsonInclude(value = Include.NON_EMPTY)
    abstract public TableInfo getTableInfo();

    @Override
    @JsonInclude(value = Include.NON_EMPTY)
    abstract public DisplayCardValueSource getDisplayCardValueSource();

    @Override
    @JsonIgnore
    abstract public DisplayMode getDefaultDisplayMode();

}
