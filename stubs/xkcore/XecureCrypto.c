/*
 * XecureCrypto.c - stand-in for the XecureCrypto crypto module (libXecureCrypto.so) that the
 * keypad core loads with dlopen. Written only from the callers; it is not the real module.
 *
 * How it works: one function, XecureCrypto_Encrypt, encrypts with AES-128-CBC and PKCS#7
 * padding through OpenSSL EVP and writes the ciphertext as lower-case hex.
 *   key = the first 16 bytes of pKey, padded with zero bytes when shorter
 *   IV  = the first 16 bytes of pIV, padded with zero bytes when shorter (NULL/0 -> all zero)
 * To decrypt: hex-decode, then AES/CBC/PKCS5Padding with the same key and IV.
 *
 * Build: gcc -shared -fPIC -O2 -o target/native/libXecureCrypto.so stubs/xkcore/XecureCrypto.c -lcrypto
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/evp.h>

#define XC_BLOCK_SIZE	16

/* Copies up to 16 bytes of pSource into pTarget and zero-fills the rest */
static void xcPad16(unsigned char *pTarget, const unsigned char *pSource, int pLength)
{
	memset(pTarget, 0, XC_BLOCK_SIZE);
	if(pSource != NULL)
		memcpy(pTarget, pSource, pLength < XC_BLOCK_SIZE ? pLength : XC_BLOCK_SIZE);
}

/* Returns the hex length written to pHexOut (NUL-terminated), or -1 on error */
int XecureCrypto_Encrypt(const unsigned char *pKey, int pKeyLength, const unsigned char *pIV, int pIVLength, const unsigned char *pPlain, int pPlainLength, char *pHexOut, int pHexOutSize)
{
	/* PKCS#7 always adds 1..16 bytes */
	int aCipherSize = (pPlainLength / XC_BLOCK_SIZE + 1) * XC_BLOCK_SIZE;
	unsigned char aKey[XC_BLOCK_SIZE], aIV[XC_BLOCK_SIZE], *aCipher = NULL;
	EVP_CIPHER_CTX *aContext = NULL;
	int aLength = 0, aFinalLength = 0, aByte = 0, aResult = -1;

	if(aCipherSize * 2 + 1 > pHexOutSize)
		return -1;
	xcPad16(aKey, pKey, pKeyLength);
	xcPad16(aIV, pIV, pIVLength);

	aCipher = malloc(aCipherSize);
	aContext = EVP_CIPHER_CTX_new();
	if(EVP_EncryptInit_ex(aContext, EVP_aes_128_cbc(), NULL, aKey, aIV) == 1
		&& EVP_EncryptUpdate(aContext, aCipher, &aLength, pPlain, pPlainLength) == 1
		&& EVP_EncryptFinal_ex(aContext, aCipher + aLength, &aFinalLength) == 1)
	{
		aLength += aFinalLength;
		for(aByte = 0; aByte < aLength; aByte++)
			sprintf(pHexOut + aByte * 2, "%02x", aCipher[aByte]);
		aResult = aLength * 2;
	}
	EVP_CIPHER_CTX_free(aContext);
	free(aCipher);
	return aResult;
}
