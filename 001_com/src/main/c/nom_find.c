/*
 * xmlForJava: com.valmeren.xml.nom.Find (NOM paths, list nodes, FindHandler) and the list comparison
 * of Find and Node.
 *
 * A NOM path is a list of steps. "<name>" is an element named name (qualified name, exactly), "<>" any
 * element; attribute filters may follow the name: <name attr="value" other='v' flag> (flag: the attribute
 * exists). The first step matches the start node itself, each further step a child element of the node the
 * previous step matched. A "?" before a step lets it match at any depth: "?<b>" is any descendant b (for the
 * first step: the start node or any of its descendants). ".parent" steps up to the parent element.
 * Matches come in document order, each node once. A path that does not parse matches nothing.
 */
#include <stdlib.h>
#include <string.h>
#include <stdio.h>
#include <libxml/xpath.h>
#include <libxml/xpathInternals.h>
#include "xmlForJava.h"

#define N(h) nfj_node(h)
#define JNI_FIND(name) JNICALL Java_com_valmeren_xml_nom_Find_##name

typedef struct { xmlChar *name; xmlChar *value; } nfj_attr_test;

typedef struct {
    int anyDepth, parent;
    xmlChar *name;                 /* NULL or "" = any element */
    nfj_attr_test *attrs;
    int nattrs;
} nfj_step;

typedef struct { nfj_step *steps; int nsteps; } nfj_path;

static void nfj_path_free(nfj_path *p)
{
    int i, j;
    for (i = 0; i < p->nsteps; i++) {
        xmlFree(p->steps[i].name);
        for (j = 0; j < p->steps[i].nattrs; j++) {
            xmlFree(p->steps[i].attrs[j].name);
            xmlFree(p->steps[i].attrs[j].value);
        }
        free(p->steps[i].attrs);
    }
    free(p->steps);
    p->steps = NULL;
    p->nsteps = 0;
}

static int nfj_ws(xmlChar c) { return c == ' ' || c == '\t' || c == '\n' || c == '\r'; }

static const xmlChar *nfj_skip(const xmlChar *s) { while (*s && nfj_ws(*s)) s++; return s; }

static const xmlChar *nfj_token(const xmlChar *s, xmlChar **out)
{
    const xmlChar *b = s;
    while (*s && !nfj_ws(*s) && *s != '>' && *s != '=' && *s != '<') s++;
    *out = s > b ? xmlStrndup(b, (int) (s - b)) : NULL;
    return s;
}

/* 1 if the path parses */
static int nfj_path_parse(const xmlChar *s, nfj_path *p)
{
    memset(p, 0, sizeof(*p));
    if (!s) return 0;
    for (s = nfj_skip(s); *s; s = nfj_skip(s)) {
        nfj_step st;
        memset(&st, 0, sizeof(st));
        if (xmlStrncmp(s, BAD_CAST ".parent", 7) == 0) {
            st.parent = 1;
            s += 7;
        } else {
            if (*s == '?') { st.anyDepth = 1; s = nfj_skip(s + 1); }
            if (*s != '<') goto bad;
            s = nfj_token(nfj_skip(s + 1), &st.name);
            for (s = nfj_skip(s); *s && *s != '>'; s = nfj_skip(s)) {
                nfj_attr_test t = { NULL, NULL };
                nfj_attr_test *a;
                s = nfj_token(s, &t.name);
                if (!t.name) goto bad_step;
                s = nfj_skip(s);
                if (*s == '=') {
                    xmlChar q;
                    const xmlChar *b;
                    s = nfj_skip(s + 1);
                    q = *s;
                    if (q != '"' && q != '\'') { xmlFree(t.name); goto bad_step; }
                    b = ++s;
                    while (*s && *s != q) s++;
                    if (!*s) { xmlFree(t.name); goto bad_step; }
                    t.value = xmlStrndup(b, (int) (s - b));
                    s++;
                }
                a = realloc(st.attrs, (st.nattrs + 1) * sizeof(nfj_attr_test));
                if (!a) { xmlFree(t.name); xmlFree(t.value); goto bad_step; }
                st.attrs = a;
                st.attrs[st.nattrs++] = t;
            }
            if (*s != '>') goto bad_step;
            s++;
        }
        {
            nfj_step *n = realloc(p->steps, (p->nsteps + 1) * sizeof(nfj_step));
            if (!n) goto bad_step;
            p->steps = n;
            p->steps[p->nsteps++] = st;
        }
        continue;
    bad_step:
        p->steps = realloc(p->steps, (p->nsteps + 1) * sizeof(nfj_step));
        if (p->steps) p->steps[p->nsteps++] = st;
        goto bad;
    }
    if (p->nsteps > 0 && !p->steps[0].parent) return 1;
bad:
    nfj_path_free(p);
    return 0;
}

static int nfj_attr_matches(xmlNodePtr n, nfj_attr_test *t)
{
    xmlAttrPtr a;
    for (a = n->properties; a; a = a->next) {
        xmlChar *q = nfj_qname((xmlNodePtr) a);
        int same = xmlStrEqual(q, t->name);
        xmlFree(q);
        if (same) {
            xmlChar *v;
            if (!t->value) return 1;
            v = xmlNodeGetContent((xmlNodePtr) a);
            same = xmlStrEqual(v ? v : BAD_CAST "", t->value);
            xmlFree(v);
            return same;
        }
    }
    return 0;
}

static int nfj_step_matches(xmlNodePtr n, nfj_step *st)
{
    int i;
    if (!n || n->type != XML_ELEMENT_NODE) return 0;
    if (st->name && st->name[0]) {
        xmlChar *q = nfj_qname(n);
        int same = xmlStrEqual(q, st->name);
        xmlFree(q);
        if (!same) return 0;
    }
    for (i = 0; i < st->nattrs; i++)
        if (!nfj_attr_matches(n, &st->attrs[i])) return 0;
    return 1;
}

static void nfj_add_descendants(xmlNodeSetPtr out, xmlNodePtr n, nfj_step *st)
{
    xmlNodePtr c;
    for (c = n->children; c; c = c->next) {
        if (c->type != XML_ELEMENT_NODE) continue;
        if (nfj_step_matches(c, st)) xmlXPathNodeSetAdd(out, c);
        nfj_add_descendants(out, c, st);
    }
}

/* the nodes path p matches from start, in document order */
static xmlNodeSetPtr nfj_eval(xmlNodePtr start, nfj_path *p)
{
    xmlNodeSetPtr cur = xmlXPathNodeSetCreate(NULL), next;
    int i, j;
    if (!cur || !start || start->type != XML_ELEMENT_NODE) return cur;
    if (nfj_step_matches(start, &p->steps[0])) xmlXPathNodeSetAdd(cur, start);
    if (p->steps[0].anyDepth) nfj_add_descendants(cur, start, &p->steps[0]);
    for (i = 1; i < p->nsteps && cur->nodeNr > 0; i++) {
        nfj_step *st = &p->steps[i];
        next = xmlXPathNodeSetCreate(NULL);
        if (!next) break;
        for (j = 0; j < cur->nodeNr; j++) {
            xmlNodePtr c, n = cur->nodeTab[j];
            if (st->parent) {
                if (n->parent && n->parent->type == XML_ELEMENT_NODE) xmlXPathNodeSetAdd(next, n->parent);
            } else if (st->anyDepth)
                nfj_add_descendants(next, n, st);
            else
                for (c = n->children; c; c = c->next)
                    if (nfj_step_matches(c, st)) xmlXPathNodeSetAdd(next, c);
        }
        xmlXPathFreeNodeSet(cur);
        cur = next;
    }
    xmlXPathNodeSetSort(cur);
    return cur;
}

/* handles of a list node: its children's data */
static int nfj_in_list(xmlNodePtr list, jint h)
{
    xmlNodePtr c;
    if (!list) return 0;
    for (c = list->children; c; c = c->next) {
        xmlChar *d = nfj_data(c);
        int same = d && atoi((const char *) d) == h;
        xmlFree(d);
        if (same) return 1;
    }
    return 0;
}

/* the handles path matches from node s (filtered by list l unless l is 0); count in *n, malloc'ed */
static jint *nfj_find(JNIEnv *env, jint l, jint s, jstring jpath, int *count)
{
    xmlChar *path = nfj_str(env, jpath);
    nfj_path p;
    xmlNodeSetPtr set;
    xmlNodePtr list = l ? N(l) : NULL;
    jint *r = NULL;
    int i;
    *count = 0;
    if (!nfj_path_parse(path, &p) || (l && !list)) { xmlFree(path); return NULL; }
    xmlFree(path);
    set = nfj_eval(N(s), &p);
    nfj_path_free(&p);
    if (!set) return NULL;
    r = malloc((set->nodeNr + 1) * sizeof(jint));
    for (i = 0; r && i < set->nodeNr; i++) {
        jint h = nfj_handle(set->nodeTab[i]);
        if (!l || nfj_in_list(list, h)) r[(*count)++] = h;
    }
    xmlXPathFreeNodeSet(set);
    return r;
}

static jint nfj_first(JNIEnv *env, jint l, jint s, jstring path)
{
    int n;
    jint *r = nfj_find(env, l, s, path, &n), h = n > 0 ? r[0] : 0;
    free(r);
    return h;
}

JNIEXPORT jint JNI_FIND(first)(JNIEnv *env, jclass c, jint s, jstring path)
{
    (void) c;
    return nfj_first(env, 0, s, path);
}

JNIEXPORT jint JNI_FIND(firstMatch)(JNIEnv *env, jclass c, jint s, jstring path)
{
    (void) c;
    return nfj_first(env, 0, s, path);
}

JNIEXPORT jint JNI_FIND(firstInList)(JNIEnv *env, jclass c, jint l, jint s, jstring path)
{
    (void) c;
    return nfj_first(env, l, s, path);
}

JNIEXPORT jint JNI_FIND(firstMatchInList)(JNIEnv *env, jclass c, jint l, jint s, jstring path)
{
    (void) c;
    return nfj_first(env, l, s, path);
}

/* a list node: a new tree <list><n0>handle</n0><n1>handle</n1>...</list> in s's document; 0 if nothing matched */
static jint nfj_list_node(JNIEnv *env, jint l, jint s, jstring path)
{
    int n, i;
    jint *r = nfj_find(env, l, s, path, &n);
    nfj_doc *d = nfj_doc_of(N(s));
    xmlNodePtr list;
    char name[24], data[24];
    if (n == 0 || !d || !(list = xmlNewDocNode(d->owner, NULL, BAD_CAST "list", NULL))) { free(r); return 0; }
    for (i = 0; i < n; i++) {
        snprintf(name, sizeof(name), "n%d", i);
        snprintf(data, sizeof(data), "%d", (int) r[i]);
        xmlNewTextChild(list, NULL, BAD_CAST name, BAD_CAST data);
    }
    free(r);
    nfj_root_add(d, list);
    return nfj_handle(list);
}

JNIEXPORT jint JNI_FIND(matchAll)(JNIEnv *env, jclass c, jint s, jstring path)
{
    (void) c;
    return nfj_list_node(env, 0, s, path);
}

JNIEXPORT jint JNI_FIND(matchInList)(JNIEnv *env, jclass c, jint l, jint s, jstring path)
{
    (void) c;
    return nfj_list_node(env, l, s, path);
}

static jint nfj_fill(JNIEnv *env, jint *r, int n, jint size, jintArray receiver)
{
    if (!receiver || !r) return 0;
    if (n > size) n = size;
    if (n > (*env)->GetArrayLength(env, receiver)) n = (*env)->GetArrayLength(env, receiver);
    if (n > 0) (*env)->SetIntArrayRegion(env, receiver, 0, n, r);
    return n < 0 ? 0 : n;
}

JNIEXPORT jint JNI_FIND(nodes)(JNIEnv *env, jclass c, jint s, jstring path, jint size, jintArray receiver)
{
    int n;
    jint *r = nfj_find(env, 0, s, path, &n), k = nfj_fill(env, r, n, size, receiver);
    (void) c;
    free(r);
    return k;
}

/* the path applied from s and each of its siblings */
JNIEXPORT jint JNI_FIND(setOfSiblingNodes)(JNIEnv *env, jclass c, jint s, jstring path, jint size, jintArray receiver)
{
    xmlNodePtr n = N(s), x;
    jint *all = NULL, k;
    int total = 0;
    (void) c;
    if (!n) return 0;
    for (x = n->parent && n->parent->type == XML_ELEMENT_NODE ? n->parent->children : n; x; x = x->next) {
        int cnt;
        jint *r;
        if (x->type != XML_ELEMENT_NODE) continue;
        r = nfj_find(env, 0, nfj_handle(x), path, &cnt);
        if (cnt > 0) {
            jint *a = realloc(all, (total + cnt) * sizeof(jint));
            if (a) { all = a; memcpy(all + total, r, cnt * sizeof(jint)); total += cnt; }
        }
        free(r);
        if (!n->parent) break;
    }
    k = nfj_fill(env, all, total, size, receiver);
    free(all);
    return k;
}

JNIEXPORT jboolean JNI_FIND(node)(JNIEnv *env, jclass c, jint s)
{
    (void) env; (void) c;
    return N(s) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNI_FIND(match)(JNIEnv *env, jclass c, jint s, jstring path, jobject handler)
{
    int n, i;
    jint *r;
    jmethodID found;
    (void) c;
    if (!handler) return;
    found = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, handler), "found", "(I)I");
    if (!found) return;
    r = nfj_find(env, 0, s, path, &n);
    for (i = 0; i < n; i++) {
        if (!N(r[i])) continue;                          /* deleted by an earlier callback */
        if ((*env)->CallIntMethod(env, handler, found, r[i]) == 1 /* ABORT_SEARCH */) break;
        if ((*env)->ExceptionCheck(env)) break;
    }
    free(r);
}

/* ---------------------------------------------------------------- list comparison */

static int nfj_list_equal(xmlNodePtr a, xmlNodePtr b, int depth);

static int nfj_attrs_equal(xmlNodePtr a, xmlNodePtr b)
{
    xmlAttrPtr x, y;
    int na = 0, nb = 0;
    for (y = b->properties; y; y = y->next) nb++;
    for (x = a->properties; x; x = x->next, na++) {
        xmlChar *v = xmlNodeGetContent((xmlNodePtr) x), *w;
        y = xmlHasNsProp(b, x->name, x->ns ? x->ns->href : NULL);
        w = y ? xmlNodeGetContent((xmlNodePtr) y) : NULL;
        if (!y || !xmlStrEqual(v ? v : BAD_CAST "", w ? w : BAD_CAST "")) { xmlFree(v); xmlFree(w); return 0; }
        xmlFree(v); xmlFree(w);
    }
    return na == nb;
}

/* same node: type, name, attributes, and data or (depth > 0) children compared down to depth levels */
static int nfj_node_equal(xmlNodePtr a, xmlNodePtr b, int depth)
{
    xmlChar *x, *y;
    int r;
    if (a->type != b->type) return 0;
    if (a->type == XML_ELEMENT_NODE) {
        x = nfj_qname(a); y = nfj_qname(b);
        r = xmlStrEqual(x, y) && nfj_attrs_equal(a, b);
        xmlFree(x); xmlFree(y);
        if (!r) return 0;
        if (depth > 0) return nfj_list_equal(a->children, b->children, depth - 1);
    } else if (a->type == XML_PI_NODE && !xmlStrEqual(a->name, b->name))
        return 0;
    x = nfj_data(a); y = nfj_data(b);
    r = xmlStrEqual(x ? x : BAD_CAST "", y ? y : BAD_CAST "");
    xmlFree(x); xmlFree(y);
    return r;
}

static int nfj_list_equal(xmlNodePtr a, xmlNodePtr b, int depth)
{
    for (; a && b; a = a->next, b = b->next)
        if (!nfj_node_equal(a, b, depth)) return 0;
    return !a && !b;
}

/* the list of l: its children from n on (n = 0: from the first) */
static xmlNodePtr nfj_list_start(jint n, jint l)
{
    xmlNodePtr list = N(l), start = n ? N(n) : NULL;
    if (!list || list->type != XML_ELEMENT_NODE) return NULL;
    if (!start) return n ? NULL : list->children;
    return start->parent == list ? start : NULL;
}

static jint nfj_list_compare(jint n1, jint l1, jint n2, jint l2, jint depth, jint checkType)
{
    xmlNodePtr a = nfj_list_start(n1, l1), b = nfj_list_start(n2, l2), x, y;
    int na = 0, i, ok = 1;
    char *used;
    if (!N(l1) || !N(l2)) return 0;
    if (depth < 0) depth = 0;
    if (checkType == 0) return nfj_list_equal(a, b, depth);
    if (checkType == 1) {
        /* every node of list 1, in its order, is in list 2 */
        for (x = a, y = b; x; x = x->next) {
            while (y && !nfj_node_equal(x, y, depth)) y = y->next;
            if (!y) return 0;
            y = y->next;
        }
        return 1;
    }
    /* parameter matching: each node of list 2 takes the first node of list 1 not taken yet that matches it */
    for (x = a; x; x = x->next) na++;
    used = calloc(na + 1, 1);
    if (!used) return 0;
    for (y = b; y && ok; y = y->next) {
        for (x = a, i = 0; x; x = x->next, i++)
            if (!used[i] && nfj_node_equal(x, y, depth)) { used[i] = 1; break; }
        if (!x) ok = 0;
    }
    free(used);
    return ok;
}

JNIEXPORT jint JNI_FIND(listCompare)(JNIEnv *env, jclass c, jint n1, jint l1, jint n2, jint l2, jint depth, jint type)
{
    (void) env; (void) c;
    return nfj_list_compare(n1, l1, n2, l2, depth, type);
}

JNIEXPORT jint JNICALL Java_com_valmeren_xml_nom_Node_listCompare(JNIEnv *env, jclass c, jint n1, jint l1, jint n2,
                                                                 jint l2, jint depth, jint type)
{
    (void) env; (void) c;
    return nfj_list_compare(n1, l1, n2, l2, depth, type);
}
