package com.valmeren.services.security;

import com.valmeren.services.log.Log;
import com.valmeren.util.HexString;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A class for digesting business documents
 */
public class BusDocDigest {
	public static final byte NOTCALCULATED = (byte) 'N'; 
	/**
	 * 32 placeholder characters, the length of an MD5 digest (16 bytes) written as hex.
	 */
	public static final String EMPTY_DIGEST = "NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN"; 
	public static final String MESSAGEDIGEST_ATTR = "MD"; 
	private static final int STARTSEARCH = 25; 
	private static final int STOPSEARCH = 45;
	private static final int MD5_HEX_BYTE_KEY_LENGTH = 32;
	private static final int MD5_BYTE_KEY_LENGTH = 16;

	
	/* =========================================================================
	 * hasBusDocDigest(byte[] bytes): returns the index in the text bytes 
	 * where the MD attribute value is located, or -1 if there is none.
	 * Search starts from STARTSEARCH position and ends to STOPSEARCH position
	 * ========================================================================= */
	public static int hasBusDocDigest (byte[] busDocPasskey){
		return ( findMessageDigestStart(busDocPasskey) );
	}
	
	
	
	/* ======================================================================= *
	 * checkBusDocDigest(byte[] bytes, int digStart): function
	 * that checks the Integrity of the provided bus doc
	 * 1) digStart: MD attribute starting byte location inside the bus doc
	 *    bytes buffer
	 * 2) byte: Original Bus Doc Bytes
     * ======================================================================*/
	public static boolean checkBusDocDigest (byte[] busDocBytes, int digStart){

		if (digStart == -1){return false;}
		
		//Backup existing digest
		int i=digStart;
		// The stored digest is saved and replaced by NOTCALCULATED bytes so the hash covers the
		// same placeholder form that addBusDocDigest2BusDocText hashed. The saved bytes are put
		// back afterwards, leaving the caller's array as it was.
		byte[] backup = new byte[MD5_HEX_BYTE_KEY_LENGTH];
		for (i=digStart; i < digStart+BusDocDigest.MD5_HEX_BYTE_KEY_LENGTH; i++){
			backup[i-digStart] = busDocBytes[i];
			busDocBytes[i] = BusDocDigest.NOTCALCULATED;
		}
			
		byte[] CalculatedMessageDigest = HexString.byteArray2HexByteArray(getKeyedMD5Digest(busDocBytes));
		
		//Position Message digest again into bus Doc
		for (i=digStart; i < digStart+MD5_HEX_BYTE_KEY_LENGTH; i++){
			busDocBytes[i] = backup[i-digStart];
		}
		// The comparison is byte-exact, so the stored hex digest must use the same letter case as
		// byteArray2HexByteArray produces.
		if ( areEqual(backup,CalculatedMessageDigest) ) {
			// Logged only when bit 0x1000 of Log.MASK is set.
			if ((Log.MASK & 0x1000) == 0x1000){
					Log.message("Message Digest check is OK!");
				}
			return (true);
		}
		else{
			if ((Log.MASK & 0x1000) == 0x1000){
				Log.message("Message Digest check failed, message digests are not equal !");
			}
			return (false);
		}
	}
	
	
	
	/* ========================================
	 * getKeyedMD5Digest(byte[] data): returns 
	 * a keyed MD5 digest(encoded in byte[])
	 * =======================================*/
	private static byte[] getKeyedMD5Digest(byte[] data){
		byte[] digest;
		//We use this static byte as salt for the digest password
		byte[] salt = {(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 
				(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 
				(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
				(byte)0x00};
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(data);
			// digest(salt) feeds the salt after the data before finishing, so changing the salt or
			// this order invalidates every stored digest.
			digest = md5.digest(salt);
		} catch (NoSuchAlgorithmException e) {
			return (null);
		}
		return (digest);
	}
	
	
	
	/* =====================================================
	 * areEqual(byte[] buffer1, byte[] buffer2) buffer contents
	 * comparison returns TRUE if their values identical
	 * ===================================================*/
	private static boolean areEqual(byte[] buffer1, byte[] buffer2){
		int sizeFirst = buffer1.length; int sizeSecond = buffer2.length;
		if (sizeFirst != sizeSecond){ return false;}
		for (int i=0; i < sizeFirst; i++){
			if (buffer1[i] != buffer2[i]){ return false; }
		}
		return true;
	}
	
	
	
	/* ================================================
	 * addBusDocDigest2BusDocText(byte[] bytes, int digstart):
	 * writes the keyed digest of the bus doc into the MD attribute
	 * ================================================*/
	public static boolean addBusDocDigest2BusDocText(byte[] busDocBytes, int digstart){
		
		//Do We Have Allocated Space for Message Digest
		if (digstart == -1){
			if (((Log.MASK & 0x1000) == 0x1000)){ 
				Log.message("No space for Message Digest in busdoc (bytes)");
			}
			return false;
		}
		// A first byte of NOTCALCULATED is taken to mean the whole 32-byte field already holds the
		// placeholder.
		if ( busDocBytes[digstart] !=  BusDocDigest.NOTCALCULATED){
			for (int i=digstart; i < digstart+BusDocDigest.MD5_HEX_BYTE_KEY_LENGTH; i++){
				busDocBytes[i] = BusDocDigest.NOTCALCULATED;
			}
		}
		byte[] CalculatedMessageDigest = HexString.byteArray2HexByteArray(getKeyedMD5Digest(busDocBytes));
		//Position Message digest into bus Doc
		for (int i=digstart; i < digstart+MD5_HEX_BYTE_KEY_LENGTH; i++){
			busDocBytes[i] = CalculatedMessageDigest[i-digstart];
		}
		if (((Log.MASK & 0x1000) == 0x1000)){ 
			Log.message("Message Digest Calculated and Added to Bytes");
		}
		return (true);
		
	}

	
	/* ========================================
	 * findMessageDigestStart(byte[] bytes):
	 * search for the MD (Message Digest) attribute
	 * if it exists we retrieve the starting
	 * position where the calculated MD will 
	 * be positioned
	 * =======================================*/
	private static int findMessageDigestStart (byte[] busDocPasskey){
		// Only positions 25 to 44 are scanned, and bytes up to j+2 are read, so the array must be
		// at least 47 bytes long or this throws.
		for (int j=BusDocDigest.STARTSEARCH; j < BusDocDigest.STOPSEARCH; j++){
			//Search for the Start of MessageDigest Attribute
			if (busDocPasskey[j] == BusDocDigest.MESSAGEDIGEST_ATTR.charAt(0)
					&& busDocPasskey[j+1] == BusDocDigest.MESSAGEDIGEST_ATTR.charAt(1)
					&& busDocPasskey[j+2] == '='
				){
				// Skips M, D, = and one more byte, so the returned index is where the 32-character
				// value starts: MD= found at 30 gives 34.
				return(j+4);	
			}
		}
		return (-1);
	}
	
}
