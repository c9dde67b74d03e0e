/*
 * Gson-mapped review attributes, held as three separate lists for car, csr and driver.
 */
package com.galrarel.lib.models.Rating.ReviewAttribute

import com.google.gson.annotations.SerializedName

data class Data(
    @field:SerializedName("car")
    val car: List<Car>,
    @field:SerializedName("csr")
    val csr: List<Csr>,
    @field:SerializedName("driver")
    val driver: List<Driver>
) {

}
