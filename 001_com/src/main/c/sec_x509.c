/*
 * xmlForJava: X.509 certificates, CRLs and their entries, certificate chain validation (OpenSSL).
 * Dates are handed to Java as epoch milliseconds; serial numbers as hexadecimal strings
 * (XMLSecCryptoEngine.getBigIntegerRadix).
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <openssl/err.h>
#include <openssl/pem.h>
#include "sec_xmlsec.h"

#define CERT(h) ((sec_cert *) SEC(h))
#define CRL(h) (((sec_crl *) SEC(h))->crl)
#define INVALID_CERT_EXCEPTION "com/valmeren/xml/security/XMLSecInvalidCertificateException"

/* The time's fields read as local standard time: the Java side adds TimeZone.getDefault().getRawOffset(). */
static jlong sec_millis(JNIEnv *env, const ASN1_TIME *t)
{
    struct tm tm;
    jclass tz = (*env)->FindClass(env, "java/util/TimeZone");
    jobject zone = (*env)->CallStaticObjectMethod(env, tz,
            (*env)->GetStaticMethodID(env, tz, "getDefault", "()Ljava/util/TimeZone;"));
    jint raw = (*env)->CallIntMethod(env, zone, (*env)->GetMethodID(env, tz, "getRawOffset", "()I"));
    if (!t || !ASN1_TIME_to_tm(t, &tm)) return 0;
    return (jlong) timegm(&tm) * 1000 - raw;
}

static jstring sec_hex(JNIEnv *env, const ASN1_INTEGER *i)
{
    BIGNUM *bn = ASN1_INTEGER_to_BN(i, NULL);
    char *hex = bn ? BN_bn2hex(bn) : NULL;
    jstring r = hex ? (*env)->NewStringUTF(env, hex) : NULL;
    OPENSSL_free(hex);
    BN_free(bn);
    return r;
}

static jstring sec_oid(JNIEnv *env, const ASN1_OBJECT *o)
{
    char buf[128];
    OBJ_obj2txt(buf, sizeof(buf), o, 1);
    return (*env)->NewStringUTF(env, buf);
}

static EVP_PKEY *sec_pkey_of(sec_obj *o)
{
    sec_key *k = NULL;
    if (!o) return NULL;
    if (o->kind == SEC_KEY) k = (sec_key *) o;
    else if (o->kind == SEC_CERT) k = sec_cert_key((sec_cert *) o);
    else if (o->kind == SEC_P12) k = ((sec_p12 *) o)->key;
    return k ? k->pkey : NULL;
}

static jobjectArray sec_string_array(JNIEnv *env, jstring *v, int n)
{
    jobjectArray r = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
    int i;
    for (i = 0; r && i < n; i++) (*env)->SetObjectArrayElement(env, r, i, v[i]);
    return r;
}

/* DER or PEM */
static X509 *sec_read_cert(const unsigned char *buf, int len)
{
    const unsigned char *p = buf;
    X509 *x = d2i_X509(NULL, &p, len);
    BIO *b;
    if (x) return x;
    b = BIO_new_mem_buf(buf, len);
    x = b ? PEM_read_bio_X509(b, NULL, NULL, NULL) : NULL;
    BIO_free(b);
    return x;
}

/* ---------------------------------------------------------------- certificates */

JNIEXPORT jlong SEC_JNI(XMLSecX509Certificate, getPublicKeyNative)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; return SEC_H(sec_cert_key(CERT(h))); }
JNIEXPORT jint SEC_JNI(XMLSecX509Certificate, getKeyTypeNative)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; return sec_type_of(SEC(h)); }
JNIEXPORT void SEC_JNI(XMLSecX509Certificate, deleteX509Certificate)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; sec_free(SEC(h)); }
JNIEXPORT jlong SEC_JNI(XMLSecX509Certificate, notBeforeNative)(JNIEnv *env, jobject o, jlong h) { (void) o; return sec_millis(env, X509_get0_notBefore(CERT(h)->x)); }
JNIEXPORT jlong SEC_JNI(XMLSecX509Certificate, notAfterNative)(JNIEnv *env, jobject o, jlong h) { (void) o; return sec_millis(env, X509_get0_notAfter(CERT(h)->x)); }
JNIEXPORT jstring SEC_JNI(XMLSecX509Certificate, getSerialNoNative)(JNIEnv *env, jobject o, jlong h) { (void) o; return sec_hex(env, X509_get0_serialNumber(CERT(h)->x)); }

static jstring sec_dn_string(JNIEnv *env, X509_NAME *n)
{
    xmlChar *s = sec_dn(n);
    jstring r = nfj_jstr(env, s);
    xmlFree(s);
    return r;
}

JNIEXPORT jstring SEC_JNI(XMLSecX509Certificate, getIssuerNative)(JNIEnv *env, jobject o, jlong h) { (void) o; return sec_dn_string(env, X509_get_issuer_name(CERT(h)->x)); }
JNIEXPORT jstring SEC_JNI(XMLSecX509Certificate, getSubjectNative)(JNIEnv *env, jobject o, jlong h) { (void) o; return sec_dn_string(env, X509_get_subject_name(CERT(h)->x)); }

JNIEXPORT jstring SEC_JNI(XMLSecX509Certificate, getAliasNative)(JNIEnv *env, jobject o, jlong h)
{
    int len;
    unsigned char *a = X509_alias_get0(CERT(h)->x, &len);
    xmlChar *s;
    jstring r;
    (void) o;
    if (!a) return NULL;
    s = xmlStrndup(a, len);
    r = nfj_jstr(env, s);
    xmlFree(s);
    return r;
}

JNIEXPORT jbyteArray SEC_JNI(XMLSecX509Certificate, getEncodedNative)(JNIEnv *env, jobject o, jlong h)
{
    unsigned char *der = NULL;
    int len = i2d_X509(CERT(h)->x, &der);
    jbyteArray r = len > 0 ? nfj_bytes(env, der, len) : NULL;
    (void) o;
    OPENSSL_free(der);
    return r;
}

JNIEXPORT void SEC_JNI(XMLSecX509Certificate, verifyNative)(JNIEnv *env, jobject o, jlong h, jlong hkey)
{
    EVP_PKEY *k = sec_pkey_of(SEC(hkey));
    (void) o;
    sec_clear_error();
    if (!k || X509_verify(CERT(h)->x, k) <= 0) sec_error(env, "The certificate's signature does not verify with the key");
}

JNIEXPORT jstring SEC_JNI(XMLSecX509Certificate, getSigAlgNameNative)(JNIEnv *env, jobject o, jlong h)
{
    (void) o;
    return (*env)->NewStringUTF(env, OBJ_nid2ln(X509_get_signature_nid(CERT(h)->x)));
}

JNIEXPORT jstring SEC_JNI(XMLSecX509Certificate, getSigAlgOIDNative)(JNIEnv *env, jobject o, jlong h)
{
    const X509_ALGOR *alg;
    (void) o;
    X509_get0_signature(NULL, &alg, CERT(h)->x);
    return sec_oid(env, alg->algorithm);
}

JNIEXPORT jbyteArray SEC_JNI(XMLSecX509Certificate, getSigAlgParamsNative)(JNIEnv *env, jobject o, jlong h)
{
    const X509_ALGOR *alg;
    unsigned char *der = NULL;
    int len;
    jbyteArray r = NULL;
    (void) o;
    X509_get0_signature(NULL, &alg, CERT(h)->x);
    if (!alg->parameter || alg->parameter->type == V_ASN1_NULL) return NULL;   /* none, as the JDK's */
    len = i2d_ASN1_TYPE(alg->parameter, &der);
    if (len > 0) r = nfj_bytes(env, der, len);
    OPENSSL_free(der);
    return r;
}

static jobjectArray sec_extension_oids(JNIEnv *env, X509 *x, int critical)
{
    int i, n = X509_get_ext_count(x), k = 0;
    jstring *v;
    jobjectArray r;
    if (n <= 0) return NULL;
    v = malloc(n * sizeof(jstring));
    if (!v) return NULL;
    for (i = 0; i < n; i++) {
        X509_EXTENSION *e = X509_get_ext(x, i);
        if (!X509_EXTENSION_get_critical(e) == !critical) v[k++] = sec_oid(env, X509_EXTENSION_get_object(e));
    }
    r = sec_string_array(env, v, k);
    free(v);
    return r;
}

JNIEXPORT jobjectArray SEC_JNI(XMLSecX509Certificate, getCriticalExtensionOIDsNative)(JNIEnv *env, jobject o, jlong h) { (void) o; return sec_extension_oids(env, CERT(h)->x, 1); }
JNIEXPORT jobjectArray SEC_JNI(XMLSecX509Certificate, getNonCriticalExtensionOIDsNative)(JNIEnv *env, jobject o, jlong h) { (void) o; return sec_extension_oids(env, CERT(h)->x, 0); }

/* the DER encoded OCTET STRING holding the extension's value, as java.security.cert.X509Extension */
JNIEXPORT jbyteArray SEC_JNI(XMLSecX509Certificate, getExtensionValueNative)(JNIEnv *env, jobject o, jlong h, jstring joid)
{
    xmlChar *oid = nfj_str(env, joid);
    ASN1_OBJECT *obj = oid ? OBJ_txt2obj((const char *) oid, 1) : NULL;
    int i = obj ? X509_get_ext_by_OBJ(CERT(h)->x, obj, -1) : -1;
    unsigned char *der = NULL;
    int len;
    jbyteArray r = NULL;
    (void) o;
    if (i >= 0 && (len = i2d_ASN1_OCTET_STRING(X509_EXTENSION_get_data(X509_get_ext(CERT(h)->x, i)), &der)) > 0)
        r = nfj_bytes(env, der, len);
    OPENSSL_free(der);
    ASN1_OBJECT_free(obj);
    xmlFree(oid);
    return r;
}

JNIEXPORT jbooleanArray SEC_JNI(XMLSecX509Certificate, getKeyUsageNative)(JNIEnv *env, jobject o, jlong h)
{
    static const uint32_t bits[9] = { KU_DIGITAL_SIGNATURE, KU_NON_REPUDIATION, KU_KEY_ENCIPHERMENT,
        KU_DATA_ENCIPHERMENT, KU_KEY_AGREEMENT, KU_KEY_CERT_SIGN, KU_CRL_SIGN, KU_ENCIPHER_ONLY, KU_DECIPHER_ONLY };
    X509 *x = CERT(h)->x;
    uint32_t ku;
    jboolean v[9];
    jbooleanArray r;
    int i;
    (void) o;
    if (!(X509_get_extension_flags(x) & EXFLAG_KUSAGE)) return NULL;
    ku = X509_get_key_usage(x);
    for (i = 0; i < 9; i++) v[i] = (ku & bits[i]) ? JNI_TRUE : JNI_FALSE;
    r = (*env)->NewBooleanArray(env, 9);
    if (r) (*env)->SetBooleanArrayRegion(env, r, 0, 9, v);
    return r;
}

JNIEXPORT jobjectArray SEC_JNI(XMLSecX509Certificate, getExtendedKeyUsageNative)(JNIEnv *env, jobject o, jlong h)
{
    EXTENDED_KEY_USAGE *eku = X509_get_ext_d2i(CERT(h)->x, NID_ext_key_usage, NULL, NULL);
    int i, n;
    jstring *v;
    jobjectArray r = NULL;
    (void) o;
    if (!eku) return NULL;
    n = sk_ASN1_OBJECT_num(eku);
    v = malloc((n + 1) * sizeof(jstring));
    if (v) {
        for (i = 0; i < n; i++) v[i] = sec_oid(env, sk_ASN1_OBJECT_value(eku, i));
        r = sec_string_array(env, v, n);
        free(v);
    }
    sk_ASN1_OBJECT_pop_free(eku, ASN1_OBJECT_free);
    return r;
}

JNIEXPORT jobjectArray SEC_JNI(XMLSecX509Certificate, getCRLDistributionPointsNative)(JNIEnv *env, jobject o, jlong h)
{
    STACK_OF(DIST_POINT) *dps = X509_get_ext_d2i(CERT(h)->x, NID_crl_distribution_points, NULL, NULL);
    int i, j, k = 0, n = 0;
    jstring *v;
    jobjectArray r = NULL;
    (void) o;
    if (!dps) return NULL;
    for (i = 0; i < sk_DIST_POINT_num(dps); i++) {
        DIST_POINT *dp = sk_DIST_POINT_value(dps, i);
        if (dp->distpoint && dp->distpoint->type == 0) n += sk_GENERAL_NAME_num(dp->distpoint->name.fullname);
    }
    v = malloc((n + 1) * sizeof(jstring));
    for (i = 0; v && i < sk_DIST_POINT_num(dps); i++) {
        DIST_POINT *dp = sk_DIST_POINT_value(dps, i);
        if (!dp->distpoint || dp->distpoint->type != 0) continue;
        for (j = 0; j < sk_GENERAL_NAME_num(dp->distpoint->name.fullname); j++) {
            GENERAL_NAME *g = sk_GENERAL_NAME_value(dp->distpoint->name.fullname, j);
            if (g->type == GEN_URI) {
                xmlChar *s = xmlStrndup(ASN1_STRING_get0_data(g->d.uniformResourceIdentifier),
                                        ASN1_STRING_length(g->d.uniformResourceIdentifier));
                v[k++] = nfj_jstr(env, s);
                xmlFree(s);
            }
        }
    }
    if (v) r = sec_string_array(env, v, k);
    free(v);
    sk_DIST_POINT_pop_free(dps, DIST_POINT_free);
    return r;
}

/* ---------------------------------------------------------------- CRLs */

JNIEXPORT jlong SEC_JNI(XMLSecCryptoEngine, getCRLNative)(JNIEnv *env, jclass c, jbyteArray jcrl)
{
    int len;
    unsigned char *buf = sec_bytes(env, jcrl, &len);
    const unsigned char *p = buf;
    X509_CRL *crl = buf ? d2i_X509_CRL(NULL, &p, len) : NULL;
    sec_crl *r = NULL;
    (void) c;
    if (!crl && buf) {
        BIO *b = BIO_new_mem_buf(buf, len);
        if (b) crl = PEM_read_bio_X509_CRL(b, NULL, NULL, NULL);
        BIO_free(b);
    }
    free(buf);
    if (!crl) { nfj_throw(env, SEC_EXCEPTION, "Not a CRL"); return 0; }
    r = calloc(1, sizeof(sec_crl));
    if (!r) { X509_CRL_free(crl); return 0; }
    r->kind = SEC_CRL;
    r->crl = crl;
    return SEC_H(r);
}

JNIEXPORT void SEC_JNI(XMLSecCRL, deleteCRL)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; sec_free(SEC(h)); }
JNIEXPORT jstring SEC_JNI(XMLSecCRL, getIssuerDNNative)(JNIEnv *env, jobject o, jlong h) { (void) o; return sec_dn_string(env, X509_CRL_get_issuer(CRL(h))); }
JNIEXPORT jlong SEC_JNI(XMLSecCRL, getLastUpdateNative)(JNIEnv *env, jobject o, jlong h) { (void) o; return sec_millis(env, X509_CRL_get0_lastUpdate(CRL(h))); }
JNIEXPORT jlong SEC_JNI(XMLSecCRL, getNextUpdateNative)(JNIEnv *env, jobject o, jlong h) { (void) o; return sec_millis(env, X509_CRL_get0_nextUpdate(CRL(h))); }

JNIEXPORT jbyteArray SEC_JNI(XMLSecCRL, getCRLDataNative)(JNIEnv *env, jobject o, jlong h)
{
    unsigned char *der = NULL;
    int len = i2d_X509_CRL(CRL(h), &der);
    jbyteArray r = len > 0 ? nfj_bytes(env, der, len) : NULL;
    (void) o;
    OPENSSL_free(der);
    return r;
}

JNIEXPORT jlong SEC_JNI(XMLSecCRL, getCRLEntryNative)(JNIEnv *env, jobject o, jlong h, jstring jserial)
{
    xmlChar *s = nfj_str(env, jserial);
    BIGNUM *bn = NULL;
    ASN1_INTEGER *serial = NULL;
    X509_REVOKED *rev = NULL;
    (void) o;
    if (s && BN_hex2bn(&bn, (const char *) s) > 0 && (serial = BN_to_ASN1_INTEGER(bn, NULL)) != NULL
        && X509_CRL_get0_by_serial(CRL(h), &rev, serial) != 1)
        rev = NULL;
    ASN1_INTEGER_free(serial);
    BN_free(bn);
    xmlFree(s);
    return SEC_H(rev);
}

JNIEXPORT jlongArray SEC_JNI(XMLSecCRL, getCRLEntriesNative)(JNIEnv *env, jobject o, jlong h)
{
    STACK_OF(X509_REVOKED) *revs = X509_CRL_get_REVOKED(CRL(h));
    int i, n = revs ? sk_X509_REVOKED_num(revs) : 0;
    jlongArray r;
    (void) o;
    if (n <= 0) return NULL;
    r = (*env)->NewLongArray(env, n);
    for (i = 0; r && i < n; i++) {
        jlong v = SEC_H(sk_X509_REVOKED_value(revs, i));
        (*env)->SetLongArrayRegion(env, r, i, 1, &v);
    }
    return r;
}

JNIEXPORT jboolean SEC_JNI(XMLSecCRL, isRevokedNative)(JNIEnv *env, jobject o, jlong h, jlong hcert)
{
    X509_REVOKED *rev;
    (void) env; (void) o;
    return X509_CRL_get0_by_cert(CRL(h), &rev, CERT(hcert)->x) == 1;
}

JNIEXPORT void SEC_JNI(XMLSecCRL, verifyNative)(JNIEnv *env, jobject o, jlong h, jlong hkey)
{
    EVP_PKEY *k = sec_pkey_of(SEC(hkey));
    (void) o;
    sec_clear_error();
    if (!k || X509_CRL_verify(CRL(h), k) <= 0) sec_error(env, "The CRL's signature does not verify with the key");
}

JNIEXPORT jstring SEC_JNI(XMLSecCRLEntry, getSerialNumberNative)(JNIEnv *env, jobject o, jlong h)
{
    (void) o;
    return sec_hex(env, X509_REVOKED_get0_serialNumber((X509_REVOKED *) (intptr_t) h));
}

JNIEXPORT jlong SEC_JNI(XMLSecCRLEntry, getRevocationDateNative)(JNIEnv *env, jobject o, jlong h)
{
    (void) o;
    return sec_millis(env, X509_REVOKED_get0_revocationDate((X509_REVOKED *) (intptr_t) h));
}

/* ---------------------------------------------------------------- validation */

JNIEXPORT jlong SEC_JNI(XMLSecCryptoEngine, getX509ValidatorNative)(JNIEnv *env, jclass c, jlong h)
{
    sec_p12 *p = (sec_p12 *) SEC(h);
    sec_validator *v;
    int i;
    (void) c;
    if (!p || p->kind != SEC_P12) { nfj_throw(env, SEC_EXCEPTION, "No PKCS#12 store"); return 0; }
    v = calloc(1, sizeof(sec_validator));
    if (!v) return 0;
    v->kind = SEC_VALIDATOR;
    v->store = X509_STORE_new();
    v->chain = X509_chain_up_ref(p->ca);
    for (i = 0; i < sk_X509_num(p->ca); i++) X509_STORE_add_cert(v->store, sk_X509_value(p->ca, i));
    return SEC_H(v);
}

JNIEXPORT void SEC_JNI(XMLSecX509Validator, deleteX509ValidatorNative)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; sec_free(SEC(h)); }
JNIEXPORT void SEC_JNI(XMLSecX509Extension, deleteX509ExtensionNative)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; sec_free(SEC(h)); }

/* options: X509_V_FLAG_* bits; time: seconds since the epoch, 0 = now */
JNIEXPORT void SEC_JNI(XMLSecX509Validator, verifyNative)(JNIEnv *env, jobject o, jlong h, jbyteArray jcert, jlong t, jint options)
{
    sec_validator *v = (sec_validator *) SEC(h);
    int len;
    unsigned char *buf = sec_bytes(env, jcert, &len);
    X509 *x = buf ? sec_read_cert(buf, len) : NULL;
    X509_STORE_CTX *ctx;
    (void) o;
    free(buf);
    if (!x) { nfj_throw(env, SEC_EXCEPTION, "Not an X.509 certificate"); return; }
    ctx = X509_STORE_CTX_new();
    if (ctx && X509_STORE_CTX_init(ctx, v->store, x, v->chain)) {
        if (t) X509_STORE_CTX_set_time(ctx, 0, (time_t) t);
        if (options) X509_STORE_CTX_set_flags(ctx, (unsigned long) options);
        if (X509_verify_cert(ctx) <= 0) {
            int err = X509_STORE_CTX_get_error(ctx), depth = X509_STORE_CTX_get_error_depth(ctx);
            X509 *bad = X509_STORE_CTX_get_current_cert(ctx);
            jclass c = (*env)->FindClass(env, INVALID_CERT_EXCEPTION);
            jmethodID m = c ? (*env)->GetMethodID(env, c, "<init>", "(Ljava/lang/String;Ljava/lang/String;IJ)V") : NULL;
            xmlChar *dn;
            jobject e;
            if (!bad) bad = x;
            X509_up_ref(bad);
            dn = sec_dn(X509_get_subject_name(bad));
            if (m) {
                e = (*env)->NewObject(env, c, m, (*env)->NewStringUTF(env, X509_verify_cert_error_string(err)),
                                      nfj_jstr(env, dn), (jint) depth, SEC_H(sec_cert_new(bad)));
                if (e) (*env)->Throw(env, (jthrowable) e);
            }
            xmlFree(dn);
        }
    }
    X509_STORE_CTX_free(ctx);
    X509_free(x);
}
