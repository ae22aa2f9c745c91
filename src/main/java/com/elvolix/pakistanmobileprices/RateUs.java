/*
 * Declares an empty class with no fields or methods.
 */
package com.elvolix.pakistanmobileprices;

public class RateUs {
}
