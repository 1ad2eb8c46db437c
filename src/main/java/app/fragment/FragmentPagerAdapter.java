package app.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.n0_2;
import androidx.fragment.app.t_2;
import androidx.fragment.app.w0_2;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * Fragment pager adapter for application components.
 * <p class="note">This adapter stores a reference to the {@link android.content.Context application context}.</p>
 */
public final class FragmentPagerAdapter extends androidx.viewpager.widget.a {

	public final Context appContext;
	
	public final n0_2 fragmentManager;

	public final int behavior;
	
	public LinkedList<PageEntry> fragmentInfos;
	
	public androidx.fragment.app.a curTransaction = null;
	public t_2 currentPrimaryItem = null;

	public FragmentPagerAdapter(Context context, n0_2 needFragManager) {
		// behavior is final and always 2, so a() always takes its first branch.
		this.behavior = 2;
		// Keeps only the application context, never the caller's context.
		appContext = context.getApplicationContext();
		fragmentManager = needFragManager;
	}
	
	public void addFragmentInfo(PageEntry entry) {
		if (fragmentInfos == null) {
			fragmentInfos = new LinkedList<PageEntry>();
		}
		fragmentInfos.add(entry);
	}

	@Override
	public int c() {
		// addFragmentInfo must be called at least once before the pager asks for a count.
		if (fragmentInfos == null) {
			throw new NullPointerException("data source should be set");
		}
		return fragmentInfos.size();
	}

	@Override
	public boolean g(View view, Object object) {
		return ((t_2) object).F == view;
	}

	public t_2 instantiateFragment(int position) {
		t_2 instance = null;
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
			instance = (t_2)fragmentInfo.instance.get();
			if (instance != null) return instance;
		}
		instance = t_2.F(
								appContext, 
								fragmentInfo.fragmentClass.getName(), 
								fragmentInfo.args);
		fragmentInfo.instance = new WeakReference(instance);
		return instance;	
	}
	
	@Override
	public Object f(ViewGroup container, int position) {
		androidx.fragment.app.a transaction = this.curTransaction;
		if (transaction == null) {
			transaction = this.curTransaction = new androidx.fragment.app.a(fragmentManager);
		}

		// Item ids are plain positions, so reordering entries changes which fragment a name points
		// to.
		final long itemId = (long)position;

		// Do we already have this fragment?
		String name = 
			makeFragmentName(container.getId(), itemId);
		t_2 fragment = 
			fragmentManager.y(name);
		// An existing fragment is reused through the current transaction; a new one is added under
		// the same name.
		if (fragment != null) {
			if (fragment.A) {
				transaction.b(
					new w0_2(7, fragment));
			}
			transaction.m(fragment);
		} else {
			fragment = instantiateFragment(position);
			transaction.f(container.getId(), fragment,
			    makeFragmentName(container.getId(), itemId), 1);
		}
		// Non-primary pages get the same C and k0(false) treatment that k() gives the outgoing
		// primary item.
		if (fragment != currentPrimaryItem) {
			if (fragment.C) fragment.C = false;
			fragment.k0(false);
		}
		return fragment;
	}

	@Override
	public void a(ViewGroup container, Object object) {
		// Transactions are created lazily and shared by every call until b() commits them.
		if (curTransaction == null) {
			curTransaction = new androidx.fragment.app.a(fragmentManager);
		}
		if (2 == behavior) {
			curTransaction.j((t_2) object);
		} else {
			androidx.fragment.app.a transaction = curTransaction;
			t_2 fragment = (t_2) object;
			n0_2 owner = fragment.s;
			if (owner != null && owner != transaction.q) {
				throw new IllegalStateException("Cannot detach Fragment attached to a different FragmentManager. Fragment "
						+ fragment.toString() + " is already attached to a FragmentManager.");
			}
			transaction.b(new w0_2(6, fragment));
		}
	}

	@Override
	public void b() {
		androidx.fragment.app.a transaction = curTransaction;
		if (transaction != null) {
			// A transaction already marked for the back stack throws here instead of being
			// committed.
			if (transaction.g) {
				throw new IllegalStateException("This transaction is already being added to the back stack");
			}
			// Commit the pending transaction right away.
			transaction.h = false;
			transaction.q.u(transaction, true);
			// Cleared so the next f() or a() call starts a fresh transaction.
			curTransaction = null;
		}
	}

	@Override
	public int d() {
		return -1;
	}

	@Override
	public void e(int position) {
		PageEntry fragmentInfo = fragmentInfos.get(position);
	}

	/**
	 * Used by f() for both the lookup and the add, so both see the same name. Container 5,
	 * position 2 gives "android:switcher:5:2".
	 */
	private static String makeFragmentName(
											int viewId,
											long id) {
		return "android:switcher:" + viewId + ":" + id;
	}


	@Override
	public void i() {}

	@Override
	public void j() {}

	@Override
	public void k(Object object) {
		t_2 fragment = (t_2)object;
		// Acts only when the primary item changes; the old one is cleared before the new one is
		// set, and null clears without a replacement.
		if (fragment != currentPrimaryItem) {
			if (currentPrimaryItem != null) {
				if (currentPrimaryItem.C) currentPrimaryItem.C = false;
				currentPrimaryItem.k0(false);
				com.melsabex.android.app.aifm.R();
			}
			if (fragment != null) {	
				if (!fragment.C) fragment.C = true;
				fragment.k0(true);
				fragment.S();
			}
			currentPrimaryItem = fragment;
		}
	}

	/**
	 * The pager requires a view id.
	 */
	@Override
	public void m(ViewGroup container) {
		// -1 is View.NO_ID; fragment names embed the container id, so a container without one is
		// rejected.
		if (container.getId() == -1) {
			throw new IllegalStateException("ViewPager with adapter " + this
					+ " requires a view id");
		}
	}
	
}
