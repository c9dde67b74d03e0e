/*
 * Retrofit HttpException subtype that carries the failed Response and adds no behavior.
 */
package com.galrarel.lib.Exceptions;

import retrofit2.HttpException;
import retrofit2.Response;

public class ForbiddenError extends HttpException {
    public ForbiddenError(Response<?> response) {
        super(response);
    }
}
