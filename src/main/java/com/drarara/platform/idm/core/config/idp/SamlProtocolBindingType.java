package com.drarara.platform.idm.core.config.idp;

/**
 * The SAML binding that carries the authentication request to the identity provider.
 */
public enum SamlProtocolBindingType {
    HTTP_POST,
    HTTP_REDIRECT
}
