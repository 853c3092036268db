/*
 * Value object for a hedging policy: the attempt limit, the delay between hedged attempts in
 * nanoseconds, and a FrozenSet of status codes treated as non-fatal. equals, hashCode and toString
 * all use these same three fields, so equal policies also hash alike.
 */
package net.renvanix;

import java.util.Arrays;
import java.util.Set;

import common.FrozenSet;
import objects.ObjectUtils;

public final class HedgingPolicy {
  public final int maxAttempts;
  public final long hedgingDelayNanos;
  public final FrozenSet nonFatalStatusCodes;

  public HedgingPolicy(int maxAttempts, long hedgingDelayNanos, Set nonFatalStatusCodes) {
    this.maxAttempts = maxAttempts;
    this.hedgingDelayNanos = hedgingDelayNanos;
    this.nonFatalStatusCodes = FrozenSet.copyOf(nonFatalStatusCodes);
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    else if (o == null) {
      return false;
    }
    else {
      Class<? extends java.lang.Object> otherClass = o.getClass();
      Class<HedgingPolicy> ownClass = HedgingPolicy.class;
      // Requires the exact class rather than an instanceof match.
      if (ownClass != otherClass) {
        return false;
      }
      HedgingPolicy p = (HedgingPolicy) o;
      if (this.maxAttempts != p.maxAttempts) {
        return false;
      }
      if (this.hedgingDelayNanos != p.hedgingDelayNanos) {
        return false;
      }
      return ObjectUtils.equal(this.nonFatalStatusCodes, p.nonFatalStatusCodes);
    }
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares, keeping the two consistent.
    Object[] objArr = new Object[3];
    objArr[0] = Integer.valueOf(maxAttempts);
    objArr[1] = Long.valueOf(hedgingDelayNanos);
    objArr[2] = nonFatalStatusCodes;
    return Arrays.hashCode(objArr);
  }

  @Override
  public java.lang.String toString() {
    com.google.android.gms.common.api.internal.z_2 helper = ObjectUtils.toStringHelper(this);

    // maxAttempts is turned into a string before it is added; the other two fields are passed to
    // the helper as they are.
    helper.f("maxAttempts", String.valueOf(this.maxAttempts));
    helper.c(this.hedgingDelayNanos, "hedgingDelayNanos");
    helper.d(this.nonFatalStatusCodes, "nonFatalStatusCodes");

    return helper.toString();
  }
}
