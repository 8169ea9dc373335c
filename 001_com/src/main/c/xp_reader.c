/*
 * xmlForJava: com.valmeren.xml.xpath.XPathReader - matches of a streamable XPath (libxml2 pattern subset:
 * "/a/b", "//b", "a//b", ...) read one at a time from a file or a java.io.InputStream with libxml2's
 * xmlTextReader. Each match is copied into the NOM document as a new tree and handed out as a one-node set.
 */
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <libxml/xmlreader.h>
#include <libxml/pattern.h>
#include "xmlForJava.h"

#define JNI_RD(name) JNICALL Java_com_valmeren_xml_xpath_XPathReader_##name

typedef struct nfj_reader {
    xmlPatternPtr pattern;
    nfj_doc *doc;
    char *file;
    jobject stream;                /* global reference to the InputStream */
    jbyteArray buffer;             /* global reference, read buffer for the stream */
    xmlTextReaderPtr reader;
    int skipSubtree;               /* the last match's subtree is still to be skipped */
} nfj_reader;

#define RD(h) ((nfj_reader *) (intptr_t) (h))

static nfj_reader *nfj_reader_new(jlong xpath, jlong meta, jlong doc)
{
    nfj_meta *m = (nfj_meta *) (intptr_t) meta;
    const xmlChar **ns = NULL;
    nfj_reader *r;
    int i;
    if (!xpath || !doc) return NULL;
    r = calloc(1, sizeof(nfj_reader));
    if (!r) return NULL;
    if (m && m->nns > 0 && (ns = calloc(2 * m->nns + 2, sizeof(xmlChar *))) != NULL)
        for (i = 0; i < m->nns; i++) {
            ns[2 * i] = m->ns[2 * i + 1];      /* URI, prefix */
            ns[2 * i + 1] = m->ns[2 * i];
        }
    r->pattern = xmlPatterncompile(nfj_xpath_source(xpath), NULL, XML_PATTERN_XPATH, ns);
    free(ns);
    if (!r->pattern) { free(r); return NULL; }
    r->doc = (nfj_doc *) (intptr_t) doc;
    nfj_global_lock();
    r->doc->refcount++;
    nfj_global_unlock();
    return r;
}

JNIEXPORT jlong JNI_RD(getXPathReaderInstance)(JNIEnv *env, jclass c, jlong xpath, jlong meta, jlong doc, jstring name)
{
    nfj_reader *r = nfj_reader_new(xpath, meta, doc);
    xmlChar *f;
    (void) c;
    if (!r) return 0;
    f = nfj_str(env, name);
    r->file = f ? strdup((const char *) f) : NULL;
    xmlFree(f);
    return (jlong) (intptr_t) r;
}

JNIEXPORT jlong JNI_RD(getXPathReaderInstanceFromStream)(JNIEnv *env, jclass c, jlong xpath, jlong meta, jlong doc,
                                                         jobject in)
{
    nfj_reader *r = nfj_reader_new(xpath, meta, doc);
    jbyteArray b;
    (void) c;
    if (!r) return 0;
    r->stream = (*env)->NewGlobalRef(env, in);
    b = (*env)->NewByteArray(env, 8192);
    r->buffer = b ? (*env)->NewGlobalRef(env, b) : NULL;
    return (jlong) (intptr_t) r;
}

/* InputStream.read on the thread that drives the reader */
static int nfj_stream_read(void *ctx, char *buf, int len)
{
    nfj_reader *r = ctx;
    JNIEnv *env = nfj_env();
    jmethodID m;
    jint n;
    if (!env || !r->buffer || (*env)->ExceptionCheck(env)) return -1;
    m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, r->stream), "read", "([BII)I");
    if (len > 8192) len = 8192;
    n = (*env)->CallIntMethod(env, r->stream, m, r->buffer, 0, len);
    if ((*env)->ExceptionCheck(env)) return -1;
    if (n <= 0) return 0;
    (*env)->GetByteArrayRegion(env, r->buffer, 0, n, (jbyte *) buf);
    return n;
}

static int nfj_stream_close(void *ctx) { (void) ctx; return 0; }   /* the caller owns the stream */

JNIEXPORT jint JNI_RD(xpathOpenReader)(JNIEnv *env, jclass c, jlong h)
{
    nfj_reader *r = RD(h);
    int opts = XML_PARSE_NONET | XML_PARSE_NOENT | XML_PARSE_NOERROR | XML_PARSE_NOWARNING;
    (void) env; (void) c;
    if (!r || r->reader) return 0;
    r->skipSubtree = 0;
    if (r->stream) r->reader = xmlReaderForIO(nfj_stream_read, nfj_stream_close, r, NULL, NULL, opts);
    else if (r->file) r->reader = xmlReaderForFile(r->file, NULL, opts);
    return r->reader ? 1 : 0;
}

/* a node-set holding the next match, copied into the document; 0 at the end of the input */
JNIEXPORT jlong JNI_RD(xpathReaderGetNextMatch)(JNIEnv *env, jclass c, jlong h)
{
    nfj_reader *r = RD(h);
    int ret;
    (void) c;
    if (!r || !r->reader) return 0;
    for (;;) {
        xmlNodePtr cur, copy;
        xmlNodeSetPtr one;
        nfj_nodeset *set;
        ret = r->skipSubtree ? xmlTextReaderNext(r->reader) : xmlTextReaderRead(r->reader);
        r->skipSubtree = 0;
        if (ret != 1 || (*env)->ExceptionCheck(env)) return 0;
        if (xmlTextReaderNodeType(r->reader) != XML_READER_TYPE_ELEMENT) continue;
        cur = xmlTextReaderCurrentNode(r->reader);
        if (xmlPatternMatch(r->pattern, cur) != 1) continue;
        cur = xmlTextReaderExpand(r->reader);
        if (!cur) return 0;
        r->skipSubtree = 1;
        copy = xmlDocCopyNode(cur, r->doc->owner, 1);
        if (!copy) return 0;
        nfj_clear_handles(copy);
        nfj_filter(copy, r->doc->ws_mode, r->doc->keep_comments);
        nfj_root_add(r->doc, copy);
        one = xmlXPathNodeSetCreate(copy);
        set = nfj_nodeset_from(one);
        xmlXPathFreeNodeSet(one);
        return (jlong) (intptr_t) set;
    }
}

JNIEXPORT jint JNI_RD(xpathCloseReader)(JNIEnv *env, jclass c, jlong h)
{
    nfj_reader *r = RD(h);
    (void) env; (void) c;
    if (!r) return 0;
    if (r->reader) xmlFreeTextReader(r->reader);
    r->reader = NULL;
    return 1;
}

JNIEXPORT jlong JNI_RD(deleteXPathReaderInstance)(JNIEnv *env, jclass c, jlong h)
{
    nfj_reader *r = RD(h);
    (void) c;
    if (!r) return 0;
    if (r->reader) xmlFreeTextReader(r->reader);
    xmlFreePattern(r->pattern);
    if (r->stream) (*env)->DeleteGlobalRef(env, r->stream);
    if (r->buffer) (*env)->DeleteGlobalRef(env, r->buffer);
    free(r->file);
    nfj_global_lock();
    r->doc->refcount--;
    nfj_global_unlock();
    nfj_doc_free_if_unused(r->doc);
    free(r);
    return 0;
}
