/*
 * Sums the content lengths of a map of request bodies into one total, then turns per-chunk reports
 * from counting bodies into listener callbacks. Each updateSingleProcess call hands its work to
 * the Android main thread, which fires a per-file callback and then a combined one built from an
 * atomic running byte count. A report is dropped when no listener is set, when the running count
 * already equals the total, or when the same file and byte position was the last one delivered.
 */
package com.alviria.common.source.network.expired.request;

import com.alviria.common.source.network.expired.callback.MultiUploadFileProgressListener;
import com.alviria.helper.log.LogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.RequestBody;

/**
 * 上传文件进度数据管理器
 *
 */

public class UploadFileProcessManager {

    private static final String TAG = "UploadFileProcessManager";

    /**
     * Running sum of increments across all files, advanced only inside the main-thread callback
     * and compared with mTotalByteCount to stop further reports.
     */
    private AtomicLong mCurrentByteCount = new AtomicLong(0);

    private long mTotalByteCount;

    private MultiUploadFileProgressListener mListener;

    /**
     * File name joined with the byte position of the last delivered report, e.g. "a.jpg" at 4096
     * gives "a.jpg4096", so an immediate repeat is skipped.
     */
    private String mTempMarker = "";

    public UploadFileProcessManager(Map<String, RequestBody> map, MultiUploadFileProgressListener listener) {

        if (map == null) {
            throw new IllegalArgumentException("map == null");
        }

        mListener = listener;

        computeTotalByteCount(map);

    }

    /**
     * 获取到要上传的文件的总的字节数
     *
     * @param map
     */
    private void computeTotalByteCount(Map<String, RequestBody> map) {

        for (String key : map.keySet()) {

            RequestBody requestBody = map.get(key);

            try {
                // A body whose length throws IOException adds nothing to the total; the error is
                // logged and the loop continues with the next entry.
                mTotalByteCount += requestBody.contentLength();
            }
            catch (IOException e) {
                e.printStackTrace();
                LogUtil.error(TAG,"RequestBody.contentLength() IOException" + LogUtil.getStackTrace(e));
            }
        }

    }


    /**
     * 更新当前进度
     *
     * @param incrementByteCount 增量的字节数
     */
    public synchronized void updateSingleProcess(String fileName,
                                                 long incrementByteCount,
                                                 long currentByteCountOfSingle,
                                                 long totalByteCountOfSingle
    ) {

        // subscribeOn the main thread makes just(0) emit there, so both listener callbacks run on
        // the UI thread rather than on the thread doing the upload.
        Observable.just(0)
                  .subscribeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Consumer<Integer>() {
                      @Override
                      public void accept(Integer integer) throws Exception {

                          if (mListener == null) {
                              return;
                          }

                          // With an empty map the total is 0, equal to the starting count, so
                          // every report is ignored.
                          if (mCurrentByteCount.get() == mTotalByteCount) {
                              return;
                          }

                          if (mTempMarker.equals(fileName + currentByteCountOfSingle)) {
                              return;
                          }

                          //回调单个的进度
                          mListener.onSingleUploadProgress(
                                  fileName,
                                  currentByteCountOfSingle,
                                  totalByteCountOfSingle,
                                  currentByteCountOfSingle == totalByteCountOfSingle);

                          //回调多个文件汇总的进度
                          mListener.onAllUploadProgress(
                                  mCurrentByteCount.addAndGet(incrementByteCount),
                                  mTotalByteCount,
                                  mCurrentByteCount.get() == mTotalByteCount);

                          mTempMarker = fileName + currentByteCountOfSingle;
                      }
                  });


    }

}
