/*
 * Stand-in for the game's native engine, libgame. The engine itself is not rebuilt: each native
 * method of the Java layer is exported here, prints one line naming the call and its arguments
 * through Java's System.out, and returns the plainest value.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *fmt, ...)
{
	char line[1024];
	va_list args;
	va_start(args, fmt);
	vsnprintf(line, sizeof(line), fmt, args);
	va_end(args);

	jclass system = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, system, outField);
	jclass printStream = (*env)->GetObjectClass(env, out);
	jmethodID println = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
	jstring text = (*env)->NewStringUTF(env, line);
	(*env)->CallVoidMethod(env, out, println, text);
	(*env)->DeleteLocalRef(env, text);
}

/* Says a call with one string argument, or "null". */
static void sayString(JNIEnv *env, const char *fmt, jstring value)
{
	if (value == NULL) {
		say(env, fmt, "null");
		return;
	}
	const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
	say(env, fmt, chars);
	(*env)->ReleaseStringUTFChars(env, value, chars);
}

JNIEXPORT void JNICALL Java_com_daldavel_homerunbattle2_MainActivity_nativeReadAssetsNative(JNIEnv *env, jobject self, jobject assets)
{
	say(env, "engine: nativeReadAssetsNative(%s)", assets == NULL ? "null" : "AssetManager");
}

JNIEXPORT void JNICALL Java_jni_Natives_OnCreated(JNIEnv *env, jclass cls, jint width, jint height, jint store, jboolean external)
{
	say(env, "engine: OnCreated(%d, %d, %d, %s)", width, height, store, external ? "true" : "false");
}

JNIEXPORT void JNICALL Java_jni_Natives_SaveToDiskABC(JNIEnv *env, jclass cls, jobject abc)
{
	say(env, "engine: SaveToDiskABC(%s)", abc == NULL ? "null" : "object");
}

JNIEXPORT jobject JNICALL Java_jni_Natives_GetTextString(JNIEnv *env, jclass cls, jint type, jint id)
{
	char text[64];
	say(env, "engine: GetTextString(%d, %d)", type, id);
	snprintf(text, sizeof(text), "text %d-%d", type, id);
	return (*env)->NewStringUTF(env, text);
}

JNIEXPORT void JNICALL Java_jni_Natives_HTTPURLConnectionResponse(JNIEnv *env, jclass cls, jlong id, jint response)
{
	say(env, "engine: HTTPURLConnectionResponse(%lld, %d)", (long long)id, response);
}

JNIEXPORT void JNICALL Java_jni_Natives_HTTPURLConnectionData(JNIEnv *env, jclass cls, jlong id, jstring data)
{
	char fmt[64];
	snprintf(fmt, sizeof(fmt), "engine: HTTPURLConnectionData(%lld, %%s)", (long long)id);
	sayString(env, fmt, data);
}

JNIEXPORT void JNICALL Java_jni_Natives_HTTPURLConnectionFinalize(JNIEnv *env, jclass cls, jlong id)
{
	say(env, "engine: HTTPURLConnectionFinalize(%lld)", (long long)id);
}

JNIEXPORT void JNICALL Java_jni_Natives_HTTPURLConnectionPostFinalize(JNIEnv *env, jclass cls, jlong response, jstring data, jint postType)
{
	char fmt[80];
	snprintf(fmt, sizeof(fmt), "engine: HTTPURLConnectionPostFinalize(%lld, %%s, %d)", (long long)response, postType);
	sayString(env, fmt, data);
}

JNIEXPORT void JNICALL Java_jni_Natives_LogInWindowLogIn(JNIEnv *env, jclass cls, jstring email, jstring password)
{
	const char *e = (*env)->GetStringUTFChars(env, email, NULL);
	const char *p = (*env)->GetStringUTFChars(env, password, NULL);
	say(env, "engine: LogInWindowLogIn(%s, %s)", e, p);
	(*env)->ReleaseStringUTFChars(env, email, e);
	(*env)->ReleaseStringUTFChars(env, password, p);
}

JNIEXPORT void JNICALL Java_jni_Natives_LogInWindowForgot(JNIEnv *env, jclass cls)
{
	say(env, "engine: LogInWindowForgot()");
}

JNIEXPORT void JNICALL Java_jni_Natives_LogInWindowExit(JNIEnv *env, jclass cls, jboolean signedUp)
{
	say(env, "engine: LogInWindowExit(%s)", signedUp ? "true" : "false");
}

JNIEXPORT void JNICALL Java_jni_Natives_SignUpWindowSignUp(JNIEnv *env, jclass cls)
{
	say(env, "engine: SignUpWindowSignUp()");
}

JNIEXPORT void JNICALL Java_jni_Natives_SignUpWindowLogin(JNIEnv *env, jclass cls)
{
	say(env, "engine: SignUpWindowLogin()");
}

JNIEXPORT void JNICALL Java_jni_ResourceDownload_Finish(JNIEnv *env, jclass cls)
{
	say(env, "engine: ResourceDownload.Finish()");
}

JNIEXPORT void JNICALL Java_jni_ResourceDownload_Error(JNIEnv *env, jclass cls, jint error)
{
	say(env, "engine: ResourceDownload.Error(%d)", error);
}

JNIEXPORT void JNICALL Java_jni_ResourceDownload_FileSize(JNIEnv *env, jclass cls, jint size)
{
	say(env, "engine: ResourceDownload.FileSize(%d)", size);
}

JNIEXPORT void JNICALL Java_jni_ResourceDownload_Recv(JNIEnv *env, jclass cls, jbyteArray buffer, jint length)
{
	say(env, "engine: ResourceDownload.Recv(%d)", length);
}

JNIEXPORT void JNICALL Java_jni_ResourceDownload_GetJVE(JNIEnv *env, jclass cls)
{
	say(env, "engine: ResourceDownload.GetJVE()");
}

JNIEXPORT void JNICALL Java_jni_ResourceDownload_RecvKeyData(JNIEnv *env, jclass cls, jbyteArray buffer, jint length)
{
	say(env, "engine: ResourceDownload.RecvKeyData(%d)", length);
}

JNIEXPORT void JNICALL Java_com_daldavel_utility_Utility_utilityInitialize(JNIEnv *env, jclass cls)
{
	say(env, "engine: utilityInitialize()");
}

JNIEXPORT void JNICALL Java_com_daldavel_utility_invitefriend_InviteFriend_resultPostInviteFriend(JNIEnv *env, jclass cls, jint error)
{
	say(env, "engine: resultPostInviteFriend(%d)", error);
}
