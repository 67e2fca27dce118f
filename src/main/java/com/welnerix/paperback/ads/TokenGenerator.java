package com.welnerix.paperback.ads;

import com.welnerix.paperback.AppContext;

import java.util.zip.CRC32;

/**
 * Builds a token from the app's package name and CRC32 hashes of a seed string.
 */
public final class TokenGenerator
{
    /**
     * Returns the package name, followed by the hex CRC32 of the seed, followed by the
     * octal CRC32 of that hex value joined with the reversed seed.
     * @param inSeed A string containing the seed value to use for the Hash
     * @return The generated token
     */
    public static String generateToken(String inSeed)
    {
        String rev = new StringBuilder(inSeed).reverse().toString();
        // The hex CRC of the seed is reused in the middle of the token on the next lines.
        String seed = Long.toHexString(computeCrc(inSeed));
        String result = Long.toOctalString(computeCrc(seed + rev));
        // Example layout: package name, then the hex digits (up to 8), then the octal digits (up
        // to 11); the parts have no separator.
        result = AppContext.context.getPackageName() + Long.toHexString(computeCrc(inSeed)) + result;

        return result;
    }

    /**
     * Computes the CRC32 of the string's bytes.
     * @param in A string containing the seed
     * @return The CRC32 value
     */
    private static long computeCrc(String in)
    {
        CRC32 crc = new CRC32();
        crc.reset();
        // Uses the platform default charset, so non-ASCII seeds may hash differently on other
        // charsets.
        crc.update(in.getBytes());
        return crc.getValue();
    }
}
