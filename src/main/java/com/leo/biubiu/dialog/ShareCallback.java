/*
 * Declares no methods; ShareDialog keeps a field of this type.
 */
package com.leo.biubiu.dialog;

public interface ShareCallback {
}
