/*
 * Holds another set of Canara constants that overlaps CanaraConstants but is not identical. The
 * same field names can carry different strings, and it adds authorize-flow names that the other
 * class lacks. Which class a caller imports therefore decides which literal it gets.
 */
package com.ng.integrations.canara.constants;

public class ConfigConstants {
	public static final String CANARA_COMMONS_CONFIG_BASE_NAME = "canara.commons";

	public static final String CANARA_COMMONS_REDIRECTION_URL_VALUE = "canara.commons.redirection.url";
	/**
	 * Here the redirect parameter name is redirection_uri, whereas CanaraConstants uses
	 * redirect_uri for the field of the same name, so the two classes send different form keys.
	 */
	public static final String CANARA_COMMONS_REDIRECTION_URL_KEY = "redirection_uri";
	public static final String CANARA_AUTHORIZE_CLIENT_ID_KEY = "client_id";
	public static final String CANARA_AUTHTOKEN_GRANTTYPE_KEY = "grant_type";
	public static final String CANARA_AUTHORIZE_GRANTTYPE_VALUE = "canara.commons.granttype";
	public static final String CANARA_AUTHTOKEN_CODE_KEY = "code";
	/**
	 * Reads canara.commons.authtoken, while CanaraConstants.CANARA_AUTH_TOKEN reads
	 * canara.commons.tokenauth, so the two point at different configuration entries.
	 */
	public static final String CANARA_AUTH_TOKEN = "canara.commons.authtoken";
	public static final String CANARA_AUTHORIZE_RESPONSE_TYPE_KEY = "response_type";
    public static final String CANARA_AUTHORIZE_RESPONSE_TYPE_VALUE = "canara.commons.responsetype";
    public static final String CANARA_AUTHORIZE_STATE_KEY = "state";
    public static final String CANARA_AUTHORIZE_SCOPE_KEY = "scope";
    
    public static final String CANARA_AUTHORIZE_SCOPE_VALUE = "canara.commons.scope";
    public static final String CANARA_AUTHORIZE_STATE_VALUE = "canara.commons.state";
    
    public static final String CANARA_COMMONS_AUTHORIZE_BASE_URL = "canara.commons.authorize.base.url";
    public static final String CANARA_COMMONS_AUTHTOKEN_BASE_URL = "canara.commons.authtoken.base.url";
    
    public static final String CANARA_COMMONS_MOCK_FLAG = "canara.commons.mock.flag";
    
    /**
     * A plain operation label, not a canara.commons.* name, so a lookup in the configuration map
     * would not find it.
     */
    public static final String CANARA_COMMONS_AUTHORIZE = "getAuthorizeCode";
    
    public static final String CANARA_COMMONS_AUTHTOKEN = "getAuthToken";
    	
    public static final String CANARA_COMMONS_AUTHTOKEN_API_URL = "canara.commons.authtoken.api.url";
    public static final String CANARA_COMMONS_AUTHORIZE_API_URL = "canara.commons.authorize.api.url";
    
    public static final String CANARA_CLIENT_SECRET_KEY = "x-Client-Secret";
	public static final String CANARA_SECRET_KEY = "canara.commons.secretkey";
	public static final String CANARA_IV_PARAMETER = "canara.commons.iv";
	public static final String CANARA_CLIENT_ID_KEY = "x-client-id";
	public static final String CANARA_CLIENT_ID_VALUE = "canara.commons.clientid";
	public static final String CANARA_CLIENT_SECRET = "canara.commons.clientsecret";
	public static final String CANARA_ENCRYPTION_ENABLED = "canara.commons.encryption.enabled";
}
