package com.ironsource.adqualitysdk.sdk.crypto;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import format.StringFormatUtils;
import nullcheck.NullChecks;

public final class ChainNode {

    public final RequestContext source;
    public final String name;
    public int cachedDepth;
    public Payload value;
    public final ChainNode parent;
    public final String[] keys;

    static {
        StringFog.decrypt("", "");
        StringFog.decrypt("", "");
    }

    public ChainNode(RequestContext source, String name, JSONObject topParams, ChainNode parent) {

        super();
        this.cachedDepth = -1;
        this.source = source;
        this.name = StringUtils.normalize(name);
        this.parent = parent;

        JSONArray paramChain = topParams.optJSONArray(StringFog.decrypt("", ""));
        ArrayList<String> paramLocal = new ArrayList<>();
        if (paramChain != null) {
            for (int i = 0; i < paramChain.length(); ++i) {
                String param = StringUtils.normalize(paramChain.optString(i));
                if (param != null)
                    paramLocal.add(param);
            }
        }
        this.keys = new String[paramLocal.size()];
        paramLocal.toArray(this.keys);

        final String k = source.ownerId;
        final String r = source.ownerName;
        try {
            this.value = PathFactory.parse(k, name, topParams.optString(StringFog.decrypt("", "")));
        } catch (ResolveException e) {
            String str = StringFog.decrypt("", "") + this.name + StringFog.decrypt("", "") + (depth() + e.offset) + StringFog.decrypt("", "") + e.getMessage();
            new ErrorReport(k, r, name, depth(), str, e).report(k);
        } catch (Throwable t) {
            final String message = StringFog.decrypt("", "") + this.name + StringFog.decrypt("", "") + t.getMessage();
            ErrorLogger.log(k, message, t, new ErrorReport(k, r, name, depth(), message));
        }
    }

    public final int depth() {
        if (this.cachedDepth == -1) {
            if (this.parent == null) {
                this.cachedDepth = 0 + 1;
            }
            else {
                int n = this.parent.depth();
                // a parent without a parsed value counts as one level
                n += this.parent.value != null ? this.parent.value.depth() : 1;
                this.cachedDepth = n + 1;
            }
        }
        return this.cachedDepth;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(StringFog.decrypt("", ""));
        StringFormatUtils.appendWrapped(this.name, "", sb, "");
        final String delimiter = StringFog.decrypt("", "");
        if (delimiter == null) {
            NullChecks.parameterIsNull("delimiter");
            return null;
        }
        final StringBuilder sb2 = new StringBuilder();
        if (this.keys.length > 0) {
            sb2.append((CharSequence) this.keys[0]);
            for (int k = 1; k < this.keys.length; ++k) {
                sb2.append((CharSequence) delimiter);
                sb2.append((CharSequence) this.keys[k]);
            }
        }
        sb.append(sb2.toString()).append(StringFog.decrypt("", ""));
        final Payload value = this.value;
        return sb.append(value != null ? value.toString() : StringFog.decrypt("", "")).toString();
    }

    public final EvalResult resolve(Scope parent, EvalContext context, final List parameters) {
        return this.resolveWithScope(parent, parent.parent, context, parameters);
    }

    public final EvalResult resolveWithScope(Scope parent, Scope valScope, final EvalContext c, final List parameters) {
        final List<String> keys = Arrays.asList(this.keys);
        HashMap paramValues = null;
        if (parameters.size() != keys.size()) {
            String string = StringFog.decrypt("", "");
            ErrorLogger.log(c.ownerId(), this.name + string + keys.size() + StringFog.decrypt("", "") + parameters.size(), null, null);
        }
        else {
            paramValues = new HashMap<>();
            for (int i = 0; i < parameters.size(); ++i) {
                paramValues.put(keys.get(i), parameters.get(i));
            }
        }
        final Scope newScope = new Scope(paramValues, valScope, this, parent, valScope == null);
        if (this.value != null) {
            return this.value.evaluate(newScope, c);
        }
        final String message = MessageFormatter.format("", "", new StringBuilder().append(StringFog.decrypt("", "")).append(this.name));
        new ResolveTask(c, newScope, message, null).report(c.ownerId());
        return null;
    }

}
