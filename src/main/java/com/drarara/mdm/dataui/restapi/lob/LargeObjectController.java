/*
 * Returns one large text or binary value from a single record. Query parameters pick the data
 * location, entity, view and record, and a select expression names the value. A single-row query
 * fetches it, bound to a load when one is given. The value's runtime type decides the response:
 * long text is sent whole as UTF-8, and long binary is streamed. In both cases the media type is
 * detected from the content and Content-Length is set from the value's size.
 */
package com.drarara.mdm.dataui.restapi.lob;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.tika.TikaUtils;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.services.query.datamgr.ILongBinary;
import com.drarara.mdm.datahub.services.query.datamgr.ILongText;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.StreamingOutput;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nullable;

import org.apache.cxf.helpers.IOUtils;

@ParametersAndReturnValuesAreNonnullByDefault
@Path("/binaryResource")
public class LargeObjectController {

  private final DataQueryService dataQueryService;
  private final DataModelService dataModelService;

  public LargeObjectController(@Context DataQueryService dataQueryService,
      @Context DataModelService dataModelService) {
    this.dataQueryService = Preconditions.checkNotNull(dataQueryService);
    this.dataModelService = Preconditions.checkNotNull(dataModelService);
  }

  @GET
  public Response getLobRepresentation(@QueryParam("dlocName") DataLocationName dlocName,
      @QueryParam("entityName") EntityName entityName,
      @QueryParam("viewType") DataAccessViewType viewType,
      @QueryParam("selectExpression") String selectExpr,
      @QueryParam("recordId") RecordID recordId,
      @QueryParam("loadId") @Nullable LoadId loadId) {

    // Without loadId the query context is built from the access context alone; with one, it is
    // bound to that load.
    DataAccessContext dac = DataAccessContext.getContext(dlocName, entityName, viewType);
    Object value = queryExpressionValue(
        loadId != null ? QueryContext.create(dac, loadId) : QueryContext.create(dac), selectExpr,
        recordId);

    // A null value, whether the column is empty or the row map has no entry for the expression,
    // becomes a 404 naming the expression.
    if (value == null) {
      throw new NotFoundException("No value for expression '" + selectExpr + "'");
    }

    if (value instanceof ILongText) {
      String longText = ((ILongText) value).getAsString();
      // Content-Length must count encoded bytes, not characters: the text "é" is one char but two
      // UTF-8 bytes, so the header is 2.
      byte[] longTextBytes = longText.getBytes(StandardCharsets.UTF_8);
      ByteArrayInputStream inputStream = new ByteArrayInputStream(longTextBytes);
      // Detection reads only the in-memory byte copy; the response entity is the original string,
      // written with the explicit UTF-8 charset.
      MediaType type = TikaUtils.detectJakartaMediaType(inputStream);
      return Response.ok(longText, type.withCharset(StandardCharsets.UTF_8.name()))
          .header("Content-Length", longTextBytes.length).build();
    } else if (value instanceof ILongBinary) {
      ILongBinary longBinary = (ILongBinary) value;
      final InputStream inputStream = longBinary.getBinaryStream();
      MediaType type = TikaUtils.detectJakartaMediaType(inputStream);
      // The copy runs only when the container writes the response body, and copyAndCloseInput
      // closes the binary stream afterwards.
      return Response.ok((StreamingOutput) (OutputStream output) -> {
        IOUtils.copyAndCloseInput(inputStream, output);
        output.flush();
      }, type).header("Content-Length", longBinary.length())
          .build();
    } else {
      // Any other value type is not a large object and ends as a server error naming the class.
      throw new RuntimeException("Invalid binary object: " + value.getClass().getName());
    }
  }

  /**
   * Fetches the one row matching the record id and returns the value stored under the select
   * expression; the row map is keyed by the expression text itself, so the same string selects and
   * looks up the value.
   */
  @Nullable
  private Object queryExpressionValue(QueryContext context, String selectExpression,
      RecordID recordId) {
    DataRow dataRow =
        dataQueryService
            .queryForSingleton(
                // QueryContext
                context,
                // ExpressionSet
                ExpressionSet.from(new String[] {selectExpression}),
                // FilterCondition
                dataModelService.forFilterCondition().getFindByIdFilterCondition(recordId,
                    context.getDataAccessContext()));

    return dataRow.dataMap().get(selectExpression);
  }

}
