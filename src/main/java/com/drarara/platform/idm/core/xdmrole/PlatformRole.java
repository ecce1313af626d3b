/*
 * Holds a platform role's name, optional label and description, granted privileges and
 * notification addresses. Identity is the name alone: equals, hashCode and toString use only the
 * name, so two roles with the same name but different privileges are equal.
 */
package com.drarara.platform.idm.core.xdmrole;

import com.drarara.platform.idm.core.user.EmailAddress;

import java.util.Objects;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * A platform role as the identity management stores it: its name, texts, granted privileges and
 * the e-mail addresses that notifications to the role go to.
 */
public final class PlatformRole {

    private final String name;
    @Nullable
    private final String label;
    @Nullable
    private final String description;
    private final GrantedPrivileges grantedPrivileges;
    private final Set<EmailAddress> emailAddresses;

    public PlatformRole(String name, @Nullable String label, @Nullable String description,
            GrantedPrivileges grantedPrivileges, Set<EmailAddress> emailAddresses) {
        this.name = Objects.requireNonNull(name);
        this.label = label;
        this.description = description;
        this.grantedPrivileges = Objects.requireNonNull(grantedPrivileges);
        this.emailAddresses = Set.copyOf(emailAddresses);
    }

    public String getName() {
        return name;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public GrantedPrivileges getGrantedPrivileges() {
        return grantedPrivileges;
    }

    public Set<EmailAddress> getEmailAddresses() {
        return emailAddresses;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PlatformRole that && name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
