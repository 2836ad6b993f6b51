/*
 * Mutable integer holder whose public value starts at zero.
 */
package com.leo.biubiu.data;

public final class Counter {
    public int value = 0;
}
