package com.valmeren.services.security;

import com.valmeren.util.HexString;

import java.security.InvalidKeyException;

/**
 * A class for standard encryption mechanism for EXTERNAL JAVA COMPONENTS
 */
public class BlockEncryption {
	
	private static Twofish_Algorithm tfalg = new Twofish_Algorithm();
	public static final int BLOCKSIZE = 16;
	private static final int NUMBERLOOPS = 16;
	public static final int HEX_STRING_KEY_LENGTH = 64;
	

	/* ================================================================= *
	 * Encrypt(byte[] source, String key) : Encryption engine that takes *
	 * a buffer of source data and key                                   *
	 * ================================================================= */
	public static String Encrypt(byte[] source, String key){
		
		byte[] k;
		Object tfkey;
				
		//Check provided key length
		if (key.length() != BlockEncryption.HEX_STRING_KEY_LENGTH){
			return null;
		}
		else{
			try {
				k = HexString.hexString2ByteArray(key);
				tfkey=Twofish_Algorithm.makeKey(k);
			} catch(java.security.InvalidKeyException ik){
				return null;
			}
		}
		
		
		//Convert source string to a byte array different size that source Length	
		int sourceLength = source.length;
		byte[] B01 = new byte[BlockEncryption.BLOCKSIZE];
		byte[] B02 = new byte[BlockEncryption.BLOCKSIZE];
		// Rounds the length up to whole blocks: 20 bytes give 2 blocks (32 output bytes), and 16
		// give 1. Empty input also gives 1 block, since -1/16 truncates to 0 in Java, and it is
		// encrypted as 16 zero bytes.
		int numberOutputBlocks = (sourceLength - 1)/BlockEncryption.BLOCKSIZE + 1; 
		byte[] buffer = new byte[numberOutputBlocks*BlockEncryption.BLOCKSIZE];
		
		
		for (int i=0; i < numberOutputBlocks; i++){
				
			//Fill Block that we are gonna encrypt
			blockCopy(B01,source,i, 0);
			//Encrypt this block N = BlockEncryption.NUMBERLOOPS
			for (int j=0; j < BlockEncryption.NUMBERLOOPS; j++){				
				// Each block is encrypted NUMBERLOOPS times in a row, each pass taking the
				// previous output. The decrypt methods undo it with the same count, so changing
				// NUMBERLOOPS makes existing ciphertext unreadable.
				byte[] b1=Twofish_Algorithm.blockEncrypt(B01,0,tfkey);
				blockCopy(B01,b1,0,0);
			}
			//Set Output Buffer directly
			blockCopy(buffer,B01,i,1);
		}
		
		//Convert Result to HexedString Result
		String hexedString = HexString.byteArray2HexString(buffer);
				
		return hexedString;
	} 
	
	
	
	/* ================================================================= *
	 * DecryptToByteArray(String source, String key) : Decryption engine *
	 * that takes a hexed string of source data and key                  *
	 * ================================================================= */
	public static byte[] DecryptToByteArray(String source, String key){
		
		byte[] k;
		Object tfkey;
		
		//Check provided key length
		if (key.length() != BlockEncryption.HEX_STRING_KEY_LENGTH){
			return null;
		}
		else{
			try {
				k = HexString.hexString2ByteArray(key);
				tfkey=Twofish_Algorithm.makeKey(k);
			} catch(java.security.InvalidKeyException ik){
				return null;
			}
		}
		
		byte[] dummy=HexString.hexString2ByteArray(source);
		int sourceHexRepLength = dummy.length;
		byte[] decodedBuffer = new byte[sourceHexRepLength];
		byte[] B01 = new byte[BlockEncryption.BLOCKSIZE];
		byte[] B02 = new byte[BlockEncryption.BLOCKSIZE];
		// The source must decode to a whole number of 16-byte blocks, as Encrypt produces;
		// otherwise the last block written into decodedBuffer runs past its end and throws.
		int numberOutputBlocks = (sourceHexRepLength - 1)/BlockEncryption.BLOCKSIZE + 1; 
		
		for (int i=0; i < numberOutputBlocks; i++){
							
			//Fill Block that we are gonna decrypt
			blockCopy(B01,dummy,i,0);
			//Decrypt this block with N= BlockEncryption.NUMBERLOOPS
			for (int j=0; j < BlockEncryption.NUMBERLOOPS; j++){				
				byte[] b1=Twofish_Algorithm.blockDecrypt(B01,0,tfkey);
				blockCopy(B01,b1,0,0);
			}
			//Set Output Buffer directly
			blockCopy(decodedBuffer,B01,i,1);
		}
		
		// The result keeps the zero padding of the last block, because the original length is not
		// stored in the ciphertext: 20 encrypted bytes come back as 32.
		return(decodedBuffer);
	}
	
	
	
	/* ========================================================================= *
	 * Encrypt(String data,String key): Encryption engine that takes source data *
	 * and an appropriate encryption key (must have the adequate length)         *
	 * ========================================================================= */
	public static String Encrypt(String sourceText, String key){
		
		byte[] k;
		Object tfkey;
		byte[] source = sourceText.getBytes();
		
		
		//Check provided key length
		if (key.length() != BlockEncryption.HEX_STRING_KEY_LENGTH){
			// Unlike the other paths, a wrong key length here returns an empty string, not null.
			return("");
		}
		else{
			try {
				k = HexString.hexString2ByteArray(key);
				tfkey=Twofish_Algorithm.makeKey(k);
			} catch(java.security.InvalidKeyException ik){
				return null;
			}
		}
		
		
		//Convert source string to a byte array different size that source Length	
		int sourceLength = source.length;
		byte[] B01 = new byte[BlockEncryption.BLOCKSIZE];
		byte[] B02 = new byte[BlockEncryption.BLOCKSIZE];
		int numberOutputBlocks = (sourceLength - 1)/BlockEncryption.BLOCKSIZE + 1; 
		byte[] buffer = new byte[numberOutputBlocks*BlockEncryption.BLOCKSIZE];
		
		
		for (int i=0; i < numberOutputBlocks; i++){
								
			//Fill Block that we are gonna encrypt
			blockCopy(B01,source,i,0);
			//Encrypt this block N = BlockEncryption.NUMBERLOOPS
			for (int j=0; j < BlockEncryption.NUMBERLOOPS; j++){				
				byte[] b1=Twofish_Algorithm.blockEncrypt(B01,0,tfkey);
				blockCopy(B01,b1,0,0);
			}
			//Set Output Buffer directly
			blockCopy(buffer,B01,i,1);
		}
		
		//Convert Result to HexedString Result
		String hexedString = HexString.byteArray2HexString(buffer);
					
		return(hexedString);
	}
	
	
	/* =============================================
	 * areEqual(byte[] first, byte[] second): Buffer
	 * content comparison based on bytes           
	 * =============================================*/
	public static boolean areEqual(byte[] first, byte[] second){
		int sizeFirst = first.length; int sizeSecond = second.length;
		if (sizeFirst != sizeSecond){ return false;}
		for (int i=0; i < sizeFirst; i++){
			if (first[i] != second[i]){ return false; }
		}
		return true;
	}
	
	
	/* ===============================================================================
	 * blockCopy(byte[] destination,byte[] source,int index,int dirfrom): Copies
	 * appropriately a buffer's fragment, so that, resulting array's length a multiple
	 * of block size. dirfrom == 0 reads block "index" of source into destination,
	 * otherwise source is written into block "index" of destination.
	 * ===============================================================================*/
	private static void blockCopy(byte[] destination, byte[] source, int index, int dirfrom){
		int numberOutputBlocks = (source.length - 1)/BlockEncryption.BLOCKSIZE + 1; 
			
		// Dummy variables for final destination length
		int blockEnd=BlockEncryption.BLOCKSIZE; 
		if (index + 1  == numberOutputBlocks){
			//We are in the final block, finish right there depending to length of data
			blockEnd = (source.length % BlockEncryption.BLOCKSIZE);
			if ((blockEnd == 0) && (source.length != 0)){
				blockEnd = BlockEncryption.BLOCKSIZE;
			}
		}
		// Arrays are passed by reference, so, this will affect the caller's array
		if (dirfrom == 0){
			for (int i=0; i < blockEnd; i++){
				destination[i] =  source[index*BlockEncryption.BLOCKSIZE + i];
			}
			for (int i=blockEnd; i < BlockEncryption.BLOCKSIZE; i++){
				destination[i] =  0;
			}		
		}
		else{
			for (int i=0; i < blockEnd; i++){
				destination[index*BlockEncryption.BLOCKSIZE + i] =  source[i];
			}
			for (int i=blockEnd; i < BlockEncryption.BLOCKSIZE; i++){
				destination[index*BlockEncryption.BLOCKSIZE + i] =  0;
			}
		}
		return;
	}
	
	
	/* ================================================================= *
	 * DecryptToString(String source, String key): Decryption engine that takes a *
	 * buffer of hexed string and key : RETURNS decrypted STRING         *
	 * ================================================================= */
	public static String DecryptToString(String source, String key){
		
		byte[] k;
		Object tfkey;
		
		//Check provided key length
		if (key.length() != BlockEncryption.HEX_STRING_KEY_LENGTH){
			return null;
		}
		else{
			try {
				k = HexString.hexString2ByteArray(key);
				tfkey=Twofish_Algorithm.makeKey(k);
			} catch(java.security.InvalidKeyException ik){
				return null;
			}
		}
		
		byte[] dummy=HexString.hexString2ByteArray(source);
		int sourceHexRepLength = dummy.length;
		byte[] decodedBuffer = new byte[sourceHexRepLength];
		byte[] B01 = new byte[BlockEncryption.BLOCKSIZE];
		byte[] B02 = new byte[BlockEncryption.BLOCKSIZE];
		int numberOutputBlocks = (sourceHexRepLength - 1)/BlockEncryption.BLOCKSIZE + 1; 
		
		for (int i=0; i < numberOutputBlocks; i++){
							
			//Fill Block that we are gonna decrypt
			blockCopy(B01,dummy,i,0);
			//Decrypt this block with N= BlockEncryption.NUMBERLOOPS
			for (int j=0; j < BlockEncryption.NUMBERLOOPS; j++){				
				byte[] b1=Twofish_Algorithm.blockDecrypt(B01,0,tfkey);
				blockCopy(B01,b1,0,0);
			}
			//Set Output Buffer directly
			blockCopy(decodedBuffer,B01,i,1);
		}
		
		// trim() drops the zero bytes padding the last block, but also any leading or trailing
		// whitespace of the original text. The bytes are decoded with the platform default
		// charset, which must match the getBytes() call in Encrypt(String, String).
		String outString = new String(decodedBuffer).trim();
		return outString;
	}
	

}
