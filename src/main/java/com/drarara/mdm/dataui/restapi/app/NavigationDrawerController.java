/*
 * Returns the application's navigation configuration as a REST representation with a self link and
 * a link to the task-count resource.
 */
package com.drarara.mdm.dataui.restapi.app;

import com.google.common.base.Preconditions;
import com.drarara.commons.rest.Representation;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModel;
import com.drarara.mdm.dataui.restapi.core.AbstractDataUIRestResourceController;
import com.drarara.mdm.dataui.restapi.core.DataUILinkRels;
import com.drarara.mdm.dataui.restapi.mytasks.MyTasksSizeResource;

import jakarta.ws.rs.BeanParam;
import jakarta.ws.rs.GET;

public class NavigationDrawerController extends AbstractDataUIRestResourceController {
    private final ApplicationModel applicationModel;

    public NavigationDrawerController(final ApplicationModel applicationModel) {
        this.applicationModel = Preconditions.checkNotNull(applicationModel);
    }

    @GET
    public Representation getNavigationDrawerInfo(final @BeanParam ApplicationContext context) {
        // The self link points back to this GET handler.
        final Representation representation = new Representation(this.applicationModel.getNavigationConfig(), this.linkTo(this.getClass(), "getNavigationDrawerInfo").toUri());
        // The task-count link carries the request's application context as URI parameters, under
        // the size relation and the name "mytasks".
        representation.addLinks(
                this.linkTo(MyTasksSizeResource.class, "myTasksSize").withParameters(context.toUriParams()).withRel(DataUILinkRels.SIZE).withName("mytasks"));
        return representation;
    }

}
