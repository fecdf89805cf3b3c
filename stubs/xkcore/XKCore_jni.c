/*
 * XKCore_jni.c - stand-in for the native keypad core (libXKCore_jni.so) behind
 * com.nortevia.xecurekeypad.XKCoreWrapperToJni. Written only from the Java callers; it is not
 * the real core.
 *
 * How it works:
 * - initializeObject dlopens the crypto module and looks up XecureCrypto_Encrypt;
 *   releaseObject closes it again (encryption then returns NULL).
 * - makeIndex gives every character of the keypad type's text order one distinct random
 *   number (0..9999) and keeps that index under the session id (in-memory table of 64
 *   sessions; when full, slots are taken again in turn). Text orders:
 *     number      = 0123456789
 *     qwertysmart = 1234567890, qwerty..m, QWERTY..M, the 32 ASCII punctuation marks in
 *                   ASCII order, then " " (95 in all)
 * - getUnpackedData maps each typed number back: index entry k -> character k.
 * - getEncryptedData encrypts the unpacked text with XecureCrypto_Encrypt, key = the session
 *   id bytes (as JNI gives them; UTF-8 for ordinary ids), IV = the random value; the answer
 *   is hex. getExternalEncryptedData answers "<vendor>:<hex>".
 * - makeIndexE2E sends a plain HTTP/1.0 GET (no TLS) with type, tlsModule and tlsVersion
 *   (from XKCoreWrapperToJni._xkConfig) to the E2E server, which answers
 *   "sessionID|index|token|seconds". The index is kept under the session id padded with
 *   '0' to 8 characters (a table of its own) for getIndexE2E, and the body is returned.
 * putIndex, getLastErrorCode and getLastErrorMessage are not implemented (nothing calls them).
 *
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 *        -o target/native/libXKCore_jni.so stubs/xkcore/XKCore_jni.c -ldl
 */
#include <jni.h>
#include <dlfcn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <netdb.h>
#include <sys/socket.h>
#include <sys/random.h>

#define XK_MAX_SESSIONS		64
#define XK_MAX_ENTRIES		95
#define XK_INDEX_RANGE		10000		/* makeIndex draws from 0..9999 */

typedef struct
{
	char *mSessionID;			/* NULL when the slot is free */
	const char *mText;			/* text order of the keypad type: index entry k stands for character k */
	int mIndex[XK_MAX_ENTRIES];
} XKSession;

static const char gNumberText[] = "0123456789";
static const char gQwertyText[] = "1234567890" "qwertyuiopasdfghjklzxcvbnm" "QWERTYUIOPASDFGHJKLZXCVBNM"
	"!\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~" " ";

static void *gCryptoHandle = NULL;
static int (*gEncrypt)(const unsigned char *, int, const unsigned char *, int, const unsigned char *, int, char *, int) = NULL;
static XKSession gSessions[XK_MAX_SESSIONS];		/* makeIndex */
static XKSession gE2ESessions[XK_MAX_SESSIONS];		/* makeIndexE2E, 8-char ids */

/* Text order of the keypad type, or NULL */
static const char *xkTypeText(JNIEnv *pEnv, jstring pKeypadType)
{
	const char *aType = (*pEnv)->GetStringUTFChars(pEnv, pKeypadType, NULL);
	const char *aText = strcmp(aType, "number") == 0 ? gNumberText : strcmp(aType, "qwertysmart") == 0 ? gQwertyText : NULL;

	(*pEnv)->ReleaseStringUTFChars(pEnv, pKeypadType, aType);
	return aText;
}

/* Position of pValue among the first pCount entries of pIndex, or -1 */
static int xkPosition(const int *pIndex, int pCount, int pValue)
{
	int aEntry = pCount - 1;

	while(aEntry >= 0 && pIndex[aEntry] != pValue)
		aEntry--;
	return aEntry;
}

/* The session kept under pSessionID; with pCreate a new one in the next free slot when there is
   none (when the table is full, slots are taken again in turn). NULL when not found. */
static XKSession *xkFind(XKSession *pSessions, const char *pSessionID, int pCreate)
{
	static int sReuseSlot = 0;
	int aSlot = 0;

	while(aSlot < XK_MAX_SESSIONS && pSessions[aSlot].mSessionID != NULL && strcmp(pSessions[aSlot].mSessionID, pSessionID) != 0)
		aSlot++;
	if(aSlot < XK_MAX_SESSIONS && pSessions[aSlot].mSessionID != NULL)
		return &pSessions[aSlot];
	if(!pCreate)
		return NULL;
	if(aSlot == XK_MAX_SESSIONS)
	{
		aSlot = sReuseSlot++ % XK_MAX_SESSIONS;
		free(pSessions[aSlot].mSessionID);
	}
	pSessions[aSlot].mSessionID = strdup(pSessionID);
	return &pSessions[aSlot];
}

/* The index kept under pSessionID as "n,n,...", or NULL */
static jstring xkGetIndex(JNIEnv *pEnv, XKSession *pSessions, jstring pSessionID)
{
	const char *aSessionID = NULL;
	XKSession *aSession = NULL;
	char aBuffer[XK_MAX_ENTRIES * 12];
	int aEntry, aLength = 0;

	if(pSessionID == NULL)
		return NULL;	/* no E2E session yet */
	aSessionID = (*pEnv)->GetStringUTFChars(pEnv, pSessionID, NULL);
	aSession = xkFind(pSessions, aSessionID, 0);
	(*pEnv)->ReleaseStringUTFChars(pEnv, pSessionID, aSessionID);
	if(aSession == NULL)
		return NULL;
	for(aEntry = 0; aSession->mText[aEntry] != '\0'; aEntry++)
		aLength += sprintf(aBuffer + aLength, aEntry > 0 ? ",%d" : "%d", aSession->mIndex[aEntry]);
	return (*pEnv)->NewStringUTF(pEnv, aBuffer);
}

/* Maps the numbers "n,n,..." to the session's characters; malloc'ed text, or NULL */
static char *xkUnpack(const char *pSessionID, const char *pIndexString)
{
	XKSession *aSession = xkFind(gSessions, pSessionID, 0);
	char *aText = NULL, *aEnd = NULL;
	int aEntry = 0, aLength = 0;

	if(aSession == NULL)
		return NULL;
	aText = malloc(strlen(pIndexString) + 1);
	for(; *pIndexString != '\0'; pIndexString = *aEnd == ',' ? aEnd + 1 : aEnd)
	{
		aEntry = xkPosition(aSession->mIndex, (int)strlen(aSession->mText), (int)strtol(pIndexString, &aEnd, 10));
		if(aEnd == pIndexString || aEntry < 0)
		{
			free(aText);
			return NULL;
		}
		aText[aLength++] = aSession->mText[aEntry];
	}
	aText[aLength] = '\0';
	return aText;
}

/* Unpacks and encrypts; "<pVendor>:<hex>" (just the hex when pVendor is NULL), or NULL */
static jstring xkEncrypt(JNIEnv *pEnv, const char *pVendor, jstring pSessionID, jstring pIndexString, jbyteArray pRandomValue)
{
	const char *aSessionID = (*pEnv)->GetStringUTFChars(pEnv, pSessionID, NULL);
	const char *aIndexString = (*pEnv)->GetStringUTFChars(pEnv, pIndexString, NULL);
	char *aPlain = gEncrypt != NULL ? xkUnpack(aSessionID, aIndexString) : NULL;
	jbyte *aRandom = pRandomValue != NULL ? (*pEnv)->GetByteArrayElements(pEnv, pRandomValue, NULL) : NULL;
	char *aOut = NULL;
	int aHexSize = 0, aPrefixLength = 0;
	jstring aResult = NULL;

	if(aPlain != NULL)
	{
		aHexSize = ((int)strlen(aPlain) / 16 + 1) * 32 + 1;
		aOut = malloc((pVendor != NULL ? strlen(pVendor) + 1 : 0) + aHexSize);
		aPrefixLength = pVendor != NULL ? sprintf(aOut, "%s:", pVendor) : 0;
		if(gEncrypt((const unsigned char *)aSessionID, (int)strlen(aSessionID),
				(const unsigned char *)aRandom, aRandom != NULL ? (*pEnv)->GetArrayLength(pEnv, pRandomValue) : 0,
				(const unsigned char *)aPlain, (int)strlen(aPlain), aOut + aPrefixLength, aHexSize) >= 0)
			aResult = (*pEnv)->NewStringUTF(pEnv, aOut);
		free(aOut);
		free(aPlain);
	}
	if(aRandom != NULL)
		(*pEnv)->ReleaseByteArrayElements(pEnv, pRandomValue, aRandom, JNI_ABORT);
	(*pEnv)->ReleaseStringUTFChars(pEnv, pSessionID, aSessionID);
	(*pEnv)->ReleaseStringUTFChars(pEnv, pIndexString, aIndexString);
	return aResult;
}

/* GETs pURL ("http://host[:port][/path][?query]") with the E2E parameters added; the body of a
   200 answer with trailing CR/LF trimmed (pAnswer holds the request, then the answer), or NULL */
static char *xkRequestE2E(const char *pURL, const char *pType, int pTlsModule, int pTlsVersion, char *pAnswer, int pAnswerSize)
{
	char aHost[256], aPort[8] = "80", *aBody = NULL;
	const char *aPath = NULL;
	struct addrinfo aHints = { .ai_socktype = SOCK_STREAM }, *aAddresses = NULL, *aAddress = NULL;
	int aSocket = -1, aLength = 0, aCount = 0, aStatus = 0;

	if(sscanf(pURL, "http://%255[^:/?]:%7[0-9]", aHost, aPort) < 1 || getaddrinfo(aHost, aPort, &aHints, &aAddresses) != 0)
		return NULL;
	for(aAddress = aAddresses; aAddress != NULL && aSocket < 0; aAddress = aAddress->ai_next)
	{
		aSocket = socket(aAddress->ai_family, aAddress->ai_socktype, aAddress->ai_protocol);
		if(aSocket >= 0 && connect(aSocket, aAddress->ai_addr, aAddress->ai_addrlen) != 0)
		{
			close(aSocket);
			aSocket = -1;
		}
	}
	freeaddrinfo(aAddresses);
	if(aSocket < 0)
		return NULL;

	/* the URL's path and query, then the E2E parameters; Host is the URL's host[:port] */
	aPath = pURL + 7 + strcspn(pURL + 7, "/?");
	snprintf(pAnswer, pAnswerSize, "GET %s%s%stype=%s&tlsModule=%d&tlsVersion=%d HTTP/1.0\r\nHost: %.*s\r\nConnection: close\r\n\r\n",
		*aPath == '/' ? "" : "/", aPath, strchr(aPath, '?') == NULL ? "?" : aPath[strlen(aPath) - 1] == '?' ? "" : "&",
		pType, pTlsModule, pTlsVersion, (int)(aPath - pURL - 7), pURL + 7);
	send(aSocket, pAnswer, strlen(pAnswer), MSG_NOSIGNAL);
	while(aLength < pAnswerSize - 1 && (aCount = recv(aSocket, pAnswer + aLength, pAnswerSize - 1 - aLength, 0)) > 0)
		aLength += aCount;
	pAnswer[aLength] = '\0';
	close(aSocket);

	if(sscanf(pAnswer, "HTTP/%*s %d", &aStatus) != 1 || aStatus != 200 || (aBody = strstr(pAnswer, "\r\n\r\n")) == NULL)
		return NULL;
	aBody += 4;
	aLength = (int)strlen(aBody);
	while(aLength > 0 && (aBody[aLength - 1] == '\r' || aBody[aLength - 1] == '\n'))
		aBody[--aLength] = '\0';
	return aBody;
}

JNIEXPORT void JNICALL Java_com_nortevia_xecurekeypad_XKCoreWrapperToJni_releaseObject(JNIEnv *pEnv, jclass pClass)
{
	if(gCryptoHandle != NULL)
		dlclose(gCryptoHandle);
	gCryptoHandle = NULL;
	gEncrypt = NULL;
}

JNIEXPORT void JNICALL Java_com_nortevia_xecurekeypad_XKCoreWrapperToJni_initializeObject(JNIEnv *pEnv, jclass pClass, jstring pCMVPPath)
{
	const char *aPath = (*pEnv)->GetStringUTFChars(pEnv, pCMVPPath, NULL);

	Java_com_nortevia_xecurekeypad_XKCoreWrapperToJni_releaseObject(pEnv, pClass);
	gCryptoHandle = dlopen(aPath, RTLD_NOW);
	if(gCryptoHandle != NULL)
		gEncrypt = dlsym(gCryptoHandle, "XecureCrypto_Encrypt");
	(*pEnv)->ReleaseStringUTFChars(pEnv, pCMVPPath, aPath);
}

JNIEXPORT jstring JNICALL Java_com_nortevia_xecurekeypad_XKCoreWrapperToJni_makeIndex(JNIEnv *pEnv, jobject pThis, jstring pSessionID, jstring pKeypadType)
{
	const char *aSessionID = (*pEnv)->GetStringUTFChars(pEnv, pSessionID, NULL);
	const char *aText = xkTypeText(pEnv, pKeypadType);
	XKSession *aSession = aText != NULL ? xkFind(gSessions, aSessionID, 1) : NULL;
	unsigned int aRandom = 0;
	int aCount = 0;

	(*pEnv)->ReleaseStringUTFChars(pEnv, pSessionID, aSessionID);
	if(aSession == NULL)
		return NULL;
	aSession->mText = aText;
	while(aCount < (int)strlen(aText))
	{
		getrandom(&aRandom, sizeof(aRandom), 0);
		aSession->mIndex[aCount] = (int)(aRandom % XK_INDEX_RANGE);
		if(xkPosition(aSession->mIndex, aCount, aSession->mIndex[aCount]) < 0)
			aCount++;	/* keep only new numbers */
	}
	return xkGetIndex(pEnv, gSessions, pSessionID);
}

JNIEXPORT jstring JNICALL Java_com_nortevia_xecurekeypad_XKCoreWrapperToJni_getIndex(JNIEnv *pEnv, jobject pThis, jstring pSessionID)
{
	return xkGetIndex(pEnv, gSessions, pSessionID);
}

JNIEXPORT jstring JNICALL Java_com_nortevia_xecurekeypad_XKCoreWrapperToJni_getIndexText(JNIEnv *pEnv, jobject pThis, jstring pKeypadType)
{
	const char *aText = xkTypeText(pEnv, pKeypadType);
	char aBuffer[XK_MAX_ENTRIES * 2 + 1];
	int aEntry;

	if(aText == NULL)
		return NULL;
	for(aEntry = 0; aText[aEntry] != '\0'; aEntry++)
		sprintf(aBuffer + aEntry * 2, "%c\t", aText[aEntry]);
	aBuffer[aEntry * 2 - 1] = '\0';		/* no tab after the last one */
	return (*pEnv)->NewStringUTF(pEnv, aBuffer);
}

JNIEXPORT jstring JNICALL Java_com_nortevia_xecurekeypad_XKCoreWrapperToJni_getUnpackedData(JNIEnv *pEnv, jobject pThis, jstring pSessionID, jstring pIndexString)
{
	const char *aSessionID = (*pEnv)->GetStringUTFChars(pEnv, pSessionID, NULL);
	const char *aIndexString = (*pEnv)->GetStringUTFChars(pEnv, pIndexString, NULL);
	char *aText = xkUnpack(aSessionID, aIndexString);
	jstring aResult = aText != NULL ? (*pEnv)->NewStringUTF(pEnv, aText) : NULL;

	free(aText);
	(*pEnv)->ReleaseStringUTFChars(pEnv, pSessionID, aSessionID);
	(*pEnv)->ReleaseStringUTFChars(pEnv, pIndexString, aIndexString);
	return aResult;
}

JNIEXPORT jstring JNICALL Java_com_nortevia_xecurekeypad_XKCoreWrapperToJni_getEncryptedData(JNIEnv *pEnv, jobject pThis, jstring pSessionID, jstring pIndexString, jbyteArray pRandomValue)
{
	return xkEncrypt(pEnv, NULL, pSessionID, pIndexString, pRandomValue);
}

JNIEXPORT jstring JNICALL Java_com_nortevia_xecurekeypad_XKCoreWrapperToJni_getExternalEncryptedData(JNIEnv *pEnv, jobject pThis, jstring pKeypadVendor, jstring pSessionID, jstring pIndexString, jbyteArray pRandomValue)
{
	const char *aVendor = (*pEnv)->GetStringUTFChars(pEnv, pKeypadVendor, NULL);
	jstring aResult = xkEncrypt(pEnv, aVendor, pSessionID, pIndexString, pRandomValue);

	(*pEnv)->ReleaseStringUTFChars(pEnv, pKeypadVendor, aVendor);
	return aResult;
}

JNIEXPORT jstring JNICALL Java_com_nortevia_xecurekeypad_XKCoreWrapperToJni_makeIndexE2E(JNIEnv *pEnv, jobject pThis, jstring pKeypadType, jstring pURL)
{
	const char *aText = xkTypeText(pEnv, pKeypadType);
	const char *aURL = (*pEnv)->GetStringUTFChars(pEnv, pURL, NULL);
	jclass aClass = (*pEnv)->GetObjectClass(pEnv, pThis);
	jobject aConfig = (*pEnv)->GetStaticObjectField(pEnv, aClass, (*pEnv)->GetStaticFieldID(pEnv, aClass, "_xkConfig", "Lcom/nortevia/xecurekeypad/XKConfig;"));
	jclass aConfigClass = (*pEnv)->GetObjectClass(pEnv, aConfig);
	int aTlsModule = (*pEnv)->CallIntMethod(pEnv, aConfig, (*pEnv)->GetMethodID(pEnv, aConfigClass, "getTlsModule", "()I"));
	int aTlsVersion = (*pEnv)->CallIntMethod(pEnv, aConfig, (*pEnv)->GetMethodID(pEnv, aConfigClass, "getTlsVersion", "()I"));
	char aAnswer[8192], aPaddedID[64], *aBody = NULL, *aCursor = NULL, *aEnd = NULL;
	int aIndex[XK_MAX_ENTRIES], aCount = 0, aIDLength = 0;
	XKSession *aSession = NULL;
	jstring aResult = NULL;

	if(aText != NULL)
		aBody = xkRequestE2E(aURL, aText == gNumberText ? "number" : "qwertysmart", aTlsModule, aTlsVersion, aAnswer, sizeof(aAnswer));
	/* "sessionID|index|token|seconds": one number per character in the index, each followed
	   by ',' and the last one by '|' (aCursor is at the separator before each number) */
	for(aCursor = aBody != NULL ? strchr(aBody, '|') : NULL; aCursor != NULL && aCount < (int)strlen(aText); aCount++)
	{
		aIndex[aCount] = (int)strtol(aCursor + 1, &aEnd, 10);
		aCursor = aEnd != aCursor + 1 && *aEnd == (aCount == (int)strlen(aText) - 1 ? '|' : ',') ? aEnd : NULL;
	}
	if(aCursor != NULL && strchr(aCursor + 1, '|') != NULL)
	{
		/* the session id padded with '0' to 8 characters, like XKCoreWrapper.makeIndexE2E */
		aIDLength = (int)strcspn(aBody, "|");
		snprintf(aPaddedID, sizeof(aPaddedID), "%.*s%.*s", aIDLength < 8 ? 8 - aIDLength : 0, "00000000", aIDLength, aBody);
		if((aSession = xkFind(gE2ESessions, aPaddedID, 1)) != NULL)
		{
			aSession->mText = aText;
			memcpy(aSession->mIndex, aIndex, sizeof(aIndex));
			aResult = (*pEnv)->NewStringUTF(pEnv, aBody);
		}
	}
	(*pEnv)->ReleaseStringUTFChars(pEnv, pURL, aURL);
	return aResult;
}

JNIEXPORT jstring JNICALL Java_com_nortevia_xecurekeypad_XKCoreWrapperToJni_getIndexE2E(JNIEnv *pEnv, jobject pThis, jstring pE2ESessionID)
{
	return xkGetIndex(pEnv, gE2ESessions, pE2ESessionID);
}
