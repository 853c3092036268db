/*
 * Turns the outcome of a program fetch into an fm0 result that carries a numeric status. Kind 0
 * maps a received response, kind 1 an UnknownHostException, and any other kind a SocketException.
 * Mapping a response checks the HTTP code, the body, two flags on the parsed program and a call to
 * context.h. Each failure path logs a distinct event through context.g before its result is built.
 * Both network-error kinds yield status 13 and differ only in the event they log.
 */
package app.core;

import ads_mobile_sdk.el2;
import ads_mobile_sdk.fl0;
import ads_mobile_sdk.fm0;
import ads_mobile_sdk.hr;
import ads_mobile_sdk.iu0;
import ads_mobile_sdk.jl2;
import ads_mobile_sdk.k92;
import ads_mobile_sdk.qb1;
import ads_mobile_sdk.r11;
import ads_mobile_sdk.th3;
import ads_mobile_sdk.ul0;
import ads_mobile_sdk.x7_2;

import android.text.TextUtils;

import app.codec.JsonWriter;
import app.mapping.Mapper;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

/** Maps Orcas program fetch responses and network failures to fetch results. */
public final class ProgramFetchMapper implements Mapper {
    /**
     * Decides which input type apply casts to, so a mismatched input fails with
     * ClassCastException.
     */
    public final int kind;
    public final el2 context;

    public ProgramFetchMapper(el2 context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object apply(Object input) {
        int kind = this.kind;
        el2 context = this.context;
        switch (kind) {
            case 0: {
            r11 response = (r11) input;
            th3 logger = context.g;
            fm0 result;
            // Any code other than 200, including other 2xx codes, gives status 7 after logging
            // code 20002 with a body built only from the header.
            if (response.a != 200) {
                fl0 eventId = fl0.EVENT_ID_UNSPECIFIED;
                String body = new String(JsonWriter.buildHeader(), StandardCharsets.UTF_8);
                logger.a.a(20002, -1L, null, body);
                FetchResultBuilder builder = fm0.s();
                builder.setStatus(7);
                result = (fm0) builder.build();
            } else {
                // The whole block is guarded, parsing included, so any Throwable becomes status 6
                // with code 20004 and the error logged.
                try {
                    String body = new String(response.b);
                    // TextUtils.isEmpty treats null and zero-length text alike, and either one
                    // gives status 8.
                    if (TextUtils.isEmpty(body)) {
                        logger.b(fl0.EVENT_ID_ORCAS_FETCHER_PROGRAM_EMPTY_RESPONSE);
                        FetchResultBuilder builder = fm0.s();
                        builder.setStatus(8);
                        result = (fm0) builder.build();
                    } else {
                        x7_2 program =
                            x7_2.a(ByteSource.fromString(body, true), ul0.b());

                        // Both flags must hold. If either is false, the program is handled like an
                        // empty response with status 8.
                        if (program.p().r() && program.p().s()) {
                            // When context.h.a returns false, the program is rejected with status
                            // 12 and the signature-verification-failure event is logged.
                            if (!context.h.a(program)) {
                                logger.b(fl0
                                            .EVENT_ID_ORCAS_FETCHER_PROGRAM_SIGNATURE_VERIFICATION_FAILURE);
                                FetchResultBuilder builder = fm0.s();
                                builder.setStatus(12);
                                result = (fm0) builder.build();
                            } else {
                                FetchResultBuilder builder = fm0.s();
                                // Builds a jl2 from program.p().q() and the list from program.o(),
                                // then stores it in the result together with program.p().p().
                                iu0 reference = jl2.t();
                                k92 hash = program.p().q();
                                reference.b$1();
                                ((jl2) reference.b_4).a(hash);
                                ProtoList locks = program.o();
                                reference.b$1();
                                jl2 mutations = (jl2)reference.b_4;
                                ProtoList current = jl2.c(mutations);
                                // If the list's a flag is false, it is replaced by a copy sized c
                                // * 2 before the elements are appended. For example, c = 4 gives a
                                // copy sized 8.
                                if (!((ads_mobile_sdk.j_2)current).a) {
                                    qb1 variant = (qb1) current;
                                    var expanded = variant.a(variant.c * 2);
                                    jl2.f(mutations, expanded);
                                }
                                iu0.a(locks, jl2.c(mutations));
                                jl2 value = (jl2)reference.a();
                                builder.copyOnWrite();
                                ((fm0)builder.instance).a(value);
                                hr mime = program.p().p();
                                builder.copyOnWrite();
                                ((fm0)builder.instance).a(mime);
                                // Status 2 is set only on this path, after both flags held and the
                                // check on context.h passed.
                                builder.setStatus(2);
                                result = (fm0) builder.build();
                            }
                        } else {
                            logger.b(fl0.EVENT_ID_ORCAS_FETCHER_PROGRAM_EMPTY_RESPONSE);
                            FetchResultBuilder builder = fm0.s();
                            builder.setStatus(8);
                            result = (fm0) builder.build();
                        }
                    }
                } catch (Throwable error) {
                    fl0 eventId = fl0.EVENT_ID_UNSPECIFIED;
                    logger.a.a(20004, -1L, error, null);
                    FetchResultBuilder builder = fm0.s();
                    builder.setStatus(6);
                    result = (fm0) builder.build();
                }
            }

                return result;
            }

            case 1: {
                // Logs the unknown-host event and returns status 13, the same status as the socket
                // branch.
                UnknownHostException throwable = (UnknownHostException) input;
                context
                    .g
                    .b(
                        fl0.EVENT_ID_ORCAS_FETCHER_PROGRAM_UNKNOWN_HOST_EXCEPTION);
                FetchResultBuilder builder = fm0.s();
                builder.setStatus(13);
                return (fm0) builder.build();
            }

            default: {
                // Any kind other than 0 or 1 lands here and casts its input to SocketException.
                SocketException throwable = (SocketException)
                        input;
                context
                    .g
                    .b(
                        fl0.EVENT_ID_ORCAS_FETCHER_PROGRAM_SOCKET_EXCEPTION);
                FetchResultBuilder builder = fm0.s();
                builder.setStatus(13);
                return (fm0) builder.build();
            }
        }
    }
}
