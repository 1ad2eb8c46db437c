package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.remote.aidl.PooledMessage;
import app.task.TaskScheduler;

/**
 * Fragment template: initData on create, then the layout of getLayoutId inside a FrameLayout root
 * and initView on it. Receives task replies under its fragment tag from each start until its view
 * is destroyed (also while an activity covers it).
 */
public abstract class BaseFragment2 extends Fragment implements EventReceiver {

    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    public abstract void initView(View view, int flags, Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists; savedInstanceState is null on a first creation.
        initData(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // Called on the empty root, so views added here sit beneath the content.
        onDecorateLayout(root);
        // Not attached here; it is added next so initView gets the layout itself, not the root.
        View content = inflater.inflate(getLayoutId(), root, false);
        root.addView(content);
        // flags is always 0 from here.
        initView(content, 0, savedInstanceState);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered again on each start; receivers are kept by tag, so a repeat registration
        // keeps one receiver.
        TaskScheduler.getInstance(BusProvider.getInstance()).register(this);
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the views go, so no reply reaches views that are torn down.
        TaskScheduler.getInstance(BusProvider.getInstance()).unregister(this);
        super.onDestroyView();
    }

    public void onDecorateLayout(FrameLayout rootFrameLayout) {
    }

    /**
     * True when a child screen took the back press.
     */
    public boolean hasActiveChildFragment() {
        return false;
    }

    @Override
    public boolean isRunning() {
        // A detached fragment that is still registered gets no replies.
        return isAdded() && !isDetached();
    }

    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    public boolean onEvent(PooledMessage message) {
        // False lets delivery go on to the other receivers.
        return false;
    }
}
