/*
 * Shows categories as rows of a name and a picture, and lets a search string narrow which rows
 * appear. It keeps two list references: categoryList is the full list given to the constructor,
 * and mFilteredList is the list on screen. Binding, counting, clicks and getCategoryList all index
 * mFilteredList. The Filter builds a new list on a worker thread and swaps it in on publish. A
 * tapped row reports its category id and name to the listener set through setOnItemClickListener.
 */
package ru.alrania.mycookbook.adapters;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.alrania.mycookbook.R;
import ru.alrania.mycookbook.models.Category;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> implements Filterable {

    /**
     * Full list; filtering reads it but never changes it.
     */
    private List<Category> categoryList;
    /**
     * Rows actually shown. Until a non-empty query is published it is the same object as
     * categoryList.
     */
    private List<Category> mFilteredList;
    private Context mContext;
    OnItemClickListener mItemClickListener;

    /**
     * Receives the id and name of the tapped category.
     */
    public interface OnItemClickListener {
        void onItemClick(int categoryId, String strCategory);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public CategoryAdapter(Context context, List<Category> categoryList) {
        this.categoryList = categoryList;
        this.mFilteredList = categoryList;
        this.mContext = context;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_category, parent, false);

        return new CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {

        final Category category = mFilteredList.get(position);

        holder.txtCategory.setText(category.getName());


        //Load image from EXTERNAL STORAGE
        if (category.getImage() == null) {
            holder.imgCategory.setImageResource(R.drawable.no_image_bg);
        } else {
            // Images are found by file name in a MyCookBook/images folder at the root of external
            // storage, so image "cake.jpg" resolves to that folder's cake.jpg.
            String path = Environment.getExternalStorageDirectory() + File.separator
                    + "MyCookBook/images"
                    + File.separator + category.getImage();

            File file = new File(path);
            // A file name whose file no longer exists gets the same placeholder as a null name, so
            // a recycled row never keeps a previous row's picture.
            if (file.exists()) {
                Uri imageUri = Uri.fromFile(file);
                Glide.with(mContext).load(imageUri).into(holder.imgCategory);
            } else {
                holder.imgCategory.setImageResource(R.drawable.no_image_bg);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    /**
     * Returns the shown list, so its indices match adapter positions, not positions in the full
     * list.
     */
    public List<Category> getCategoryList() {
        return mFilteredList;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView txtCategory;
        public RoundedImageView imgCategory;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            txtCategory = itemView.findViewById(R.id.txtCategory);
            imgCategory = itemView.findViewById(R.id.imgCategory);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, and the listener is called without a null check,
            // so setOnItemClickListener has to run before rows can be tapped.
            mItemClickListener.onItemClick(mFilteredList.get(getAdapterPosition()).getId(), mFilteredList.get(getAdapterPosition()).getName());
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // This runs on a worker thread, so the shown list is replaced only in publishResults.
                List<Category> result;

                // An empty query brings back the full list object itself, not a copy.
                if (charString.isEmpty()) {
                    result = categoryList;
                } else {
                    ArrayList<Category> filteredList = new ArrayList<>();
                    for (Category category : categoryList) {

                        // Case-insensitive substring match on the name only: query "sou" keeps
                        // "Soups" and "Sour sauces".
                        if (category.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(category);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread. The whole list is replaced, so notifyDataSetChanged
                // redraws every row instead of animating single changes.
                mFilteredList = (ArrayList<Category>) filterResults.values;
                notifyDataSetChanged();

            }
        };
    }
}
