/*
 * Declares no methods; ImageVerifyDialog keeps a field of this type.
 */
package com.leo.biubiu.dialog;

public interface ImageVerifyCallback {
}
