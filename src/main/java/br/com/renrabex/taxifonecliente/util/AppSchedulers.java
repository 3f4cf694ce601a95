/*
 * Transformers for compose() that subscribe a Single or Completable on RxJava's io scheduler and
 * deliver its result on Android's main thread.
 */
package br.com.renrabex.taxifonecliente.util;

import io.reactivex.CompletableTransformer;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Work on the io thread, result on the main thread.
 */
public class AppSchedulers {

    /**
     * Generic, so compose keeps the stream's element type.
     */
    public static <T> SingleTransformer<T, T> singleIO() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static CompletableTransformer completableIO() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
