/*
 * Holds the login key pair, loaded once through StandInLogin.keys(). loadOrCreate reads the three
 * decimal values, or generates a 1024-bit pair and stores it when the file is absent. A file
 * lacking any value fails with an IOException instead of being replaced.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Properties;

/**
 * The stand-in server's RSA key pair for the login block. It lives in the file named by -Drsa.file
 * (default rsa.properties in the working folder): decimal values under modulus and exponent (the
 * public part, which the client reads from the same file) and private.exponent (read only here).
 * A pair is made and written at the first start, when the file does not exist yet.
 */
class StandInLoginKeys {

	static final int BITS = 1024;

	final BigInteger modulus;
	final BigInteger exponent;
	final BigInteger privateExponent;

	StandInLoginKeys(BigInteger modulus, BigInteger exponent, BigInteger privateExponent) {
		this.modulus = modulus;
		this.exponent = exponent;
		this.privateExponent = privateExponent;
	}

	static StandInLoginKeys loadOrCreate() throws IOException {
		File file = new File(System.getProperty("rsa.file", "rsa.properties"));
		Properties properties = new Properties();
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			}
			String modulus = properties.getProperty("modulus");
			String exponent = properties.getProperty("exponent");
			String privateExponent = properties.getProperty("private.exponent");
			if (modulus == null || exponent == null || privateExponent == null) {
				throw new IOException(file + " lacks modulus, exponent or private.exponent");
			}
			System.out.println("RSA key pair read from " + file.getAbsolutePath());
			return new StandInLoginKeys(new BigInteger(modulus.trim()), new BigInteger(exponent.trim()),
					new BigInteger(privateExponent.trim()));
		}
		KeyPairGenerator generator;
		try {
			generator = KeyPairGenerator.getInstance("RSA");
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		generator.initialize(BITS);
		java.security.KeyPair pair = generator.generateKeyPair();
		RSAPublicKey publicKey = (RSAPublicKey) pair.getPublic();
		RSAPrivateKey privateKey = (RSAPrivateKey) pair.getPrivate();
		properties.setProperty("modulus", publicKey.getModulus().toString());
		properties.setProperty("exponent", publicKey.getPublicExponent().toString());
		properties.setProperty("private.exponent", privateKey.getPrivateExponent().toString());
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, "login RSA key pair of the stand-in server (the client reads modulus and exponent)");
		}
		System.out.println("RSA key pair made and written to " + file.getAbsolutePath());
		return new StandInLoginKeys(publicKey.getModulus(), publicKey.getPublicExponent(), privateKey.getPrivateExponent());
	}

	/** The client sends plain.modPow(exponent, modulus) as a signed big-endian integer. */
	byte[] decrypt(byte[] block) {
		return new BigInteger(block).modPow(privateExponent, modulus).toByteArray();
	}
}
