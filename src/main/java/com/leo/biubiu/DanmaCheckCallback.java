/*
 * Passed to the login dialog from the add-danmaku button. checkSuccess only sets shouldRefresh,
 * which the fragment's onEvent(Integer) with value 0 uses to re-enter small or clear mode.
 */
package com.leo.biubiu;

import com.leo.biubiu.callback.SuccessCallback;

import org.json.JSONArray;

final class DanmaCheckCallback
  implements SuccessCallback
{
  final TopBiuVideoFragment fragment;

  DanmaCheckCallback(TopBiuVideoFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void checkSuccess(String text, JSONArray result)
  {
    this.fragment.shouldRefresh = true;
  }
}
