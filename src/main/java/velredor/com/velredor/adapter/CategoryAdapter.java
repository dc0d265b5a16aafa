/*
 * Lays out a radio category grid whose first position is a header of tab buttons and whose later
 * positions hold one category each. getItemViewType marks position 0 as type 1 (header) and every
 * other position as type 2. onCreateViewHolder and the span lookup both rely on that split, with
 * the header taking the full width. Header buttons report their view id through onRadioTabClick,
 * and categories report themselves through onCategoryClick. The tab labels come from a separate
 * header list, which setHeaderCategories must supply before the header holder is created.
 */
package velredor.com.velredor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.baselib.util.AppUtils;

import com.velredor.android.baapi.bean.fm.Category;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {
   /**
    * Categories shown after the header; grid position p maps to index p - 1 here.
    */
   private List<Category> categories;
   /**
    * Read only when a HeaderViewHolder is constructed, to label and show up to four tabs.
    */
   private List<Category> headerCategories;
   private CategoryAdapter.CategoryClickListener listener;

   public CategoryAdapter(List<Category> categories, CategoryAdapter.CategoryClickListener listener) {
      this.categories = categories;
      this.listener = listener;
   }

   /**
    * The click sends the view id itself, so the listener tells the six header buttons apart by
    * their resource ids.
    */
   private void bindRadioClick(View itemView, final int viewId) {
      itemView.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            listener.onRadioTabClick(viewId);
         }
      });
   }

   /**
    * The RecyclerView must use a GridLayoutManager, because the manager is cast without a check;
    * the header's span of 4 matches a four-column grid.
    */
   @Override
   public void onAttachedToRecyclerView(RecyclerView recyclerView) {
      super.onAttachedToRecyclerView(recyclerView);
      // The header row spans all four grid columns
      ((GridLayoutManager)recyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
         @Override
         public int getSpanSize(int position) {
            byte spanSize;
            if (CategoryAdapter.this.getItemViewType(position) != 1) {
               spanSize = 1;
            } else {
               spanSize = 4;
            }

            return spanSize;
         }
      });
   }

   @Override
   public int getItemCount() {
      int count;
      // One extra position for the header. For example, 10 categories give 11 items, and null
      // categories give only the header.
      if (this.categories != null) {
         count = this.categories.size() + 1;
      } else {
         count = 1;
      }

      return count;
   }

   @Override
   public int getItemViewType(int position) {
      byte viewType;
      if (position == 0) {
         viewType = 1;
      } else {
         viewType = 2;
      }

      return viewType;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // Position 0 rewires the six header buttons on every bind; tab texts and visibility were set
      // once in the holder's constructor and are not refreshed here.
      if (position == 0) {
         View itemView = holder.itemView;
         this.bindRadioClick(itemView, R.id.radio_tv_1);
         this.bindRadioClick(itemView, R.id.radio_tv_2);
         this.bindRadioClick(itemView, R.id.radio_tv_3);
         this.bindRadioClick(itemView, R.id.radio_tv_4);
         this.bindRadioClick(itemView, R.id.recently_listen_tv);
         this.bindRadioClick(itemView, R.id.my_radios_tv);
      } else {
         // Offset by one because position 0 is the header.
         final Category category = this.categories.get(position - 1);
         CategoryAdapter.CategoryViewHolder viewHolder = (CategoryAdapter.CategoryViewHolder)holder;
         viewHolder.nameView.setText(category.name);
         viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               listener.onCategoryClick(category);
            }
         });
      }

   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder viewHolder;
      // Every view type other than 1 gets a category row.
      if (viewType != 1) {
         viewHolder = new CategoryAdapter.CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio_categroy, parent, false));
      } else {
         viewHolder = new CategoryAdapter.HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio_nomal, parent, false));
      }

      return viewHolder;
   }

   /**
    * Affects only header holders created afterwards, and it does not notify the adapter.
    */
   public void setHeaderCategories(List<Category> headerCategories) {
      this.headerCategories = headerCategories;
   }

   private class CategoryViewHolder extends RecyclerView.ViewHolder {
      TextView nameView;

      CategoryViewHolder(View view) {
         super(view);
         this.nameView = view.findViewById(R.id.name_tv);
      }
   }

   /**
    * onRadioTabClick receives one of the six header view ids bound in onBindViewHolder.
    */
   public interface CategoryClickListener {
      void onCategoryClick(Category category);

      void onRadioTabClick(int viewId);
   }

   private class HeaderViewHolder extends RecyclerView.ViewHolder {
      TextView myRadiosView;
      TextView radio1View;
      TextView radio2View;
      TextView radio3View;
      TextView radio4View;
      TextView recentlyView;

      HeaderViewHolder(View view) {
         super(view);
         this.myRadiosView = view.findViewById(R.id.my_radios_tv);
         this.recentlyView = view.findViewById(R.id.recently_listen_tv);
         AppUtils.setCompoundDrawable(this.myRadiosView, R.drawable.vd_my_colect, 14, 2);
         AppUtils.setCompoundDrawable(this.recentlyView, R.drawable.vd_recently_play, 14, 2);
         this.radio1View = view.findViewById(R.id.radio_tv_1);
         this.radio2View = view.findViewById(R.id.radio_tv_2);
         this.radio3View = view.findViewById(R.id.radio_tv_3);
         this.radio4View = view.findViewById(R.id.radio_tv_4);
         // Up to four header tabs are shown, one per category; tabs beyond the list size are
         // hidden and categories past the fourth are ignored.
         int size = CategoryAdapter.this.headerCategories.size();
         boolean hasFirst;
         if (size > 0) {
            hasFirst = true;
         } else {
            hasFirst = false;
         }

         boolean hasSecond;
         if (size > 1) {
            hasSecond = true;
         } else {
            hasSecond = false;
         }

         boolean hasThird;
         if (size > 2) {
            hasThird = true;
         } else {
            hasThird = false;
         }

         boolean hasFourth;
         if (size > 3) {
            hasFourth = true;
         } else {
            hasFourth = false;
         }

         // Each tab is VISIBLE when its category exists and GONE otherwise. A header list of two
         // shows tabs 1 and 2 and removes tabs 3 and 4 from the layout.
         TextView radioView = this.radio1View;
         int visibility;
         if (hasFirst) {
            visibility = View.VISIBLE;
         } else {
            visibility = View.GONE;
         }

         radioView.setVisibility(visibility);
         radioView = this.radio2View;
         if (hasSecond) {
            visibility = View.VISIBLE;
         } else {
            visibility = View.GONE;
         }

         radioView.setVisibility(visibility);
         radioView = this.radio3View;
         if (hasThird) {
            visibility = View.VISIBLE;
         } else {
            visibility = View.GONE;
         }

         radioView.setVisibility(visibility);
         radioView = this.radio4View;
         if (hasFourth) {
            visibility = View.VISIBLE;
         } else {
            visibility = View.GONE;
         }

         radioView.setVisibility(visibility);
         // Texts are set only for tabs that have a category, which also keeps each get(i) within
         // the list's bounds.
         if (hasFirst) {
            this.radio1View.setText(CategoryAdapter.this.headerCategories.get(0).name);
         }

         if (hasSecond) {
            this.radio2View.setText(CategoryAdapter.this.headerCategories.get(1).name);
         }

         if (hasThird) {
            this.radio3View.setText(CategoryAdapter.this.headerCategories.get(2).name);
         }

         if (hasFourth) {
            this.radio4View.setText(CategoryAdapter.this.headerCategories.get(3).name);
         }

         // Each tab gets its own fixed icon, whichever category labels it.
         AppUtils.setCompoundDrawable(this.radio1View, R.drawable.vd_location, 10, 2);
         AppUtils.setCompoundDrawable(this.radio2View, R.drawable.vd_radio_ai, 10, 2);
         AppUtils.setCompoundDrawable(this.radio3View, R.drawable.vd_radio_province, 10, 2);
         AppUtils.setCompoundDrawable(this.radio4View, R.drawable.vd_radio_internet, 10, 2);
      }
   }
}
