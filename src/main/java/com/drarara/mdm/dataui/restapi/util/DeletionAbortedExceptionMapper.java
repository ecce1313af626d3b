package com.drarara.mdm.dataui.restapi.util;

import com.drarara.mdm.datahub.services.delete.DeletionAbortedException;

import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.ExceptionMapper;
import jakarta.ws.rs.ext.Provider;

/**
 * A deletion refused by the data hub (a browsing delete action's, a stepper's) answers 400 with its
 * reason, as {@link DeletionAbortedExceptionHandler} writes it.
 */
@Provider
public class DeletionAbortedExceptionMapper implements ExceptionMapper<DeletionAbortedException> {

  @Override
  public Response toResponse(DeletionAbortedException e) {
    return DeletionAbortedExceptionHandler.handle(e);
  }

}
