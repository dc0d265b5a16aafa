/*
 * One transformer class implements all three transformer interfaces. As a result, the same
 * applyIoMainSchedulers() result can be passed to compose on a Flowable, Observable or Single
 * alike.
 */
package velredor.com.baselib.util;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

import io.reactivex.ObservableSource;
import io.reactivex.SingleSource;

/**
 * Runs the upstream work on the IO scheduler and delivers results on the main thread.
 */
public final class RxSchedulers {

    private RxSchedulers() {
    }

    /**
     * A new instance per call; it holds no state, so one result may also be reused across streams.
     */
    public static <T> IoMainTransformer<T> applyIoMainSchedulers() {
        return new IoMainTransformer<>();
    }

    public static final class IoMainTransformer<T> implements FlowableTransformer<T, T>,
            ObservableTransformer<T, T>, SingleTransformer<T, T> {
        @Override
        public Publisher<T> apply(Flowable<T> upstream) {
            // subscribeOn runs the upstream work on an IO thread. observeOn hands each item, error
            // and completion to the main thread, where views may be touched.
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public SingleSource<T> apply(Single<T> upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    }
}
