/*
 * Checked login-failure exception whose single constructor hands its message straight to
 * Exception.
 */
package com.solravel.org.exception;

/**
 * 登录异常
 *
 */
public class LoginException extends Exception {

	public LoginException(String msg) {
		super(msg);
	}
}
