/*
 * Stand-in for eibmsmq, the Windows library through which com.valmeren.connection.msmq.MessageQueue
 * reached Microsoft Message Queuing (MSMQ is a Windows service and cannot be had here).
 *
 * A queue "host\path" is the directory <bus.msmq.directory>/host/path (the setting is read from the
 * system properties, where BusProperties puts bus.properties; without it <java.io.tmpdir>/msmq), so
 * every program on the machine that names the same directory sees the same queues. Opening a queue
 * for receiving creates its directory; opening it for sending fails when it is missing, as MSMQ
 * refuses to open a queue that does not exist. Each message is
 * one file in the queue's directory, written under a hidden name and then renamed to a name that
 * sorts in the order the messages were written; a reader takes the first name, removes the file and
 * hands its bytes back. read() waits up to the queue's timeout (milliseconds; negative: for ever)
 * and returns null when nothing came.
 */
#include <jni.h>
#include <errno.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>
#include <sys/stat.h>

#define POLL_MS 10
#define READ_ACCESS 2	/* MessageQueue.READ_ACCESS */

static unsigned int counter = 0;

static void throwBus(JNIEnv *env, const char *what, const char *path)
{
	char msg[4200];
	jclass cls = (*env)->FindClass(env, "com/valmeren/exception/BusException");

	snprintf(msg, sizeof msg, "%s %s: %s", what, path, strerror(errno));
	if (cls != NULL)
		(*env)->ThrowNew(env, cls, msg);
}

static jint getInt(JNIEnv *env, jobject self, const char *name)
{
	jclass cls = (*env)->GetObjectClass(env, self);
	return (*env)->GetIntField(env, self, (*env)->GetFieldID(env, cls, name, "I"));
}

static void setOpen(JNIEnv *env, jobject self, jint open)
{
	jclass cls = (*env)->GetObjectClass(env, self);
	(*env)->SetIntField(env, self, (*env)->GetFieldID(env, cls, "hQueue", "I"), open);
}

/* System.getProperty(name) into buf; 0 when the property is not set. */
static int getProperty(JNIEnv *env, const char *name, char *buf, size_t size)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
	                                          "(Ljava/lang/String;)Ljava/lang/String;");
	jstring value = (jstring) (*env)->CallStaticObjectMethod(env, sys, get,
	                                                          (*env)->NewStringUTF(env, name));
	const char *chars;

	if (value == NULL)
		return 0;
	chars = (*env)->GetStringUTFChars(env, value, NULL);
	snprintf(buf, size, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, value, chars);
	return 1;
}

/* The directory of this queue: the root and pPathName with its backslashes as slashes. */
static void queueDir(JNIEnv *env, jobject self, char *buf, size_t size)
{
	char root[2048];
	jclass cls = (*env)->GetObjectClass(env, self);
	jstring name = (jstring) (*env)->GetObjectField(env, self,
	                        (*env)->GetFieldID(env, cls, "pPathName", "Ljava/lang/String;"));
	const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
	char *p;

	if (!getProperty(env, "bus.msmq.directory", root, sizeof root)) {
		getProperty(env, "java.io.tmpdir", root, sizeof root - 6);
		strcat(root, "/msmq");
	}
	snprintf(buf, size, "%s/%s", root, chars);
	(*env)->ReleaseStringUTFChars(env, name, chars);
	for (p = buf + strlen(root); *p; p++)
		if (*p == '\\')
			*p = '/';
}

static int makeDirs(char *path)
{
	char *p;

	for (p = path + 1; *p; p++) {
		if (*p == '/') {
			*p = '\0';
			if (mkdir(path, 0777) != 0 && errno != EEXIST) {
				*p = '/';
				return -1;
			}
			*p = '/';
		}
	}
	return (mkdir(path, 0777) != 0 && errno != EEXIST) ? -1 : 0;
}

JNIEXPORT void JNICALL Java_com_valmeren_connection_msmq_MessageQueue_open(JNIEnv *env, jobject self)
{
	char dir[4096];
	struct stat st;

	queueDir(env, self, dir, sizeof dir);
	if ((getInt(env, self, "flags") & READ_ACCESS) ? makeDirs(dir) != 0 : stat(dir, &st) != 0) {
		throwBus(env, "Cannot open queue", dir);
		return;
	}
	setOpen(env, self, 1);
}

JNIEXPORT void JNICALL Java_com_valmeren_connection_msmq_MessageQueue_close(JNIEnv *env, jobject self)
{
	setOpen(env, self, 0);
}

/* The first message file's name into first; 0 when the queue is empty. */
static int firstMessage(const char *dir, char *first, size_t size)
{
	DIR *d = opendir(dir);
	struct dirent *e;
	int found = 0;

	if (d == NULL)
		return -1;
	while ((e = readdir(d)) != NULL) {
		if (e->d_name[0] != '.' && (!found || strcmp(e->d_name, first) < 0)) {
			snprintf(first, size, "%s", e->d_name);
			found = 1;
		}
	}
	closedir(d);
	return found;
}

JNIEXPORT jbyteArray JNICALL Java_com_valmeren_connection_msmq_MessageQueue_read(JNIEnv *env, jobject self)
{
	char dir[4096], name[256], path[4400], taken[4400];
	jint timeout = getInt(env, self, "timeout");
	long waited = 0;
	struct timespec poll = { 0, POLL_MS * 1000000L };

	queueDir(env, self, dir, sizeof dir);
	for (;;) {
		int found;

		if (getInt(env, self, "hQueue") == 0) {
			errno = EBADF;
			throwBus(env, "Queue is not open:", dir);
			return NULL;
		}
		found = firstMessage(dir, name, sizeof name);
		if (found < 0) {
			throwBus(env, "Cannot read queue", dir);
			return NULL;
		}
		if (found) {
			FILE *f;
			long length;
			jbyteArray data;
			jbyte *bytes;

			snprintf(path, sizeof path, "%s/%s", dir, name);
			snprintf(taken, sizeof taken, "%s/.taken-%s", dir, name);
			if (rename(path, taken) != 0)
				continue;	/* another reader took it */
			f = fopen(taken, "rb");
			if (f == NULL) {
				throwBus(env, "Cannot read message", taken);
				return NULL;
			}
			fseek(f, 0, SEEK_END);
			length = ftell(f);
			rewind(f);
			data = (*env)->NewByteArray(env, (jsize) length);
			bytes = (*env)->GetByteArrayElements(env, data, NULL);
			length = (long) fread(bytes, 1, (size_t) length, f);
			(*env)->ReleaseByteArrayElements(env, data, bytes, 0);
			fclose(f);
			unlink(taken);
			return data;
		}
		if (timeout >= 0 && waited >= timeout)
			return NULL;
		nanosleep(&poll, NULL);
		waited += POLL_MS;
	}
}

JNIEXPORT void JNICALL Java_com_valmeren_connection_msmq_MessageQueue_write(JNIEnv *env, jobject self,
                                                                              jbyteArray data)
{
	char dir[4096], tmp[4400], path[4400];
	struct timespec now;
	unsigned int n = __atomic_fetch_add(&counter, 1, __ATOMIC_SEQ_CST);
	jsize length = (*env)->GetArrayLength(env, data);
	jbyte *bytes;
	FILE *f;
	size_t written;

	if (getInt(env, self, "hQueue") == 0) {
		errno = EBADF;
		queueDir(env, self, dir, sizeof dir);
		throwBus(env, "Queue is not open:", dir);
		return;
	}
	queueDir(env, self, dir, sizeof dir);
	clock_gettime(CLOCK_REALTIME, &now);
	snprintf(path, sizeof path, "%s/%010lld%09ld-%08d-%08u", dir, (long long) now.tv_sec,
	         now.tv_nsec, (int) getpid(), n);
	snprintf(tmp, sizeof tmp, "%s/.new-%010lld%09ld-%08d-%08u", dir, (long long) now.tv_sec,
	         now.tv_nsec, (int) getpid(), n);
	f = fopen(tmp, "wb");
	if (f == NULL) {
		throwBus(env, "Cannot write to queue", dir);
		return;
	}
	bytes = (*env)->GetByteArrayElements(env, data, NULL);
	written = fwrite(bytes, 1, (size_t) length, f);
	(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
	if (fclose(f) != 0 || written != (size_t) length || rename(tmp, path) != 0) {
		throwBus(env, "Cannot write to queue", dir);
		unlink(tmp);
	}
}
