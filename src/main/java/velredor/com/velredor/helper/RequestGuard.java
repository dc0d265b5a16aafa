package velredor.com.velredor.helper;

import java.util.HashSet;
import java.util.Set;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;

/**
 * Lets one request per tag run at a time. A refused start hands the tag to onBlocked; a screen's
 * disposables, once disposed, free the tags started with them.
 */
public class RequestGuard {
    private final Set<String> running = new HashSet<>();

    /**
     * While the tag is running this returns false and calls onBlocked. An exception from onBlocked
     * is only printed, so the refusal still returns false.
     */
    public synchronized boolean startRequest(String tag, CompositeDisposable disposables, Consumer<String> onBlocked) {
        if (running.contains(tag)) {
            try {
                onBlocked.accept(tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        running.add(tag);
        // Disposing the screen's disposables runs finishRequest, so the tag is freed when the
        // screen goes even if the request never finished it.
        disposables.add(Disposables.fromAction(() -> finishRequest(tag)));
        return true;
    }

    /** False when no request under tag is running, so a second finish for it can be ignored. */
    public synchronized boolean finishRequest(String tag) {
        return running.remove(tag);
    }
}
