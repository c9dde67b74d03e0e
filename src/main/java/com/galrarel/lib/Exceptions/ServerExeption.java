/*
 * Retrofit HttpException subtype wrapping the failed Response, whose getMessage returns fixed text
 * instead of the status-based message.
 */
package com.galrarel.lib.Exceptions;

import retrofit2.HttpException;
import retrofit2.Response;

public class ServerExeption extends HttpException {
    public ServerExeption(Response<?> response) {
        super(response);
    }
    public String  getMessage(){
        return "Internal Server Error";
    }
}
