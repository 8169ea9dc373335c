/*
 * xmlForJava: com.valmeren.xml.nom.Document (parsing, creating nodes, document statistics),
 * com.valmeren.xml.nom.Schema and XmlUtil.validateXML (libxml2's XML Schema support).
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <libxml/xmlschemas.h>
#include "xmlForJava.h"

#define DOC(h) ((nfj_doc *) (intptr_t) (h))
#define JNI_DOC(name) JNICALL Java_com_valmeren_xml_nom_Document_##name

/* ---------------------------------------------------------------- errors of libxml2 */

typedef struct { int count; char msg[600]; } nfj_errors;

static void nfj_collect(void *ctx, xmlErrorPtr e)
{
    nfj_errors *errs = ctx;
    size_t n;
    if (!e || e->level < XML_ERR_ERROR) return;
    if (errs->count++ > 0) return;
    snprintf(errs->msg, sizeof(errs->msg), "line %d, column %d: %s", e->line, e->int2, e->message ? e->message : "error");
    n = strlen(errs->msg);
    while (n > 0 && (errs->msg[n - 1] == '\n' || errs->msg[n - 1] == '\r')) errs->msg[--n] = 0;
}

/* ---------------------------------------------------------------- parsing */

static int nfj_blank(xmlNodePtr n)
{
    const xmlChar *c;
    if (n->type != XML_TEXT_NODE) return 0;
    for (c = n->content; c && *c; c++)
        if (*c != ' ' && *c != '\t' && *c != '\n' && *c != '\r') return 0;
    return 1;
}

/* drops whitespace-only text and comments as the document's parse modes say */
void nfj_filter(xmlNodePtr n, int ws_mode, int keep_comments)
{
    xmlNodePtr c, next;
    for (c = n->children; c; c = next) {
        next = c->next;
        if ((c->type == XML_COMMENT_NODE && !keep_comments)
            || (ws_mode != 2 && nfj_blank(c) && (ws_mode == 0 || xmlNodeGetSpacePreserve(n) != 1))) {
            xmlUnlinkNode(c);
            xmlFreeNode(c);
        } else if (c->type == XML_ELEMENT_NODE)
            nfj_filter(c, ws_mode, keep_comments);
    }
}

static jint nfj_parse(JNIEnv *env, nfj_doc *d, const char *buf, int len, const char *file, int preserve,
                      xmlSchemaPtr schema)
{
    xmlParserCtxtPtr ctxt;
    xmlDocPtr doc;
    xmlNodePtr root;
    nfj_errors errs;
    int opts = XML_PARSE_NONET | XML_PARSE_NODICT | XML_PARSE_NOENT | XML_PARSE_NOERROR | XML_PARSE_NOWARNING;
    if (!d) return 0;
    memset(&errs, 0, sizeof(errs));
    ctxt = xmlNewParserCtxt();
    if (!ctxt) return 0;
    doc = file ? xmlCtxtReadFile(ctxt, file, NULL, opts) : xmlCtxtReadMemory(ctxt, buf, len, NULL, NULL, opts);
    if (!doc || !ctxt->wellFormed) {
        xmlErrorPtr e = xmlCtxtGetLastError(ctxt);
        if (e && e->message && e->level >= XML_ERR_ERROR) nfj_collect(&errs, e);
        else snprintf(errs.msg, sizeof(errs.msg), file ? "cannot read file %s" : "no XML document", file);
        if (doc) xmlFreeDoc(doc);
        xmlFreeParserCtxt(ctxt);
        nfj_xml_error(env, errs.msg);
        return 0;
    }
    xmlFreeParserCtxt(ctxt);
    root = xmlDocGetRootElement(doc);
    if (root && schema) {
        xmlSchemaValidCtxtPtr v = xmlSchemaNewValidCtxt(schema);
        int rc = -1;
        if (v) {
            xmlSchemaSetValidStructuredErrors(v, nfj_collect, &errs);
            rc = xmlSchemaValidateDoc(v, doc);
            xmlSchemaFreeValidCtxt(v);
        }
        if (rc != 0) {
            xmlFreeDoc(doc);
            nfj_xml_error(env, errs.count ? errs.msg : "schema validation failed");
            return 0;
        }
    }
    if (!root) { xmlFreeDoc(doc); return 0; }
    nfj_filter(root, preserve ? 2 : d->ws_mode, d->keep_comments);
    xmlUnlinkNode(root);
    xmlDOMWrapAdoptNode(NULL, doc, root, d->owner, NULL, 0);
    xmlFreeDoc(doc);
    nfj_root_add(d, root);
    return nfj_handle(root);
}

static jint nfj_parse_bytes(JNIEnv *env, jlong h, jbyteArray data, jint len, int preserve, xmlSchemaPtr schema)
{
    jbyte *b;
    jint r;
    if (!data) { nfj_xml_error(env, "Invalid input. Buffer is null"); return 0; }
    if (len > (*env)->GetArrayLength(env, data)) len = (*env)->GetArrayLength(env, data);
    if (len < 0) len = 0;
    b = (*env)->GetByteArrayElements(env, data, NULL);
    if (!b) return 0;
    r = nfj_parse(env, DOC(h), (const char *) b, len, NULL, preserve, schema);
    (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    return r;
}

static jint nfj_parse_file(JNIEnv *env, jlong h, jstring file, int preserve)
{
    xmlChar *f = nfj_str(env, file);
    jint r;
    if (!f) { nfj_xml_error(env, "Invalid input. File name either empty or null"); return 0; }
    r = nfj_parse(env, DOC(h), NULL, 0, (const char *) f, preserve, NULL);
    xmlFree(f);
    return r;
}

JNIEXPORT jint JNI_DOC(readFromBytes)(JNIEnv *env, jobject self, jlong h, jbyteArray data, jint len)
{
    (void) self;
    return nfj_parse_bytes(env, h, data, len, 0, NULL);
}

JNIEXPORT jint JNI_DOC(readFromBytesByPreserveSpace)(JNIEnv *env, jobject self, jlong h, jbyteArray data, jint len)
{
    (void) self;
    return nfj_parse_bytes(env, h, data, len, 1, NULL);
}

JNIEXPORT jint JNI_DOC(readFromBytesWithSchema)(JNIEnv *env, jobject self, jlong h, jbyteArray data, jint len,
                                                jlong schema)
{
    (void) self;
    if (!schema) { nfj_xml_error(env, "Invalid schema"); return 0; }
    return nfj_parse_bytes(env, h, data, len, 0, (xmlSchemaPtr) (intptr_t) schema);
}

JNIEXPORT jint JNI_DOC(readFromFile)(JNIEnv *env, jobject self, jlong h, jstring file)
{
    (void) self;
    return nfj_parse_file(env, h, file, 0);
}

JNIEXPORT jint JNI_DOC(readFromFileByPreserveSpace)(JNIEnv *env, jobject self, jlong h, jstring file)
{
    (void) self;
    return nfj_parse_file(env, h, file, 1);
}

/* ---------------------------------------------------------------- creating nodes */

/* the document and parent a new node goes to; 0 if there is none */
static nfj_doc *nfj_target(jlong h, jint parent, xmlNodePtr *p)
{
    *p = NULL;
    if (parent) {
        *p = nfj_node(parent);
        if (!*p || (*p)->type != XML_ELEMENT_NODE) return NULL;
        return nfj_doc_of(*p);
    }
    return DOC(h);
}

/* places a new node: last child of parent, or a new tree of d */
static jint nfj_place(nfj_doc *d, xmlNodePtr n, xmlNodePtr parent)
{
    if (parent) nfj_link(n, parent, NFJ_LAST_CHILD);
    else nfj_root_add(d, n);
    return nfj_handle(n);
}

static void nfj_add_data(nfj_doc *d, xmlNodePtr n, const xmlChar *value, int cdata)
{
    xmlNodePtr t;
    if (!value || !value[0]) return;
    t = cdata ? xmlNewCDataBlock(d->owner, value, xmlStrlen(value)) : xmlNewDocText(d->owner, value);
    if (t) nfj_link(t, n, NFJ_LAST_CHILD);
}

/* An element named qname holding value as text or CDATA. With uri (may be "") the element is put in that
 * namespace, declared unless in scope; else its prefix (or the default namespace) is looked up in the parent. */
static jint nfj_create_element(JNIEnv *env, jlong h, jstring jqname, jstring jvalue, jstring jprefix, jstring juri,
                               jint parent, int cdata)
{
    xmlNodePtr p, n;
    nfj_doc *d = nfj_target(h, parent, &p);
    xmlChar *qname, *value, *prefix, *uri, *local;
    const xmlChar *colon;
    jint r = 0;
    if (!d || !jqname) return 0;
    qname = nfj_str(env, jqname);
    value = nfj_str(env, jvalue);
    prefix = nfj_str(env, jprefix);
    uri = nfj_str(env, juri);
    if (xmlValidateQName(qname, 0) != 0 || (prefix && xmlValidateNCName(prefix, 0) != 0)) {
        char msg[300];
        snprintf(msg, sizeof(msg), "Invalid element name: %s", (const char *) qname);
        nfj_xml_error(env, msg);
        goto done;
    }
    colon = xmlStrchr(qname, ':');
    if (!uri) {
        if (prefix && !colon) {
            local = xmlStrdup(prefix);
            local = xmlStrcat(local, BAD_CAST ":");
            local = xmlStrcat(local, qname);
        } else if (prefix) {
            local = xmlStrdup(prefix);
            local = xmlStrcat(local, colon);
        } else
            local = xmlStrdup(qname);
        n = xmlNewDocNode(d->owner, NULL, local, NULL);
        xmlFree(local);
        if (!n) goto done;
        nfj_set_qname(n, n->name, p);
    } else {
        xmlNsPtr ns = NULL;
        if (!prefix && colon) prefix = xmlStrndup(qname, (int) (colon - qname));
        n = xmlNewDocNode(d->owner, NULL, colon ? colon + 1 : qname, NULL);
        if (!n) goto done;
        if (!uri[0]) {
            /* no namespace: undeclare a default namespace in scope */
            xmlNsPtr def = p ? xmlSearchNs(d->owner, p, NULL) : NULL;
            if (def && def->href && def->href[0]) xmlNewNs(n, BAD_CAST "", NULL);
        } else {
            ns = p ? xmlSearchNs(d->owner, p, prefix) : NULL;
            if (!ns || !xmlStrEqual(ns->href, uri)) ns = xmlNewNs(n, uri, prefix);
        }
        n->ns = ns;
    }
    nfj_add_data(d, n, value, cdata);
    r = nfj_place(d, n, p);
done:
    xmlFree(qname); xmlFree(value); xmlFree(prefix); xmlFree(uri);
    return r;
}

JNIEXPORT jint JNI_DOC(createElementNode)(JNIEnv *env, jclass c, jlong h, jstring tag, jint parent)
{
    (void) c;
    return nfj_create_element(env, h, tag, NULL, NULL, NULL, parent, 0);
}

JNIEXPORT jint JNI_DOC(createDataElement)(JNIEnv *env, jclass c, jlong h, jstring tag, jstring data, jint parent)
{
    (void) c;
    return nfj_create_element(env, h, tag, data, NULL, NULL, parent, 0);
}

JNIEXPORT jint JNI_DOC(createCDataNode)(JNIEnv *env, jclass c, jlong h, jstring value, jstring tag, jint parent)
{
    xmlNodePtr p, n;
    nfj_doc *d;
    xmlChar *v;
    (void) c;
    if (tag) return nfj_create_element(env, h, tag, value, NULL, NULL, parent, 1);
    d = nfj_target(h, parent, &p);
    if (!d) return 0;
    v = nfj_str(env, value);
    n = xmlNewCDataBlock(d->owner, v ? v : BAD_CAST "", xmlStrlen(v));
    xmlFree(v);
    return n ? nfj_place(d, n, p) : 0;
}

JNIEXPORT jint JNI_DOC(createDataNode)(JNIEnv *env, jobject self, jlong h, jstring value, jint parent)
{
    xmlNodePtr p, n;
    nfj_doc *d = nfj_target(h, parent, &p);
    xmlChar *v;
    (void) self;
    if (!d) return 0;
    v = nfj_str(env, value);
    n = xmlNewDocText(d->owner, v ? v : BAD_CAST "");
    xmlFree(v);
    return n ? nfj_place(d, n, p) : 0;
}

JNIEXPORT jint JNI_DOC(createElementNodeNS)(JNIEnv *env, jclass c, jlong h, jstring qname, jstring value,
                                            jstring prefix, jstring uri, jint parent)
{
    (void) c;
    return nfj_create_element(env, h, qname, value, prefix, uri, parent, 0);
}

JNIEXPORT jint JNI_DOC(createCDataNodeNS)(JNIEnv *env, jclass c, jlong h, jstring qname, jstring value,
                                          jstring prefix, jstring uri, jint parent)
{
    (void) c;
    return nfj_create_element(env, h, qname, value, prefix, uri, parent, 1);
}

JNIEXPORT jint JNI_DOC(createDataElementWithParentNS)(JNIEnv *env, jclass c, jlong h, jstring qname, jstring value,
                                                      jint parent)
{
    (void) c;
    return nfj_create_element(env, h, qname, value, NULL, NULL, parent, 0);
}

JNIEXPORT jint JNI_DOC(createNewCDataElementWithParentNS)(JNIEnv *env, jclass c, jlong h, jstring qname,
                                                          jstring value, jint parent)
{
    (void) c;
    return nfj_create_element(env, h, qname, value, NULL, NULL, parent, 1);
}

/* ---------------------------------------------------------------- document life and settings */

JNIEXPORT jint JNI_DOC(isDocumentCreationStackTracesEnabledNative)(JNIEnv *env, jclass c)
{
    (void) env; (void) c;
    return 0;   /* 0 = enabled */
}

JNIEXPORT void JNI_DOC(setXmlExceptionsEnable)(JNIEnv *env, jclass c, jboolean mode)
{
    (void) env; (void) c;
    nfj_set_xml_exceptions(mode ? 1 : 0);
}

JNIEXPORT jboolean JNI_DOC(isXmlExceptionsEnable)(JNIEnv *env, jclass c)
{
    (void) env; (void) c;
    return nfj_xml_exceptions() ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jlong JNI_DOC(create)(JNIEnv *env, jobject self)
{
    (void) env; (void) self;
    return (jlong) (intptr_t) nfj_doc_new();
}

JNIEXPORT jint JNI_DOC(increaseRefCount)(JNIEnv *env, jobject self, jlong h)
{
    int r;
    (void) env; (void) self;
    if (!h) return 0;
    nfj_global_lock();
    r = ++DOC(h)->refcount;
    nfj_global_unlock();
    return r;
}

JNIEXPORT void JNI_DOC(delete)(JNIEnv *env, jobject self, jlong h)
{
    (void) env; (void) self;
    if (!h) return;
    nfj_global_lock();
    DOC(h)->refcount--;
    nfj_global_unlock();
    nfj_doc_free_if_unused(DOC(h));
}

JNIEXPORT void JNI_DOC(lock)(JNIEnv *env, jobject self, jlong h)
{
    (void) env; (void) self;
    if (h) pthread_mutex_lock(&DOC(h)->lock);
}

JNIEXPORT void JNI_DOC(unlock)(JNIEnv *env, jobject self, jlong h)
{
    (void) env; (void) self;
    if (h) pthread_mutex_unlock(&DOC(h)->lock);
}

JNIEXPORT jint JNI_DOC(includeWhiteSpacesByParsing)(JNIEnv *env, jobject self, jlong h, jint mode)
{
    (void) env; (void) self;
    if (!h) return 0;
    DOC(h)->ws_mode = mode < 0 ? 0 : mode > 2 ? 2 : mode;
    return DOC(h)->ws_mode;
}

JNIEXPORT jint JNI_DOC(includeCommentsByParsing)(JNIEnv *env, jobject self, jlong h, jint mode)
{
    (void) env; (void) self;
    if (!h) return 0;
    DOC(h)->keep_comments = mode != 0;
    return DOC(h)->keep_comments;
}

/* ---------------------------------------------------------------- statistics */

typedef struct { long nodes, attrs, elements, strings, attrBytes; } nfj_counts;

static void nfj_count(xmlNodePtr n, nfj_counts *c, int print)
{
    xmlAttrPtr a;
    for (; n; n = n->next) {
        c->nodes++;
        if (print && n->_private) printf("%d\n", (int) (intptr_t) n->_private);
        if (n->name) c->strings += xmlStrlen(n->name);
        if (n->type != XML_ELEMENT_NODE) {
            if (n->content) c->strings += xmlStrlen(n->content);
            continue;
        }
        c->elements++;
        for (a = n->properties; a; a = a->next) {
            long v = a->children && a->children->content ? xmlStrlen(a->children->content) : 0;
            c->attrs++;
            c->strings += xmlStrlen(a->name) + v;
            c->attrBytes += (long) sizeof(xmlAttr) + (long) sizeof(xmlNode) + v;
        }
        nfj_count(n->children, c, print);
    }
}

static void nfj_count_doc(nfj_doc *d, nfj_counts *c, int print)
{
    int i;
    nfj_global_lock();
    for (i = 0; i < d->nroots; i++) {
        xmlNodePtr r = d->roots[i].node, next = r->next;
        r->next = NULL;     /* trees have no siblings; count just this one */
        nfj_count(r, c, print);
        r->next = next;
    }
    nfj_global_unlock();
}

static nfj_counts nfj_count_all(void)
{
    nfj_counts c;
    nfj_doc *d;
    memset(&c, 0, sizeof(c));
    nfj_global_lock();
    for (d = nfj_docs; d; d = d->next) nfj_count_doc(d, &c, 0);
    nfj_global_unlock();
    return c;
}

JNIEXPORT jintArray JNI_DOC(getUsedNodesList)(JNIEnv *env, jobject self, jlong h)
{
    nfj_doc *d = DOC(h);
    jintArray a;
    jint *v;
    int i, n;
    (void) self;
    if (!d) return NULL;
    nfj_global_lock();
    n = d->nroots;
    v = malloc((n + 1) * sizeof(jint));
    for (i = 0; v && i < n; i++) v[i] = nfj_handle(d->roots[i].node);
    nfj_global_unlock();
    if (!v) return NULL;
    a = (*env)->NewIntArray(env, n);
    if (a) (*env)->SetIntArrayRegion(env, a, 0, n, v);
    free(v);
    return a;
}

JNIEXPORT jint JNI_DOC(getNumUsedNodes)(JNIEnv *env, jobject self, jlong h, jint print)
{
    nfj_counts c;
    (void) env; (void) self;
    if (!h) return 0;
    memset(&c, 0, sizeof(c));
    nfj_count_doc(DOC(h), &c, print == 1);
    if (print == 1) fflush(stdout);
    return (jint) c.nodes;
}

JNIEXPORT jint JNI_DOC(getLiveDocumentsCount)(JNIEnv *env, jclass cls)
{
    nfj_doc *d;
    int n = 0;
    (void) env; (void) cls;
    nfj_global_lock();
    for (d = nfj_docs; d; d = d->next) n++;
    nfj_global_unlock();
    return n;
}

JNIEXPORT jint JNI_DOC(getUsedNodesCount)(JNIEnv *env, jclass cls)
{
    (void) env; (void) cls;
    return (jint) nfj_count_all().nodes;
}

JNIEXPORT jint JNI_DOC(getUsedNodesAndAttrsCount)(JNIEnv *env, jclass cls)
{
    nfj_counts c = nfj_count_all();
    (void) env; (void) cls;
    return (jint) (c.nodes + c.attrs);
}

JNIEXPORT jlong JNI_DOC(getStringsMemory)(JNIEnv *env, jobject self, jlong h)
{
    nfj_counts c;
    (void) env; (void) self;
    memset(&c, 0, sizeof(c));
    if (h) nfj_count_doc(DOC(h), &c, 0);
    return c.strings;
}

JNIEXPORT jlong JNI_DOC(getAttributesMemory)(JNIEnv *env, jobject self, jlong h)
{
    nfj_counts c;
    (void) env; (void) self;
    memset(&c, 0, sizeof(c));
    if (h) nfj_count_doc(DOC(h), &c, 0);
    return c.attrBytes;
}

JNIEXPORT jlong JNI_DOC(getElementsMemory)(JNIEnv *env, jobject self, jlong h)
{
    nfj_counts c;
    (void) env; (void) self;
    memset(&c, 0, sizeof(c));
    if (h) nfj_count_doc(DOC(h), &c, 0);
    return c.elements * (jlong) sizeof(xmlNode);
}

JNIEXPORT jlong JNI_DOC(getVirtualMemory)(JNIEnv *env, jclass cls)
{
    (void) env; (void) cls;
    return nfj_virtual_memory();
}

JNIEXPORT jlong JNI_DOC(getNodesMemory)(JNIEnv *env, jclass cls)
{
    nfj_counts c = nfj_count_all();
    (void) env; (void) cls;
    return c.nodes * (jlong) sizeof(xmlNode) + c.attrs * (jlong) sizeof(xmlAttr);
}

/* ---------------------------------------------------------------- Schema, XmlUtil.validateXML */

static xmlSchemaPtr nfj_schema(JNIEnv *env, jbyteArray xsd, jint len, nfj_errors *errs)
{
    jbyte *b;
    xmlSchemaParserCtxtPtr pc;
    xmlSchemaPtr s = NULL;
    if (!xsd) return NULL;
    if (len > (*env)->GetArrayLength(env, xsd)) len = (*env)->GetArrayLength(env, xsd);
    b = (*env)->GetByteArrayElements(env, xsd, NULL);
    if (!b) return NULL;
    pc = xmlSchemaNewMemParserCtxt((const char *) b, len);
    if (pc) {
        xmlSchemaSetParserStructuredErrors(pc, nfj_collect, errs);
        s = xmlSchemaParse(pc);
        xmlSchemaFreeParserCtxt(pc);
    }
    (*env)->ReleaseByteArrayElements(env, xsd, b, JNI_ABORT);
    return s;
}

JNIEXPORT jlong JNICALL Java_com_valmeren_xml_nom_Schema_getNewSchemaFromBytes(JNIEnv *env, jclass c, jbyteArray xsd,
                                                                              jint len)
{
    nfj_errors errs;
    xmlSchemaPtr s;
    (void) c;
    memset(&errs, 0, sizeof(errs));
    s = nfj_schema(env, xsd, len, &errs);
    if (!s) nfj_xml_error(env, errs.count ? errs.msg : "Invalid XML Schema");
    return (jlong) (intptr_t) s;
}

JNIEXPORT void JNICALL Java_com_valmeren_xml_nom_Schema_deleteInstance(JNIEnv *env, jclass c, jlong h)
{
    (void) env; (void) c;
    if (h) xmlSchemaFree((xmlSchemaPtr) (intptr_t) h);
}

/* validates the document's most recent tree; 0 = valid, else the number of errors (-1: no tree or no schema) */
JNIEXPORT jint JNICALL Java_com_valmeren_xml_nom_internal_XmlUtil_validateXML(JNIEnv *env, jclass c, jlong h,
                                                                             jbyteArray xsd, jint len)
{
    nfj_doc *d = DOC(h);
    nfj_errors errs;
    xmlSchemaPtr s;
    xmlSchemaValidCtxtPtr v;
    xmlDocPtr tmp;
    xmlNodePtr root = NULL, copy;
    (void) c;
    memset(&errs, 0, sizeof(errs));
    if (!d) return -1;
    nfj_global_lock();
    if (d->nroots > 0) root = d->roots[d->nroots - 1].node;
    nfj_global_unlock();
    if (!root) return -1;
    s = nfj_schema(env, xsd, len, &errs);
    if (!s) return -1;
    memset(&errs, 0, sizeof(errs));
    tmp = xmlNewDoc(BAD_CAST "1.0");
    copy = xmlDocCopyNode(root, tmp, 1);
    nfj_clear_handles(copy);
    xmlDocSetRootElement(tmp, copy);
    v = xmlSchemaNewValidCtxt(s);
    if (v) {
        xmlSchemaSetValidStructuredErrors(v, nfj_collect, &errs);
        if (xmlSchemaValidateDoc(v, tmp) != 0 && errs.count == 0) errs.count = 1;
        xmlSchemaFreeValidCtxt(v);
    } else
        errs.count = -1;
    xmlFreeDoc(tmp);
    xmlSchemaFree(s);
    return errs.count;
}
