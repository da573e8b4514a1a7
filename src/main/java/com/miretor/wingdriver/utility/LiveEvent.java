/*
 * Wraps each observer in a PendingObserver that has its own pending flag. setValue raises every
 * wrapper's flag before dispatching, and a wrapper forwards a value, clearing its flag, only while
 * the flag is up. observers lists the wrappers so setValue can reach them and removeObserver can
 * find them from the caller's observer. When LiveData first hands a stored value to a new
 * observer, the flag is down and the value is dropped.
 */
package com.miretor.wingdriver.utility;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * LiveData for one-off events: each observer gets each value set after it started observing
 * once, and a value set before is not replayed to a new observer (e.g. after rotation).
 */
public class LiveEvent<T> extends MutableLiveData<T> {

    private final List<PendingObserver<? super T>> observers = new ArrayList<>();

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        PendingObserver<? super T> wrapper = new PendingObserver<>(observer);
        observers.add(wrapper);
        super.observe(owner, wrapper);
    }

    @MainThread
    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        for (int i = observers.size() - 1; i >= 0; i--) {
            PendingObserver<? super T> wrapper = observers.get(i);
            // Matches either the wrapper itself, which LiveData passes when removing a destroyed
            // owner's observer, or the caller's original observer. Walking backwards lets
            // remove(i) run without skipping entries, and every wrapper of an observer added twice
            // is removed.
            if (wrapper == observer || wrapper.observer == observer) {
                observers.remove(i);
                super.removeObserver(wrapper);
            }
        }
    }

    @MainThread
    @Override
    public void setValue(T value) {
        for (PendingObserver<? super T> wrapper : observers) {
            // Raised before super.setValue, so the dispatch it starts finds every flag up; an
            // inactive observer keeps its flag until it becomes active and receives the latest
            // value.
            wrapper.pending = true;
        }
        super.setValue(value);
    }

    private static class PendingObserver<T> implements Observer<T> {
        private final Observer<T> observer;
        private boolean pending;

        PendingObserver(Observer<T> observer) {
            this.observer = observer;
        }

        @Override
        public void onChanged(T value) {
            if (pending) {
                // Cleared before forwarding, so another dispatch of the same value, such as when
                // the owner becomes active again, is ignored.
                pending = false;
                observer.onChanged(value);
            }
        }
    }
}
