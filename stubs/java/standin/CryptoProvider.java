package standin;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

/**
 * Stand-in for the "Crypto" SecureRandom provider that Android's platform dropped: its SHA1PRNG
 * hands on to the JDK's SHA1PRNG, which is deterministic once seeded. Registered for the JVM through
 * a java.security properties file.
 */
public final class CryptoProvider extends Provider {
    public CryptoProvider() {
        super("Crypto", "1.0", "SHA1PRNG handed on to the JDK's SUN provider");
        put("SecureRandom.SHA1PRNG", Sha1Prng.class.getName());
    }

    public static final class Sha1Prng extends SecureRandomSpi {
        private final SecureRandom random;

        public Sha1Prng() throws NoSuchAlgorithmException, NoSuchProviderException {
            random = SecureRandom.getInstance("SHA1PRNG", "SUN");
        }

        @Override
        protected void engineSetSeed(byte[] seed) {
            random.setSeed(seed);
        }

        @Override
        protected void engineNextBytes(byte[] bytes) {
            random.nextBytes(bytes);
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            return random.generateSeed(numBytes);
        }
    }
}
