/*
 * Turns strings into Base64 ciphertext and back, and hashes strings to hex MD5. The public string
 * methods handle UTF-8 and Base64 and pass the work to private byte-array methods. Those methods
 * derive one fixed AES key and IV from PASSWORD with PBKDF2 on every call. Before encryption the
 * plain bytes are interleaved with the MD5 of the current time to the second, and after decryption
 * removeSalt drops those 16 digest bytes again, so mergeArrays and removeSalt must keep the same
 * layout. Every caught failure is printed and becomes a null result.
 */
package com.zalreza.hubpharm.helper;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.ArrayUtils;

public class EncryptionHelper {
	/**
	 * PASSWORD is both the PBKDF2 password and its salt, so encrypt and decrypt derive the same
	 * key and IV; changing it makes earlier ciphertext unreadable.
	 */
	private static final String PASSWORD = "ENCRYPTION_PASSWORD_PLACEHOLDER";

	/**
	 * Returns null for null input or when byte encryption fails. Base64.DEFAULT breaks lines at 76
	 * characters and adds a trailing newline, which decode with the same flag accepts.
	 */
	public static String encrypt(String input) {
		String result = null;
		if (input != null) {
			try {
				byte[] encryptedData = encrypt(input.getBytes("UTF-8"));
				if (encryptedData != null) {
					result = Base64.encodeToString(encryptedData, Base64.DEFAULT);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static String decrypt(String input) {
		String result = null;

		if (input != null) {
			try {
				// Base64.decode throws IllegalArgumentException on malformed input; it is not
				// among the caught exceptions and so reaches the caller.
				byte[] decodedData = Base64.decode(input, Base64.DEFAULT);
				byte[] decryptedData = decrypt(decodedData);
				if (decryptedData != null)
					result = new String(decryptedData, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Gives 32 lower-case hex digits for any non-null string, and null for null.
	 */
	public static String md5(String input) {
		String result = null;

		if (input != null) {

			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				byte[] digest = md.digest(input.getBytes("UTF-8"));
				result = bytesToHexString(digest);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking gives a value from 0 to 255, so each byte becomes exactly two digits: -1
			// gives "ff" and 10 gives "0a".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static byte[] encrypt(byte[] input) {
		byte[] result = null;
		if (input != null) {
			try {
				// The timestamp has second resolution, so the same text encrypted in different
				// seconds carries a different 16-byte digest and gives different ciphertext.
				String currentDateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
				MessageDigest md = MessageDigest.getInstance("MD5");
				byte[] digest = md.digest(currentDateTime.getBytes("UTF-8"));

				byte[] mergedBytes = mergeArrays(input, digest);
				SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
				// 1000 iterations yield 256 bits, which is 32 bytes: the first 16 become the
				// AES-128 key and the last 16 the CBC IV. decrypt must use the same parameters.
				PBEKeySpec spec = new PBEKeySpec(PASSWORD.toCharArray(), PASSWORD.getBytes("UTF-8"), 1000, 256);
				Key secretKey = factory.generateSecret(spec);
				byte[] key = ArrayUtils.subarray(secretKey.getEncoded(), 0, 16);
				byte[] iv = ArrayUtils.subarray(secretKey.getEncoded(), 16, 32);

				SecretKeySpec secretSpec = new SecretKeySpec(key, "AES");
				IvParameterSpec ivSpec = new IvParameterSpec(iv);
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, secretSpec, ivSpec);
				// PKCS5 padding rounds up to whole 16-byte blocks, so a 2-byte input merges to 18
				// bytes and encrypts to 32.
				byte[] cryptoText = cipher.doFinal(mergedBytes);
				result = cryptoText;
			} catch (InvalidKeySpecException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private static byte[] decrypt(byte[] input) {
		byte[] result = null;
		if (input != null) {
			try {
				SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
				PBEKeySpec spec = new PBEKeySpec(PASSWORD.toCharArray(), PASSWORD.getBytes("UTF-8"), 1000, 256);
				Key secretKey = factory.generateSecret(spec);
				byte[] key = ArrayUtils.subarray(secretKey.getEncoded(), 0, 16);
				byte[] iv = ArrayUtils.subarray(secretKey.getEncoded(), 16, 32);

				SecretKeySpec secretSpec = new SecretKeySpec(key, "AES");
				IvParameterSpec ivSpec = new IvParameterSpec(iv);
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, secretSpec, ivSpec);
				byte[] plainText = cipher.doFinal(input);
				// Decryption gives back the merged layout, not the original text, so the digest
				// bytes are removed here.
				plainText = removeSalt(plainText);
				result = plainText;
			} catch (InvalidKeySpecException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Alternates one byte from each array while both last, then appends the rest of the longer
	 * one. Input "abc" with digest d0..d15 gives a d0 b d1 c d2 d3 … d15, 19 bytes in all.
	 */
	private static byte[] mergeArrays(byte[] input, byte[] digest) {
		List<Byte> resultTemp = new ArrayList<>();
		for (int index = 0; index < input.length || index < digest.length; index++) {
			if (index < input.length)
				resultTemp.add(input[index]);
			if (index < digest.length)
				resultTemp.add(digest[index]);
		}
		return ArrayUtils.toPrimitive(resultTemp.toArray(new Byte[resultTemp.size()]));
	}

	private static byte[] removeSalt(byte[] input) {
		// Merged data always contains the 16 digest bytes, so anything shorter cannot come from
		// encrypt and is returned unchanged.
		if (input.length < 16) {
			return input;
		} else {
			List<Byte> resultTemp = new ArrayList<>();
			// An n-byte text merges to n+16 bytes, with the text at the even indices 0 to 2n-2.
			// For 2 bytes the length is 18, and the loop reads indices 0 and 2.
			if (input.length <= 32) {
				// Below 16 bytes of text, the salt's tail follows the interleaved pairs.
				for (int index = 0; index < 2 * (input.length - 16); index += 2) {
					resultTemp.add(input[index]);
				}
			} else {
				// For more than 16 text bytes, the first 32 bytes are text/digest pairs with the
				// text at even indices, and everything from index 32 on is text. Example: 20 text
				// bytes merge to 36, giving 16 bytes from the pairs plus 4 from the tail.
				for (int index = 0; index < 32; index += 2) {
					resultTemp.add(input[index]);
				}
				for (int index = 32; index < input.length; index++) {
					resultTemp.add(input[index]);
				}
			}
			return ArrayUtils.toPrimitive(resultTemp.toArray(new Byte[resultTemp.size()]));
		}
	}
}
