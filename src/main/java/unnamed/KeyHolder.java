package unnamed;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES session key holder
 * Encrypts and decrypts data in place with DES/ECB/NoPadding over the first 8 key bytes.
 */
public class KeyHolder
{
    /** Own copy of the key (16 bytes, only 0..7 are used) */
    private byte[] key;

    /**
     * Create with a copy of the key
     * @param key Key bytes
     */
    public KeyHolder(byte[] key)
    {
        setKey(key);
    }

    /**
     * Replace the key with a copy of the given bytes
     * @param key Key bytes
     */
    public void setKey(byte[] key)
    {
        // Cloned so later changes to the caller's array do not alter the key; a null key throws.
        this.key = key.clone();
    }

    /**
     * Get the key
     * @return Key bytes, null when no key is held
     */
    public byte[] getKey()
    {
        // Returns the held array itself, so writing to it changes the key.
        return key;
    }

    /**
     * Encrypt or decrypt in place; only whole 8-byte blocks are processed, a trailing partial block stays as it is
     * @param data Data
     * @param offset Offset
     * @param length Length
     * @param encrypt true to encrypt, false to decrypt
     */
    public void crypt(byte[] data, int offset, int length, boolean encrypt)
    {
        // Clipped to the end of data, then rounded down to whole blocks, which NoPadding needs:
        // length 21 gives 16 and leaves 5 bytes as they were.
        int n = Math.min(length, data.length - offset) & ~7;
        if (n <= 0)
        {
            return;
        }

        try
        {
            Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
            // A key shorter than 8 bytes fails here and surfaces as the IllegalStateException
            // below.
            des.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 8, "DES"));
            des.doFinal(data, offset, n, data, offset);
        }
        catch (Exception e)
        {
            throw new IllegalStateException("DES " + e.toString());
        }
    }
}
