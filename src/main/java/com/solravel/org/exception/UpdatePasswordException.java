/*
 * Checked password-update exception whose single constructor hands its message straight to
 * Exception.
 */
package com.solravel.org.exception;

public class UpdatePasswordException extends Exception {
	public UpdatePasswordException(String msg) {
		super(msg);
	}
}
