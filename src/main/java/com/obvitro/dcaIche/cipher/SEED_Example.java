/*
 * Interactive demo that reads one line from standard input, encrypts it with a SEED Cipher under
 * the date-based key, decrypts the result with the same object, and prints each stage as text and
 * hex. Nothing here sets the mode or padding, so both are whatever the SEED instance holds. Any
 * exception, including the null from readLine at end of input, is caught and printed.
 */
package com.obvitro.dcaIche.cipher;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class SEED_Example {

	public static void main(String[] args) {

		try {

			System.out.println("------------------------------------------------");

			System.out.println("  SEED(ECB Mode) Examples used in PKCS5Padding  ");

			System.out.println("------------------------------------------------\n");

			Cipher cipher = new SEED();

			InputStreamReader inStreamReader = new InputStreamReader(System.in);

			BufferedReader stdin = new BufferedReader(inStreamReader);

			System.out.println("Initializing the KeyGenerator...");

			SEEDKeyGenerator keyGenerator = new SEEDKeyGenerator();

			keyGenerator.engineInit();

			System.out.println("Generating SecretKey...");

			byte secretKey[] = keyGenerator.engineGenerateKey();

			// Concatenating a byte array prints its type and hash code, not its contents; debug
			// prints the bytes.
			System.out.println("SecretKey ==> " + secretKey );

			System.out.println("SecretKey length = " + secretKey.length );

			System.out.print("\nEnter the message to encrypt : ");

			byte inputMessage[] = stdin.readLine().getBytes();

			System.out.println("The Inputed Message(byte)  : " + inputMessage );

			System.out.println("The Inputed Message(string): "+ new String(inputMessage));

			System.out.println("initialize the Cipher in encryption mode");

			cipher.init (Cipher.ENCRYPT_MODE, secretKey);

			debug("The inputed Message(hexadecimal): ", inputMessage);

			byte encryptedMessage[] = cipher.doFinal(inputMessage);

			System.out.println("The Encrypted message(String): " + new String (encryptedMessage));

			System.out.println("The Encrypted message.length = " + encryptedMessage.length);

			debug("The Encrypted message: ", encryptedMessage);

			System.out.println("initialize the Cipher in decryption mode");

			// Re-init switches the same object to decryption and, through reset, restarts the
			// chaining from the key-derived IV.
			cipher.init(Cipher.DECRYPT_MODE, secretKey);

			byte recoveredMessage[] = cipher.doFinal(encryptedMessage);

			System.out.println("The Decrypted message(String): " + new String (recoveredMessage));

			System.out.println("The Decrypted message length = " + recoveredMessage.length);

			debug("The Decrypted message: ", recoveredMessage);

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * Prints each byte as two hex digits: masking with 255 maps negative bytes into 0..255, and
	 * values 0 to 15 get a leading zero. For example, 10 prints "0a" and -1 prints "ff".
	 */
	protected static void debug(String msg, byte data[]) {

		System.out.print(msg);


		for (int j = 0; j < data.length; j++) {

			if (data[j]<=0xF && data[j]>=0x0)

			System.out.print ("0" + Integer.toHexString(data[j] & 255) + " ");

			else

			System.out.print (Integer.toHexString(data[j] & 255) + " ");

		}

		System.out.println(" ");

	}

}
