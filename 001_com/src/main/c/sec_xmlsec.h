/*
 * xmlForJava: the XML security parts (sec_*.c, com.valmeren.xml.security) on xmlsec1 with the OpenSSL
 * engine, and OpenSSL.
 *
 * Every security handle (Java long) is a pointer to one of the structs below; each starts with its kind, so
 * the natives that take "a key" (a key, a certificate, a PKCS#12 store) tell them apart. Objects handed out as
 * parts of another (a store's private key and certificate, a certificate's public key, a CRL's entries) belong
 * to that object; everything else is freed by its own Java wrapper.
 * KeyInfo descriptors (sec_ki) only record what a <ds:KeyInfo> shall hold; the element is written when a
 * signature or encryption is made (sec_write_keyinfo), from the values the descriptors name.
 * xmlsec works on node->doc: a NOM tree is attached to its owner document for the time of an operation
 * (sec_attach/sec_detach), ID attributes (Id, ID, id) are registered for "#id" references.
 */
#ifndef SEC_XMLSEC_H
#define SEC_XMLSEC_H

#include <stdint.h>
#include <openssl/evp.h>
#include <openssl/x509.h>
#include <openssl/x509v3.h>
#include <openssl/pkcs12.h>
#include <xmlsec/xmlsec.h>
#include <xmlsec/keys.h>
#include <xmlsec/keysmngr.h>
#include <xmlsec/transforms.h>
#include <xmlsec/templates.h>
#include <xmlsec/xmldsig.h>
#include <xmlsec/xmlenc.h>
#include <xmlsec/xmltree.h>
#include <xmlsec/base64.h>
#include <xmlsec/errors.h>
#include <xmlsec/crypto.h>
#include "xmlForJava.h"

#define SEC_EXCEPTION "com/valmeren/xml/security/XMLSecException"
#define SEC_JNI(cls, name) JNICALL Java_com_valmeren_xml_security_##cls##_##name
#define SEC(h) ((sec_obj *) (intptr_t) (h))
#define SEC_H(p) ((jlong) (intptr_t) (p))

/* XMLSecKey key types */
#define SEC_KEY_DSA_PUBLIC 1
#define SEC_KEY_DSA_PRIVATE 2
#define SEC_KEY_DSA_PAIR 3
#define SEC_KEY_RSA_PUBLIC 4
#define SEC_KEY_RSA_PRIVATE 5
#define SEC_KEY_RSA_PAIR 6
#define SEC_KEY_HMAC 7
#define SEC_KEY_SYMMETRIC 8

/* XMLSecKeyInfo tag codes (001_com's numbering) */
#define SEC_TAG_KEYINFO 15
#define SEC_TAG_KEYNAME 16
#define SEC_TAG_KEYVALUE 17
#define SEC_TAG_RETRIEVALMETHOD 18
#define SEC_TAG_X509DATA 19
#define SEC_TAG_X509ISSUERSERIAL 35
#define SEC_TAG_X509SKI 38
#define SEC_TAG_X509SUBJECTNAME 39
#define SEC_TAG_X509CERTIFICATE 40
#define SEC_TAG_X509CRL 41
#define SEC_TAG_CUSTOM 42

enum { SEC_KEY = 0x5EC1, SEC_CERT, SEC_P12, SEC_CRL, SEC_STORE, SEC_VALIDATOR, SEC_KI, SEC_DATAOBJ, SEC_SIGCTX,
       SEC_KEYENC, SEC_DATAENC };

typedef struct { int kind; } sec_obj;

typedef struct sec_key {
    int kind;
    int type;                      /* XMLSecKey type */
    EVP_PKEY *pkey;                /* RSA/DSA keys */
    unsigned char *raw;            /* symmetric keys */
    int rawlen;
} sec_key;

typedef struct sec_cert {
    int kind;
    X509 *x;
    sec_key *pub;                  /* public key, made on first use */
} sec_cert;

typedef struct sec_p12 {
    int kind;
    sec_key *key;                  /* private key */
    sec_cert *cert;                /* the key's certificate */
    STACK_OF(X509) *ca;            /* CA certificates */
} sec_p12;

typedef struct sec_crl {
    int kind;
    X509_CRL *crl;
} sec_crl;

typedef struct sec_ki {
    int kind;
    int tag;                       /* XMLSecKeyInfo tag code */
    xmlChar *str;                  /* Id, key name, URI, subject name, issuer name */
    xmlChar *serial;               /* X509SerialNumber */
    unsigned char *bytes;          /* SKI */
    int nbytes;
    sec_obj *ref;                  /* KeyValue: key; X509Certificate: certificate; X509CRL: CRL */
    xmlDocPtr doc;                 /* custom content, EncryptedKey: a private copy (the root element) */
    sec_obj **kids;                /* KeyInfo, X509Data: content (descriptors, certificates, CRLs; the Java objects keep them alive) */
    int nkids;
} sec_ki;

typedef struct sec_dataobj {
    int kind;
    xmlChar *text;                 /* text content, or NULL */
    xmlDocPtr doc;                 /* copy of a node, or NULL */
    xmlChar *type, *mime, *encoding;
    struct sec_dataobj *next;
} sec_dataobj;

typedef struct sec_store {
    int kind;
    EVP_PKEY *pkey;                /* private key of certs[0], or NULL */
    STACK_OF(X509) *certs;
    int next;                      /* getNextCertificate */
} sec_store;

typedef struct sec_validator {
    int kind;
    X509_STORE *store;             /* trusted certificates */
    STACK_OF(X509) *chain;         /* the same, offered as intermediates */
} sec_validator;

typedef struct sec_ctx {
    int kind;
    jint node;                     /* signature: message root; key encryptor: EncryptedKey template */
    int alg;                       /* data encryptor: algorithm id */
} sec_ctx;

/* sec_keys.c */
void nfj_sec_init(void);
void sec_error(JNIEnv *env, const char *dflt);           /* XMLSecException with xmlsec's last message */
void sec_clear_error(void);
sec_key *sec_key_new(int type, EVP_PKEY *pkey);          /* takes pkey */
sec_cert *sec_cert_new(X509 *x);                         /* takes x */
sec_key *sec_cert_key(sec_cert *c);
void sec_free(sec_obj *o);
int sec_type_of(sec_obj *o);
jlong sec_handle_of(JNIEnv *env, jobject o);             /* getNativeHandle() of a Java security object */
xmlSecKeyPtr sec_xmlsec_key(sec_obj *o, xmlSecKeyDataId symmetric);   /* a key for xmlsec, NULL if none */
xmlSecKeyDataId sec_symmetric_id(const xmlChar *algorithm);          /* key data for an algorithm URI */
xmlChar *sec_dn(X509_NAME *n);                           /* DN string (RFC 2253), xmlFree */
unsigned char *sec_bytes(JNIEnv *env, jbyteArray a, int *len);   /* malloc'ed copy */

/* sec_keyinfo.c */
sec_ki *sec_ki_new(int tag, const xmlChar *str);
xmlDocPtr sec_copy_node(jint node);                      /* private copy of an element, the root of its document */
int sec_write_keyinfo(xmlNodePtr keyInfo, sec_ki *tag);
xmlNodePtr sec_copy_into(xmlDocPtr from, xmlNodePtr parent);   /* copies a private copy's root under parent */

/* attaching a NOM tree to its owner document for xmlsec */
typedef struct { xmlDocPtr owner; nfj_doc *doc; xmlNodePtr root; } sec_attachment;
int sec_attach(xmlNodePtr n, sec_attachment *a);
void sec_detach(sec_attachment *a);

#endif
