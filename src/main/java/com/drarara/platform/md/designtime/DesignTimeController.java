/*
 * Serves the entry point of the design-time REST API: a representation whose own URI points back
 * at getDesignTimeInfo and which carries one link to the form preview resource under the rel
 * "form-preview".
 */
package com.drarara.platform.md.designtime;

import com.drarara.commons.rest.Link;
import com.drarara.commons.rest.Representation;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;

import javax.annotation.Nonnull;

@Path("/")
public class DesignTimeController extends AbstractDesignTimeRestResourceController {

    @GET
    @Nonnull
    public Representation getDesignTimeInfo() {
        // The self URI is built from the controller class and method name through linkTo, so it
        // follows the @Path values rather than a hard-coded string.
        final Representation representation = new Representation(linkTo(DesignTimeController.class,"getDesignTimeInfo").toUri());
        representation.addLinks(new Link[]{linkTo(FormPreviewController.class,"getPreview").withRel("form-preview")});
        return representation;
    }

}
