/*
 * Serves a cached form description as JSON for a given form view UUID. The controller parses the
 * path segment, asks the injected FormPreviewService for the description and returns its text, or
 * 404 when nothing is cached.
 */
package com.drarara.platform.md.designtime;

import com.google.common.base.Preconditions;

import jakarta.json.JsonObject;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.util.UUID;

import javax.annotation.Nonnull;

@Path("/formviews/{uuid}")
public class FormPreviewController extends AbstractDesignTimeRestResourceController {

    final static String FORM_VIEW_UUID = "uuid";

    private final FormPreviewService formPreviewService;

    public FormPreviewController(@Nonnull @Context FormPreviewService formPreviewService){
        this.formPreviewService = Preconditions.checkNotNull(formPreviewService);
    }

    @GET
    @Nonnull
    public Response getPreview(@Nonnull @PathParam("uuid") String uuidStr){
        // A segment that is not a valid UUID makes UUID.fromString throw IllegalArgumentException
        // before the service is consulted.
        final UUID uuid = UUID.fromString(uuidStr);
        final JsonObject formRepresentation = formPreviewService.getFormDescription(uuid);
        // A null lookup means the UUID was never registered, was unregistered or has expired, and
        // all three give 404.
        return formRepresentation == null ? Response.status(Response.Status.NOT_FOUND).build() : Response.ok(formRepresentation.toString()).build();
    }
}
