/*
 * xmlForJava: com.melvirel.xml.dom.internal.NOMNativeLayer, the native half of the W3C DOM view of NOM.
 *
 * DOM node IDs are NOM handles (attributes included). A DOM document node is a document fragment node marked
 * in its "extra" field; it holds the document element. The document of a parsed or created DOM document is
 * a tree of its NOM document (root set); the document node of wrapped NOM nodes (wrapNode) holds nothing and
 * hangs under the NOM document's owner xmlDoc, which frees it with the document. Namespaces of attributes
 * without a parent element are kept in the owner's oldNs list.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include "xmlForJava.h"

#define N(id) nfj_node((jint) (id))
#define DOC(h) ((nfj_doc *) (intptr_t) (h))
#define JNI_DOM(name) JNICALL Java_com_melvirel_xml_dom_internal_NOMNativeLayer_##name
#define DOM_DOCUMENT_MARK 0x444F   /* extra of a document fragment that is a DOM document node */

/* DOMException codes */
#define HIERARCHY_REQUEST_ERR 3
#define WRONG_DOCUMENT_ERR 4
#define NOT_FOUND_ERR 8
#define NOT_SUPPORTED_ERR 9
#define INUSE_ATTRIBUTE_ERR 10

static int dom_is_document(xmlNodePtr n)
{
    return n && n->type == XML_DOCUMENT_FRAG_NODE && n->extra == DOM_DOCUMENT_MARK;
}

static int dom_is_attr(xmlNodePtr n) { return n && n->type == XML_ATTRIBUTE_NODE; }

static int dom_is_elem(xmlNodePtr n) { return n && n->type == XML_ELEMENT_NODE; }

static int dom_is_container(xmlNodePtr n)
{
    return n && (n->type == XML_ELEMENT_NODE || n->type == XML_DOCUMENT_FRAG_NODE);
}

static void dom_error(JNIEnv *env, int code, const char *msg)
{
    jclass c;
    jmethodID ctor;
    jobject e;
    if ((*env)->ExceptionCheck(env)) return;
    c = (*env)->FindClass(env, "org/w3c/dom/DOMException");
    if (!c) return;
    ctor = (*env)->GetMethodID(env, c, "<init>", "(SLjava/lang/String;)V");
    if (!ctor) return;
    e = (*env)->NewObject(env, c, ctor, (jshort) code, (*env)->NewStringUTF(env, msg));
    if (e) (*env)->Throw(env, (jthrowable) e);
}

static jstring dom_jstr_free(JNIEnv *env, xmlChar *s)
{
    jstring r = nfj_jstr(env, s);
    xmlFree(s);
    return r;
}

static const xmlChar *dom_local(const xmlChar *qname)
{
    const xmlChar *c = xmlStrchr(qname, ':');
    return c ? c + 1 : qname;
}

/* prefix of a qualified name, xmlFree; NULL if none */
static xmlChar *dom_prefix(const xmlChar *qname)
{
    const xmlChar *c = xmlStrchr(qname, ':');
    return c ? xmlStrndup(qname, (int) (c - qname)) : NULL;
}

static const xmlChar *dom_uri(xmlNodePtr n)
{
    return n->ns && n->ns->href && n->ns->href[0] ? n->ns->href : NULL;
}

static jlongArray dom_ids(JNIEnv *env, xmlNodePtr *v, int n)
{
    jlongArray a = (*env)->NewLongArray(env, n);
    int i;
    if (!a) return NULL;
    for (i = 0; i < n; i++) {
        jlong h = nfj_handle(v[i]);
        (*env)->SetLongArrayRegion(env, a, i, 1, &h);
    }
    return a;
}

/* a namespace for a node that has no element to declare it on: kept in the owner's oldNs list */
static xmlNsPtr dom_loose_ns(xmlDocPtr owner, const xmlChar *prefix, const xmlChar *uri)
{
    xmlNsPtr ns, last = NULL;
    for (ns = owner->oldNs; ns; last = ns, ns = ns->next)
        if (xmlStrEqual(ns->href, uri) && ((!ns->prefix && !prefix) || xmlStrEqual(ns->prefix, prefix))) return ns;
    ns = xmlNewNs(NULL, uri, prefix);
    if (!ns) return NULL;
    if (last) last->next = ns; else owner->oldNs = ns;
    return ns;
}

/* the namespace uri/prefix for element n (or the element of an attribute), declared on n unless in scope */
static xmlNsPtr dom_ns_for(xmlNodePtr n, xmlNodePtr elem, const xmlChar *prefix, const xmlChar *uri)
{
    xmlNsPtr ns;
    if (!elem) return dom_loose_ns(n->doc, prefix, uri);
    ns = xmlSearchNs(elem->doc, elem, prefix);
    if (ns && xmlStrEqual(ns->href, uri)) return ns;
    ns = xmlNewNs(elem, uri, prefix);
    return ns ? ns : dom_loose_ns(n->doc, prefix, uri);
}

/* gives an element or attribute the name qname in namespace uri (NULL or "" = none) */
static void dom_set_name(xmlNodePtr n, const xmlChar *uri, const xmlChar *qname)
{
    xmlChar *prefix;
    if (!uri || !uri[0]) {
        xmlNodeSetName(n, qname);
        n->ns = NULL;
        return;
    }
    prefix = dom_prefix(qname);
    xmlNodeSetName(n, dom_local(qname));
    n->ns = dom_ns_for(n, dom_is_attr(n) ? n->parent : n, prefix, uri);
    xmlFree(prefix);
}

static void dom_set_attr_value(xmlAttrPtr a, const xmlChar *value)
{
    xmlNodePtr t;
    if (a->children) xmlFreeNodeList(a->children);
    a->children = a->last = NULL;
    t = xmlNewDocText(a->doc, value ? value : BAD_CAST "");
    if (t) {
        t->parent = (xmlNodePtr) a;
        a->children = a->last = t;
    }
}

static void dom_free_children(xmlNodePtr n)
{
    xmlNodePtr c, next;
    for (c = n->children; c; c = next) {
        next = c->next;
        xmlUnlinkNode(c);
        xmlFreeNode(c);
    }
}

/* a new parentless node becomes a tree of its document */
static jlong dom_new_tree(nfj_doc *d, xmlNodePtr n)
{
    if (!n) return 0;
    nfj_root_add(d, n);
    return nfj_handle(n);
}

/* ---------------------------------------------------------------- creating documents and nodes */

static xmlNodePtr dom_new_element(nfj_doc *d, const xmlChar *uri, const xmlChar *qname, int byNS)
{
    xmlNodePtr e = xmlNewDocNode(d->owner, NULL, byNS && uri && uri[0] ? dom_local(qname) : qname, NULL);
    if (e && byNS && uri && uri[0]) {
        xmlChar *prefix = dom_prefix(qname);
        e->ns = xmlNewNs(e, uri, prefix);
        xmlFree(prefix);
    }
    return e;
}

static xmlNodePtr dom_new_document(nfj_doc *d)
{
    xmlNodePtr f = xmlNewDocFragment(d->owner);
    if (f) f->extra = DOM_DOCUMENT_MARK;
    return f;
}

JNIEXPORT jlong JNI_DOM(createDocument)(JNIEnv *env, jclass c, jlong h, jstring juri, jstring jqname)
{
    nfj_doc *d = DOC(h);
    xmlNodePtr f;
    (void) c;
    if (!d || !(f = dom_new_document(d))) return 0;
    if (jqname) {
        xmlChar *uri = nfj_str(env, juri), *qname = nfj_str(env, jqname);
        xmlNodePtr e = dom_new_element(d, uri, qname, 1);
        if (e) nfj_link(e, f, NFJ_LAST_CHILD);
        xmlFree(uri); xmlFree(qname);
    }
    return dom_new_tree(d, f);
}

JNIEXPORT jlong JNI_DOM(createDocumentFragment)(JNIEnv *env, jclass c, jlong h)
{
    (void) env; (void) c;
    return DOC(h) ? dom_new_tree(DOC(h), xmlNewDocFragment(DOC(h)->owner)) : 0;
}

static jlong dom_create_element(JNIEnv *env, jlong h, jstring juri, jstring jqname, int byNS)
{
    xmlChar *uri, *qname;
    jlong r = 0;
    if (!DOC(h) || !jqname) return 0;
    uri = nfj_str(env, juri);
    qname = nfj_str(env, jqname);
    r = dom_new_tree(DOC(h), dom_new_element(DOC(h), uri, qname, byNS));
    xmlFree(uri); xmlFree(qname);
    return r;
}

JNIEXPORT jlong JNI_DOM(createElement)(JNIEnv *env, jclass c, jlong h, jstring jname)
{
    (void) c;
    return dom_create_element(env, h, NULL, jname, 0);
}

JNIEXPORT jlong JNI_DOM(createElementNS)(JNIEnv *env, jclass c, jlong h, jstring juri, jstring jqname)
{
    (void) c;
    return dom_create_element(env, h, juri, jqname, 1);
}

#define CREATE_DATA(name, expr) \
    JNIEXPORT jlong JNI_DOM(name)(JNIEnv *env, jclass c, jlong h, jstring jdata) \
    { \
        nfj_doc *d = DOC(h); \
        xmlChar *data; \
        jlong r; \
        (void) c; \
        if (!d) return 0; \
        data = nfj_str(env, jdata); \
        r = dom_new_tree(d, expr); \
        xmlFree(data); \
        return r; \
    }

CREATE_DATA(createTextNode, xmlNewDocText(d->owner, data ? data : BAD_CAST ""))
CREATE_DATA(createCDATASection, xmlNewCDataBlock(d->owner, data ? data : BAD_CAST "", xmlStrlen(data)))
CREATE_DATA(createComment, xmlNewDocComment(d->owner, data ? data : BAD_CAST ""))

JNIEXPORT jlong JNI_DOM(createProcessingInstruction)(JNIEnv *env, jclass c, jlong h, jstring jtarget, jstring jdata)
{
    nfj_doc *d = DOC(h);
    xmlChar *target, *data;
    jlong r;
    (void) c;
    if (!d || !jtarget) return 0;
    target = nfj_str(env, jtarget);
    data = nfj_str(env, jdata);
    r = dom_new_tree(d, xmlNewDocPI(d->owner, target, data));
    xmlFree(target); xmlFree(data);
    return r;
}

static jlong dom_create_attribute(JNIEnv *env, jlong docNode, jstring juri, jstring jqname, jstring jvalue, int byNS)
{
    nfj_doc *d = nfj_doc_of(N(docNode));
    xmlChar *uri, *qname, *value;
    xmlAttrPtr a;
    if (!d || !jqname) return 0;
    uri = nfj_str(env, juri);
    qname = nfj_str(env, jqname);
    value = nfj_str(env, jvalue);
    a = xmlNewDocProp(d->owner, qname, value ? value : BAD_CAST "");
    if (a && byNS) dom_set_name((xmlNodePtr) a, uri, qname);
    xmlFree(uri); xmlFree(qname); xmlFree(value);
    return nfj_handle((xmlNodePtr) a);
}

JNIEXPORT jlong JNI_DOM(createOrphanAttribute)(JNIEnv *env, jclass c, jlong docNode, jstring jname, jstring jvalue)
{
    (void) c;
    return dom_create_attribute(env, docNode, NULL, jname, jvalue, 0);
}

JNIEXPORT jlong JNI_DOM(createOrphanAttributeNS)(JNIEnv *env, jclass c, jlong docNode, jstring juri, jstring jqname,
                                                  jstring jvalue)
{
    (void) c;
    return dom_create_attribute(env, docNode, juri, jqname, jvalue, 1);
}

/* a parentless copy of a node in the document of docNode (cloneNode too) */
JNIEXPORT jlong JNI_DOM(importNode)(JNIEnv *env, jclass c, jlong docNode, jlong id, jboolean deep)
{
    nfj_doc *d = nfj_doc_of(N(docNode));
    xmlNodePtr n = N(id), copy;
    (void) c;
    if (!d || !n) return 0;
    if (dom_is_document(n)) { dom_error(env, NOT_SUPPORTED_ERR, "Document node cannot be copied."); return 0; }
    if (dom_is_attr(n)) {
        xmlChar *value = xmlNodeGetContent(n);
        xmlAttrPtr a = xmlNewDocProp(d->owner, n->name, value);
        xmlFree(value);
        if (a && dom_uri(n)) a->ns = dom_loose_ns(d->owner, n->ns->prefix, n->ns->href);
        return nfj_handle((xmlNodePtr) a);
    }
    copy = xmlDocCopyNode(n, d->owner, deep ? 1 : 2);
    if (!copy) return 0;
    nfj_clear_handles(copy);
    return dom_new_tree(d, copy);
}

/* ---------------------------------------------------------------- parsing */

static void dom_parse_error(JNIEnv *env, xmlErrorPtr e, const char *fallback)
{
    jclass c = (*env)->FindClass(env, "org/xml/sax/SAXParseException");
    jmethodID ctor;
    jobject x;
    char msg[600];
    size_t n;
    if (!c) return;
    ctor = (*env)->GetMethodID(env, c, "<init>", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;II)V");
    if (!ctor) return;
    snprintf(msg, sizeof(msg), "%s", e && e->message ? e->message : fallback);
    n = strlen(msg);
    while (n > 0 && (msg[n - 1] == '\n' || msg[n - 1] == '\r')) msg[--n] = 0;
    x = (*env)->NewObject(env, c, ctor, nfj_jstr(env, BAD_CAST msg), NULL,
                          e && e->file ? (*env)->NewStringUTF(env, e->file) : NULL,
                          (jint) (e ? e->line : -1), (jint) (e ? e->int2 : -1));
    if (x) (*env)->Throw(env, (jthrowable) x);
}

/* parses into a new DOM document node of d: the document element, filtered by d's parse modes */
static jlong dom_parse(JNIEnv *env, nfj_doc *d, const char *buf, int len, const char *file, int utf8)
{
    int opts = XML_PARSE_NONET | XML_PARSE_NODICT | XML_PARSE_NOENT | XML_PARSE_NOERROR | XML_PARSE_NOWARNING;
    xmlParserCtxtPtr ctxt;
    xmlDocPtr doc;
    xmlNodePtr root, f;
    if (!d) return 0;
    if (utf8) opts |= XML_PARSE_IGNORE_ENC;    /* the bytes are UTF-8 whatever the declaration says */
    ctxt = xmlNewParserCtxt();
    if (!ctxt) return 0;
    doc = file ? xmlCtxtReadFile(ctxt, file, NULL, opts)
               : xmlCtxtReadMemory(ctxt, buf, len, NULL, utf8 ? "UTF-8" : NULL, opts);
    if (!doc || !ctxt->wellFormed || !(root = xmlDocGetRootElement(doc))) {
        dom_parse_error(env, xmlCtxtGetLastError(ctxt), file ? "cannot read the file" : "no XML document");
        if (doc) xmlFreeDoc(doc);
        xmlFreeParserCtxt(ctxt);
        return 0;
    }
    xmlFreeParserCtxt(ctxt);
    nfj_filter(root, d->ws_mode, d->keep_comments);
    xmlUnlinkNode(root);
    xmlDOMWrapAdoptNode(NULL, doc, root, d->owner, NULL, 0);
    xmlFreeDoc(doc);
    f = dom_new_document(d);
    if (!f) { xmlFreeNode(root); return 0; }
    nfj_link(root, f, NFJ_LAST_CHILD);
    return dom_new_tree(d, f);
}

JNIEXPORT jlong JNI_DOM(parseFromByteArray)(JNIEnv *env, jclass c, jlong h, jbyteArray data, jint len, jobject nomDoc)
{
    jbyte *b;
    jlong r;
    (void) c; (void) nomDoc;
    if (!data) { dom_parse_error(env, NULL, "no input"); return 0; }
    if (len > (*env)->GetArrayLength(env, data)) len = (*env)->GetArrayLength(env, data);
    b = (*env)->GetByteArrayElements(env, data, NULL);
    if (!b) return 0;
    r = dom_parse(env, DOC(h), (const char *) b, len < 0 ? 0 : len, NULL, 0);
    (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    return r;
}

/* reads the whole stream; bytes from a Reader (InputReaderStream) are UTF-8 */
JNIEXPORT jlong JNI_DOM(parseFromStream)(JNIEnv *env, jclass c, jlong h, jobject in, jobject nomDoc)
{
    jclass ic = (*env)->FindClass(env, "java/io/InputStream"), rc;
    jmethodID read;
    jbyteArray chunk;
    char *buf = NULL;
    int len = 0, max = 0, utf8;
    jint k;
    jlong r;
    (void) c; (void) nomDoc;
    if (!ic || !in) { dom_parse_error(env, NULL, "no input"); return 0; }
    read = (*env)->GetMethodID(env, ic, "read", "([BII)I");
    rc = (*env)->FindClass(env, "com/melvirel/xml/dom/internal/InputReaderStream");
    if (!read || !rc) return 0;
    utf8 = (*env)->IsInstanceOf(env, in, rc);
    chunk = (*env)->NewByteArray(env, 16384);
    if (!chunk) return 0;
    while ((k = (*env)->CallIntMethod(env, in, read, chunk, 0, 16384)) != -1) {
        if ((*env)->ExceptionCheck(env)) { free(buf); return 0; }
        if (k <= 0) continue;
        if (len + k > max) {
            char *b2;
            max = (len + k) * 2;
            b2 = realloc(buf, (size_t) max);
            if (!b2) { free(buf); nfj_throw(env, "java/lang/OutOfMemoryError", "parse buffer"); return 0; }
            buf = b2;
        }
        (*env)->GetByteArrayRegion(env, chunk, 0, k, (jbyte *) buf + len);
        len += k;
    }
    if ((*env)->ExceptionCheck(env)) { free(buf); return 0; }
    r = dom_parse(env, DOC(h), buf ? buf : "", len, NULL, utf8);
    free(buf);
    return r;
}

JNIEXPORT jlong JNI_DOM(parsefromFile)(JNIEnv *env, jclass c, jlong h, jstring jpath, jobject nomDoc)
{
    xmlChar *path = nfj_str(env, jpath);
    jlong r;
    (void) c; (void) nomDoc;
    if (!path) { dom_parse_error(env, NULL, "no file name"); return 0; }
    r = dom_parse(env, DOC(h), NULL, 0, (const char *) path, 0);
    xmlFree(path);
    return r;
}

/* ---------------------------------------------------------------- wrapping NOM nodes */

/* topmost node above n (an attribute counts from its element), below the owner xmlDoc */
static xmlNodePtr dom_top(xmlNodePtr n)
{
    if (dom_is_attr(n) && n->parent) n = n->parent;
    while (n && n->parent && n->parent->type != XML_DOCUMENT_NODE) n = n->parent;
    return n;
}

JNIEXPORT jlong JNI_DOM(wrapDocument)(JNIEnv *env, jclass c, jint node)
{
    xmlNodePtr top = dom_top(N(node)), f;
    nfj_doc *d = nfj_doc_of(top);
    (void) c;
    if (!top || !d || dom_is_attr(top)) { nfj_throw(env, NFJ_XMLEXCEPTION, "Invalid NOM node"); return 0; }
    if (dom_is_document(top)) return nfj_handle(top);
    if (top->parent) { nfj_throw(env, NFJ_XMLEXCEPTION, "Invalid NOM node"); return 0; }
    if (!(f = dom_new_document(d))) return 0;
    nfj_root_remove(d, top);
    nfj_link(top, f, NFJ_LAST_CHILD);
    return dom_new_tree(d, f);
}

JNIEXPORT jlong JNI_DOM(wrapNode)(JNIEnv *env, jclass c, jint node)
{
    (void) c;
    if (!N(node)) { nfj_throw(env, NFJ_XMLEXCEPTION, "Invalid NOM node"); return 0; }
    return node;
}

/* the document node of a node: the one above its tree, or the NOM document's own (made on first use) */
JNIEXPORT jlong JNI_DOM(getDocumentID)(JNIEnv *env, jclass c, jlong id)
{
    xmlNodePtr top = dom_top(N(id)), f;
    nfj_doc *d = nfj_doc_of(top);
    (void) env; (void) c;
    if (!d) return 0;
    if (dom_is_document(top)) return nfj_handle(top);
    for (f = d->owner->children; f; f = f->next)
        if (dom_is_document(f)) return nfj_handle(f);
    if (!(f = dom_new_document(d))) return 0;
    xmlAddChild((xmlNodePtr) d->owner, f);
    return nfj_handle(f);
}

/* the document element becomes a plain NOM tree; the document node is freed */
JNIEXPORT void JNI_DOM(setMemoryManagementOwnershipToNOM)(JNIEnv *env, jclass c, jlong id)
{
    xmlNodePtr f = N(id), e;
    nfj_doc *d = nfj_doc_of(f);
    (void) env; (void) c;
    if (!dom_is_document(f) || !d) return;
    for (e = f->children; e && e->type != XML_ELEMENT_NODE; e = e->next);
    if (e) {
        nfj_detach(e);
        nfj_root_add(d, e);
    }
    if (f->parent) xmlUnlinkNode(f);
    else nfj_root_remove(d, f);
    xmlFreeNode(f);
}

JNIEXPORT void JNI_DOM(delete)(JNIEnv *env, jclass c, jlong id)
{
    xmlNodePtr n = N(id);
    nfj_doc *d = nfj_doc_of(n);
    (void) env; (void) c;
    if (!n) return;
    if (dom_is_attr(n)) {
        if (n->parent) xmlRemoveProp((xmlAttrPtr) n);
        else xmlFreeProp((xmlAttrPtr) n);
        return;
    }
    if (n->parent) xmlUnlinkNode(n);
    else if (d) nfj_root_remove(d, n);
    xmlFreeNode(n);
    if (d) nfj_doc_free_if_unused(d);
}

/* ---------------------------------------------------------------- node properties */

JNIEXPORT jshort JNI_DOM(getNodeType)(JNIEnv *env, jclass c, jlong id)
{
    xmlNodePtr n = N(id);
    (void) env; (void) c;
    if (!n) return 0;
    switch (n->type) {
    case XML_ELEMENT_NODE: return 1;
    case XML_ATTRIBUTE_NODE: return 2;
    case XML_TEXT_NODE: return 3;
    case XML_CDATA_SECTION_NODE: return 4;
    case XML_PI_NODE: return 7;
    case XML_COMMENT_NODE: return 8;
    case XML_DOCUMENT_FRAG_NODE: return dom_is_document(n) ? 9 : 11;
    default: return 0;
    }
}

JNIEXPORT jstring JNI_DOM(getNodeName)(JNIEnv *env, jclass c, jlong id)
{
    xmlNodePtr n = N(id);
    (void) c;
    if (!n) return NULL;
    switch (n->type) {
    case XML_ELEMENT_NODE:
    case XML_ATTRIBUTE_NODE: return dom_jstr_free(env, nfj_qname(n));
    case XML_PI_NODE: return nfj_jstr(env, n->name);
    case XML_TEXT_NODE: return nfj_jstr(env, BAD_CAST "#text");
    case XML_CDATA_SECTION_NODE: return nfj_jstr(env, BAD_CAST "#cdata-section");
    case XML_COMMENT_NODE: return nfj_jstr(env, BAD_CAST "#comment");
    case XML_DOCUMENT_FRAG_NODE:
        return nfj_jstr(env, dom_is_document(n) ? BAD_CAST "#document" : BAD_CAST "#document-fragment");
    default: return NULL;
    }
}

static int dom_named(xmlNodePtr n) { return n && (n->type == XML_ELEMENT_NODE || n->type == XML_ATTRIBUTE_NODE); }

JNIEXPORT jstring JNI_DOM(getLocalName)(JNIEnv *env, jclass c, jlong id)
{
    xmlNodePtr n = N(id);
    (void) c;
    return dom_named(n) ? nfj_jstr(env, n->ns ? n->name : dom_local(n->name)) : NULL;
}

JNIEXPORT jstring JNI_DOM(getPrefix)(JNIEnv *env, jclass c, jlong id)
{
    xmlNodePtr n = N(id);
    (void) c;
    return dom_named(n) && n->ns && n->ns->prefix ? nfj_jstr(env, n->ns->prefix) : NULL;
}

JNIEXPORT jstring JNI_DOM(getNamespaceURI)(JNIEnv *env, jclass c, jlong id)
{
    xmlNodePtr n = N(id);
    (void) c;
    return dom_named(n) && dom_uri(n) ? nfj_jstr(env, dom_uri(n)) : NULL;
}

/* value of a character data node or PI ("" if empty); of an attribute its value; else null */
JNIEXPORT jstring JNI_DOM(getNodeValue)(JNIEnv *env, jclass c, jlong id)
{
    xmlNodePtr n = N(id);
    (void) c;
    if (!n || dom_is_container(n)) return NULL;
    if (dom_is_attr(n)) return dom_jstr_free(env, xmlNodeGetContent(n));
    return nfj_jstr(env, n->content ? n->content : BAD_CAST "");
}

JNIEXPORT jstring JNI_DOM(getTextNodeValue)(JNIEnv *env, jclass c, jlong id)
{
    return Java_com_melvirel_xml_dom_internal_NOMNativeLayer_getNodeValue(env, c, id);
}

JNIEXPORT void JNI_DOM(setData)(JNIEnv *env, jclass c, jlong id, jstring jdata)
{
    xmlNodePtr n = N(id);
    xmlChar *data;
    (void) c;
    if (!n || dom_is_container(n)) return;
    data = nfj_str(env, jdata);
    if (dom_is_attr(n)) dom_set_attr_value((xmlAttrPtr) n, data);
    else xmlNodeSetContent(n, data ? data : BAD_CAST "");
    xmlFree(data);
}

JNIEXPORT jstring JNI_DOM(getTextContent)(JNIEnv *env, jclass c, jlong id)
{
    xmlNodePtr n = N(id);
    (void) c;
    if (!n) return NULL;
    if (n->type == XML_DOCUMENT_FRAG_NODE) {     /* libxml2 gives nothing for fragments */
        xmlNodePtr k;
        xmlChar *r = xmlStrdup(BAD_CAST "");
        for (k = n->children; k; k = k->next) {
            xmlChar *t = xmlNodeGetContent(k);
            if (t && k->type != XML_COMMENT_NODE && k->type != XML_PI_NODE) r = xmlStrcat(r, t);
            xmlFree(t);
        }
        return dom_jstr_free(env, r);
    }
    return dom_jstr_free(env, xmlNodeGetContent(n));
}

JNIEXPORT void JNI_DOM(setTextContent)(JNIEnv *env, jclass c, jlong id, jstring jtext)
{
    xmlNodePtr n = N(id), t;
    xmlChar *text;
    if (!n || dom_is_document(n)) return;
    if (!dom_is_container(n)) { Java_com_melvirel_xml_dom_internal_NOMNativeLayer_setData(env, c, id, jtext); return; }
    dom_free_children(n);
    text = nfj_str(env, jtext);
    if (text && text[0] && (t = xmlNewDocText(n->doc, text)) != NULL) nfj_link(t, n, NFJ_LAST_CHILD);
    xmlFree(text);
}

/* the element namespaces of n are looked up on: n, its element, or the document element */
static xmlNodePtr dom_scope(xmlNodePtr n)
{
    if (dom_is_document(n)) {
        for (n = n->children; n && n->type != XML_ELEMENT_NODE; n = n->next);
        return n;
    }
    while (n && n->type != XML_ELEMENT_NODE) n = n->parent;
    return n;
}

JNIEXPORT jstring JNI_DOM(lookupNamespaceURI)(JNIEnv *env, jclass c, jlong id, jstring jprefix)
{
    xmlNodePtr e = dom_scope(N(id));
    xmlChar *prefix;
    xmlNsPtr ns;
    (void) c;
    if (!e) return NULL;
    prefix = nfj_str(env, jprefix);
    ns = xmlSearchNs(e->doc, e, prefix && prefix[0] ? prefix : NULL);
    xmlFree(prefix);
    return ns && ns->href && ns->href[0] ? nfj_jstr(env, ns->href) : NULL;
}

JNIEXPORT jstring JNI_DOM(lookupPrefix)(JNIEnv *env, jclass c, jlong id, jstring juri)
{
    xmlNodePtr e = dom_scope(N(id));
    xmlChar *uri;
    xmlNsPtr ns;
    (void) c;
    if (!e || !juri) return NULL;
    uri = nfj_str(env, juri);
    ns = xmlSearchNsByHref(e->doc, e, uri);
    xmlFree(uri);
    return ns && ns->prefix ? nfj_jstr(env, ns->prefix) : NULL;
}

/* ---------------------------------------------------------------- navigation */

JNIEXPORT jlong JNI_DOM(getParent)(JNIEnv *env, jclass c, jlong id)
{
    xmlNodePtr n = N(id);
    (void) env; (void) c;
    if (!n || !n->parent || n->parent->type == XML_DOCUMENT_NODE) return 0;
    return nfj_handle(n->parent);
}

JNIEXPORT jlong JNI_DOM(getFirstChild)(JNIEnv *env, jclass c, jlong id)
{
    xmlNodePtr n = N(id);
    (void) env; (void) c;
    return dom_is_container(n) ? nfj_handle(n->children) : 0;
}

JNIEXPORT jlong JNI_DOM(getLastChild)(JNIEnv *env, jclass c, jlong id)
{
    xmlNodePtr n = N(id);
    (void) env; (void) c;
    return dom_is_container(n) ? nfj_handle(n->last) : 0;
}

static int dom_has_siblings(xmlNodePtr n)
{
    return n && !dom_is_attr(n) && n->parent && n->parent->type != XML_DOCUMENT_NODE;
}

JNIEXPORT jlong JNI_DOM(getNextSibling)(JNIEnv *env, jclass c, jlong id)
{
    xmlNodePtr n = N(id);
    (void) env; (void) c;
    return dom_has_siblings(n) ? nfj_handle(n->next) : 0;
}

JNIEXPORT jlong JNI_DOM(getPreviousSibling)(JNIEnv *env, jclass c, jlong id)
{
    xmlNodePtr n = N(id);
    (void) env; (void) c;
    return dom_has_siblings(n) ? nfj_handle(n->prev) : 0;
}

JNIEXPORT jlongArray JNI_DOM(getChildNodes)(JNIEnv *env, jclass c, jlong id)
{
    xmlNodePtr n = N(id), k, *v;
    int i = 0;
    jlongArray r;
    (void) c;
    if (!dom_is_container(n)) return (*env)->NewLongArray(env, 0);
    for (k = n->children; k; k = k->next) i++;
    v = malloc((i + 1) * sizeof(xmlNodePtr));
    if (!v) return NULL;
    for (i = 0, k = n->children; k; k = k->next) v[i++] = k;
    r = dom_ids(env, v, i);
    free(v);
    return r;
}

typedef struct { xmlNodePtr *v; int n, max; } dom_list;

/* descendant elements of n in document order that match name ("*" any; by qualified name, or local name + uri) */
static void dom_collect(xmlNodePtr n, const xmlChar *uri, const xmlChar *name, int byNS, dom_list *l)
{
    xmlNodePtr k;
    for (k = n->children; k; k = k->next) {
        int match;
        if (k->type != XML_ELEMENT_NODE) continue;
        if (!byNS) {
            xmlChar *q = nfj_qname(k);
            match = xmlStrEqual(name, BAD_CAST "*") || xmlStrEqual(name, q);
            xmlFree(q);
        } else {
            const xmlChar *ku = dom_uri(k);
            match = (xmlStrEqual(name, BAD_CAST "*") || xmlStrEqual(name, k->ns ? k->name : dom_local(k->name)))
                    && ((uri && xmlStrEqual(uri, BAD_CAST "*")) || (!uri || !uri[0] ? !ku : ku && xmlStrEqual(uri, ku)));
        }
        if (match) {
            if (l->n == l->max) {
                xmlNodePtr *v2 = realloc(l->v, (l->max = l->max ? l->max * 2 : 16) * sizeof(xmlNodePtr));
                if (!v2) return;
                l->v = v2;
            }
            l->v[l->n++] = k;
        }
        dom_collect(k, uri, name, byNS, l);
    }
}

static jlongArray dom_by_name(JNIEnv *env, jlong id, jstring juri, jstring jname, int byNS)
{
    xmlNodePtr n = N(id);
    xmlChar *uri = nfj_str(env, juri), *name = nfj_str(env, jname);
    dom_list l = { NULL, 0, 0 };
    jlongArray r;
    if (dom_is_container(n) && name) dom_collect(n, uri, name, byNS, &l);
    r = dom_ids(env, l.v, l.n);
    free(l.v);
    xmlFree(uri); xmlFree(name);
    return r;
}

JNIEXPORT jlongArray JNI_DOM(getElementsByTagName)(JNIEnv *env, jclass c, jlong id, jstring jname)
{
    (void) c;
    return dom_by_name(env, id, NULL, jname, 0);
}

JNIEXPORT jlongArray JNI_DOM(getElementsByTagNameNS)(JNIEnv *env, jclass c, jlong id, jstring juri, jstring jlocal)
{
    (void) c;
    return dom_by_name(env, id, juri, jlocal, 1);
}

/* ---------------------------------------------------------------- edits */

/* may child go into parent (replacing old, or NULL)? throws HIERARCHY_REQUEST_ERR if not */
static int dom_may_insert(JNIEnv *env, xmlNodePtr parent, xmlNodePtr child, xmlNodePtr old)
{
    xmlNodePtr x;
    const char *why = NULL;
    if (!dom_is_container(parent)) why = "This node cannot have children.";
    else if (dom_is_attr(child) || dom_is_document(child)) why = "Attributes and documents cannot be children.";
    else {
        for (x = parent; x; x = x->parent)
            if (x == child) why = "A node cannot be inserted below itself.";
    }
    if (!why && dom_is_document(parent)) {
        xmlNodePtr k, first = child->type == XML_DOCUMENT_FRAG_NODE ? child->children : child;
        int elements = 0;
        for (k = first; k; k = child->type == XML_DOCUMENT_FRAG_NODE ? k->next : NULL) {
            if (k->type != XML_ELEMENT_NODE) why = "A document holds its document element only.";
            elements++;
        }
        for (k = parent->children; k; k = k->next)
            if (k->type == XML_ELEMENT_NODE && k != old && k != child) elements++;
        if (elements > 1) why = "A document has one document element.";
    }
    if (why) dom_error(env, HIERARCHY_REQUEST_ERR, why);
    return why == NULL;
}

/* moves n (a tree of its document or a child elsewhere) before ref, or to the end of parent */
static void dom_move(xmlNodePtr n, xmlNodePtr parent, xmlNodePtr ref)
{
    nfj_doc *src = nfj_doc_of(n), *dst = nfj_doc_of(parent);
    if (n->parent) nfj_detach(n);
    else if (src) nfj_root_remove(src, n);
    if (src && dst && src != dst) xmlDOMWrapAdoptNode(NULL, src->owner, n, dst->owner, NULL, 0);
    if (ref) nfj_link(n, ref, NFJ_BEFORE);
    else nfj_link(n, parent, NFJ_LAST_CHILD);
    if (src && dst && src != dst) nfj_doc_free_if_unused(src);
}

static void dom_insert(JNIEnv *env, xmlNodePtr parent, xmlNodePtr n, xmlNodePtr ref, xmlNodePtr old)
{
    if (!parent || !n) return;
    if (!dom_may_insert(env, parent, n, old)) return;
    if (ref && ref->parent != parent) { dom_error(env, NOT_FOUND_ERR, "The reference node is not a child."); return; }
    if (n == ref) return;
    if (n->type == XML_DOCUMENT_FRAG_NODE) {   /* the fragment's children move, the fragment stays empty */
        xmlNodePtr k, next;
        for (k = n->children; k; k = next) {
            next = k->next;
            dom_move(k, parent, ref);
        }
        return;
    }
    dom_move(n, parent, ref);
}

JNIEXPORT void JNI_DOM(appendChild)(JNIEnv *env, jclass c, jlong parent, jlong child)
{
    (void) c;
    dom_insert(env, N(parent), N(child), NULL, NULL);
}

JNIEXPORT void JNI_DOM(insertBefore)(JNIEnv *env, jclass c, jlong parent, jlong child, jlong ref)
{
    xmlNodePtr r = ref ? N(ref) : NULL;
    (void) c;
    if (ref && !r) { dom_error(env, NOT_FOUND_ERR, "The reference node does not exist."); return; }
    dom_insert(env, N(parent), N(child), r, NULL);
}

/* a child leaves its parent and becomes a tree of its document */
static void dom_remove(xmlNodePtr n)
{
    nfj_detach(n);
    nfj_root_add(nfj_doc_of(n), n);
}

JNIEXPORT void JNI_DOM(replaceChild)(JNIEnv *env, jclass c, jlong parent, jlong child, jlong oldChild)
{
    xmlNodePtr p = N(parent), n = N(child), old = N(oldChild);
    (void) c;
    if (!p || !n) return;
    if (!old || old->parent != p || dom_is_attr(old)) {
        dom_error(env, NOT_FOUND_ERR, "The node to replace is not a child.");
        return;
    }
    if (n == old) return;
    dom_insert(env, p, n, old, old);
    if (!(*env)->ExceptionCheck(env)) dom_remove(old);
}

JNIEXPORT void JNI_DOM(removeChild)(JNIEnv *env, jclass c, jlong parent, jlong child)
{
    xmlNodePtr p = N(parent), n = N(child);
    (void) c;
    if (!p || !n || n->parent != p) { dom_error(env, NOT_FOUND_ERR, "The node is not a child."); return; }
    if (dom_is_attr(n)) xmlUnlinkNode(n);
    else dom_remove(n);
}

/* merges adjacent text nodes and drops empty ones */
static void dom_normalize(xmlNodePtr n)
{
    xmlNodePtr k, next;
    for (k = n->children; k; k = next) {
        while (k->type == XML_TEXT_NODE && k->next && k->next->type == XML_TEXT_NODE) {
            xmlNodePtr t = k->next;
            xmlNodeAddContent(k, t->content);
            xmlUnlinkNode(t);
            xmlFreeNode(t);
        }
        next = k->next;
        if (k->type == XML_TEXT_NODE && (!k->content || !k->content[0])) {
            xmlUnlinkNode(k);
            xmlFreeNode(k);
        } else if (dom_is_container(k))
            dom_normalize(k);
    }
}

JNIEXPORT void JNI_DOM(normalize)(JNIEnv *env, jclass c, jlong id)
{
    xmlNodePtr n = N(id);
    (void) env; (void) c;
    if (dom_is_container(n)) dom_normalize(n);
}

JNIEXPORT void JNI_DOM(renameNode)(JNIEnv *env, jclass c, jlong id, jstring juri, jstring jqname)
{
    xmlNodePtr n = N(id);
    xmlChar *uri, *qname;
    (void) c;
    if (!dom_named(n) || !jqname) return;
    uri = nfj_str(env, juri);
    qname = nfj_str(env, jqname);
    dom_set_name(n, uri, qname);
    xmlFree(uri); xmlFree(qname);
}

/* ---------------------------------------------------------------- attributes */

JNIEXPORT jlongArray JNI_DOM(getAttributes)(JNIEnv *env, jclass c, jlong id)
{
    xmlNodePtr n = N(id);
    xmlAttrPtr a;
    jlongArray r;
    int i = 0;
    (void) c;
    if (!dom_is_elem(n)) return (*env)->NewLongArray(env, 0);
    for (a = n->properties; a; a = a->next) i++;
    r = (*env)->NewLongArray(env, i);
    for (i = 0, a = n->properties; r && a; a = a->next, i++) {
        jlong h = nfj_handle((xmlNodePtr) a);
        (*env)->SetLongArrayRegion(env, r, i, 1, &h);
    }
    return r;
}

static xmlAttrPtr dom_find_attr(xmlNodePtr e, const xmlChar *uri, const xmlChar *name, int byNS)
{
    xmlAttrPtr a;
    for (a = e->properties; a; a = a->next) {
        if (byNS) {
            const xmlChar *au = dom_uri((xmlNodePtr) a);
            if (xmlStrEqual(a->ns ? a->name : dom_local(a->name), dom_local(name))
                && ((!uri || !uri[0]) ? !au : au && xmlStrEqual(au, uri)))
                return a;
        } else {
            xmlChar *q = nfj_qname((xmlNodePtr) a);
            int eq = xmlStrEqual(q, name);
            xmlFree(q);
            if (eq) return a;
        }
    }
    return NULL;
}

JNIEXPORT jlong JNI_DOM(getAttributeNode)(JNIEnv *env, jclass c, jlong id, jstring juri, jstring jname, jboolean byNS)
{
    xmlNodePtr e = N(id);
    xmlChar *uri, *name;
    jlong r = 0;
    (void) c;
    if (!dom_is_elem(e) || !jname) return 0;
    uri = nfj_str(env, juri);
    name = nfj_str(env, jname);
    r = nfj_handle((xmlNodePtr) dom_find_attr(e, uri, name, byNS));
    xmlFree(uri); xmlFree(name);
    return r;
}

/* puts a parentless attribute on an element; returns the attribute it replaced (now parentless) or 0 */
JNIEXPORT jlong JNI_DOM(setAttributeNode)(JNIEnv *env, jclass c, jlong id, jlong attr)
{
    xmlNodePtr e = N(id), a = N(attr), last;
    xmlAttrPtr old;
    xmlChar *q;
    (void) c;
    if (!dom_is_elem(e) || !dom_is_attr(a)) return 0;
    if (a->parent == e) return 0;
    if (a->parent) { dom_error(env, INUSE_ATTRIBUTE_ERR, "The attribute belongs to another element."); return 0; }
    if (nfj_doc_of(a) != nfj_doc_of(e)) { dom_error(env, WRONG_DOCUMENT_ERR, "The attribute is of another document."); return 0; }
    q = nfj_qname(a);
    old = a->ns ? dom_find_attr(e, dom_uri(a), a->name, 1) : dom_find_attr(e, NULL, q, 0);
    xmlFree(q);
    if (old) xmlUnlinkNode((xmlNodePtr) old);
    for (last = (xmlNodePtr) e->properties; last && last->next; last = last->next);
    a->parent = e;
    a->prev = last;
    if (last) last->next = a; else e->properties = (xmlAttrPtr) a;
    if (a->ns) nfj_reconcile(e, 0);   /* declares the attribute's namespace on e unless in scope */
    return nfj_handle((xmlNodePtr) old);
}

#define ATTR_STRING(name, expr) \
    JNIEXPORT jstring JNI_DOM(name)(JNIEnv *env, jclass c, jlong id) \
    { \
        xmlNodePtr a = N(id); \
        (void) c; \
        if (!dom_is_attr(a)) return NULL; \
        return expr; \
    }

ATTR_STRING(getAttributeName, dom_jstr_free(env, nfj_qname(a)))
ATTR_STRING(getAttributeLocalName, nfj_jstr(env, a->ns ? a->name : dom_local(a->name)))
ATTR_STRING(getAttributePrefix, a->ns && a->ns->prefix ? nfj_jstr(env, a->ns->prefix) : NULL)
ATTR_STRING(getAttributeNamespaceURI, dom_uri(a) ? nfj_jstr(env, dom_uri(a)) : NULL)
ATTR_STRING(getAttributeValue, dom_jstr_free(env, xmlNodeGetContent(a)))

JNIEXPORT void JNI_DOM(setAttributeValue)(JNIEnv *env, jclass c, jlong id, jstring jvalue)
{
    xmlNodePtr a = N(id);
    xmlChar *value;
    (void) c;
    if (!dom_is_attr(a)) return;
    value = nfj_str(env, jvalue);
    dom_set_attr_value((xmlAttrPtr) a, value);
    xmlFree(value);
}

JNIEXPORT jlong JNI_DOM(getAttributeLeftSibling)(JNIEnv *env, jclass c, jlong id)
{
    xmlNodePtr a = N(id);
    (void) env; (void) c;
    return dom_is_attr(a) ? nfj_handle(a->prev) : 0;
}

JNIEXPORT jlong JNI_DOM(getAttributeRightSibling)(JNIEnv *env, jclass c, jlong id)
{
    xmlNodePtr a = N(id);
    (void) env; (void) c;
    return dom_is_attr(a) ? nfj_handle(a->next) : 0;
}
