/*
 * Stand-in for the Xamarin.Android runtime's native side (a host, not rebuilt). registerNatives
 * binds each "name:signature:handler" entry whose handler it knows; the only managed handler
 * stood in for is OnCreate, which does what the managed base call does: passes the bundle on to
 * the activity's super onCreate.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static jclass registeredClass;

static void JNICALL onCreateHandler(JNIEnv *env, jobject self, jobject bundle)
{
	jclass base = (*env)->GetSuperclass(env, registeredClass);
	jmethodID onCreate = (*env)->GetMethodID(env, base, "onCreate", "(Landroid/os/Bundle;)V");
	(*env)->CallNonvirtualVoidMethod(env, self, base, onCreate, bundle);
}

static const struct { const char *handler; void *function; } handlers[] = {
	{ "GetOnCreate_Landroid_os_Bundle_Handler", (void *) onCreateHandler },
};

JNIEXPORT void JNICALL Java_mono_android_Runtime_registerNatives(JNIEnv *env, jclass runtime, jclass type, jstring methodList)
{
	const char *chars = (*env)->GetStringUTFChars(env, methodList, NULL);
	char *list = strdup(chars), *save = NULL;
	(*env)->ReleaseStringUTFChars(env, methodList, chars);
	registeredClass = (*env)->NewGlobalRef(env, type);
	for (char *entry = strtok_r(list, "\n", &save); entry; entry = strtok_r(NULL, "\n", &save)) {
		char *signature = strchr(entry, ':');
		char *handler = signature ? strchr(signature + 1, ':') : NULL;
		if (!handler)
			continue;
		*signature++ = '\0';
		*handler++ = '\0';
		for (size_t i = 0; i < sizeof handlers / sizeof handlers[0]; i++) {
			if (strcmp(handlers[i].handler, handler) == 0) {
				JNINativeMethod method = { entry, signature, handlers[i].function };
				(*env)->RegisterNatives(env, type, &method, 1);
			}
		}
	}
	free(list);
}
