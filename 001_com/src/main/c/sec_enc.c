/*
 * xmlForJava: XML encryption on xmlsec: keys (XMLSecKeyEncryptor, XMLSecEncKeyInfo: a symmetric key put into
 * an <xenc:EncryptedKey> template with the recipient's key) and data (XMLSecDataEncryptor: an element, its
 * content or a string put into an <xenc:EncryptedData>). Algorithm ids of XMLSecDataEncryptor:
 * 0 AES-128-CBC, 1 AES-192-CBC, 2 AES-256-CBC, 3 triple DES CBC.
 * The <ds:KeyInfo> is written from its descriptor after encrypting.
 * Decrypting "with key resolution" takes the data key from the EncryptedData's KeyInfo (an EncryptedKey,
 * opened with the given key); the plain variants decrypt with the given key.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "sec_xmlsec.h"

static xmlSecTransformId sec_data_alg(int id)
{
    switch (id) {
    case 0: return xmlSecTransformAes128CbcId;
    case 1: return xmlSecTransformAes192CbcId;
    case 2: return xmlSecTransformAes256CbcId;
    case 3: return xmlSecTransformDes3CbcId;
    default: return xmlSecTransformIdUnknown;
    }
}

static int sec_is_enc(xmlNodePtr n, const xmlChar *name)
{
    return n && n->type == XML_ELEMENT_NODE && xmlSecCheckNodeName(n, name, xmlSecEncNs);
}

static xmlChar *sec_enc_alg(xmlNodePtr n)
{
    xmlNodePtr m = xmlSecFindChild(n, xmlSecNodeEncryptionMethod, xmlSecEncNs);
    return m ? xmlGetProp(m, xmlSecAttrAlgorithm) : NULL;
}

static sec_key *sec_symmetric(JNIEnv *env, sec_obj *o)
{
    if (o && o->kind == SEC_KEY && ((sec_key *) o)->raw) return (sec_key *) o;
    nfj_throw(env, SEC_EXCEPTION, "A symmetric key is needed");
    return NULL;
}

static int sec_add_keyinfo(xmlNodePtr enc, sec_ki *tag)
{
    xmlNodePtr ki;
    if (!tag) return 0;
    ki = xmlSecTmplEncDataEnsureKeyInfo(enc, tag->str && tag->str[0] ? tag->str : NULL);
    return ki ? sec_write_keyinfo(ki, tag) : -1;
}

/* ---------------------------------------------------------------- keys */

/* fills the EncryptedKey template tmpl with key, encrypted with by */
static int sec_encrypt_key(JNIEnv *env, xmlNodePtr tmpl, sec_obj *key, sec_obj *by, sec_ki *tag)
{
    sec_key *k = sec_symmetric(env, key);
    xmlChar *alg;
    xmlSecEncCtxPtr ctx;
    int r = -1;
    if (!k) return -1;
    sec_clear_error();
    alg = sec_enc_alg(tmpl);
    if ((ctx = xmlSecEncCtxCreate(NULL)) != NULL) {
        ctx->mode = xmlEncCtxModeEncryptedKey;
        ctx->encKey = sec_xmlsec_key(by, sec_symmetric_id(alg));
        if (ctx->encKey) r = xmlSecEncCtxBinaryEncrypt(ctx, tmpl, k->raw, (xmlSecSize) k->rawlen);
        xmlSecEncCtxDestroy(ctx);
    }
    xmlFree(alg);
    if (r >= 0) r = sec_add_keyinfo(tmpl, tag);
    if (r < 0) sec_error(env, "Cannot encrypt the key");
    return r;
}

JNIEXPORT jlong SEC_JNI(XMLSecKeyEncryptor, getNativeKeyEncryptor)(JNIEnv *env, jclass c, jint node)
{
    sec_ctx *x;
    (void) c;
    if (!sec_is_enc(nfj_node(node), xmlSecNodeEncryptedKey)) {
        nfj_throw(env, SEC_EXCEPTION, "Not an <xenc:EncryptedKey> template");
        return 0;
    }
    x = calloc(1, sizeof(sec_ctx));
    if (!x) return 0;
    x->kind = SEC_KEYENC;
    x->node = node;
    return SEC_H(x);
}

JNIEXPORT void SEC_JNI(XMLSecKeyEncryptor, deleteKeyEncryptor)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; sec_free(SEC(h)); }
JNIEXPORT jint SEC_JNI(XMLSecKeyEncryptor, getKeyTypeNative)(JNIEnv *env, jclass c, jlong h) { (void) env; (void) c; return sec_type_of(SEC(h)); }

JNIEXPORT jint SEC_JNI(XMLSecKeyEncryptor, encryptNative)(JNIEnv *env, jobject o, jlong h, jobject key, jobject by, jobject tag)
{
    xmlNodePtr tmpl = nfj_node(((sec_ctx *) SEC(h))->node);
    (void) o;
    if (!tmpl) { nfj_throw(env, SEC_EXCEPTION, "The EncryptedKey template is gone"); return 0; }
    if (sec_encrypt_key(env, tmpl, SEC(sec_handle_of(env, key)), SEC(sec_handle_of(env, by)),
                        (sec_ki *) SEC(sec_handle_of(env, tag))) < 0) return 0;
    return nfj_handle(tmpl);
}

JNIEXPORT jlong SEC_JNI(XMLSecKeyEncryptor, decryptNative)(JNIEnv *env, jclass c, jint node, jlong hkey, jobject key)
{
    xmlNodePtr n = nfj_node(node);
    xmlChar *alg;
    xmlSecEncCtxPtr ctx;
    xmlSecBufferPtr buf = NULL;
    sec_key *k = NULL;
    (void) c; (void) key;
    if (!sec_is_enc(n, xmlSecNodeEncryptedKey) && !sec_is_enc(n, xmlSecNodeEncryptedData)) {
        nfj_throw(env, SEC_EXCEPTION, "Not an <xenc:EncryptedKey> element");
        return 0;
    }
    sec_clear_error();
    alg = sec_enc_alg(n);
    if ((ctx = xmlSecEncCtxCreate(NULL)) != NULL) {
        if (sec_is_enc(n, xmlSecNodeEncryptedKey)) ctx->mode = xmlEncCtxModeEncryptedKey;
        ctx->encKey = sec_xmlsec_key(SEC(hkey), sec_symmetric_id(alg));
        if (ctx->encKey) buf = xmlSecEncCtxDecryptToBuffer(ctx, n);
        if (buf && (k = sec_key_new(SEC_KEY_SYMMETRIC, NULL)) != NULL && (k->raw = malloc(xmlSecBufferGetSize(buf) + 1))) {
            k->rawlen = (int) xmlSecBufferGetSize(buf);
            memcpy(k->raw, xmlSecBufferGetData(buf), k->rawlen);
        }
        xmlSecEncCtxDestroy(ctx);
    }
    xmlFree(alg);
    if (!k || !k->raw) { sec_free((sec_obj *) k); k = NULL; sec_error(env, "Cannot decrypt the key"); }
    return SEC_H(k);
}

JNIEXPORT jlong SEC_JNI(XMLSecEncKeyInfo, getEncryptedKeyInfoNative)(JNIEnv *env, jclass c, jlong encryptor, jlong key, jlong by, jlong tag)
{
    xmlDocPtr d;
    sec_ki *t;
    (void) c;
    if (!encryptor || !(d = sec_copy_node(((sec_ctx *) SEC(encryptor))->node))) {
        nfj_throw(env, SEC_EXCEPTION, "No EncryptedKey template");
        return 0;
    }
    if (sec_encrypt_key(env, xmlDocGetRootElement(d), SEC(key), SEC(by), (sec_ki *) SEC(tag)) < 0) {
        xmlFreeDoc(d);
        return 0;
    }
    t = sec_ki_new(SEC_TAG_CUSTOM, NULL);     /* written into a KeyInfo like custom content */
    if (t) t->doc = d; else xmlFreeDoc(d);
    return SEC_H(t);
}

JNIEXPORT jint SEC_JNI(XMLSecEncKeyInfo, getKeyInfoTagTypeNative)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; return ((sec_ki *) SEC(h))->tag; }
JNIEXPORT void SEC_JNI(XMLSecEncKeyInfo, deleteEncKeyInfo)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; sec_free(SEC(h)); }

/* ---------------------------------------------------------------- data */

JNIEXPORT jlong SEC_JNI(XMLSecDataEncryptor, getNativeDataEncryptor)(JNIEnv *env, jclass c, jint alg)
{
    sec_ctx *x;
    (void) c;
    if (sec_data_alg(alg) == xmlSecTransformIdUnknown) { nfj_throw(env, SEC_EXCEPTION, "Unknown encryption algorithm id"); return 0; }
    x = calloc(1, sizeof(sec_ctx));
    if (!x) return 0;
    x->kind = SEC_DATAENC;
    x->alg = alg;
    return SEC_H(x);
}

JNIEXPORT void SEC_JNI(XMLSecDataEncryptor, deleteDataEncryptor)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; sec_free(SEC(h)); }

static xmlSecEncCtxPtr sec_data_ctx(sec_key *k, int alg)
{
    xmlSecEncCtxPtr ctx = xmlSecEncCtxCreate(NULL);
    if (!ctx) return NULL;
    ctx->encKey = sec_xmlsec_key((sec_obj *) k, alg == 3 ? xmlSecKeyDataDesId : xmlSecKeyDataAesId);
    if (!ctx->encKey) { xmlSecEncCtxDestroy(ctx); return NULL; }
    return ctx;
}

JNIEXPORT jint SEC_JNI(XMLSecDataEncryptor, encryptNative)(JNIEnv *env, jobject o, jlong h, jint node, jobject key, jobject tag, jboolean content)
{
    sec_ctx *x = (sec_ctx *) SEC(h);
    xmlNodePtr n = nfj_node(node), tmpl;
    sec_key *k = sec_symmetric(env, SEC(sec_handle_of(env, key)));
    sec_ki *t = (sec_ki *) SEC(sec_handle_of(env, tag));
    xmlSecEncCtxPtr ctx;
    sec_attachment a;
    int r = -1;
    (void) o;
    if (!k) return 0;
    if (!n || n->type != XML_ELEMENT_NODE || !nfj_doc_of(n)) { nfj_throw(env, SEC_EXCEPTION, "No element to encrypt"); return 0; }
    sec_clear_error();
    tmpl = xmlSecTmplEncDataCreate(n->doc, sec_data_alg(x->alg), NULL, content ? xmlSecTypeEncContent : xmlSecTypeEncElement, NULL, NULL);
    if (tmpl && xmlSecTmplEncDataEnsureCipherValue(tmpl) && (ctx = sec_data_ctx(k, x->alg)) != NULL) {
        sec_attach(n, &a);
        r = xmlSecEncCtxXmlEncrypt(ctx, tmpl, n);
        sec_detach(&a);
        xmlSecEncCtxDestroy(ctx);
    }
    if (r >= 0) r = sec_add_keyinfo(tmpl, t);
    if (r < 0) {
        if (tmpl && !tmpl->parent && !nfj_root_find(nfj_doc_of(n), tmpl)) xmlFreeNode(tmpl);
        sec_error(env, "Cannot encrypt the element");
        return 0;
    }
    return nfj_handle(tmpl);
}

JNIEXPORT jint SEC_JNI(XMLSecDataEncryptor, encryptDataNative)(JNIEnv *env, jobject o, jlong h, jstring jdata, jint size, jobject key, jobject tag)
{
    sec_ctx *x = (sec_ctx *) SEC(h);
    sec_key *k = sec_symmetric(env, SEC(sec_handle_of(env, key)));
    sec_ki *t = (sec_ki *) SEC(sec_handle_of(env, tag));
    xmlChar *data;
    nfj_doc *d;
    xmlNodePtr tmpl;
    xmlSecEncCtxPtr ctx;
    int r = -1;
    (void) o; (void) size;
    if (!k) return 0;
    sec_clear_error();
    data = nfj_str(env, jdata);
    d = nfj_doc_new();
    tmpl = d ? xmlSecTmplEncDataCreate(d->owner, sec_data_alg(x->alg), NULL, NULL, NULL, NULL) : NULL;
    if (data && tmpl && xmlSecTmplEncDataEnsureCipherValue(tmpl) && (ctx = sec_data_ctx(k, x->alg)) != NULL) {
        r = xmlSecEncCtxBinaryEncrypt(ctx, tmpl, data, (xmlSecSize) xmlStrlen(data));
        xmlSecEncCtxDestroy(ctx);
    }
    xmlFree(data);
    if (r >= 0) r = sec_add_keyinfo(tmpl, t);
    if (r < 0) {
        if (tmpl) xmlFreeNode(tmpl);
        sec_error(env, "Cannot encrypt the data");
    } else
        nfj_root_add(d, tmpl);
    /* a new document, held by its tree only */
    if (d) {
        nfj_global_lock();
        d->refcount = 0;
        nfj_global_unlock();
        nfj_doc_free_if_unused(d);
    }
    return r < 0 ? 0 : nfj_handle(tmpl);
}

/* decrypts the EncryptedData n into its place (text == NULL) or into *text; returns the decrypted node (the
 * element, or for content the element that holds it), 1 for text */
static jint sec_decrypt(JNIEnv *env, xmlNodePtr n, jlong hkey, int resolve, int deleteEnc, xmlChar **text)
{
    xmlChar *alg, *type;
    xmlSecKeysMngrPtr mngr = NULL;
    xmlSecEncCtxPtr ctx = NULL;
    xmlSecKeyPtr key;
    xmlSecBufferPtr buf;
    xmlNodePtr parent, prev, result = NULL;
    sec_attachment a;
    int r = -1;
    if (!sec_is_enc(n, xmlSecNodeEncryptedData) || !nfj_doc_of(n)) {
        nfj_throw(env, SEC_EXCEPTION, "Not an <xenc:EncryptedData> element");
        return 0;
    }
    sec_clear_error();
    alg = sec_enc_alg(n);
    key = sec_xmlsec_key(SEC(hkey), sec_symmetric_id(alg));
    xmlFree(alg);
    if (!key) { nfj_throw(env, SEC_EXCEPTION, "No key to decrypt with"); return 0; }
    if (resolve) {
        /* the key opens the EncryptedKey found in the KeyInfo */
        mngr = xmlSecKeysMngrCreate();
        if (mngr && (xmlSecCryptoAppDefaultKeysMngrInit(mngr) < 0 || xmlSecCryptoAppDefaultKeysMngrAdoptKey(mngr, key) < 0)) {
            xmlSecKeysMngrDestroy(mngr);
            mngr = NULL;
        }
        if (mngr) ctx = xmlSecEncCtxCreate(mngr); else xmlSecKeyDestroy(key);
    } else if ((ctx = xmlSecEncCtxCreate(NULL)) != NULL)
        ctx->encKey = key;
    else
        xmlSecKeyDestroy(key);
    if (ctx && text) {
        buf = xmlSecEncCtxDecryptToBuffer(ctx, n);
        if (buf) {
            *text = xmlStrndup(xmlSecBufferGetData(buf), (int) xmlSecBufferGetSize(buf));
            r = 1;
        }
    } else if (ctx) {
        type = xmlGetProp(n, xmlSecAttrType);
        if (!deleteEnc) ctx->flags |= XMLSEC_ENC_RETURN_REPLACED_NODE;
        sec_attach(n, &a);
        parent = n->parent;
        prev = n->prev;
        r = xmlSecEncCtxDecrypt(ctx, n);
        if (r >= 0) {
            if (xmlStrEqual(type, xmlSecTypeEncContent) && parent->type == XML_ELEMENT_NODE) result = parent;
            else result = prev ? prev->next : parent->children;
        }
        sec_detach(&a);
        if (r >= 0 && ctx->replacedNodeList) {
            /* the EncryptedData kept: a tree of its own */
            xmlNodePtr c = ctx->replacedNodeList;
            ctx->replacedNodeList = NULL;
            c->parent = NULL;
            c->prev = c->next = NULL;
            nfj_root_add(a.doc, c);
        }
        xmlFree(type);
        r = r >= 0 ? nfj_handle(result) : -1;
    }
    if (ctx) xmlSecEncCtxDestroy(ctx);
    if (mngr) xmlSecKeysMngrDestroy(mngr);
    if (r < 0) { sec_error(env, "Cannot decrypt the data"); return 0; }
    return r;
}

static jstring sec_decrypt_text(JNIEnv *env, jint node, jlong hkey, int resolve)
{
    xmlChar *text = NULL;
    jstring r = NULL;
    if (sec_decrypt(env, nfj_node(node), hkey, resolve, 1, &text) > 0) r = nfj_jstr(env, text);
    xmlFree(text);
    return r;
}

JNIEXPORT jint SEC_JNI(XMLSecDataEncryptor, decryptNative)(JNIEnv *env, jclass c, jint node, jlong hkey, jboolean del, jobject key) { (void) c; (void) key; return sec_decrypt(env, nfj_node(node), hkey, 0, del, NULL); }
JNIEXPORT jint SEC_JNI(XMLSecDataEncryptor, decryptWithKeyResolutionNative)(JNIEnv *env, jclass c, jint node, jlong hkey, jboolean del, jobject key) { (void) c; (void) key; return sec_decrypt(env, nfj_node(node), hkey, 1, del, NULL); }
JNIEXPORT jstring SEC_JNI(XMLSecDataEncryptor, decryptDataNative)(JNIEnv *env, jclass c, jint node, jlong hkey, jobject key) { (void) c; (void) key; return sec_decrypt_text(env, node, hkey, 0); }
JNIEXPORT jstring SEC_JNI(XMLSecDataEncryptor, decryptDataWithKeyResolutonNative)(JNIEnv *env, jclass c, jint node, jlong hkey, jobject key) { (void) c; (void) key; return sec_decrypt_text(env, node, hkey, 1); }

/* content: the EncryptedData as XML text, or (cipherExtract) only the base64 cipher value, to be decrypted
 * with algorithm algId as element (encContents 0) or content (1); the result is a tree of a new document */
JNIEXPORT jint SEC_JNI(XMLSecDataEncryptor, decryptWithContextNative)(JNIEnv *env, jclass c, jstring jcontent, jint algId, jint encContents, jlong hkey, jboolean del, jboolean cipherExtract, jobject key)
{
    xmlChar *content = nfj_str(env, jcontent);
    nfj_doc *d = content ? nfj_doc_new() : NULL;
    xmlNodePtr n = NULL, v;
    xmlDocPtr parsed;
    jint r = 0;
    (void) c; (void) key;
    if (d && cipherExtract) {
        if (sec_data_alg(algId) != xmlSecTransformIdUnknown
            && (n = xmlSecTmplEncDataCreate(d->owner, sec_data_alg(algId), NULL,
                                            encContents ? xmlSecTypeEncContent : xmlSecTypeEncElement, NULL, NULL)) != NULL
            && (v = xmlSecTmplEncDataEnsureCipherValue(n)) != NULL)
            xmlNodeAddContent(v, content);
    } else if (d && (parsed = xmlReadMemory((const char *) content, xmlStrlen(content), NULL, "UTF-8", XML_PARSE_NONET)) != NULL) {
        n = xmlDocCopyNode(xmlDocGetRootElement(parsed), d->owner, 1);
        xmlFreeDoc(parsed);
    }
    if (n) {
        nfj_root_add(d, n);
        r = sec_decrypt(env, n, hkey, 0, del, NULL);
        if (!r && nfj_root_find(d, n)) xmlFreeNode(n);
    } else if (d)
        nfj_throw(env, SEC_EXCEPTION, "Not an EncryptedData or cipher value");
    if (d) {
        nfj_global_lock();
        d->refcount = 0;
        nfj_global_unlock();
        nfj_doc_free_if_unused(d);
    }
    xmlFree(content);
    return r;
}
