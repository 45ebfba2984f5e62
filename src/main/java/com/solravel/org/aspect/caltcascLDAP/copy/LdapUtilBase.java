/*
 * Holds LDAP settings and a shared connection pool in static fields, and hands out pooled
 * connections that are already bound as the configured system user. Callers take a connection from
 * getConnection and give it back through closeConnection.
 */
package com.solravel.org.aspect.caltcascLDAP.copy;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;
import netscape.ldap.util.ConnectionPool;

import org.apache.log4j.Logger;

public class LdapUtilBase {
	/**
	 * Has no initializer here, so it must be assigned before getConnection is called.
	 */
	public static ConnectionPool CONNECTION_POOL;
	protected final static Logger log = Logger.getLogger(LdapUtilBase.class);
	public static String USER_NAME = null;
	public static String PASSWORD = null;
	public static int MIN_CONN_SIZE = 5;
	public static int MAX_CONN_SIZE = 10;
	public static String HOST = null;
	public static int PORT = -1;
	public static String BASE_DN = null;
	public static String TOP_TITLE = null;
	public static String TOP_USER_MANAGE_GROUP_TITLE = null;

	public LdapUtilBase() {
	}

	public static LDAPConnection getConnection() throws Exception {
		LDAPConnection conn = getConnectionPool().getConnection();
		// Caps every search on this connection at 20000 entries.
		conn.setOption(LDAPConnection.SIZELIMIT, 20000);

		try {
			conn.authenticate(LdapUtilBase.USER_NAME,
					LdapUtilBase.PASSWORD);
		} catch (LDAPException e) {
			// Returns the connection to the pool before wrapping the bind failure, so a failed
			// bind does not hold a pooled connection.
			getConnectionPool().close(conn);
			String message = "Failed to authen the system ldap user";
			throw new Exception(message, e);
		}

		return conn;
	}

	public static void closeConnection(LDAPConnection conn) {
		// Ignores null, so callers can call this in a finally block even when getConnection threw.
		if (conn != null) {
			LdapUtilBase.getConnectionPool().close(conn);
		}
	}

	protected static ConnectionPool getConnectionPool() {
		return CONNECTION_POOL;
	}

	public static void debug(Object message) {
		if (log.isDebugEnabled()) {
			log.debug(message);
		}
	}

	public static void main(String[] args) {
		try {
			System.out.println(getConnection());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
