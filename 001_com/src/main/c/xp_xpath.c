/*
 * xmlForJava: XPath 1.0 over NOM trees - com.valmeren.xml.xpath.XPath and XPathMetaInfo (namespaces,
 * variables, ID attributes, Java extension functions) and a JAXP javax.xml.xpath.XPath as context.
 *
 * A NOM tree has no document node, so each evaluation makes a "shadow" document on the stack whose only
 * child is the tree's root: "/" is the root of the context node's tree. Compiled expressions are shared
 * among the XPath objects of the same source text.
 * Java functions: any function whose name contains a dot ("com.example.Fns.twice(2)") calls
 * XPathMetaInfo.executeCustomFunction; functions in a namespace go to the JAXP context's function resolver.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <libxml/xpathInternals.h>
#include <libxml/hash.h>
#include <libxml/parserInternals.h>
#include "xmlForJava.h"

#define JNI_XP(name) JNICALL Java_com_valmeren_xml_xpath_XPath_##name
#define JNI_META(name) JNICALL Java_com_valmeren_xml_xpath_XPathMetaInfo_##name
#define XPATH_EXCEPTION "com/valmeren/xml/xpath/exception/XPathException"

/* ---------------------------------------------------------------- compiled expressions */

typedef struct nfj_xpath {
    xmlChar *src;
    xmlXPathCompExprPtr comp;
    int refs;
} nfj_xpath;

static xmlHashTablePtr nfj_exprs;      /* source -> nfj_xpath */
static xmlHashTablePtr nfj_handles;    /* handle of one XPath object -> its nfj_xpath */
static jlong nfj_last_handle;
static int nfj_live_xpaths;

/* An XPath object's handle is a number never given out again, so a second delete of it (XPath.delete()
 * then its finalize()) finds nothing and frees nothing. */
static nfj_xpath *XP(jlong h)
{
    char key[24];
    nfj_xpath *x;
    snprintf(key, sizeof key, "%llx", (long long) h);
    nfj_global_lock();
    x = nfj_handles ? xmlHashLookup(nfj_handles, BAD_CAST key) : NULL;
    nfj_global_unlock();
    return x;
}

const xmlChar *nfj_xpath_source(jlong h) { nfj_xpath *x = XP(h); return x ? x->src : NULL; }

JNIEXPORT jlong JNI_XP(getInstance)(JNIEnv *env, jclass c, jstring jexpr)
{
    xmlChar *src = nfj_str(env, jexpr);
    nfj_xpath *x;
    jlong h = 0;
    (void) c;
    if (!src) return 0;
    nfj_global_lock();
    if (!nfj_exprs) nfj_exprs = xmlHashCreate(64);
    x = xmlHashLookup(nfj_exprs, src);
    if (!x) {
        xmlXPathCompExprPtr comp = xmlXPathCompile(src);
        if (comp && (x = calloc(1, sizeof(nfj_xpath))) != NULL) {
            x->src = src;
            src = NULL;
            x->comp = comp;
            xmlHashAddEntry(nfj_exprs, x->src, x);
        } else if (comp)
            xmlXPathFreeCompExpr(comp);
    }
    if (x) {
        char key[24];
        snprintf(key, sizeof key, "%llx", (long long) (h = ++nfj_last_handle));
        if (!nfj_handles) nfj_handles = xmlHashCreate(64);
        xmlHashAddEntry(nfj_handles, BAD_CAST key, x);
        x->refs++;
        nfj_live_xpaths++;
    }
    nfj_global_unlock();
    xmlFree(src);
    return h;
}

JNIEXPORT void JNI_XP(deleteXPathInstance)(JNIEnv *env, jclass c, jlong h)
{
    char key[24];
    nfj_xpath *x;
    (void) env; (void) c;
    snprintf(key, sizeof key, "%llx", (long long) h);
    nfj_global_lock();
    x = nfj_handles ? xmlHashLookup(nfj_handles, BAD_CAST key) : NULL;
    if (!x) { nfj_global_unlock(); return; }
    xmlHashRemoveEntry(nfj_handles, BAD_CAST key, NULL);
    nfj_live_xpaths--;
    if (--x->refs == 0) {
        xmlHashRemoveEntry(nfj_exprs, x->src, NULL);
        xmlXPathFreeCompExpr(x->comp);
        xmlFree(x->src);
        free(x);
    }
    nfj_global_unlock();
}

JNIEXPORT jint JNI_XP(getNumXPathObjects)(JNIEnv *env, jclass c)
{
    (void) env; (void) c;
    return nfj_live_xpaths;
}

JNIEXPORT jint JNI_XP(getNumXPathExpressionObjects)(JNIEnv *env, jclass c)
{
    int n;
    (void) env; (void) c;
    nfj_global_lock();
    n = nfj_exprs ? xmlHashSize(nfj_exprs) : 0;
    nfj_global_unlock();
    return n;
}

JNIEXPORT jstring JNI_XP(getSrcExpression)(JNIEnv *env, jclass c, jlong h, jobject self)
{
    const xmlChar *src = nfj_xpath_source(h);
    (void) c; (void) self;
    return src ? nfj_jstr(env, src) : NULL;
}

/* tokens of each location step of a path, a null after each step; null if the expression is not a path */
JNIEXPORT jobjectArray JNI_XP(getLocationSteps)(JNIEnv *env, jclass c, jlong h, jobject self)
{
    const xmlChar *s, *b;
    xmlChar **tok;
    int n = 0, depth = 0, i, len;
    jobjectArray a;
    (void) c; (void) self;
    if (!(s = nfj_xpath_source(h))) return NULL;
    len = xmlStrlen(s);
    tok = calloc(2 * len + 2, sizeof(xmlChar *));
    if (!tok) return NULL;
    for (b = s; *s; s++) {
        if (*s == '"' || *s == '\'') {
            const xmlChar *q = xmlStrchr(s + 1, *s);
            if (!q) break;
            s = q;
        } else if (*s == '[' || *s == '(') depth++;
        else if (*s == ']' || *s == ')') depth--;
        else if (depth == 0 && (xmlStrchr(BAD_CAST "=<>!+|,", *s) || *s == ' ' || *s == '(')) goto notpath;
        else if (depth == 0 && *s == '/') {
            if (s > b) { tok[n++] = xmlStrndup(b, (int) (s - b)); n++; }
            if (s[1] == '/') { b = s; s++; continue; }   /* "//x" stays one step */
            b = s + 1;
        }
    }
    if (depth != 0) goto notpath;
    if (s > b) { tok[n++] = xmlStrndup(b, (int) (s - b)); n++; }
    a = nfj_strings(env, tok, n);
    for (i = 0; i < n; i++) xmlFree(tok[i]);
    free(tok);
    return a;
notpath:
    for (i = 0; i < n; i++) xmlFree(tok[i]);
    free(tok);
    return NULL;
}

/* ---------------------------------------------------------------- meta info */

#define META(h) ((nfj_meta *) (intptr_t) (h))

nfj_meta *nfj_meta_of(JNIEnv *env, jobject metaInfo)
{
    jfieldID f;
    if (!metaInfo) return NULL;
    f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, metaInfo), "iNativeMetaInfo", "J");
    return f ? META((*env)->GetLongField(env, metaInfo, f)) : NULL;
}

nfj_xpres *nfj_bound_result(JNIEnv *env, jobject xpathResult)
{
    jclass c = (*env)->FindClass(env, "com/valmeren/xml/xpath/XPathResult");
    jfieldID f = c ? (*env)->GetFieldID(env, c, "iNativeResult", "J") : NULL;
    return f && xpathResult ? (nfj_xpres *) (intptr_t) (*env)->GetLongField(env, xpathResult, f) : NULL;
}

static int nfj_append(xmlChar ***list, int n, int width, xmlChar **values)
{
    xmlChar **l = realloc(*list, (size_t) (n + 1) * width * sizeof(xmlChar *));
    int i;
    if (!l) return n;
    for (i = 0; i < width; i++) l[n * width + i] = values[i];
    *list = l;
    return n + 1;
}

JNIEXPORT jlong JNI_META(getInstance)(JNIEnv *env, jclass c)
{
    (void) env; (void) c;
    return (jlong) (intptr_t) calloc(1, sizeof(nfj_meta));
}

JNIEXPORT void JNI_META(deleteInstance)(JNIEnv *env, jclass c, jlong h, jobject self)
{
    nfj_meta *m = META(h);
    int i;
    (void) c; (void) self;
    if (!m) return;
    for (i = 0; i < 2 * m->nns; i++) xmlFree(m->ns[i]);
    for (i = 0; i < m->nids; i++) xmlFree(m->ids[i]);
    for (i = 0; i < m->nvars; i++) { xmlFree(m->varNames[i]); (*env)->DeleteGlobalRef(env, m->vars[i]); }
    free(m->ns); free(m->ids); free(m->varNames); free(m->vars);
    free(m);
}

JNIEXPORT void JNI_META(registerAttribute)(JNIEnv *env, jclass c, jlong h, jstring name, jobject self)
{
    xmlChar *v[1];
    (void) c; (void) self;
    if (!h || !name) return;
    v[0] = nfj_str(env, name);
    META(h)->nids = nfj_append(&META(h)->ids, META(h)->nids, 1, v);
}

JNIEXPORT void JNI_META(addNamespaceBinding)(JNIEnv *env, jclass c, jlong h, jstring prefix, jstring uri,
                                             jobject self)
{
    xmlChar *v[2];
    (void) c; (void) self;
    if (!h || !prefix || !uri) return;
    v[0] = nfj_str(env, prefix);
    v[1] = nfj_str(env, uri);
    META(h)->nns = nfj_append(&META(h)->ns, META(h)->nns, 2, v);
}

/* binds $name to the XPathResult object (not a copy: the binding follows the result's value) */
JNIEXPORT void JNI_META(addVarRefBinding)(JNIEnv *env, jclass c, jlong h, jstring name, jobject result, jobject self)
{
    nfj_meta *m = META(h);
    xmlChar *v[1];
    jobject *vars;
    int i;
    (void) c; (void) self;
    if (!m || !name || !result) return;
    v[0] = nfj_str(env, name);
    for (i = 0; i < m->nvars; i++)
        if (xmlStrEqual(m->varNames[i], v[0])) {
            (*env)->DeleteGlobalRef(env, m->vars[i]);
            m->vars[i] = (*env)->NewGlobalRef(env, result);
            xmlFree(v[0]);
            return;
        }
    vars = realloc(m->vars, (m->nvars + 1) * sizeof(jobject));
    if (!vars) { xmlFree(v[0]); return; }
    m->vars = vars;
    m->vars[m->nvars] = (*env)->NewGlobalRef(env, result);
    m->nvars = nfj_append(&m->varNames, m->nvars, 1, v);
}

static jmethodID nfj_custom_fn;

JNIEXPORT void JNI_META(addJavaFunction)(JNIEnv *env, jclass c)
{
    nfj_custom_fn = (*env)->GetStaticMethodID(env, c, "executeCustomFunction",
        "(Ljava/lang/String;[Lcom/valmeren/xml/xpath/XPathResultEx;Lcom/valmeren/xml/xpath/XPathResultEx;)Ljava/lang/String;");
}

/* ---------------------------------------------------------------- evaluation */

typedef struct nfj_call {
    JNIEnv *env;
    nfj_meta *meta;
    jobject jaxp;                  /* javax.xml.xpath.XPath or NULL */
    xmlNodePtr root;
    nfj_xpres **temps;             /* results made for Java functions, freed after the evaluation */
    int ntemps;
    char error[512];
} nfj_call;

static nfj_xpres *nfj_temp(nfj_call *call, nfj_xpres *r)
{
    nfj_xpres **t = realloc(call->temps, (call->ntemps + 1) * sizeof(nfj_xpres *));
    if (t) { call->temps = t; call->temps[call->ntemps++] = r; }
    return r;
}

static jobject nfj_call_obj(JNIEnv *env, jobject o, const char *method, const char *sig)
{
    jmethodID m;
    jobject r;
    if (!o) return NULL;
    m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), method, sig);
    if (!m) return NULL;
    r = (*env)->CallObjectMethod(env, o, m);
    return (*env)->ExceptionCheck(env) ? NULL : r;
}

static jobject nfj_qname_obj(JNIEnv *env, const xmlChar *uri, const xmlChar *name)
{
    jclass c = (*env)->FindClass(env, "javax/xml/namespace/QName");
    jmethodID ctor = c ? (*env)->GetMethodID(env, c, "<init>", "(Ljava/lang/String;Ljava/lang/String;)V") : NULL;
    return ctor ? (*env)->NewObject(env, c, ctor, nfj_jstr(env, uri ? uri : BAD_CAST ""), nfj_jstr(env, name)) : NULL;
}

/* an XPath value for a Java object: Number, Boolean, String, NodeSet, else its toString() */
static xmlXPathObjectPtr nfj_java_value(JNIEnv *env, jobject o)
{
    jclass num = (*env)->FindClass(env, "java/lang/Number"), boo = (*env)->FindClass(env, "java/lang/Boolean");
    jclass set = (*env)->FindClass(env, "com/valmeren/xml/xpath/NodeSet");
    xmlXPathObjectPtr r;
    xmlChar *s;
    if (!o) return xmlXPathNewString(BAD_CAST "");
    if ((*env)->IsInstanceOf(env, o, num)) {
        jmethodID m = (*env)->GetMethodID(env, num, "doubleValue", "()D");
        double d = (*env)->CallDoubleMethod(env, o, m);
        return (*env)->ExceptionCheck(env) ? NULL : xmlXPathNewFloat(d);
    }
    if ((*env)->IsInstanceOf(env, o, boo)) {
        jmethodID m = (*env)->GetMethodID(env, boo, "booleanValue", "()Z");
        jboolean b = (*env)->CallBooleanMethod(env, o, m);
        return (*env)->ExceptionCheck(env) ? NULL : xmlXPathNewBoolean(b);
    }
    if ((*env)->IsInstanceOf(env, o, set)) {
        jfieldID f = (*env)->GetFieldID(env, set, "iNativeNodeSet", "J");
        return xmlXPathWrapNodeSet(nfj_nodeset_to((nfj_nodeset *) (intptr_t) (*env)->GetLongField(env, o, f)));
    }
    s = nfj_str(env, nfj_call_obj(env, o, "toString", "()Ljava/lang/String;"));
    r = xmlXPathNewString(s ? s : BAD_CAST "");
    xmlFree(s);
    return r;
}

static void nfj_fail(xmlXPathParserContextPtr ctxt, nfj_call *call, const char *msg)
{
    if (call && msg && !call->error[0]) snprintf(call->error, sizeof(call->error), "%s", msg);
    xmlXPathErr(ctxt, XPATH_EXPR_ERROR);
}

static xmlXPathObjectPtr *nfj_pop_args(xmlXPathParserContextPtr ctxt, int nargs)
{
    xmlXPathObjectPtr *args = calloc(nargs + 1, sizeof(xmlXPathObjectPtr));
    int i;
    for (i = nargs - 1; args && i >= 0; i--) args[i] = valuePop(ctxt);
    return args;
}

static void nfj_free_args(xmlXPathObjectPtr *args, int nargs)
{
    int i;
    for (i = 0; args && i < nargs; i++) xmlXPathFreeObject(args[i]);
    free(args);
}

/* pkg.Class.method(...): XPathMetaInfo.executeCustomFunction */
static void nfj_java_fn(xmlXPathParserContextPtr ctxt, int nargs)
{
    nfj_call *call = ctxt->context->funcLookupData;
    JNIEnv *env = call ? call->env : NULL;
    jclass exClass, metaClass;
    jmethodID ctor;
    jobjectArray jargs;
    jobject jres;
    jstring err;
    nfj_xpres *res;
    xmlXPathObjectPtr *args;
    int i;
    if (!env) { nfj_fail(ctxt, call, "no Java context"); return; }
    exClass = (*env)->FindClass(env, "com/valmeren/xml/xpath/XPathResultEx");
    metaClass = (*env)->FindClass(env, "com/valmeren/xml/xpath/XPathMetaInfo");
    if (!exClass || !metaClass) { xmlXPathErr(ctxt, XPATH_EXPR_ERROR); return; }
    if (!nfj_custom_fn) JNI_META(addJavaFunction)(env, metaClass);
    ctor = (*env)->GetMethodID(env, exClass, "<init>", "(J)V");
    args = nfj_pop_args(ctxt, nargs);
    jargs = (*env)->NewObjectArray(env, nargs, exClass, NULL);
    for (i = 0; i < nargs && jargs; i++) {
        nfj_xpres *a = nfj_temp(call, nfj_xpres_from(env, args[i]));
        jobject ja = (*env)->NewObject(env, exClass, ctor, (jlong) (intptr_t) a);
        (*env)->SetObjectArrayElement(env, jargs, i, ja);
    }
    nfj_free_args(args, nargs);
    res = nfj_temp(call, calloc(1, sizeof(nfj_xpres)));
    jres = (*env)->NewObject(env, exClass, ctor, (jlong) (intptr_t) res);
    if ((*env)->ExceptionCheck(env)) { xmlXPathErr(ctxt, XPATH_EXPR_ERROR); return; }
    err = (*env)->CallStaticObjectMethod(env, metaClass, nfj_custom_fn, nfj_jstr(env, ctxt->context->function), jargs,
                                         jres);
    if ((*env)->ExceptionCheck(env)) { xmlXPathErr(ctxt, XPATH_EXPR_ERROR); return; }
    if (err) {
        xmlChar *m = nfj_str(env, err);
        nfj_fail(ctxt, call, (const char *) m);
        xmlFree(m);
        return;
    }
    valuePush(ctxt, nfj_xpres_to(env, res));
}

/* a function of the JAXP context's XPathFunctionResolver; node-set arguments go as their string value */
static void nfj_jaxp_fn(xmlXPathParserContextPtr ctxt, int nargs)
{
    nfj_call *call = ctxt->context->funcLookupData;
    JNIEnv *env = call ? call->env : NULL;
    jobject resolver, fn, list, result;
    jclass lc;
    xmlXPathObjectPtr *args;
    int i;
    if (!env || !call->jaxp) { nfj_fail(ctxt, call, "unknown function"); return; }
    resolver = nfj_call_obj(env, call->jaxp, "getXPathFunctionResolver", "()Ljavax/xml/xpath/XPathFunctionResolver;");
    fn = NULL;
    if (resolver) {
        jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, resolver), "resolveFunction",
                                          "(Ljavax/xml/namespace/QName;I)Ljavax/xml/xpath/XPathFunction;");
        fn = (*env)->CallObjectMethod(env, resolver, m,
                                      nfj_qname_obj(env, ctxt->context->functionURI, ctxt->context->function), nargs);
    }
    if ((*env)->ExceptionCheck(env)) { xmlXPathErr(ctxt, XPATH_EXPR_ERROR); return; }
    if (!fn) {
        char msg[300];
        snprintf(msg, sizeof(msg), "Unknown function {%s}%s", (const char *) ctxt->context->functionURI,
                 (const char *) ctxt->context->function);
        nfj_fail(ctxt, call, msg);
        return;
    }
    lc = (*env)->FindClass(env, "java/util/ArrayList");
    list = (*env)->NewObject(env, lc, (*env)->GetMethodID(env, lc, "<init>", "()V"));
    args = nfj_pop_args(ctxt, nargs);
    for (i = 0; i < nargs && args; i++) {
        jobject v;
        xmlXPathObjectPtr a = args[i];
        if (a->type == XPATH_NUMBER) {
            jclass dc = (*env)->FindClass(env, "java/lang/Double");
            v = (*env)->CallStaticObjectMethod(env, dc, (*env)->GetStaticMethodID(env, dc, "valueOf", "(D)Ljava/lang/Double;"),
                                               a->floatval);
        } else if (a->type == XPATH_BOOLEAN) {
            jclass bc = (*env)->FindClass(env, "java/lang/Boolean");
            v = (*env)->CallStaticObjectMethod(env, bc, (*env)->GetStaticMethodID(env, bc, "valueOf", "(Z)Ljava/lang/Boolean;"),
                                               (jboolean) a->boolval);
        } else {
            xmlChar *s = xmlXPathCastToString(a);
            v = nfj_jstr(env, s);
            xmlFree(s);
        }
        if ((*env)->ExceptionCheck(env)) break;
        (*env)->CallBooleanMethod(env, list, (*env)->GetMethodID(env, lc, "add", "(Ljava/lang/Object;)Z"), v);
        if ((*env)->ExceptionCheck(env)) break;
    }
    nfj_free_args(args, nargs);
    if ((*env)->ExceptionCheck(env)) { xmlXPathErr(ctxt, XPATH_EXPR_ERROR); return; }
    result = (*env)->CallObjectMethod(env, fn, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, fn), "evaluate",
                                                                   "(Ljava/util/List;)Ljava/lang/Object;"), list);
    if ((*env)->ExceptionCheck(env)) { xmlXPathErr(ctxt, XPATH_EXPR_ERROR); return; }
    valuePush(ctxt, nfj_java_value(env, result));
    if ((*env)->ExceptionCheck(env)) xmlXPathErr(ctxt, XPATH_EXPR_ERROR);
}

static void nfj_find_ids(xmlNodePtr n, nfj_meta *m, const xmlChar *tokens, xmlNodeSetPtr out)
{
    int i;
    for (; n; n = n->next) {
        if (n->type != XML_ELEMENT_NODE) continue;
        for (i = 0; i < m->nids; i++) {
            xmlChar *v = xmlGetProp(n, m->ids[i]);
            const xmlChar *t = tokens;
            int len = xmlStrlen(v);
            while (v && len > 0 && (t = xmlStrstr(t, v)) != NULL) {
                int start = t == tokens || IS_BLANK_CH(t[-1]), end = !t[len] || IS_BLANK_CH(t[len]);
                if (start && end) { xmlXPathNodeSetAdd(out, n); break; }
                t++;
            }
            xmlFree(v);
        }
        nfj_find_ids(n->children, m, tokens, out);
    }
}

/* id(): the elements whose registered ID attributes hold one of the tokens */
static void nfj_id_fn(xmlXPathParserContextPtr ctxt, int nargs)
{
    nfj_call *call = ctxt->context->funcLookupData;
    xmlXPathObjectPtr arg;
    xmlNodeSetPtr set;
    xmlChar *tokens = NULL;
    int i;
    if (!call || !call->meta || call->meta->nids == 0) { xmlXPathIdFunction(ctxt, nargs); return; }
    CHECK_ARITY(1);
    arg = valuePop(ctxt);
    if (arg->type == XPATH_NODESET && arg->nodesetval) {
        for (i = 0; i < arg->nodesetval->nodeNr; i++) {
            xmlChar *s = xmlXPathCastNodeToString(arg->nodesetval->nodeTab[i]);
            tokens = xmlStrcat(xmlStrcat(tokens, BAD_CAST " "), s);
            xmlFree(s);
        }
    } else
        tokens = xmlXPathCastToString(arg);
    xmlXPathFreeObject(arg);
    set = xmlXPathNodeSetCreate(NULL);
    if (tokens && call->root) nfj_find_ids(call->root, call->meta, tokens, set);
    xmlFree(tokens);
    xmlXPathNodeSetSort(set);
    valuePush(ctxt, xmlXPathWrapNodeSet(set));
}

static xmlXPathFunction nfj_func_lookup(void *data, const xmlChar *name, const xmlChar *uri)
{
    nfj_call *call = data;
    if (!uri && xmlStrEqual(name, BAD_CAST "id")) return nfj_id_fn;
    if (uri && call && call->jaxp) return nfj_jaxp_fn;
    if (xmlStrchr(name, '.')) return nfj_java_fn;
    return NULL;
}

static xmlXPathObjectPtr nfj_var_lookup(void *data, const xmlChar *name, const xmlChar *uri)
{
    nfj_call *call = data;
    JNIEnv *env = call->env;
    int i, j;
    if (call->meta) {
        nfj_meta *m = call->meta;
        for (i = 0; i < m->nvars; i++) {
            int match = !uri && xmlStrEqual(m->varNames[i], name);
            for (j = 0; uri && !match && j < m->nns; j++) {
                const xmlChar *v = m->varNames[i];
                int pl = xmlStrlen(m->ns[2 * j]);
                match = xmlStrEqual(m->ns[2 * j + 1], uri) && xmlStrncmp(v, m->ns[2 * j], pl) == 0 && v[pl] == ':'
                        && xmlStrEqual(v + pl + 1, name);
            }
            if (match) return nfj_xpres_to(env, nfj_bound_result(env, m->vars[i]));
        }
    }
    if (call->jaxp) {
        jobject resolver = nfj_call_obj(env, call->jaxp, "getXPathVariableResolver",
                                        "()Ljavax/xml/xpath/XPathVariableResolver;");
        if (resolver) {
            jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, resolver), "resolveVariable",
                                              "(Ljavax/xml/namespace/QName;)Ljava/lang/Object;");
            jobject v = (*env)->CallObjectMethod(env, resolver, m, nfj_qname_obj(env, uri, name));
            if (!(*env)->ExceptionCheck(env) && v) return nfj_java_value(env, v);
        }
    }
    return NULL;
}

/* namespace prefixes of the expression, resolved by the JAXP NamespaceContext */
static void nfj_jaxp_namespaces(JNIEnv *env, jobject jaxp, const xmlChar *s, xmlXPathContextPtr ctxt)
{
    jobject nc = nfj_call_obj(env, jaxp, "getNamespaceContext", "()Ljavax/xml/namespace/NamespaceContext;");
    jmethodID m;
    if (!nc) return;
    m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, nc), "getNamespaceURI", "(Ljava/lang/String;)Ljava/lang/String;");
    while (*s) {
        const xmlChar *b = s;
        if (*s == '"' || *s == '\'') {
            const xmlChar *q = xmlStrchr(s + 1, *s);
            s = q ? q + 1 : s + xmlStrlen(s);
            continue;
        }
        while (*s && (IS_LETTER(*s) || IS_DIGIT(*s) || *s == '_' || *s == '-' || *s == '.' || *s >= 0x80)) s++;
        if (s > b && *s == ':' && s[1] != ':' && (b == s || !IS_DIGIT(*b))) {
            xmlChar *prefix = xmlStrndup(b, (int) (s - b));
            if (!xmlXPathNsLookup(ctxt, prefix)) {
                jobject u = (*env)->CallObjectMethod(env, nc, m, nfj_jstr(env, prefix));
                xmlChar *uri = (*env)->ExceptionCheck(env) ? NULL : nfj_str(env, u);
                if (uri && uri[0]) xmlXPathRegisterNs(ctxt, prefix, uri);
                xmlFree(uri);
            }
            xmlFree(prefix);
        }
        if (s == b) s++;
    }
}

/* evaluates x at node (NULL: no context node); NULL with an exception pending on error.
 * shadow, the caller's, serves as the document node of the node's tree. */
static xmlXPathObjectPtr nfj_eval(JNIEnv *env, nfj_xpath *x, xmlNodePtr node, nfj_meta *meta, jobject jaxp,
                                  xmlDocPtr shadow)
{
    xmlXPathContextPtr ctxt;
    xmlXPathObjectPtr r;
    nfj_call call;
    int i;
    if (!x) { nfj_throw(env, XPATH_EXCEPTION, "Invalid XPath object"); return NULL; }
    memset(shadow, 0, sizeof(*shadow));
    shadow->type = XML_DOCUMENT_NODE;
    memset(&call, 0, sizeof(call));
    call.env = env;
    call.meta = meta;
    call.jaxp = jaxp;
    if (node) {
        xmlNodePtr top = node->type == XML_ATTRIBUTE_NODE ? node->parent : node;
        while (top && top->parent && top->parent->type == XML_ELEMENT_NODE) top = top->parent;
        shadow->children = shadow->last = call.root = top;
    }
    ctxt = xmlXPathNewContext(shadow);
    if (!ctxt) return NULL;
    ctxt->node = node;
    for (i = 0; meta && i < meta->nns; i++) xmlXPathRegisterNs(ctxt, meta->ns[2 * i], meta->ns[2 * i + 1]);
    if (jaxp) nfj_jaxp_namespaces(env, jaxp, x->src, ctxt);
    xmlXPathRegisterVariableLookup(ctxt, nfj_var_lookup, &call);
    xmlXPathRegisterFuncLookup(ctxt, nfj_func_lookup, &call);
    r = xmlXPathCompiledEval(x->comp, ctxt);
    if (!r && !(*env)->ExceptionCheck(env)) {
        char msg[700];
        snprintf(msg, sizeof(msg), "%s: %s", (const char *) x->src,
                 call.error[0] ? call.error : ctxt->lastError.message ? ctxt->lastError.message : "evaluation failed");
        i = (int) strlen(msg);
        while (i > 0 && msg[i - 1] == '\n') msg[--i] = 0;
        nfj_throw(env, XPATH_EXCEPTION, msg);
    } else if (r && (*env)->ExceptionCheck(env)) {
        xmlXPathFreeObject(r);
        r = NULL;
    }
    xmlXPathFreeContext(ctxt);
    for (i = 0; i < call.ntemps; i++) nfj_xpres_free(env, call.temps[i]);
    free(call.temps);
    return r;
}

/* ---------------------------------------------------------------- XPath natives */

static jlong nfj_eval_result(JNIEnv *env, jlong h, xmlNodePtr node, nfj_meta *meta, jobject jaxp)
{
    xmlDoc shadow;
    xmlXPathObjectPtr r = nfj_eval(env, XP(h), node, meta, jaxp, &shadow);
    nfj_xpres *res;
    if (!r) return 0;
    res = nfj_xpres_from(env, r);
    xmlXPathFreeObject(r);
    return (jlong) (intptr_t) res;
}

JNIEXPORT jlong JNI_XP(evaluateAsXPathResult1)(JNIEnv *env, jclass c, jlong h, jint node, jobject meta, jobject o)
{
    (void) c; (void) o;
    return nfj_eval_result(env, h, nfj_node(node), nfj_meta_of(env, meta), NULL);
}

JNIEXPORT jlong JNI_XP(evaluateAsXPathResult2)(JNIEnv *env, jclass c, jlong h, jlong rn, jobject meta, jobject o)
{
    (void) c; (void) o;
    return nfj_eval_result(env, h, nfj_rnode_node((nfj_rnode *) (intptr_t) rn), nfj_meta_of(env, meta), NULL);
}

JNIEXPORT jlong JNI_XP(evaluateWithCustomContext)(JNIEnv *env, jobject self, jlong h, jint node, jobject jaxp, jobject o)
{
    (void) self; (void) o;
    return nfj_eval_result(env, h, nfj_node(node), NULL, jaxp);
}

JNIEXPORT jboolean JNI_XP(evaluateBoolean)(JNIEnv *env, jclass c, jlong h, jint node, jobject o)
{
    xmlDoc shadow;
    xmlXPathObjectPtr r = nfj_eval(env, XP(h), nfj_node(node), NULL, NULL, &shadow);
    int b = r ? xmlXPathCastToBoolean(r) : 0;
    (void) c; (void) o;
    xmlXPathFreeObject(r);
    return b ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jdouble JNI_XP(evaluateNumber)(JNIEnv *env, jclass c, jlong h, jint node, jobject o)
{
    xmlDoc shadow;
    xmlXPathObjectPtr r = nfj_eval(env, XP(h), nfj_node(node), NULL, NULL, &shadow);
    double d = r ? xmlXPathCastToNumber(r) : 0;
    (void) c; (void) o;
    xmlXPathFreeObject(r);
    return d;
}

JNIEXPORT jstring JNI_XP(evaluateString)(JNIEnv *env, jclass c, jlong h, jint node, jobject o)
{
    xmlDoc shadow;
    xmlXPathObjectPtr r = nfj_eval(env, XP(h), nfj_node(node), NULL, NULL, &shadow);
    xmlChar *s;
    jstring j;
    (void) c; (void) o;
    if (!r) return NULL;
    s = xmlXPathCastToString(r);
    xmlXPathFreeObject(r);
    j = nfj_jstr(env, s);
    xmlFree(s);
    return j;
}

/* the node-set an expression selects; NULL with XPathException when it gives no node-set */
static nfj_nodeset *nfj_select(JNIEnv *env, jlong h, xmlNodePtr node, nfj_meta *meta)
{
    xmlDoc shadow;
    xmlXPathObjectPtr r = nfj_eval(env, XP(h), node, meta, NULL, &shadow);
    nfj_nodeset *s = NULL;
    if (!r) return NULL;
    if (r->type == XPATH_NODESET || r->type == XPATH_XSLT_TREE) s = nfj_nodeset_from(r->nodesetval);
    else nfj_throw(env, XPATH_EXCEPTION, "The expression does not select a node-set");
    xmlXPathFreeObject(r);
    return s;
}

static jintArray nfj_element_handles(JNIEnv *env, nfj_nodeset *s)
{
    jintArray a;
    jint *v;
    int i, k = 0;
    if (!s) return NULL;
    v = malloc((s->n + 1) * sizeof(jint));
    for (i = 0; v && i < s->n; i++)
        if (s->items[i].type == XML_ELEMENT_NODE) v[k++] = s->items[i].node;
    a = v ? (*env)->NewIntArray(env, k) : NULL;
    if (a) (*env)->SetIntArrayRegion(env, a, 0, k, v);
    free(v);
    nfj_nodeset_free(s);
    return a;
}

JNIEXPORT jintArray JNI_XP(getNomNodes)(JNIEnv *env, jclass c, jlong h, jint node, jobject o)
{
    (void) c; (void) o;
    return nfj_element_handles(env, nfj_select(env, h, nfj_node(node), NULL));
}

JNIEXPORT jintArray JNI_XP(getNomNodesWithMetaInfo)(JNIEnv *env, jclass c, jlong h, jint node, jobject meta, jobject o)
{
    (void) c; (void) o;
    return nfj_element_handles(env, nfj_select(env, h, nfj_node(node), nfj_meta_of(env, meta)));
}

static jobjectArray nfj_attr_strings(JNIEnv *env, nfj_nodeset *s)
{
    jobjectArray a;
    if (!s) return NULL;
    a = nfj_attribute_values(env, s);
    nfj_nodeset_free(s);
    return a;
}

JNIEXPORT jobjectArray JNI_XP(getAttributeValues)(JNIEnv *env, jclass c, jlong h, jint node, jobject o)
{
    (void) c; (void) o;
    return nfj_attr_strings(env, nfj_select(env, h, nfj_node(node), NULL));
}

JNIEXPORT jobjectArray JNI_XP(getAttributeValuesWithMetaInfo)(JNIEnv *env, jclass c, jlong h, jint node, jobject meta,
                                                              jobject o)
{
    (void) c; (void) o;
    return nfj_attr_strings(env, nfj_select(env, h, nfj_node(node), nfj_meta_of(env, meta)));
}

JNIEXPORT jlong JNI_XP(selectNodeSet1)(JNIEnv *env, jclass c, jlong h, jint node, jobject meta, jobject o)
{
    (void) c; (void) o;
    return (jlong) (intptr_t) nfj_select(env, h, nfj_node(node), nfj_meta_of(env, meta));
}

JNIEXPORT jlong JNI_XP(selectNodeSet2)(JNIEnv *env, jclass c, jlong h, jlong rn, jobject meta, jobject o)
{
    (void) c; (void) o;
    return (jlong) (intptr_t) nfj_select(env, h, nfj_rnode_node((nfj_rnode *) (intptr_t) rn), nfj_meta_of(env, meta));
}

static jint nfj_first_node(JNIEnv *env, jlong h, xmlNodePtr node, nfj_meta *meta, jobject jaxp)
{
    xmlDoc shadow;
    xmlXPathObjectPtr r = nfj_eval(env, XP(h), node, meta, jaxp, &shadow);
    jint first = 0;
    int i;
    if (!r) return 0;
    if ((r->type == XPATH_NODESET || r->type == XPATH_XSLT_TREE) && r->nodesetval)
        for (i = 0; i < r->nodesetval->nodeNr && !first; i++) first = nfj_handle(r->nodesetval->nodeTab[i]);
    xmlXPathFreeObject(r);
    return first;
}

JNIEXPORT jint JNI_XP(firstMatchNative)(JNIEnv *env, jclass c, jlong h, jint node, jobject meta, jobject o)
{
    (void) c; (void) o;
    return nfj_first_node(env, h, nfj_node(node), nfj_meta_of(env, meta), NULL);
}

/* the NOM handle of the first node selected */
JNIEXPORT jlong JNI_XP(findFirstWithCustomContext)(JNIEnv *env, jobject self, jlong h, jint node, jobject jaxp, jobject o)
{
    (void) self; (void) o;
    return nfj_first_node(env, h, nfj_node(node), NULL, jaxp);
}
