/*
 * Stateless singleton that passes a non-null ApiResult to CarApi.isGone and returns its answer.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.internal.Intrinsics;

public final class ApiResultGone {
    public static final ApiResultGone INSTANCE = new ApiResultGone();
    private ApiResultGone() {}

    public final boolean check(ApiResult r) {
        Intrinsics.checkNotNullParameter(r, "r");
        return CarApi.INSTANCE.isGone(r);
    }
}
