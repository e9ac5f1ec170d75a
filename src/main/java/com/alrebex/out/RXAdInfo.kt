/*
 * One RXAdInfo per loader or ad; price stays 0.0 until it is set.
 */
package com.alrebex.out

/**
 * What every ad callback hands the app: the unit and, once loaded, the offer's price.
 */
class RXAdInfo(val unitId: String) {
    var price: Double = 0.0
}
