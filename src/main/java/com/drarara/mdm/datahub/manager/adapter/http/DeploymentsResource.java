/*
 * Handles POST on "deployments", which deploys a DataHub model onto a data location through a
 * platform data source. A request passes through an admin-role check, then null checks on the
 * payload, then parsing of both names into domain types, and last a call to
 * DataLocationAdminService with the current user's authentication. A caller without the role gets
 * 403 before the body is inspected, and every later rejection becomes a 400.
 */
package com.drarara.mdm.datahub.manager.adapter.http;

import com.drarara.commons.rest.jaxrs.ResourceSupport;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.admin.DataLocationAdminService;
import com.drarara.mdm.datahub.admin.InvalidDeploymentRequestException;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.platform.datasource.core.PlatformDataSourceName;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.ForbiddenException;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.Context;

import java.util.Objects;

import javax.annotation.Nullable;

@Path("deployments")
public class DeploymentsResource extends ResourceSupport {

  private final DataLocationAdminService dataLocationAdminService;

  public DeploymentsResource(@Context DataLocationAdminService dataLocationAdminService) {
    this.dataLocationAdminService = dataLocationAdminService;
  }

  @POST
  @Consumes("application/json")
  public void deployModel(@Nullable Deployment deployment) {
    // Authorization comes before payload validation, so an unauthorized caller with a malformed
    // body still gets 403 rather than 400.
    checkAccessAuthorization();
    checkDeploymentPayload(deployment);
    // requireNonNull never throws here, because checkDeploymentPayload has already rejected a null
    // model.
    logger.info("Deploying DataHub model '{}' on Data Location '{}' using Data Source '{}'", Objects.requireNonNull(deployment.dataHubModel()).getName(), deployment.dataLocationName(),
        deployment.dataSourceName());
    final DataLocationName dlocName;
    try {
      // If DataLocationName.valueOf rejects the string with IllegalArgumentException, the caller
      // gets a 400 that quotes the bad value.
      dlocName = DataLocationName.valueOf(deployment.dataLocationName());
    } catch (IllegalArgumentException e) {
      throw new BadRequestException("Invalid DataLocationName: " + deployment.dataLocationName());
    }
    final PlatformDataSourceName dsName;
    try {
      dsName = new PlatformDataSourceName(Objects.requireNonNull(deployment.dataSourceName()));
    } catch (PlatformDataSourceName.InvalidDataSourceNameException e) {
      throw new BadRequestException("Invalid PlatformDataSourceName: " + deployment.dataSourceName());
    }
    // The service's InvalidDeploymentRequestException is passed as the cause of a 400, so the
    // service's refusals count as client errors.
    try {
      dataLocationAdminService.deployDataHubModel(
          SecurityContextHolder.getSecurityContext().getUserAuth(),
          dlocName,
          dsName,
          deployment.dataHubModel()
      );
    } catch (InvalidDeploymentRequestException e) {
      throw new BadRequestException(e);
    }
  }

  private void checkAccessAuthorization() {
    if (!getSecurityContext().isUserInRole("drararaAdmin")) {
      throw new ForbiddenException("Deployment access denied");
    }
  }

  /**
   * Fields are checked in declaration order, so only the first null is reported; a body with both
   * names null reports dataLocationName.
   */
  private static void checkDeploymentPayload(@Nullable Deployment deployment) {
    if (null == deployment) {
      throw new BadRequestException("payload expected to be non null");
    }
    if (null == deployment.dataHubModel()) {
      throw new BadRequestException("dataHubModel expected to be non null");
    }
    if (null == deployment.dataLocationName()) {
      throw new BadRequestException("dataLocationName expected to be non null");
    }
    if (null == deployment.dataSourceName()) {
      throw new BadRequestException("dataSourceName expected to be non null");
    }
  }
}
