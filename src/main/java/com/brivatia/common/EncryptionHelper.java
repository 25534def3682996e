/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, deriving the key from a
 * caller's string. Both public methods go through getCipher, which hashes the key and builds an
 * identically configured cipher, so data can only be read back with the same key string.
 */
package com.brivatia.common;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * * EncryptionHelper
 * Basic helper class to encrypt and decrypt messages *
 * 
 */
public class EncryptionHelper {

    /**
     * Builds Cipher object
     * @param key security key
     * @param mode same as opmode mentioned in Cipher
     * @return Cipher object
     * @throws GeneralSecurityException
     */
    private Cipher getCipher(String key, int mode) throws GeneralSecurityException {
        byte[] bytes = null;
        try {
            bytes = hashTheKey(key);
        } catch (UnsupportedEncodingException e) {
            // The encoding error is wrapped so that callers only ever handle
            // GeneralSecurityException.
            throw new GeneralSecurityException(e);
        }
        // The MD5 digest is always 16 bytes, so the cipher uses a 128-bit AES key whatever the
        // length of the key string.
        SecretKeySpec aesKey = new SecretKeySpec(bytes, "AES");
        // Both modes build the same 16-byte IV here, which is what lets decryptFromAES reverse
        // encryptToAES.
        byte[] iv = new byte[16];
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec ivParams = new IvParameterSpec(iv);
        cipher.init(mode, aesKey, ivParams);
        return cipher;
    }

    /**
     * Converts the plain text to encrypted text
     * @param plain
     * @param key
     * @return The encrypted message as byte array
     * @throws GeneralSecurityException
     */
    public byte[] encryptToAES(String plain, String key) throws GeneralSecurityException {
        Cipher cipher = getCipher(key, Cipher.ENCRYPT_MODE);
        // The plaintext bytes and the decrypted text both use the platform default charset, while
        // the key is hashed as UTF-8.
        return cipher.doFinal(plain.getBytes());
    }

    /**
     * Converts the encrypted text to plain text message
     * @param encrypted
     * @param key
     * @return The plain text message 
     * @throws GeneralSecurityException
     */
    public String decryptFromAES(byte[] encrypted, String key) throws GeneralSecurityException {
        Cipher cipher = getCipher(key, Cipher.DECRYPT_MODE);
        return new String(cipher.doFinal(encrypted));
    }

    private static byte[] hashTheKey(String theKey) throws GeneralSecurityException,
            UnsupportedEncodingException {
        MessageDigest digester = MessageDigest.getInstance("MD5");
        digester.update(theKey.getBytes("UTF-8"));
        return digester.digest();
    }
    
}
