/*
 * Supplies a two-page pager: each position builds a TripListPageFragment and takes its tab title
 * from the upcoming or completed trip string resources, using the context passed in.
 */
package product.sun.nptrips;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import product.sun.ceebraowner.R;
import product.sun.ceebraowner.TripListPageFragment;

public class SampleFragmentPagerAdapter extends FragmentPagerAdapter
{
final int PAGE_COUNT = 2;

Context context;

public SampleFragmentPagerAdapter(FragmentManager fm,Context nContext) 
{
    super(fm);
    context=nContext;
}

@Override
public int getCount() 
{
    return PAGE_COUNT;
}

@Override
public Fragment getItem(int position) 
{
    // Pages are numbered from one, so positions 0 and 1 become 1 and 2.
    return TripListPageFragment.newInstance(position+1);
}

@Override
public CharSequence getPageTitle(int position) 
{ 

  // Any position other than 0 or 1 returns a null title; getCount keeps the pager to those two.
  String title=null;
      switch(position){
case 0: title=context.getResources().getString(R.string.triphistory_upcoming); break;
case 1: title=context.getResources().getString(R.string.triphistory_completed); break;          
     }

return title;
}
}
