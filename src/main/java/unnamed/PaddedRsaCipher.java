/*
 * Raw RSA modular exponentiation over byte blocks, with a type-2 padding helper. init sets the
 * modulus, exponent and direction. Block sizes come from the modulus byte length. processBlock
 * reads the block as an unsigned big-endian number, raises it to e mod n and fits the bytes to the
 * output size.
 */
package unnamed;

import java.math.BigInteger;
import java.security.SecureRandom;

public class PaddedRsaCipher
{
  private static final SecureRandom RANDOM = new SecureRandom();

  private BigInteger n;
  private BigInteger e;
  private boolean forEncryption;

  public int getInputBlockSize()
  {
    int bitSize = n.bitLength();
    // A 1024-bit modulus gives (1024+7)/8 = 128, so the input is 127 bytes when encrypting and 128
    // when decrypting.
    return forEncryption ? (bitSize+7)/8-1 : (bitSize+7)/8;
  }

  public void init(boolean forEncryption, BigInteger modulus, BigInteger exponent)
  {
    n = modulus;
    e = exponent;
    this.forEncryption = forEncryption;
  }

  public byte[] processBlock(byte[] in, int offset, int length)
  {
    if (length > (getInputBlockSize() + 1)) { return null; }
    if (length == (getInputBlockSize() + 1) && (in[offset] & 0x80) != 0) { return null; }
		
    byte[] block;
		
    if (offset != 0 || length != in.length) {
      block = new byte[length];
      System.arraycopy(in, offset, block, 0, block.length);
    } else {
      block = in;
    }
				
    BigInteger input = new BigInteger(1, block);
    BigInteger result = input.modPow(e, n);
    byte[] output = result.toByteArray();
		  
    if (forEncryption) {
      // toByteArray adds a zero sign byte when the top bit is set, which is stripped here; shorter
      // results are left-padded with zeros.
      if (output[0] == 0 && output.length > getOutputBlockSize()) {
	byte[] temp = new byte[output.length - 1];
	System.arraycopy(output, 1, temp, 0, temp.length);
	output = temp;
      }
      else if( output. length < getOutputBlockSize() ) {
	byte [] temp = new byte[getOutputBlockSize()];
	System.arraycopy(output, 0, temp, temp.length- output.length, output.length);
	output = temp;
      }
    } else {
      if (output[0] == 0) {
	byte[] temp = new byte[output.length - 1];
	System.arraycopy(output, 1, temp, 0, temp.length);
	output = temp;
      }
    }
		  
    return output;
  }

  public int getOutputBlockSize()
  {
    int bitSize = n.bitLength();
    return forEncryption ? (bitSize+7)/8 : (bitSize+7)/8-1;
  }

  // Builds a 64-byte block 00 02 <random nonzero filler bytes> 00 <data> and processes it.
  public byte[] padBlock(byte[] data, int offset, int length)
  {
    byte[] in = new byte[256];
    if(length + 11 > 64)
      {
	return null;
      }
    in[0] = 0x0;
    in[1] = 0x02;

    int i;
    // Each filler byte is 1..255; for length 10, filler fills 2..52, a zero goes at 53 and the
    // data at 54..63.
    for(i=2; i< 64 - length-1; i++) {
      in[i] = (byte) (RANDOM.nextInt(255) + 1);
    }
		  
    in[i] = 0x0;
		  
    System.arraycopy(data, offset, in, i+1, length);
		  
    return processBlock(in, 0, 64);
  }
}
