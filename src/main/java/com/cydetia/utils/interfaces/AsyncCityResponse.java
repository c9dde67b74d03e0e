package com.cydetia.utils.interfaces;

/**
 * ************************************************************************
 * * <h1> AsyncCityResponse </h1>
 * Interface For callback from api response
 */
public interface AsyncCityResponse {
    /**
     * Called with the city name when the asynchronous work completes.
     */
    void processFinishWithAsyncCity(String cityName);
}
