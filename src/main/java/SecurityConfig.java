import java.math.BigInteger;

/**
 * The server's public RSA key that encrypts the login block.
 */
public class SecurityConfig {
	static BigInteger modulus;
	static BigInteger exponent;

	SecurityConfig() throws Throwable {
		throw new Error();
	}
}
