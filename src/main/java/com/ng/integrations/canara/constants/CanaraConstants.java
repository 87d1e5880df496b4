/*
 * Collects string constants for the Canara integration in two groups. Names ending in _KEY, and
 * the header names, are literal HTTP header or form-parameter names sent as they are. The
 * canara.commons.* strings are configuration names looked up in the map built from the
 * canara.commons configuration rows. No logic lives here; callers pair a _KEY with the value read
 * for its matching configuration name.
 */
package com.ng.integrations.canara.constants;

public class CanaraConstants {
    /**
     * Must equal the prefix the configuration loader queries, or the canara.commons.* names below
     * will not be found in the map.
     */
    public static final String CANARA_COMMONS_CONFIG_BASE_NAME = "canara.commons";
    public static final String CANARA_COMMONS_REDIRECTION_URL_VALUE = "canara.commons.redirection.url";
    public static final String CANARA_COMMONS_REDIRECTION_URL_KEY = "redirect_uri";
    public static final String CANARA_AUTHORIZE_CLIENT_ID_KEY = "client_id";
    public static final String CANARA_RETRIGGER_REFRESH_TOKEN_KEY = "refresh_token";
    public static final String CANARA_AUTHTOKEN_GRANTTYPE_KEY = "grant_type";
    public static final String CANARA_AUTHORIZE_GRANTTYPE_VALUE = "canara.commons.granttype";
    public static final String CANARA_RETRIGGER_GRANTTYPE_VALUE = "canara.commons.retrigger.granttype";
    public static final String CANARA_AUTHTOKEN_CODE_KEY = "code";
    public static final String CANARA_AUTH_TOKEN = "canara.commons.tokenauth";
    public static final String CANARA_AUTH_LIKE_VALUE = "canara.commons.token";
    public static final String CANARA_RETRIGGER_TOKEN = "canara.commons.tokenretrigger";
    public static final String CANARA_PRIVATE_KEY = "canara.commons.privatekey";
    public static final String CANARA_AUTHORIZE_RESPONSE_TYPE_KEY = "response_type";
    public static final String CANARA_AUTHORIZE_RESPONSE_TYPE_VALUE = "canara.commons.responsetype";
    public static final String CANARA_AUTHORIZE_STATE_KEY = "state";
    public static final String CANARA_AUTHORIZE_SCOPE_KEY = "scope";
    public static final String CANARA_AUTHORIZE_SCOPE_VALUE = "canara.commons.scope";
    public static final String CANARA_AUTHORIZE_STATE_VALUE = "canara.commons.state";
    /**
     * Holds the same string as CANARA_COMMONS_AUTHTOKEN_BASE_URL, so both read one configuration
     * entry; changing that entry changes the base URL for both retrigger and auth-token calls.
     */
    public static final String CANARA_COMMONS_RETRIGGER_BASE_URL = "canara.commons.authtoken.base.url";
    public static final String CANARA_COMMONS_AUTHTOKEN_BASE_URL = "canara.commons.authtoken.base.url";
    public static final String CANARA_COMMONS_MOCK_FLAG = "canara.commons.mock.flag";
    /**
     * These two are plain labels, not canara.commons.* configuration names, so a lookup in that
     * map would not find them.
     */
    public static final String CANARA_COMMONS_RETRIGGER = "retrigger";
    public static final String CANARA_COMMONS_AUTHTOKEN = "getAuthToken";
    public static final String CANARA_COMMONS_CODE_VALUE = "canara.commons.code";
    public static final String CANARA_COMMONS_AUTHTOKEN_API_URL = "canara.commons.authtoken.api.url";
    public static final String CANARA_COMMONS_RETRIGGER_API_URL = "canara.commons.retrigger.api.url";
    /**
     * Header names differ in letter case between constants, which HTTP treats as equivalent
     * because header field names are case-insensitive.
     */
    public static final String CANARA_CLIENT_SECRET_KEY = "x-Client-Secret";
    public static final String CANARA_CLIENT_CERT_KEY = "x-client-Certificate";
    public static final String CANARA_CLIENT_CERT_VALUE = "canara.commons.cert.path";
    public static final String CANARA_CLIENT_INTERACTION_KEY = "x-api-interaction-id";
    public static final String CANARA_CLIENT_TIMESTAMP_KEY = "x-timestamp";
    public static final String CANARA_CLIENT_SIGNATURE_KEY = "x-signature";
    public static final String CANARA_CLIENT_FORWARED_FOR_KEY = "x-forwarded-for";
    public static final String CANARA_CLIENT_FORWARED_FOR_VALUE = "canara.commons.forwarded.for";
    public static final String CANARA_SECRET_KEY = "canara.commons.secretkey";
    public static final String CANARA_IV_PARAMETER = "canara.commons.iv";
    public static final String CANARA_CLIENT_ID_KEY = "x-client-id";
    public static final String CANARA_CLIENT_ID_VALUE = "canara.commons.clientid";
    public static final String CANARA_CLIENT_SECRET = "canara.commons.clientsecret";
    public static final String CANARA_CONTENT_HEADER_KEY = "Content-Type";
    /**
     * A literal header value rather than a configuration name: requests that use it send their
     * fields form-encoded as name=value pairs joined by &.
     */
    public static final String CANARA_CONTENT_HEADER_VALUE = "application/x-www-form-urlencoded";
    public static final String CANARA_FILE_EMBEDDED_FLAG = "canara.commons.fileembedded.flag";
    public static final String CANARA_NESL_PVT_PASSWORD = "canara.commons.nesl.privatekey.password";
    public static final String CANARA_ENCRYPTION_ENABLED = "canara.commons.encryption.enabled";

}
