package com.ironsource.adqualitysdk.sdk.crypto;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import errors.ErrorLog;
import reporting.Reporter;
import validation.Validator;

public final class EcCrypto {

    public static final String ALGORITHM_EC = StringFog.decrypt("", "");
    public static final String KEY_AGREEMENT = StringFog.decrypt("", "");
    public static final String MAC_ALGORITHM = StringFog.decrypt("", "");
    public static final String CIPHER_TRANSFORM = StringFog.decrypt("", "");
    public static final String CURVE_NAME = StringFog.decrypt("", "");

    public static final byte[] salt = StringFog.decrypt("", "").getBytes(StandardCharsets.US_ASCII);
    public static final byte[] info = StringFog.decrypt("", "").getBytes(StandardCharsets.US_ASCII);

    public final SecureRandom random = new SecureRandom();

    public final RawKeyPair generateKeyPair() {
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(EcCrypto.ALGORITHM_EC);
            kpg.initialize(new ECGenParameterSpec(EcCrypto.CURVE_NAME), this.random);
            KeyPair kp = kpg.generateKeyPair();

            ECPrivateKey priv = (ECPrivateKey) kp.getPrivate();
            ECPublicKey pub = (ECPublicKey) kp.getPublic();

            byte[] d = toFixedBytes(priv.getS());
            ECPoint w = pub.getW();
            byte[] x = toFixedBytes(w.getAffineX());
            byte[] y = toFixedBytes(w.getAffineY());

            byte[] pubUncompressed = new byte[65];
            pubUncompressed[0] = 0x04; // uncompressed point marker
            System.arraycopy(x, 0, pubUncompressed, 1, 32);
            System.arraycopy(y, 0, pubUncompressed, 33, 32);

            return new RawKeyPair(d, pubUncompressed);
        } catch (GeneralSecurityException ex) {
            ErrorLog.log(StringFog.decrypt("", ""), ex);
            return null;
        }
    }

    public final byte[] computeSharedSecret(byte[] dBytes, byte[] qPeerUncompressed) {
        if (dBytes.length != 32) {
            Validator.invalidLength(StringFog.decrypt("", ""), dBytes.length);
            return null;
        }
        if (qPeerUncompressed.length != 65) {
            Validator.invalidLength(StringFog.decrypt("", ""), qPeerUncompressed.length);
            return null;
        }
        if (qPeerUncompressed[0] != 0x04) {
            Reporter.report(StringFog.decrypt("", ""));
            return null;
        }
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(EcCrypto.ALGORITHM_EC);
            kpg.initialize(new ECGenParameterSpec(EcCrypto.CURVE_NAME));
            KeyPair dummy = kpg.generateKeyPair();
            ECPublicKey dummyPub = (ECPublicKey) dummy.getPublic();
            ECParameterSpec params = dummyPub.getParams();

            BigInteger d = new BigInteger(1, dBytes);
            ECPrivateKeySpec privSpec = new ECPrivateKeySpec(d, params);
            KeyFactory kf = KeyFactory.getInstance(EcCrypto.ALGORITHM_EC);
            ECPrivateKey priv = (ECPrivateKey) kf.generatePrivate(privSpec);

            ECPublicKey pub = decodePublicKey(qPeerUncompressed, params);

            KeyAgreement ka = KeyAgreement.getInstance(EcCrypto.KEY_AGREEMENT);
            ka.init(priv);
            ka.doPhase(pub, true);
            byte[] shared = ka.generateSecret();

            if (shared.length == 32) return shared;
            if (shared.length < 32) {
                byte[] out = new byte[32];
                System.arraycopy(shared, 0, out, 32 - shared.length, shared.length);
                return out;
            }
            if (shared.length == 65 && shared[0] == 0x04) {
                return java.util.Arrays.copyOfRange(shared, 1, 33);
            }
            return java.util.Arrays.copyOfRange(shared, shared.length - 32, shared.length);
        } catch (GeneralSecurityException ex) {
            ErrorLog.log(StringFog.decrypt("", ""), ex);
            return null;
        }
    }


    public final byte[] hkdf(byte[] ikm, byte[] salt, byte[] info) {
        try {
            // 1) Extract: PRK = HMAC(salt, IKM)
            Mac extract = Mac.getInstance(EcCrypto.MAC_ALGORITHM);
            extract.init(new SecretKeySpec(salt, EcCrypto.MAC_ALGORITHM));
            byte[] prk = extract.doFinal(ikm);

            // 2) Expand: T(1)=HMAC(PRK, info || 0x01)
            byte[] expandInput = new byte[info.length + 1];
            System.arraycopy(info, 0, expandInput, 0, info.length);
            expandInput[expandInput.length - 1] = 0x01;

            Mac expand = Mac.getInstance(EcCrypto.MAC_ALGORITHM);
            expand.init(new SecretKeySpec(prk, EcCrypto.MAC_ALGORITHM));
            return expand.doFinal(expandInput);
        } catch (GeneralSecurityException ex) {
            ErrorLog.log(StringFog.decrypt("", ""), ex);
            return null;
        }
    }

    public final byte[] decrypt(byte[] key32, byte[] nonce12, byte[] ciphertext, byte[] aad) {
        if (key32.length != 32) {
            Validator.invalidLength(StringFog.decrypt("", ""), key32.length);
            return null;
        }
        if (nonce12.length != 12) {
            Validator.invalidLength(StringFog.decrypt("", ""), nonce12.length);
            return null;
        }
        if (ciphertext.length < 16) {
            Reporter.report(StringFog.decrypt("", ""));
            return null;
        }
        try {
            Cipher c = Cipher.getInstance(EcCrypto.CIPHER_TRANSFORM);
            GCMParameterSpec spec = new GCMParameterSpec(128, nonce12);
            c.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(key32, StringFog.decrypt("", "")), spec);
            c.updateAAD(aad);
            return c.doFinal(ciphertext);
        } catch (GeneralSecurityException ex) {
            ErrorLog.log(StringFog.decrypt("", ""), ex);
            return null;
        }
    }

    public final CipherResult encrypt(byte[] key32, byte[] nonce12, byte[] plaintext, byte[] aad) {
        if (key32.length != 32) {
            Validator.invalidLength(StringFog.decrypt("", ""), key32.length);
            return null;
        }
        if (nonce12.length != 12) {
            Validator.invalidLength(StringFog.decrypt("", ""), nonce12.length);
            return null;
        }
        try {
            Cipher c = Cipher.getInstance(EcCrypto.CIPHER_TRANSFORM);
            GCMParameterSpec spec = new GCMParameterSpec(128, nonce12);
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key32, StringFog.decrypt("", "")), spec);
            c.updateAAD(aad);
            byte[] ct = c.doFinal(plaintext);
            return new CipherResult(ct);
        } catch (GeneralSecurityException ex) {
            ErrorLog.log(StringFog.decrypt("", ""), ex);
            return null;
        }
    }

    public static ECPublicKey decodePublicKey(byte[] uncompressed65, ECParameterSpec params) throws NoSuchAlgorithmException, InvalidKeySpecException {
        if (uncompressed65.length != 65 || uncompressed65[0] != 0x04) {
            Reporter.report(StringFog.decrypt("", ""));
            return null;
        }
        BigInteger x = new BigInteger(1, java.util.Arrays.copyOfRange(uncompressed65, 1, 33));
        BigInteger y = new BigInteger(1, java.util.Arrays.copyOfRange(uncompressed65, 33, 65));
        ECPoint w = new ECPoint(x, y);
        ECPublicKeySpec pubSpec = new ECPublicKeySpec(w, params);
        KeyFactory kf = KeyFactory.getInstance(EcCrypto.ALGORITHM_EC);
        return (ECPublicKey) kf.generatePublic(pubSpec);
    }

    public static byte[] toFixedBytes(BigInteger v) { // returns 32, exactly, big-endian
        byte[] b = v.toByteArray();
        if (b.length == 32) return b;
        if (b.length > 32) return java.util.Arrays.copyOfRange(b, b.length - 32, b.length);
        byte[] out = new byte[32];
        System.arraycopy(b, 0, out, 32 - b.length, b.length);
        return out;
    }
}
