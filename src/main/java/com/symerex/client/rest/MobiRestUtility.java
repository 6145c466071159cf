package com.symerex.client.rest;

import retrofit2.Response;

/** Helpers for raw Retrofit responses. */
public final class MobiRestUtility {
    private MobiRestUtility() {
    }

    /** True for a missing response, a status outside 2xx, or a 2xx response without a body. */
    public static boolean isErrorResponse(Response<?> response) {
        return response == null || !response.isSuccessful() || response.body() == null;
    }
}
