package com.velredor.banet.util;

import com.velredor.banet.bean.Result;

import io.reactivex.functions.Consumer;

/**
 * Hands a cloud reply to one of two consumers: its data on success (200), else its error text.
 */
public final class ResultDispatcher {

    private ResultDispatcher() {
    }

    @SuppressWarnings("unchecked")
    public static <T> void dispatch(Result result, Consumer<T> success, Consumer<String> error) throws Exception {
        if (result.success == Result.SUCCESS) {
            // Unchecked cast: data of a type other than T is not caught here but where the
            // consumer uses it.
            success.accept((T) result.data);
        } else {
            error.accept(result.error);
        }
    }
}
