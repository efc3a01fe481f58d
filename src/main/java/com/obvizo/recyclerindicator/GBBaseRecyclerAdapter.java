/*
 * Keeps an ordered list of indicators and maps each indicator class to a view type by the order in
 * which classes are first seen. A holder is made from the first indicator of the requested class
 * and initialised once with that class's cached UI parameters. Each bind then asks the indicator
 * at that position to refresh the holder. Subclasses fill the list through addListData, which
 * hands indicators to addGBListIndicators.
 */
package com.obvizo.recyclerindicator;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A RecyclerView adapter made of indicators: each indicator class is one view type, whose view is
 * made and initialised once and refreshed on every bind.
 */
public abstract class GBBaseRecyclerAdapter<T> extends RecyclerView.Adapter<GBRecyclerViewHolder<?>>
{
   public enum GBRecyclerLayoutManagerType
   {
      LINEAR_LAYOUT
   }

   protected final Context mContext;
   protected final String mSectionId;
   private GBBaseAdapterConfigs mAdapterConfigs;
   private final List<GBRecyclerViewIndicator> mIndicators = new ArrayList<>();
   /**
    * View type n is the class at index n; entries are only ever added, so a type number keeps
    * meaning the same class for the adapter's life.
    */
   private final List<Class<?>> mViewTypes = new ArrayList<>();
   /**
    * One parameters object per indicator class, built on first use with this adapter's section id
    * and shared by every cell of that class.
    */
   private final Map<Class<?>, BaseUIParameters> mUIParameters = new HashMap<>();

   public GBBaseRecyclerAdapter(Context context, String sectionId)
   {
      this(context, new GBBaseAdapterConfigs.Builder().build(), sectionId);
   }

   public GBBaseRecyclerAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId)
   {
      mContext = context;
      mAdapterConfigs = configs;
      mSectionId = sectionId;
   }

   /** Turns the data into indicators, handed on through addGBListIndicators. */
   public abstract void addListData(List<T> itemList, boolean initNewAdapter);

   public GBBaseAdapterConfigs getAdapterConfigs()
   {
      return mAdapterConfigs;
   }

   public GBRecyclerLayoutManagerType getLayoutManagerType()
   {
      return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
   }

   public int getGBColumnsCount()
   {
      return 1;
   }

   /** Replaces the cells with these when initNewAdapter is set, else appends them. */
   public void addGBListIndicators(List<? extends GBRecyclerViewIndicator> indicators, boolean initNewAdapter)
   {
      if (initNewAdapter)
      {
         mIndicators.clear();
      }
      mIndicators.addAll(indicators);
      // Redraws the whole list on both replace and append, as no changed item range is reported.
      notifyDataSetChanged();
   }

   public GBRecyclerViewIndicator getIndicator(int position)
   {
      return mIndicators.get(position);
   }

   @Override
   public int getItemCount()
   {
      return mIndicators.size();
   }

   @Override
   public int getItemViewType(int position)
   {
      Class<?> type = mIndicators.get(position).getClass();
      // Example: indicators of classes A, B, A give types 0, 1, 0; a class C seen later is
      // appended and gets 2.
      int index = mViewTypes.indexOf(type);
      if (index < 0)
      {
         mViewTypes.add(type);
         index = mViewTypes.size() - 1;
      }
      return index;
   }

   private BaseUIParameters uiParameters(GBRecyclerViewIndicator indicator)
   {
      BaseUIParameters params = mUIParameters.get(indicator.getClass());
      if (params == null)
      {
         params = indicator.getUIParameters(mSectionId);
         mUIParameters.put(indicator.getClass(), params);
      }
      return params;
   }

   @SuppressWarnings("unchecked")
   @Override
   public GBRecyclerViewHolder<?> onCreateViewHolder(ViewGroup parent, int viewType)
   {
      GBRecyclerViewIndicator indicator = null;
      // RecyclerView passes only the type, so the first indicator of the matching class makes and
      // initialises the view; no item's data is bound here.
      for (GBRecyclerViewIndicator candidate : mIndicators)
      {
         if (candidate.getClass() == mViewTypes.get(viewType))
         {
            indicator = candidate;
            break;
         }
      }
      GBRecyclerViewHolder holder = new GBRecyclerViewHolder(indicator.getViewCell(parent.getContext(), parent));
      indicator.initCell(holder, uiParameters(indicator));
      return holder;
   }

   @SuppressWarnings("unchecked")
   @Override
   public void onBindViewHolder(GBRecyclerViewHolder<?> holder, int position)
   {
      GBRecyclerViewIndicator indicator = mIndicators.get(position);
      // Holders are reused across positions of the same type, so refreshCell has to set everything
      // that differs from item to item.
      indicator.refreshCell(holder, this, uiParameters(indicator), position, getItemCount());
   }
}
