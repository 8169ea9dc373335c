/*
 * xmlForJava: KeyInfo descriptors (XMLSecKeyInfoTag, XMLSecKeyName, XMLSecKeyValue, XMLSecRetrievalMethod,
 * XMLSecX509Data and its SKI, subject name, issuer/serial, certificates and CRLs, XMLSecCustomKeyInfo),
 * <ds:Object> contents (XMLSecDataObject), and the writer that turns a descriptor into a <ds:KeyInfo>.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "sec_xmlsec.h"

#define KI(h) ((sec_ki *) SEC(h))

sec_ki *sec_ki_new(int tag, const xmlChar *str)
{
    sec_ki *t = calloc(1, sizeof(sec_ki));
    if (!t) return NULL;
    t->kind = SEC_KI;
    t->tag = tag;
    if (str) t->str = xmlStrdup(str);
    return t;
}

static jlong sec_ki_str(JNIEnv *env, int tag, jstring js)
{
    xmlChar *s = nfj_str(env, js);
    sec_ki *t = sec_ki_new(tag, s);
    xmlFree(s);
    return SEC_H(t);
}

static void sec_ki_add(jlong h, jlong child)
{
    sec_ki *t = KI(h);
    sec_obj **k;
    if (!child) return;
    k = realloc(t->kids, (t->nkids + 1) * sizeof(sec_obj *));
    if (!k) return;
    t->kids = k;
    t->kids[t->nkids++] = SEC(child);
}

/* a private copy of a NOM node, the root of its own document */
xmlDocPtr sec_copy_node(jint node)
{
    xmlNodePtr n = nfj_node(node), c;
    xmlDocPtr d;
    if (!n || n->type != XML_ELEMENT_NODE || !(d = xmlNewDoc(BAD_CAST "1.0"))) return NULL;
    c = xmlDocCopyNode(n, d, 1);
    if (!c) { xmlFreeDoc(d); return NULL; }
    nfj_clear_handles(c);
    xmlDocSetRootElement(d, c);
    return d;
}

xmlNodePtr sec_copy_into(xmlDocPtr from, xmlNodePtr parent)
{
    xmlNodePtr c = xmlDocCopyNode(xmlDocGetRootElement(from), parent->doc, 1);
    if (!c) return NULL;
    nfj_clear_handles(c);
    xmlAddChild(parent, c);
    nfj_reconcile(c, 1);
    return c;
}

/* ---------------------------------------------------------------- descriptors */

JNIEXPORT jlong SEC_JNI(XMLSecKeyInfoTag, getKeyInfoTagInstanceNative)(JNIEnv *env, jclass c, jstring id) { (void) c; return sec_ki_str(env, SEC_TAG_KEYINFO, id); }
JNIEXPORT jint SEC_JNI(XMLSecKeyInfoTag, getKeyInfoTagTypeNative)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; return KI(h)->tag; }
JNIEXPORT void SEC_JNI(XMLSecKeyInfoTag, addKeyInfoContentNative0)(JNIEnv *env, jobject o, jlong h, jlong k) { (void) env; (void) o; sec_ki_add(h, k); }
JNIEXPORT void SEC_JNI(XMLSecKeyInfoTag, addKeyInfoContentNative1)(JNIEnv *env, jobject o, jlong h, jlong k) { (void) env; (void) o; sec_ki_add(h, k); }
JNIEXPORT void SEC_JNI(XMLSecKeyInfoTag, addKeyInfoContentNative2)(JNIEnv *env, jobject o, jlong h, jlong k) { (void) env; (void) o; sec_ki_add(h, k); }
JNIEXPORT void SEC_JNI(XMLSecKeyInfoTag, addKeyInfoContentNative3)(JNIEnv *env, jobject o, jlong h, jlong k) { (void) env; (void) o; sec_ki_add(h, k); }
JNIEXPORT void SEC_JNI(XMLSecKeyInfoTag, addKeyInfoContentNative4)(JNIEnv *env, jobject o, jlong h, jlong k) { (void) env; (void) o; sec_ki_add(h, k); }
JNIEXPORT void SEC_JNI(XMLSecKeyInfoTag, addKeyInfoContentNative5)(JNIEnv *env, jobject o, jlong h, jlong k) { (void) env; (void) o; sec_ki_add(h, k); }
JNIEXPORT void SEC_JNI(XMLSecKeyInfoTag, deleteKeyInfoTag)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; sec_free(SEC(h)); }

JNIEXPORT jlong SEC_JNI(XMLSecKeyName, getKeyNameInstanceNative)(JNIEnv *env, jclass c, jstring name) { (void) c; return sec_ki_str(env, SEC_TAG_KEYNAME, name); }
JNIEXPORT jint SEC_JNI(XMLSecKeyName, getKeyInfoTagTypeNative)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; return KI(h)->tag; }
JNIEXPORT void SEC_JNI(XMLSecKeyName, deleteKeyName)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; sec_free(SEC(h)); }

static jlong sec_key_value(jlong key)
{
    sec_ki *t = sec_ki_new(SEC_TAG_KEYVALUE, NULL);
    if (t) t->ref = SEC(key);
    return SEC_H(t);
}

JNIEXPORT jlong SEC_JNI(XMLSecKeyValue, getKeyValueInstanceNative0)(JNIEnv *env, jclass c, jlong key) { (void) env; (void) c; return sec_key_value(key); }
JNIEXPORT jlong SEC_JNI(XMLSecKeyValue, getKeyValueInstanceNative1)(JNIEnv *env, jclass c, jlong key) { (void) env; (void) c; return sec_key_value(key); }
JNIEXPORT jint SEC_JNI(XMLSecKeyValue, getKeyInfoTagTypeNative)(JNIEnv *env, jclass c, jlong h) { (void) env; (void) c; return KI(h)->tag; }
JNIEXPORT void SEC_JNI(XMLSecKeyValue, deleteKeyValue)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; sec_free(SEC(h)); }

JNIEXPORT jlong SEC_JNI(XMLSecRetrievalMethod, getRetrievalMethodInstanceNative)(JNIEnv *env, jclass c, jstring uri) { (void) c; return sec_ki_str(env, SEC_TAG_RETRIEVALMETHOD, uri); }
JNIEXPORT jint SEC_JNI(XMLSecRetrievalMethod, getKeyInfoTagTypeNative)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; return KI(h)->tag; }
JNIEXPORT void SEC_JNI(XMLSecRetrievalMethod, deleteRetrievalMethod)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; sec_free(SEC(h)); }

JNIEXPORT jlong SEC_JNI(XMLSecX509Data, getX509DataInstanceNative)(JNIEnv *env, jclass c) { (void) env; (void) c; return SEC_H(sec_ki_new(SEC_TAG_X509DATA, NULL)); }
JNIEXPORT jint SEC_JNI(XMLSecX509Data, getKeyInfoTagTypeNative)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; return KI(h)->tag; }
JNIEXPORT void SEC_JNI(XMLSecX509Data, addX509CertificateNative)(JNIEnv *env, jobject o, jlong h, jlong k) { (void) env; (void) o; sec_ki_add(h, k); }
JNIEXPORT void SEC_JNI(XMLSecX509Data, addSKINative)(JNIEnv *env, jobject o, jlong h, jlong k) { (void) env; (void) o; sec_ki_add(h, k); }
JNIEXPORT void SEC_JNI(XMLSecX509Data, addSubjectNameNative)(JNIEnv *env, jobject o, jlong h, jlong k) { (void) env; (void) o; sec_ki_add(h, k); }
JNIEXPORT void SEC_JNI(XMLSecX509Data, addCRLNative)(JNIEnv *env, jobject o, jlong h, jlong k) { (void) env; (void) o; sec_ki_add(h, k); }
JNIEXPORT void SEC_JNI(XMLSecX509Data, addX509IssuerSerialNative)(JNIEnv *env, jobject o, jlong h, jlong k) { (void) env; (void) o; sec_ki_add(h, k); }
JNIEXPORT void SEC_JNI(XMLSecX509Data, addCustomKeyInfolNative)(JNIEnv *env, jobject o, jlong h, jlong k) { (void) env; (void) o; sec_ki_add(h, k); }
JNIEXPORT void SEC_JNI(XMLSecX509Data, deleteX509Data)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; sec_free(SEC(h)); }

JNIEXPORT jlong SEC_JNI(XMLSecSKI, getSKIInstanceNative)(JNIEnv *env, jclass c, jbyteArray ski, jint len)
{
    sec_ki *t = sec_ki_new(SEC_TAG_X509SKI, NULL);
    (void) c; (void) len;
    if (t) t->bytes = sec_bytes(env, ski, &t->nbytes);
    return SEC_H(t);
}

JNIEXPORT jint SEC_JNI(XMLSecSKI, getKeyInfoTagTypeNative)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; return KI(h)->tag; }
JNIEXPORT void SEC_JNI(XMLSecSKI, deleteSKI)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; sec_free(SEC(h)); }

JNIEXPORT jlong SEC_JNI(XMLSecSubjectName, getSubjectNameInstanceNative)(JNIEnv *env, jclass c, jstring s) { (void) c; return sec_ki_str(env, SEC_TAG_X509SUBJECTNAME, s); }
JNIEXPORT void SEC_JNI(XMLSecSubjectName, deleteSubjectName)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; sec_free(SEC(h)); }

JNIEXPORT jlong SEC_JNI(XMLSecX509IssuerSerial, getX509IssuerSerialInstanceNative)(JNIEnv *env, jclass c, jstring issuer, jint serial)
{
    char buf[16];
    jlong h = sec_ki_str(env, SEC_TAG_X509ISSUERSERIAL, issuer);
    (void) c;
    snprintf(buf, sizeof(buf), "%d", (int) serial);
    if (h) KI(h)->serial = xmlStrdup(BAD_CAST buf);
    return h;
}

JNIEXPORT void SEC_JNI(XMLSecX509IssuerSerial, deleteX509IssuerSerial)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; sec_free(SEC(h)); }

JNIEXPORT jlong SEC_JNI(XMLSecCustomKeyInfo, getCustomKeyInfoInstanceNative)(JNIEnv *env, jclass c, jint node)
{
    xmlDocPtr d = sec_copy_node(node);
    sec_ki *t;
    (void) c;
    if (!d) { nfj_throw(env, SEC_EXCEPTION, "Custom key info needs an element"); return 0; }
    t = sec_ki_new(SEC_TAG_CUSTOM, NULL);
    if (t) t->doc = d; else xmlFreeDoc(d);
    return SEC_H(t);
}

JNIEXPORT void SEC_JNI(XMLSecCustomKeyInfo, deleteCustomKeyInfo)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; sec_free(SEC(h)); }

/* ---------------------------------------------------------------- writing <ds:KeyInfo> */

static int sec_set_base64(xmlNodePtr n, const unsigned char *data, int len)
{
    xmlChar *b;
    if (!n) return -1;
    b = xmlSecBase64Encode(data, (xmlSecSize) len, 64);
    if (!b) return -1;
    xmlNodeAddContent(n, b);
    xmlFree(b);
    return 0;
}

static int sec_write_der(xmlNodePtr n, sec_obj *o)
{
    unsigned char *der = NULL;
    int len = o->kind == SEC_CERT ? i2d_X509(((sec_cert *) o)->x, &der) : i2d_X509_CRL(((sec_crl *) o)->crl, &der);
    int r = len > 0 ? sec_set_base64(n, der, len) : -1;
    OPENSSL_free(der);
    return r;
}

static int sec_write_keyvalue(xmlNodePtr kv, sec_obj *key)
{
    xmlSecKeyPtr k = sec_xmlsec_key(key, xmlSecKeyDataIdUnknown);
    xmlSecKeyInfoCtxPtr ctx = xmlSecKeyInfoCtxCreate(NULL);
    int r = -1;
    if (k && ctx && kv) {
        ctx->mode = xmlSecKeyInfoModeWrite;
        ctx->keyReq.keyType = xmlSecKeyDataTypePublic;
        r = xmlSecKeyDataXmlWrite(xmlSecKeyDataValueId, k, kv, ctx);
    }
    if (ctx) xmlSecKeyInfoCtxDestroy(ctx);
    if (k) xmlSecKeyDestroy(k);
    return r;
}

static int sec_write_x509data(xmlNodePtr x, sec_ki *d)
{
    int i, r = 0;
    for (i = 0; r >= 0 && i < d->nkids; i++) {
        sec_obj *o = d->kids[i];
        sec_ki *t = (sec_ki *) o;
        xmlNodePtr n;
        if (o->kind == SEC_CERT) r = sec_write_der(xmlSecTmplX509DataAddCertificate(x), o);
        else if (o->kind == SEC_CRL) r = sec_write_der(xmlSecTmplX509DataAddCRL(x), o);
        else if (o->kind != SEC_KI) r = -1;
        else if (t->tag == SEC_TAG_X509SKI) r = sec_set_base64(xmlSecTmplX509DataAddSKI(x), t->bytes, t->nbytes);
        else if (t->tag == SEC_TAG_X509SUBJECTNAME) {
            if ((n = xmlSecTmplX509DataAddSubjectName(x)) != NULL) xmlNodeAddContent(n, t->str); else r = -1;
        } else if (t->tag == SEC_TAG_X509ISSUERSERIAL) {
            n = xmlSecTmplX509DataAddIssuerSerial(x);
            if (!n || !xmlSecTmplX509IssuerSerialAddIssuerName(n, t->str)
                || !xmlSecTmplX509IssuerSerialAddSerialNumber(n, t->serial)) r = -1;
        } else if (t->tag == SEC_TAG_CUSTOM) r = sec_copy_into(t->doc, x) ? 0 : -1;
        else r = -1;
    }
    return r;
}

int sec_write_keyinfo(xmlNodePtr ki, sec_ki *tag)
{
    int i, r = 0;
    for (i = 0; r >= 0 && i < tag->nkids; i++) {
        sec_ki *t = (sec_ki *) tag->kids[i];
        if (t->kind != SEC_KI) return -1;
        switch (t->tag) {
        case SEC_TAG_KEYNAME: r = xmlSecTmplKeyInfoAddKeyName(ki, t->str) ? 0 : -1; break;
        case SEC_TAG_KEYVALUE: r = sec_write_keyvalue(xmlSecTmplKeyInfoAddKeyValue(ki), t->ref); break;
        case SEC_TAG_RETRIEVALMETHOD: r = xmlSecTmplKeyInfoAddRetrievalMethod(ki, t->str, NULL) ? 0 : -1; break;
        case SEC_TAG_X509DATA: {
            xmlNodePtr x = xmlSecTmplKeyInfoAddX509Data(ki);
            r = x ? sec_write_x509data(x, t) : -1;
            break;
        }
        case SEC_TAG_CUSTOM: r = sec_copy_into(t->doc, ki) ? 0 : -1; break;   /* also EncryptedKey */
        default: r = -1;
        }
    }
    return r;
}

/* ---------------------------------------------------------------- <ds:Object> contents */

static sec_dataobj *sec_dataobj_new(JNIEnv *env, jstring text, jint node, jstring type, jstring mime, jstring encoding)
{
    sec_dataobj *d = calloc(1, sizeof(sec_dataobj));
    if (!d) return NULL;
    d->kind = SEC_DATAOBJ;
    if (text) d->text = nfj_str(env, text);
    else if (!(d->doc = sec_copy_node(node))) {
        free(d);
        nfj_throw(env, SEC_EXCEPTION, "A data object needs an element");
        return NULL;
    }
    d->type = nfj_str(env, type);
    d->mime = nfj_str(env, mime);
    d->encoding = nfj_str(env, encoding);
    return d;
}

static void sec_dataobj_append(jlong h, sec_dataobj *n)
{
    sec_dataobj *d = (sec_dataobj *) SEC(h);
    if (!n) return;
    while (d->next) d = d->next;
    d->next = n;
}

JNIEXPORT jlong SEC_JNI(XMLSecDataObject, getNativeTextDataObject)(JNIEnv *env, jclass c, jstring text, jstring type, jstring mime, jstring enc)
{
    (void) c;
    return SEC_H(sec_dataobj_new(env, text ? text : (*env)->NewStringUTF(env, ""), 0, type, mime, enc));
}

JNIEXPORT jlong SEC_JNI(XMLSecDataObject, getNativeNodeDataObject)(JNIEnv *env, jclass c, jint node, jstring type, jstring mime, jstring enc)
{
    (void) c;
    return SEC_H(sec_dataobj_new(env, NULL, node, type, mime, enc));
}

JNIEXPORT void SEC_JNI(XMLSecDataObject, addNextNativeTextDataObject)(JNIEnv *env, jobject o, jlong h, jstring text, jstring type, jstring mime, jstring enc)
{
    (void) o;
    sec_dataobj_append(h, sec_dataobj_new(env, text ? text : (*env)->NewStringUTF(env, ""), 0, type, mime, enc));
}

JNIEXPORT void SEC_JNI(XMLSecDataObject, addNextNativeNodeDataObject)(JNIEnv *env, jobject o, jlong h, jint node, jstring type, jstring mime, jstring enc)
{
    (void) o;
    sec_dataobj_append(h, sec_dataobj_new(env, NULL, node, type, mime, enc));
}

JNIEXPORT void SEC_JNI(XMLSecDataObject, deleteDataObject)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; sec_free(SEC(h)); }
