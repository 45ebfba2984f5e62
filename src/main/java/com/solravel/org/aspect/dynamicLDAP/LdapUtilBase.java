package com.solravel.org.aspect.dynamicLDAP;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;
import netscape.ldap.util.ConnectionPool;

import org.apache.log4j.Logger;

public class LdapUtilBase {

	protected final static Logger log = Logger.getLogger(LdapUtilBase.class);

	/**
	 * Null until assigned from outside this class. While it is unset, getConnection and
	 * closeConnection throw NullPointerException.
	 */
	public static ConnectionPool CONNECTION_POOL;
	public static String USER_NAME = null;

	public static String PASSWORD = null;

	public static int MIN_CONN_SIZE = 5;

	public static int MAX_CONN_SIZE = 10;

	public static String HOST = null;

	public static int PORT = -1;

	public static String BASE_DN = null;

	public static String TOP_TITLE = null;

	public static String TOP_USER_MANAGE_GROUP_TITLE = null;

	/**
	 * Takes a connection from the pool and binds it as the system ldap user.
	 * 
	 * @return the bound connection
	 * @throws Exception
	 *             if the bind fails
	 */
	public static LDAPConnection getConnection() throws Exception {
		LDAPConnection conn = getConnectionPool().getConnection();
		// Caps each search at 20000 entries. It is set on every checkout, not once per pooled
		// connection.
		conn.setOption(LDAPConnection.SIZELIMIT, 20000);

		try {
			conn.authenticate(USER_NAME, PASSWORD);
		} catch (LDAPException e) {
			// Returns the connection to the pool before throwing, so a failed bind does not leave
			// it checked out.
			getConnectionPool().close(conn);
			String message = "Failed to authen the system ldap user";
			throw new Exception(message, e);
		}

		return conn;
	}

	/**
	 * Returns a connection to the pool (one that lost its link reconnects at its next bind).
	 * 
	 * @param conn
	 */
	public static void closeConnection(LDAPConnection conn) {
		// Lets callers close in a finally block even when getConnection threw and conn is still
		// null.
		if (conn == null) {
			return;
		}
		getConnectionPool().close(conn);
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
			System.out.println(LdapUtilBase.getConnection());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
