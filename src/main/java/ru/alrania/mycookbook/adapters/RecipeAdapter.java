/*
 * Lists recipes as cards with title, description, category, date, picture and a favourites button,
 * and narrows them by a title search. recipeList holds all recipes and mFilteredList the shown
 * ones. Binding, counting, clicks, removeItem and restoreItem all work in positions of
 * mFilteredList. Card taps report the recipe id through OnItemClickListener. Favourites taps go to
 * the OnRecipeItemFavoritesClick given to the constructor, which is passed to every holder.
 * removeItem and restoreItem let a caller take a card out and put it back at the same position.
 */
package ru.alrania.mycookbook.adapters;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.alrania.mycookbook.R;
import ru.alrania.mycookbook.interfaces.OnRecipeItemFavoritesClick;
import ru.alrania.mycookbook.models.Recipe;

public class RecipeAdapter extends RecyclerView.Adapter<RecipeAdapter.RecipeViewHolder> implements Filterable {

    /**
     * Full list; the filter reads it but never changes it.
     */
    private List<Recipe> recipeList;
    /**
     * Shown list. Until a non-empty query is published it is the same object as recipeList.
     */
    private List<Recipe> mFilteredList;

    private Context mContext;
    /**
     * Handed to every holder created in onCreateViewHolder.
     */
    private OnRecipeItemFavoritesClick favoritesClick;
    OnItemClickListener mItemClickListener;


    public interface OnItemClickListener {
        void onItemClick(long recipeID);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public RecipeAdapter(Context context, List<Recipe> recipeList, OnRecipeItemFavoritesClick favoritesClick) {
        this.recipeList = recipeList;
        this.mFilteredList = recipeList;
        this.mContext = context;
        this.favoritesClick = favoritesClick;
    }


    @NonNull
    @Override
    public RecipeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_recipe, parent, false);

        return new RecipeViewHolder(itemView, favoritesClick);
    }


    @Override
    public void onBindViewHolder(@NonNull RecipeViewHolder holder, int position) {

        final Recipe recipe = mFilteredList.get(position);
        holder.txtRecipe.setText(recipe.getTitle());
        holder.txtDescription.setText(recipe.getDecription());

        //FAVORITES BUTTON
        if (recipe.getFavorites() == 1) {
            holder.btnFavorites.setImageResource(R.drawable.ic_favorite);
        } else {
            holder.btnFavorites.setImageResource(R.drawable.ic_favorite_border);
        }

        //CATEGORY IS NULL
        if (recipe.getCategoryID() == 0) {
            holder.txtCategory.setText(recipe.getCategoryName());
            holder.txtCategory.setTextColor(Color.RED);
        } else {
            holder.txtCategory.setText(recipe.getCategoryName());
            // A recycled card may still be red; the date beside it keeps the default colour.
            holder.txtCategory.setTextColor(holder.txtDate.getTextColors());
        }

        holder.txtDate.setText(recipe.getDate());


        //Load IMAGE
        if (recipe.getImage() == null) {
            holder.imgRecipe.setImageResource(R.drawable.no_image_bg);
        } else {

            //Load image from EXTERNAL STORAGE
            String path = Environment.getExternalStorageDirectory() + File.separator
                    + "MyCookBook/images"
                    + File.separator + recipe.getImage();

            File file = new File(path);
            if (file.exists()) {
                Uri imageUri = Uri.fromFile(file);
                Glide.with(mContext).load(imageUri).into(holder.imgRecipe);
            } else {
                holder.imgRecipe.setImageResource(R.drawable.no_image_bg);
            }
        }
    }

    public class RecipeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnRecipeItemFavoritesClick favoritesClick;
        public TextView txtRecipe, txtDescription, txtCategory, txtDate;
        public RoundedImageView imgRecipe;
        public ImageButton btnFavorites;


        public RecipeViewHolder(View itemView, OnRecipeItemFavoritesClick favoritesClick) {
            super(itemView);
            this.favoritesClick = favoritesClick;
            txtRecipe = itemView.findViewById(R.id.txtTitle);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtCategory = itemView.findViewById(R.id.txtCategory);
            txtDate = itemView.findViewById(R.id.txtDate);
            imgRecipe = itemView.findViewById(R.id.imgRecipe);
            btnFavorites = itemView.findViewById(R.id.btnFavorites);

            itemView.setOnClickListener(this);

            // Sends the row position, recipe id and the favourites flag as it stands before the
            // tap. The icon is not changed here; it only updates on the next bind.
            btnFavorites.setOnClickListener(v -> this.favoritesClick.favClick(getAdapterPosition(),
                    mFilteredList.get(getAdapterPosition()).getId(),
                    mFilteredList.get(getAdapterPosition()).getFavorites())
            );

        }

        @Override
        public void onClick(View view) {

            // The switch has only a default branch, so every tap on the card opens the recipe. The
            // listener is called without a null check and must be set first.
            switch (view.getId()) {
                default:

                    mItemClickListener.onItemClick(mFilteredList.get(getAdapterPosition()).getId());
            }
        }
    }

    public List<Recipe> getRecipeList() {
        return this.mFilteredList;
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    /**
     * Inserts into the shown list. While no query is active, that list is also the one passed to
     * the constructor, so the caller's list changes too. removeItem(2) followed by
     * restoreItem(recipe, 2) puts the card back where it was.
     */
    public void restoreItem(Recipe recipe, int position) {
        mFilteredList.add(position, recipe);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        // While a query is active, this removes only from the filtered copy, and the full list
        // still holds the recipe.
        mFilteredList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // This runs on a worker thread, so the shown list is replaced only in publishResults.
                List<Recipe> result;

                // An empty query brings back the full list object itself, not a copy.
                if (charString.isEmpty()) {
                    result = recipeList;
                } else {
                    ArrayList<Recipe> filteredList = new ArrayList<>();
                    for (Recipe recipe : recipeList) {
                        // Case-insensitive substring match on the title alone; description and
                        // category are not searched.
                        if (recipe.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(recipe);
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
                // Replaces the whole shown list. Later removeItem and restoreItem calls act on
                // this new list.
                mFilteredList = (ArrayList<Recipe>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
