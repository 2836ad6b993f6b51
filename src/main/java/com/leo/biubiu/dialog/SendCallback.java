/*
 * Declares no methods; SendDialog keeps a field of this type.
 */
package com.leo.biubiu.dialog;

public interface SendCallback {
}
