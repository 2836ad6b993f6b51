/*
 * Declares no methods; AboutDialog keeps a field of this type.
 */
package com.leo.biubiu.dialog;

public interface AboutCallback {
}
