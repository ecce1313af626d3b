/*
 * Gives BrowseGraphAction the Jackson type name "GRAPH", used as its type id in polymorphic JSON.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.BrowseGraphAction;

@JsonTypeName("GRAPH")
public abstract class BrowseGraphActionMixin extends BrowseGraphAction {

}
