package app.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * Fragment pager adapter for application components.
 * <p class="note">This adapter stores a reference to the {@link android.content.Context application context}.</p>
 */
public final class FragmentPagerAdapter extends PagerAdapter {

	public final Context appContext;
	
	public final FragmentManager fragmentManager;

	public final int behavior;
	
	public LinkedList<PageEntry> fragmentInfos;
	
	public FragmentTransaction curTransaction = null;
	public Fragment currentPrimaryItem = null;

	public FragmentPagerAdapter(Context context, FragmentManager needFragManager) {
		// behavior is final and always 2, so destroyItem() always takes its first branch.
		this.behavior = 2;
		// Keeps only the application context, never the caller's context.
		appContext = context.getApplicationContext();
		fragmentManager = needFragManager;
	}
	
	public void addPage(PageEntry entry) {
		if (fragmentInfos == null) {
			fragmentInfos = new LinkedList<PageEntry>();
		}
		fragmentInfos.add(entry);
	}

	@Override
	public int getCount() {
		// addPage must be called at least once before the pager asks for a count.
		if (fragmentInfos == null) {
			throw new NullPointerException("data source should be set");
		}
		return fragmentInfos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	public Fragment instantiateFragment(int position) {
		Fragment instance = null;
		if (fragmentInfos == null) {
			throw new NullPointerException("data source should be set");
		}
		// Negative positions return null.
		if (position < 0 || position > fragmentInfos.size()) {
			return instance;
		}
		
		PageEntry fragmentInfo = fragmentInfos.get(position);
		// Reuse the cached instance while it is still reachable; otherwise build a new one and
		// cache it weakly.
		if (fragmentInfo.instance != null) {
			instance = (Fragment)fragmentInfo.instance.get();
			if (instance != null) return instance;
		}
		instance = Fragment.instantiate(
								appContext, 
								fragmentInfo.fragmentClass.getName(), 
								fragmentInfo.arguments);
		fragmentInfo.instance = new WeakReference(instance);
		return instance;	
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FragmentTransaction transaction = this.curTransaction;
		if (transaction == null) {
			transaction = this.curTransaction = fragmentManager.beginTransaction();
		}

		// Item ids are plain positions, so reordering entries changes which fragment a name points
		// to.
		final long itemId = (long)position;

		// Do we already have this fragment?
		String name = 
			makeFragmentName(container.getId(), itemId);
		Fragment fragment = 
			fragmentManager.findFragmentByTag(name);
		// An existing fragment is reused through the current transaction; a new one is added under
		// the same name.
		if (fragment != null) {
			if (fragment.isDetached()) {
				transaction.attach(fragment);
			}
			transaction.show(fragment);
		} else {
			fragment = instantiateFragment(position);
			transaction.add(container.getId(), fragment,
			    makeFragmentName(container.getId(), itemId));
		}
		// Non-primary pages get the same hidden-menu and not-visible treatment that
		// setPrimaryItem() gives the outgoing primary item.
		if (fragment != currentPrimaryItem) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Transactions are created lazily and shared by every call until finishUpdate() commits
		// them.
		if (curTransaction == null) {
			curTransaction = fragmentManager.beginTransaction();
		}
		if (2 == behavior) {
			curTransaction.hide((Fragment) object);
		} else {
			FragmentTransaction transaction = curTransaction;
			Fragment fragment = (Fragment) object;
			FragmentManager owner = fragment.isAdded() ? fragment.getParentFragmentManager() : null;
			if (owner != null && owner != fragmentManager) {
				throw new IllegalStateException("Cannot detach Fragment attached to a different FragmentManager. Fragment "
						+ fragment.toString() + " is already attached to a FragmentManager.");
			}
			transaction.detach(fragment);
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		FragmentTransaction transaction = curTransaction;
		if (transaction != null) {
			// Commit the pending transaction right away.
			transaction.commitNowAllowingStateLoss();
			// Cleared so the next instantiateItem() or destroyItem() call starts a fresh
			// transaction.
			curTransaction = null;
		}
	}

	@Override
	public int getItemPosition(Object object) {
		return -1;
	}

	public void e(int position) {
		PageEntry fragmentInfo = fragmentInfos.get(position);
	}

	/**
	 * Used by instantiateItem() for both the lookup and the add, so both see the same name. Container 5,
	 * position 2 gives "android:switcher:5:2".
	 */
	private static String makeFragmentName(
											int viewId,
											long id) {
		return "android:switcher:" + viewId + ":" + id;
	}


	public void i() {}

	public void j() {}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment)object;
		// Acts only when the primary item changes; the old one is cleared before the new one is
		// set, and null clears without a replacement.
		if (fragment != currentPrimaryItem) {
			if (currentPrimaryItem != null) {
				currentPrimaryItem.setMenuVisibility(false);
				currentPrimaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {	
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			currentPrimaryItem = fragment;
		}
	}

	/**
	 * The pager requires a view id.
	 */
	@Override
	public void startUpdate(ViewGroup container) {
		// -1 is View.NO_ID; fragment names embed the container id, so a container without one is
		// rejected.
		if (container.getId() == -1) {
			throw new IllegalStateException("ViewPager with adapter " + this
					+ " requires a view id");
		}
	}
	
}
