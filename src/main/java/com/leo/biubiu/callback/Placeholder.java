/*
 * Declares a final class with no members or behaviour of its own.
 */
package com.leo.biubiu.callback;

public final class Placeholder {
}
