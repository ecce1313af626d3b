/*
 * Exposes a user's name data and avatar image over REST. The user name in the path arrives encoded
 * and is decoded before each service lookup, while links are built from the raw path value so they
 * resolve back to the same resource. The main representation carries the user name, first and last
 * name and a profile link. It gains image links only when a non-empty avatar exists; the image
 * itself is served from the "image" subpath under the same not-found rule.
 */
package com.drarara.mdm.dataui.restapi.user;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.rest.Link;
import com.drarara.commons.rest.Representation;
import com.drarara.commons.rest.XdmProfiles;
import com.drarara.commons.rest.jaxrs.ResourceSupport;
import com.drarara.commons.rest.jaxrs.meta.Endpoint;
import com.drarara.commons.util.http.SpecialCharactersEncoder;
import com.drarara.platform.idm.core.user.AvatarImage;
import com.drarara.platform.idm.core.user.PersonalInformation;
import com.drarara.platform.idm.service.user.UserQueryService;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;

import javax.annotation.Nullable;

@Path("users/{userName}")
@Produces({"application/hal+json", "application/json"})
@Consumes("application/json")
public class UserResource extends ResourceSupport {

  public static final String USER_NAME_PARAM = "userName";

  public static final String USER_REPRESENTATION_TYPE = XdmProfiles.xdmProfile("dataui/user");

  private final UserQueryService userQueryService;

  // Shared by both endpoints; each decodes the path value exactly once before querying the
  // service.
  private final SpecialCharactersEncoder specialCharactersEncoder = new SpecialCharactersEncoder();

  public UserResource(@Context UserQueryService userQueryService) {
    this.userQueryService = Preconditions.checkNotNull(userQueryService);
  }

  @GET
  public Representation getUserRepresentation(
      @PathParam("userName") String userName) {

    String decodedUserName = specialCharactersEncoder.decode(userName);

    PersonalInformation personalInformation =
        userQueryService.personalInformationOfUsername(decodedUserName);

    if (personalInformation == null) {
      // if no personal information can be returned, the user is considered not to exist.
      throw new NotFoundException();
    }

    // Every value goes through safeString because ImmutableMap.of rejects null values with a
    // NullPointerException, so a user without a first name shows "". The self link uses the
    // undecoded userName so special characters stay encoded in the URI.
    Representation representation = new Representation(
        ImmutableMap.of("username", safeString(decodedUserName), "firstName",
            safeString(personalInformation.getFirstName()), "lastName",
            safeString(personalInformation.getLastName())),
        linkTo(
            Endpoint.of(this.getClass()), ImmutableMap.of(USER_NAME_PARAM, userName))
                .toUri())
                    .addLinks(
                        Link.profileLink(USER_REPRESENTATION_TYPE));

    // A null avatar result is treated as absent, as in getProfileImage. Links are added only for a
    // non-empty image.
    AvatarImage avatarImage = userQueryService.avatarImageOfUsername(decodedUserName);
    if (avatarImage != null && !avatarImage.isEmpty()) {

      // Both links point at getProfileImage; "profile-image" is marked deprecated in favour of
      // "icon", so clients still find the old relation while moving to the new one.
      representation.addLinks(
          linkTo(Endpoint.of(this.getClass(), "getProfileImage"),
              ImmutableMap.of(USER_NAME_PARAM, userName)).withRel("profile-image")
                  .withDeprecation("data:,replaced-by:icon"),
          linkTo(Endpoint.of(this.getClass(), "getProfileImage"),
              ImmutableMap.of(USER_NAME_PARAM, userName)).withRel("icon"));
    }

    return representation;

  }

  @GET
  @Path("image")
  @Produces("image/*")
  public byte[] getProfileImage(@PathParam(USER_NAME_PARAM) String userName) {
    userName = specialCharactersEncoder.decode(userName);
    AvatarImage avatarImage = userQueryService.avatarImageOfUsername(userName);
    // Null and empty avatars both give 404, the same test used before adding image links, so the
    // links and this endpoint agree.
    if (avatarImage == null || avatarImage.isEmpty()) {
      throw new NotFoundException();
    }
    return avatarImage.getContent();
  }

  private String safeString(@Nullable String value) {
    return value == null ? "" : value;
  }

}
