/*
 * Checked exception the key and signature helpers throw, often wrapping the underlying
 * cryptographic failure as its cause.
 */
package com.cysavia.nativeextension.plugins.services.SignatureSupport;

public class EncryptionException extends Exception {
	
	public EncryptionException() {
		
	}
	
	public EncryptionException(String message) {
		super(message);
	}

	public EncryptionException(String message, Throwable cause) {
		super(message, cause);
		
	}

}
