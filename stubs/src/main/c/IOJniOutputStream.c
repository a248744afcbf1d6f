/*****************************************************************************************
 * Stands for the native program that embeds the JVM: it implements the native methods
 * open0, write0 and close0 of org.renvotro.io.IOJniOutputStream, here by writing the
 * bytes to this process's standard output. Built by stubs/pom.xml into
 * ${project.build.directory}/native/librenvotrojni.so; load it with
 * System.loadLibrary("renvotrojni") and -Djava.library.path=<that folder>.
 *****************************************************************************************/
#include <jni.h>
#include <stdio.h>

/*****************************************************************************************
 * Throws a java.io.IOException with the given text.
 *****************************************************************************************/
static void throwIOException(JNIEnv *pEnv, const char *szText)
{
	jclass clIOException = (*pEnv)->FindClass(pEnv, "java/io/IOException");
	if (clIOException != NULL)
		(*pEnv)->ThrowNew(pEnv, clIOException, szText);
}

/*****************************************************************************************
 * Standard output is always open: nothing to do.
 *****************************************************************************************/
JNIEXPORT void JNICALL Java_org_renvotro_io_IOJniOutputStream_open0(JNIEnv *pEnv, jobject oThis)
{
}

/*****************************************************************************************
 * Writes iLength bytes of aBytes from iOffset to standard output and flushes them.
 *****************************************************************************************/
JNIEXPORT void JNICALL Java_org_renvotro_io_IOJniOutputStream_write0(JNIEnv *pEnv, jobject oThis,
	jbyteArray aBytes, jint iOffset, jint iLength)
{
	jbyte *pBytes = (*pEnv)->GetByteArrayElements(pEnv, aBytes, NULL);
	size_t iWritten;

	if (pBytes == NULL)
		return; /* OutOfMemoryError already pending */
	iWritten = fwrite(pBytes + iOffset, 1, (size_t)iLength, stdout);
	(*pEnv)->ReleaseByteArrayElements(pEnv, aBytes, pBytes, JNI_ABORT);
	if (iWritten != (size_t)iLength || fflush(stdout) != 0)
		throwIOException(pEnv, "write to standard output failed");
}

/*****************************************************************************************
 * Flushes standard output; it stays open for the rest of the process.
 *****************************************************************************************/
JNIEXPORT void JNICALL Java_org_renvotro_io_IOJniOutputStream_close0(JNIEnv *pEnv, jobject oThis)
{
	if (fflush(stdout) != 0)
		throwIOException(pEnv, "flush of standard output failed");
}
