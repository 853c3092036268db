/*
 * Routes the handling of several key kinds through one class, whose int type picks the branch
 * taken in each interface method. b turns a key into a ready-to-use object. c and g convert
 * KmsAeadKey and KmsEnvelopeAeadKey keys to and from Tink proto serializations, and d and f do the
 * same for their parameters. Each method switches on the same type field, and no case number
 * appears in two methods, so a type that selects a case in one method reaches the default branch
 * in all the others. The static helpers each build and throw one exception, and sneakyThrow lets a
 * checked GeneralSecurityException escape without a throws clause.
 */
package app.core;

import app.core.v1_2;

import failures.Failures;

import messages.MessageFailures;

import java.security.GeneralSecurityException;
import java.util.NoSuchElementException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class LegacyProtoDispatcher implements j9.j0, j9.e0, j9.c0_2, j9.o_2, j9.m_2 {
    /**
     * Selects the branch in every switch below. The values with their own cases are 9 to 16 and 26
     * in b, 19 in c, 17 in d, 18 in f and 20 in g; any other value takes each method's default
     * branch.
     */
    public final int type;

    public LegacyProtoDispatcher(int type) {
        this.type = type;
    }

    public static void throwNoSuchElement() {
        throw new NoSuchElementException();
    }

    public static void throwNotSet(Object object) {
        throw new IllegalStateException(object + " must be set");
    }

    /**
     * The message is built as prefix, then first, then second. Callers here pass the text as first
     * and an empty prefix, so the message is the text followed by the string form of second.
     */
    public static void throwGeneralSecurity(Object first, Object second, String prefix) throws GeneralSecurityException {
        throw new GeneralSecurityException(new StringBuilder(prefix).append(first).append(second).toString());
    }

    /**
     * Creates the checked exception, catches it at once and rethrows it through sneakyThrow, so
     * this method never returns normally. That is why callers here can use it in branches that
     * still need a return statement after it.
     */
    public static void throwSecurityException(String message) {
        try {
            throw new GeneralSecurityException(message);
        } catch (GeneralSecurityException ex) {
            throw sneakyThrow(ex);
        }
    }

    public static void throwFormatted(String format, Object[] args) {
        throw new ArrayIndexOutOfBoundsException(String.format(format, args));
    }

    /**
     * Appends value to whatever the builder already holds, so the message is the caller's prefix
     * plus value, and wraps cause in the RuntimeException.
     */
    public static void appendAndThrow(StringBuilder builder, Object value, Throwable cause) {
        builder.append(value);
        String message = builder.toString();
        throw new RuntimeException(message, cause);
    }

    /**
     * Each case casts the key to the class it expects, so a key of another class fails with
     * ClassCastException before any size or mode check runs.
     */
    @Override
    public Object b(com.bumptech.glide.f_2 key) throws GeneralSecurityException {
        switch (type) {
            case 9: {
                j9.n0_2 serialization = ((j9.s_2) key).e;
                j9.s_2.X(serialization);
                Integer id = serialization.f;
                // The primitive comes from the j9.k.d lookup keyed by a9.a_2 and the
                // serialization's a field, and is then given the serialization's c field.
                a9.a_2 primitive = (a9.a_2) j9.k.d.a(a9.a_2.class, serialization.a)
                        .a(serialization.c);
                o9.h2_2 prefixType = serialization.e;
                byte[] outputPrefix;
                // The prefix depends on the prefix type's ordinal. Ordinal 1 uses j9.a0_2.b(id),
                // ordinals 2 and 4 both use j9.a0_2.a(id), and ordinal 3 uses the fixed j9.a0_2.a
                // value; any other ordinal, 0 included, goes to rejectValue.
                switch (prefixType.ordinal()) {
                    case 1:
                        outputPrefix = j9.a0_2.b(id).b();
                        break;
                    case 2:
                        outputPrefix = j9.a0_2.a(id).b();
                        break;
                    case 3:
                        outputPrefix = j9.a0_2.a.b();
                        break;
                    case 4:
                        outputPrefix = j9.a0_2.a(id).b();
                        break;
                    default:
                        MessageFailures.rejectValue(prefixType, "unknown output prefix type ");
                        return null;
                }

                return new c9.l_2(primitive, outputPrefix);
            }
            case 10: {
                b9.e_2 typedKey = (b9.e_2) key;
                // Case 10 combines two byte arrays from the key. The second becomes an HMAC
                // SecretKeySpec whose algorithm name is HMAC followed by e.f, so an e.f of SHA256
                // would give HMACSHA256.
                return new r9.j_2(new r9.a_2(((s9.a_2) typedKey.f
                        .b_4).b(), typedKey.e.c), new r9.q_2(new r9.p_2("HMAC" + typedKey.e.f,
                        new SecretKeySpec(((s9.a_2) typedKey.g
                        .b_4).b(), "HMAC")), typedKey.e.d), typedKey.e.d, typedKey.h.b());
            }
            case 11: {
                b9.l_2 typedKey = (b9.l_2) key;
                // reading the static field initializes the cipher class
                v1_2 fipsCompatibility = r9.b_2.e;
                // AES-EAX is only built when dg.d_2.a(1) holds. Otherwise throwSecurityException
                // raises the FIPS-mode error unchecked, and the null return after it is never
                // reached.
                if (dg.d_2.a(1)) {
                    b9.n_2 parameters = typedKey.e;
                    // Only a 16-byte tag is accepted: a tag size of 12 fails with the message
                    // ending in "not 12".
                    if (parameters.c != 16) {
                        throw new GeneralSecurityException("AesEaxJce only supports 16 byte tag size, not " + parameters.c);
                    }
                    return new r9.b_2(((s9.a_2) typedKey.f.b_4).b(),
                            parameters.b_4, typedKey.g.b());
                } else {
                    throwSecurityException("Can not use AES-EAX in FIPS-mode.");
                    return null;
                }
            }
            case 12: {
                b9.o_2 typedKey = (b9.o_2) key;
                // IV size and tag size are checked in that order, so a key with IV 16 and tag 8
                // reports only the IV error.
                if (typedKey.e.b_4 != 12) {
                    throw new GeneralSecurityException("Expected IV Size 12, got " + typedKey.e.b_4);
                }

                if (typedKey.e.c != 16) {
                    throw new GeneralSecurityException("Expected tag Size 16, got " + typedKey.e.c);
                }

                return new c9.l_2(
                        ((s9.a_2) typedKey.f.b_4).b(),
                        typedKey.g);
            }
            case 13: {
                b9.r_2 typedKey = (b9.r_2) key;
                // reading the static fields initializes the cipher classes
                v1_2 fipsCompatibility = d9.a_2.a;
                com.google.firebase.messaging.a_2 cipherSupplier = new com.google.firebase.messaging.a_2(27);
                byte[] unusedPrefix = c9.e_2.d;
                // The instance is built only if c9.e_2.c accepts the cipher from a_2.a();
                // otherwise Failures.abort is called with the AES GCM SIV message.
                if (c9.e_2.c(com.google.firebase.messaging.a_2.a())) {
                    return new c9.e_2(((s9.a_2) typedKey.f
                            .b_4).b(), typedKey.g.b(), cipherSupplier);
                } else {
                    Failures.abort("Cipher does not implement AES GCM SIV.");
                    return null;
                }
            }
            case 14: {
                b9.u_2 typedKey = (b9.u_2) key;
                // The first c9.g_2.c() call is only a probe. If it throws
                // GeneralSecurityException, the key bytes go into c9.l_2 with the value 3 instead;
                // only on success is c9.g_2.c() called again for the Cipher whose provider is
                // passed on.
                try {
                    c9.g_2.c();
                } catch (GeneralSecurityException e) {
                    return new c9.l_2(((s9.a_2) typedKey.f.b_4).b(), 3, typedKey.g.b());
                }
                Cipher cipher = c9.g_2.c();
                return new c9.g_2(((s9.a_2) typedKey.f.b_4).b(), typedKey
                        .g.b(), cipher.getProvider());
            }
            case 15: {
                b9.a0_2 typedKey = (b9.a0_2) key;
                a9.h_2.a(typedKey.e.a);
                // Case 15 first passes the e.a value to a9.h_2.a, then resolves it through
                // i9.c_2.b, and wraps the result with the key's g bytes.
                i9.b_2 remote = i9.c_2.b(typedKey.e.a);
                return new c9.l_2(remote, typedKey.f.b());
            }
            case 16: {
                b9.d0_2 typedKey = (b9.d0_2) key;
                b9.e0 parameters = typedKey.e;
                String keyUri = parameters.b;
                b9.c_2 dekParameters = parameters.d;
                a9.h_2.a(keyUri);
                i9.b_2 remote = i9.c_2.b(keyUri);
                // reading the static field initializes the envelope class
                byte[] unusedPrefix = b9.y_2.d;
                o9.p1 dekTemplate;
                try {
                    // The DEK parameters are serialized by q8.x_2.d0 and parsed back into a
                    // template proto. A protobuf parse failure is rethrown as
                    // GeneralSecurityException, so callers only see the declared checked type.
                    dekTemplate = o9.p1.H(q8.x_2.d0(dekParameters), com.google.crypto.tink.shaded.protobuf.p_2.a());
                } catch (com.google.crypto.tink.shaded.protobuf.d0_2 e) {
                    throw new GeneralSecurityException(e);
                }
                return new c9.l_2(
                        new b9.y_2(dekTemplate, remote), typedKey.f.b());
            }
            case 26: {
                b9.h0 typedKey = (b9.h0) key;
                int saltSize = typedKey.e.b_4;
                // Salt sizes 8 through 12 inclusive are accepted; 7 or 13 fail with "invalid salt
                // size", thrown unchecked through throwSecurityException.
                if (saltSize >= 8 && saltSize <= 12) {
                    return new c9.n_2(((s9.a_2) typedKey.f.b_4).b(), typedKey.g, typedKey.e.b_4);
                } else {
                    throwSecurityException("invalid salt size");
                    return null;
                }
            }
            default: {
                b9.k0_2 typedKey = (b9.k0_2) key;
                // The default case follows case 14, but with the value 4 in the fallback and
                // c9.p_2 as the type built once the probe succeeds.
                try {
                    c9.g_2.c();
                } catch (GeneralSecurityException e) {
                    return new c9.l_2(((s9.a_2) typedKey.f.b_4).b(), 4, typedKey.g.b());
                }
                Cipher cipher = c9.g_2.c();
                return new c9.p_2(((s9.a_2) typedKey.f.b_4).b(), typedKey.g.b(), cipher.getProvider());
            }
        }
    }

    /**
     * Produces a j9.n0_2 carrying a fixed type URL, the serialized key proto bytes, the REMOTE
     * material type, a prefix type derived from the parameters, and the key's g value.
     */
    @Override
    public j9.n0_2 c(com.bumptech.glide.f_2 key) throws GeneralSecurityException {
        switch (type) {
            case 19: {
                b9.a0_2 typedKey = (b9.a0_2) key;
                com.google.crypto.tink.shaded.protobuf.v_2 keyBuilder = o9.a2_2.B();
                com.google.crypto.tink.shaded.protobuf.v_2 formatBuilder = o9.c2_2.B();
                String keyUri = typedKey.e.a;
                // d() is called on each builder before its static setter runs, and a() then
                // produces the built message. Case 19 nests a format holding only the key URI
                // inside a fresh key proto.
                formatBuilder.d();
                o9.c2_2.y((o9.c2_2) formatBuilder.b, keyUri);
                o9.c2_2 format = (o9.c2_2) formatBuilder.a();
                keyBuilder.d();
                o9.a2_2.y((o9.a2_2) keyBuilder.b, format);
                com.google.crypto.tink.shaded.protobuf.g_2 value = ((o9.a2_2) keyBuilder.a()).e();
                o9.h2_2 prefixType = b9.c0_2.a(typedKey.e.b);
                return j9.n0_2.a("type.googleapis.com/google.crypto.tink.KmsAeadKey",
                        value,
                        o9.l1.REMOTE, prefixType, typedKey.g);
            }
            default: {
                b9.d0_2 typedKey = (b9.d0_2) key;
                com.google.crypto.tink.shaded.protobuf.v_2 keyBuilder = o9.e2_2.B();
                // The default case puts the format that b9.f0_2.b derives from the parameters into
                // the envelope key proto, and takes the prefix type from parameters.a via
                // b9.f0_2.c.
                o9.g2_2 format = b9.f0_2.b(typedKey.e);
                keyBuilder.d();
                o9.e2_2.y((o9.e2_2) keyBuilder.b, format);
                com.google.crypto.tink.shaded.protobuf.g_2 value = ((o9.e2_2) keyBuilder.a()).e();
                o9.h2_2 prefixType = b9.f0_2.c(typedKey.e.a);
                return j9.n0_2.a("type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey",
                        value,
                        o9.l1.REMOTE, prefixType,
                        typedKey.g);
            }
        }
    }

    /**
     * Builds a parameters serialization: a template proto carrying the type URL, the serialized
     * format and the prefix type, wrapped by j9.o0_2.k. Case 17 puts only the key URI in the
     * format.
     */
    @Override
    public j9.o0_2 d(a9.j_2 parameters) throws GeneralSecurityException {
        switch (type) {
            case 17: {
                b9.b0_2 typedParameters = (b9.b0_2) parameters;
                o9.o1_2 template = o9.p1.F();
                template.g("type.googleapis.com/google.crypto.tink.KmsAeadKey");
                com.google.crypto.tink.shaded.protobuf.v_2 formatBuilder = o9.c2_2.B();
                String keyUri = typedParameters.a;
                formatBuilder.d();
                o9.c2_2.y((o9.c2_2) formatBuilder.b, keyUri);
                template.h(((o9.c2_2) formatBuilder.a()).e());
                template.f(b9.c0_2.a(typedParameters.b));
                return j9.o0_2.k((o9.p1) template.a());
            }
            default: {
                b9.e0 typedParameters = (b9.e0) parameters;
                o9.o1_2 template = o9.p1.F();
                template.g("type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey");
                template.h(b9.f0_2.b(typedParameters).e());
                template.f(b9.f0_2.c(typedParameters.a));
                return j9.o0_2.k((o9.p1) template.a());
            }
        }
    }

    /**
     * Reverses d. It checks the template's type URL, parses its value bytes as the matching format
     * proto, and rebuilds the parameters from that format and proto.C().
     */
    @Override
    public a9.j_2 f(j9.o0_2 serialization) throws GeneralSecurityException {
        switch (type) {
            case 18: {
                o9.p1 proto = (o9.p1) serialization.d;
                if (!proto.D().equals("type.googleapis.com/google.crypto.tink.KmsAeadKey")) {
                    MessageFailures.rejectText(proto
                            .D(), "Wrong type URL in call to LegacyKmsAeadProtoSerialization.parseParameters: ");
                    return null;
                } else {
                    o9.c2_2 format;
                    try {
                        format = o9.c2_2
                                .C(proto.E(), com.google.crypto.tink
                                        .shaded.protobuf.p_2.a());
                    } catch (com.google.crypto.tink.shaded.protobuf.d0_2 e) {
                        throw new GeneralSecurityException("Parsing KmsAeadKeyFormat failed: ", e);
                    }
                    return new b9.b0_2(format.A(),
                            b9.c0_2.b(proto.C()));
                }
            }
            default: {
                o9.p1 proto = (o9.p1) serialization.d;
                // The default case handles the envelope URL and lets b9.f0_2.a rebuild the
                // parameters from the parsed format and proto.C().
                if (!proto.D().equals("type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey")) {
                    MessageFailures.rejectText(proto
                            .D(), "Wrong type URL in call to LegacyKmsEnvelopeAeadProtoSerialization.parseParameters: ");
                    return null;
                } else {
                    o9.g2_2 format;
                    try {
                        format = o9.g2_2
                                .E(proto.E(), com.google.crypto.tink
                                        .shaded.protobuf.p_2.a());
                    } catch (com.google.crypto.tink.shaded.protobuf.d0_2 e) {
                        throw new GeneralSecurityException(
                                "Parsing KmsEnvelopeAeadKeyFormat failed: ", e);
                    }
                    return b9.f0_2.a(format, proto.C());
                }
            }
        }
    }

    /**
     * Reverses c. It checks the type URL, parses the value bytes, requires version 0, and rebuilds
     * the key with the serialization's e field for the prefix and its f field.
     */
    @Override
    public com.bumptech.glide.f_2 g(j9.q0_2 serialization) throws GeneralSecurityException {
        j9.n0_2 n0Proto = (j9.n0_2) serialization;
        switch (type) {
            case 20: {
                if (!n0Proto.a.equals("type.googleapis.com/google.crypto.tink.KmsAeadKey")) {
                    Failures.reject(
                            "Wrong type URL in call to LegacyKmsAeadProtoSerialization.parseKey");
                    return null;
                } else {
                    try {
                        o9.a2_2 proto = o9.a2_2.C(n0Proto.c, com.google.crypto.tink
                                .shaded.protobuf.p_2.a());
                        // A version other than 0, such as 1, is rejected through
                        // throwGeneralSecurity, whose message ends with the whole parsed proto.
                        // The catch below only handles the parse exception type, so this
                        // GeneralSecurityException propagates unchanged.
                        if (proto.A() != 0) {
                            throwGeneralSecurity(
                                    "KmsAeadKey are only accepted with version 0, got ", proto, "");
                        }

                        return b9.a0_2.X(new b9.b0_2(
                                proto.z().A(),
                                b9.c0_2.b(n0Proto.e)), n0Proto.f);
                    } catch (com.google.crypto.tink.shaded.protobuf.d0_2 proto) {
                        throw new GeneralSecurityException("Parsing KmsAeadKey failed: ", proto);
                    }
                }
            }
            default: {
                if (!n0Proto.a.equals("type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey")) {
                    Failures.reject(
                            "Wrong type URL in call to LegacyKmsEnvelopeAeadProtoSerialization.parseKey");
                    return null;
                } else {
                    try {
                        o9.e2_2 proto = o9.e2_2.C(n0Proto.c, com.google.crypto.tink
                                .shaded.protobuf.p_2.a());
                        if (proto.A() != 0) {
                            throwGeneralSecurity(
                                    "KmsEnvelopeAeadKeys are only accepted with version 0, got ",
                                    proto, "");
                        }

                        return b9.d0_2.X(b9.f0_2.a(proto.z(),
                                n0Proto.e), n0Proto.f);
                    } catch (com.google.crypto.tink.shaded.protobuf.d0_2 proto) {
                        throw new GeneralSecurityException(
                                "Parsing KmsEnvelopeAeadKey failed: ", proto);
                    }
                }
            }
        }
    }

    /**
     * The unchecked cast to T is erased, so the original checked exception is thrown as is while
     * the call site treats it as unchecked. The declared RuntimeException is never actually
     * returned.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
