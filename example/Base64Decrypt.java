import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The caller's decrypt class, named by decryptedClass in example/ipu-nosql.xml.
 */
public class Base64Decrypt {
	public String decrypt(String cipher) {
		// Base64.getDecoder throws IllegalArgumentException when the text is not valid Base64.
		return new String(Base64.getDecoder().decode(cipher), StandardCharsets.UTF_8);
	}
}
