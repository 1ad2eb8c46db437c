// Cut from src/main/java/cache/ImageLoader.java (ImageLoader) when it came into the build: roles of the merged class that nothing in
// the app reaches and that cannot compile against the served libraries (copies of library internals), and
// inlined library code that the library's public API replaced. Kept as they stood in the first commit, out
// of the build (README, "Out of the build").
import app.asset.SdkKeys;
import l0.ImageQuality;
import app.loader.Loader;
import m0.BitmapCache;
import m1.Listener;
import o0.Api29Engine;
import o0.Api30Engine;
import o0.ConfigSource;
import o0.EngineConfig;
import o0.LegacyEngine;
import o1.BlockingOperation;
import o1.OperationException;
import o4.CloudResource;
import o4.DefaultTransformation;

            request.width = -1;
            request.height = -1;
            request.animated = false;
            request.cancelled = false;

                TransitionOptions options = new TransitionOptions();
                options.strategy = strategy;
                BaseOptions transitioned = request.transitionWith(options);
                // A single DefaultTransformation here; loadVideoImage adds
                // ValueTransformation(interval).
                Transformation[] transformations = {new DefaultTransformation()};
                RequestBuilder builder = (GlideRequest) transitioned.transform(new MultiTransformation(transformations));

            TransitionOptions options = new TransitionOptions();
            options.strategy = strategy;
            BaseOptions transitioned = request.transitionWith(options);
            Transformation[] transformations = {new DefaultTransformation(), new ValueTransformation(interval)};
            RequestBuilder builder = (GlideRequest) transitioned.transform(new MultiTransformation(transformations));

            View view = (View) object;
            RequestManagerRetriever retriever = Glide.b(view.getContext());
            com.bumptech.glide.n_2 viewManager;
            // Off the main thread the fragment search is skipped and the application-context
            // manager is used.
            if (!Util.isOnBackgroundThread()) {
                if (view.getContext() == null) {
                    throw new NullPointerException("Unable to obtain a request manager for a view without a Context");

                        FragmentActivity fragmentActivity = (FragmentActivity) activity;
                        ArrayMap viewToSupportFragment = retriever.f;
                        // Scratch map shared on the retriever; it is cleared before being filled
                        // for this view.
                        viewToSupportFragment.clear();
                        RequestManagerRetriever.c(fragmentActivity.q_3.s().c.f(), viewToSupportFragment);
                        View content = fragmentActivity.findViewById(android.R.id.content);
                        Fragment fragment = null;
                        // Walk up from the view until a support fragment owning it is found.
                        for (; !view.equals(content); view = (View) view.getParent()) {
                            fragment = (Fragment) viewToSupportFragment.getOrDefault(view, null);
                            if (fragment != null || !(view.getParent() instanceof View)) {

                        viewToSupportFragment.clear();
                        // When the walk reaches the content view or a non-View parent without a
                        // match, the activity-level manager is used.
                        viewManager = fragment != null ? retriever.g(fragment) : retriever.h(fragmentActivity);

                        ArrayMap viewToFragment = retriever.g;
                        viewToFragment.clear();
                        retriever.b(activity.getFragmentManager(), viewToFragment);
                        View content = activity.findViewById(android.R.id.content);
                        android.app.Fragment fragment = null;
                        // Walk up from the view until a framework fragment owning it is found.
                        for (; !view.equals(content); view = (View) view.getParent()) {
                            fragment = (android.app.Fragment) viewToFragment.getOrDefault(view, null);
                            if (fragment != null || !(view.getParent() instanceof View)) {

                            // A matched framework fragment must be attached, otherwise this
                            // throws.
                            if (fragment.getActivity() == null) {
                                throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached");

                            if (!Util.isOnBackgroundThread()) {
                                if (fragment.getActivity() != null) {
                                    fragment.getActivity();
                                    retriever.i.c();

            ((BlockingOperation) delegate).latch.await();
            OperationException error = ((BlockingOperation) delegate).error;
            if (error != null) {
                throw error;

    public final void removeListener(Listener listener) {
        // CopyOnWriteArrayList iterates a snapshot, so removing inside the loop is allowed.
        // Matching is by reference, and each entry is flagged cancelled before it is removed.
        CopyOnWriteArrayList<ListenerEntry> mutableEntries = (CopyOnWriteArrayList) delegate;
        Iterator mutableIterator = mutableEntries.iterator();
        while (mutableIterator.hasNext()) {
            ListenerEntry entry = (ListenerEntry) mutableIterator.next();
            if (entry.listener == listener) {
                entry.cancelled = true;
                mutableEntries.remove(entry);

    public ImageLoader(int id) throws IOException {
        if (id != 14) {
            if (id != 6) {
                int sdkInt = Build.VERSION.SDK_INT;
                this.delegate = sdkInt >= Build.VERSION_CODES.R ? new Api30Engine() : sdkInt >= Build.VERSION_CODES.Q ? new Api29Engine() : new LegacyEngine();

                prop = new Properties();
                this.delegate = prop;
                InputStream input = com.bumptech.glide.e_2.B();
                prop.load(input);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();

    public ImageLoader(EngineConfig engineConfig) {
        int sdkInt = Build.VERSION.SDK_INT;
        delegate = sdkInt >= Build.VERSION_CODES.R ? new Api30Engine(engineConfig)
                : sdkInt >= Build.VERSION_CODES.Q ? new Api29Engine(engineConfig) : new LegacyEngine(engineConfig);
