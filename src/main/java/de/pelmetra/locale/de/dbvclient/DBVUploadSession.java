/*
 * Lazily created singleton that remembers DBV passwords per user name while the program runs,
 * keeping them AES-encrypted in a map. Key and IV are generated once, when the instance is
 * created. cachePassword encrypts, stores and records the last user; getPassword decrypts, or
 * returns null when nothing usable is stored. If AES key generation is unavailable, key stays
 * null, so passwords are neither stored nor returned and only lastUser is updated.
 */
package de.pelmetra.locale.de.dbvclient;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Stellt das Passwortmanagement für einen DBV-Upload bereit.
 */
public class DBVUploadSession {
    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";

    private static DBVUploadSession session;

    public static DBVUploadSession getSession() {
        if (session == null)
            session = new DBVUploadSession();
        return session;
    }

    // nur Singleton
    private transient Map<String, String> passwords = new HashMap<>();
    private String lastUser;

    private final SecretKey key;
    private final IvParameterSpec ivSpec;

    /**
     * On NoSuchAlgorithmException, both final fields are set to null and the constructor returns
     * early; cachePassword and getPassword detect this through key == null.
     */
    private DBVUploadSession() {
        KeyGenerator keyGen;
        try {
            keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(256);
        } catch (NoSuchAlgorithmException e) {
            key = null;
            ivSpec = null;
            return;
        }
        key = keyGen.generateKey();
        // 16 bytes matches the AES block size that CBC requires for its IV; this one IV is used
        // for every password.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        ivSpec = new IvParameterSpec(iv);
    }

    private String encrypt(String text) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
        // Text is turned into bytes with the platform default charset, the same one decrypt uses
        // to rebuild the string.
        byte[] cipherText = cipher.doFinal(text.getBytes());
        // Base64 turns the cipher bytes into a String that can be kept in the map.
        return Base64.getEncoder().encodeToString(cipherText);
    }

    private String decrypt(String text) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
        byte[] plainText = cipher.doFinal(Base64.getDecoder().decode(text));
        return new String(plainText);
    }

    public String getLastUser() {
        return lastUser;
    }

    public void cachePassword(String user, char[] password) {
        lastUser = user;
        // If encryption fails, the entry is removed, so getPassword then returns null instead of
        // an older password.
        if (key != null)    try {
            passwords.put(user, encrypt(new String(password)));
        } catch (GeneralSecurityException e) {
            passwords.remove(user);
        }
    }

    /**
     * Returns null for an unknown user, a missing key, or a failed decryption.
     */
    public String getPassword(String user) {
        if (key != null) {
            String encryptedPassword = passwords.get(user);
            if (encryptedPassword != null) try {
                return decrypt(encryptedPassword);
            } catch (GeneralSecurityException e) {
                return null;
            }
        }
        return null;
    }
}
