/*
 * xmlForJava: XML signatures (XMLSecSignature) on xmlsec.
 * sign: an enveloped <ds:Signature> (exclusive C14N; RSA-SHA256, DSA-SHA1 or HMAC-SHA256 after the key;
 * SHA-256 digests) becomes the last child of the message element and references it ("#Id" when the element
 * has an Id attribute, else URI="", the whole tree), the security token named (a string: an Id, an int: an
 * element with an Id attribute) and each <ds:Object> made from the data objects. The <ds:KeyInfo> is written
 * from its descriptor after signing (it is not signed).
 * verify: with the given key; with none, the key is read from the signature's <ds:KeyInfo> (a key value or
 * a certificate, which is not checked against trusted certificates: that is XMLSecX509Validator's job).
 * A signature that does not match gives false; one that cannot be processed gives an XMLSecException.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "sec_xmlsec.h"

static int sec_object_count = 0;

static xmlChar *sec_id_of(xmlNodePtr n)
{
    xmlChar *id = xmlGetProp(n, BAD_CAST "Id");
    if (!id) id = xmlGetProp(n, BAD_CAST "ID");
    if (!id) id = xmlGetProp(n, BAD_CAST "id");
    return id;
}

static xmlChar *sec_ref_uri(const xmlChar *id)
{
    return id && id[0] ? xmlStrncatNew(BAD_CAST "#", id, -1) : xmlStrdup(BAD_CAST "");
}

static int sec_add_objects(xmlNodePtr sig, sec_dataobj *d)
{
    char id[40];
    xmlNodePtr obj;
    xmlChar *uri;
    for (; d; d = d->next) {
        snprintf(id, sizeof(id), "xmlsec-object-%d", __sync_add_and_fetch(&sec_object_count, 1));
        obj = xmlSecTmplSignatureAddObject(sig, BAD_CAST id, d->mime, d->encoding);
        if (!obj) return -1;
        if (d->text) xmlNodeAddContent(obj, d->text);
        else if (!sec_copy_into(d->doc, obj)) return -1;
        uri = sec_ref_uri(BAD_CAST id);
        obj = xmlSecTmplSignatureAddReference(sig, xmlSecTransformSha256Id, NULL, uri, d->type);
        xmlFree(uri);
        if (!obj) return -1;
    }
    return 0;
}

static jint sec_sign(JNIEnv *env, jint messageRoot, jobject jkey, jobject jtag, jobject jobjects, const xmlChar *token)
{
    xmlNodePtr msg = nfj_node(messageRoot), sig, ref, ki;
    sec_obj *key = SEC(sec_handle_of(env, jkey));
    sec_ki *tag = (sec_ki *) SEC(sec_handle_of(env, jtag));
    sec_dataobj *objects = (sec_dataobj *) SEC(sec_handle_of(env, jobjects));
    xmlSecTransformId method;
    xmlSecDSigCtxPtr ctx;
    sec_attachment a;
    xmlChar *id, *uri;
    int ok;
    if ((*env)->ExceptionCheck(env)) return 0;
    if (!msg || msg->type != XML_ELEMENT_NODE) { nfj_throw(env, SEC_EXCEPTION, "No message element to sign"); return 0; }
    switch (sec_type_of(key)) {
    case SEC_KEY_RSA_PRIVATE: case SEC_KEY_RSA_PAIR: method = xmlSecTransformRsaSha256Id; break;
    case SEC_KEY_DSA_PRIVATE: case SEC_KEY_DSA_PAIR: method = xmlSecTransformDsaSha1Id; break;
    case SEC_KEY_HMAC: case SEC_KEY_SYMMETRIC: method = xmlSecTransformHmacSha256Id; break;
    default: nfj_throw(env, SEC_EXCEPTION, "The key cannot sign"); return 0;
    }
    sec_clear_error();
    sig = xmlSecTmplSignatureCreateNsPref(msg->doc, xmlSecTransformExclC14NId, method, NULL, BAD_CAST "ds");
    if (!sig) { sec_error(env, "Cannot sign the message"); return 0; }
    xmlAddChild(msg, sig);
    id = sec_id_of(msg);
    uri = sec_ref_uri(id);
    ref = xmlSecTmplSignatureAddReference(sig, xmlSecTransformSha256Id, NULL, uri, NULL);
    ok = ref && xmlSecTmplReferenceAddTransform(ref, xmlSecTransformEnvelopedId) != NULL;
    xmlFree(uri);
    xmlFree(id);
    if (ok && token && token[0]) {
        uri = sec_ref_uri(token);
        ok = xmlSecTmplSignatureAddReference(sig, xmlSecTransformSha256Id, NULL, uri, NULL) != NULL;
        xmlFree(uri);
    }
    if (ok) ok = sec_add_objects(sig, objects) >= 0;
    if (ok && (ctx = xmlSecDSigCtxCreate(NULL)) != NULL) {
        ctx->signKey = sec_xmlsec_key(key, xmlSecKeyDataHmacId);
        sec_attach(msg, &a);
        ok = ctx->signKey && xmlSecDSigCtxSign(ctx, sig) >= 0;
        sec_detach(&a);
        xmlSecDSigCtxDestroy(ctx);
    } else
        ok = 0;
    if (ok && tag) {
        ki = xmlSecTmplSignatureEnsureKeyInfo(sig, tag->str && tag->str[0] ? tag->str : NULL);
        ok = ki && sec_write_keyinfo(ki, tag) >= 0;
    }
    if (!ok) {
        xmlUnlinkNode(sig);
        xmlFreeNode(sig);
        sec_error(env, "Cannot sign the message");
        return 0;
    }
    return nfj_handle(sig);
}

static jboolean sec_verify(JNIEnv *env, jint signature, jlong hkey)
{
    xmlNodePtr sig = nfj_node(signature);
    xmlSecKeysMngrPtr mngr = NULL;
    xmlSecDSigCtxPtr ctx;
    sec_attachment a;
    int r;
    if (!sig || !xmlSecCheckNodeName(sig, xmlSecNodeSignature, xmlSecDSigNs)) {
        nfj_throw(env, SEC_EXCEPTION, "Not a <ds:Signature> element");
        return JNI_FALSE;
    }
    sec_clear_error();
    if (!hkey && (mngr = xmlSecKeysMngrCreate()) != NULL && xmlSecCryptoAppDefaultKeysMngrInit(mngr) < 0) {
        xmlSecKeysMngrDestroy(mngr);
        mngr = NULL;
    }
    ctx = xmlSecDSigCtxCreate(mngr);
    if (!ctx) { if (mngr) xmlSecKeysMngrDestroy(mngr); sec_error(env, "Cannot verify the signature"); return JNI_FALSE; }
    if (hkey) ctx->signKey = sec_xmlsec_key(SEC(hkey), xmlSecKeyDataHmacId);
    else ctx->keyInfoReadCtx.flags |= XMLSEC_KEYINFO_FLAGS_X509DATA_DONT_VERIFY_CERTS;
    sec_attach(sig, &a);
    r = xmlSecDSigCtxVerify(ctx, sig);
    sec_detach(&a);
    if (r < 0) sec_error(env, "Cannot verify the signature");
    r = r >= 0 && ctx->status == xmlSecDSigStatusSucceeded;
    xmlSecDSigCtxDestroy(ctx);
    if (mngr) xmlSecKeysMngrDestroy(mngr);
    return r ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jlong SEC_JNI(XMLSecSignature, getInstance)(JNIEnv *env, jobject o, jint root)
{
    sec_ctx *c = calloc(1, sizeof(sec_ctx));
    (void) env; (void) o;
    if (!c) return 0;
    c->kind = SEC_SIGCTX;
    c->node = root;
    return SEC_H(c);
}

JNIEXPORT void SEC_JNI(XMLSecSignature, deleteSignature)(JNIEnv *env, jobject o, jlong h) { (void) env; (void) o; sec_free(SEC(h)); }

JNIEXPORT jint SEC_JNI(XMLSecSignature, sign0)(JNIEnv *env, jobject o, jlong h, jint root, jobject key, jobject tag, jobject objects, jstring jtoken)
{
    xmlChar *token = nfj_str(env, jtoken);
    jint r = sec_sign(env, root, key, tag, objects, token);
    (void) o; (void) h;
    xmlFree(token);
    return r;
}

JNIEXPORT jint SEC_JNI(XMLSecSignature, sign1)(JNIEnv *env, jobject o, jlong h, jint root, jobject key, jobject tag, jobject objects, jint tokenNode)
{
    xmlNodePtr n = tokenNode ? nfj_node(tokenNode) : NULL;
    xmlChar *token = n ? sec_id_of(n) : NULL;
    jint r = 0;
    (void) o; (void) h;
    if (tokenNode && !token) nfj_throw(env, SEC_EXCEPTION, "The security token element has no Id");
    else r = sec_sign(env, root, key, tag, objects, token);
    xmlFree(token);
    return r;
}

/* the token (name or element) is covered by a reference of the signature and checked with it */
JNIEXPORT jboolean SEC_JNI(XMLSecSignature, verifyXmlSignature0)(JNIEnv *env, jclass c, jint sig, jlong hkey, jstring token, jobject key)
{
    (void) c; (void) token; (void) key;
    return sec_verify(env, sig, hkey);
}

JNIEXPORT jboolean SEC_JNI(XMLSecSignature, verifyXmlSignature1)(JNIEnv *env, jclass c, jint sig, jlong hkey, jint token, jobject key)
{
    (void) c; (void) token; (void) key;
    return sec_verify(env, sig, hkey);
}
