/*
 * Stand-in for the native game engine, libnativeengine.so (a host, not rebuilt). Each JNIBridge
 * native reports what it received through android.util.Log under the tag "NativeEngine" and
 * takes every input event; EmulatorDetector.NativeReadFileContent reads the file for real.
 */
#include <jni.h>
#include <ctype.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void report(JNIEnv *env, const char *format, ...)
{
	char message[256];
	va_list args;
	va_start(args, format);
	vsnprintf(message, sizeof message, format, args);
	va_end(args);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "NativeEngine"), (*env)->NewStringUTF(env, message));
}

JNIEXPORT void JNICALL Java_com_solsatra_android_PackageUtils_JNIBridge_NativeInit(JNIEnv *env, jclass cls)
{
	report(env, "NativeInit");
}

JNIEXPORT void JNICALL Java_com_solsatra_android_PackageUtils_JNIBridge_NotifyTrimMemory(JNIEnv *env, jclass cls, jint level)
{
	report(env, "NotifyTrimMemory %d", level);
}

JNIEXPORT void JNICALL Java_com_solsatra_android_PackageUtils_JNIBridge_NativeSurfaceChanged(JNIEnv *env, jclass cls, jobject surface, jint width, jint height)
{
	report(env, "NativeSurfaceChanged %s %dx%d", surface ? "surface" : "null", width, height);
}

JNIEXPORT void JNICALL Java_com_solsatra_android_PackageUtils_JNIBridge_CheckOfflineZoro(JNIEnv *env, jclass cls)
{
	report(env, "CheckOfflineZoro");
}

JNIEXPORT void JNICALL Java_com_solsatra_android_PackageUtils_JNIBridge_NativeUserMusicIsPlaying(JNIEnv *env, jclass cls, jboolean playing)
{
	report(env, "NativeUserMusicIsPlaying %s", playing ? "true" : "false");
}

JNIEXPORT jboolean JNICALL Java_com_solsatra_android_PackageUtils_JNIBridge_NativeOnMotionEvent(JNIEnv *env, jclass cls, jint source, jint action, jfloat x, jfloat y)
{
	report(env, "NativeOnMotionEvent source=%d action=%d %.1f,%.1f", source, action, x, y);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_solsatra_android_PackageUtils_JNIBridge_NativeOnKeyEvent(JNIEnv *env, jclass cls, jint keyCode, jboolean down)
{
	report(env, "NativeOnKeyEvent %d %s", keyCode, down ? "down" : "up");
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_solsatra_android_PackageUtils_JNIBridge_NativeBatteryChanged(JNIEnv *env, jclass cls, jint percent, jboolean charging)
{
	report(env, "NativeBatteryChanged %d%% %s", percent, charging ? "charging" : "discharging");
}

JNIEXPORT jboolean JNICALL Java_com_solsatra_android_PackageUtils_EmulatorDetector_NativeReadFileContent(JNIEnv *env, jclass cls, jstring path, jstring content)
{
	const char *file = (*env)->GetStringUTFChars(env, path, NULL);
	const char *wanted = (*env)->GetStringUTFChars(env, content, NULL);
	FILE *in = fopen(file, "r");
	char *line = NULL;
	size_t size = 0;
	jboolean found = JNI_FALSE;
	while (in && !found && getline(&line, &size, in) != -1) {
		for (char *c = line; *c; c++)
			*c = tolower((unsigned char) *c);
		found = strstr(line, wanted) != NULL;
	}
	free(line);
	if (in)
		fclose(in);
	(*env)->ReleaseStringUTFChars(env, path, file);
	(*env)->ReleaseStringUTFChars(env, content, wanted);
	return found;
}
