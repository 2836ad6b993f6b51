/*
 * Calls BuiBuiBaseActivity.clearData when run; UploadHandler posts it 500 ms after a successful
 * upload.
 */
package com.leo.biubiu;

  final class ClearDataRunnable
    implements Runnable
  {
    final UploadHandler handler;
    
    ClearDataRunnable(UploadHandler handler)
    {
      this.handler = handler;
    }
    
    @Override
    public final void run()
    {
      BuiBuiBaseActivity.clearData();
    }
  }
