/*
 * xmlForJava: XPath results - com.valmeren.xml.xpath.XPathResult, NodeSet and ResultNode.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <math.h>
#include <libxml/xpathInternals.h>
#include "xmlForJava.h"

#define RES(h) ((nfj_xpres *) (intptr_t) (h))
#define SET(h) ((nfj_nodeset *) (intptr_t) (h))
#define RN(h) ((nfj_rnode *) (intptr_t) (h))

/* ---------------------------------------------------------------- node sets */

nfj_nodeset *nfj_nodeset_from(xmlNodeSetPtr ns)
{
    nfj_nodeset *s = calloc(1, sizeof(nfj_nodeset));
    int i;
    if (!s) return NULL;
    if (!ns || ns->nodeNr == 0) return s;
    s->items = calloc(ns->nodeNr, sizeof(nfj_rnode));
    if (!s->items) return s;
    for (i = 0; i < ns->nodeNr; i++) {
        xmlNodePtr n = ns->nodeTab[i];
        nfj_rnode *r = &s->items[s->n];
        if (!n || n->type == XML_DOCUMENT_NODE || n->type == XML_HTML_DOCUMENT_NODE) continue;  /* "/" of a tree */
        r->type = n->type;
        if (n->type == XML_NAMESPACE_DECL) {
            xmlNsPtr x = (xmlNsPtr) n;
            r->nsPrefix = x->prefix ? xmlStrdup(x->prefix) : NULL;
            r->nsHref = x->href ? xmlStrdup(x->href) : NULL;
        } else {
            r->node = nfj_handle(n);
            if (!r->node) continue;
        }
        s->n++;
    }
    return s;
}

xmlNodePtr nfj_rnode_node(nfj_rnode *r)
{
    return r && r->node ? nfj_node(r->node) : NULL;
}

xmlNodeSetPtr nfj_nodeset_to(nfj_nodeset *s)
{
    xmlNodeSetPtr ns = xmlXPathNodeSetCreate(NULL);
    int i;
    for (i = 0; ns && s && i < s->n; i++) {
        xmlNodePtr n = nfj_rnode_node(&s->items[i]);
        if (n) xmlXPathNodeSetAddUnique(ns, n);
    }
    return ns;
}

void nfj_nodeset_free(nfj_nodeset *s)
{
    int i;
    if (!s) return;
    for (i = 0; i < s->n; i++) {
        xmlFree(s->items[i].nsPrefix);
        xmlFree(s->items[i].nsHref);
    }
    free(s->items);
    free(s);
}

/* ---------------------------------------------------------------- results */

void nfj_xpres_set(JNIEnv *env, nfj_xpres *r, int type)
{
    xmlFree(r->str);
    r->str = NULL;
    nfj_nodeset_free(r->set);
    r->set = NULL;
    if (r->obj && env) (*env)->DeleteGlobalRef(env, r->obj);
    r->obj = NULL;
    r->type = type;
}

void nfj_xpres_free(JNIEnv *env, nfj_xpres *r)
{
    if (!r) return;
    nfj_xpres_set(env, r, 0);
    free(r);
}

static void nfj_xpres_number(nfj_xpres *r, double d)
{
    r->num = d;
    r->type = isnan(d) ? 10 : 4;
}

nfj_xpres *nfj_xpres_from(JNIEnv *env, xmlXPathObjectPtr o)
{
    nfj_xpres *r = calloc(1, sizeof(nfj_xpres));
    if (!r || !o) return r;
    switch (o->type) {
    case XPATH_NODESET: case XPATH_XSLT_TREE:
        r->type = 2;
        r->set = nfj_nodeset_from(o->nodesetval);
        break;
    case XPATH_BOOLEAN: r->type = 1; r->b = o->boolval; break;
    case XPATH_NUMBER: nfj_xpres_number(r, o->floatval); break;
    case XPATH_STRING: r->type = 3; r->str = xmlStrdup(o->stringval ? o->stringval : BAD_CAST ""); break;
    case XPATH_USERS:
        r->type = 5;
        if (o->user) r->obj = (*env)->NewGlobalRef(env, (jobject) o->user);
        break;
    default: {
            xmlChar *s = xmlXPathCastToString(o);
            r->type = 3;
            r->str = s;
        }
    }
    return r;
}

xmlXPathObjectPtr nfj_xpres_to(JNIEnv *env, nfj_xpres *r)
{
    (void) env;
    if (!r) return xmlXPathNewString(BAD_CAST "");
    switch (r->type) {
    case 1: return xmlXPathNewBoolean(r->b);
    case 2: return xmlXPathWrapNodeSet(nfj_nodeset_to(r->set));
    case 3: return xmlXPathNewString(r->str ? r->str : BAD_CAST "");
    case 4: case 10: return xmlXPathNewFloat(r->num);
    case 5: return xmlXPathWrapExternal(r->obj);     /* borrowed: the result keeps its reference */
    default: return xmlXPathNewString(BAD_CAST "");
    }
}

#define JNI_RES(name) JNICALL Java_com_valmeren_xml_xpath_XPathResult_##name

static jlong nfj_new_res(void) { return (jlong) (intptr_t) calloc(1, sizeof(nfj_xpres)); }

static nfj_nodeset *nfj_take_set(JNIEnv *env, jobject nodeSet)
{
    jclass c;
    jfieldID f;
    jlong h;
    if (!nodeSet) return NULL;
    c = (*env)->GetObjectClass(env, nodeSet);
    f = (*env)->GetFieldID(env, c, "iNativeNodeSet", "J");
    if (!f) return NULL;
    h = (*env)->GetLongField(env, nodeSet, f);
    return SET(h);       /* the Java side clears its handle: the result owns the set now */
}

JNIEXPORT jlong JNI_RES(getXPathResultInstance0)(JNIEnv *env, jclass c, jdouble d)
{
    jlong h = nfj_new_res();
    (void) env; (void) c;
    if (h) nfj_xpres_number(RES(h), d);
    return h;
}

JNIEXPORT jlong JNI_RES(getXPathResultInstance1)(JNIEnv *env, jclass c, jobject set)
{
    jlong h = nfj_new_res();
    (void) c;
    if (h) { RES(h)->type = 2; RES(h)->set = nfj_take_set(env, set); }
    return h;
}

JNIEXPORT jlong JNI_RES(getXPathResultInstance2)(JNIEnv *env, jclass c, jboolean b)
{
    jlong h = nfj_new_res();
    (void) env; (void) c;
    if (h) { RES(h)->type = 1; RES(h)->b = b ? 1 : 0; }
    return h;
}

JNIEXPORT jlong JNI_RES(getXPathResultInstance3)(JNIEnv *env, jclass c, jstring s)
{
    jlong h = nfj_new_res();
    (void) c;
    if (h) { RES(h)->type = 3; RES(h)->str = s ? nfj_str(env, s) : xmlStrdup(BAD_CAST ""); }
    return h;
}

JNIEXPORT jlong JNI_RES(getXPathResultInstance4)(JNIEnv *env, jclass c, jobject o)
{
    jlong h = nfj_new_res();
    (void) c;
    if (h) { RES(h)->type = 5; RES(h)->obj = o ? (*env)->NewGlobalRef(env, o) : NULL; }
    return h;
}

JNIEXPORT jint JNI_RES(getResultType)(JNIEnv *env, jclass c, jlong h, jobject self)
{
    (void) env; (void) c; (void) self;
    return h ? RES(h)->type : 8;
}

JNIEXPORT void JNI_RES(deleteInstance)(JNIEnv *env, jclass c, jlong h)
{
    (void) c;
    nfj_xpres_free(env, RES(h));
}

JNIEXPORT jdouble JNI_RES(getResultAsNumber)(JNIEnv *env, jclass c, jlong h, jobject self)
{
    (void) env; (void) c; (void) self;
    return h ? RES(h)->num : NAN;
}

JNIEXPORT jboolean JNI_RES(getResultAsBoolean)(JNIEnv *env, jclass c, jlong h, jobject self)
{
    (void) env; (void) c; (void) self;
    return h && RES(h)->b ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring JNI_RES(getResultAsString)(JNIEnv *env, jclass c, jlong h, jobject self)
{
    (void) c; (void) self;
    return h ? nfj_jstr(env, RES(h)->str) : NULL;
}

JNIEXPORT jobject JNI_RES(getResultAsCustomObject)(JNIEnv *env, jclass c, jlong h, jobject self)
{
    (void) c; (void) self;
    return h && RES(h)->obj ? (*env)->NewLocalRef(env, RES(h)->obj) : NULL;
}

/* hands the node-set over to the caller and removes it from the result */
JNIEXPORT jlong JNI_RES(getResultAsNodeset)(JNIEnv *env, jclass c, jlong h, jobject self)
{
    nfj_nodeset *s;
    (void) env; (void) c; (void) self;
    if (!h) return 0;
    s = RES(h)->set;
    RES(h)->set = NULL;
    return (jlong) (intptr_t) s;
}

JNIEXPORT void JNI_RES(setResult0)(JNIEnv *env, jclass c, jlong h, jdouble d, jobject self)
{
    (void) c; (void) self;
    if (!h) return;
    nfj_xpres_set(env, RES(h), 4);
    nfj_xpres_number(RES(h), d);
}

JNIEXPORT void JNI_RES(setResult1)(JNIEnv *env, jclass c, jlong h, jobject set, jobject self)
{
    (void) c; (void) self;
    if (!h) return;
    nfj_xpres_set(env, RES(h), 2);
    RES(h)->set = nfj_take_set(env, set);
}

JNIEXPORT void JNI_RES(setResult2)(JNIEnv *env, jclass c, jlong h, jboolean b, jobject self)
{
    (void) c; (void) self;
    if (!h) return;
    nfj_xpres_set(env, RES(h), 1);
    RES(h)->b = b ? 1 : 0;
}

JNIEXPORT void JNI_RES(setResult3)(JNIEnv *env, jclass c, jlong h, jstring s, jobject self)
{
    (void) c; (void) self;
    if (!h) return;
    nfj_xpres_set(env, RES(h), 3);
    RES(h)->str = s ? nfj_str(env, s) : xmlStrdup(BAD_CAST "");
}

JNIEXPORT void JNI_RES(setResult4)(JNIEnv *env, jclass c, jlong h, jobject o, jobject self)
{
    (void) c; (void) self;
    if (!h) return;
    nfj_xpres_set(env, RES(h), 5);
    RES(h)->obj = o ? (*env)->NewGlobalRef(env, o) : NULL;
}

/* string form of a result; null for custom objects */
JNIEXPORT jstring JNI_RES(resToString)(JNIEnv *env, jclass c, jlong h)
{
    nfj_xpres *r = RES(h);
    xmlXPathObjectPtr o;
    xmlChar *s;
    jstring j;
    (void) c;
    if (!r || r->type == 5) return NULL;
    o = nfj_xpres_to(env, r);
    s = xmlXPathCastToString(o);
    xmlXPathFreeObject(o);
    j = nfj_jstr(env, s);
    xmlFree(s);
    return j;
}

/* ---------------------------------------------------------------- NodeSet */

#define JNI_SET(name) JNICALL Java_com_valmeren_xml_xpath_NodeSet_##name

JNIEXPORT jint JNI_SET(getSize)(JNIEnv *env, jclass c, jlong h, jobject self)
{
    (void) env; (void) c; (void) self;
    return h ? SET(h)->n : 0;
}

JNIEXPORT jlong JNI_SET(begin)(JNIEnv *env, jclass c, jlong h, jobject self)
{
    (void) env; (void) c; (void) self;
    return h && SET(h)->n > 0 ? (jlong) (intptr_t) &SET(h)->items[0] : 0;
}

JNIEXPORT jlong JNI_SET(getNext)(JNIEnv *env, jclass c, jlong h, jlong prev, jobject self)
{
    nfj_nodeset *s = SET(h);
    nfj_rnode *p = RN(prev);
    (void) env; (void) c; (void) self;
    if (!s || !p || p < s->items || p + 1 >= s->items + s->n) return 0;
    return (jlong) (intptr_t) (p + 1);
}

static jintArray nfj_handles(JNIEnv *env, nfj_nodeset *s, int type)
{
    jintArray a;
    jint *v;
    int i, k = 0;
    if (!s) return NULL;
    v = malloc((s->n + 1) * sizeof(jint));
    if (!v) return NULL;
    for (i = 0; i < s->n; i++)
        if (s->items[i].type == type && nfj_rnode_node(&s->items[i])) v[k++] = s->items[i].node;
    a = (*env)->NewIntArray(env, k);
    if (a) (*env)->SetIntArrayRegion(env, a, 0, k, v);
    free(v);
    return a;
}

JNIEXPORT jintArray JNI_SET(getNomNodes)(JNIEnv *env, jclass c, jlong h, jobject self)
{
    (void) c; (void) self;
    return nfj_handles(env, SET(h), XML_ELEMENT_NODE);
}

JNIEXPORT jintArray JNI_SET(getAttributeNodes)(JNIEnv *env, jclass c, jlong h, jobject self)
{
    (void) c; (void) self;
    return nfj_handles(env, SET(h), XML_ATTRIBUTE_NODE);
}

jobjectArray nfj_strings(JNIEnv *env, xmlChar **v, int n)
{
    jclass sc = (*env)->FindClass(env, "java/lang/String");
    jobjectArray a = sc ? (*env)->NewObjectArray(env, n, sc, NULL) : NULL;
    int i;
    for (i = 0; a && i < n; i++) {
        jstring s = nfj_jstr(env, v[i]);
        (*env)->SetObjectArrayElement(env, a, i, s);
        if (s) (*env)->DeleteLocalRef(env, s);
    }
    return a;
}

jobjectArray nfj_attribute_values(JNIEnv *env, nfj_nodeset *s)
{
    xmlChar **v;
    jobjectArray a;
    int i, k = 0;
    if (!s) return NULL;
    v = calloc(s->n + 1, sizeof(xmlChar *));
    if (!v) return NULL;
    for (i = 0; i < s->n; i++) {
        xmlNodePtr n = nfj_rnode_node(&s->items[i]);
        if (n && n->type == XML_ATTRIBUTE_NODE) v[k++] = xmlNodeGetContent(n);
    }
    a = nfj_strings(env, v, k);
    for (i = 0; i < k; i++) xmlFree(v[i]);
    free(v);
    return a;
}

JNIEXPORT jobjectArray JNI_SET(getAttributeVals)(JNIEnv *env, jclass c, jlong h, jobject self)
{
    (void) c; (void) self;
    return nfj_attribute_values(env, SET(h));
}

JNIEXPORT void JNI_SET(showNodes)(JNIEnv *env, jclass c, jlong h, jobject self)
{
    nfj_nodeset *s = SET(h);
    int i;
    (void) env; (void) c; (void) self;
    for (i = 0; s && i < s->n; i++) {
        xmlNodePtr n = nfj_rnode_node(&s->items[i]);
        if (i > 0) fputs(",", stdout);
        if (n && n->type == XML_ATTRIBUTE_NODE) {
            xmlChar *v = xmlNodeGetContent(n);
            printf("%s=\"%s\"", (const char *) n->name, v ? (const char *) v : "");
            xmlFree(v);
        } else if (n) {
            xmlBufferPtr b = nfj_serialize(n, n, 0, 0);
            if (b) { fputs((const char *) xmlBufferContent(b), stdout); xmlBufferFree(b); }
        } else if (s->items[i].type == XML_NAMESPACE_DECL)
            printf("xmlns:%s=\"%s\"", s->items[i].nsPrefix ? (const char *) s->items[i].nsPrefix : "",
                   s->items[i].nsHref ? (const char *) s->items[i].nsHref : "");
    }
    fputs("\n", stdout);
    fflush(stdout);
}

JNIEXPORT void JNI_SET(deleteNodeSet)(JNIEnv *env, jclass c, jlong h, jobject self)
{
    (void) env; (void) c; (void) self;
    nfj_nodeset_free(SET(h));
}

/* ---------------------------------------------------------------- ResultNode */

#define JNI_RN(name) JNICALL Java_com_valmeren_xml_xpath_ResultNode_##name

JNIEXPORT jstring JNI_RN(getAttributeValue)(JNIEnv *env, jclass c, jlong h)
{
    nfj_rnode *r = RN(h);
    xmlNodePtr n = nfj_rnode_node(r);
    xmlChar *v;
    jstring s;
    (void) c;
    if (r && r->type == XML_NAMESPACE_DECL) return nfj_jstr(env, r->nsHref);
    if (!n) return NULL;
    v = xmlXPathCastNodeToString(n);
    s = nfj_jstr(env, v);
    xmlFree(v);
    return s;
}

JNIEXPORT jint JNI_RN(getNomNode)(JNIEnv *env, jclass c, jlong h)
{
    (void) env; (void) c;
    return nfj_rnode_node(RN(h)) ? RN(h)->node : 0;
}

JNIEXPORT jint JNI_RN(getType)(JNIEnv *env, jclass c, jlong h)
{
    (void) env; (void) c;
    return nfj_type(nfj_rnode_node(RN(h)));
}

JNIEXPORT jstring JNI_RN(getResultNodeName)(JNIEnv *env, jclass c, jlong h)
{
    nfj_rnode *r = RN(h);
    xmlNodePtr n = nfj_rnode_node(r);
    xmlChar *q;
    jstring s;
    (void) c;
    if (r && r->type == XML_NAMESPACE_DECL) return nfj_jstr(env, r->nsPrefix ? r->nsPrefix : BAD_CAST "");
    if (!n) return NULL;
    q = nfj_qname(n);
    s = nfj_jstr(env, q ? q : BAD_CAST "");
    xmlFree(q);
    return s;
}

JNIEXPORT jstring JNI_RN(getResultNodeLocalName)(JNIEnv *env, jclass c, jlong h)
{
    nfj_rnode *r = RN(h);
    xmlNodePtr n = nfj_rnode_node(r);
    (void) c;
    if (r && r->type == XML_NAMESPACE_DECL) return nfj_jstr(env, r->nsPrefix ? r->nsPrefix : BAD_CAST "");
    if (!n || (n->type != XML_ELEMENT_NODE && n->type != XML_ATTRIBUTE_NODE && n->type != XML_PI_NODE)) return NULL;
    return nfj_jstr(env, n->name);
}
