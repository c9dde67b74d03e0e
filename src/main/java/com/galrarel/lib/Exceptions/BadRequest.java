/*
 * Retrofit HttpException subtype that carries the failed Response and adds nothing else.
 */
package com.galrarel.lib.Exceptions;

import retrofit2.HttpException;
import retrofit2.Response;

public class BadRequest extends HttpException {

    public BadRequest(Response<?> response) {
        super(response);
    }
}
