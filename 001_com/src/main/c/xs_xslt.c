/*
 * xmlForJava: com.valmeren.xml.xpath.XSLT on libxslt (with EXSLT). The input NOM tree is copied into a
 * temporary document; the variables bound in the XPathMetaInfo become stylesheet parameters (a prefixed
 * name takes its namespace from the meta info's namespace bindings).
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdarg.h>
#include <stdint.h>
#include <math.h>
#include <pthread.h>
#include <libxslt/xslt.h>
#include <libxslt/xsltInternals.h>
#include <libxslt/transform.h>
#include <libxslt/xsltutils.h>
#include <libexslt/exslt.h>
#include "xmlForJava.h"

#define JNI_XSL(name) JNICALL Java_com_valmeren_xml_xpath_XSLT_##name
#define XSL_EXCEPTION "com/valmeren/xml/xpath/exception/XslException"
#define FORMAT_EXCEPTION "com/valmeren/xml/xpath/exception/InvalidFormatException"
#define STYLE(h) ((xsltStylesheetPtr) (intptr_t) (h))

static __thread char nfj_xsl_msg[600];

static void nfj_xsl_error(void *ctx, const char *fmt, ...)
{
    size_t n = strlen(nfj_xsl_msg);
    va_list ap;
    (void) ctx;
    if (n >= sizeof(nfj_xsl_msg) - 1) return;
    va_start(ap, fmt);
    vsnprintf(nfj_xsl_msg + n, sizeof(nfj_xsl_msg) - n, fmt, ap);
    va_end(ap);
}

static pthread_once_t nfj_xsl_once = PTHREAD_ONCE_INIT;

static void nfj_xsl_init(void)
{
    xsltInit();
    exsltRegisterAll();
    xsltSetGenericErrorFunc(NULL, nfj_xsl_error);
}

static void nfj_xsl_begin(void)
{
    pthread_once(&nfj_xsl_once, nfj_xsl_init);
    nfj_xsl_msg[0] = 0;
}

static void nfj_xsl_throw(JNIEnv *env, const char *cls, const char *dflt)
{
    size_t n = strlen(nfj_xsl_msg);
    while (n > 0 && nfj_xsl_msg[n - 1] == '\n') nfj_xsl_msg[--n] = 0;
    nfj_throw(env, cls, n ? nfj_xsl_msg : dflt);
}

JNIEXPORT jlong JNI_XSL(parseFromFileNative)(JNIEnv *env, jclass c, jstring jfile)
{
    xmlChar *file = nfj_str(env, jfile);
    xsltStylesheetPtr s = NULL;
    (void) c;
    nfj_xsl_begin();
    if (file) s = xsltParseStylesheetFile(file);
    xmlFree(file);
    if (!s) nfj_xsl_throw(env, FORMAT_EXCEPTION, "Invalid stylesheet file");
    return (jlong) (intptr_t) s;
}

JNIEXPORT jlong JNI_XSL(parseFromStringNative)(JNIEnv *env, jclass c, jstring jxsl)
{
    xmlChar *xsl = nfj_str(env, jxsl);
    xmlDocPtr doc;
    xsltStylesheetPtr s = NULL;
    (void) c;
    nfj_xsl_begin();
    if (!xsl) { nfj_throw(env, FORMAT_EXCEPTION, "The stylesheet is null"); return 0; }
    doc = xmlReadMemory((const char *) xsl, xmlStrlen(xsl), NULL, "UTF-8",
                        XML_PARSE_NONET | XML_PARSE_NOERROR | XML_PARSE_NOWARNING);
    xmlFree(xsl);
    if (doc && !(s = xsltParseStylesheetDoc(doc))) xmlFreeDoc(doc);
    if (!s) nfj_xsl_throw(env, FORMAT_EXCEPTION, doc ? "Invalid stylesheet" : "The stylesheet is not well-formed XML");
    return (jlong) (intptr_t) s;
}

JNIEXPORT void JNI_XSL(deleteXSLTInstanceNative)(JNIEnv *env, jclass c, jlong h, jobject self)
{
    (void) env; (void) c; (void) self;
    if (h) xsltFreeStylesheet(STYLE(h));
}

/* an XPath expression giving the value of a bound result, NULL if it has no such form */
static xmlChar *nfj_param_value(nfj_xpres *r)
{
    char num[64];
    xmlChar *v, *parts;
    const xmlChar *s, *q;
    if (!r) return NULL;
    switch (r->type) {
    case 1: return xmlStrdup(BAD_CAST (r->b ? "true()" : "false()"));
    case 4: case 10:
        if (isnan(r->num)) return xmlStrdup(BAD_CAST "number('NaN')");
        snprintf(num, sizeof(num), "%.17g", r->num);
        return xmlStrdup(BAD_CAST num);
    case 3:
        s = r->str ? r->str : BAD_CAST "";
        if (!xmlStrchr(s, '\'')) return xmlStrcat(xmlStrcat(xmlStrdup(BAD_CAST "'"), s), BAD_CAST "'");
        if (!xmlStrchr(s, '"')) return xmlStrcat(xmlStrcat(xmlStrdup(BAD_CAST "\""), s), BAD_CAST "\"");
        /* both quotes: concat('..', "'", '..') */
        parts = xmlStrdup(BAD_CAST "concat(''");
        for (; (q = xmlStrchr(s, '\'')) != NULL; s = q + 1) {
            parts = xmlStrcat(parts, BAD_CAST ", '");
            parts = xmlStrncat(parts, s, (int) (q - s));
            parts = xmlStrcat(parts, BAD_CAST "', \"'\"");
        }
        v = xmlStrcat(xmlStrcat(xmlStrcat(parts, BAD_CAST ", '"), s), BAD_CAST "')");
        return v;
    default: return NULL;
    }
}

/* stylesheet parameter name: p:x becomes {uri}x when the meta info binds p */
static xmlChar *nfj_param_name(nfj_meta *m, const xmlChar *name)
{
    const xmlChar *colon = xmlStrchr(name, ':');
    int i;
    for (i = 0; colon && i < m->nns; i++)
        if (xmlStrncmp(name, m->ns[2 * i], (int) (colon - name)) == 0 && xmlStrlen(m->ns[2 * i]) == colon - name) {
            xmlChar *r = xmlStrcat(xmlStrcat(xmlStrdup(BAD_CAST "{"), m->ns[2 * i + 1]), BAD_CAST "}");
            return xmlStrcat(r, colon + 1);
        }
    return xmlStrdup(name);
}

/* transforms the tree of node; NULL with an exception pending on error */
static xmlDocPtr nfj_transform(JNIEnv *env, jlong h, jint node, jobject metaInfo)
{
    xmlNodePtr n = nfj_node(node), copy;
    nfj_meta *m = nfj_meta_of(env, metaInfo);
    xmlDocPtr in, res;
    xsltTransformContextPtr t;
    const char **params;
    int i, k = 0, failed;
    nfj_xsl_begin();
    if (!h || !n || n->type == XML_ATTRIBUTE_NODE) { nfj_throw(env, XSL_EXCEPTION, "Invalid input node"); return NULL; }
    in = xmlNewDoc(BAD_CAST "1.0");
    copy = in ? xmlDocCopyNode(n, in, 1) : NULL;
    if (!copy) { if (in) xmlFreeDoc(in); nfj_throw(env, XSL_EXCEPTION, "Out of memory"); return NULL; }
    nfj_clear_handles(copy);
    xmlDocSetRootElement(in, copy);
    params = calloc(2 * (m ? m->nvars : 0) + 1, sizeof(char *));
    for (i = 0; params && m && i < m->nvars; i++) {
        xmlChar *v = nfj_param_value(nfj_bound_result(env, m->vars[i]));
        if (!v) continue;
        params[k++] = (const char *) nfj_param_name(m, m->varNames[i]);
        params[k++] = (const char *) v;
    }
    t = xsltNewTransformContext(STYLE(h), in);
    res = t ? xsltApplyStylesheetUser(STYLE(h), in, params, NULL, NULL, t) : NULL;
    failed = !res || !t || t->state == XSLT_STATE_ERROR || t->state == XSLT_STATE_STOPPED;
    if (t) xsltFreeTransformContext(t);
    for (i = 0; i < k; i++) xmlFree((xmlChar *) params[i]);
    free(params);
    xmlFreeDoc(in);
    if (failed) {
        if (res) xmlFreeDoc(res);
        nfj_xsl_throw(env, XSL_EXCEPTION, "XSLT transformation failed");
        return NULL;
    }
    return res;
}

/* the result's root element as a new tree of the input node's document */
JNIEXPORT jint JNI_XSL(xslTransformNative)(JNIEnv *env, jclass c, jlong h, jint node, jobject meta, jobject self)
{
    xmlDocPtr res = nfj_transform(env, h, node, meta);
    nfj_doc *d = nfj_doc_of(nfj_node(node));
    xmlNodePtr root;
    (void) c; (void) self;
    if (!res) return 0;
    root = xmlDocGetRootElement(res);
    if (!root || !d) { xmlFreeDoc(res); return 0; }
    xmlUnlinkNode(root);
    xmlDOMWrapAdoptNode(NULL, res, root, d->owner, NULL, 0);
    xmlFreeDoc(res);
    nfj_root_add(d, root);
    return nfj_handle(root);
}

JNIEXPORT jstring JNI_XSL(xslStrTransformNative)(JNIEnv *env, jclass c, jlong h, jint node, jobject meta, jobject self)
{
    xmlDocPtr res = nfj_transform(env, h, node, meta);
    xmlBufferPtr b;
    xmlOutputBufferPtr out;
    jstring s = NULL;
    (void) c; (void) self;
    if (!res) return NULL;
    b = xmlBufferCreate();
    out = b ? xmlOutputBufferCreateBuffer(b, NULL) : NULL;
    if (out) {
        xsltSaveResultTo(out, res, STYLE(h));
        xmlOutputBufferClose(out);
        s = nfj_jstr(env, xmlBufferContent(b));
    }
    if (b) xmlBufferFree(b);
    xmlFreeDoc(res);
    return s;
}

JNIEXPORT void JNI_XSL(xslTransformToFileNative)(JNIEnv *env, jclass c, jstring jfile, jlong h, jint node, jobject meta,
                                                 jobject self)
{
    xmlDocPtr res;
    xmlChar *file = nfj_str(env, jfile);
    (void) c; (void) self;
    if (!file) { nfj_throw(env, XSL_EXCEPTION, "The file name is null"); return; }
    res = nfj_transform(env, h, node, meta);
    if (res && xsltSaveResultToFilename((const char *) file, res, STYLE(h), 0) < 0) {
        char msg[400];
        snprintf(msg, sizeof(msg), "Cannot write file %s", (const char *) file);
        nfj_throw(env, XSL_EXCEPTION, msg);
    }
    if (res) xmlFreeDoc(res);
    xmlFree(file);
}
