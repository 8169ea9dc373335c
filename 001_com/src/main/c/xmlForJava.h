/*
 * xmlForJava: the native half of NOM (com.valmeren.xml.nom) and of the XML classes built on it,
 * on libxml2 (and libxslt, xmlsec1 for the parts that include this header too).
 *
 * Handles.
 * A NOM node handle (Java int) names a libxml2 node (an xmlNode, or an xmlAttr for attributes) through one
 * global table: handle = (generation << 24) | slot index, never negative, 0 = no node. A slot holds the node
 * pointer and the slot's generation; the node keeps its handle in node->_private, so node -> handle is direct.
 * A node gets a handle the first time it is handed to Java (nfj_handle); when libxml2 frees a node (whichever
 * way: subtree free, merge, set content) the deregister hook empties its slot and bumps the generation, so the
 * handle of a freed node is rejected by nfj_node() even once the slot is reused for another node.
 *
 * A NOM document handle (Java long) is a struct nfj_doc *. Its "owner" is an empty xmlDoc (no dictionary)
 * that owns every node of the document; owner->_private points back to the nfj_doc. The document's trees
 * are parentless subtrees with node->doc == owner, listed in the document's root set. The nfj_doc is freed
 * when Java holds no reference to it any more (refcount 0) and none of its trees is left.
 */
#ifndef XMLFORJAVA_H
#define XMLFORJAVA_H

#include <jni.h>
#include <pthread.h>
#include <libxml/tree.h>
#include <libxml/parser.h>

#define NFJ_XMLEXCEPTION "com/valmeren/xml/nom/XMLException"

typedef struct nfj_root {
    xmlNodePtr node;
    char *trace;                   /* allocation stack trace (XML), or NULL */
} nfj_root;

typedef struct nfj_doc {
    xmlDocPtr owner;
    int refcount;                  /* Java Document objects holding the document */
    pthread_mutex_t lock;          /* Document.lock/unlock, recursive */
    int ws_mode;                   /* 0 drop whitespace-only text, 1 keep under xml:space="preserve", 2 keep */
    int keep_comments;             /* 0 drop comments while parsing, 1 keep */
    nfj_root *roots;               /* the document's trees */
    int nroots, maxroots;
    struct nfj_doc *prev, *next;   /* all live documents */
} nfj_doc;

/* global lock of the handle table, the document list and the root sets (recursive) */
void nfj_global_lock(void);
void nfj_global_unlock(void);

/* handles */
xmlNodePtr nfj_node(jint handle);              /* node of a handle, NULL if invalid or freed */
jint nfj_handle(xmlNodePtr node);              /* handle of a node, given on first use; 0 for NULL */
void nfj_clear_handles(xmlNodePtr tree);       /* drop _private of a fresh copy (copies start without handles) */

/* documents */
nfj_doc *nfj_doc_of(xmlNodePtr node);          /* NOM document of a node, NULL if none */
nfj_doc *nfj_doc_new(void);
void nfj_doc_free_if_unused(nfj_doc *d);       /* frees d if refcount == 0 and no tree left */
void nfj_root_add(nfj_doc *d, xmlNodePtr node);    /* registers a new tree (records its stack trace if tracked) */
int nfj_root_remove(nfj_doc *d, xmlNodePtr node);  /* 1 if node was a tree of d */
nfj_root *nfj_root_find(nfj_doc *d, xmlNodePtr node);
extern nfj_doc *nfj_docs;                      /* list of live documents (under the global lock) */
extern int nfj_track_allocations;

/* Java strings and arrays; results of nfj_str are xmlMalloc'ed (xmlFree) */
xmlChar *nfj_str(JNIEnv *env, jstring s);
jstring nfj_jstr(JNIEnv *env, const xmlChar *s);
jbyteArray nfj_bytes(JNIEnv *env, const void *data, int len);

/* exceptions */
void nfj_throw(JNIEnv *env, const char *cls, const char *msg);
int nfj_xml_exceptions(void);                  /* Document.setXMLExceptionsEnable */
void nfj_set_xml_exceptions(int on);
void nfj_xml_error(JNIEnv *env, const char *msg);  /* XMLException if enabled */

/* Java couplings */
jobject nfj_new_document(JNIEnv *env, nfj_doc *d);           /* new Document(long) */
char *nfj_stack_trace(JNIEnv *env, const char *outerTag);     /* Document.getStackTraceXML, malloc'ed */
JNIEnv *nfj_env(void);

/* tree helpers shared by the parts */
int nfj_is_data(xmlNodePtr n);                 /* text or CDATA */
xmlChar *nfj_qname(xmlNodePtr n);              /* prefix:local of an element or attribute, xmlFree */
int nfj_set_qname(xmlNodePtr n, const xmlChar *qname, xmlNodePtr scope); /* name + namespace from scope */
void nfj_detach(xmlNodePtr n);
#define NFJ_BEFORE 0
#define NFJ_AFTER 1
#define NFJ_FIRST_CHILD 2
#define NFJ_LAST_CHILD 3
void nfj_link(xmlNodePtr n, xmlNodePtr ref, int where); /* links a parentless n; never merges text nodes */                 /* unlink, keeping namespace references valid */
void nfj_reconcile(xmlNodePtr n, int removeRedundant);
xmlChar *nfj_data(xmlNodePtr n);               /* text of a data node, or the data children of an element */
long nfj_virtual_memory(void);
void nfj_sec_init(void);                       /* xmlsec and its OpenSSL engine (sec_keys.c) */
xmlBufferPtr nfj_serialize(xmlNodePtr from, xmlNodePtr to, int flags, int nsInfo);

/* ---------------------------------------------------------------- XPath parts (xp_*.c, xs_xslt.c)
 * A NodeSet handle is an nfj_nodeset *, a ResultNode handle the address of one of its items (valid while the set
 * lives). Items name nodes by NOM handle, so a node deleted meanwhile shows as 0; namespace nodes keep copies.
 * An XPathResult handle is an nfj_xpres *; its type codes are XPathResult's (1 boolean, 2 node-set, 3 string,
 * 4 number, 5 custom Java object, 10 NaN). */
#include <libxml/xpath.h>

typedef struct nfj_rnode {
    jint node;                      /* NOM handle; 0 for a namespace node */
    int type;                       /* libxml2 node type */
    xmlChar *nsPrefix, *nsHref;     /* namespace nodes */
} nfj_rnode;

typedef struct nfj_nodeset {
    int n;
    nfj_rnode *items;
} nfj_nodeset;

typedef struct nfj_xpres {
    int type;
    double num;
    int b;
    xmlChar *str;
    nfj_nodeset *set;
    jobject obj;                    /* global reference */
} nfj_xpres;

nfj_nodeset *nfj_nodeset_from(xmlNodeSetPtr ns);
xmlNodeSetPtr nfj_nodeset_to(nfj_nodeset *s);   /* nodes still alive */
void nfj_nodeset_free(nfj_nodeset *s);
nfj_xpres *nfj_xpres_from(JNIEnv *env, xmlXPathObjectPtr o);
xmlXPathObjectPtr nfj_xpres_to(JNIEnv *env, nfj_xpres *r);
void nfj_xpres_set(JNIEnv *env, nfj_xpres *r, int type);  /* drops the old value, sets the type */
void nfj_xpres_free(JNIEnv *env, nfj_xpres *r);
xmlNodePtr nfj_rnode_node(nfj_rnode *r);

typedef struct nfj_meta {
    xmlChar **ns;                   /* prefix, uri pairs */
    int nns;
    xmlChar **ids;                  /* ID attribute names */
    int nids;
    xmlChar **varNames;
    jobject *vars;                  /* global references to the bound XPathResult objects */
    int nvars;
} nfj_meta;

nfj_meta *nfj_meta_of(JNIEnv *env, jobject metaInfo);     /* native part of an XPathMetaInfo, or NULL */
nfj_xpres *nfj_bound_result(JNIEnv *env, jobject xpathResult); /* native part of an XPathResult */
jobjectArray nfj_strings(JNIEnv *env, xmlChar **v, int n);
jobjectArray nfj_attribute_values(JNIEnv *env, nfj_nodeset *s);
int nfj_type(xmlNodePtr n);                    /* NodeType code */
const xmlChar *nfj_xpath_source(jlong xpath);  /* source text of an XPath handle */
void nfj_filter(xmlNodePtr n, int ws_mode, int keep_comments);  /* parse modes of a document */

#endif
