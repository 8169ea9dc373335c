/*
 * xmlForJava: com.valmeren.xml.nom.Node (identity, navigation, data, attributes, namespaces, tree edits,
 * copies, output, allocation traces) and XmlUtil's tree helpers.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <errno.h>
#include "xmlForJava.h"

#define N(h) nfj_node(h)
#define JNI_NODE(name) JNICALL Java_com_valmeren_xml_nom_Node_##name
#define XMLNS_URI BAD_CAST "http://www.w3.org/2000/xmlns/"

static int nfj_is_elem(xmlNodePtr n) { return n && n->type == XML_ELEMENT_NODE; }

static jstring nfj_jstr_free(JNIEnv *env, xmlChar *s)
{
    jstring r = nfj_jstr(env, s);
    xmlFree(s);
    return r;
}

static int nfj_streq_opt(const xmlChar *a, const xmlChar *b)
{
    return (!a && !b) || (a && b && xmlStrEqual(a, b));
}

/* local part of a qualified name */
static const xmlChar *nfj_local(const xmlChar *qname)
{
    const xmlChar *c = xmlStrchr(qname, ':');
    return c ? c + 1 : qname;
}

/* does node n (element or attribute) have namespace uri ("" or NULL = none)? */
static int nfj_in_ns(xmlNodePtr n, const xmlChar *uri)
{
    const xmlChar *href = n->ns && n->ns->href && n->ns->href[0] ? n->ns->href : NULL;
    if (!uri || !uri[0]) return href == NULL;
    return href && xmlStrEqual(href, uri);
}

static int nfj_qname_is(xmlNodePtr n, const xmlChar *qname)
{
    xmlChar *q = nfj_qname(n);
    int r = q && qname && xmlStrEqual(q, qname);
    xmlFree(q);
    return r;
}

/* ---------------------------------------------------------------- identity */

JNIEXPORT jboolean JNI_NODE(isValidNode)(JNIEnv *env, jclass c, jint s)
{
    (void) env; (void) c;
    return N(s) ? JNI_TRUE : JNI_FALSE;
}

static xmlNodePtr nfj_root_of(xmlNodePtr n)
{
    if (n && n->type == XML_ATTRIBUTE_NODE) n = n->parent;
    while (n && n->parent && n->parent->type == XML_ELEMENT_NODE) n = n->parent;
    return n;
}

JNIEXPORT jint JNI_NODE(getRoot)(JNIEnv *env, jclass c, jint s)
{
    (void) env; (void) c;
    return nfj_handle(nfj_root_of(N(s)));
}

JNIEXPORT jobject JNI_NODE(getDocument)(JNIEnv *env, jclass c, jint s)
{
    nfj_doc *d = nfj_doc_of(N(s));
    (void) c;
    return d ? nfj_new_document(env, d) : NULL;
}

JNIEXPORT jstring JNI_NODE(getName)(JNIEnv *env, jclass c, jint s)
{
    xmlNodePtr n = N(s);
    (void) c;
    if (!n) return NULL;
    if (n->type == XML_ELEMENT_NODE || n->type == XML_ATTRIBUTE_NODE) return nfj_jstr_free(env, nfj_qname(n));
    if (n->type == XML_PI_NODE) return nfj_jstr(env, n->name);
    return nfj_jstr(env, BAD_CAST "");
}

JNIEXPORT void JNI_NODE(setName)(JNIEnv *env, jclass c, jint s, jstring jname)
{
    xmlNodePtr n = N(s);
    xmlChar *name;
    (void) c;
    if (!n || !jname) return;
    name = nfj_str(env, jname);
    if (n->type == XML_ELEMENT_NODE || n->type == XML_ATTRIBUTE_NODE) {
        if (xmlValidateQName(name, 0) != 0) {
            char msg[300];
            snprintf(msg, sizeof(msg), "Invalid name: %s", (const char *) name);
            nfj_xml_error(env, msg);
        } else
            nfj_set_qname(n, name, n->type == XML_ELEMENT_NODE ? n : n->parent);
    } else if (n->type == XML_PI_NODE)
        xmlNodeSetName(n, name);
    xmlFree(name);
}

JNIEXPORT jboolean JNI_NODE(nameEquals)(JNIEnv *env, jclass c, jint s, jstring jname)
{
    xmlChar *name = nfj_str(env, jname);
    int r = N(s) && name && nfj_qname_is(N(s), name);
    (void) c;
    xmlFree(name);
    return r ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring JNI_NODE(getPrefix)(JNIEnv *env, jclass c, jint s)
{
    xmlNodePtr n = N(s);
    const xmlChar *colon;
    (void) c;
    if (!n) return NULL;
    if (n->type != XML_ELEMENT_NODE && n->type != XML_ATTRIBUTE_NODE) return nfj_jstr(env, BAD_CAST "");
    if (n->ns) return nfj_jstr(env, n->ns->prefix ? n->ns->prefix : BAD_CAST "");
    colon = xmlStrchr(n->name, ':');
    return colon ? nfj_jstr_free(env, xmlStrndup(n->name, (int) (colon - n->name))) : nfj_jstr(env, BAD_CAST "");
}

JNIEXPORT jstring JNI_NODE(getLocalName)(JNIEnv *env, jclass c, jint s)
{
    xmlNodePtr n = N(s);
    (void) c;
    if (!n || (n->type != XML_ELEMENT_NODE && n->type != XML_ATTRIBUTE_NODE)) return NULL;
    return nfj_jstr(env, n->ns ? n->name : nfj_local(n->name));
}

JNIEXPORT jstring JNI_NODE(getNamespaceURI)(JNIEnv *env, jclass c, jint s)
{
    xmlNodePtr n = N(s);
    (void) c;
    if (!n || (n->type != XML_ELEMENT_NODE && n->type != XML_ATTRIBUTE_NODE)) return NULL;
    return n->ns && n->ns->href && n->ns->href[0] ? nfj_jstr(env, n->ns->href) : NULL;
}

int nfj_type(xmlNodePtr n)
{
    if (!n) return 0;
    switch (n->type) {
    case XML_ELEMENT_NODE: return 8;
    case XML_DTD_NODE: return 9;
    case XML_DOCUMENT_FRAG_NODE: return 10;
    case XML_CDATA_SECTION_NODE: return 12;
    case XML_DOCUMENT_NODE: return 14;
    case XML_TEXT_NODE: return 16;
    case XML_PI_NODE: return 18;
    case XML_COMMENT_NODE: return 20;
    case XML_ATTRIBUTE_NODE: return 23;
    default: return 0;
    }
}

JNIEXPORT jint JNI_NODE(getType)(JNIEnv *env, jclass c, jint s)
{
    (void) env; (void) c;
    return nfj_type(N(s));
}

/* CompoundType: data nodes BASE (0), elements ELEMENTS (2) */
JNIEXPORT jint JNI_NODE(getCompoundType)(JNIEnv *env, jclass c, jint s)
{
    (void) env; (void) c;
    return nfj_is_elem(N(s)) ? 2 : 0;
}

/* DataType: data nodes STRING (1), other nodes NULL (0) */
JNIEXPORT jint JNI_NODE(getDataType)(JNIEnv *env, jclass c, jint s)
{
    (void) env; (void) c;
    return nfj_is_data(N(s)) ? 1 : 0;
}

/* ---------------------------------------------------------------- navigation */

static xmlNodePtr nfj_elem_from(xmlNodePtr n, int forward)
{
    while (n && n->type != XML_ELEMENT_NODE) n = forward ? n->next : n->prev;
    return n;
}

/* children and siblings of tree nodes only (attributes have none) */
#define TREE(n) ((n) && (n)->type != XML_ATTRIBUTE_NODE)
#define KIDS(n) (nfj_is_elem(n) ? (n)->children : NULL)
#define LAST(n) (nfj_is_elem(n) ? (n)->last : NULL)

JNIEXPORT jint JNI_NODE(getParent)(JNIEnv *env, jclass c, jint s)
{
    xmlNodePtr n = N(s);
    (void) env; (void) c;
    return n && nfj_is_elem(n->parent) ? nfj_handle(n->parent) : 0;
}

JNIEXPORT jint JNI_NODE(getFirstChild)(JNIEnv *env, jclass c, jint s)
{
    (void) env; (void) c;
    return nfj_handle(KIDS(N(s)));
}

JNIEXPORT jint JNI_NODE(getFirstChildElement)(JNIEnv *env, jclass c, jint s)
{
    (void) env; (void) c;
    return nfj_handle(nfj_elem_from(KIDS(N(s)), 1));
}

JNIEXPORT jint JNI_NODE(getLastChild)(JNIEnv *env, jclass c, jint s)
{
    (void) env; (void) c;
    return nfj_handle(LAST(N(s)));
}

JNIEXPORT jint JNI_NODE(getLastChildElement)(JNIEnv *env, jclass c, jint s)
{
    (void) env; (void) c;
    return nfj_handle(nfj_elem_from(LAST(N(s)), 0));
}

JNIEXPORT jint JNI_NODE(getPreviousSibling)(JNIEnv *env, jclass c, jint s)
{
    xmlNodePtr n = N(s);
    (void) env; (void) c;
    return TREE(n) ? nfj_handle(n->prev) : 0;
}

JNIEXPORT jint JNI_NODE(getPreviousElement)(JNIEnv *env, jclass c, jint s)
{
    xmlNodePtr n = N(s);
    (void) env; (void) c;
    return TREE(n) ? nfj_handle(nfj_elem_from(n->prev, 0)) : 0;
}

JNIEXPORT jint JNI_NODE(getNextSibling)(JNIEnv *env, jclass c, jint s)
{
    xmlNodePtr n = N(s);
    (void) env; (void) c;
    return TREE(n) ? nfj_handle(n->next) : 0;
}

JNIEXPORT jint JNI_NODE(getNextElement)(JNIEnv *env, jclass c, jint s)
{
    xmlNodePtr n = N(s);
    (void) env; (void) c;
    return TREE(n) ? nfj_handle(nfj_elem_from(n->next, 1)) : 0;
}

static int nfj_count_list(xmlNodePtr n, int forward, int elementsOnly)
{
    int k = 0;
    for (; n; n = forward ? n->next : n->prev)
        if (!elementsOnly || n->type == XML_ELEMENT_NODE) k++;
    return k;
}

#define COUNT_FN(name, expr) \
    JNIEXPORT jint JNI_NODE(name)(JNIEnv *env, jclass c, jint s) \
    { xmlNodePtr n = N(s); (void) env; (void) c; return TREE(n) ? (expr) : 0; }

COUNT_FN(getNumChildren, nfj_count_list(KIDS(n), 1, 0))
COUNT_FN(getNumChildElements, nfj_count_list(KIDS(n), 1, 1))
COUNT_FN(getNumPreviousSiblings, nfj_count_list(n->prev, 0, 0))
COUNT_FN(getNumPreviousSiblingElements, nfj_count_list(n->prev, 0, 1))
COUNT_FN(getNumNextSiblings, nfj_count_list(n->next, 1, 0))
COUNT_FN(getNumNextSiblingElements, nfj_count_list(n->next, 1, 1))
COUNT_FN(getNumSiblings, nfj_count_list(n->prev, 0, 0) + nfj_count_list(n->next, 1, 0))
COUNT_FN(getNumSiblingElements, nfj_count_list(n->prev, 0, 1) + nfj_count_list(n->next, 1, 1))

static xmlNodePtr nfj_child(xmlNodePtr p, const xmlChar *name, const xmlChar *uri, int byNS)
{
    xmlNodePtr c;
    if (!nfj_is_elem(p) || !name) return NULL;
    for (c = p->children; c; c = c->next) {
        if (c->type != XML_ELEMENT_NODE) continue;
        if (byNS ? (xmlStrEqual(c->ns ? c->name : nfj_local(c->name), nfj_local(name)) && nfj_in_ns(c, uri))
                 : nfj_qname_is(c, name))
            return c;
    }
    return NULL;
}

JNIEXPORT jint JNI_NODE(getElement)(JNIEnv *env, jclass c, jint s, jstring jname)
{
    xmlChar *name = nfj_str(env, jname);
    jint r = nfj_handle(nfj_child(N(s), name, NULL, 0));
    (void) c;
    xmlFree(name);
    return r;
}

JNIEXPORT jint JNI_NODE(getElementNS)(JNIEnv *env, jclass c, jint s, jstring jname, jstring juri)
{
    xmlChar *name = nfj_str(env, jname), *uri = nfj_str(env, juri);
    jint r = nfj_handle(nfj_child(N(s), name, uri, 1));
    (void) c;
    xmlFree(name); xmlFree(uri);
    return r;
}

/* ---------------------------------------------------------------- data */

/* replaces the data children of element n by one text or CDATA node */
static void nfj_replace_data(xmlNodePtr n, const xmlChar *data, int cdata)
{
    xmlNodePtr c, next, t;
    for (c = n->children; c; c = next) {
        next = c->next;
        if (nfj_is_data(c)) { xmlUnlinkNode(c); xmlFreeNode(c); }
    }
    if (!data || !data[0]) return;
    t = cdata ? xmlNewCDataBlock(n->doc, data, xmlStrlen(data)) : xmlNewDocText(n->doc, data);
    if (t) nfj_link(t, n, NFJ_LAST_CHILD);
}

JNIEXPORT void JNI_NODE(setData)(JNIEnv *env, jclass c, jint s, jstring jdata)
{
    xmlNodePtr n = N(s);
    xmlChar *data;
    (void) c;
    if (!n) return;
    data = nfj_str(env, jdata);
    switch (n->type) {
    case XML_ELEMENT_NODE: nfj_replace_data(n, data, 0); break;
    case XML_ATTRIBUTE_NODE:
        if (n->parent) xmlSetNsProp(n->parent, n->ns, n->name, data ? data : BAD_CAST "");
        break;
    case XML_TEXT_NODE: case XML_CDATA_SECTION_NODE: case XML_COMMENT_NODE: case XML_PI_NODE:
        xmlNodeSetContent(n, data ? data : BAD_CAST "");
        break;
    default: break;
    }
    xmlFree(data);
}

JNIEXPORT jstring JNI_NODE(getData)(JNIEnv *env, jclass c, jint s, jstring def)
{
    xmlChar *d = nfj_data(N(s));
    (void) c;
    return d ? nfj_jstr_free(env, d) : def;
}

JNIEXPORT jstring JNI_NODE(getDataWithDefault)(JNIEnv *env, jclass c, jint s, jstring def)
{
    xmlNodePtr n = N(s);
    xmlChar *d;
    (void) c;
    if (!n) return def;
    d = nfj_data(n);
    return d ? nfj_jstr_free(env, d) : nfj_jstr(env, BAD_CAST "");
}

static jstring nfj_child_data(JNIEnv *env, xmlNodePtr child, jstring def)
{
    xmlChar *d = nfj_data(child);
    if (!d || !d[0]) { xmlFree(d); return def; }
    return nfj_jstr_free(env, d);
}

JNIEXPORT jstring JNI_NODE(getDataElement)(JNIEnv *env, jclass c, jint s, jstring jname, jstring def)
{
    xmlChar *name = nfj_str(env, jname);
    xmlNodePtr child = nfj_child(N(s), name, NULL, 0);
    (void) c;
    xmlFree(name);
    return nfj_child_data(env, child, def);
}

JNIEXPORT jstring JNI_NODE(getDataElementNS)(JNIEnv *env, jclass c, jint s, jstring jname, jstring juri, jstring def)
{
    xmlChar *name = nfj_str(env, jname), *uri = nfj_str(env, juri);
    xmlNodePtr child = nfj_child(N(s), name, uri, 1);
    (void) c;
    xmlFree(name); xmlFree(uri);
    return nfj_child_data(env, child, def);
}

/* sets the data of child element name of xml, making the child if needed; returns the child */
static jint nfj_set_data_element(JNIEnv *env, jint xml, jstring jname, jstring jdata, jstring juri, int byNS, int cdata)
{
    xmlNodePtr p = N(xml), child;
    xmlChar *name, *data, *uri;
    jint r = 0;
    if (!nfj_is_elem(p) || !jname) return 0;
    name = nfj_str(env, jname);
    data = nfj_str(env, jdata);
    uri = nfj_str(env, juri);
    child = nfj_child(p, name, uri, byNS);
    if (!child) {
        if (xmlValidateQName(name, 0) != 0) {
            char msg[300];
            snprintf(msg, sizeof(msg), "Invalid element name: %s", (const char *) name);
            nfj_xml_error(env, msg);
            goto done;
        }
        child = xmlNewDocNode(p->doc, NULL, nfj_local(name), NULL);
        if (!child) goto done;
        if (byNS && uri && uri[0]) {
            xmlChar *prefix = name != nfj_local(name) ? xmlStrndup(name, (int) (nfj_local(name) - name - 1)) : NULL;
            xmlNsPtr ns = xmlSearchNs(p->doc, p, prefix);
            if (!ns || !xmlStrEqual(ns->href, uri)) ns = xmlNewNs(child, uri, prefix);
            child->ns = ns;
            xmlFree(prefix);
        } else
            nfj_set_qname(child, name, p);
        nfj_link(child, p, NFJ_LAST_CHILD);
    }
    nfj_replace_data(child, data, cdata);
    r = nfj_handle(child);
done:
    xmlFree(name); xmlFree(data); xmlFree(uri);
    return r;
}

JNIEXPORT jint JNI_NODE(setDataElement)(JNIEnv *env, jclass c, jint xml, jstring name, jstring data)
{
    (void) c;
    return nfj_set_data_element(env, xml, name, data, NULL, 0, 0);
}

JNIEXPORT jint JNI_NODE(setDataElementNS)(JNIEnv *env, jclass c, jint xml, jstring name, jstring data, jstring uri)
{
    (void) c;
    return nfj_set_data_element(env, xml, name, data, uri, 1, 0);
}

JNIEXPORT jint JNI_NODE(setCDataElement)(JNIEnv *env, jclass c, jint xml, jstring name, jstring data)
{
    (void) c;
    return nfj_set_data_element(env, xml, name, data, NULL, 0, 1);
}

/* ---------------------------------------------------------------- attributes
 * Namespace declarations are not attributes in libxml2 (nsDef); NOM shows them as attributes "xmlns[:p]". */

static xmlNsPtr nfj_nsdef(xmlNodePtr n, const xmlChar *name)
{
    xmlNsPtr ns;
    const xmlChar *prefix;
    if (xmlStrEqual(name, BAD_CAST "xmlns")) prefix = NULL;
    else if (xmlStrncmp(name, BAD_CAST "xmlns:", 6) == 0) prefix = name + 6;
    else return NULL;
    for (ns = n->nsDef; ns; ns = ns->next)
        if (nfj_streq_opt(ns->prefix, prefix)) return ns;
    return NULL;
}

static int nfj_is_nsdecl_name(const xmlChar *name)
{
    return xmlStrEqual(name, BAD_CAST "xmlns") || xmlStrncmp(name, BAD_CAST "xmlns:", 6) == 0;
}

static xmlAttrPtr nfj_attr(xmlNodePtr n, const xmlChar *qname)
{
    xmlAttrPtr a;
    for (a = n->properties; a; a = a->next)
        if (nfj_qname_is((xmlNodePtr) a, qname)) return a;
    return NULL;
}

static xmlAttrPtr nfj_attr_ns(xmlNodePtr n, const xmlChar *name, const xmlChar *uri)
{
    xmlAttrPtr a;
    for (a = n->properties; a; a = a->next)
        if (xmlStrEqual(a->ns ? a->name : nfj_local(a->name), nfj_local(name)) && nfj_in_ns((xmlNodePtr) a, uri))
            return a;
    return NULL;
}

/* value of attribute qname of n (namespace declarations included), xmlFree; NULL if none */
static xmlChar *nfj_attr_value(xmlNodePtr n, const xmlChar *qname)
{
    xmlAttrPtr a;
    xmlNsPtr ns;
    if (!nfj_is_elem(n) || !qname) return NULL;
    if (nfj_is_nsdecl_name(qname)) {
        ns = nfj_nsdef(n, qname);
        return ns ? xmlStrdup(ns->href ? ns->href : BAD_CAST "") : NULL;
    }
    a = nfj_attr(n, qname);
    return a ? xmlNodeGetContent((xmlNodePtr) a) : NULL;
}

static xmlChar *nfj_attr_value_ns(xmlNodePtr n, const xmlChar *name, const xmlChar *uri)
{
    xmlAttrPtr a;
    if (!nfj_is_elem(n) || !name) return NULL;
    if (uri && xmlStrEqual(uri, XMLNS_URI)) {
        xmlNsPtr ns;
        const xmlChar *prefix = xmlStrEqual(nfj_local(name), BAD_CAST "xmlns") ? NULL : nfj_local(name);
        for (ns = n->nsDef; ns; ns = ns->next)
            if (nfj_streq_opt(ns->prefix, prefix)) return xmlStrdup(ns->href ? ns->href : BAD_CAST "");
        return NULL;
    }
    a = nfj_attr_ns(n, name, uri);
    return a ? xmlNodeGetContent((xmlNodePtr) a) : NULL;
}

static jstring nfj_value_or(JNIEnv *env, xmlChar *v, jstring def)
{
    return v ? nfj_jstr_free(env, v) : def;
}

JNIEXPORT jstring JNICALL Java_com_valmeren_xml_nom_Node_getAttribute__ILjava_lang_String_2(JNIEnv *env, jclass c,
                                                                                          jint s, jstring jname)
{
    xmlChar *name = nfj_str(env, jname), *v = nfj_attr_value(N(s), name);
    (void) c;
    xmlFree(name);
    return nfj_value_or(env, v, NULL);
}

JNIEXPORT jstring JNICALL Java_com_valmeren_xml_nom_Node_getAttribute__ILjava_lang_String_2Ljava_lang_String_2(
    JNIEnv *env, jclass c, jint s, jstring jname, jstring def)
{
    xmlChar *name = nfj_str(env, jname), *v = nfj_attr_value(N(s), name);
    (void) c;
    xmlFree(name);
    return nfj_value_or(env, v, def);
}

JNIEXPORT jstring JNICALL Java_com_valmeren_xml_nom_Node_getAttributeNS__ILjava_lang_String_2Ljava_lang_String_2(
    JNIEnv *env, jclass c, jint s, jstring jname, jstring juri)
{
    xmlChar *name = nfj_str(env, jname), *uri = nfj_str(env, juri), *v = nfj_attr_value_ns(N(s), name, uri);
    (void) c;
    xmlFree(name); xmlFree(uri);
    return nfj_value_or(env, v, NULL);
}

JNIEXPORT jstring JNICALL
Java_com_valmeren_xml_nom_Node_getAttributeNS__ILjava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2(
    JNIEnv *env, jclass c, jint s, jstring jname, jstring juri, jstring def)
{
    xmlChar *name = nfj_str(env, jname), *uri = nfj_str(env, juri), *v = nfj_attr_value_ns(N(s), name, uri);
    (void) c;
    xmlFree(name); xmlFree(uri);
    return nfj_value_or(env, v, def);
}

JNIEXPORT jint JNI_NODE(getAttributeInt)(JNIEnv *env, jclass c, jint s, jstring jname, jint def)
{
    xmlChar *name = nfj_str(env, jname), *v = nfj_attr_value(N(s), name);
    char *end;
    long r;
    (void) c;
    xmlFree(name);
    if (!v) return def;
    errno = 0;
    r = strtol((const char *) v, &end, 10);
    while (*end == ' ' || *end == '\t') end++;
    if (errno || end == (char *) v || *end || r != (jint) r) r = def;
    xmlFree(v);
    return (jint) r;
}

/* declares prefix -> uri on n, or changes the declaration n already holds for prefix */
static xmlNsPtr nfj_declare(xmlNodePtr n, const xmlChar *prefix, const xmlChar *uri)
{
    xmlNsPtr ns;
    for (ns = n->nsDef; ns; ns = ns->next)
        if (nfj_streq_opt(ns->prefix, prefix)) {
            xmlFree((xmlChar *) ns->href);
            ns->href = xmlStrdup(uri);
            return ns;
        }
    return xmlNewNs(n, uri, prefix);
}

/* a prefixed namespace for an attribute in uri on n: in scope, or declared on n */
static xmlNsPtr nfj_attr_ns_decl(xmlNodePtr n, const xmlChar *prefix, const xmlChar *uri)
{
    xmlNsPtr ns = prefix ? xmlSearchNs(n->doc, n, prefix) : NULL;
    char gen[24];
    int i;
    if (ns && xmlStrEqual(ns->href, uri)) return ns;
    ns = xmlSearchNsByHref(n->doc, n, uri);
    if (ns && ns->prefix) return ns;
    if (prefix && (ns = xmlNewNs(n, uri, prefix)) != NULL) return ns;
    for (i = 0; i < 1000; i++) {
        snprintf(gen, sizeof(gen), "ns%d", i);
        if (!xmlSearchNs(n->doc, n, BAD_CAST gen) && (ns = xmlNewNs(n, uri, BAD_CAST gen)) != NULL) return ns;
    }
    return NULL;
}

static int nfj_check_name(JNIEnv *env, const xmlChar *name)
{
    char msg[300];
    if (name && xmlValidateQName(name, 0) == 0) return 1;
    snprintf(msg, sizeof(msg), "Invalid attribute name: %s", name ? (const char *) name : "null");
    nfj_xml_error(env, msg);
    return 0;
}

JNIEXPORT void JNI_NODE(setAttribute)(JNIEnv *env, jclass c, jint s, jstring jname, jstring jvalue)
{
    xmlNodePtr n = N(s);
    xmlChar *name, *value;
    (void) c;
    if (!nfj_is_elem(n)) return;
    name = nfj_str(env, jname);
    value = nfj_str(env, jvalue);
    if (nfj_check_name(env, name)) {
        const xmlChar *v = value ? value : BAD_CAST "";
        if (nfj_is_nsdecl_name(name))
            nfj_declare(n, name[5] ? name + 6 : NULL, v);
        else
            xmlSetProp(n, name, v);
    }
    xmlFree(name); xmlFree(value);
}

JNIEXPORT void JNI_NODE(setAttributeNS)(JNIEnv *env, jclass c, jint s, jstring jname, jstring juri, jstring jvalue)
{
    xmlNodePtr n = N(s);
    xmlChar *name, *uri, *value, *prefix = NULL;
    (void) c;
    if (!nfj_is_elem(n)) return;
    name = nfj_str(env, jname);
    uri = nfj_str(env, juri);
    value = nfj_str(env, jvalue);
    if (nfj_check_name(env, name)) {
        const xmlChar *v = value ? value : BAD_CAST "";
        if (nfj_local(name) != name) prefix = xmlStrndup(name, (int) (nfj_local(name) - name - 1));
        if (uri && xmlStrEqual(uri, XMLNS_URI))
            nfj_declare(n, prefix ? nfj_local(name) : NULL, v);
        else if (!uri || !uri[0])
            xmlSetNsProp(n, NULL, nfj_local(name), v);
        else {
            xmlNsPtr ns = nfj_attr_ns_decl(n, prefix, uri);
            if (ns) xmlSetNsProp(n, ns, nfj_local(name), v);
        }
    }
    xmlFree(name); xmlFree(uri); xmlFree(value); xmlFree(prefix);
}

JNIEXPORT jint JNI_NODE(removeAttribute)(JNIEnv *env, jclass c, jint s, jstring jname)
{
    xmlNodePtr n = N(s);
    xmlChar *name = nfj_str(env, jname);
    xmlAttrPtr a = nfj_is_elem(n) && name ? nfj_attr(n, name) : NULL;
    (void) c;
    xmlFree(name);
    return a ? xmlRemoveProp(a) : 1;
}

JNIEXPORT jint JNI_NODE(removeAttributeNS)(JNIEnv *env, jclass c, jint s, jstring jname, jstring juri)
{
    xmlNodePtr n = N(s);
    xmlChar *name = nfj_str(env, jname), *uri = nfj_str(env, juri);
    xmlAttrPtr a = nfj_is_elem(n) && name ? nfj_attr_ns(n, name, uri) : NULL;
    (void) c;
    xmlFree(name); xmlFree(uri);
    return a ? xmlRemoveProp(a) : 1;
}

static int nfj_any(const xmlChar *s) { return !s || !s[0]; }

static int nfj_remove_attrs(xmlNodePtr n, const xmlChar *qname, const xmlChar *prefix, const xmlChar *uri,
                            const xmlChar *value)
{
    int k = 0;
    for (; n; n = n->next) {
        xmlAttrPtr a, next;
        if (n->type != XML_ELEMENT_NODE) continue;
        for (a = n->properties; a; a = next) {
            xmlChar *v;
            int match;
            next = a->next;
            if (!nfj_any(qname) && !nfj_qname_is((xmlNodePtr) a, qname)) continue;
            if (!nfj_any(prefix) && !(a->ns && xmlStrEqual(a->ns->prefix, prefix))) continue;
            if (!nfj_any(uri) && !nfj_in_ns((xmlNodePtr) a, uri)) continue;
            v = xmlNodeGetContent((xmlNodePtr) a);
            match = nfj_any(value) || (v && xmlStrEqual(v, value));
            xmlFree(v);
            if (match && xmlRemoveProp(a) == 0) k++;
        }
        k += nfj_remove_attrs(n->children, qname, prefix, uri, value);
    }
    return k;
}

JNIEXPORT jint JNI_NODE(removeAttributesRecursive)(JNIEnv *env, jclass c, jint s, jstring jq, jstring jp, jstring ju,
                                                   jstring jv)
{
    xmlNodePtr n = N(s), next;
    xmlChar *q = nfj_str(env, jq), *p = nfj_str(env, jp), *u = nfj_str(env, ju), *v = nfj_str(env, jv);
    int k = 0;
    (void) c;
    if (nfj_is_elem(n)) {
        next = n->next;
        n->next = NULL;     /* the subtree of n only */
        k = nfj_remove_attrs(n, q, p, u, v);
        n->next = next;
    }
    xmlFree(q); xmlFree(p); xmlFree(u); xmlFree(v);
    return k;
}

/* attribute i of n: namespace declarations first, then attributes */
static int nfj_attr_at(xmlNodePtr n, int i, xmlNsPtr *ns, xmlAttrPtr *a)
{
    *ns = NULL;
    *a = NULL;
    if (!nfj_is_elem(n) || i < 0) return 0;
    for (*ns = n->nsDef; *ns && i > 0; *ns = (*ns)->next) i--;
    if (*ns) return 1;
    for (*a = n->properties; *a && i > 0; *a = (*a)->next) i--;
    return *a != NULL;
}

JNIEXPORT jint JNI_NODE(getNumAttributes)(JNIEnv *env, jclass c, jint s)
{
    xmlNodePtr n = N(s);
    xmlNsPtr ns;
    xmlAttrPtr a;
    int k = 0;
    (void) env; (void) c;
    if (!nfj_is_elem(n)) return 0;
    for (ns = n->nsDef; ns; ns = ns->next) k++;
    for (a = n->properties; a; a = a->next) k++;
    return k;
}

JNIEXPORT jstring JNI_NODE(getAttributeName)(JNIEnv *env, jclass c, jint s, jint i)
{
    xmlNsPtr ns;
    xmlAttrPtr a;
    (void) c;
    if (!nfj_attr_at(N(s), i, &ns, &a)) return NULL;
    if (a) return nfj_jstr_free(env, nfj_qname((xmlNodePtr) a));
    return ns->prefix ? nfj_jstr_free(env, xmlStrncatNew(BAD_CAST "xmlns:", ns->prefix, -1))
                      : nfj_jstr(env, BAD_CAST "xmlns");
}

JNIEXPORT jstring JNI_NODE(getAttributeLocalName)(JNIEnv *env, jclass c, jint s, jint i)
{
    xmlNsPtr ns;
    xmlAttrPtr a;
    (void) c;
    if (!nfj_attr_at(N(s), i, &ns, &a)) return NULL;
    if (a) return nfj_jstr(env, a->ns ? a->name : nfj_local(a->name));
    return nfj_jstr(env, ns->prefix ? ns->prefix : BAD_CAST "xmlns");
}

JNIEXPORT jstring JNI_NODE(getAttributePrefix)(JNIEnv *env, jclass c, jint s, jint i)
{
    xmlNsPtr ns;
    xmlAttrPtr a;
    (void) c;
    if (!nfj_attr_at(N(s), i, &ns, &a)) return NULL;
    if (a) return nfj_jstr(env, a->ns && a->ns->prefix ? a->ns->prefix : BAD_CAST "");
    return nfj_jstr(env, ns->prefix ? BAD_CAST "xmlns" : BAD_CAST "");
}

JNIEXPORT jstring JNI_NODE(getAttributeNamespaceURI)(JNIEnv *env, jclass c, jint s, jint i)
{
    xmlNsPtr ns;
    xmlAttrPtr a;
    (void) c;
    if (!nfj_attr_at(N(s), i, &ns, &a)) return NULL;
    if (a) return a->ns && a->ns->href && a->ns->href[0] ? nfj_jstr(env, a->ns->href) : NULL;
    return nfj_jstr(env, XMLNS_URI);
}

/* ---------------------------------------------------------------- namespaces */

JNIEXPORT jint JNI_NODE(setNSDefinitionNative)(JNIEnv *env, jclass c, jint s, jstring jprefix, jstring juri)
{
    xmlNodePtr n = N(s);
    xmlChar *prefix, *uri;
    xmlNsPtr ns = NULL;
    (void) c;
    if (!nfj_is_elem(n)) return 0;
    prefix = nfj_str(env, jprefix);
    uri = nfj_str(env, juri);
    if (uri && (!prefix || xmlValidateNCName(prefix, 0) == 0)) ns = nfj_declare(n, prefix, uri);
    xmlFree(prefix); xmlFree(uri);
    return ns ? s : 0;
}

/* gives n (element or attribute) the prefix, keeping its namespace URI; 1 if changed */
static int nfj_reprefix(xmlNodePtr n, const xmlChar *prefix, xmlNodePtr declareOn)
{
    xmlNsPtr ns;
    xmlNodePtr elem = n->type == XML_ATTRIBUTE_NODE ? n->parent : n;
    if (!n->ns || !elem || nfj_streq_opt(n->ns->prefix, prefix)) return 0;
    if (!prefix && n->type == XML_ATTRIBUTE_NODE) return 0;   /* attributes take no default namespace */
    ns = xmlSearchNs(n->doc, elem, prefix);
    if (!ns || !xmlStrEqual(ns->href, n->ns->href)) {
        ns = xmlSearchNs(n->doc, declareOn, prefix);
        if (!ns || !xmlStrEqual(ns->href, n->ns->href)) ns = xmlNewNs(declareOn, n->ns->href, prefix);
        if (!ns) return 0;
    }
    n->ns = ns;
    return 1;
}

JNIEXPORT jint JNI_NODE(setNSPrefixNative)(JNIEnv *env, jclass c, jint s, jstring jprefix)
{
    xmlNodePtr n = N(s);
    xmlChar *prefix;
    int r;
    (void) c;
    if (!n || (n->type != XML_ELEMENT_NODE && n->type != XML_ATTRIBUTE_NODE)) return 0;
    prefix = nfj_str(env, jprefix);
    r = nfj_reprefix(n, prefix, n->type == XML_ATTRIBUTE_NODE ? n->parent : n);
    xmlFree(prefix);
    return r ? s : 0;
}

static int nfj_reprefix_tree(xmlNodePtr n, const xmlChar *oldp, const xmlChar *newp, xmlNodePtr top)
{
    int k = 0;
    xmlAttrPtr a;
    for (; n; n = n->next) {
        if (n->type != XML_ELEMENT_NODE) continue;
        if (n->ns && nfj_streq_opt(n->ns->prefix, oldp)) k += nfj_reprefix(n, newp, top);
        for (a = n->properties; a; a = a->next)
            if (a->ns && nfj_streq_opt(a->ns->prefix, oldp)) k += nfj_reprefix((xmlNodePtr) a, newp, top);
        k += nfj_reprefix_tree(n->children, oldp, newp, top);
    }
    return k;
}

JNIEXPORT jint JNI_NODE(setNSPrefixRecursiveNative)(JNIEnv *env, jclass c, jint s, jstring jold, jstring jnew)
{
    xmlNodePtr n = N(s), next;
    xmlChar *oldp, *newp;
    int k;
    (void) c;
    if (!nfj_is_elem(n)) return 0;
    oldp = nfj_str(env, jold);
    newp = nfj_str(env, jnew);
    next = n->next;
    n->next = NULL;
    k = nfj_reprefix_tree(n, oldp, newp, n);
    n->next = next;
    xmlFree(oldp); xmlFree(newp);
    return k;
}

/* ---------------------------------------------------------------- tree edits */

/* moves n next to / into dest (adopting it from another document); returns n's handle */
static jint nfj_move(jint dh, jint desth, int where)
{
    xmlNodePtr n = N(dh), dest = N(desth), x;
    nfj_doc *src, *dst;
    if (!n || !dest || n->type == XML_ATTRIBUTE_NODE || dest->type == XML_ATTRIBUTE_NODE) return 0;
    if ((where == NFJ_BEFORE || where == NFJ_AFTER) && !nfj_is_elem(dest->parent)) return 0;
    if ((where == NFJ_FIRST_CHILD || where == NFJ_LAST_CHILD) && !nfj_is_elem(dest)) return 0;
    for (x = dest; x; x = x->parent)
        if (x == n) return 0;       /* not into itself */
    src = nfj_doc_of(n);
    dst = nfj_doc_of(dest);
    if (!src || !dst) return 0;
    if (n->parent) nfj_detach(n);
    else nfj_root_remove(src, n);
    if (src != dst) xmlDOMWrapAdoptNode(NULL, src->owner, n, dst->owner, NULL, 0);
    nfj_link(n, dest, where);
    if (src != dst) nfj_doc_free_if_unused(src);
    return dh;
}

JNIEXPORT jint JNI_NODE(insert)(JNIEnv *env, jclass c, jint s, jint d, jint dest)
{
    (void) env; (void) c; (void) s;
    return nfj_move(d, dest, NFJ_BEFORE);
}

JNIEXPORT jint JNI_NODE(add)(JNIEnv *env, jclass c, jint s, jint d, jint dest)
{
    (void) env; (void) c; (void) s;
    return nfj_move(d, dest, NFJ_AFTER);
}

JNIEXPORT jint JNI_NODE(append)(JNIEnv *env, jclass c, jint s, jint d, jint dest)
{
    (void) env; (void) c; (void) s;
    return nfj_move(d, dest, NFJ_LAST_CHILD);
}

JNIEXPORT jint JNI_NODE(appendToChildren)(JNIEnv *env, jclass c, jint s, jint d, jint dest)
{
    (void) env; (void) c; (void) s;
    return nfj_move(d, dest, NFJ_LAST_CHILD);
}

JNIEXPORT jint JNI_NODE(insertInChildren)(JNIEnv *env, jclass c, jint s, jint d, jint dest)
{
    (void) env; (void) c; (void) s;
    return nfj_move(d, dest, NFJ_FIRST_CHILD);
}

JNIEXPORT jint JNI_NODE(unlink)(JNIEnv *env, jclass c, jint s, jint d)
{
    xmlNodePtr n = N(d);
    (void) env; (void) c; (void) s;
    if (!n || n->type == XML_ATTRIBUTE_NODE) return 0;
    if (n->parent) {
        nfj_detach(n);
        nfj_root_add(nfj_doc_of(n), n);
    }
    return d;
}

JNIEXPORT void JNI_NODE(delete)(JNIEnv *env, jclass c, jint s, jint d)
{
    xmlNodePtr n = N(d);
    nfj_doc *doc;
    (void) env; (void) c; (void) s;
    if (!n) return;
    if (n->type == XML_ATTRIBUTE_NODE) { xmlRemoveProp((xmlAttrPtr) n); return; }
    doc = nfj_doc_of(n);
    if (n->parent) xmlUnlinkNode(n);
    else if (doc) nfj_root_remove(doc, n);
    xmlFreeNode(n);
    if (doc) nfj_doc_free_if_unused(doc);
}

/* a parentless copy of n in document d; extended 1 = deep, 2 = element and attributes */
static xmlNodePtr nfj_copy(xmlNodePtr n, nfj_doc *d, int extended)
{
    xmlNodePtr c;
    if (!n || !d || n->type == XML_ATTRIBUTE_NODE) return NULL;
    c = xmlDocCopyNode(n, d->owner, extended);
    if (c) nfj_clear_handles(c);
    return c;
}

JNIEXPORT jint JNI_NODE(duplicate)(JNIEnv *env, jclass c, jint s, jint d)
{
    nfj_doc *doc = nfj_doc_of(N(s));
    xmlNodePtr copy = nfj_copy(N(d), doc, 1);
    (void) env; (void) c;
    if (!copy) return 0;
    nfj_root_add(doc, copy);
    return nfj_handle(copy);
}

JNIEXPORT jint JNI_NODE(duplicateElement)(JNIEnv *env, jclass c, jint d)
{
    nfj_doc *doc = nfj_doc_of(N(d));
    xmlNodePtr copy = nfj_copy(N(d), doc, 2);
    (void) env; (void) c;
    if (!copy) return 0;
    nfj_root_add(doc, copy);
    return nfj_handle(copy);
}

static jint nfj_duplicate_to(jint d, jint desth, int where)
{
    xmlNodePtr dest = N(desth), copy;
    if (!dest || dest->type == XML_ATTRIBUTE_NODE) return 0;
    if ((where == NFJ_BEFORE || where == NFJ_AFTER) && !nfj_is_elem(dest->parent)) return 0;
    if ((where == NFJ_FIRST_CHILD || where == NFJ_LAST_CHILD) && !nfj_is_elem(dest)) return 0;
    copy = nfj_copy(N(d), nfj_doc_of(dest), 1);
    if (!copy) return 0;
    nfj_link(copy, dest, where);
    return nfj_handle(copy);
}

JNIEXPORT jint JNI_NODE(duplicateAndInsert)(JNIEnv *env, jclass c, jint s, jint d, jint dest)
{
    (void) env; (void) c; (void) s;
    return nfj_duplicate_to(d, dest, NFJ_BEFORE);
}

JNIEXPORT jint JNI_NODE(duplicateAndAdd)(JNIEnv *env, jclass c, jint s, jint d, jint dest)
{
    (void) env; (void) c; (void) s;
    return nfj_duplicate_to(d, dest, NFJ_AFTER);
}

JNIEXPORT jint JNI_NODE(duplicateAndAppend)(JNIEnv *env, jclass c, jint s, jint d, jint dest)
{
    (void) env; (void) c; (void) s;
    return nfj_duplicate_to(d, dest, NFJ_LAST_CHILD);
}

JNIEXPORT jint JNI_NODE(duplicateAndAppendToChildren)(JNIEnv *env, jclass c, jint s, jint d, jint dest)
{
    (void) env; (void) c; (void) s;
    return nfj_duplicate_to(d, dest, NFJ_LAST_CHILD);
}

JNIEXPORT jint JNI_NODE(duplicateAndInsertInChildren)(JNIEnv *env, jclass c, jint s, jint d, jint dest)
{
    (void) env; (void) c; (void) s;
    return nfj_duplicate_to(d, dest, NFJ_FIRST_CHILD);
}

/* ---------------------------------------------------------------- output */

static jbyteArray nfj_buffer_bytes(JNIEnv *env, xmlBufferPtr b)
{
    jbyteArray r;
    if (!b) return NULL;
    r = nfj_bytes(env, xmlBufferContent(b), xmlBufferLength(b));
    xmlBufferFree(b);
    return r;
}

static xmlNodePtr nfj_writable(jint h)
{
    xmlNodePtr n = N(h);
    return n && n->type != XML_ATTRIBUTE_NODE ? n : NULL;
}

JNIEXPORT jbyteArray JNI_NODE(writeBytes)(JNIEnv *env, jclass c, jint from, jint to, jint flags)
{
    xmlNodePtr f = nfj_writable(from);
    (void) c;
    return f ? nfj_buffer_bytes(env, nfj_serialize(f, N(to), flags, 0)) : NULL;
}

JNIEXPORT jbyteArray JNI_NODE(writeBytesWithNSInfo)(JNIEnv *env, jclass c, jint from, jint to, jint flags)
{
    xmlNodePtr f = nfj_writable(from);
    (void) c;
    return f ? nfj_buffer_bytes(env, nfj_serialize(f, N(to), flags, 1)) : NULL;
}

JNIEXPORT void JNI_NODE(writeToFile)(JNIEnv *env, jclass c, jint to, jint from, jstring jfile, jint flags)
{
    xmlNodePtr f = nfj_writable(from);
    xmlBufferPtr b;
    xmlChar *file;
    FILE *out;
    char msg[400];
    (void) c;
    if (!f) { nfj_throw(env, NFJ_XMLEXCEPTION, "Invalid node"); return; }
    file = nfj_str(env, jfile);
    if (!file) { nfj_throw(env, NFJ_XMLEXCEPTION, "File name is null"); return; }
    b = nfj_serialize(f, N(to), flags, 0);
    out = fopen((const char *) file, "wb");
    if (!out || !b || fwrite(xmlBufferContent(b), 1, xmlBufferLength(b), out) != (size_t) xmlBufferLength(b)
        || fclose(out) != 0) {
        snprintf(msg, sizeof(msg), "Cannot write file %s: %s", (const char *) file, strerror(errno));
        nfj_throw(env, NFJ_XMLEXCEPTION, msg);
        if (out) fclose(out);
    }
    if (b) xmlBufferFree(b);
    xmlFree(file);
}

static void nfj_strip_blanks(xmlNodePtr n)
{
    xmlNodePtr c, next;
    for (c = n->children; c; c = next) {
        next = c->next;
        if (c->type == XML_TEXT_NODE && xmlIsBlankNode(c)) { xmlUnlinkNode(c); xmlFreeNode(c); }
        else if (c->type == XML_ELEMENT_NODE) nfj_strip_blanks(c);
    }
}

/* condensed form: the XML without indentation and without whitespace-only text */
JNIEXPORT jbyteArray JNI_NODE(deflateNative)(JNIEnv *env, jclass c, jint s)
{
    xmlNodePtr n = nfj_writable(s), copy;
    jbyteArray r;
    (void) c;
    if (!n) return NULL;
    copy = xmlDocCopyNode(n, n->doc, 1);
    if (!copy) return NULL;
    nfj_clear_handles(copy);
    if (copy->type == XML_ELEMENT_NODE) nfj_strip_blanks(copy);
    r = nfj_buffer_bytes(env, nfj_serialize(copy, copy, 0, 0));
    xmlFreeNode(copy);
    return r;
}

/* ---------------------------------------------------------------- allocation traces */

JNIEXPORT void JNI_NODE(setTrackAllocationStackTraces)(JNIEnv *env, jclass c, jboolean track)
{
    (void) env; (void) c;
    nfj_track_allocations = track ? 1 : 0;
}

JNIEXPORT jstring JNI_NODE(getAllocationStackTraceXML)(JNIEnv *env, jclass c, jint s)
{
    xmlNodePtr n = nfj_root_of(N(s));
    nfj_doc *d = nfj_doc_of(n);
    nfj_root *r;
    xmlChar *trace = NULL;
    (void) c;
    if (!d) return NULL;
    nfj_global_lock();
    r = nfj_root_find(d, n);
    if (r && r->trace) trace = xmlStrdup(BAD_CAST r->trace);
    nfj_global_unlock();
    return trace ? nfj_jstr_free(env, trace) : NULL;
}

/* ---------------------------------------------------------------- XmlUtil */

JNIEXPORT jboolean JNICALL Java_com_valmeren_xml_nom_internal_XmlUtil_updateToParentNSContext(JNIEnv *env, jclass c,
                                                                                            jint s)
{
    xmlNodePtr n = N(s);
    (void) env; (void) c;
    if (!nfj_is_elem(n)) return JNI_FALSE;
    nfj_reconcile(n, 1);
    return JNI_TRUE;
}

static int nfj_space(xmlChar c) { return c == ' ' || c == '\t' || c == '\n' || c == '\r'; }

static void nfj_trim(xmlNodePtr t, int lead, int trail)
{
    const xmlChar *s = t->content ? t->content : BAD_CAST "";
    int b = 0, e = xmlStrlen(s);
    xmlChar *v;
    while (lead && b < e && nfj_space(s[b])) b++;
    while (trail && e > b && nfj_space(s[e - 1])) e--;
    v = xmlStrndup(s + b, e - b);
    xmlNodeSetContent(t, v);
    xmlFree(v);
}

JNIEXPORT jboolean JNICALL Java_com_valmeren_xml_nom_internal_XmlUtil_trimNode(JNIEnv *env, jclass c, jint s)
{
    xmlNodePtr n = N(s), first = NULL, last = NULL, k;
    (void) env; (void) c;
    if (!n) return JNI_FALSE;
    if (nfj_is_data(n) || n->type == XML_COMMENT_NODE) { nfj_trim(n, 1, 1); return JNI_TRUE; }
    if (n->type == XML_ATTRIBUTE_NODE) {
        xmlChar *v = xmlNodeGetContent(n);
        int b = 0, e = xmlStrlen(v);
        while (b < e && nfj_space(v[b])) b++;
        while (e > b && nfj_space(v[e - 1])) e--;
        if (v) v[e] = 0;
        if (n->parent && v) xmlSetNsProp(n->parent, n->ns, n->name, v + b);
        xmlFree(v);
        return JNI_TRUE;
    }
    if (!nfj_is_elem(n)) return JNI_FALSE;
    for (k = n->children; k; k = k->next)
        if (nfj_is_data(k)) { if (!first) first = k; last = k; }
    if (first) nfj_trim(first, 1, first == last);
    if (last && last != first) nfj_trim(last, 0, 1);
    return JNI_TRUE;
}

JNIEXPORT jbyteArray JNICALL Java_com_valmeren_xml_nom_internal_XmlUtil_writeBytesWithoutDuplNS(JNIEnv *env, jclass c,
                                                                                              jint node, jint start,
                                                                                              jint option)
{
    xmlNodePtr n = nfj_writable(start ? start : node), copy;
    jbyteArray r;
    (void) c;
    if (!n) return NULL;
    copy = xmlDocCopyNode(n, n->doc, 1);     /* declares the namespaces it uses */
    if (!copy) return NULL;
    nfj_clear_handles(copy);
    nfj_reconcile(copy, 1);
    r = nfj_buffer_bytes(env, nfj_serialize(copy, copy, option & 1, 0));
    xmlFreeNode(copy);
    return r;
}
