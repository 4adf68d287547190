/*
 * Reads a BigInteger modulus and exponent from a properties file into static fields. load must run
 * before either field is read.
 */
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Properties;

/**
 * The server's public RSA key that encrypts the login block. It is read from the file named by the
 * setting rsa.file (default rsa.properties in the working folder; keys modulus and exponent, in
 * decimal), the file the server writes its key pair to.
 */
public class SecurityConfig {
	static BigInteger modulus;
	static BigInteger exponent;

	/**
	 * Always throws, so no instance is ever made.
	 */
	SecurityConfig() throws Throwable {
		throw new Error();
	}

	// Reads the key; both stay null while the file is missing or unreadable.
	static void load() {
		try (InputStream in = new FileInputStream(System.getProperty("rsa.file", "rsa.properties"))) {
			Properties keys = new Properties();
			keys.load(in);
			// Both values are parsed before either field is set, so a bad exponent never leaves
			// half a key; a missing property fails on trim and ends in the catch.
			BigInteger newModulus = new BigInteger(keys.getProperty("modulus").trim());
			BigInteger newExponent = new BigInteger(keys.getProperty("exponent").trim());
			modulus = newModulus;
			exponent = newExponent;
		} catch (Exception e) {
			modulus = null;
			exponent = null;
		}
	}
}
