/*
 * Turns an aborted deletion into a 400 response whose body gives a reason code and details taken
 * from the exception.
 */
package com.drarara.mdm.dataui.restapi.util;

import com.drarara.mdm.datahub.services.delete.DeletionAbortedException;
import com.drarara.mdm.dataui.restapi.core.SimpleContent;

import jakarta.ws.rs.core.Response;

public class DeletionAbortedExceptionHandler {

  public static Response handle(DeletionAbortedException e) {

    // An empty restriction list is reported as INSUFFICIENT_PRIVS and any restriction as
    // CHILD_RECORD_FOUND; the details are flattened with toString, so clients receive text rather
    // than structured lists.
    return Response.status(Response.Status.BAD_REQUEST).entity(SimpleContent.builder()
            .addProperty("reason", e.getRestrictions().isEmpty() ? "INSUFFICIENT_PRIVS" : "CHILD_RECORD_FOUND")
            .addProperty("details",
                SimpleContent.builder()
                    .addProperty("deleteOperationId", e.getDeleteOperationId().toString())
                    .addProperty("restrictions", e.getRestrictions().toString())
                    .addProperty("deniedPermissions", e.getDeniedPermissions().toString())
                    .build())
            .build()).build();
  }

}
