package unnamed;

import java.io.InputStream;
import java.math.BigInteger;

/**
 * Cryptograph management class
 * Process public key encryption, data decryption, etc.
 */
public class CipherManager 
{
    /** RSA encryption object */
    public PaddedRsaCipher cipher;

    /** Key holder */
    public KeyHolder keyHolder;
    
    /** XOR Cryptograph buffer (128-bit: 16 bytes) */
    private byte[] xorBuffer = new byte[16];
    
    /**
     * Loading public key
     */
    private void loadPublicKey()
    {
        // These bytes are read big-endian as a signed BigInteger; the leading byte is positive, so
        // the exponent stays positive.
        byte[] exponent = new byte[3];
        byte[] modulus = new byte[64]; // Modulus: 512-bit
        exponent[0] = 0x01;
        exponent[1] = 0x00;
        exponent[2] = 0x01;

        InputStream inputStream = Facade.openAsset("/pubkey.png");
        byte[] buffer = new byte[600];

        try
        {
            inputStream.read(buffer);
            System.arraycopy(buffer, 194, modulus, 0, 64);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            inputStream.close();
        }
        catch (Exception ex2)
        {
            // ignored
        }
        cipher = new PaddedRsaCipher();
        // The modulus is read with signum 1, so a leading byte of 0x80 or more still gives a
        // positive value.
        cipher.init(true, new BigInteger(1, modulus), new BigInteger(exponent));
    }

    /**
     * Get crytograph object.
     * @return Cryptor
     */
    public PaddedRsaCipher getCipher()
    {
        // The cipher is built on first use and reused afterwards.
        if (null == cipher) 
        {
            loadPublicKey();
        }

        return cipher;
    }

    /**
     * Save the DES key
     * @param force Not used
     */
    public void saveDesKey(boolean force)
    {
        try
        {
            // With no holder, or a holder whose key is null, the stored record is deleted instead
            // of saved.
            if (null == keyHolder)
            {
                clearKey();
            }
            else
            {
                byte[] data = keyHolder.getKey();

                if (null == data)
                {
                    clearKey();
                }
                else
                {
                    RecordBuffer.saveRecords("DesKey", data, 0, data.length);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Set the DES key
     * @param data Data
     */
    public void setKeyBytes(byte[] data)
    {
        // Null or arrays shorter than 16 bytes are ignored, leaving any current key unchanged.
        if (null != data && data.length >= 16)
        {
            if (null == keyHolder)
            {
                keyHolder = new KeyHolder(data);
            }
            else
            {
                keyHolder.setKey(data);
            }
        }
    }

    /**
     * Process data with the RSA cipher
     * @param data Data
     * @param offset Offset
     * @param length Length
     * @return Processed data
     */
    public byte[] encrypt(byte[] data, int offset, int length)
    {
        return getCipher().padBlock(data, offset, length);
    }

    /**
     * Buffer XOR in reusable buffer area
     * @param data Data
     * @param offset Offset position
     * @param length Data length
     */
    public void xorInto(byte[] data, int offset, int length)
    {
        if (null == xorBuffer || xorBuffer.length < 16)
        {
            xorBuffer = new byte[16];
        }

        // Cleared first so the result depends only on this call's data.
        for (int i = 0; i < 16; i++)
        {
            xorBuffer[i] = 0;
        }

        // Bytes fold into 16 slots cyclically: byte i goes to slot i % 16, so with 20 bytes slots
        // 0 to 3 each receive two bytes.
        for (int i = 0; i < length; i++)
        {
            xorBuffer[i % 16] = (byte)(xorBuffer[i % 16] ^ data[offset + i]);
        }
    }

    /**
     * Judging whether the key exists
     * @return Logic value
     */
    public boolean hasKey()
    {
        return null == keyHolder || null == keyHolder.getKey() ? false : true;
    }

    /**
     * Use the XOR buffer as the key
     */
    public void applyXorBuffer()
    {
        // The buffer is always 16 bytes, so it passes the length check in setKeyBytes.
        setKeyBytes(xorBuffer);
    }

    /**
     * Clear the key
     */
    public void clearKey()
    {
        // Removes the persisted record and the in-memory holder together.
        RecordBuffer.deleteRecords("DesKey");
        keyHolder = null;
    }
}
