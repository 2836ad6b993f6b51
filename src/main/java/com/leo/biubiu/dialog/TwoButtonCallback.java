/*
 * Declares no methods; TwoButtonDialog keeps a field of this type.
 */
package com.leo.biubiu.dialog;

public interface TwoButtonCallback {
}
