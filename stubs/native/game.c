/*
 * Stand-in for the native game engine (libGame.so), which is not part of this project.
 * It renders nothing: each native method of PslView and StaticCall logs one line with its
 * arguments through android.util.Log (tag "Game"), so a run shows what reached the engine.
 */
#include <jni.h>
#include <stdio.h>
#include <stdarg.h>

#define RENDER_WIDTH 960.0f
#define RENDER_HEIGHT 640.0f

static void logLine(JNIEnv *env, const char *format, ...) {
	char text[1024];
	va_list args;
	va_start(args, format);
	vsnprintf(text, sizeof(text), format, args);
	va_end(args);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "Game"), (*env)->NewStringUTF(env, text));
}

static const char *chars(JNIEnv *env, jstring s) {
	return s == NULL ? "null" : (*env)->GetStringUTFChars(env, s, NULL);
}

JNIEXPORT jfloatArray JNICALL Java_psl_view_PslView_pslInit(JNIEnv *env, jobject view, jobject manager,
		jstring resDir, jstring dataDir, jstring workDir, jstring lang) {
	logLine(env, "pslInit assets=%s res=%s data=%s work=%s lang=%s", manager == NULL ? "null" : "set",
		chars(env, resDir), chars(env, dataDir), chars(env, workDir), chars(env, lang));
	jfloat size[] = { RENDER_WIDTH, RENDER_HEIGHT };
	jfloatArray result = (*env)->NewFloatArray(env, 2);
	(*env)->SetFloatArrayRegion(env, result, 0, 2, size);
	return result;
}

JNIEXPORT void JNICALL Java_psl_view_PslView_pslCreated(JNIEnv *env, jobject view, jfloat width, jfloat height) {
	logLine(env, "pslCreated %.0f %.0f", width, height);
}

JNIEXPORT void JNICALL Java_psl_view_PslView_pslDestroy(JNIEnv *env, jobject view) {
	logLine(env, "pslDestroy");
}

JNIEXPORT void JNICALL Java_psl_view_PslView_pslFocusChanged(JNIEnv *env, jobject view, jboolean hasFocus) {
	logLine(env, "pslFocusChanged %s", hasFocus ? "true" : "false");
}

JNIEXPORT void JNICALL Java_psl_view_PslView_pslDraw(JNIEnv *env, jobject view) {
	logLine(env, "pslDraw");
}

JNIEXPORT void JNICALL Java_psl_view_PslView_pslTouch(JNIEnv *env, jobject view, jboolean isDown, jint x, jint y) {
	logLine(env, "pslTouch %s %d %d", isDown ? "true" : "false", x, y);
}

JNIEXPORT void JNICALL Java_psl_StaticCall_AdVideoStatusCpp(JNIEnv *env, jclass type, jstring status, jboolean isSkip) {
	logLine(env, "AdVideoStatusCpp %s %s", chars(env, status), isSkip ? "true" : "false");
}
