/*
 * xmlForJava: xmlsec start and errors, keys (RSA, DSA, symmetric), PKCS#12 stores, key stores and the loaders
 * of XMLSecCryptoEngine.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/err.h>
#include <openssl/pem.h>
#include <xmlsec/openssl/evp.h>
#include <xmlsec/openssl/x509.h>
#include "sec_xmlsec.h"
#include <libxml/valid.h>

/* ---------------------------------------------------------------- start and errors */

static __thread char sec_msg[512];

static void sec_on_error(const char *file, int line, const char *func, const char *errorObject,
                         const char *errorSubject, int reason, const char *msg)
{
    (void) file; (void) line; (void) errorObject; (void) reason;
    if (sec_msg[0]) return;        /* the first error tells the cause, the rest is the way back */
    snprintf(sec_msg, sizeof(sec_msg), "%s%s%s", errorSubject ? errorSubject : (func ? func : ""),
             msg ? ": " : "", msg ? msg : "");
}

void nfj_sec_init(void)
{
    if (xmlSecInit() < 0) return;
    if (xmlSecCryptoAppInit(NULL) < 0) return;
    xmlSecCryptoInit();
    xmlSecErrorsSetCallback(sec_on_error);
}

void sec_clear_error(void)
{
    sec_msg[0] = 0;
    ERR_clear_error();
}

void sec_error(JNIEnv *env, const char *dflt)
{
    char m[800];
    snprintf(m, sizeof(m), "%s%s%s", dflt, sec_msg[0] ? " (" : "", sec_msg[0] ? sec_msg : "");
    if (sec_msg[0]) strcat(m, ")");
    nfj_throw(env, SEC_EXCEPTION, m);
    sec_clear_error();
}

/* ---------------------------------------------------------------- objects */

static int sec_pkey_type(EVP_PKEY *k, int priv)
{
    switch (EVP_PKEY_get_base_id(k)) {
    case EVP_PKEY_RSA: return priv ? SEC_KEY_RSA_PRIVATE : SEC_KEY_RSA_PUBLIC;
    case EVP_PKEY_DSA: return priv ? SEC_KEY_DSA_PRIVATE : SEC_KEY_DSA_PUBLIC;
    default: return 0;
    }
}

sec_key *sec_key_new(int type, EVP_PKEY *pkey)
{
    sec_key *k = calloc(1, sizeof(sec_key));
    if (!k) { EVP_PKEY_free(pkey); return NULL; }
    k->kind = SEC_KEY;
    k->type = type;
    k->pkey = pkey;
    return k;
}

sec_cert *sec_cert_new(X509 *x)
{
    sec_cert *c = calloc(1, sizeof(sec_cert));
    if (!c) { X509_free(x); return NULL; }
    c->kind = SEC_CERT;
    c->x = x;
    return c;
}

sec_key *sec_cert_key(sec_cert *c)
{
    EVP_PKEY *k;
    if (!c->pub && (k = X509_get_pubkey(c->x)) != NULL) c->pub = sec_key_new(sec_pkey_type(k, 0), k);
    return c->pub;
}

void sec_free(sec_obj *o)
{
    if (!o) return;
    switch (o->kind) {
    case SEC_KEY: {
        sec_key *k = (sec_key *) o;
        EVP_PKEY_free(k->pkey);
        if (k->raw) OPENSSL_clear_free(k->raw, k->rawlen);
        break;
    }
    case SEC_CERT:
        X509_free(((sec_cert *) o)->x);
        sec_free((sec_obj *) ((sec_cert *) o)->pub);
        break;
    case SEC_P12: {
        sec_p12 *p = (sec_p12 *) o;
        sec_free((sec_obj *) p->key);
        sec_free((sec_obj *) p->cert);
        sk_X509_pop_free(p->ca, X509_free);
        break;
    }
    case SEC_CRL:
        X509_CRL_free(((sec_crl *) o)->crl);
        break;
    case SEC_STORE:
        EVP_PKEY_free(((sec_store *) o)->pkey);
        sk_X509_pop_free(((sec_store *) o)->certs, X509_free);
        break;
    case SEC_VALIDATOR:
        X509_STORE_free(((sec_validator *) o)->store);
        sk_X509_pop_free(((sec_validator *) o)->chain, X509_free);
        break;
    case SEC_KI: {
        sec_ki *t = (sec_ki *) o;
        xmlFree(t->str);
        xmlFree(t->serial);
        free(t->bytes);
        if (t->doc) xmlFreeDoc(t->doc);
        free(t->kids);
        break;
    }
    case SEC_DATAOBJ: {
        sec_dataobj *d = (sec_dataobj *) o, *next;
        for (; d; d = next) {
            next = d->next;
            xmlFree(d->text);
            if (d->doc) xmlFreeDoc(d->doc);
            xmlFree(d->type);
            xmlFree(d->mime);
            xmlFree(d->encoding);
            if (d != (sec_dataobj *) o) free(d);
        }
        break;
    }
    default:
        break;
    }
    o->kind = 0;
    free(o);
}

int sec_type_of(sec_obj *o)
{
    sec_key *k;
    if (!o) return 0;
    switch (o->kind) {
    case SEC_KEY: return ((sec_key *) o)->type;
    case SEC_CERT: k = sec_cert_key((sec_cert *) o); return k ? k->type : 0;
    case SEC_P12:
        k = ((sec_p12 *) o)->key;
        if (!k) return 0;
        return k->type == SEC_KEY_DSA_PRIVATE ? SEC_KEY_DSA_PAIR : k->type == SEC_KEY_RSA_PRIVATE ? SEC_KEY_RSA_PAIR : k->type;
    default: return 0;
    }
}

jlong sec_handle_of(JNIEnv *env, jobject o)
{
    jclass c;
    jmethodID m;
    jlong h;
    if (!o) return 0;
    c = (*env)->GetObjectClass(env, o);
    m = (*env)->GetMethodID(env, c, "getNativeHandle", "()J");
    if (!m) return 0;
    h = (*env)->CallLongMethod(env, o, m);
    return (*env)->ExceptionCheck(env) ? 0 : h;
}

xmlSecKeyDataId sec_symmetric_id(const xmlChar *alg)
{
    if (!alg) return xmlSecKeyDataIdUnknown;
    if (xmlStrstr(alg, BAD_CAST "hmac")) return xmlSecKeyDataHmacId;
    if (xmlStrstr(alg, BAD_CAST "tripledes")) return xmlSecKeyDataDesId;
    if (xmlStrstr(alg, BAD_CAST "aes")) return xmlSecKeyDataAesId;
    return xmlSecKeyDataIdUnknown;
}

xmlSecKeyPtr sec_xmlsec_key(sec_obj *o, xmlSecKeyDataId symmetric)
{
    sec_key *k = NULL;
    X509 *cert = NULL;
    STACK_OF(X509) *ca = NULL;
    xmlSecKeyPtr key;
    xmlSecKeyDataPtr data;
    int i;
    if (!o) return NULL;
    switch (o->kind) {
    case SEC_KEY: k = (sec_key *) o; break;
    case SEC_CERT: k = sec_cert_key((sec_cert *) o); cert = ((sec_cert *) o)->x; break;
    case SEC_P12:
        k = ((sec_p12 *) o)->key;
        cert = ((sec_p12 *) o)->cert ? ((sec_p12 *) o)->cert->x : NULL;
        ca = ((sec_p12 *) o)->ca;
        break;
    default: return NULL;
    }
    if (!k) return NULL;
    if (k->raw)
        return xmlSecKeyReadMemory(symmetric != xmlSecKeyDataIdUnknown ? symmetric : xmlSecKeyDataAesId,
                                   k->raw, (xmlSecSize) k->rawlen);
    EVP_PKEY_up_ref(k->pkey);
    data = xmlSecOpenSSLEvpKeyAdopt(k->pkey);
    if (!data) { EVP_PKEY_free(k->pkey); return NULL; }
    key = xmlSecKeyCreate();
    if (!key || xmlSecKeySetValue(key, data) < 0) {
        xmlSecKeyDataDestroy(data);
        if (key) xmlSecKeyDestroy(key);
        return NULL;
    }
    if (cert && (data = xmlSecKeyDataCreate(xmlSecOpenSSLKeyDataX509Id)) != NULL) {
        X509_up_ref(cert);
        if (xmlSecOpenSSLKeyDataX509AdoptKeyCert(data, cert) < 0) X509_free(cert);
        for (i = 0; ca && i < sk_X509_num(ca); i++) {
            X509 *x = sk_X509_value(ca, i);
            X509_up_ref(x);
            if (xmlSecOpenSSLKeyDataX509AdoptCert(data, x) < 0) X509_free(x);
        }
        if (xmlSecKeyAdoptData(key, data) < 0) xmlSecKeyDataDestroy(data);
    }
    return key;
}

xmlChar *sec_dn(X509_NAME *n)
{
    BIO *b = BIO_new(BIO_s_mem());
    char *p;
    long len;
    xmlChar *r;
    if (!b) return NULL;
    X509_NAME_print_ex(b, n, 0, XN_FLAG_RFC2253);
    len = BIO_get_mem_data(b, &p);
    r = xmlStrndup(BAD_CAST p, (int) len);
    BIO_free(b);
    return r;
}

unsigned char *sec_bytes(JNIEnv *env, jbyteArray a, int *len)
{
    unsigned char *r;
    *len = a ? (*env)->GetArrayLength(env, a) : 0;
    r = malloc(*len + 1);
    if (r && *len > 0) (*env)->GetByteArrayRegion(env, a, 0, *len, (jbyte *) r);
    return r;
}

/* ---------------------------------------------------------------- attaching NOM trees */

static const xmlChar *sec_ids[] = { BAD_CAST "Id", BAD_CAST "ID", BAD_CAST "id", NULL };

int sec_attach(xmlNodePtr n, sec_attachment *a)
{
    xmlNodePtr r = n;
    while (r->parent) r = r->parent;
    a->owner = n->doc;
    a->doc = nfj_doc_of(n);
    a->root = r;
    if (!a->doc) return 0;
    pthread_mutex_lock(&a->doc->lock);
    /* only this tree's IDs count */
    if (a->owner->ids) { xmlFreeIDTable(a->owner->ids); a->owner->ids = NULL; }
    r->parent = (xmlNodePtr) a->owner;
    a->owner->children = a->owner->last = r;
    xmlSecAddIDs(a->owner, r, sec_ids);
    return 1;
}

void sec_detach(sec_attachment *a)
{
    xmlNodePtr c, next;
    if (!a->doc) return;
    for (c = a->owner->children; c; c = next) {
        next = c->next;
        c->parent = NULL;
        c->prev = c->next = NULL;
        if (!nfj_root_find(a->doc, c)) nfj_root_add(a->doc, c);
    }
    a->owner->children = a->owner->last = NULL;
    if (a->owner->ids) { xmlFreeIDTable(a->owner->ids); a->owner->ids = NULL; }
    pthread_mutex_unlock(&a->doc->lock);
}

/* ---------------------------------------------------------------- XMLSecCryptoEngine loaders */

JNIEXPORT jlong SEC_JNI(XMLSecCryptoEngine, getPKCS12Native)(JNIEnv *env, jclass c, jbyteArray jpfx, jstring jpass)
{
    int len;
    unsigned char *buf = sec_bytes(env, jpfx, &len);
    const unsigned char *p = buf;
    xmlChar *pass = nfj_str(env, jpass);
    PKCS12 *p12;
    EVP_PKEY *pkey = NULL;
    X509 *x = NULL;
    sec_p12 *r = NULL;
    (void) c;
    sec_clear_error();
    p12 = buf ? d2i_PKCS12(NULL, &p, len) : NULL;
    free(buf);
    if (!p12)
        sec_error(env, "Not a PKCS#12 store");
    else if (!PKCS12_verify_mac(p12, (const char *) pass, -1))
        sec_error(env, "Wrong password for the PKCS#12 store");
    else if ((r = calloc(1, sizeof(sec_p12))) == NULL || !PKCS12_parse(p12, (const char *) pass, &pkey, &x, &r->ca)) {
        free(r);
        r = NULL;
        sec_error(env, "Cannot read the PKCS#12 store");
    } else {
        r->kind = SEC_P12;
        if (pkey) r->key = sec_key_new(sec_pkey_type(pkey, 1), pkey);
        if (x) r->cert = sec_cert_new(x);
        if (!r->ca) r->ca = sk_X509_new_null();
    }
    if (p12) PKCS12_free(p12);
    xmlFree(pass);
    return SEC_H(r);
}

JNIEXPORT jlong SEC_JNI(XMLSecCryptoEngine, getKeyStoreNative)(JNIEnv *env, jclass c, jlong h)
{
    sec_p12 *p = (sec_p12 *) SEC(h);
    sec_store *s;
    int i;
    (void) c;
    if (!p || p->kind != SEC_P12) { nfj_throw(env, SEC_EXCEPTION, "No PKCS#12 store"); return 0; }
    s = calloc(1, sizeof(sec_store));
    if (!s) return 0;
    s->kind = SEC_STORE;
    s->certs = sk_X509_new_null();
    if (p->cert) {
        X509_up_ref(p->cert->x);
        sk_X509_push(s->certs, p->cert->x);
        if (p->key) { EVP_PKEY_up_ref(p->key->pkey); s->pkey = p->key->pkey; }
    }
    for (i = 0; i < sk_X509_num(p->ca); i++) {
        X509_up_ref(sk_X509_value(p->ca, i));
        sk_X509_push(s->certs, sk_X509_value(p->ca, i));
    }
    return SEC_H(s);
}

JNIEXPORT jlong SEC_JNI(XMLSecCryptoEngine, getSymmetricKeyNative)(JNIEnv *env, jclass c, jbyteArray jkey)
{
    sec_key *k;
    (void) c;
    if (!jkey || (*env)->GetArrayLength(env, jkey) == 0) { nfj_throw(env, SEC_EXCEPTION, "No key data"); return 0; }
    k = sec_key_new(SEC_KEY_SYMMETRIC, NULL);
    if (k) k->raw = sec_bytes(env, jkey, &k->rawlen);
    return SEC_H(k);
}

/* ---------------------------------------------------------------- keys */

JNIEXPORT void SEC_JNI(XMLSecRSAKey, deleteRSAKey)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; sec_free(SEC(h)); }
JNIEXPORT jint SEC_JNI(XMLSecRSAKey, getKeyTypeNative)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; return sec_type_of(SEC(h)); }
JNIEXPORT void SEC_JNI(XMLSecDSAKey, deleteDSAKey)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; sec_free(SEC(h)); }
JNIEXPORT jint SEC_JNI(XMLSecDSAKey, getKeyTypeNative)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; return sec_type_of(SEC(h)); }
JNIEXPORT void SEC_JNI(XMLSecSymmetricKey, deleteSymmetricKey)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; sec_free(SEC(h)); }
JNIEXPORT jint SEC_JNI(XMLSecSymmetricKey, getKeyTypeNative)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; return sec_type_of(SEC(h)); }

JNIEXPORT jbyteArray SEC_JNI(XMLSecSymmetricKey, getKeyNative)(JNIEnv *env, jobject o, jlong h)
{
    sec_key *k = (sec_key *) SEC(h);
    (void) o;
    return k && k->kind == SEC_KEY && k->raw ? nfj_bytes(env, k->raw, k->rawlen) : NULL;
}

/* ---------------------------------------------------------------- PKCS#12 stores */

#define P12(h) ((sec_p12 *) SEC(h))

JNIEXPORT jlong SEC_JNI(XMLSecPKCS12, getPrivateKeyNative)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; return SEC_H(P12(h)->key); }
JNIEXPORT jlong SEC_JNI(XMLSecPKCS12, getX509CertificateNative)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; return SEC_H(P12(h)->cert); }
JNIEXPORT jint SEC_JNI(XMLSecPKCS12, getKeyTypeNative)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; return sec_type_of(SEC(h)); }
JNIEXPORT void SEC_JNI(XMLSecPKCS12, deletePKCS12)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; sec_free(SEC(h)); }

JNIEXPORT jbyteArray SEC_JNI(XMLSecPKCS12, getStoreNative)(JNIEnv *env, jobject o, jlong h, jstring jpass)
{
    sec_p12 *p = P12(h);
    xmlChar *pass = nfj_str(env, jpass);
    PKCS12 *p12;
    unsigned char *der = NULL;
    int len;
    jbyteArray r = NULL;
    (void) o;
    sec_clear_error();
    p12 = PKCS12_create((const char *) pass, p->cert ? (const char *) X509_alias_get0(p->cert->x, NULL) : NULL,
                        p->key ? p->key->pkey : NULL, p->cert ? p->cert->x : NULL, p->ca, 0, 0, 0, 0, 0);
    if (p12 && (len = i2d_PKCS12(p12, &der)) > 0) {
        r = nfj_bytes(env, der, len);
        OPENSSL_free(der);
    } else
        sec_error(env, "Cannot write the PKCS#12 store");
    if (p12) PKCS12_free(p12);
    xmlFree(pass);
    return r;
}

JNIEXPORT void SEC_JNI(XMLSecPKCS12, addCertificateToStoreNative)(JNIEnv *env, jobject o, jlong h, jlong hc, jstring jalias, jobject cert)
{
    sec_cert *c = (sec_cert *) SEC(hc);
    xmlChar *alias = nfj_str(env, jalias);
    (void) o; (void) cert;
    if (alias) X509_alias_set1(c->x, alias, -1);
    X509_up_ref(c->x);
    sk_X509_push(P12(h)->ca, c->x);
    xmlFree(alias);
}

JNIEXPORT jlongArray SEC_JNI(XMLSecPKCS12, getCACertificatesNative)(JNIEnv *env, jobject o, jlong h)
{
    sec_p12 *p = P12(h);
    int i, n = sk_X509_num(p->ca);
    jlong *v = malloc((n + 1) * sizeof(jlong));
    jlongArray r;
    (void) o;
    if (!v) return NULL;
    for (i = 0; i < n; i++) {
        /* each certificate is handed out as a copy of its own, freed by its wrapper */
        X509_up_ref(sk_X509_value(p->ca, i));
        v[i] = SEC_H(sec_cert_new(sk_X509_value(p->ca, i)));
    }
    r = (*env)->NewLongArray(env, n);
    if (r) (*env)->SetLongArrayRegion(env, r, 0, n, v);
    free(v);
    return r;
}

JNIEXPORT void SEC_JNI(XMLSecPKCS12, removeCACertificateNative)(JNIEnv *env, jobject o, jlong h, jlong hc, jobject cert)
{
    sec_p12 *p = P12(h);
    int i;
    (void) env; (void) o; (void) cert;
    for (i = 0; i < sk_X509_num(p->ca); i++)
        if (X509_cmp(sk_X509_value(p->ca, i), ((sec_cert *) SEC(hc))->x) == 0) {
            X509_free(sk_X509_delete(p->ca, i));
            return;
        }
}

/* ---------------------------------------------------------------- key stores */

#define STORE(h) ((sec_store *) SEC(h))

static int sec_store_find(JNIEnv *env, sec_store *s, jstring jdn, int bySubject)
{
    xmlChar *dn = nfj_str(env, jdn), *x;
    int i, found = -1;
    for (i = 0; dn && found < 0 && i < sk_X509_num(s->certs); i++) {
        X509 *c = sk_X509_value(s->certs, i);
        x = sec_dn(bySubject ? X509_get_subject_name(c) : X509_get_issuer_name(c));
        if (xmlStrEqual(x, dn)) found = i;
        xmlFree(x);
    }
    xmlFree(dn);
    return found;
}

static jlong sec_store_key(JNIEnv *env, sec_store *s, jstring dn, int bySubject)
{
    int i = sec_store_find(env, s, dn, bySubject);
    EVP_PKEY *k;
    if (i < 0) return 0;
    if (i == 0 && s->pkey) {
        EVP_PKEY_up_ref(s->pkey);
        return SEC_H(sec_key_new(sec_pkey_type(s->pkey, 1), s->pkey));
    }
    k = X509_get_pubkey(sk_X509_value(s->certs, i));
    return k ? SEC_H(sec_key_new(sec_pkey_type(k, 0), k)) : 0;
}

static jlong sec_store_cert(sec_store *s, int i)
{
    if (i < 0 || i >= sk_X509_num(s->certs)) return 0;
    X509_up_ref(sk_X509_value(s->certs, i));
    return SEC_H(sec_cert_new(sk_X509_value(s->certs, i)));
}

JNIEXPORT void SEC_JNI(XMLSecKeyStore, deleteKeyStore)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; sec_free(SEC(h)); }
JNIEXPORT jlong SEC_JNI(XMLSecKeyStore, getKeyByIssuerNative)(JNIEnv *env, jobject o, jlong h, jstring dn) { (void) o; return sec_store_key(env, STORE(h), dn, 0); }
JNIEXPORT jlong SEC_JNI(XMLSecKeyStore, getKeyBySubjectNative)(JNIEnv *env, jobject o, jlong h, jstring dn) { (void) o; return sec_store_key(env, STORE(h), dn, 1); }
JNIEXPORT jlong SEC_JNI(XMLSecKeyStore, getCertificateByIssuerNative)(JNIEnv *env, jobject o, jlong h, jstring dn) { (void) o; return sec_store_cert(STORE(h), sec_store_find(env, STORE(h), dn, 0)); }
JNIEXPORT jlong SEC_JNI(XMLSecKeyStore, getCertificateBySubjectNative)(JNIEnv *env, jobject o, jlong h, jstring dn) { (void) o; return sec_store_cert(STORE(h), sec_store_find(env, STORE(h), dn, 1)); }
JNIEXPORT jlong SEC_JNI(XMLSecKeyStore, getNextCertificateNative)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; return sec_store_cert(STORE(h), STORE(h)->next++); }
JNIEXPORT jint SEC_JNI(XMLSecKeyStore, getKeyTypeNative)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; return sec_type_of(SEC(h)); }
