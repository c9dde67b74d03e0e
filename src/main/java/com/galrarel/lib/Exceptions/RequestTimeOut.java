/*
 * Retrofit HttpException subtype that carries the failed Response and adds no behavior.
 */
package com.galrarel.lib.Exceptions;

import retrofit2.HttpException;
import retrofit2.Response;

public class RequestTimeOut extends HttpException {
    public RequestTimeOut(Response<?> response) {
        super(response);
    }


}
