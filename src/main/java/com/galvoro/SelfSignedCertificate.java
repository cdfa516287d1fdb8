/*
 * Builds a TLS context whose trust manager accepts only the one PEM certificate embedded in the
 * class. registerCertificate parses that text as X.509, puts it in an empty key store of the
 * platform's default type, derives trust managers from that store and gives them to a new TLS
 * context. Any failure along the way is logged and turned into null, so callers must check for
 * null before using the result.
 */
package com.galvoro;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Trust for the trial server, whose certificate is self-signed: an SSLContext that trusts only
 * the certificate held here.
 */
class SelfSignedCertificate {

	/**
	 * Used only by the log line in the catch block.
	 */
	private static final String TAG = "com.androidtrialvalidator.SelfSignedCertificate";

	/**
	 * PEM text: header and footer lines around newline-separated base64, the form that
	 * CertificateFactory's X.509 parser reads from the stream below.
	 */
	private static final String CERTIFICATE =
		"-----BEGIN CERTIFICATE-----\n" +
		"MIIDDTCCAfWgAwIBAgIIGvhh0SW9lHAwDQYJKoZIhvcNAQELBQAwIjEgMB4GA1UE\n" +
		"AxMXdHJpYWwtdmFsaWRhdG9yLmV4YW1wbGUwIBcNMjAwMTAxMDAwMDAwWhgPMjEx\n" +
		"OTEyMDgwMDAwMDBaMCIxIDAeBgNVBAMTF3RyaWFsLXZhbGlkYXRvci5leGFtcGxl\n" +
		"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAoSC40Fo90h98M8XnCDzl\n" +
		"n55HuEIE8YpGjzf9Nfos2rgKZ3ddFcLQpcGjgUHFunS+91bybd2NFc4xOg1BGQ5p\n" +
		"EapDji8XJdZONAFXJFWeo89ONoOIeYz9CySvu7uHDf2drmlsm4l1kQ/VorHhu5MW\n" +
		"hZztokjkSiZXe9MnCr29Ji69GK0vGKgXeAs/yGaqT3yO0LjvO2DfZaMrdKtYrWor\n" +
		"kTmUZGUF7DlpTIXR0tvXgSiZo/CzQeiTmy4IFrzeTBtIU9IUO2s1f2OiZftube+H\n" +
		"cy91Erf+Ov9DhDkJzmLwWXxxVKKtAD1mVaHikEK/j/1M9xaEX98xqHIVR6IYS7/9\n" +
		"qwIDAQABo0UwQzAdBgNVHQ4EFgQUOPQ7nxngeRCAMEDir1BKAYFQlEMwIgYDVR0R\n" +
		"BBswGYIXdHJpYWwtdmFsaWRhdG9yLmV4YW1wbGUwDQYJKoZIhvcNAQELBQADggEB\n" +
		"AESthTOz5jc6pj6b079mfj7J4ntVz+wt6rX8P+NZh1iEP1QOfyYY/yZvNlEKm96F\n" +
		"B0Z0Vxe/EgZZoFDfkuRPGATp5PmLdCxpqaIs+b1ibzR/Px1UxvMiBr1Ob3XAqXjR\n" +
		"rSJ8f8siQXBtV48n5iCRj8Nxtpk376chtIB6KCzDzGuVj0DvhHbO5BPDu3xkA8SX\n" +
		"/8f1S9QBstTKfueKKiBOWbG0kVt/N37Huo0duWqzrSC4AanVlugVJq8SwPHloUgI\n" +
		"tRfoio/QgvXfTDQFWGNmrvqNdCnQQWzq/nHxddYXGCHyKUD3uXcNfXiSkjXuRHd9\n" +
		"9U9eYFCReapEJJk2zgT5M+A=\n" +
		"-----END CERTIFICATE-----\n";

	/**
	 * Returns null when the context can't be built.
	 */
	public static SSLContext registerCertificate() {
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			// The PEM text is plain ASCII, so US-ASCII yields exactly its bytes; every Java
			// platform is required to support that charset.
			Certificate ca = cf.generateCertificate(new ByteArrayInputStream(CERTIFICATE.getBytes("US-ASCII")));

			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// A null stream and a null password create an empty, initialised store;
			// setCertificateEntry would throw KeyStoreException on a store that was never loaded.
			keyStore.load(null, null);
			keyStore.setCertificateEntry("trial-validator", ca);

			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// Trust managers built from this store accept only chains that lead to the stored
			// certificate; the system's CA list plays no part.
			tmf.init(keyStore);

			SSLContext context = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate is offered; a null SecureRandom lets
			// the provider use its default source.
			context.init(null, tmf.getTrustManagers(), null);
			return context;
		} catch (Exception e) {
			Log.e(TAG, "Could not build the SSL context: " + e.toString());
			// Parsing, key store and algorithm lookup failures all end here.
			return null;
		}
	}
}
