/*
 * Serves the status of one load under a data location. The load id comes in through LoadContext,
 * and the service is asked which location owns that load. Only a matching location gets a
 * representation with the load id, its status and a self link rebuilt from the same path
 * parameters.
 */
package com.drarara.mdm.dataui.restapi.load;

import com.google.common.base.Preconditions;
import com.drarara.commons.rest.Representation;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.services.load.LoadInformation;
import com.drarara.mdm.datahub.services.load.LoadService;
import com.drarara.mdm.dataui.restapi.core.AbstractDataUIRestResourceController;
import com.drarara.mdm.dataui.restapi.core.SimpleContent;

import jakarta.ws.rs.BeanParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.core.Context;

import org.springframework.dao.DataAccessException;

@Path("/dlocs/{dlocName}/loads/{loadId}")
public class LoadController extends AbstractDataUIRestResourceController {

  private final LoadService loadService;

  public LoadController(@Context LoadService loadService) {
    this.loadService = Preconditions.checkNotNull(loadService);
  }

  @GET
  public Representation getLoadInformation(@PathParam("dlocName") DataLocationName dlocName,
      @BeanParam LoadContext loadContext) {
    // Any DataAccessException from either service call is caught below and reported as 404 rather
    // than a server error.
    try {
      // The load must belong to the location named in the path, so a load is reachable only under
      // the location that owns it; any other location answers 404.
      if (!dlocName.equals(loadService.getDataLocationForLoad(loadContext.getLoadId()))) {
        throw new NotFoundException("Invalid data location for loadId");
      }
      final LoadInformation loadInformation =
          loadService.queryLoadInformation(loadContext.getLoadId());
      // The self link fills {dlocName} directly and {loadId} from LoadContext.toUriParams,
      // matching the class-level path template.
      return new Representation(
          SimpleContent.builder()
              .addProperty("loadId", loadInformation.loadId())
              .addProperty("loadStatus", loadInformation.loadStatus())
              .build(),
          linkTo(this.getClass())
              .withParameter("dlocName", dlocName)
              .withParameters(loadContext.toUriParams())
              .toUri());

    } catch (DataAccessException e) {
      // either loadId, dlocName or the rows may not exist.
      throw new NotFoundException(e);
    }
  }

}
