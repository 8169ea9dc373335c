/*
 * xmlForJava common part: library start, memory accounting, the handle table, NOM documents and their root
 * sets, Java strings and exceptions, and tree helpers the other parts share.
 */
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <malloc.h>
#include <libxml/xmlmemory.h>
#include <libxml/globals.h>
#include <libxml/xmlsave.h>
#include "xmlForJava.h"

/* ---------------------------------------------------------------- memory accounting */

static volatile long nfj_vm_bytes = 0;   /* bytes held by the XML engine (Document.getVirtualMemory) */

static void *nfj_malloc(size_t n)
{
    void *p = malloc(n);
    if (p) __sync_fetch_and_add(&nfj_vm_bytes, (long) malloc_usable_size(p));
    return p;
}

static void nfj_free(void *p)
{
    if (!p) return;
    __sync_fetch_and_sub(&nfj_vm_bytes, (long) malloc_usable_size(p));
    free(p);
}

static void *nfj_realloc(void *p, size_t n)
{
    long old = p ? (long) malloc_usable_size(p) : 0;
    void *q = realloc(p, n);
    if (q) __sync_fetch_and_add(&nfj_vm_bytes, (long) malloc_usable_size(q) - old);
    return q;
}

static char *nfj_strdup(const char *s)
{
    size_t n = strlen(s) + 1;
    char *p = nfj_malloc(n);
    if (p) memcpy(p, s, n);
    return p;
}

long nfj_virtual_memory(void) { return nfj_vm_bytes; }

/* ---------------------------------------------------------------- global lock */

static pthread_mutex_t nfj_mutex;

void nfj_global_lock(void) { pthread_mutex_lock(&nfj_mutex); }
void nfj_global_unlock(void) { pthread_mutex_unlock(&nfj_mutex); }

/* ---------------------------------------------------------------- handle table */

#define NFJ_CHUNK_BITS 16
#define NFJ_CHUNK (1 << NFJ_CHUNK_BITS)
#define NFJ_MAX_CHUNKS 256            /* 24-bit slot index */

typedef struct { void *ptr; unsigned char gen; } nfj_slot;

static nfj_slot *nfj_chunks[NFJ_MAX_CHUNKS];
static int nfj_next_index = 1;        /* slot 0 is never used */
static int *nfj_free_slots;
static int nfj_nfree, nfj_maxfree;

xmlNodePtr nfj_node(jint h)
{
    unsigned idx = (unsigned) h & 0xFFFFFF, gen = ((unsigned) h >> 24) & 0x7F;
    nfj_slot *chunk;
    if (h <= 0 || gen == 0) return NULL;
    chunk = nfj_chunks[idx >> NFJ_CHUNK_BITS];
    if (!chunk) return NULL;
    if (chunk[idx & (NFJ_CHUNK - 1)].gen != gen) return NULL;
    return (xmlNodePtr) chunk[idx & (NFJ_CHUNK - 1)].ptr;
}

static int nfj_has_handle_field(xmlNodePtr n)
{
    /* documents keep their nfj_doc in _private, namespaces have no _private */
    return n->type != XML_DOCUMENT_NODE && n->type != XML_HTML_DOCUMENT_NODE && n->type != XML_NAMESPACE_DECL;
}

jint nfj_handle(xmlNodePtr n)
{
    int idx;
    nfj_slot *s;
    jint h;
    if (!n || !nfj_has_handle_field(n)) return 0;
    if (n->_private) return (jint) (intptr_t) n->_private;
    nfj_global_lock();
    if (nfj_nfree > 0)
        idx = nfj_free_slots[--nfj_nfree];
    else {
        idx = nfj_next_index;
        if ((idx >> NFJ_CHUNK_BITS) >= NFJ_MAX_CHUNKS) { nfj_global_unlock(); return 0; }
        if (!nfj_chunks[idx >> NFJ_CHUNK_BITS]) {
            nfj_chunks[idx >> NFJ_CHUNK_BITS] = calloc(NFJ_CHUNK, sizeof(nfj_slot));
            if (!nfj_chunks[idx >> NFJ_CHUNK_BITS]) { nfj_global_unlock(); return 0; }
        }
        nfj_next_index++;
    }
    s = &nfj_chunks[idx >> NFJ_CHUNK_BITS][idx & (NFJ_CHUNK - 1)];
    if (s->gen == 0) s->gen = 1;
    s->ptr = n;
    h = (jint) (((unsigned) s->gen << 24) | (unsigned) idx);
    n->_private = (void *) (intptr_t) h;
    nfj_global_unlock();
    return h;
}

static void nfj_release_handle(xmlNodePtr n)
{
    jint h = (jint) (intptr_t) n->_private;
    unsigned idx = (unsigned) h & 0xFFFFFF;
    nfj_slot *s;
    if (nfj_node(h) != n) return;          /* not one of ours */
    nfj_global_lock();
    s = &nfj_chunks[idx >> NFJ_CHUNK_BITS][idx & (NFJ_CHUNK - 1)];
    s->ptr = NULL;
    s->gen = (unsigned char) (s->gen % 127 + 1);
    if (nfj_nfree == nfj_maxfree) {
        int m = nfj_maxfree ? nfj_maxfree * 2 : 1024;
        int *f = realloc(nfj_free_slots, m * sizeof(int));
        if (f) { nfj_free_slots = f; nfj_maxfree = m; }
    }
    if (nfj_nfree < nfj_maxfree) nfj_free_slots[nfj_nfree++] = (int) idx;
    n->_private = NULL;
    nfj_global_unlock();
}

void nfj_clear_handles(xmlNodePtr n)
{
    xmlAttrPtr a;
    for (; n; n = n->next) {
        n->_private = NULL;
        if (n->type == XML_ELEMENT_NODE) {
            for (a = n->properties; a; a = a->next) a->_private = NULL;
            nfj_clear_handles(n->children);
        }
    }
}

/* libxml2 calls this for every node it frees */
static void nfj_on_free(xmlNodePtr n)
{
    nfj_doc *d;
    if (!nfj_has_handle_field(n)) return;
    if (n->_private) nfj_release_handle(n);
    if (n->parent == NULL && n->type != XML_ATTRIBUTE_NODE && (d = nfj_doc_of(n)) != NULL)
        nfj_root_remove(d, n);      /* the document itself is freed by the caller, never from here */
}

/* ---------------------------------------------------------------- documents */

nfj_doc *nfj_docs = NULL;
int nfj_track_allocations = 0;

nfj_doc *nfj_doc_of(xmlNodePtr n)
{
    if (!n || !n->doc || n->doc->type != XML_DOCUMENT_NODE) return NULL;
    return (nfj_doc *) n->doc->_private;
}

nfj_doc *nfj_doc_new(void)
{
    pthread_mutexattr_t attr;
    nfj_doc *d = calloc(1, sizeof(nfj_doc));
    if (!d) return NULL;
    d->owner = xmlNewDoc(BAD_CAST "1.0");
    if (!d->owner) { free(d); return NULL; }
    d->owner->_private = d;
    d->refcount = 1;
    d->ws_mode = 1;
    pthread_mutexattr_init(&attr);
    pthread_mutexattr_settype(&attr, PTHREAD_MUTEX_RECURSIVE);
    pthread_mutex_init(&d->lock, &attr);
    pthread_mutexattr_destroy(&attr);
    nfj_global_lock();
    d->next = nfj_docs;
    if (nfj_docs) nfj_docs->prev = d;
    nfj_docs = d;
    nfj_global_unlock();
    return d;
}

void nfj_doc_free_if_unused(nfj_doc *d)
{
    nfj_global_lock();
    if (!d || d->refcount > 0 || d->nroots > 0) { nfj_global_unlock(); return; }
    if (d->prev) d->prev->next = d->next; else nfj_docs = d->next;
    if (d->next) d->next->prev = d->prev;
    nfj_global_unlock();
    d->owner->_private = NULL;
    xmlFreeDoc(d->owner);
    pthread_mutex_destroy(&d->lock);
    free(d->roots);
    free(d);
}

nfj_root *nfj_root_find(nfj_doc *d, xmlNodePtr n)
{
    int i;
    for (i = d->nroots - 1; i >= 0; i--)
        if (d->roots[i].node == n) return &d->roots[i];
    return NULL;
}

void nfj_root_add(nfj_doc *d, xmlNodePtr n)
{
    char *trace = NULL;
    if (nfj_track_allocations) {
        JNIEnv *env = nfj_env();
        if (env) trace = nfj_stack_trace(env, "AllocationStackTrace");
    }
    nfj_global_lock();
    if (d->nroots == d->maxroots) {
        int m = d->maxroots ? d->maxroots * 2 : 8;
        nfj_root *r = realloc(d->roots, m * sizeof(nfj_root));
        if (!r) { nfj_global_unlock(); free(trace); return; }
        d->roots = r;
        d->maxroots = m;
    }
    d->roots[d->nroots].node = n;
    d->roots[d->nroots].trace = trace;
    d->nroots++;
    nfj_global_unlock();
}

int nfj_root_remove(nfj_doc *d, xmlNodePtr n)
{
    nfj_root *r;
    nfj_global_lock();
    r = nfj_root_find(d, n);
    if (r) {
        free(r->trace);
        *r = d->roots[--d->nroots];
    }
    nfj_global_unlock();
    return r != NULL;
}

/* ---------------------------------------------------------------- Java strings */

xmlChar *nfj_str(JNIEnv *env, jstring s)
{
    jsize n, i, o = 0;
    const jchar *c;
    xmlChar *r;
    if (!s) return NULL;
    n = (*env)->GetStringLength(env, s);
    r = xmlMalloc((size_t) n * 3 + 1);
    if (!r) return NULL;
    c = (*env)->GetStringCritical(env, s, NULL);
    if (!c) { xmlFree(r); return NULL; }
    for (i = 0; i < n; i++) {
        unsigned u = c[i];
        if (u >= 0xD800 && u < 0xDC00 && i + 1 < n && c[i + 1] >= 0xDC00 && c[i + 1] < 0xE000) {
            u = 0x10000 + ((u - 0xD800) << 10) + (c[i + 1] - 0xDC00);
            i++;
        }
        if (u < 0x80) r[o++] = (xmlChar) u;
        else if (u < 0x800) { r[o++] = 0xC0 | (u >> 6); r[o++] = 0x80 | (u & 0x3F); }
        else if (u < 0x10000) {
            r[o++] = 0xE0 | (u >> 12); r[o++] = 0x80 | ((u >> 6) & 0x3F); r[o++] = 0x80 | (u & 0x3F);
        } else {
            r[o++] = 0xF0 | (u >> 18); r[o++] = 0x80 | ((u >> 12) & 0x3F);
            r[o++] = 0x80 | ((u >> 6) & 0x3F); r[o++] = 0x80 | (u & 0x3F);
        }
    }
    (*env)->ReleaseStringCritical(env, s, c);
    r[o] = 0;
    return r;
}

jstring nfj_jstr(JNIEnv *env, const xmlChar *s)
{
    size_t n, i = 0, o = 0;
    jchar *u;
    jstring r;
    if (!s) return NULL;
    n = strlen((const char *) s);
    u = malloc((n + 1) * sizeof(jchar));
    if (!u) return NULL;
    while (i < n) {
        unsigned c = s[i], cp;
        int len = c < 0x80 ? 1 : (c & 0xE0) == 0xC0 ? 2 : (c & 0xF0) == 0xE0 ? 3 : (c & 0xF8) == 0xF0 ? 4 : 0;
        size_t k;
        if (len == 0 || i + len > n) { u[o++] = 0xFFFD; i++; continue; }
        cp = len == 1 ? c : c & (0x7F >> len);
        for (k = 1; k < (size_t) len; k++) {
            if ((s[i + k] & 0xC0) != 0x80) break;
            cp = (cp << 6) | (s[i + k] & 0x3F);
        }
        if (k < (size_t) len) { u[o++] = 0xFFFD; i++; continue; }
        i += len;
        if (cp >= 0x10000) {
            cp -= 0x10000;
            u[o++] = (jchar) (0xD800 + (cp >> 10));
            u[o++] = (jchar) (0xDC00 + (cp & 0x3FF));
        } else
            u[o++] = (jchar) cp;
    }
    r = (*env)->NewString(env, u, (jsize) o);
    free(u);
    return r;
}

jbyteArray nfj_bytes(JNIEnv *env, const void *data, int len)
{
    jbyteArray a = (*env)->NewByteArray(env, len);
    if (a && len > 0) (*env)->SetByteArrayRegion(env, a, 0, len, (const jbyte *) data);
    return a;
}

/* ---------------------------------------------------------------- exceptions */

static volatile int nfj_exceptions_enabled = 1;

int nfj_xml_exceptions(void) { return nfj_exceptions_enabled; }
void nfj_set_xml_exceptions(int on) { nfj_exceptions_enabled = on; }

void nfj_throw(JNIEnv *env, const char *cls, const char *msg)
{
    jclass c;
    jmethodID ctor;
    jobject e;
    jstring m;
    if ((*env)->ExceptionCheck(env)) return;
    c = (*env)->FindClass(env, cls);
    if (!c) return;
    ctor = (*env)->GetMethodID(env, c, "<init>", "(Ljava/lang/String;)V");
    if (!ctor) return;
    m = nfj_jstr(env, BAD_CAST (msg ? msg : ""));
    e = (*env)->NewObject(env, c, ctor, m);
    if (e) (*env)->Throw(env, (jthrowable) e);
}

void nfj_xml_error(JNIEnv *env, const char *msg)
{
    if (nfj_exceptions_enabled) nfj_throw(env, NFJ_XMLEXCEPTION, msg);
}

/* ---------------------------------------------------------------- Java couplings */

static JavaVM *nfj_vm;

JNIEnv *nfj_env(void)
{
    JNIEnv *env = NULL;
    if (nfj_vm) (*nfj_vm)->GetEnv(nfj_vm, (void **) &env, JNI_VERSION_1_6);
    return env;
}

jobject nfj_new_document(JNIEnv *env, nfj_doc *d)
{
    jclass c = (*env)->FindClass(env, "com/valmeren/xml/nom/Document");
    jmethodID ctor;
    if (!c) return NULL;
    ctor = (*env)->GetMethodID(env, c, "<init>", "(J)V");
    if (!ctor) return NULL;
    return (*env)->NewObject(env, c, ctor, (jlong) (intptr_t) d);
}

char *nfj_stack_trace(JNIEnv *env, const char *outerTag)
{
    jclass c = (*env)->FindClass(env, "com/valmeren/xml/nom/Document");
    jmethodID m;
    jstring s;
    xmlChar *x;
    char *r;
    if (!c) return NULL;
    m = (*env)->GetStaticMethodID(env, c, "getStackTraceXML", "(ILjava/lang/String;)Ljava/lang/String;");
    if (!m) return NULL;
    s = (*env)->CallStaticObjectMethod(env, c, m, (jint) 2, (*env)->NewStringUTF(env, outerTag));
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return NULL; }
    x = nfj_str(env, s);
    r = x ? strdup((const char *) x) : NULL;
    xmlFree(x);
    return r;
}

/* ---------------------------------------------------------------- tree helpers */

int nfj_is_data(xmlNodePtr n)
{
    return n && (n->type == XML_TEXT_NODE || n->type == XML_CDATA_SECTION_NODE);
}

xmlChar *nfj_qname(xmlNodePtr n)
{
    if (!n || !n->name) return NULL;
    if ((n->type == XML_ELEMENT_NODE || n->type == XML_ATTRIBUTE_NODE) && n->ns && n->ns->prefix) {
        xmlChar *r = xmlStrdup(n->ns->prefix);
        r = xmlStrcat(r, BAD_CAST ":");
        return xmlStrcat(r, n->name);
    }
    return xmlStrdup(n->name);
}

int nfj_set_qname(xmlNodePtr n, const xmlChar *qname, xmlNodePtr scope)
{
    const xmlChar *colon = xmlStrchr(qname, ':');
    xmlNsPtr ns = NULL;
    if (colon) {
        xmlChar *prefix = xmlStrndup(qname, (int) (colon - qname));
        ns = scope ? xmlSearchNs(scope->doc, scope, prefix) : NULL;
        xmlFree(prefix);
        if (ns) qname = colon + 1;    /* unbound prefixes stay part of the name */
    } else if (n->type == XML_ELEMENT_NODE && scope) {
        ns = xmlSearchNs(scope->doc, scope, NULL);
        if (ns && (!ns->href || !ns->href[0])) ns = NULL;
    }
    xmlNodeSetName(n, qname);
    n->ns = ns;
    return 1;
}

void nfj_reconcile(xmlNodePtr n, int removeRedundant)
{
    if (n && n->type == XML_ELEMENT_NODE)
        xmlDOMWrapReconcileNamespaces(NULL, n, removeRedundant ? 1 /* XML_DOM_RECONNS_REMOVEREDUND */ : 0);
}

void nfj_detach(xmlNodePtr n)
{
    if (!n->parent) return;
    if (n->type == XML_ELEMENT_NODE) {
        /* references to declarations of the old ancestors move to doc->oldNs, then get declared on n */
        xmlDOMWrapRemoveNode(NULL, n->doc, n, 0);
        nfj_reconcile(n, 0);
    } else
        xmlUnlinkNode(n);
}

void nfj_link(xmlNodePtr n, xmlNodePtr ref, int where)
{
    xmlNodePtr parent = (where == NFJ_FIRST_CHILD || where == NFJ_LAST_CHILD) ? ref : ref->parent;
    xmlNodePtr prev = NULL, next = NULL;
    switch (where) {
    case NFJ_BEFORE: prev = ref->prev; next = ref; break;
    case NFJ_AFTER: prev = ref; next = ref->next; break;
    case NFJ_FIRST_CHILD: next = ref->children; break;
    default: prev = ref->last; break;
    }
    n->parent = parent;
    n->prev = prev;
    n->next = next;
    if (prev) prev->next = n; else if (parent) parent->children = n;
    if (next) next->prev = n; else if (parent) parent->last = n;
}

xmlChar *nfj_data(xmlNodePtr n)
{
    xmlNodePtr c;
    xmlChar *r = NULL;
    if (!n) return NULL;
    switch (n->type) {
    case XML_ELEMENT_NODE:
        for (c = n->children; c; c = c->next)
            if (nfj_is_data(c)) r = xmlStrcat(r, c->content ? c->content : BAD_CAST "");
        return r;
    case XML_ATTRIBUTE_NODE:
        return xmlNodeGetContent(n);
    default:
        return n->content ? xmlStrdup(n->content) : xmlStrdup(BAD_CAST "");
    }
}

xmlBufferPtr nfj_serialize(xmlNodePtr from, xmlNodePtr to, int flags, int nsInfo)
{
    xmlBufferPtr buf = xmlBufferCreate();
    xmlOutputBufferPtr out;
    xmlNodePtr n, c;
    if (!buf) return NULL;
    out = xmlOutputBufferCreateBuffer(buf, NULL);
    if (!out) { xmlBufferFree(buf); return NULL; }
    if (flags & 2) xmlOutputBufferWriteString(out, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    for (n = from; n; n = n->next) {
        if (n != from && (flags & 1)) xmlOutputBufferWriteString(out, "\n");
        if (nsInfo && n->type == XML_ELEMENT_NODE && n->parent) {
            /* a parentless copy declares the namespaces it uses from the ancestors */
            c = xmlDocCopyNode(n, n->doc, 1);
            if (!c) continue;
            nfj_clear_handles(c);
            xmlNodeDumpOutput(out, c->doc, c, 0, flags & 1, "UTF-8");
            xmlFreeNode(c);
        } else
            xmlNodeDumpOutput(out, n->doc, n, 0, flags & 1, "UTF-8");
        if (!to || n == to) break;
    }
    if (flags & 1) xmlOutputBufferWriteString(out, "\n");
    xmlOutputBufferClose(out);
    return buf;
}

/* ---------------------------------------------------------------- library start */

static void nfj_silent(void *ctx, const char *msg, ...) { (void) ctx; (void) msg; }

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    pthread_mutexattr_t attr;
    (void) reserved;
    nfj_vm = vm;
    pthread_mutexattr_init(&attr);
    pthread_mutexattr_settype(&attr, PTHREAD_MUTEX_RECURSIVE);
    pthread_mutex_init(&nfj_mutex, &attr);
    pthread_mutexattr_destroy(&attr);
    xmlMemSetup(nfj_free, nfj_malloc, nfj_realloc, nfj_strdup);
    xmlInitParser();
    nfj_sec_init();
    /* libxml2 keeps these per thread: set them for this thread and as the default of new threads */
    xmlThrDefDeregisterNodeDefault(nfj_on_free);
    xmlDeregisterNodeDefault(nfj_on_free);
    xmlThrDefSetGenericErrorFunc(NULL, nfj_silent);
    xmlSetGenericErrorFunc(NULL, nfj_silent);
    xmlThrDefIndentTreeOutput(1);
    xmlThrDefKeepBlanksDefaultValue(1);
    return JNI_VERSION_1_6;
}
