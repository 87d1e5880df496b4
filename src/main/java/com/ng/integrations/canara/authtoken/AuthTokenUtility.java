/*
 * Obtains and stores OAuth-style tokens for the Canara commons integration. authToken posts an
 * authorization-code grant and retrigger posts a refresh-token grant, each to a URL built from
 * configuration, or returns a canned mock body when the mock flag is "true". getToken,
 * getRetriggerToken, setToken and setAuthToken parse those JSON responses into TokenDetails. They
 * save the access token under "canara.commons.tokenauth" and the refresh token under
 * "canara.commons.tokenretrigger" through the configuration repository, which acts as the shared
 * token store. retrigger depends on getRetriggerToken, which itself falls back to authToken when
 * no refresh token is stored.
 */
package com.ng.integrations.canara.authtoken;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ng.integrations.canara.mock.MockResponse;
import com.ng.integrations.commons.dto.ResponseDetails;
import com.ng.integrations.commons.exception.RestTemplateRemoteException;
import com.ng.integrations.commons.exception.RestTemplateUnauthorizedException;
import com.ng.integrations.commons.rest.RestTemplateFactory;
import com.ng.integrations.commons.utilities.FintechConfigurationProperties;
import com.ng.integrations.event.model.FintechConfig;
import com.ng.integrations.event.repo.FintechConfigurationRepository;

import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

@Component
public class AuthTokenUtility {
	private static final Logger log = LoggerFactory.getLogger(AuthTokenUtility.class);
	
	@Qualifier("FintechCanaraCommonsConfigurationProperties")
	@Autowired
	private FintechConfigurationProperties configMap;
	
	@Qualifier("RestTemplateFactoryCanaraCommons")
	@Autowired
	private RestTemplateFactory restTemplateFactory;
	
	/**
	 * Token rows named "canara.commons.tokenauth" and "canara.commons.tokenretrigger" hold the
	 * current access and refresh tokens between calls.
	 */
	@Autowired
	private FintechConfigurationRepository configRepository;
	
	/**
	 * Builds the parameters of an authorization request from configuration; values are copied as
	 * stored, so an absent key yields a null entry.
	 */
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<>();
		
		params.put("client_id", configMap.getMap().get("canara.commons.clientid"));
		params.put("response_type", configMap.getMap().get("canara.commons.responsetype"));
		params.put("scope", configMap.getMap().get("canara.commons.scope"));
		params.put("state", configMap.getMap().get("canara.commons.state"));
		params.put("redirect_uri", configMap.getMap().get("canara.commons.redirection.url"));
		return params;
	}
	
	
	/**
	 * Form body for exchanging an authorization code for tokens; client_id, scope, state and
	 * redirect_uri come from the same keys as getParams, so both steps of the flow send matching
	 * values.
	 */
	public MultiValueMap<String, String> accessTokenBody(String code){
		
		MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
		params.add("client_id",configMap.getMap().get("canara.commons.clientid"));
		params.add("grant_type", configMap.getMap().get("canara.commons.granttype"));
		params.add("scope", configMap.getMap().get("canara.commons.scope"));
		params.add("state", configMap.getMap().get("canara.commons.state"));
		params.add("redirect_uri", configMap.getMap().get("canara.commons.redirection.url"));
		params.add("code", code);
		return params;
	}
	
	
	/**
	 * Form body for the refresh grant; only grant type and token go in the body because retrigger
	 * sends the client id and secret as Basic auth instead.
	 */
	public MultiValueMap<String, String> retriggerTokenBody(String refreshToken) {
		
		MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
		params.add( "grant_type",configMap.getMap().get("canara.commons.retrigger.granttype"));
		params.add("refresh_token", refreshToken);
		
		return params;
	}
	
	
	
	/**
	 * Returns the raw token response body and status; callers parse the body as JSON, so in mock
	 * mode the mock response must have the same shape.
	 */
	public ResponseDetails authToken() throws IOException {
		log.debug("Entering AuthTokenUtility : authToken");
		
		try {
			ResponseDetails rd = new ResponseDetails();
			ResponseEntity<String> response = null;
			String base_url = configMap.getMap().get("canara.commons.authtoken.base.url");
			String api_url = configMap.getMap().get("canara.commons.authtoken.api.url");
			String url = base_url+api_url;
			// The flag value is compared with equals on the looked-up string, so a missing key
			// throws inside the try and surfaces as a BAD_REQUEST RestTemplateRemoteException.
			if (configMap.getMap().get("canara.commons.mock.flag").equals("true")) {
				rd.setBody(new MockResponse().getMockResponse("getAuthToken"));
				rd.setResponseCode(HttpStatus.OK.value());
			} else {
				log.debug("url :" + url);
				HttpHeaders headers = new HttpHeaders();
				headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
				// The authorization code is read from configuration, not passed in, so every call
				// sends the same configured code.
				String authCode = configMap.getMap().get("canara.commons.code");
				MultiValueMap<String, String> mv = accessTokenBody(authCode);
				
				RestTemplate restTemplate = restTemplateFactory.createRestTemplate("canara.commons");
				// setInterceptors replaces the template's interceptor list with just this one.
				restTemplate.setInterceptors(Collections.singletonList(new RemoveCharsetInterceptor()));
				log.debug("headers: " + headers);
				HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<>(mv, headers);
				response = restTemplate.exchange(new URI( url), HttpMethod.POST, requestEntity,String.class);
				log.debug("response statusCode: " + response.getStatusCodeValue());
				log.debug("response_body: " + response.getBody());
				rd.setBody(response.getBody());
				rd.setResponseCode(response.getStatusCodeValue());
			}
			
			log.debug("Exiting AuthTokenUtility: authToken");
			return rd;
		}  catch (Exception e) {
			e.printStackTrace();
			if (e instanceof RestTemplateRemoteException)  {
				log.debug("error:  " + e.getMessage());
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(), e.getMessage());
			}
			throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
		}
	}
	
	
	
	/**
	 * Refreshes tokens using the stored refresh token; resolving that token may itself trigger an
	 * authToken call and a repository save before this request is sent.
	 */
	public ResponseDetails retrigger() throws IOException {
		log.debug("Entering AuthTokenUtility : retrigger");
		try {
			ResponseDetails rd = new ResponseDetails();
			ResponseEntity<String> response = null;
			String base_url = configMap.getMap().get("canara.commons.authtoken.base.url");
			String api_url = configMap.getMap().get("canara.commons.retrigger.api.url");
			String url = base_url+api_url;
			log.debug("retrigger url: " + url);
			if (configMap.getMap().get("canara.commons.mock.flag").equals("true")) {
				rd.setBody(new MockResponse().getMockResponse("retrigger"));
				rd.setResponseCode(HttpStatus.OK.value());
			}  else {
				log.debug("retrigger url :" + url);
				HttpHeaders headers = new HttpHeaders();
				headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
				String retriggerToken = getRetriggerToken().getValue();
				MultiValueMap<String, String> mv = retriggerTokenBody(retriggerToken);
				
				
				 RestTemplate restTemplate = restTemplateFactory.createRestTemplate("canara.commons");
				restTemplate.setInterceptors(Collections.singletonList(new RemoveCharsetInterceptor()));
				log.debug("headers: " + headers);
				log.debug(" client id: " + configMap.getMap().get("canara.commons.clientid"));
				headers.setBasicAuth(configMap.getMap().get("canara.commons.clientid"), configMap.getMap().get("canara.commons.clientsecret"));
				HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<>(mv, headers);
				response = restTemplate.exchange(new URI(url), HttpMethod.POST, requestEntity,String.class);
				log.debug("response statusCode: " + response.getStatusCodeValue());
				log.debug("response_body: " + response.getBody());
				rd.setBody(response.getBody());
				rd.setResponseCode(response.getStatusCodeValue());
			}
			log.debug("Exiting AuthTokenUtility: retrigger");
			return rd;
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof RestTemplateRemoteException)  {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(), e.getMessage());
			} else if (e instanceof RestTemplateUnauthorizedException) {
				throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
			} 
			throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
		}
	}
	
	
	/**
	 * Fetches a fresh token pair via the authorization-code grant and writes it into the stored
	 * records; every record returned by the name lookup is saved, including any whose name matches
	 * neither token and so stays unchanged. No new records are created here.
	 */
	public void setToken(Map<String,String> headers) throws IOException {
		
		List<FintechConfig> tokens = configRepository.getRecordByNameLike("canara.commons.token");
		
		ResponseDetails response = authToken();
		TokenDetails tokenDetails = new ObjectMapper().readValue(response.getBody().toString(),TokenDetails.class);
		
		for(FintechConfig f : tokens) {
			if(f.getName().equals("canara.commons.tokenauth")) {
				f.setValue(tokenDetails.getAccessToken());
			}else if(f.getName().equals("canara.commons.tokenretrigger")) {
				f.setValue(tokenDetails.getRefreshToken());
			}
			configRepository.save(f);	
		}
	}
	
	
	/**
	 * Nulls both stored token values; after this, getToken and getRetriggerToken find empty values
	 * and call authToken on their next use.
	 */
	private void resetAuthConfigValues() {

		List<FintechConfig> tokens = configRepository.getRecordByNameLike("canara.commons.token");
		 
		for (FintechConfig f : tokens) {

			if (f.getName().equals("canara.commons.tokenauth")) {
				f.setValue(null);
			} else if (f.getName().equals("canara.commons.tokenretrigger")) {
				f.setValue(null);
			}
			configRepository.save(f);
		}
	}

	
	/**
	 * Refreshes via retrigger and overwrites both stored tokens with the new pair; both records
	 * are used without a null check, so they must already exist.
	 */
	public void setAuthToken() throws IOException {
		
		  FintechConfig authtoken = configRepository.getRecordByName("canara.commons.tokenauth"); 
		  FintechConfig refreshtoken = configRepository.getRecordByName("canara.commons.tokenretrigger"); 
		  
		  
		  ResponseDetails response = retrigger(); 
		  TokenDetails tokenDetails = new ObjectMapper().readValue(response.getBody().toString(),TokenDetails.class); 
		  
		  log.debug("token details in class AuthTokenUtility method setAuthToken: " + tokenDetails);
		  
		  authtoken.setValue(tokenDetails.getAccessToken()); 
		  refreshtoken.setValue(tokenDetails.getRefreshToken());
		  
		  configRepository.save(authtoken); 
		  configRepository.save(refreshtoken);
		 
}
	
	
	/**
	 * Returns the stored access-token record, fetching a new pair only when it is missing or
	 * empty. Example: no "tokenauth" row gives a new record, an authToken call and saves of both
	 * tokens; a row with a null value reuses that row; a row with a value is returned with no
	 * remote call. The refresh record is created in memory when absent but saved only on the fetch
	 * paths.
	 */
	public FintechConfig getToken(Map<String,String> headers) throws IOException {
		FintechConfig token = configRepository.getRecordByName("canara.commons.tokenauth");
		
		FintechConfig retriggerToken = configRepository.getRecordByName("canara.commons.tokenretrigger");
		if(retriggerToken==null) {
			retriggerToken = new FintechConfig();
			retriggerToken.setName("canara.commons.tokenretrigger");
		}
		
		if(token==null) {	
			token = new FintechConfig();
			token.setName("canara.commons.tokenauth");
			ResponseDetails response = authToken();
			TokenDetails tokenDetails = new ObjectMapper().readValue(response.getBody().toString(),TokenDetails.class);
			token.setValue(tokenDetails.getAccessToken());
			retriggerToken.setValue(tokenDetails.getRefreshToken());
			configRepository.save(token);
			configRepository.save(retriggerToken);
		}
		else if(token.getValue()==null) {
			ResponseDetails response = authToken();
			log.debug("response from authToken: " + response);
			TokenDetails tokenDetails = new ObjectMapper().readValue(response.getBody().toString(),TokenDetails.class);
			log.debug("tokenDetails DTO: " + tokenDetails);
			token.setValue(tokenDetails.getAccessToken());
			retriggerToken.setValue(tokenDetails.getRefreshToken());
			configRepository.save(token);
			configRepository.save(retriggerToken);
		}
		log.debug("tokendetails in : " + token.getName());
		return token;
	}
	
	
	/**
	 * Returns the stored refresh-token record, calling authToken when it is missing or has no
	 * value; only the refresh token of that response is kept and the access token is not written.
	 * The record is saved on every call, even when nothing changed.
	 */
	public FintechConfig getRetriggerToken() throws IOException {
		FintechConfig token = configRepository.getRecordByName("canara.commons.tokenretrigger");
		if(token==null) {
			 token = new FintechConfig();
			 token.setName("canara.commons.tokenretrigger");
			 ResponseDetails response = authToken();
			 TokenDetails tokenDetails = new ObjectMapper().readValue(response.getBody().toString(),TokenDetails.class);
			 token.setValue(tokenDetails.getRefreshToken());
		}
		else if(token.getValue()==null){
			ResponseDetails response = authToken();
			log.debug("response from authToken: " + response);
			TokenDetails tokenDetails = new ObjectMapper().readValue(response.getBody().toString(),TokenDetails.class);
			log.debug("tokendetails: " + tokenDetails);
			token.setValue(tokenDetails.getRefreshToken());
		}
		configRepository.save(token);
		return token;
}
}
