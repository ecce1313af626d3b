/*
 * Base class for JSON REST resources that gives subclasses two kinds of helpers: builders for
 * common JAX-RS responses, and precondition checks. Each check either returns the validated value
 * for further use or throws one of the RestApi exceptions, which stops the handler. Subclasses
 * call the checks at the top of a handler, in any order. Platform readiness comes from the
 * IPlatformManager given to the constructor. It is read either once at construction or again on
 * each call, depending on which check is used.
 */
package com.drarara.mdm.api.rest;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.api.rest.errors.RestApiBadRequestException;
import com.drarara.mdm.api.rest.errors.RestApiInvalidValueForParameter;
import com.drarara.mdm.api.rest.errors.RestApiMetadataRenamingNotSupported;
import com.drarara.mdm.api.rest.errors.RestApiMissingParameter;
import com.drarara.mdm.api.rest.errors.RestApiMissingProperty;
import com.drarara.mdm.api.rest.errors.RestApiPlatformNotReady;
import com.drarara.mdm.api.rest.errors.RestApiResourceNotFound;
import com.drarara.mdm.api.rest.platform.NamedMetadata;
import com.drarara.mdm.api.rest.platform.appbuilder.requests.RequestPayload;
import com.drarara.platform.setup.IPlatformManager;
import com.drarara.platform.setup.PlatformStatus;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Response;

import java.net.URI;
import java.util.Collection;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import javax.annotation.Nullable;

@Produces({"application/json"})
@Consumes({"application/json"})
@ParametersAndReturnValuesAreNonnullByDefault
public abstract class AbstractController {
  protected static final String PAYLOAD = "payload";

  // Captured once in the constructor and never refreshed; only checkPlatformIsReady503 reads it.
  private final PlatformStatus platformStatus;
  private final IPlatformManager platformManager;

  // The field is assigned before requireNonNull runs, but a null manager still makes construction
  // fail with NullPointerException, so no instance is left holding a null manager.
  protected AbstractController(final IPlatformManager platformManager) {
    this.platformManager = platformManager;
    this.platformStatus = Objects.requireNonNull(platformManager).getPlatformStatus();
  }

  /**
   * Helpers to create jax-rs responses
   */
  protected Response ok(final Object entity) { return Response.ok(entity).build(); }
  protected Response badRequest(final String entity) { return Response.status(Response.Status.BAD_REQUEST).entity(entity).build(); }
  protected Response noContent() { return Response.noContent().build(); }
  protected Response created(final URI uri) { return Response.created(uri).build(); }
  protected Response created(final URI uri, final Object entity) { return Response.created(uri).entity(entity).build(); }
  // Status 303 with a Location header; HTTP clients follow it with a GET.
  protected Response seeOther(final URI uri) { return Response.seeOther(uri).build(); }
  protected Response notFound() { return Response.status(Response.Status.NOT_FOUND).build(); }
  // Unlike notFound(), this puts the conflicting resource's URI in the Location header.
  protected Response conflict(final URI uri) { return Response.status(Response.Status.CONFLICT).location(uri).build(); }

  /**
   * Preconditions, will throw exceptions to prevent from going further.
   */
  protected <T> T checkPresent404(final Optional<T> object, final Supplier<String> message) {
    // An empty Optional throws RestApiResourceNotFound. The supplier is passed on unevaluated, so
    // the message is built only if the exception reads it.
    if (object.isPresent()) return object.get();
    throw new RestApiResourceNotFound(message::get);
  }
  protected <T> T checkPresent404(@Nullable final T object, final Supplier<String> message) {
    if (object == null) throw new RestApiResourceNotFound(message::get);
    return object;
  }
  // Compares the status cached at construction, so an instance created before the platform was
  // ready keeps failing here; checkPlatformReady reads the live status instead.
  protected void checkPlatformIsReady503() {
    if (platformStatus != PlatformStatus.PLATFORM_READY) throw new RestApiPlatformNotReady(platformStatus);
  }
  // Only null counts as missing; an empty string or zero passes.
  protected void checkRequiredParam400(final String name, @Nullable final Object value) {
    if (value == null) throw new RestApiMissingParameter(name);
  }
  // Same rule as checkRequiredParam400 but for body properties, and it returns the value so the
  // check can be used inline.
  protected <T> T checkRequiredProperty400(final String name, @Nullable final T propValue) {
    if (propValue == null) throw new RestApiMissingProperty(name);
    return propValue;
  }
  protected <T extends Enum<T>> T checkValidParam400(final String name, final String strValue, final Class<T> type) {
    try {
      // Enum.valueOf matches the constant name exactly and is case-sensitive. For an enum with
      // READY, "READY" returns it, while "ready" throws and becomes
      // RestApiInvalidValueForParameter listing every constant. A null strValue makes Enum.valueOf
      // throw NullPointerException, which is not caught.
      return Enum.valueOf(type, strValue);
    } catch (final IllegalArgumentException ignore) {
      throw new RestApiInvalidValueForParameter(name, strValue, type.getEnumConstants());
    }
  }
  protected void checkRequestPayload400(final RequestPayload payload) {
    try {
      // Only InvalidObjectException is turned into RestApiBadRequestException with the same
      // message; other exceptions pass through unchanged.
      payload.validate(new RequestPayload.Path(""));
    } catch (final RequestPayload.InvalidObjectException e) {
      throw new RestApiBadRequestException(e.getMessage());
    }
  }
  protected void checkForbiddenProperty400(final String name, @Nullable final Object value) {
    // Null means the property is absent and passes; any other value, even an empty one, throws.
    if (value != null) throw new RestApiBadRequestException("Property " + name + " is forbidden for this request");
  }
  protected <T extends NamedMetadata> void checkMetadataAreNamed400(final Collection<T> metadata) {
    // Stops at the first element without a name; an empty collection passes.
    metadata.forEach(it -> { if (it.name() == null) throw new RestApiMissingProperty("name"); });
  }
  protected <T extends NamedMetadata> T checkMetadataNotRenamed400(final T metadata, final String expectedName) {
    // An unnamed object gets expectedName through withName. The cast is unchecked, so if withName
    // returns another class, the ClassCastException appears in the caller.
    if (metadata.name() == null) return (T) metadata.withName(expectedName);
    if (expectedName.equals(metadata.name())) return metadata;
    // For example, expectedName "customer" with metadata named "client" throws, and the exception
    // carries both names.
    throw new RestApiMetadataRenamingNotSupported(expectedName, metadata.name());
  }

  protected void checkPlatformReady() {
    // Asks the manager on every call, so it sees status changes made after this controller was
    // built.
    PlatformStatus current = platformManager.getPlatformStatus();
    if(current != PlatformStatus.PLATFORM_READY){
      throw new RestApiPlatformNotReady(current);
    }
  }

}
