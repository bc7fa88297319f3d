/*
 * Pairs each account form field with a pattern from PopImapPendingAction and the string resource
 * shown when input fails it. isValid requires the whole value to match the pattern, not just part
 * of it.
 */
package net.quaritor.mobicontrol.email.popimap.pending;

import java.util.regex.Pattern;

import net.quaritor.mobicontrol.common.StringResourceIds;

/**
 * Enumeration for field validation.
 */
enum FieldValidator {
    /**
     * Only EMAIL uses the email pattern; the other four share the non-empty pattern. The incoming
     * and outgoing variants reuse the same error messages.
     */
    EMAIL(PopImapPendingAction.EMAIL_PATTERN, StringResourceIds.ipe_bad_email),
    USER_NAME(PopImapPendingAction.NON_EMPTY_PATTERN, StringResourceIds.ipe_bad_username),
    PASSWORD(PopImapPendingAction.NON_EMPTY_PATTERN, StringResourceIds.ipe_bad_password),
    USER_NAME_OUT(PopImapPendingAction.NON_EMPTY_PATTERN, StringResourceIds.ipe_bad_username),
    PASSWORD_OUT(PopImapPendingAction.NON_EMPTY_PATTERN, StringResourceIds.ipe_bad_password);

    /**
     * Pattern for input.
     */
    private final Pattern patternValidator;

    /**
     * Resource id to be shown into label when input is invalid.
     */
    private final int resourceId;

    FieldValidator(final Pattern patternValidator, final int resourceId) {
        this.patternValidator = patternValidator;
        this.resourceId = resourceId;
    }

    public boolean isValid(final String value) {
        // matches() tests the entire string. The value must not be null, because Pattern.matcher
        // rejects null.
        return patternValidator.matcher(value).matches();
    }

    public int getResourceId() {
        return resourceId;
    }
}
