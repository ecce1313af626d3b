/*
 * Gives BrowseAction the type name "browse" and routes its serialization to BrowseActionSerializer
 * instead of the default bean serializer.
 */
package com.drarara.mdm.dataui.restapi.json.appnav;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.drarara.mdm.dataui.domain.appmodel.action.BrowseAction;

@JsonSerialize(using = BrowseActionSerializer.class)
@JsonTypeName("browse")
abstract class BrowseActionMixin extends BrowseAction {

}
