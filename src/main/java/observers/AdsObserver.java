package observers;

import org.ixrotor.dike.kit.ads.common.ListAdsObserver;

/**
 * Observer handed to a list ad loader; kind 21 carries the FindFragment whose banner the loaded
 * ads replace.
 */
public final class AdsObserver implements ListAdsObserver {
    public final int kind;
    /**
     * The type of the target depends on kind and must be cast by kind before use.
     */
    public final Object target;

    public AdsObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
