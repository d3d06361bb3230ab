/*
 * Builds one tab per page of a ViewPager's adapter and keeps the tabs' look in step with the
 * pager. setViewPager needs the pager to have its adapter already, because it reads the page count
 * and titles from it. It links each tab's click to setCurrentItem and adds a page-change listener
 * that calls markSelected. markSelected recolours every tab and scrolls to the chosen one. Calling
 * setViewPager again clears the old tabs and builds them afresh.
 */
package product.sun.nptrips;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of a ViewPager. Tapping a tab selects its page, and the
 * selected tab is marked as the pager moves.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int SELECTED_COLOR = Color.parseColor("#1565C0");
	private static final int NORMAL_COLOR = Color.parseColor("#757575");
	private LinearLayout tabsContainer;
	private ViewPager pager;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill-viewport stretches the tab row to at least the strip's width, so the weighted tabs
		// share the whole width.
		setFillViewport(true);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		tabsContainer.removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// The loop index changes on each pass, so each click listener captures its own final
			// copy; with 3 pages, tabs 0, 1 and 2 select pages 0, 1 and 2.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share: with 4 tabs, each takes a
			// quarter of the row.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		// Swiping the pager reaches markSelected through this listener, and tapping a tab reaches
		// it too, because setCurrentItem raises onPageSelected.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markSelected(position);
			}
		});
		// Marks the pager's current page at once, since no page-change event comes until the pager
		// moves.
		markSelected(pager.getCurrentItem());
	}

	private void markSelected(int position) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
			tab.setBackgroundColor(i == position ? Color.parseColor("#E3F2FD") : Color.TRANSPARENT);
		}
		// An index past the last tab gives null, so the recolouring still happens but no scroll is
		// made.
		View selected = tabsContainer.getChildAt(position);
		if (selected != null)
			smoothScrollTo(selected.getLeft(), 0);
	}
}
