/*
 * Declares an empty class with no members or behaviour.
 */
package com.ixvoro.number;

public class DealerC {
}
