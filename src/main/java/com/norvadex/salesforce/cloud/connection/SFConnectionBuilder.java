/*
 * Logs into Salesforce through the SOAP partner API and hands out partner, tooling, Apex and
 * metadata connections that share the resulting session. It keeps a copy of the credentials from
 * SFCredentialsService. Each session or connection request first runs connectIfNeed, which logs in
 * again when the credentials changed, no session exists yet, or the twenty-minute session window
 * has passed. connect stores the session id and instance URL and gives each ConnectionDelegate its
 * endpoint from the login result. Each delegate rebuilds its connection whenever that connection's
 * session id no longer matches the builder's.
 */
package com.norvadex.salesforce.cloud.connection;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.net.HttpConfigurable;
import com.norvadex.apex.ide.project.auth.SFTimeoutManager;
import com.norvadex.salesforce.client.impl.rest.SFUriPathManager;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;
import com.sforce.soap.apex.SoapConnection;
import com.sforce.soap.metadata.MetadataConnection;
import com.sforce.soap.partner.LoginResult;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.soap.tooling.ToolingConnection;
import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;

import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SFConnectionBuilder {
   private static final Logger LOG = Logger.getInstance(SFConnectionBuilder.class);
   /**
    * These path segments are swapped in the partner server URL to reach the tooling and Apex
    * endpoints; for example .../services/Soap/u/40.0/x becomes .../services/Soap/T/40.0/x for
    * tooling.
    */
   private static final String PARTNER_END_POINT_TERMINATION = "/u/";
   private static final String TOOLING_END_POINT_TERMINATION = "/T/";
   private static final String APEX_END_POINT_TERMINATION = "/s/";
   /**
    * Minutes after a login before isSessionIdExpired reports true and the next request logs in
    * again.
    */
   private static final int LOGIN_TIMEOUT_MINUTES = 20;
   private final SFCredentialsService myCredentialsService;
   private final ConnectionDelegate<PartnerConnection> myPartnerDelegate = new ConnectionDelegate<PartnerConnection>() {
      protected PartnerConnection createConnection(ConnectorConfig connectorConfig) throws ConnectionException {
         return new PartnerConnection(connectorConfig);
      }

      protected String getSessionId(PartnerConnection connection) {
         return connection.getSessionHeader().getSessionId();
      }
   };
   private final ConnectionDelegate<ToolingConnection> myToolingDelegate = new ConnectionDelegate<ToolingConnection>() {
      protected ToolingConnection createConnection(ConnectorConfig connectorConfig) throws ConnectionException {
         return new ToolingConnection(connectorConfig);
      }

      protected String getSessionId(ToolingConnection connection) {
         return connection.getSessionHeader().getSessionId();
      }
   };
   private final ConnectionDelegate<SoapConnection> myApexAPIDelegate = new ConnectionDelegate<SoapConnection>() {
      protected SoapConnection createConnection(ConnectorConfig connectorConfig) throws ConnectionException {
         return new SoapConnection(connectorConfig);
      }

      protected String getSessionId(SoapConnection connection) {
         return connection.getSessionHeader().getSessionId();
      }
   };
   private final ConnectionDelegate<MetadataConnection> myMetadataDelegate = new ConnectionDelegate<MetadataConnection>() {
      protected MetadataConnection createConnection(ConnectorConfig connectorConfig) throws ConnectionException {
         return new MetadataConnection(connectorConfig);
      }

      protected String getSessionId(MetadataConnection connection) {
         return connection.getSessionHeader().getSessionId();
      }
   };
   /**
    * Cached credentials from the last setCredentialsFrom call; connect logs in with these, not
    * with the service's current values.
    */
   private String myLoginUrl;
   private String myUsername;
   private String myPassword;
   private String mySecurityToken;
   /**
    * Null before the first login and after a credentials change; every delegate's connector config
    * reuses it.
    */
   private String mySessionId;
   private String myInstanceUrl;
   /**
    * Epoch millis when the session counts as expired; zero before any login, so the first check
    * reports expired.
    */
   private long myNextLogin;

   public SFConnectionBuilder(@NotNull Project project) {
      this(SFCredentialsService.getInstance(project));
   }

   public SFConnectionBuilder(@NotNull SFCredentialsService credentialsService) {
      this.myCredentialsService = credentialsService;
      // The credentials are copied now, so the first connectIfNeed sees no change and logs in only
      // because there is no session yet.
      this.setCredentialsFrom(credentialsService);
   }

   public void setCredentialsFrom(@NotNull SFCredentialsService credentialsService) {
      this.myLoginUrl = credentialsService.getLoginUrl();
      this.myUsername = credentialsService.getUsername();
      this.myPassword = credentialsService.getPassword();
      this.mySecurityToken = credentialsService.getToken();
   }

   @NotNull
   public String getSessionId() throws SFConnectionException {
      try {
         this.connectIfNeed();
         return this.mySessionId;
      } catch (ConnectionException ex) {
         throw new SFConnectionException(ex);
      }
   }

   @NotNull
   public String getInstanceUrl() throws SFConnectionException {
      try {
         this.connectIfNeed();
         return this.myInstanceUrl;
      } catch (ConnectionException ex) {
         throw new SFConnectionException(ex);
      }
   }

   public void connect() throws ConnectionException {
      // The login endpoint serves as both auth and service endpoint, and manual login means the
      // partner connection does not log in until login is called below.
      ConnectorConfig config = new ConnectorConfig();
      String endPoint = getLoginEndpoint(this.myLoginUrl);
      config.setAuthEndpoint(endPoint);
      config.setServiceEndpoint(endPoint);
      config.setManualLogin(true);
      int timeoutMSec = SFTimeoutManager.getInstance().getTimeoutMSec();
      config.setConnectionTimeout(timeoutMSec);
      config.setReadTimeout(timeoutMSec);
      configureProxy(config, endPoint);
      PartnerConnection connection = new PartnerConnection(config);
      // The token is appended to the password, e.g. password "pw" and token "tk" send "pwtk"; a
      // null token sends the password alone.
      String passwordWithToken = this.mySecurityToken == null ? this.myPassword : this.myPassword + this.mySecurityToken;
      LoginResult loginResult = connection.login(this.myUsername, passwordWithToken);
      this.mySessionId = loginResult.getSessionId();
      String serverUrl = loginResult.getServerUrl();

      try {
         URI serverUri = new URI(serverUrl);
         this.myInstanceUrl = serverUri.getScheme() + "://" + serverUri.getAuthority();
      } catch (URISyntaxException ex) {
         LOG.error(ex);
         this.myInstanceUrl = "";
      }

      // Partner reuses the server URL as is, and metadata has its own URL from the login result.
      // Tooling and Apex swap the /u/ segment; String.replace changes every occurrence of /u/, not
      // only the first.
      this.myPartnerDelegate.setServiceEndpoint(serverUrl);
      this.myMetadataDelegate.setServiceEndpoint(loginResult.getMetadataServerUrl());
      this.myToolingDelegate.setServiceEndpoint(serverUrl.replace(PARTNER_END_POINT_TERMINATION, TOOLING_END_POINT_TERMINATION));
      this.myApexAPIDelegate.setServiceEndpoint(serverUrl.replace(PARTNER_END_POINT_TERMINATION, APEX_END_POINT_TERMINATION));
      // Expiry is set only after a successful login; if login throws, the old session id and
      // expiry stay as they were.
      GregorianCalendar cal = new GregorianCalendar();
      cal.add(Calendar.MINUTE, LOGIN_TIMEOUT_MINUTES);
      this.myNextLogin = cal.getTimeInMillis();
   }

   private void connectIfNeed() throws ConnectionException {
      SFCredentialsService actualServiceState = this.myCredentialsService;
      // Comparing.equal treats two nulls as equal, so a token unset in both places counts as
      // unchanged.
      boolean credentialsStateChanged = !Comparing.equal(actualServiceState.getLoginUrl(), this.myLoginUrl) || !Comparing.equal(actualServiceState.getUsername(), this.myUsername) || !Comparing.equal(actualServiceState.getPassword(), this.myPassword) || !Comparing.equal(actualServiceState.getToken(), this.mySecurityToken);
      if (credentialsStateChanged) {
         this.setCredentialsFrom(actualServiceState);
         // Dropping the session forces a login below, after which every delegate rebuilds its
         // connection for the new id.
         this.mySessionId = null;
      }

      boolean invalidSessionId = this.mySessionId == null || this.isSessionIdExpired();
      boolean wantReconnect = credentialsStateChanged || invalidSessionId;
      if (wantReconnect) {
         this.connect();
      }

   }

   public boolean isSessionIdExpired() {
      // True once the current time passes myNextLogin, i.e. twenty minutes after the last
      // successful connect.
      return this.myNextLogin < (new GregorianCalendar()).getTimeInMillis();
   }

   public PartnerConnection getPartnerConnection() throws ConnectionException {
      return this.myPartnerDelegate.getConnection();
   }

   public ToolingConnection getToolingConnection() throws ConnectionException {
      return this.myToolingDelegate.getConnection();
   }

   public SoapConnection getApexAPIConnection() throws ConnectionException {
      return this.myApexAPIDelegate.getConnection();
   }

   public MetadataConnection getMetadataConnection() throws ConnectionException {
      return this.myMetadataDelegate.getConnection();
   }

   private static String getLoginEndpoint(@NotNull String loginUrl) {
      return SFUriPathManager.safeAppendPath(loginUrl, "services/Soap/u/40.0");
   }

   private static void configureProxy(ConnectorConfig config, String endPoint) {
      HttpConfigurable instance = HttpConfigurable.getInstance();

      try {
         // Asks the IDE's proxy settings which proxies apply to this endpoint and uses only the
         // first; an empty list leaves the config without a proxy.
         List<Proxy> proxies = instance.getOnlyBySettingsSelector().select(new URI(endPoint));
         if (proxies.isEmpty()) {
            return;
         }

         Proxy proxy = proxies.get(0);
         config.setProxy(proxy);
         if (instance.PROXY_AUTHENTICATION) {
            config.setProxyUsername(instance.getProxyLogin());
            config.setProxyPassword(instance.getPlainProxyPassword());
         }
      } catch (URISyntaxException ex) {
         // An unparseable endpoint is logged and the config is left without a proxy.
         LOG.error(ex);
      }

   }

   /**
    * Holds one lazily built connection of type T bound to the builder's session; subclasses supply
    * the constructor and the way to read a connection's session id.
    */
   private abstract class ConnectionDelegate<T> {
      private T myConnection;
      private String myServiceEndpoint;

      public void setServiceEndpoint(String serviceEndpoint) {
         this.myServiceEndpoint = serviceEndpoint;
      }

      public T getConnection() throws ConnectionException {
         // The builder's session is refreshed first, so the comparison below sees the current id.
         SFConnectionBuilder.this.connectIfNeed();
         // A new connection is built on first use or after a new login, such as after expiry or a
         // credentials change; otherwise the cached one is returned.
         if (this.myConnection == null || !StringUtil.equals(this.getSessionId(this.myConnection), SFConnectionBuilder.this.mySessionId)) {
            this.myConnection = this.createConnection(this.createConnectorConfig());
         }

         return this.myConnection;
      }

      private ConnectorConfig createConnectorConfig() {
         ConnectorConfig config = new ConnectorConfig();
         // No login happens here: the connection reuses the builder's session id against this
         // delegate's endpoint, with the same timeout and proxy rules as the login connection.
         config.setManualLogin(true);
         config.setServiceEndpoint(this.myServiceEndpoint);
         config.setSessionId(SFConnectionBuilder.this.mySessionId);
         int timeoutMSec = SFTimeoutManager.getInstance().getTimeoutMSec();
         config.setConnectionTimeout(timeoutMSec);
         config.setReadTimeout(timeoutMSec);
         SFConnectionBuilder.configureProxy(config, this.myServiceEndpoint);
         return config;
      }

      protected abstract T createConnection(ConnectorConfig config) throws ConnectionException;

      protected abstract String getSessionId(T connection);
   }
}
