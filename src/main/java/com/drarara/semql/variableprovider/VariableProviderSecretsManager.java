package com.drarara.semql.variableprovider;

import com.drarara.platform.secrets.Secret;

/** Gives a variable provider the clear text of its confidential properties. */
public interface VariableProviderSecretsManager {

	String resolveSecret(Secret secret);
}
