/*
 * Checks SFConnectionBuilder against an org server, OrgStandIn, that is started once for the class
 * from the sample project's src directory. The tests cover login, the service endpoints derived
 * from the login result, how password and token are combined, and keeping the session until it
 * times out or the credentials change. The server accepts one username, with the password and
 * token joined as one credential. Each test builds an account whose login URL points at the
 * server's port.
 */
package com.norvadex.salesforce.cloud.connection;

import com.norvadex.apex.ide.project.auth.SFAccount;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.soap.tooling.sobject.ApexClass;
import com.sforce.soap.tooling.sobject.SObject;
import host.SampleProject;
import orgstandin.OrgStandIn;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SFConnectionBuilderTest {
    /**
     * Shared by every test; startOrg starts it before the first test and stopOrg stops it after
     * the last.
     */
    private static OrgStandIn ourOrg;
    /**
     * The port returned by start(0), built into each login URL below.
     */
    private static int ourPort;

    @BeforeAll
    static void startOrg() throws Exception {
        // The third argument equals the password and the token that the tests pass to account,
        // joined in that order.
        ourOrg = new OrgStandIn(new File(SampleProject.dir(), "src"), "dev@acme.org", "s3cretTOK", "acme");
        ourPort = ourOrg.start(0);
    }

    @AfterAll
    static void stopOrg() {
        ourOrg.stop();
    }

    /**
     * Only the login URL, the password and the token vary between tests; the token may be null.
     */
    private static SFAccount account(String loginUrl, String password, String token) {
        SFAccount account = new SFAccount("Dev");
        account.setUsername("dev@acme.org");
        account.setPassword(password);
        account.setToken(token);
        account.setLoginUrl(loginUrl);
        return account;
    }

    @Test
    void endpointsComeFromTheLoginResult() throws Exception {
        SFConnectionBuilder builder = new SFConnectionBuilder(account("http://localhost:" + ourPort + "/", "s3cret", "TOK"));
        builder.connect();

        // The instance URL keeps the server's port.
        assertEquals("http://localhost:" + ourPort, builder.getInstanceUrl());
        String partner = builder.getPartnerConnection().getConfig().getServiceEndpoint();
        assertTrue(partner.startsWith("http://localhost:" + ourPort + "/services/Soap/u/40.0/"), partner);
        assertTrue(builder.getMetadataConnection().getConfig().getServiceEndpoint().contains("/services/Soap/m/"));
        // The Apex API endpoint is the partner endpoint with its /u/ segment replaced by /s/.
        assertEquals(partner.replace("/u/", "/s/"), builder.getApexAPIConnection().getConfig().getServiceEndpoint());
        // The Tooling endpoint is the partner one with /T/: the org answers Tooling queries only there.
        SObject[] records = builder.getToolingConnection().query("SELECT Id, Name FROM ApexClass").getRecords();
        assertTrue(records.length > 0 && records[0] instanceof ApexClass);
    }

    @Test
    void loginUrlWithoutSlashAndTokenAppendedToPassword() throws Exception {
        // Both of these logins succeed: a login URL without a trailing slash, and a password that
        // already ends with the token while the token is null.
        new SFConnectionBuilder(account("http://localhost:" + ourPort, "s3cret", "TOK")).connect();
        new SFConnectionBuilder(account("http://localhost:" + ourPort + "/", "s3cretTOK", null)).connect();
        // The password without its token is refused with a ConnectionException from the SOAP
        // layer.
        assertThrows(com.sforce.ws.ConnectionException.class,
                () -> new SFConnectionBuilder(account("http://localhost:" + ourPort + "/", "s3cret", null)).connect());
    }

    @Test
    void logsInAgainOnlyAfterTheSessionTimeout() throws Exception {
        SFConnectionBuilder builder = new SFConnectionBuilder(account("http://localhost:" + ourPort + "/", "s3cret", "TOK"));
        // No connect call comes first: getSessionId logs in on first use.
        String first = builder.getSessionId();
        PartnerConnection connection = builder.getPartnerConnection();
        // Repeated calls return the same session id and the same partner connection object until
        // the session expires.
        assertEquals(first, builder.getSessionId());
        assertSame(connection, builder.getPartnerConnection());

        // Reflection moves the private myNextLogin time into the past, so the session counts as
        // expired without waiting for the timeout.
        Field nextLogin = SFConnectionBuilder.class.getDeclaredField("myNextLogin");
        nextLogin.setAccessible(true);
        nextLogin.setLong(builder, System.currentTimeMillis() - 1);
        assertTrue(builder.isSessionIdExpired());

        // Once expired, the next call logs in again; the partner connection is rebuilt and carries
        // the new session id in its header.
        String second = builder.getSessionId();
        assertNotEquals(first, second);
        PartnerConnection rebuilt = builder.getPartnerConnection();
        assertNotSame(connection, rebuilt);
        assertEquals(second, rebuilt.getSessionHeader().getSessionId());
    }

    @Test
    void logsInAgainWhenTheCredentialsChange() throws Exception {
        SFAccount account = account("http://localhost:" + ourPort + "/", "s3cret", "TOK");
        SFConnectionBuilder builder = new SFConnectionBuilder(account);
        builder.getSessionId();

        // The builder keeps a reference to this account, so the changed password is used by the
        // next login.
        account.setPassword("nope");
        SFConnectionException e = assertThrows(SFConnectionException.class, builder::getSessionId);
        assertTrue(e.getMessage().contains("INVALID_LOGIN"), e.getMessage());
        // the old account's session is not reused after the failed login
        assertThrows(SFConnectionException.class, builder::getSessionId);
    }
}
